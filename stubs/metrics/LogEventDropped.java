// Stand-in for the event store's count of events dropped for one reason.
package metrics;

public final class LogEventDropped {
    public enum Reason {
        REASON_UNKNOWN, MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG, MAX_RETRIES_REACHED, INVALID_PAYLOD, SERVER_ERROR
    }

    public final long count;
    public final Reason reason;

    public LogEventDropped(long count, Reason reason) {
        this.count = count;
        this.reason = reason;
    }
}
