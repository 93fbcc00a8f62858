/*
 * Supplies tab labels to a TabLayoutMediator from the activity's string resources.
 */
package app.handlers;

import com.miravel.whocalled.MainActivity;
import com.miravel.whocalled.R;

/**
 * Names the three tabs of the activity (history, settings, news).
 */
public final class MainTabListener implements com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy {
    public final MainActivity activity;

    public MainTabListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onConfigureTab(com.google.android.material.tabs.TabLayout.Tab tab, int position) {
        // The position picks from a fixed array of three: 0 is history, 1 is settings, 2 is news.
        // A position of 3 or more throws ArrayIndexOutOfBoundsException.
        tab.setText(this.activity.getString(new int[]{R.string.tab_history, R.string.tab_settings, R.string.tab_news}[position]));
    }
}
