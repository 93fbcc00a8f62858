/*
 * Keeps the "notification" preference in step with its switch. On API 33 and up without
 * POST_NOTIFICATIONS granted, it unchecks the switch instead. When the user turned the switch on,
 * it also asks for the permission through the fragment's launcher.
 */
package app.callhistory;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

public final class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public NotificationSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The runtime request applies only from API 33.
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Unchecking re-enters this listener with false, and since the permission is still
            // denied, that call changes nothing and requests nothing.
            buttonView.setChecked(false);
            if (isChecked) {
                fragment.notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        } else {
            fragment.preferences.edit().putBoolean("notification", isChecked).apply();
        }
    }
}
