package app.handlers;

import com.miravel.whocalled.MainActivity;

/**
 * Holds the activity and adds no methods of its own.
 */
public final class MainTabListener implements com.google.android.material.tabs.d_2.b_2 {
    public final MainActivity activity;

    public MainTabListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
