/*
 * Play services failure callback for the update check; the exception is dropped without logging.
 */
package app.handlers;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure listener of the update check: a failed check leaves the screen as it is.
 */
public final class AppUpdateFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception e) {
    }
}
