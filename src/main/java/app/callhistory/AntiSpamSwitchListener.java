/*
 * Drives the anti-spam switch in SettingsFragment. Turning the switch on without the
 * call-screening role unchecks it and launches the role request. In every other case, the layout
 * visibility and the "antiSpamState" preference follow the switch.
 */
package app.callhistory;

import android.app.role.RoleManager;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

public final class AntiSpamSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public AntiSpamSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && !fragment.roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
            // Unchecking re-enters this listener with false, which takes the else branch, so the
            // layout hides and false is stored until the role is granted.
            buttonView.setChecked(false);
            Intent requestIntent = fragment.roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
            fragment.defaultRoleLauncher.launch(requestIntent);
        } else {
            // The anti-spam options show only while enabled.
            fragment.antiSpamLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            fragment.preferences.edit().putBoolean("antiSpamState", isChecked).apply();
        }
    }
}
