/*
 * Reacts to fetched app update info. When an update is available and an immediate update without
 * asset pack deletion is allowed, it starts the update flow through the activity's update manager
 * and result launcher. Any other availability state, or an update type that is not allowed, does
 * nothing.
 */
package app.handlers;

import com.miravel.whocalled.MainActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public final class AppUpdateSuccessListener implements OnSuccessListener {
    public final MainActivity activity;

    public AppUpdateSuccessListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        com.google.android.play.core.appupdate.AppUpdateInfo updateInfo = (com.google.android.play.core.appupdate.AppUpdateInfo) obj;
        // Only UPDATE_AVAILABLE goes on; every other availability value is ignored.
        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            // both options are always set, so this check never fails
            byte setOptions = (byte) ((byte) (0 | 1) | 2);
            if (setOptions != 3) {
                StringBuilder missing = new StringBuilder();
                if ((setOptions & 1) == 0) {
                    missing.append(" appUpdateType");
                }
                if ((setOptions & 2) == 0) {
                    missing.append(" allowAssetPackDeletion");
                }
                throw new IllegalStateException("Missing required properties:".concat(missing.toString()));
            }
            // The options checked here carry IMMEDIATE with asset pack deletion off. The same
            // options are rebuilt for the launch below, so the check and the flow ask for the same
            // update.
            if (updateInfo.isUpdateTypeAllowed(com.google.android.play.core.appupdate.AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).setAllowAssetPackDeletion(false).build())) {
                MainActivity mainActivity = this.activity;
                com.google.android.play.core.appupdate.AppUpdateManager updateManager = mainActivity.appUpdateManager;
                byte optionsSet = (byte) ((byte) (0 | 1) | 2);
                if (optionsSet != 3) {
                    StringBuilder missing = new StringBuilder();
                    if ((optionsSet & 1) == 0) {
                        missing.append(" appUpdateType");
                    }
                    if ((optionsSet & 2) == 0) {
                        missing.append(" allowAssetPackDeletion");
                    }
                    throw new IllegalStateException("Missing required properties:".concat(missing.toString()));
                }
                com.google.android.play.core.appupdate.AppUpdateOptions options = com.google.android.play.core.appupdate.AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).setAllowAssetPackDeletion(false).build();
                // The outcome of the flow comes back through the activity's activityLauncher, not
                // to this listener.
                updateManager.startUpdateFlowForResult(updateInfo, mainActivity.activityLauncher, options);
            }
        }
    }
}
