/*
 * Serves three roles, chosen by what the two stored objects are: a task continuation that drops a
 * finished request from a cache, a critical section that hands events to an upload worker's store,
 * and a network listener that screens an incoming call from a JSON reply.
 */
package app.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.telecom.CallScreeningService;

import com.miravel.whocalled.CallService;
import com.miravel.whocalled.R;

import messaging.RequestCache;
import com.android.volley.Response;
import scheduling.UploadWorker;
import sync.SyncGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public final class CallScreeningCallback implements Response.Listener, SyncGuard.CriticalSection, Continuation {
    public final Object target;
    public final Object argument;

    public CallScreeningCallback(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object then(Task task) {
        RequestCache cache = (RequestCache) this.target;
        String key = (String) this.argument;
        synchronized (cache) {
            // Removal happens under the cache lock, and the task is returned unchanged so chained
            // callers see the original outcome.
            cache.requests.remove(key);
        }
        return task;
    }

    @Override
    public final Object execute() {
        UploadWorker worker = (UploadWorker) this.target;
        Iterable events = (Iterable) this.argument;
        worker.store.processAll(events);
        return null;
    }

    @Override
    public final void onResponse(Object obj) {
        CallService callService = (CallService) this.target;
        String number = (String) this.argument;
        JSONObject response = (JSONObject) obj;
        CallScreeningService.CallResponse.Builder builder = new CallScreeningService.CallResponse.Builder();
        try {
            // Only code 200 changes the response; any other code lets the call through with no
            // notification.
            if (response.getInt("code") == 200) {
                SharedPreferences sharedPreferences = callService.getSharedPreferences("config", Context.MODE_PRIVATE);
                if (response.getJSONObject("info").getInt("level") == 2) {
                    // Blocking is on when the preference was never written. Example: code 200,
                    // level 2 and no blockspam entry give a notification and a rejected,
                    // disallowed call that is still logged.
                    if (sharedPreferences.getBoolean("blockspam", true)) {
                        callService.showSpamNotification(callService.getString(R.string.spam_block_notification_title, "+" + number), callService.getString(R.string.spam_block_notification_text, response.getJSONObject("info").getString("description")), number, true);
                        builder.setRejectCall(true);
                        builder.setDisallowCall(true);
                        builder.setSkipCallLog(false);
                    }
                } else {
                    // Any level other than 2 shows an informational notification and the caller
                    // dialog, without blocking.
                    callService.showSpamNotification(callService.getString(R.string.number_notification_title, "+" + number), callService.getString(R.string.number_notification_text), number, false);
                    callService.showCallerDialog(response);
                }
            }
        } catch (Exception e) {
            // an unreadable reply lets the call through
        }
        // Reached on every path, including after a caught exception, so the call always gets a
        // response.
        callService.respondToCall(callService.callDetails, builder.build());
    }
}
