/*
 * Call-screening service that decides how each call is handled, based on the "config" shared
 * preferences. onScreenCall is the entry point: it stores the call details and itself in fields,
 * then picks a mode from "antiSpamState" and "typeblock". Depending on the mode, it allows the
 * call, rejects it, or queues a Volley ServiceRequest to a remote spam check whose reply goes to a
 * CallScreeningCallback. showCallerDialog builds a lock-screen overlay card from a JSON "info"
 * object. showSpamNotification posts a tappable notification that opens NumberActivity for the
 * number, or MainActivity if the number cannot be parsed.
 */
package com.miravel.whocalled;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callhistory.RequestSigner;
import app.handlers.CallScreeningCallback;
import app.handlers.ServiceRequest;

import com.elyeproj.loaderviewlibrary.LoaderTextView;

import io.appmetrica.analytics.AppMetrica;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import listeners.RequestErrorListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

import androidx.core.content.ContextCompat;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class CallService extends CallScreeningService {
    /**
     * Overwritten on every onScreenCall, so it always holds the most recently screened call.
     */
    public Call.Details callDetails;
    /**
     * Set to this in onScreenCall; the "more" click handler in showCallerDialog uses it as the
     * Context for its Intent.
     */
    public CallService service;
    /**
     * Channel id used by showSpamNotification; creating a channel again with the same id updates
     * it instead of adding a second one.
     */
    public final String channelId = "CURRENT_LOCK_SPAM";

    /**
     * Returns silently without the overlay permission or when showCallID is false. Any exception
     * while reading the JSON or building the window is caught. In that case the error event, with
     * its message, is reported instead of the success event, and no dialog is shown.
     */
    public void showCallerDialog(JSONObject json) {
        SharedPreferences prefs = getSharedPreferences("config",MODE_PRIVATE);
        if (!Settings.canDrawOverlays(this)) {
            return;
        }
        // Stores the default true on first use so the setting exists in prefs; the read below uses
        // the same default.
        if (!prefs.contains("showCallID")){
            prefs.edit().putBoolean("showCallID",true).apply();
        }
        if (!prefs.getBoolean("showCallID",true)) {
            return;
        }
        String event;
        try {
            // Digits only, for the "more" handler's parsing and Long extra; for example
            // "+79001234567" becomes "79001234567".
            String number = json.getJSONObject("info").getString("number").replace("+", "");
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.callerid);

            String dateTime = "";
            try {
                // Weekday and time in the device locale, with the first letter capitalized, e.g.
                // "monday, 14:05" becomes "Monday, 14:05"; any failure, including an empty result,
                // leaves the text empty.
                dateTime = new SimpleDateFormat("EEEE, HH:mm", Locale.getDefault()).format(new Date());
                dateTime = (dateTime.substring(0,1).toUpperCase()+dateTime.substring(1,dateTime.length()));
            } catch (Exception ignored) {
            }
            ((TextView) dialog.findViewById(R.id.ci_datetime)).setText(dateTime);

            Window window = dialog.getWindow();
            // TYPE_APPLICATION_OVERLAY lets a dialog owned by a service draw over other apps,
            // which is why the overlay permission is checked first.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            // Lets the card appear over the lock screen, wake the screen and keep it on while
            // visible.
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;

            window.setAttributes(wlp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ((TextView) dialog.findViewById(R.id.ci_number)).setText(json.getJSONObject("info").getString("number"));

            // The name row is made visible only when info contains a name key.
            if (json.getJSONObject("info").has("name")) {
                ((TextView) dialog.findViewById(R.id.ci_name)).setVisibility(LinearLayout.VISIBLE);
                ((TextView) dialog.findViewById(R.id.ci_name)).setText(json.getJSONObject("info").getString("name"));
            }
            // getString throws when description is absent, which aborts the dialog through the
            // outer catch; an empty description leaves the status block as laid out.
            if (!json.getJSONObject("info").getString("description").isEmpty()) {
                ((LinearLayout) dialog.findViewById(R.id.ci_status)).setVisibility(LinearLayout.VISIBLE);
                ((TextView) dialog.findViewById(R.id.ci_description)).setText(json.getJSONObject("info").getString("description"));

                // Level 2 gives a red status block with white text, level 1 a light green one; any
                // other level keeps the layout colours.
                switch (json.getJSONObject("info").getInt("level")) {
                    case 2:
                        ((LinearLayout) dialog.findViewById(R.id.ci_status)).setBackgroundColor(getColor(R.color.red));
                        ((TextView) dialog.findViewById(R.id.ci_description)).setTextColor(getColor(R.color.white));
                        break;
                    case 1:
                        ((LinearLayout) dialog.findViewById(R.id.ci_status)).setBackgroundColor(getColor(R.color.green_ligth));
                        break;
                }
            }

            ((LoaderTextView) dialog.findViewById(R.id.ci_location)).setText(json.getJSONObject("info").getString("region"));
            ((LoaderTextView) dialog.findViewById(R.id.ci_operator)).setText(json.getJSONObject("info").getString("operator"));

            dialog.findViewById(R.id.ci_close).setOnClickListener (new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    AppMetrica.reportEvent("Окно - закрыть");
                }
            });

            // Parsing uses the "+" + digits form with no default region, so the digits must
            // include the country code. A parse failure or a non-numeric number falls back to
            // opening MainActivity.
            dialog.findViewById(R.id.ci_more).setOnClickListener (new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent;
                    try {
                        intent = new Intent(service, NumberActivity.class);
                        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
                        Phonenumber.PhoneNumber phone = util.parse(number, "RU");
                        if (util.isValidNumber(phone) && util.getRegionCodeForNumber(phone).contains("RU")) {
                            intent.putExtra("number", Long.valueOf(number));
                        } else intent.putExtra("number",  Long.valueOf(number));
                        intent.putExtra("country",
                                util.getRegionCodeForNumber(util.parse("+" + number, "")));
                    } catch (Exception e) {
                        intent = new Intent(service, MainActivity.class);
                    }
                    // NEW_TASK is needed because the activity is started from a service context
                    // rather than an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    AppMetrica.reportEvent("Окно - подробнее");
                    dialog.dismiss();
                }
            });

            dialog.show();
            // Assigned only after show() returns, so any earlier exception leads to the error
            // event instead.
            event = "Окно - ок";
        } catch (Exception e) {
            event = "Окно - ошибка "+e.getMessage();
        }
        // Wrapped so an analytics failure cannot propagate out of this method.
        try {
            AppMetrica.reportEvent(event);
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates or updates the high-importance channel, then builds an auto-cancelling notification.
     * Tapping it opens NumberActivity for number, or MainActivity when number cannot be parsed.
     * disallowCall only chooses the icon: a disconnected-call icon for blocked calls, an
     * incoming-call icon otherwise.
     */
    public void showSpamNotification(String title, String text, String number, boolean disallowCall) {
        CharSequence name = getString(R.string.channel_name);
        String description = getString(R.string.channel_discription);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        // VISIBILITY_SECRET keeps notifications from this channel off a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.setDescription(description);

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);

        Intent intent;
        try {
            intent = new Intent(this, NumberActivity.class);
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phone = util.parse(number, "RU");
            if (util.isValidNumber(phone) && util.getRegionCodeForNumber(phone).contains("RU")) {
                intent.putExtra("number", Long.valueOf(number));
            } else intent.putExtra("number",  Long.valueOf(number));
            // The region comes from "+" plus the digits parsed with no default region; for example
            // "79001234567" is parsed as "+79001234567".
            intent.putExtra("country",
                    util.getRegionCodeForNumber(util.parse("+" + number, "")));
        } catch (Exception e) {
            intent = new Intent(this, MainActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // The current time as request code gives each notification its own PendingIntent. With a
        // fixed code, FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications,
        // since extras do not make PendingIntents distinct.
        pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        builder.setSmallIcon(disallowCall ? R.drawable.ic_call_disconnected_48 : R.drawable.ic_call_in_48);
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Without POST_NOTIFICATIONS the channel still exists, but nothing is posted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A time-based id means a new notification does not replace earlier ones, unless two
        // arrive in the same millisecond.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /**
     * In mode 1 this method gives no response itself; it only queues the remote request. Every
     * other path calls respondToCall before returning.
     */
    @Override
    public void onScreenCall(Call.Details callDetails) {
        this.callDetails = callDetails;
        service = this;

        // Reduces the handle to bare digits by removing "+2#", plus signs, spaces and hyphens,
        // e.g. "+7 900-123-45-67" becomes "79001234567"; a call without a handle gets an empty
        // number.
        String number = callDetails.getHandle() == null ? "" : callDetails.getHandle().getSchemeSpecificPart().replace("+2#", "").replace("+", "").replace(" ", "").replace("-", "");
        SharedPreferences prefs = getSharedPreferences("config",MODE_PRIVATE);
        // Mode values: 0 allows and notifies, 1 (the default) runs the remote check, 2 rejects
        // every incoming call, and any other value allows silently.
        int typeBlock = prefs.getInt("typeblock", 1);
        // With anti-spam off, which is the default, every call is allowed with no notification.
        if (!prefs.getBoolean("antiSpamState", false)) {
            respondToCall(callDetails, new CallResponse.Builder().build());
            return;
        }
        if (callDetails.getCallDirection() == Call.Details.DIRECTION_INCOMING) {
            if (typeBlock == 0) {
                respondToCall(callDetails, new CallResponse.Builder().build());
                // Lets the call through and notifies with the incoming-call icon.
                showSpamNotification(getString(R.string.spam_block_notification_title_disabled, "+" + number), getString(R.string.spam_block_notification_text_disabled), number, false);
            } else if (typeBlock == 1) {
                try {
                    RequestQueue requestQueue = Volley.newRequestQueue(this);
                    // The host is decoded here through two Base64 passes over the stored value.
                    // Any failure in this block is swallowed by the catch below. The call then
                    // receives no response from this method.
                    String prefix = RequestSigner.intArrayToString(RequestSigner.encodedExtra);
                    String host = new String(Base64.getDecoder().decode(new String(Base64.getDecoder().decode(prefix))));

                    // The string passed to signWithKey is "checkSpam", then the host, then the
                    // number. Its result forms the base of the request URL, to which a fixed
                    // parameter and the overlay state are appended.
                    String url = "checkSpam" + host + number;
                    String signature = RequestSigner.signWithKey(url, RequestSigner.encodedAlternate);
                    String requestUrl = signature + "&to=JKh7tyO7kjBjhy=";
                    String requestVerify = "";
                    try {
                        // Adds ov=true or ov=false for the overlay permission; left empty if the
                        // check throws.
                        requestVerify = "&ov=" + Settings.canDrawOverlays(this);
                    } catch (Exception e) {
                    }
                    ServiceRequest stringRequest = new ServiceRequest(
                            this,
                            requestUrl + requestVerify,
                            new CallScreeningCallback(this, number),
                            new RequestErrorListener(0));
                    // 10 second timeout per attempt, with Volley's default retry count and backoff
                    // multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(stringRequest);
                } catch (Exception e){
                }
            } else if (typeBlock == 2) {
                // Rejects and disallows the call but keeps it in the call log, then notifies with
                // the disconnected icon.
                respondToCall(callDetails, new CallResponse.Builder().setRejectCall(true).setSkipCallLog(false).setDisallowCall(true).build());
                showSpamNotification(getString(R.string.spam_block_notification_title, "+" + number), getString(R.string.spam_block_notification_text_all), number, true);
            } else {
                respondToCall(callDetails, new CallResponse.Builder().build());
            }
        } else {
            // Calls that are not incoming are always allowed unchanged.
            respondToCall(callDetails, new CallResponse.Builder().build());
        }

    }
}
