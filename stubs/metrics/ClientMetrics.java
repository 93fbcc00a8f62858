// Stand-in for the event store's client health metrics and their builder.
package metrics;

import java.util.ArrayList;
import java.util.List;

public final class ClientMetrics {
    /**
     * This builder has bare fields and no build(), unlike the library's builder, which sets values
     * through methods.
     */
    public static final class Builder {
        public TimeWindow window;
        public final List<LogSourceMetrics> logSourceMetrics = new ArrayList<>();
        public GlobalMetrics globalMetrics;
        public String appNamespace;
    }

    public final TimeWindow window;
    public final List<LogSourceMetrics> logSourceMetrics;
    public final GlobalMetrics globalMetrics;
    public final String appNamespace;

    public ClientMetrics(TimeWindow window, List<LogSourceMetrics> logSourceMetrics, GlobalMetrics globalMetrics, String appNamespace) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.appNamespace = appNamespace;
    }
}
