/*
 * Opens the stored URL with an ACTION_VIEW intent, then dismisses the dialog.
 */
package app.handlers;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.miravel.whocalled.MainActivity;

public final class OpenLinkListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final String url;

    public OpenLinkListener(MainActivity mainActivity, String url, Dialog dialog) {
        this.activity = mainActivity;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url)));
        // Dismissal comes after startActivity, so if no app can handle the URL and startActivity
        // throws, the dialog stays open.
        this.dialog.dismiss();
    }
}
