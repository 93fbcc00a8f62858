/*
 * Handles the result of the Play install-referrer connection. When setup reports OK, it reads the
 * referrer string, closes the connection and saves the string under "referrer" in the given
 * preferences. SplashActivity starts this lookup only while that key is absent.
 */
package com.miravel.whocalled;

import android.content.SharedPreferences;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

public final class InstallReferrerListener implements InstallReferrerStateListener {
    public final InstallReferrerClient client;
    public final SharedPreferences preferences;

    public InstallReferrerListener(InstallReferrerClient client,SharedPreferences preferences) {
        this.client=client;
        this.preferences=preferences;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        String referrer=null;
        if(responseCode==InstallReferrerClient.InstallReferrerResponse.OK) {
            // If any step throws, nothing is saved, so the key stays unset and SplashActivity
            // starts the lookup again on its next start.
            try {
                referrer=client.getInstallReferrer().getInstallReferrer();
                client.endConnection();
                preferences.edit().putString("referrer",referrer).apply();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
