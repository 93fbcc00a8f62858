// Stand-in for the ads SDK's app-open ad: show records its unit id and reports it shown to the listener set then.
package com.yandex.mobile.ads.appopenad;

import android.app.Activity;

import com.yandex.mobile.ads.common.ImpressionData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppOpenAd {
    public static final List<String> shown = new CopyOnWriteArrayList<>();
    private final String adUnitId;
    private AppOpenAdEventListener listener;

    AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(AppOpenAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing appears on screen, and onAdDismissed never follows, unlike the SDK's ad.
     */
    public void show(Activity activity) {
        shown.add(adUnitId);
        if (listener != null) {
            listener.onAdShown();
            listener.onAdImpression(new ImpressionData());
        }
    }
}
