/*
 * Application entry point. On process start it activates AppMetrica analytics with the key from
 * the metrica string resource, then starts Yandex Mobile Ads initialization.
 */
package com.miravel.whocalled;

import android.app.Application;

import com.yandex.mobile.ads.common.MobileAds;

import app.handlers.AdsInitListener;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppMetricaConfig config = AppMetricaConfig.newConfigBuilder(getString(R.string.metrica)).build();
        AppMetrica.activate(this, config);
        // Initialization runs asynchronously and reports completion to the AdsInitListener.
        MobileAds.initialize(this, new AdsInitListener(0));
    }
}
