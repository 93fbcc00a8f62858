// Stand-in for the event store's debug logger.
package logging;

import android.util.Log;

public final class Logging {
    public static volatile String lastMessage;

    public static void log(String tag, String format, Object arg) {
        lastMessage = String.format(format, arg);
        Log.d(tag, lastMessage);
    }
}
