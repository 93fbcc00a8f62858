/*
 * Serves two unrelated callbacks, and the three Object fields mean different things in each. As a
 * Play Tasks OnCompleteListener built by ReviewClickListener, they hold that listener, a
 * ReviewManager and a preferences editor, and a successful review request launches the review
 * flow. As an SQLiteEventStore.Function, they hold the store, a map from log source to
 * dropped-event lists and a ClientMetrics builder, and apply turns a cursor into a ClientMetrics
 * snapshot. Each method casts the fields to its own role's types.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import listeners.TaskCompleteListener;
import logging.Logging;
import metrics.ClientMetrics;
import metrics.GlobalMetrics;
import metrics.LogEventDropped;
import metrics.LogSourceMetrics;
import metrics.StorageMetrics;
import metrics.TimeWindow;
import persistence.EventStoreConfig;
import persistence.SQLiteEventStore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ReviewRequestListener implements OnCompleteListener, SQLiteEventStore.Function {
    /**
     * Typed as Object so one instance can carry either role's values; each method casts them on
     * entry.
     */
    public final Object store;
    public final Object eventMap;
    public final Object output;

    public ReviewRequestListener(Object store, Object eventMap, Object output) {
        this.store = store;
        this.eventMap = eventMap;
        this.output = output;
    }

    @Override // SQLiteEventStore.Function
    public final Object apply(Object obj) {
        SQLiteEventStore store = (SQLiteEventStore) this.store;
        Map eventMap = (Map) this.eventMap;
        ClientMetrics.Builder builder = (ClientMetrics.Builder) this.output;
        Cursor cursor = (Cursor) obj;
        // getClass throws a NullPointerException here if the store is null, before the cursor is
        // read.
        store.getClass();
        // Each row is read as source name, reason code and dropped count. Codes 1 to 6 map to
        // named reasons, 0 stays unknown, and any other value is logged and kept as unknown, e.g.
        // 7 becomes REASON_UNKNOWN.
        while (cursor.moveToNext()) {
            String string = cursor.getString(0);
            int reasonCode = cursor.getInt(1);
            LogEventDropped.Reason reason = LogEventDropped.Reason.REASON_UNKNOWN;
            if (reasonCode != 0) {
                if (reasonCode == 1) {
                    reason = LogEventDropped.Reason.MESSAGE_TOO_OLD;
                } else if (reasonCode == 2) {
                    reason = LogEventDropped.Reason.CACHE_FULL;
                } else if (reasonCode == 3) {
                    reason = LogEventDropped.Reason.PAYLOAD_TOO_BIG;
                } else if (reasonCode == 4) {
                    reason = LogEventDropped.Reason.MAX_RETRIES_REACHED;
                } else if (reasonCode == 5) {
                    reason = LogEventDropped.Reason.INVALID_PAYLOD;
                } else if (reasonCode == 6) {
                    reason = LogEventDropped.Reason.SERVER_ERROR;
                } else {
                    Logging.log("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", reasonCode);
                }
            }
            long count = cursor.getLong(2);
            // Rows for the same source accumulate in one list, so two rows for "a" yield one entry
            // with two LogEventDropped items.
            if (!eventMap.containsKey(string)) {
                eventMap.put(string, new ArrayList());
            }
            ((List) eventMap.get(string)).add(new LogEventDropped(count, reason));
        }
        for (Map.Entry entry : (Set<Map.Entry>) eventMap.entrySet()) {
            int defaultCount = LogSourceMetrics.DEFAULT_COUNT;
            new ArrayList<>();
            // One LogSourceMetrics per map key, wrapping an unmodifiable view of its list; order
            // follows the map's iteration order.
            builder.logSourceMetrics.add(new LogSourceMetrics((String) entry.getKey(), Collections.unmodifiableList((List) entry.getValue())));
        }
        long now = store.clock.getTime();
        SQLiteDatabase db = store.getDb();
        // The last upload time is read inside a transaction, and the window runs from it to the
        // clock time taken just before.
        db.beginTransaction();
        TimeWindow window;
        try {
            Cursor uploadCursor = db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
            try {
                uploadCursor.moveToNext();
                long lastUpload = uploadCursor.getLong(0);
                window = new TimeWindow(lastUpload, now);
            } finally {
                uploadCursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        builder.window = window;
        long simpleQueryForLong = store.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong();
        long simpleQueryForLong2 = store.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong();
        long maxStorageSizeInBytes = EventStoreConfig.DEFAULT.maxStorageSizeInBytes;
        // Used storage is page size times page count, e.g. 4096 × 250 = 1,024,000 bytes, reported
        // against the default maximum.
        builder.globalMetrics = new GlobalMetrics(new StorageMetrics(simpleQueryForLong2 * simpleQueryForLong, maxStorageSizeInBytes));
        builder.appNamespace = store.namespaceProvider.get();
        return new ClientMetrics(builder.window, Collections.unmodifiableList(builder.logSourceMetrics), builder.globalMetrics, builder.appNamespace);
    }

    @Override // OnCompleteListener
    public final void onComplete(Task task) {
        ReviewClickListener listener = (ReviewClickListener) this.store;
        ReviewManager manager = (ReviewManager) this.eventMap;
        SharedPreferences.Editor editor = (SharedPreferences.Editor) this.output;
        listener.getClass();
        if (task.isSuccessful()) {
            // The flow is launched on the activity's thisActivity, and TaskCompleteListener
            // receives the editor when it finishes. When the request fails, nothing is launched.
            Task flow = manager.launchReviewFlow(listener.activity.thisActivity, (ReviewInfo) task.getResult());
            flow.addOnCompleteListener(new TaskCompleteListener(1, editor));
            flow.addOnSuccessListener(new VoidSuccessListener());
        }
    }
}
