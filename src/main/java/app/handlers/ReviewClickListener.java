package app.handlers;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.miravel.whocalled.App;
import com.miravel.whocalled.MainActivity;
import com.google.android.play.core.review.a_2;
import com.google.android.play.core.review.c_2;
import com.google.android.play.core.review.d_2;
import com.google.android.play.core.review.f_2;

import io.appmetrica.analytics.AppMetrica;

import playcore.PlayCoreLogger;
import playcore.ServiceClient;
import playcore.ServiceRequestRunnable;
import tasks.TaskCompletionSource;
import tasks.TaskImpl;
import tasks.Tasks;

/**
 * Confirm action of the review dialog. It resets the launch counter, asks Play for review info,
 * and closes the dialog.
 */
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
        int flag = App.flag;
        AppMetrica.reportEvent("Отправка отзыва");
        SharedPreferences.Editor editor = this.editor;
        // The key is spelled "lanch_count" as stored, and renaming it would orphan existing
        // values. The value is only put here; the same editor is handed on to
        // ReviewRequestListener.
        editor.putInt("lanch_count", 0);
        Context mainContext = this.activity.mainActivity;
        Context applicationContext = mainContext.getApplicationContext();
        // The application context is preferred so the service does not hold the activity. The
        // activity is the fallback when it is null.
        Context context = applicationContext != null ? applicationContext : mainContext;
        c_2 manager = new c_2(new f_2(context));
        f_2 reviewService = manager.a;
        Object[] args = {reviewService.b};
        PlayCoreLogger logger = f_2.c;
        logger.log("requestInAppReview (%s)", args);
        ServiceClient client = reviewService.a;
        TaskImpl taskInfo;
        // Without a service client the task fails at once with a_2, and the listener gets an
        // unsuccessful task.
        if (client == null) {
            Object[] noArgs = new Object[0];
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e("PlayCore", PlayCoreLogger.format(logger.tag, "Play Store app is either not installed or not the official version", noArgs));
            }
            taskInfo = Tasks.forException(new a_2());
        } else {
            TaskCompletionSource source = new TaskCompletionSource<>();
            ServiceRequestRunnable runnable = new ServiceRequestRunnable(client, source, source, new d_2(reviewService, source, source));
            // The request runs on the client's handler, and its result arrives through
            // source.task.
            client.getHandler().post(runnable);
            taskInfo = source.task;
        }
        taskInfo.addOnCompleteListener(new ReviewRequestListener(this, manager, editor));

        // The dialog closes immediately, without waiting for the review task.
        this.dialog.dismiss();
    }
}
