/*
 * Serves several callback roles for one stored target, with each method casting it to the type its
 * role needs. The type code is read only in apply. onResponse saves the server's settings into
 * preferences, then unlocks the policy screen. onComplete finishes a pending service call, and
 * execute resets worker metrics.
 */
package app.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.util.Log;
import android.view.View;

import com.miravel.whocalled.PolicyActivity;

import functions.Callback;
import logging.EventLog;
import messaging.ServiceConnector;
import com.android.volley.Response;
import persistence.EventStore;
import registry.Lookup;
import scheduling.UploadWorker;
import stream.Reader;
import stream.Writer;
import sync.SyncGuard;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PolicyCallback implements Response.Listener, SyncGuard.CriticalSection, EventStore.CursorFunction, Callback, OnCompleteListener, Lookup.Provider, Reader.Factory, Writer.Factory, FunctionWithThrowable {
    public final Object target;
    public final int type;

    public PolicyCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.type) {
            // Type 2 walks the cursor from its current position and records each row as dropped
            // for being too old, with column 0 read as an int and column 1 as a string. Every
            // other type takes the location branch.
            case 2:
                EventStore eventStore = (EventStore) this.target;
                Cursor cursor = (Cursor) obj;
                while (cursor.moveToNext()) {
                    eventStore.recordDropped(cursor.getInt(0), EventLog.Reason.MESSAGE_TOO_OLD, cursor.getString(1));
                }
                return null;
            default:
                return io.appmetrica.analytics.location.impl.r_2.b((io.appmetrica.analytics.location.impl.r_2) this.target, (LocationManager) obj);
        }
    }

    /**
     * Resets the worker's metrics and returns null as the critical section's value.
     */
    @Override
    public final Object execute() {
        ((UploadWorker) this.target).metrics.reset();
        return null;
    }

    @Override
    public final void onResponse(Object obj) {
        PolicyActivity policyActivity = (PolicyActivity) this.target;
        JSONObject response = (JSONObject) obj;
        // Settings go to the private "config" preferences file.
        SharedPreferences.Editor editor = policyActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        try {
            // fails fast when the reply carries no type
            response.getInt("type");
            // Each put is applied on its own, so a missing or wrongly typed key stops the rest
            // while earlier values stay saved. Example: without by_time, the values c_request,
            // pause and c_check are written and no config entry is.
            editor.putBoolean("c_request", response.getBoolean("c_request")).apply();
            editor.putInt("pause", response.getInt("pause")).apply();
            editor.putInt("c_check", response.getInt("c_check")).apply();
            editor.putInt("by_time", response.getInt("by_time")).apply();
            // This and every later entry come from the nested config object, which is looked up
            // again for each key.
            editor.putInt("updateToken", response.getJSONObject("config").getInt("updateToken")).apply();
            editor.putBoolean("startApp", response.getJSONObject("config").getBoolean("startApp")).apply();
            editor.putInt("startMask", response.getJSONObject("config").getInt("startMask")).apply();
            editor.putString("startId", response.getJSONObject("config").getString("startId")).apply();
            editor.putInt("startIntervalType", response.getJSONObject("config").getInt("startIntervalType")).apply();
            editor.putInt("startInterval", response.getJSONObject("config").getInt("startInterval")).apply();
            editor.putBoolean("pageApp", response.getJSONObject("config").getBoolean("pageApp")).apply();
            editor.putString("pageId", response.getJSONObject("config").getString("pageId")).apply();
            editor.putInt("pageInterval", response.getJSONObject("config").getInt("pageInterval")).apply();
            editor.putInt("pageIntervalType", response.getJSONObject("config").getInt("pageIntervalType")).apply();
        } catch (JSONException e) {
            Log.i("%%%err start>", e.getMessage());
        }
        // Reached after success or a JSON error alike, so the continue button is enabled and the
        // progress bar hidden even when the settings are only partly saved.
        policyActivity.continueButton.setEnabled(true);
        policyActivity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onComplete(Task task) {
        ServiceConnector.PendingCall call = (ServiceConnector.PendingCall) this.target;
        // The pending call is completed with null whether the task succeeded or failed.
        call.result.complete(null);
    }
}
