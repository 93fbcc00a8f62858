/*
 * Sends a GET request for a JSON object with no body; the reply goes to a PolicyCallback and
 * failures go to the given error listener.
 */
package app.handlers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public final class ConfigRequest extends JsonObjectRequest {
    public ConfigRequest(String url, PolicyCallback policyCallback, Response.ErrorListener errorReporter) {
        super(Request.Method.GET, url, null, policyCallback, errorReporter);
    }
}
