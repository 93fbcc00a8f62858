package app.callhistory;

import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;

import androidx.fragment.app.w_2;

public final class OverlayPermissionListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public OverlayPermissionListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning on without overlay permission reverts the switch and opens the system overlay
        // settings. Nothing is saved in that case.
        if (isChecked && !Settings.canDrawOverlays(fragment.M())) {
            buttonView.setChecked(false);
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);

            w_2 mContainer = fragment.t;

            if (mContainer != null) {
                Object ignored = x.a_2.a;
                x.a_2.a_3.b(mContainer.c, intent, null);
            } else {
                // Opening settings needs a host container; a detached fragment throws here.
                throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
            }
        } else {
            // Saved only when turning off or when permission is already granted.
            fragment.preferences.edit().putBoolean("showCallID", isChecked).apply();
        }
    }
}
