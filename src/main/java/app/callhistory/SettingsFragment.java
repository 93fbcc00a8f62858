package app.callhistory;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import at.markushi.ui.CircleButton;

import com.miravel.whocalled.R;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import io.appmetrica.analytics.AppMetrica;

import androidx.core.content.ContextCompat;

// Класс фрагмента НАСТРОЙКИ
public class SettingsFragment extends Fragment {
    /**
     * These views and services are assigned in onViewCreated. The launcher callbacks below and
     * onResume() use them, so those must not run before onViewCreated.
     */
    public SharedPreferences preferences; // shared preferences, где будут храниться настройки
    public SwitchMaterial showCallIdSwitch; // перключатель палатки
    public SwitchMaterial defaultSmsSwitch; // переключатель арбитра
    public LinearLayout antiSpamLayout; // Block с настройками арбитра
    public SwitchMaterial notificationSwitch; // Переключатель уведомлений
    public RoleManager roleManager; // Управление разрешениями для арбитра
    // Лаунчер переключателей с щапросами
    public final ActivityResultLauncher<Intent> defaultRoleLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // Any result other than RESULT_OK, including a cancelled request, counts as
                // refusal: the switch goes off and the extra settings block is hidden.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    AppMetrica.reportEvent("Настройки: установка по умолчанию");
                    defaultSmsSwitch.setChecked(true); // переключить в положение Да
                    antiSpamLayout.setVisibility(View.VISIBLE); // Отрисовать Block настройки арбитра
                } else {
                    AppMetrica.reportEvent("Настройки: отказ установки");
                    defaultSmsSwitch.setChecked(false); // переключить в положение Нет
                    antiSpamLayout.setVisibility(View.GONE); // Не отрисовывать Block настройки арбитра
                }
            });

    public final ActivityResultLauncher<String> notificationLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    isGranted -> {
                        if (isGranted) {
                            // Разрешение уведомлений получено, можно отправлять уведомления
                            notificationSwitch.setChecked(true); // переключить в положение Да
                            // Only a grant is stored, so isGranted is always true here. On denial
                            // the saved "notification" value is left as it was.
                            preferences.edit().
                                    putBoolean("notification",isGranted).
                                    apply(); // Аписать в настройки
                        } else {
                            // Разрешение не получено
                            notificationSwitch.setChecked(false); // переключить в положение Нет
                        }
                    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppMetrica.reportEvent("Открытие настроек");
        // Назначение сервиса для работы с разрешением арбитра
        roleManager = (RoleManager) requireContext().getSystemService(Context.ROLE_SERVICE);
        // Назначение переменной хранения настроек
        preferences = requireActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        // Сброс верхнего переключателя
        RadioGroup radioGroupType = view.findViewById(R.id.fs_radioGroupType);
        // Cleared first so that a stored "typeblock" other than 1 or 2 leaves no radio button
        // checked.
        radioGroupType.clearCheck();
        // Установка переключателя
        showCallIdSwitch = view.findViewById(R.id.fs_show_win);

        // All switches and the radio group get their saved state before their change listeners are
        // attached further down. Restoring the screen therefore does not trigger those listeners.
        defaultSmsSwitch = view.findViewById(R.id.fs_check_default); // Подключаем переключатель арбитра
        antiSpamLayout = view.findViewById(R.id.fs_antispam_settings); // Подключение Block с дополнительными настройками арбитра

        // Проверка разрешенияч арбитра
        if (roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING) && preferences.getBoolean("antiSpamState", false)) {

            // On only when the call screening role is held and the saved "antiSpamState" is true.
            // If either is missing, the switch is off and the block hidden.
            defaultSmsSwitch.setChecked(true); // переключение визуального переключателя в положение Да
            antiSpamLayout.setVisibility(View.VISIBLE); // отрисовка Блока с дополнительными настройками арбитра
        } else {
            defaultSmsSwitch.setChecked(false); // переключение визуального переключателя в положение Нет
            antiSpamLayout.setVisibility(View.GONE); // удаление отрисовки Блока с дополнительными настройками арбитра

        }
        // Without overlay permission the switch is off whatever is saved. With permission, a
        // "showCallID" key that was never written counts as on.
        if (Settings.canDrawOverlays(requireContext())) {
            // Проверка на существование ключа
            if (!preferences.contains("showCallID")) {
                showCallIdSwitch.setChecked(true);
            } else {
                showCallIdSwitch.setChecked(preferences.getBoolean("showCallID", false));
            }

        } else {
            showCallIdSwitch.setChecked(false);
        }
        // Установка слушателя событий
        showCallIdSwitch.setOnCheckedChangeListener(new OverlayPermissionListener(this));


        // Установка текущего состояния переключателя
        SwitchMaterial saveJornal = view.findViewById(R.id.fsSaveJournal);
        // "save_journal" counts as on until a value is saved.
        saveJornal.setChecked(preferences.getBoolean("save_journal", true));
        // Установка слушателя событий
        defaultSmsSwitch.setOnCheckedChangeListener(new AntiSpamSwitchListener(this));
        // Подключение переключателя вывода уведомлений
        notificationSwitch = view.findViewById(R.id.fsNotification);

        // Состояние переключателя основного режима
        // Установка значение переключателя из настроек
        int getCurrentModeType = preferences.getInt("typeblock", 1);
        // В зависимости от установленного параметра, устанавливаем соответсвующую радио-кнопку
        switch (getCurrentModeType) {
            // "typeblock" defaults to 1, which checks the fs_type_spam button.
            case 1: {
                MaterialRadioButton rg = view.findViewById(R.id.fs_type_spam);
                rg.setChecked(true);
                break;
            }
            case 2: {
                MaterialRadioButton rg = view.findViewById(R.id.fs_type_all);
                rg.setChecked(true);
                break;
            }
        }

        // Установка слушателя события переключения типа режима
        radioGroupType.setOnCheckedChangeListener(new BlockTypeListener(this));
        // Установка слушателя события переключения режима чистки журнала
        saveJornal.setOnCheckedChangeListener(new JournalSwitchListener(this));
        // Установка слушателя события переключения режима уведомлений
        notificationSwitch.setOnCheckedChangeListener(new NotificationSwitchListener(this));
        // Установка слушателя события нажатия на кнопку чистки журнала
        CircleButton clearButton = view.findViewById(R.id.fsbtnClear);
        clearButton.setOnClickListener(new ClearJournalClickListener(this));
        // Конец публичного метода
    }

    // Обновление состояния переключателей уведомлений и палатки
    @Override
    public void onResume() {
        super.onResume();
        // On API 33 and higher, a PERMISSION_DENIED result forces the switch off regardless of the
        // saved value. Otherwise the saved "notification" flag decides, defaulting to on. The
        // listener from onViewCreated is already attached, so a change of state here calls it.
        if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Разрешение для уведомлений системе для версий 13+ не дано
                    // поэтому возврат, что есть сейчас в настройках не относится, и выключить переключатель
                    notificationSwitch.setChecked(false);
                } else {
                    // Разрешение для уведомлений системе для версий 13+ дано
                    // или версия меньше, поэтому просто проверить в настройках
                    notificationSwitch.setChecked(preferences.getBoolean("notification", true));
                }

        // Проверка отрисовки палатки и переключатель на позицию в зависимостиго него
        if (Settings.canDrawOverlays(requireContext())) {
            // Проверка на существование ключа
            if (!preferences.contains("showCallID")) {
                showCallIdSwitch.setChecked(true);
            } else {
                showCallIdSwitch.setChecked(preferences.getBoolean("showCallID", false));
            }

        } else {
            // Without overlay permission the switch is forced off on every call of onResume(), even if
            // the saved value is on.
            showCallIdSwitch.setChecked(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
