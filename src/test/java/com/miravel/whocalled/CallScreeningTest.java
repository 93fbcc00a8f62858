/*
 * Screens calls through CallService.onScreenCall with Robolectric call details, then checks the
 * response given to the system, the notifications posted, the lookup request and the caller
 * dialog. Behaviour follows the "config" preferences antiSpamState, typeblock, blockspam and
 * showCallID. screen() returns as soon as onScreenCall returns. screened() also waits until the
 * service has responded, because in the lookup mode the response comes only after the server
 * replies. asked collects the request headers the server saw.
 */
package com.miravel.whocalled;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.telecom.Call.Details.DIRECTION_INCOMING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.CallScreeningService.CallResponse;
import android.view.View;
import android.widget.TextView;

import app.callhistory.RequestSigner;
import app.handlers.CallScreeningCallback;
import com.android.volley.VolleyError;
import headers.RequestHeader;
import host.StandInNetwork;
import listeners.RequestErrorListener;
import server.ApiServer;

import org.json.JSONObject;
import com.sun.net.httpserver.Headers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallScreeningTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("config", 0);
    NotificationManager nm = app.getSystemService(NotificationManager.class);
    /**
     * The list is shared across tests, so setUp clears it.
     */
    List<Headers> asked = StandInNetwork.requests;

    @Before
    public void setUp() throws Exception {
        StandInNetwork.install();
        asked.clear();
    }

    CallService screen(String handle, int direction) {
        CallService service = Robolectric.buildService(CallService.class).create().get();
        // A null handle gives details with no number; any other handle becomes a tel Uri of the
        // raw text, spaces and dashes included.
        service.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(handle == null ? null : Uri.fromParts("tel", handle, null)).setCallDirection(direction).build());
        return service;
    }

    CallService screened(String handle) throws Exception {
        CallService service = screen(handle, DIRECTION_INCOMING);
        // The response is given only after the HTTP lookup returns, so this polls until
        // respondToCall has been called.
        StandInNetwork.await(() -> answer(service) != null);
        return service;
    }

    static CallResponse answer(CallService service) {
        // Returns the last respondToCall response, or null while the service has not answered.
        return shadowOf(service).getLastRespondToCallInput().map(i -> i.getCallResponse()).orElse(null);
    }

    static void assertAllowed(CallService service) {
        CallResponse r = answer(service);
        assertFalse(r.getDisallowCall() || r.getRejectCall());
    }

    void assertRejected(CallService service, String number, String text) {
        CallResponse r = answer(service);
        // A blocked call is both disallowed and rejected but still written to the call log, and a
        // block notification with the disconnected icon is posted.
        assertTrue(r.getRejectCall() && r.getDisallowCall() && !r.getSkipCallLog());
        notified(R.string.spam_block_notification_title, number, text, R.drawable.ic_call_disconnected_48);
    }

    Intent notified(int title, String number, String text, int icon) {
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Only the newest notification is checked.
        Notification n = all.get(all.size() - 1);
        // The title is formatted with "+" followed by the number as given, or by the handle's
        // digits once separators are stripped.
        assertEquals(app.getString(title, "+" + number), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(icon, n.getSmallIcon().getResId());
        // Returns the intent the notification opens, so callers can check its target and extras.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    void on(int typeblock) {
        // Posting needs POST_NOTIFICATIONS. Without it, the channel is still created but nothing
        // is posted.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        prefs.edit().putBoolean("antiSpamState", true).putInt("typeblock", typeblock).commit();
    }

    @Test
    public void allowsAtOnceAntiSpamOffOutgoingOrOtherType() {
        // Calls are allowed at once, with no request and no notification, when anti-spam is off
        // (the default), there is no handle, the call is outgoing, or typeblock is outside 0 to 2.
        assertAllowed(screen("+7 912-345-67-89", DIRECTION_INCOMING));
        assertAllowed(screen(null, DIRECTION_INCOMING));
        prefs.edit().putBoolean("antiSpamState", true).commit();
        assertAllowed(screen("+7 912-345-67-89", Call.Details.DIRECTION_OUTGOING));
        prefs.edit().putInt("typeblock", 5).commit();
        assertAllowed(screen("+7 912-345-67-89", DIRECTION_INCOMING));
        assertEquals(0, shadowOf(nm).size());
        assertTrue(asked.isEmpty());
    }

    @Test
    public void typeblockZeroAllowsAndNotifies() {
        prefs.edit().putBoolean("antiSpamState", true).putInt("typeblock", 0).commit();
        assertAllowed(screen("+7 912-345-67-89", DIRECTION_INCOMING));
        // The channel exists even though nothing could be posted without the permission.
        assertNotNull(nm.getNotificationChannel("CURRENT_LOCK_SPAM"));
        assertEquals(0, shadowOf(nm).size());
        on(0);
        screen("+7 912-345-67-89", DIRECTION_INCOMING);
        Intent opens = notified(R.string.spam_block_notification_title_disabled, "79123456789",
                app.getString(R.string.spam_block_notification_text_disabled), R.drawable.ic_call_in_48);
        assertEquals(NumberActivity.class.getName(), opens.getComponent().getClassName());
        // The number extra is the handle's digits parsed as a long, with the plus, spaces and
        // dashes dropped.
        assertEquals(79123456789L, opens.getLongExtra("number", 0));
        nm.cancelAll();
        // A handle that is not a number still gets the notification, but it opens MainActivity
        // instead of NumberActivity.
        screen("anonymous", DIRECTION_INCOMING);
        assertEquals(MainActivity.class.getName(), notified(R.string.spam_block_notification_title_disabled, "anonymous",
                app.getString(R.string.spam_block_notification_text_disabled), R.drawable.ic_call_in_48).getComponent().getClassName());
    }

    @Test
    public void typeblockTwoRejectsEveryIncomingCall() {
        on(2);
        // typeblock 2 rejects at once, before any lookup, so screen() is enough and no wait is
        // needed.
        assertRejected(screen("+7 912-345-67-89", DIRECTION_INCOMING), "79123456789", app.getString(R.string.spam_block_notification_text_all));
    }

    @Test
    public void checkSpamRejectsLevelTwoWhileBlockspamIsOn() throws Exception {
        on(1);
        // With typeblock removed, a lookup is still made, so a missing typeblock behaves as 1.
        prefs.edit().remove("typeblock").commit();
        CallService service = screened("+7 916 123-45-67");
        // A level 2 reply with blockspam at its default rejects the call, and the notification
        // text includes the server's description.
        assertRejected(service, "79161234567", app.getString(R.string.spam_block_notification_text, "Мошенники: звонят от имени банка"));
        String url = asked.get(0).getFirst(ApiServer.ORIGINAL_URL);
        String alternate = RequestSigner.signWithKey("checkSpam", RequestSigner.encodedAlternate);
        // The URL begins with the signed alternate path up to and including "checkSpam", which is
        // 9 characters.
        assertTrue(url.startsWith(alternate.substring(0, alternate.indexOf("checkSpam") + 9)));
        // The ov parameter reports whether overlays can be drawn: false here, and true in the next
        // test.
        assertTrue(ApiServer.signed(url) && url.contains("79161234567") && url.endsWith("&ov=false"));
        // The "Request" header carries the value RequestHeader.create builds for this app.
        assertEquals(RequestHeader.create(app), asked.get(0).getFirst("Request"));

        nm.cancelAll();
        // With blockspam off, the call is allowed and no notification is posted.
        prefs.edit().putBoolean("blockspam", false).commit();
        assertAllowed(screened("79261112233"));
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void otherLevelsAllowWithNotificationAndOverlay() throws Exception {
        on(1);
        ShadowSettings.setCanDrawOverlays(true);
        // An allowed lookup posts the number notification. Because overlays are allowed, it also
        // shows the caller dialog and stores showCallID as true.
        assertAllowed(screened("+7 495 123-45-67"));
        assertTrue(asked.get(0).getFirst(ApiServer.ORIGINAL_URL).endsWith("&ov=true"));
        notified(R.string.number_notification_title, "74951234567", app.getString(R.string.number_notification_text), R.drawable.ic_call_in_48);
        assertTrue(prefs.getBoolean("showCallID", false));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String now = new SimpleDateFormat("EEEE, HH:mm").format(new Date());
        // The date line is the weekday and time in the default locale, with its first letter
        // capitalised.
        assertEquals(now.substring(0, 1).toUpperCase() + now.substring(1), text(d, R.id.ci_datetime));
        assertEquals("+74951234567", text(d, R.id.ci_number));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ci_name).getVisibility());
        assertEquals("Служба доставки Курьерская служба Москва Ростелеком", text(d, R.id.ci_name) + " " + text(d, R.id.ci_description)
                + " " + text(d, R.id.ci_location) + " " + text(d, R.id.ci_operator));
        // This reply's status bar is green; a level 2 reply turns it red further below.
        assertEquals(app.getColor(R.color.green_ligth), ((ColorDrawable) d.findViewById(R.id.ci_status).getBackground()).getColor());
        // "More" opens NumberActivity with the number as a long and dismisses the dialog.
        d.findViewById(R.id.ci_more).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(NumberActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(74951234567L, more.getLongExtra("number", 0));
        assertFalse(d.isShowing());

        // With showCallID off, or with overlays denied, no new dialog is shown, so the latest
        // dialog is still d.
        prefs.edit().putBoolean("showCallID", false).commit();
        assertAllowed(screened("79031234567"));
        assertSame(d, ShadowDialog.getLatestDialog());
        prefs.edit().putBoolean("showCallID", true).commit();
        ShadowSettings.setCanDrawOverlays(false);
        assertAllowed(screened("79031234567"));
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedRequestLeavesCallRingingOddRepliesAllow() throws Exception {
        on(1);
        ShadowSettings.setCanDrawOverlays(true);
        CallService service = screen("79031234567", DIRECTION_INCOMING);
        // The error listener does not respond, so the call is left ringing with no answer.
        new RequestErrorListener(0).onErrorResponse(new VolleyError());
        assertNull(answer(service));
        // A 404 code or a non-numeric code allows the call without a notification, and each reply
        // responds again with a new CallResponse.
        new CallScreeningCallback(service, "79031234567").onResponse(new JSONObject().put("code", 404));
        CallResponse first = answer(service);
        assertAllowed(service);
        new CallScreeningCallback(service, "79031234567").onResponse(new JSONObject().put("code", "x"));
        assertNotSame(first, answer(service));
        assertAllowed(service);
        assertEquals(0, shadowOf(nm).size());
        CallResponse second = answer(service);
        // The request started by screen() still completes later and replaces the answer.
        StandInNetwork.await(() -> answer(service) != second);

        // Calling showCallerDialog directly with level 2 info gives a red status, white
        // description text and a hidden name line.
        JSONObject spam = new JSONObject("{info:{number:'+x',description:'Спам',level:2,region:'',operator:''}}");
        service.showCallerDialog(spam);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(app.getColor(R.color.red), ((ColorDrawable) d.findViewById(R.id.ci_status).getBackground()).getColor());
        assertEquals(app.getColor(R.color.white), ((TextView) d.findViewById(R.id.ci_description)).getCurrentTextColor());
        assertEquals(View.GONE, d.findViewById(R.id.ci_name).getVisibility());
        // Close dismisses the dialog without starting any activity.
        d.findViewById(R.id.ci_close).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        service.showCallerDialog(spam);
        // "+x" is not a number, so "more" opens MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.ci_more).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
