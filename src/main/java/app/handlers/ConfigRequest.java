package app.handlers;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public final class ConfigRequest extends JsonObjectRequest {
    public ConfigRequest(String url, PolicyCallback policyCallback, Response.ErrorListener errorReporter) {
        super(0, url, null, policyCallback, errorReporter);
    }
}
