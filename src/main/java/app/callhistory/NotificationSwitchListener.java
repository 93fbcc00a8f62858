package app.callhistory;

import android.os.Build;
import android.widget.CompoundButton;

public final class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public NotificationSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // -1 is PERMISSION_DENIED. The runtime request applies only from API 33.
        if (androidx.core.content.ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.POST_NOTIFICATIONS") == -1 && Build.VERSION.SDK_INT >= 33) {
            // The switch stays off while permission is denied. Turning it on asks for the
            // permission, and the preference is left unchanged.
            buttonView.setChecked(false);
            if (isChecked) {
                fragment.notificationLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }
        } else {
            // Saved only once notifications are permitted or no runtime permission applies.
            fragment.preferences.edit().putBoolean("notification", isChecked).apply();
        }
    }
}
