// Stand-in for the ads SDK's interstitial ad loader: delivers, at once, a loaded ad for the unit id asked for.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

public final class InterstitialAdLoader {
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds before returning; the SDK loads asynchronously.
     */
    public void loadAd(AdRequestConfiguration configuration) {
        listener.onAdLoaded(new InterstitialAd(configuration.adUnitId));
    }
}
