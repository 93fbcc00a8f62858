package androidx.lifecycle;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure listener of the update check: a failed check leaves the screen as it is.
 */
public final class c0_2 implements OnFailureListener {
    @Override
    public final void onFailure(Exception e) {
    }
}
