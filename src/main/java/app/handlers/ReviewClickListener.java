/*
 * Handles the review prompt's confirm button. It logs an analytics event, resets the stored launch
 * counter to 0, asks the Play review API for a review flow and closes the dialog. The asynchronous
 * result goes to ReviewRequestListener, which receives this listener, the ReviewManager and the
 * editor.
 */
package app.handlers;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.miravel.whocalled.MainActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import io.appmetrica.analytics.AppMetrica;

public final class ReviewClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final SharedPreferences.Editor editor;
    public final Dialog dialog;

    public ReviewClickListener(MainActivity activity, SharedPreferences.Editor editor, Dialog dialog) {
        this.activity = activity;
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        AppMetrica.reportEvent("Отправка отзыва");
        SharedPreferences.Editor editor = this.editor;
        // The key is spelled "lanch_count" as stored, and renaming it would orphan existing
        // values. The same editor is handed on to ReviewRequestListener.
        editor.putInt("lanch_count", 0).apply();
        Context mainContext = this.activity.mainActivity;
        Context applicationContext = mainContext.getApplicationContext();
        // The application context is preferred for the ReviewManager, falling back to the
        // activity's own context when it is null.
        Context context = applicationContext != null ? applicationContext : mainContext;
        ReviewManager manager = ReviewManagerFactory.create(context);
        Task taskInfo = manager.requestReviewFlow();
        taskInfo.addOnCompleteListener(new ReviewRequestListener(this, manager, editor));

        // The dialog closes right away, before the review request completes.
        this.dialog.dismiss();
    }
}
