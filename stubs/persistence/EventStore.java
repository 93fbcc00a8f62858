// Stand-in for the event store: keeps dropped-event rows and processed events in memory.
package persistence;

import logging.EventLog;

import java.util.ArrayList;
import java.util.List;

public class EventStore {
    public interface CursorFunction {
        Object apply(Object cursor);
    }

    // Rows of {source, reason, count}, in the order recorded.
    public final List<Object[]> dropped = new ArrayList<>();
    public final List<Object> processed = new ArrayList<>();

    public void recordDropped(long count, EventLog.Reason reason, String source) {
        dropped.add(new Object[] {source, reason, count});
    }

    public void processAll(Iterable events) {
        for (Object event : events) {
            processed.add(event);
        }
    }

    // Clears the dropped-event counters.
    public void reset() {
        dropped.clear();
    }
}
