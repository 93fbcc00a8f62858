/*
 * Listener for key events that no view handled; its constructor receives a manager but keeps no
 * reference to it.
 */
package ui.compat;

import android.view.KeyEvent;
import android.view.View;

public final class UnhandledKeyListener implements View.OnUnhandledKeyEventListener {
    public UnhandledKeyListener(ViewHelper.UnhandledKeyManager manager) {
        
    }

    @Override
    public final boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        throw null;
    }
}
