/*
 * Opens NumberActivity for numbers the StandInNetwork host answers and checks how the reply is
 * shown and used. The checks cover the formatted title, the lookup's request headers, location,
 * operator, description colours, tags and reviews, the call history row and the shared screenshot.
 * They also cover error snackbars whose action repeats the lookup, the full photo dialog and the
 * page interstitial. open() builds the activity from a string number with a country or from a long
 * alone, and can wait until the progress bar hides once the reply is handled. Preferences and the
 * history database last for the whole test, so repeated opens see what earlier ones left. Native
 * graphics on a fixed 360x640 dp screen give real pixels for drawing and the screenshot.
 */
package com.miravel.whocalled;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callhistory.HistoryDatabaseHelper;
import app.handlers.NumberInfoErrorListener;
import app.handlers.NumberInfoResponseListener;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.Headers;
import com.yandex.mobile.ads.appopenad.AppOpenAd;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import headers.RequestHeader;
import host.StandInNetwork;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NumberActivityTest {
    /**
     * Holds the lookup counter, the journal switch and the ad settings the activity reads.
     */
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);

    @Before
    public void setUp() throws Exception {
        StandInNetwork.install();
        // Both ad logs are cleared so each test counts only the ads its own opens show.
        InterstitialAd.shown.clear();
        AppOpenAd.shown.clear();
    }

    /**
     * A Long goes in alone, a String with country RU; the reply is awaited only when asked, so
     * callers can check state before it arrives.
     */
    NumberActivity open(Object number, boolean reply) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NumberActivity.class);
        if (number instanceof Long) intent.putExtra("number", (Long) number);
        else intent.putExtra("number", (String) number).putExtra("country", "RU");
        NumberActivity a = Robolectric.buildActivity(NumberActivity.class, intent).setup().get();
        if (reply) StandInNetwork.await(() -> a.findViewById(R.id.an_progress).getVisibility() == View.GONE);
        return a;
    }

    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Reads the stored tags of every history row for the number straight from the database.
     */
    Cursor history(String number) {
        return new HistoryDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery("select tags from history where number=?", new String[]{number});
    }

    @Test
    public void looksUpHeldNumberSavesItAndShares() throws Exception {
        // The host's log of request headers, emptied so index 0 is this lookup's request.
        List<Headers> heads = StandInNetwork.requests;
        heads.clear();
        NumberActivity a = open("89161234567", false);
        // The title is formatted before any reply, 89161234567 as +7-916-123-45-67, and
        // c_check_counter already counts the lookup.
        assertEquals("+7-916-123-45-67", text(a, R.id.an_title));
        assertEquals(1, prefs.getInt("c_check_counter", 0));
        StandInNetwork.await(() -> shown(a, R.id.an_progress) == View.GONE);
        // The Request header must equal what RequestHeader.create builds for this activity, and v
        // carries 32.
        assertEquals(RequestHeader.create(a), heads.get(0).getFirst("Request"));
        assertEquals("32", heads.get(0).getFirst("v"));
        assertEquals("Москва", text(a, R.id.an_location));
        assertEquals("МТС", text(a, R.id.an_operator));
        // A reply without an address hides the address line.
        assertEquals(View.GONE, shown(a, R.id.an_address));
        TextView description = a.findViewById(R.id.an_description);
        assertEquals("Мошенники: звонят от имени банка ", description.getText().toString());
        // A negative description gets a red background, white text and the negative avatar.
        assertEquals(a.getColor(R.color.red), ((ColorDrawable) description.getBackground()).getColor());
        assertEquals(a.getColor(R.color.white), description.getCurrentTextColor());
        assertSame(a.getDrawable(R.drawable.ic_negative).getConstantState(), ((ImageView) a.findViewById(R.id.an_avatar)).getDrawable().getConstantState());
        ViewGroup chips = a.findViewById(R.id.an_tags_chip_group);
        // Tags are shown as chips with a # prefix, so the plain tags line is hidden.
        assertEquals("#банк", ((TextView) chips.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, shown(a, R.id.an_tags));
        RecyclerView reviews = a.findViewById(R.id.an_list_reviews);
        assertEquals(" - Просили код из СМС", ((TextView) reviews.getChildAt(0)).getText().toString());
        // The lookup saved a history row whose tags are joined with ", ".
        Cursor row = history("79161234567");
        assertTrue(row.moveToFirst());
        assertEquals("мошенники, банк", row.getString(0));

        // Looking up the same number again must not add a second row.
        open("79161234567", true);
        assertEquals(1, history("79161234567").getCount());

        // Share draws the screen to screens/<number>.png under the cache directory and sends it as
        // a content URI, granting the receiver read access.
        a.findViewById(R.id.an_shareBtn).performClick();
        assertTrue(new File(a.getCacheDir(), "screens/79161234567.png").length() > 0);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.miravel.whocalled.fileprovider/screens/79161234567.png", uri.toString());
    }

    @Test
    public void unheldNumberFromLongShowsEmptyReplyAndNoExtrasFinishes() throws Exception {
        // With save_journal off, the lookup must leave no history row.
        prefs.edit().putBoolean("save_journal", false).commit();
        // A long number with no country is still formatted and looked up.
        NumberActivity a = open(89990001122L, true);
        assertEquals("+7-999-000-11-22", text(a, R.id.an_title));
        assertEquals("", text(a, R.id.an_location));
        // An empty reply hides the description and shows the plain avatar and the not-found texts
        // for tags and reviews.
        assertEquals(View.GONE, shown(a, R.id.an_description));
        assertSame(a.getDrawable(R.drawable.ic_abonent).getConstantState(), ((ImageView) a.findViewById(R.id.an_avatar)).getDrawable().getConstantState());
        assertEquals(a.getString(R.string.an_tags_not_found), text(a, R.id.an_tags));
        assertEquals(a.getString(R.string.an_review_not_found), text(a, R.id.an_reviews));
        assertEquals(0, history("79990001122").getCount());
        // An empty reply is not an error, so no internal error snackbar appears.
        assertTrue(snackbars(a, a.getString(R.string.ma_error_internal_error)).isEmpty());
        // Started with no extras, the activity finishes at once.
        assertTrue(Robolectric.buildActivity(NumberActivity.class).setup().get().isFinishing());
    }

    /**
     * Idles a second so pending snackbars are shown, then collects every window view whose text
     * contains the string; the snackbar text view's parent holds the action.
     */
    ArrayList<View> snackbars(Activity a, String text) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void errorRepliesOfferOkThatRepeatsTheLookup() throws Exception {
        NumberActivity a = open("79031234567", true);
        // Built for the same number, so each case's action repeats the lookup of 79031234567.
        NumberInfoResponseListener listener = new NumberInfoResponseListener(a, "79031234567", prefs, 0);
        // Each case pairs a reply with the snackbar text it must raise: the host's own reply for
        // that url, code 500, an object without a code, a failed request (null), and code 900.
        Object[][] cases = {
                {StandInNetwork.server.reply("https://h/?method=viewDetails79031234567", ""), a.getString(R.string.ma_error_internal_error)},
                {new JSONObject("{\"code\":500}"), "Код ошибки: 500"},
                {new JSONObject(), a.getString(R.string.ma_error_internal_error)},
                {null, a.getString(R.string.server_error)},
                {new JSONObject("{\"code\":900}"), a.getString(R.string.app_update)}};
        for (Object[] c : cases) {
            int count = prefs.getInt("c_check_counter", 0);
            // A null case goes through the error listener as a failed request instead of a reply.
            if (c[0] == null) new NumberInfoErrorListener(a, 0, "79031234567").onErrorResponse(new VolleyError());
            else listener.onResponse(c[0]);
            assertEquals(View.GONE, shown(a, R.id.an_progress));
            View bar = (View) snackbars(a, (String) c[1]).get(0).getParent();
            bar.findViewById(R.id.snackbar_action).performClick();
            // Code 900's action opens the store page instead of looking the number up again, so
            // the loop ends there.
            if (c[0] != null && ((JSONObject) c[0]).optInt("code") == 900) break;
            // Every other action repeats the lookup: the counter rises by one, progress shows, and
            // the reply fills the location again.
            assertEquals(count + 1, prefs.getInt("c_check_counter", 0));
            assertEquals(View.VISIBLE, shown(a, R.id.an_progress));
            StandInNetwork.await(() -> shown(a, R.id.an_progress) == View.GONE);
            assertEquals("Санкт-Петербург", text(a, R.id.an_location));
        }
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.miravel.whocalled", store.getDataString());
    }

    @Test
    public void avatarOpensFullPhotoThatClosesThreeWays() throws Exception {
        NumberActivity a = open("74951234567", true);
        // This number's reply has an address and a positive description on the light green
        // background.
        assertEquals("Москва, ул. Тверская, 1", text(a, R.id.an_address));
        assertEquals(a.getColor(R.color.green_ligth), ((ColorDrawable) a.findViewById(R.id.an_description).getBackground()).getColor());
        ImageView avatar = a.findViewById(R.id.an_avatar);
        Drawable.ConstantState positive = a.getDrawable(R.drawable.ic_positive).getConstantState();
        // The avatar shows ic_positive first and is replaced once the photo loads, so it is polled
        // until the drawable differs.
        StandInNetwork.await(() -> avatar.getDrawable() != null && avatar.getDrawable().getConstantState() != positive);
        assertNotSame(positive, avatar.getDrawable().getConstantState());
        // The photo dialog must close each of three ways: its close button, the back key pressed
        // and released, and a touch outside it.
        for (int way = 0; way < 3; way++) {
            avatar.performClick();
            Dialog photo = ShadowDialog.getLatestDialog();
            ImageView image = photo.findViewById(R.id.vp_photo);
            StandInNetwork.await(() -> image.getDrawable() != null);
            assertNotNull(image.getDrawable());
            assertTrue(photo.isShowing());
            if (way == 0) photo.findViewById(R.id.vp_close).performClick();
            if (way == 1) {
                photo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                photo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            if (way == 2) photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
            assertFalse(photo.isShowing());
        }
    }

    @Test
    public void pageInterstitialFollowsStartMaskGateAndInterval() throws Exception {
        // startMask 2 with startApp set shows start ad S on this screen; the page interstitial
        // counts opens (type 2) with a step of 2.
        prefs.edit().putInt("startMask", 2).putBoolean("startApp", true).putString("startId", "S").putInt("startIntervalType", 2)
                .putBoolean("pageApp", true).putString("pageId", "P").putInt("pageIntervalType", 2).putInt("pageInterval", 2).commit();
        open("79031234567", false);
        assertEquals(Arrays.asList("S"), AppOpenAd.shown);
        // Mask 0 turns the start ad off, while by_time 100 with a fresh install_time closes the
        // page ad gate, so lastPageAppRun stays 0.
        prefs.edit().putInt("startMask", 0).putInt("by_time", 100).putLong("install_time", System.currentTimeMillis()).commit();
        open("79031234567", false);
        assertEquals(0, prefs.getInt("lastPageAppRun", 0));
        // With the gate open, the first open counts 1 with no ad and the next reaches 2, shows P
        // and resets to 0.
        prefs.edit().putInt("by_time", 0).commit();
        open("79031234567", false);
        assertEquals(1, prefs.getInt("lastPageAppRun", 0));
        assertTrue(InterstitialAd.shown.isEmpty());
        open("79031234567", false);
        assertEquals(0, prefs.getInt("lastPageAppRun", 0));
        assertEquals(Arrays.asList("P"), InterstitialAd.shown);
        // A 60 second interval with the last ad 120 seconds ago shows P once more; the open right
        // after shows nothing, since the time was just reset.
        prefs.edit().putInt("pageIntervalType", 1).putInt("pageInterval", 60)
                .putInt("lastPageAppTime", (int) (System.currentTimeMillis() / 1000) - 120).commit();
        open("79031234567", false);
        assertEquals(Arrays.asList("P", "P"), InterstitialAd.shown);
        open("79031234567", false);
        assertEquals(Arrays.asList("P", "P"), InterstitialAd.shown);
    }
}
