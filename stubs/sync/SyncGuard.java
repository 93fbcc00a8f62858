// Stand-in for the event store's synchronization guard: the critical section it runs.
package sync;

public interface SyncGuard {
    interface CriticalSection {
        Object execute();
    }
}
