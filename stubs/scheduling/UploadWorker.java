// Stand-in for the event uploader: the event store it clears and the metrics store it resets.
package scheduling;

import persistence.EventStore;

public final class UploadWorker {
    public final EventStore store;
    public final EventStore metrics;

    public UploadWorker(EventStore store, EventStore metrics) {
        this.store = store;
        this.metrics = metrics;
    }
}
