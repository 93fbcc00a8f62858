/*
 * Volley error callback for the news request; unlike the success path, it does not refresh the
 * badge count.
 */
package handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * getNews failed, type 0: nothing is shown and the stored news stay.
 */
public final class NewsErrorListener implements Response.ErrorListener {
    public final int type;

    public NewsErrorListener(int type) {
        this.type = type;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
