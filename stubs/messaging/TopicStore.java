// Stand-in for the push SDK's topic store: holds the queue of pending operations.
package messaging;

public final class TopicStore {
    public final OperationQueue queue = new OperationQueue();
}
