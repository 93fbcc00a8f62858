/*
 * Maps the checked button of the block-type group to an int stored under "typeblock" in the
 * fragment's preferences. On every change it then launches the call-screening role request through
 * the fragment's launcher.
 */
package app.callhistory;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.miravel.whocalled.R;

public final class BlockTypeListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public BlockTypeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        SharedPreferences.Editor editor = fragment.preferences.edit();
        // Stays 1 for any button other than as_type_disabled (0) or fs_type_all (2).
        int typeBlock = 1;
        int selectedId = group.getCheckedRadioButtonId();
        if (selectedId == R.id.as_type_disabled) {
            typeBlock = 0;
        } else if (selectedId == R.id.fs_type_all) {
            typeBlock = 2;
        }
        // Saved before the role request is launched, so the choice is kept whatever the role
        // dialog returns.
        editor.putInt("typeblock", typeBlock).apply();
        RoleManager roleManager = (RoleManager) fragment.requireActivity().getSystemService(Context.ROLE_SERVICE);
        Intent requestIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
        fragment.defaultRoleLauncher.launch(requestIntent);
    }
}
