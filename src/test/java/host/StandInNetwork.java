package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * The host's part: every https request of the app goes to the stand-in API server on this
 * machine, with the URL it asked for in a header. No request leaves the machine.
 */
public final class StandInNetwork {
    /**
     * Null until the first install; every later install returns this same server.
     */
    public static ApiServer server;
    // The headers of each request the server received, the asked-for URL among them.
    public static final List<Headers> requests = new CopyOnWriteArrayList<>();

    public static synchronized ApiServer install() throws Exception {
        if (server == null) {
            // If stub.port is unset, port 0 lets the system pick a free port.
            server = new ApiServer(Integer.getInteger("stub.port", 0));
            // The handler below captures this local, so it keeps serving this server even if the
            // field is later reassigned.
            ApiServer started = server;
            // The constructor has already registered handle at "/", and createContext throws on a
            // path that already has a context, so the old context is removed first.
            started.http.removeContext("/");
            started.http.createContext("/", exchange -> {
                requests.add(exchange.getRequestHeaders());
                started.handle(exchange);
            });
            try {
                // setURLStreamHandlerFactory may be called only once per JVM and throws an Error
                // on a second call. That Error is swallowed, so the first factory stays in use.
                // Returning null for any other protocol leaves it on its default handler.
                URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        URLConnection connection = new URL("http", "127.0.0.1", Integer.getInteger("stub.active.port"), url.getFile()).openConnection();
                        connection.setRequestProperty(ApiServer.ORIGINAL_URL, url.toString());
                        return connection;
                    }
                } : null);
            } catch (Error alreadySet) {
            }
        }
        // The factory is set once per JVM; each Robolectric sandbox has its own server, and the
        // handler follows the one of the sandbox that installed it last.
        System.setProperty("stub.active.port", String.valueOf(server.port()));
        return server;
    }

    // Runs the main looper until the condition holds, as replies arrive from the network threads.
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 300 times with 20 ms sleeps, about 6 seconds. It then returns even if the
        // condition never held, so the caller must check it again.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If the condition holds at once, the loop never idles; this last idle still runs whatever
        // is already posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
