package app.callhistory;

import android.content.Intent;
import android.widget.CompoundButton;

public final class AntiSpamSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public AntiSpamSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Enabling without the call screening role reverts the switch and requests the role.
        // Nothing is saved in that case.
        if (isChecked && !fragment.roleManager.isRoleHeld("android.app.role.CALL_SCREENING")) {
            buttonView.setChecked(false);
            String roleString = "android.app.role.CALL_SCREENING";
            Intent requestIntent = fragment.roleManager.createRequestRoleIntent(roleString);
            fragment.defaultRoleLauncher.launch(requestIntent);
        } else {
            // 0 is VISIBLE and 8 is GONE, so the anti-spam options show only while enabled.
            fragment.antiSpamLayout.setVisibility(isChecked ? 0 : 8);
            fragment.preferences.edit().putBoolean("antiSpamState", isChecked).apply();
        }
    }
}
