// Stand-in for the event log's reasons for dropping an event.
package logging;

public final class EventLog {
    public enum Reason {
        MESSAGE_TOO_OLD
    }
}
