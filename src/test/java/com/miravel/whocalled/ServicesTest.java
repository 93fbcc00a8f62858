/*
 * Delivers message intents to InitService and checks the preferences and notifications they
 * produce. It also checks what application start sets up and how SyncService answers a start and a
 * bind. push() builds an intent from name-value pairs, runs one start command and requires the
 * service to stop itself afterwards. only() asserts there is exactly one notification with the
 * given title, text and icon, cancels it and returns the intent its tap would send.
 */
package com.miravel.whocalled;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;

import com.yandex.mobile.ads.common.MobileAds;
import io.appmetrica.analytics.AppMetrica;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("config", 0);
    NotificationManager nm = app.getSystemService(NotificationManager.class);

    /**
     * Arguments alternate name and value and must come in an even count.
     */
    void push(String... pairs) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        // The intent uses the action Firebase messaging delivers messages with, and one start
        // command carries it.
        InitService service = Robolectric.buildService(InitService.class, intent).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    Intent only(String title, String text, int icon) {
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(icon, n.getSmallIcon().getResId());
        nm.cancelAll();
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void configMessagesWriteTheNamedPreference() {
        // Config messages store value under name as the type in type_value; another type, or none,
        // writes nothing, so only three keys remain.
        push("type", "config", "type_value", "String", "name", "token", "value", "abc");
        push("type", "config", "type_value", "Int", "name", "typeblock", "value", "2");
        push("type", "config", "type_value", "Boolean", "name", "antiSpamState", "value", "true");
        push("type", "other", "type_value", "String", "name", "x", "value", "y");
        push("name", "x", "value", "y");
        assertEquals("abc", prefs.getString("token", null));
        assertEquals(2, prefs.getInt("typeblock", 1));
        assertTrue(prefs.getBoolean("antiSpamState", false));
        assertEquals(3, prefs.getAll().size());
    }

    @Test
    public void tagAndWarningMessagesPostNotifications() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // add_tag posts a tag notification that opens NumberActivity with the number as a long and
        // its country.
        push("type", "add_tag", "number", "79161234567", "country", "RU");
        Intent tag = only(app.getString(R.string.new_tag_title, "+79161234567"), app.getString(R.string.new_tag_text), R.drawable.ic_tag_24);
        assertEquals(NumberActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals(79161234567L, tag.getLongExtra("number", 0));
        assertEquals("RU", tag.getStringExtra("country"));

        // A warning shows its own title and text and opens its url on tap.
        push("type", "warning", "title", "Внимание", "text", "Текст", "url", "https://127.0.0.1/warning");
        Intent warning = only("Внимание", "Текст", R.drawable.ic_info_24);
        assertEquals(Intent.ACTION_VIEW, warning.getAction());
        assertEquals("https://127.0.0.1/warning", warning.getDataString());

        // With the notification preference off, add_tag posts nothing, and an unknown type posts
        // nothing either.
        prefs.edit().putBoolean("notification", false).commit();
        push("type", "add_tag", "number", "79161234567", "country", "RU");
        push("type", "other", "title", "Внимание");
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void appStartActivatesAnalyticsAndAds() {
        // Robolectric has already created the application, so the analytics key and ad setup are
        // checked without starting anything.
        assertEquals(app.getString(R.string.metrica), AppMetrica.config.apiKey);
        assertTrue(MobileAds.initialized);
    }

    @Test
    public void syncServiceIsNotStickyAndRefusesBinding() {
        // START_NOT_STICKY means the system does not restart the service after killing it; binding
        // throws.
        ServiceController<SyncService> sync = Robolectric.buildService(SyncService.class).create();
        assertEquals(Service.START_NOT_STICKY, sync.get().onStartCommand(new Intent(), 0, 1));
        assertThrows(UnsupportedOperationException.class, sync::bind);
    }
}
