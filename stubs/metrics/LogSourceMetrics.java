// Stand-in for the event store's dropped-event counts of one log source.
package metrics;

import java.util.List;

public final class LogSourceMetrics {
    public static final int DEFAULT_COUNT = 0;

    public final String logSource;
    public final List<LogEventDropped> logEventDropped;

    public LogSourceMetrics(String logSource, List<LogEventDropped> logEventDropped) {
        this.logSource = logSource;
        this.logEventDropped = logEventDropped;
    }
}
