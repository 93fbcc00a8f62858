// Stand-in for the event store's configuration: its storage limit.
package persistence;

public final class EventStoreConfig {
    public static final EventStoreConfig DEFAULT = new EventStoreConfig(10 * 1024 * 1024);

    public final long maxStorageSizeInBytes;

    public EventStoreConfig(long maxStorageSizeInBytes) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
    }
}
