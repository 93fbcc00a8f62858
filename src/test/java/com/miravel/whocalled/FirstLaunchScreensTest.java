/*
 * Walks the first-run screens. SplashActivity sends the user to PolicyActivity until
 * "install_time" is saved, then to MainActivity. PolicyActivity fetches the start config, writes
 * it into "config" and enables its continue button. DefaultNoPermissionActivity requests the
 * call-screening role and writes install_time on success or when skipped. Preferences are cleared
 * before every test, so each run starts as a fresh install.
 */
package com.miravel.whocalled;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.Set;

import app.handlers.PolicyCallback;
import host.StandInNetwork;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchScreensTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("config", 0);

    @Before
    public void clear() {
        prefs.edit().clear().commit();
    }

    <T extends Activity> T start(Class<T> type) {
        // setup runs create through resume; idling the main looper then runs posted work such as
        // routing.
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    void opens(Activity from, Class<?> to) {
        // Checks both which screen was launched and that the current screen finished itself.
        assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void splashRoutesSubscribesAndAsksReferrerWhileUnset() {
        // Clears the recorded topic set so the later check sees only this launch's subscription.
        Set<String> topics = FirebaseMessaging.getInstance().j.getResult().subscribedTopics;
        topics.clear();
        // An installed store whose referrer service resolves, so the real client binds to it.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.setLongVersionCode(90000000);
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));

        opens(start(SplashActivity.class), PolicyActivity.class);
        // With no referrer stored, the splash binds to the referrer service registered above.
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
        assertTrue(topics.contains("whocalled"));

        // With install_time and referrer both stored, the splash goes straight to MainActivity and
        // binds nothing.
        prefs.edit().putLong("install_time", 1).putString("referrer", "r").commit();
        opens(start(SplashActivity.class), MainActivity.class);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void policySavesStartConfigKeepsItOnPartialReplyAndContinues() throws Exception {
        StandInNetwork.install();
        ActivityController<PolicyActivity> screen = Robolectric.buildActivity(PolicyActivity.class).create();
        PolicyActivity policy = screen.get();
        // Before start, the progress bar shows and continue is disabled; both flip once the reply
        // is handled.
        assertEquals(View.VISIBLE, policy.progressBar.getVisibility());
        assertFalse(policy.continueButton.isEnabled());
        screen.start().postCreate(null).resume().visible();
        StandInNetwork.await(() -> policy.continueButton.isEnabled());
        assertEquals(View.GONE, policy.progressBar.getVisibility());
        JSONObject reply = new JSONObject(new String(getClass().getResourceAsStream("/server/getStartConfig.json").readAllBytes()));
        JSONObject config = reply.getJSONObject("config");
        // Top-level reply keys and every key of the nested config are stored as they are, and the
        // total of 14 shows nothing else was written.
        for (String key : new String[]{"c_request", "pause", "c_check", "by_time"}) assertEquals(reply.get(key), prefs.getAll().get(key));
        config.keys().forEachRemaining(key -> assertEquals(config.opt(key), prefs.getAll().get(key)));
        assertEquals(14, prefs.getAll().size());

        policy.continueButton.setEnabled(false);
        policy.progressBar.setVisibility(View.VISIBLE);
        // A partial reply changes c_request and pause. by_time keeps its earlier value although
        // the reply carries 7, and config keys the reply lacks, such as pageId, stay.
        new PolicyCallback(PolicyActivity.NO_FLAG, policy).onResponse(new JSONObject("{type:1,c_request:false,pause:9,by_time:7}"));
        assertEquals(false, prefs.getBoolean("c_request", true));
        assertEquals(9, prefs.getInt("pause", 0));
        assertEquals(reply.get("by_time"), prefs.getInt("by_time", 0));
        assertEquals(config.get("pageId"), prefs.getString("pageId", ""));
        assertTrue(policy.continueButton.isEnabled());
        assertEquals(View.GONE, policy.progressBar.getVisibility());

        policy.continueButton.performClick();
        // With no install_time, continue leads to the role screen.
        opens(policy, DefaultNoPermissionActivity.class);
    }

    @Test
    public void policyFailedRequestStillContinuesToMain() throws Exception {
        StandInNetwork.install();
        prefs.edit().putLong("install_time", 1).commit();
        String port = System.getProperty("stub.active.port");
        // Binding and then closing a socket yields a port with nothing listening, so the config
        // request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("stub.active.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            PolicyActivity policy = start(PolicyActivity.class);
            StandInNetwork.await(() -> policy.continueButton.isEnabled());
            assertEquals(View.GONE, policy.progressBar.getVisibility());
            // A failed request stores nothing but still enables continue. Since install_time is
            // set, continue goes to MainActivity.
            assertFalse(prefs.contains("pause"));
            policy.continueButton.performClick();
            opens(policy, MainActivity.class);
        } finally {
            // Restores the port property so other tests reach the server again.
            System.setProperty("stub.active.port", port);
        }
    }

    @Test
    public void roleScreenSetupRefusedThenGrantedAndLater() {
        DefaultNoPermissionActivity role = start(DefaultNoPermissionActivity.class);
        role.findViewById(R.id.ad_setup).performClick();
        Intent request = shadowOf(role).getNextStartedActivity();
        // The role request carries the call-screening role name as its extra.
        assertEquals(RoleManager.ROLE_CALL_SCREENING, request.getStringExtra("android.intent.extra.ROLE_NAME"));
        shadowOf(role).receiveResult(request, Activity.RESULT_CANCELED, null);
        // On cancel, the screen stays open, writes no install_time and starts nothing else.
        assertFalse(role.isFinishing() || prefs.contains("install_time"));
        assertNull(shadowOf(role).getNextStartedActivity());
        shadowOf(role).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(prefs.contains("install_time"));
        opens(role, MainActivity.class);

        prefs.edit().clear().commit();
        DefaultNoPermissionActivity later = start(DefaultNoPermissionActivity.class);
        // "Later" also stores install_time, so the splash will route to MainActivity from then on.
        later.findViewById(R.id.ad_latter).performClick();
        assertTrue(prefs.contains("install_time"));
        opens(later, MainActivity.class);
    }
}
