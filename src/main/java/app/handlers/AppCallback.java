/*
 * Packs several unrelated callback roles into one class, so one instance can be passed wherever
 * any of its seven interfaces is expected. Each method casts the shared target to the type its own
 * role needs, so an instance works only for the roles that match the object it was built with. The
 * type code is read only in apply. The then method turns a topic name into a subscribe operation
 * and returns a task for it.
 */
package app.handlers;

import android.app.usage.UsageStatsManager;
import android.location.LocationManager;
import android.text.TextUtils;
import android.widget.ImageButton;

import com.miravel.whocalled.MainActivity;
import com.miravel.whocalled.R;
import com.google.android.material.snackbar.Snackbar;
import com.yandex.mobile.ads.impl.cl;

import messaging.OperationQueue;
import messaging.TopicOperation;
import messaging.TopicStore;
import messaging.TopicSubscriber;
import com.android.volley.Response;
import persistence.StoreAction;
import stream.Buffer;
import stream.Reader;
import stream.Writer;
import sync.SyncGuard;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.impl.B2;
import io.appmetrica.analytics.impl.d2_2;

import java.util.ArrayDeque;

public final class AppCallback implements Response.ErrorListener, SyncGuard.CriticalSection, SuccessContinuation, cl.a_2, Reader.Sizer, Writer.Sizer, FunctionWithThrowable {
    /**
     * Each method casts this object to its own expected type; a mismatched target fails with
     * ClassCastException when the method runs.
     */
    public final Object target;
    public final int type;

    public AppCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final int size() {
        return Buffer.sizeOf((Buffer) this.target);
    }

    @Override
    public final void a(long first, long second, long third) {
        com.monetization.ads.exo.offline.e_2.a((com.monetization.ads.exo.offline.e_2) this.target, first, second, third);
    }

    @Override
    public final Object apply(Object obj) {
        // Type 8 reads from a UsageStatsManager; every other code takes the LocationManager
        // branch, so type 3, for example, goes to default.
        switch (this.type) {
            case 8:
                return B2.c((d2_2) this.target, (UsageStatsManager) obj);
            default:
                return io.appmetrica.analytics.location.impl.r_2.a((io.appmetrica.analytics.location.impl.r_2) this.target, (LocationManager) obj);
        }
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        MainActivity mainActivity = (MainActivity) this.target;
        // The snackbar is anchored to the search button and stays 20000 ms (20 s), with the server
        // error text in white on red.
        Snackbar snackbar = Snackbar.make((ImageButton) mainActivity.findViewById(R.id.am_searchBtn), mainActivity.getString(R.string.server_error), 20000);
        snackbar.setTextColor(mainActivity.getColor(R.color.white));
        snackbar.setBackgroundTint(mainActivity.getColor(R.color.red));
        snackbar.setActionTextColor(mainActivity.getColor(R.color.gold));
        // Tapping OK retries through fetchFcmToken on the same activity.
        snackbar.setAction(mainActivity.getString(R.string.btn_ok), new MainRefreshClickListener(mainActivity));
        snackbar.show();
    }

    @Override
    public final Task then(Object obj) {
        String topic = (String) this.target;
        TopicSubscriber subscriber = (TopicSubscriber) obj;
        TopicOperation operation = new TopicOperation("S", topic);
        TopicStore topicStore = subscriber.store;
        synchronized (topicStore) {
            OperationQueue queue = topicStore.queue;
            String key = operation.key;
            // An empty key, or one that contains the queue separator, is not queued, yet the
            // caller still gets a pending task below.
            if (!TextUtils.isEmpty(key) && !key.contains(queue.separator)) {
                synchronized (queue.items) {
                    // The store lock is taken before the items lock. A task is posted only when
                    // add returns true, so repeating a topic does not post a second task.
                    if (queue.items.add(key)) {
                        queue.executor.execute(new PostedTask(4, queue));
                    }
                }
            }
        }
        TaskCompletionSource taskSource = new TaskCompletionSource<>();
        synchronized (subscriber.pendingOperations) {
            String key = operation.key;
            ArrayDeque pending;
            // Sources for one key share a deque, so two subscribes to the same topic leave two
            // sources there, in call order.
            if (subscriber.pendingOperations.containsKey(key)) {
                pending = (ArrayDeque) subscriber.pendingOperations.getOrDefault(key, null);
            } else {
                pending = new ArrayDeque<>();
                subscriber.pendingOperations.put(key, pending);
            }
            pending.add(taskSource);
        }
        Task task = taskSource.getTask();
        // The source is already in the map when syncIfNeeded runs, so the returned task is tracked
        // before any syncing starts.
        subscriber.syncIfNeeded();
        return task;
    }

    @Override
    public final Object execute() {
        return ((StoreAction) this.target).perform();
    }
}
