/*
 * Keeps "showCallID" in step with the switch. Turning it on without overlay permission instead
 * unchecks it and opens the system overlay-permission screen.
 */
package app.callhistory;

import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;

public final class OverlayPermissionListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public OverlayPermissionListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && !Settings.canDrawOverlays(fragment.requireContext())) {
            // The nested callback with false stores "showCallID" as false, so the preference stays
            // off until permission exists and the user switches again.
            buttonView.setChecked(false);
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);

            fragment.startActivity(intent);
        } else {
            fragment.preferences.edit().putBoolean("showCallID", isChecked).apply();
        }
    }
}
