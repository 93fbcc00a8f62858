/*
 * Click listener that makes the main activity fetch its FCM token again; it serves as the OK
 * action on the server error snackbar.
 */
package app.handlers;

import android.view.View;

import com.miravel.whocalled.MainActivity;

public final class MainRefreshClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainRefreshClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.fetchFcmToken();
    }
}
