// Stand-in for the push SDK's cache of requests in flight, keyed by request.
package messaging;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public final class RequestCache {
    public final Map<String, Task<?>> requests = new HashMap<>();
}
