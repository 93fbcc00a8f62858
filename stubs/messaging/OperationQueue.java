// Stand-in for the push SDK's queue of pending topic operations, saved as one separator-joined string.
package messaging;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;

public final class OperationQueue {
    public final String separator = ",";
    public final Set<String> items = new LinkedHashSet<>();
    // Runs each job at once on the calling thread.
    public final Executor executor = Runnable::run;
    public String saved = "";

    public final void persist() {
        synchronized (items) {
            saved = String.join(separator, items);
        }
    }
}
