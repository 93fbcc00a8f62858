/*
 * Checks handler classes whose step depends on what they wrap: one PolicyCallback, AppCallback or
 * CallScreeningCallback type runs a store, worker, messaging or library step according to its
 * target and int argument. Each test feeds a MatrixCursor, a finished Task or a shadowed system
 * service, then checks the target. The first test builds ClientMetrics from dropped-event rows, a
 * window and storage sizes.
 */
package app.handlers;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.monetization.ads.exo.offline.e_2;

import io.appmetrica.analytics.impl.d2_2;
import io.appmetrica.analytics.location.impl.r_2;
import logging.EventLog;
import logging.Logging;
import messaging.RequestCache;
import messaging.ServiceConnector;
import metrics.ClientMetrics;
import metrics.LogEventDropped.Reason;
import persistence.*;
import scheduling.UploadWorker;
import stream.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MergedRolesTest {
    @Test
    public void reviewRequestListenerBuildsClientMetricsFromDroppedRows() {
        // A null path gives an in-memory database. It holds only the table that the window start,
        // 1000, is read from.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER)");
        db.execSQL("INSERT INTO global_log_event_state VALUES (1000)");
        // The clock supplies 5000 and the namespace supplier "ns". These become the window end and
        // appNamespace.
        SQLiteEventStore store = new SQLiteEventStore(db, () -> 5000L, () -> "ns");
        MatrixCursor rows = new MatrixCursor(new String[] {"source", "reason", "count"});
        // Source "a" gets reason codes 0 to 7 with counts 10 to 17, and source "b" gets code 2.
        // Rows are grouped by source in order, giving two source entries.
        for (int code = 0; code < 8; code++) rows.addRow(new Object[] {"a", code, 10 + code});
        rows.addRow(new Object[] {"b", 2, 1});
        Logging.lastMessage = null;
        ClientMetrics m = (ClientMetrics) new ReviewRequestListener(store, new LinkedHashMap<>(), new ClientMetrics.Builder()).apply(rows);
        assertEquals(2, m.logSourceMetrics.size());
        assertEquals("a", m.logSourceMetrics.get(0).logSource);
        List<Object> reasons = new ArrayList<>();
        m.logSourceMetrics.get(0).logEventDropped.forEach(d -> reasons.add(d.reason + "" + d.count));
        // Codes 0 to 6 map to named reasons. Code 7 matches none, falls back to REASON_UNKNOWN and
        // logs the "is not valid" message checked below.
        assertEquals(asList("REASON_UNKNOWN10", "MESSAGE_TOO_OLD11", "CACHE_FULL12", "PAYLOAD_TOO_BIG13",
                "MAX_RETRIES_REACHED14", "INVALID_PAYLOD15", "SERVER_ERROR16", "REASON_UNKNOWN17"), reasons);
        assertEquals(Reason.CACHE_FULL, m.logSourceMetrics.get(1).logEventDropped.get(0).reason);
        assertTrue(Logging.lastMessage.contains("is not valid"));
        assertEquals(1000, m.window.startMs);
        assertEquals(5000, m.window.endMs);
        // The expected current size is page_size times page_count of the same database. The
        // maximum is a fixed 10 MiB.
        long size = db.compileStatement("PRAGMA page_size").simpleQueryForLong() * db.compileStatement("PRAGMA page_count").simpleQueryForLong();
        assertEquals(size, m.globalMetrics.storageMetrics.currentCacheSizeBytes);
        assertEquals(10 * 1024 * 1024, m.globalMetrics.storageMetrics.maxCacheSizeBytes);
        assertEquals("ns", m.appNamespace);
    }

    @Test
    public void storeAndWorkerRolesRunTheirStep() {
        EventStore events = new EventStore(), metrics = new EventStore();
        MatrixCursor old = new MatrixCursor(new String[] {"count", "source"});
        old.addRow(new Object[] {5, "a"});
        old.addRow(new Object[] {2, "b"});
        // With 2 and an EventStore, each row becomes a MESSAGE_TOO_OLD drop with its count read as
        // a long, and apply returns null.
        assertNull(new PolicyCallback(2, metrics).apply(old));
        assertArrayEquals(new Object[] {"a", EventLog.Reason.MESSAGE_TOO_OLD, 5L}, metrics.dropped.get(0));
        assertArrayEquals(new Object[] {"b", EventLog.Reason.MESSAGE_TOO_OLD, 2L}, metrics.dropped.get(1));

        UploadWorker worker = new UploadWorker(events, metrics);
        // With 0 and the worker, the step empties the metrics store's dropped entries recorded
        // above.
        new PolicyCallback(0, worker).execute();
        assertTrue(metrics.dropped.isEmpty());
        List<String> sent = asList("e1", "e2");
        // Wrapping the worker and a list hands that list to the events store as processed.
        new CallScreeningCallback(worker, sent).execute();
        assertEquals(sent, events.processed);
        // Wrapping a StoreAction, execute returns whatever the action returns.
        assertEquals("done", new AppCallback(0, (StoreAction) () -> "done").execute());
    }

    @Test
    public void messagingAndLibraryRolesHandOnToTheirTargets() throws Exception {
        RequestCache cache = new RequestCache();
        Task<String> task = Tasks.forResult("token");
        cache.requests.put("k", task);
        cache.requests.put("j", task);
        // then returns the same task and removes only key "k" from the cache, leaving "j".
        assertSame(task, new CallScreeningCallback(cache, "k").then(task));
        assertEquals("[j]", cache.requests.keySet().toString());

        ServiceConnector.PendingCall call = new ServiceConnector.PendingCall();
        // Even a failed task completes the pending call's future normally, not exceptionally.
        new PolicyCallback(0, call).onComplete(Tasks.forException(new Exception()));
        assertTrue(call.result.isDone() && !call.result.isCompletedExceptionally());

        Buffer buffer = new Buffer();
        buffer.write(new byte[5]);
        // size is passed through to the wrapped buffer, which holds 5 bytes.
        assertEquals(5, new AppCallback(0, buffer).size());
        e_2 progress = new e_2();
        new AppCallback(0, progress).a(1, 2, 3);
        assertEquals("123", "" + progress.first + progress.second + progress.third);

        Context context = RuntimeEnvironment.getApplication();
        UsageStatsManager usage = context.getSystemService(UsageStatsManager.class);
        shadowOf(usage).setCurrentAppStandbyBucket(UsageStatsManager.STANDBY_BUCKET_RARE);
        // With 8, apply returns the standby bucket from the UsageStatsManager it is given.
        assertEquals(UsageStatsManager.STANDBY_BUCKET_RARE, new AppCallback(8, new d2_2()).apply(usage));
        LocationManager location = context.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // GPS is disabled, so the two lists differ. AppCallback's apply returns every provider,
        // while PolicyCallback's returns only the enabled ones.
        assertEquals(location.getAllProviders(), new AppCallback(0, new r_2()).apply(location));
        assertEquals(location.getProviders(true), new PolicyCallback(0, new r_2()).apply(location));
    }
}
