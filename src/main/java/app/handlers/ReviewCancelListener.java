/*
 * Handles the cancel choice of the review dialog: it reports an analytics event, resets the
 * lanch_count preference to 0 and closes the dialog.
 */
package app.handlers;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;


import io.appmetrica.analytics.AppMetrica;

public final class ReviewCancelListener implements View.OnClickListener {
    public final Dialog dialog;
    public final SharedPreferences.Editor editor;

    public ReviewCancelListener(SharedPreferences.Editor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AppMetrica.reportEvent("Отмена отзыва");
        // apply writes asynchronously, so the dismiss below does not wait for the disk.
        this.editor.putInt("lanch_count", 0).apply();
        this.dialog.dismiss();
    }
}
