// Stand-in for the analytics SDK's entry point: keeps the activated config and the reported events in memory.
package io.appmetrica.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppMetrica {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static AppMetricaConfig config;

    public static void activate(Context context, AppMetricaConfig config) {
        AppMetrica.config = config;
    }

    public static void reportEvent(String name) {
        events.add(name);
    }
}
