package app.callhistory;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.miravel.whocalled.R;

import io.appmetrica.analytics.AppMetrica;

// Слушатель нажания на кнопку чистки журнала
public final class ClearJournalClickListener implements View.OnClickListener {
    // Фрагмент, из которого будет производиться открытие диалогового окна
    public final SettingsFragment fragment;
    // Конструктор
    public ClearJournalClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
    // Слушатель нажатий
    @Override
    public void onClick(View v) {
        // A new dialog is built on every click, so each one gets its own buttons and listeners
        // tied to that instance.
        final Dialog dialog = new Dialog(fragment.requireContext()); // Создание диалога
        dialog.setContentView(R.layout.clear_journal_dialog); // Установка кастомного вью диалога
        // Установка ширины диалогового окна, которая будет совпадать с шириной экрана
        Window window = dialog.getWindow();
        // Full screen width; the height fits the layout content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Button btnCancel = dialog.findViewById(R.id.cd_btn_close); // Кнопка отмены
        // Создание и установка слушателя
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMetrica.reportEvent("Отмена очистки");
                dialog.dismiss(); // Закрыть диалог
            }
        });
        Button btnOK = dialog.findViewById(R.id.cd_btn_ok); // Кнопка подтверждения
        // Создание и установка слушателя
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMetrica.reportEvent("Очистка журнала");
                Context context = fragment.requireContext();
                HistoryDatabaseHelper mDbHelper = new HistoryDatabaseHelper(context); // Подключение к БД ЖУРНАЛА
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                // A null where clause deletes every row of "history" but keeps the table. The
                // delete runs as soon as the user confirms, with no undo.
                db.delete("history", null, null); // Очистка таблицы "history" (журнал)
                // The helper is opened for each confirmation and closed right after the delete, so
                // no connection stays open after this click.
                mDbHelper.close(); // Закрыть БД
                dialog.dismiss(); // Закрыть диалог
            }
        });
        dialog.show(); // Отобразить диалог

    }
}
