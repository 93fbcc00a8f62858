/*
 * Volley error callback for the spam check; the empty body means a failed check neither acts on
 * the call nor logs anything.
 */
package listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Type 0: the spam check failed. The call gets no answer here, so the system lets it ring.
 */
public final class RequestErrorListener implements Response.ErrorListener {
    public final int type;

    public RequestErrorListener(int type) {
        this.type = type;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
