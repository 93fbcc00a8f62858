// Stand-in for the push SDK's topics subscriber: performs the queued operations and completes their sources.
package messaging;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class TopicSubscriber {
    public final TopicStore store = new TopicStore();
    public final Map<String, ArrayDeque<TaskCompletionSource<Void>>> pendingOperations = new HashMap<>();
    public final Set<String> subscribedTopics = new CopyOnWriteArraySet<>();

    // Performs every queued operation now, on the calling thread. Locks store, then items, as AppCallback does.
    public void syncIfNeeded() {
        OperationQueue queue = store.queue;
        List<String> keys;
        synchronized (store) {
            synchronized (queue.items) {
                keys = new ArrayList<>(queue.items);
            }
        }
        for (String key : keys) {
            TopicOperation operation = TopicOperation.fromKey(key);
            // Only "S" operations add a topic here. Any other type is still dequeued and its
            // sources completed, but subscribedTopics stays unchanged, whereas the push SDK also
            // carries out unsubscribes.
            if ("S".equals(operation.type)) {
                subscribedTopics.add(operation.topic);
            }
            synchronized (store) {
                synchronized (queue.items) {
                    queue.items.remove(key);
                }
                queue.persist();
            }
            ArrayDeque<TaskCompletionSource<Void>> sources;
            synchronized (pendingOperations) {
                sources = pendingOperations.remove(key);
            }
            if (sources != null) {
                for (TaskCompletionSource<Void> source : sources) {
                    source.setResult(null);
                }
            }
        }
    }
}
