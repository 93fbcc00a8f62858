// Stand-in for the ads SDK's entry point: initialization completes at once and is recorded.
package com.yandex.mobile.ads.common;

import android.content.Context;

public final class MobileAds {
    public static boolean initialized;

    public static void initialize(Context context, InitializationListener listener) {
        initialized = true;
        listener.onInitializationCompleted();
    }
}
