/*
 * Implements the ads library's InitializationListener, so initialization can be started with a
 * callback; completion runs an empty body.
 */
package app.handlers;

import com.yandex.mobile.ads.common.InitializationListener;

/**
 * The ads SDK's initialization listener; nothing follows initialization.
 */
public final class AdsInitListener implements InitializationListener {
    public final int type;

    public AdsInitListener(int type) {
        this.type = type;
    }

    @Override
    public final void onInitializationCompleted() {
    }
}
