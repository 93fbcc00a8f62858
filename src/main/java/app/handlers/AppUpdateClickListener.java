/*
 * Launches an ACTION_VIEW intent for the Play Store details page of this app's own package, which
 * the store app or a browser handles.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.miravel.whocalled.NumberActivity;

/**
 * Opens the app's store page, so the user can update.
 */
public final class AppUpdateClickListener implements View.OnClickListener {
    public final NumberActivity activity;

    public AppUpdateClickListener(NumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The package name is read at click time; startActivity throws ActivityNotFoundException
        // if no installed app can view the link.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }
}
