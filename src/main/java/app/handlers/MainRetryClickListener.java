/*
 * Click listener that asks the main activity to fetch its FCM token again, whichever view was
 * clicked.
 */
package app.handlers;

import android.view.View;

import com.miravel.whocalled.MainActivity;

public final class MainRetryClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainRetryClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.fetchFcmToken();
    }
}
