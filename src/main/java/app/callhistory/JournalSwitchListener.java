/*
 * Stores the switch state under "save_journal" in the settings fragment's preferences each time it
 * changes, with no permission check.
 */
package app.callhistory;

import android.widget.CompoundButton;

public final class JournalSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public JournalSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.preferences.edit().putBoolean("save_journal", isChecked).apply();
    }
}
