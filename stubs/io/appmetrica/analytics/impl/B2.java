// Stand-in for the analytics SDK's usage-stats helper: reads the app's standby bucket.
package io.appmetrica.analytics.impl;

import android.app.usage.UsageStatsManager;

public final class B2 {

    public static Object c(d2_2 reader, UsageStatsManager manager) {
        return manager.getAppStandbyBucket();
    }
}
