// Stand-in for the ads SDK's app-open ad loader: delivers, at once, a loaded ad for the unit id asked for.
package com.yandex.mobile.ads.appopenad;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

public final class AppOpenAdLoader {
    private AppOpenAdLoadListener listener;

    public AppOpenAdLoader(Context context) {
    }

    public void setAdLoadListener(AppOpenAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Succeeds before returning, whereas the SDK loads asynchronously.
     */
    public void loadAd(AdRequestConfiguration configuration) {
        listener.onAdLoaded(new AppOpenAd(configuration.adUnitId));
    }
}
