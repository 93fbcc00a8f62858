/*
 * String request that uses Volley's default GET method; the body goes to the first listener and
 * failures go to the second.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public final class LoadRequest extends StringRequest {
    public LoadRequest(String url, Response.Listener<String> requestHandler, Response.ErrorListener loadCallback) {
        super(url, requestHandler, loadCallback);
    }
}
