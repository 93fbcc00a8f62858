/*
 * Success callback that accepts the review flow's Void result and does nothing with it.
 */
package app.handlers;

import com.google.android.gms.tasks.OnSuccessListener;

public final class VoidSuccessListener implements OnSuccessListener {
    @Override // OnSuccessListener
    public final void onSuccess(Object obj) {
        Void result = (Void) obj;
    }
}
