// Stand-in for the event store's unit of work run inside a critical section.
package persistence;

public interface StoreAction {
    Object perform();
}
