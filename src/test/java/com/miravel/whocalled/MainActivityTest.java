/*
 * Drives MainActivity under Robolectric with StandInNetwork installed and checks its behaviour on
 * launch and in use. This covers device-token registration, init error retries and server dialogs,
 * the news badge, the masked search field, clipboard offers, sharing, the review prompt, in-app
 * updates and the start ad. Each test launches fresh activities through start(), which runs the
 * whole lifecycle and drains the main looper. The test then reads results from the "config"
 * preferences, the init bodies the host recorded, started intents and the latest dialog.
 * Preferences and host records persist within a test, so later launches see what earlier ones
 * wrote.
 */
package com.miravel.whocalled;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.yandex.mobile.ads.appopenad.AppOpenAd;

import app.handlers.AppCallback;
import app.handlers.AppUpdateSuccessListener;
import app.handlers.ReviewClickListener;
import app.handlers.ReviewRequestListener;
import handlers.InitSuccessListener;
import host.StandInNetwork;
import listeners.NewsResponseListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The app's "config" preferences, which the activity reads its token, counters and ad settings
     * from and writes them back to; fetched again in setUp for each test.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        StandInNetwork.install();
        // Fixes ANDROID_ID so the init body's "id" field is the known "dev-5" asserted in the
        // token test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-5");
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
        // AppOpenAd.shown logs each start ad shown; clearing it keeps earlier tests out of the ad
        // counts.
        AppOpenAd.shown.clear();
        // Granted for the whole test so every launch runs as if the user had already allowed
        // notifications.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Runs create, start, resume and visible, then idles a second of looper time so posted work
     * has run before the caller reads state.
     */
    ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return c;
    }

    /**
     * The main looper is paused under Robolectric, so this advances fake time by one second and
     * runs every task due within it, such as a posted snackbar.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Locked on the list because the host adds bodies to it while the test reads it.
     */
    int inits() {
        synchronized (StandInNetwork.server.devices) {
            return StandInNetwork.server.devices.size();
        }
    }

    /**
     * Waits until more than before bodies exist and returns the one at index before, the first
     * sent after that count was taken; e.g. before 3 returns the fourth body.
     */
    JSONObject awaitInit(int before) throws Exception {
        StandInNetwork.await(() -> inits() > before);
        synchronized (StandInNetwork.server.devices) {
            return StandInNetwork.server.devices.get(before);
        }
    }

    /**
     * Idles so a pending snackbar is laid out, asserts its text equals the given string resource
     * and returns its action button for the caller to click.
     */
    static View snackAction(MainActivity a, int text) {
        idle();
        assertEquals(a.getString(text), ((TextView) a.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        return a.findViewById(com.google.android.material.R.id.snackbar_action);
    }

    @Test
    public void tokenIsRegisteredWhenMissingOrStale() throws Exception {
        // A stored referrer must be copied into the init body's "referrer" field.
        prefs.edit().putString("referrer", "utm_source=test").apply();
        // Counted before launching so awaitInit returns the body this launch sends.
        int before = inits();
        MainActivity a = start().get();
        JSONObject body = awaitInit(before);
        assertEquals(prefs.getString("token", null), body.getString("token"));
        assertEquals("dev-5", body.getString("id"));
        assertEquals(32, body.getInt("v"));
        assertEquals("utm_source=test", body.getString("referrer"));
        // lastUpdateTokenTime is kept in whole seconds; a gap under five seconds means this launch
        // wrote it.
        assertTrue(System.currentTimeMillis() / 1000 - prefs.getInt("lastUpdateTokenTime", 0) < 5);
        // The reply is handled asynchronously, so the hidden progress bar is polled for before it
        // is asserted.
        StandInNetwork.await(() -> a.findViewById(R.id.am_progress_init).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.am_progress_init).getVisibility());

        // With a token now stored, the age of lastUpdateTokenTime decides whether a launch
        // registers again.
        int now = (int) (System.currentTimeMillis() / 1000);
        prefs.edit().putInt("lastUpdateTokenTime", now - 100).apply();
        // A token 100 seconds old counts as fresh, so this launch must leave the stored time as it
        // was.
        start();
        assertEquals(now - 100, prefs.getInt("lastUpdateTokenTime", 0));
        // 259200 seconds is three days; at that age the launch must register again and rewrite the
        // time to now or later.
        prefs.edit().putInt("lastUpdateTokenTime", now - 259200).apply();
        start();
        assertTrue(prefs.getInt("lastUpdateTokenTime", 0) >= now);
        // That second registration is the body at index before + 1.
        awaitInit(before + 1);
    }

    @Test
    public void initErrorsOfferRetryAndDialogShows() throws Exception {
        int before = inits();
        MainActivity a = start().get();
        // before++ waits for the launch's own init at the old index and leaves before pointing at
        // the index the retry will fill.
        awaitInit(before++);
        // A reply with code 500 counts as a server error: the progress hides and a server_error
        // snackbar offers a retry.
        new InitSuccessListener(0, a).onResponse(new JSONObject("{\"code\":500}"));
        assertEquals(View.GONE, a.findViewById(R.id.am_progress_init).getVisibility());
        // The retry shows the progress again and sends a new init, which arrives at index before.
        snackAction(a, R.string.server_error).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.am_progress_init).getVisibility());
        awaitInit(before);

        // A network failure goes through AppCallback, offers the same retry snackbar, and its
        // click sends one more init.
        new AppCallback(0, a).onErrorResponse(new VolleyError());
        snackAction(a, R.string.server_error).performClick();
        awaitInit(before + 1);

        // A 200 reply with a dialog object makes the activity show a custom dialog with that
        // title, buttons and link.
        JSONObject reply = new JSONObject("{\"code\":200,\"dialog\":{\"title\":\"T\",\"ok\":\"Open\",\"close\":\"Close\",\"url\":\"https://example.org/x\"}}");
        new InitSuccessListener(0, a).onResponse(reply);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("T", ((TextView) d.findViewById(R.id.cjd_title)).getText().toString());
        // Close only dismisses; the dialog is shown a second time below to check the OK path.
        d.findViewById(R.id.cd_btn_close).performClick();
        assertFalse(d.isShowing());
        new InitSuccessListener(0, a).onResponse(reply);
        d = ShadowDialog.getLatestDialog();
        // OK dismisses the dialog and opens the dialog's url with ACTION_VIEW.
        d.findViewById(R.id.cd_btn_ok).performClick();
        assertFalse(d.isShowing());
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/x", open.getDataString());
    }

    @Test
    public void newsAreStoredAndCountedOnTheNewsTab() throws Exception {
        start();
        // News are fetched and stored in the database asynchronously; the two stored items become
        // the number on the third tab's badge.
        StandInNetwork.await(() -> MainActivity.dbManager.queryNews().getCount() == 2);
        assertEquals(2, MainActivity.tabLayout.getTabAt(2).getBadge().getNumber());
        assertTrue(MainActivity.tabLayout.getTabAt(2).getBadge().isVisible());
        // With the table emptied and a reply holding no news, the badge must be hidden.
        MainActivity.dbManager.database.delete("news", null, null);
        new NewsResponseListener(1).onResponse("{\"code\":200,\"news\":[]}");
        assertFalse(MainActivity.tabLayout.getTabAt(2).getBadge().isVisible());
    }

    @Test
    public void searchMasksInputAndOpensValidNumbers() {
        MainActivity a = start().get();
        EditText input = a.findViewById(R.id.am_searchInput);
        View clear = a.findViewById(R.id.am_footer_clear);
        assertEquals(View.GONE, clear.getVisibility());
        // Appended one character at a time so the mask's watcher runs after each keystroke, as
        // typing does.
        for (char c : "91612345678".toCharArray()) {
            input.append(String.valueOf(c));
        }
        // Only ten digits fit the mask: 9161234567 becomes (916) 123-45-67 and the eleventh digit,
        // 8, is dropped.
        assertEquals("(916) 123-45-67", input.getText().toString());
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Deleting the opening bracket leaves the rest as typed; the mask does not put it back.
        input.getText().delete(0, 1);
        assertEquals("916) 123-45-67", input.getText().toString());
        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        // A full +7 number is accepted: the search opens NumberActivity with digits only and
        // country RU.
        input.append("+79161234567");
        a.findViewById(R.id.am_searchBtn).performClick();
        Intent number = shadowOf(a).getNextStartedActivity();
        assertEquals(NumberActivity.class.getName(), number.getComponent().getClassName());
        assertEquals("79161234567", number.getStringExtra("number"));
        assertEquals("RU", number.getStringExtra("country"));

        clear.performClick();
        // Five digits are not a valid number, so no activity starts and the input error snackbar
        // appears instead.
        input.append("12345");
        a.findViewById(R.id.am_searchBtn).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        snackAction(a, R.string.am_error_phone_input);
    }

    @Test
    public void clipboardNumberIsOfferedOnce() {
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();
        ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
        // A phone number on the clipboard is offered in a dialog when the window gains focus.
        clipboard.setPrimaryClip(ClipData.newPlainText("n", "+7 916 123-45-67"));
        c.windowFocusChanged(true);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // Accepting opens the number with digits only, e.g. 79161234567 from +7 916 123-45-67.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("79161234567", shadowOf(a).getNextStartedActivity().getStringExtra("number"));
        // Focus again with the same clip builds no new dialog, so each number is offered once.
        c.windowFocusChanged(true);
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());

        // A different number is offered; declining dismisses the dialog and starts nothing.
        clipboard.setPrimaryClip(ClipData.newPlainText("n", "89167654321"));
        c.windowFocusChanged(true);
        d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Two digits are not a number, so no dialog is built.
        clipboard.setPrimaryClip(ClipData.newPlainText("n", "12"));
        c.windowFocusChanged(true);
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shareOffersTheStorePage() {
        MainActivity a = start().get();
        a.findViewById(R.id.am_btnShare).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT; its text is the share
        // message followed by the store page link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(a.getString(R.string.share_msg) + "https://play.google.com/store/apps/details?id=com.miravel.whocalled"));
    }

    @Test
    public void reviewPromptFromTheFifteenthLaunch() throws Exception {
        // At 13 this launch counts to 14 without a prompt; the next launch reaches 15 and shows
        // the review dialog.
        prefs.edit().putInt("lanch_count", 13).apply();
        start();
        assertEquals(14, prefs.getInt("lanch_count", 0));
        assertNull(ShadowDialog.getLatestDialog());
        start();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Closing the prompt resets lanch_count to 0.
        d.findViewById(R.id.rv_btn_close).performClick();
        assertFalse(d.isShowing());
        assertEquals(0, prefs.getInt("lanch_count", -1));

        // 14 again so the next launch reaches 15 and shows the prompt, this time to press OK.
        prefs.edit().putInt("lanch_count", 14).apply();
        MainActivity a = start().get();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.rv_btn_ok).performClick();
        assertFalse(d.isShowing());
        // the reset is saved at once, whether or not the review flow completes
        SharedPreferences.Editor e = prefs.edit();
        // A listener built directly with its own editor, to check what OK stores apart from the
        // dialog.
        ReviewClickListener ok = new ReviewClickListener(a, e, d);
        // 15 is written after that editor was made; onClick must still leave 0 stored.
        prefs.edit().putInt("lanch_count", 15).apply();
        ok.onClick(null);
        assertEquals(0, prefs.getInt("lanch_count", -1));
        // FakeReviewManager completes the review flow without the store; the completion handler
        // then stores review as true.
        FakeReviewManager play = new FakeReviewManager(a);
        new ReviewRequestListener(ok, play, e).onComplete(play.requestReviewFlow());
        idle();
        assertTrue(prefs.getBoolean("review", false));
        // With review stored, a launch neither counts nor prompts: the counter stays 0 and no new
        // dialog appears.
        start();
        assertEquals(0, prefs.getInt("lanch_count", -1));
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateFlowStartsWhenImmediateUpdateIsAllowed() {
        MainActivity a = start().get();
        // the real Play client fails here: the screen stays as it is
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Swapped into the activity after launch so update availability and the flow it starts can
        // be controlled.
        FakeAppUpdateManager play = new FakeAppUpdateManager(a);
        a.appUpdateManager = play;
        // Allowed type 0 is AppUpdateType.FLEXIBLE, so nothing may start; type 1 below is
        // IMMEDIATE, which must start the immediate flow.
        play.setUpdateAvailable(33, 0);
        new AppUpdateSuccessListener(a).onSuccess(play.getAppUpdateInfo().getResult());
        assertFalse(play.isImmediateFlowVisible() || play.isConfirmationDialogVisible());
        play.setUpdateAvailable(33, 1);
        new AppUpdateSuccessListener(a).onSuccess(play.getAppUpdateInfo().getResult());
        assertTrue(play.isImmediateFlowVisible());
    }

    @Test
    public void startAdFollowsGateAndInterval() {
        // startMask 3 enables the start ad here; interval type 2 counts launches with a step of 2,
        // and by_time 60 with a fresh install_time keeps the ad gate closed.
        prefs.edit().putInt("startMask", 3).putBoolean("startApp", true).putString("startId", "start-unit")
                .putInt("startIntervalType", 2).putInt("startInterval", 2).putInt("by_time", 60)
                .putLong("install_time", System.currentTimeMillis()).apply();
        start();
        // The gate is closed, so the launch counter lastStartAppRun does not advance.
        assertEquals(0, prefs.getInt("lastStartAppRun", 0));
        // Opening the gate: the first launch counts 1 with no ad, the second reaches 2, shows the
        // ad and resets the count to 0.
        prefs.edit().putLong("install_time", 0).apply();
        start();
        assertEquals(1, prefs.getInt("lastStartAppRun", 0));
        assertTrue(AppOpenAd.shown.isEmpty());
        start();
        assertEquals(0, prefs.getInt("lastStartAppRun", -1));
        assertEquals("[start-unit]", AppOpenAd.shown.toString());

        // Interval type 1 counts seconds: the last ad was 120 seconds ago, past the 60 second
        // step, so the next launch shows a second ad.
        prefs.edit().putInt("startIntervalType", 1).putInt("startInterval", 60)
                .putInt("lastStartAppTime", (int) (System.currentTimeMillis() / 1000) - 120).apply();
        start();
        assertEquals(2, AppOpenAd.shown.size());
        start();
        // startMask 2 leaves this screen without a start ad even with lastStartAppTime at 0, so
        // the count stays 2.
        prefs.edit().putInt("startMask", 2).putInt("lastStartAppTime", 0).apply();
        start();
        assertEquals(2, AppOpenAd.shown.size());
    }
}
