// Stand-in for the analytics SDK's location helper: reads the location providers.
package io.appmetrica.analytics.location.impl;

import android.location.LocationManager;

public final class r_2 {

    // All providers the device has.
    public static Object a(r_2 helper, LocationManager manager) {
        return manager.getAllProviders();
    }

    // The providers that are enabled.
    public static Object b(r_2 helper, LocationManager manager) {
        return manager.getProviders(true);
    }
}
