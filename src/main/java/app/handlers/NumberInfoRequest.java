/*
 * Volley GET request for number information. Its JSON reply goes to NumberInfoResponseListener,
 * failures go to NumberInfoErrorListener, and it adds two headers to each send.
 */
package app.handlers;

import com.miravel.whocalled.NumberActivity;

import headers.RequestHeader;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

public final class NumberInfoRequest extends JsonObjectRequest {
    public final NumberActivity activity;

    public NumberInfoRequest(NumberActivity activity, String url, NumberInfoResponseListener listener, NumberInfoErrorListener errorListener) {
        // No body is sent.
        super(Request.Method.GET, url, null, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public final Map<String, String> getHeaders() {
        // A fresh map is built on every call, so the "Request" header is recomputed from the
        // activity each time Volley asks for headers.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Request", RequestHeader.create(this.activity.activity));
        // Sent as the string "32".
        hashMap.put("v", String.valueOf(32));
        return hashMap;
    }
}
