/*
 * JSON GET request for the call screening service; it attaches a Request header built from the
 * service's application context.
 */
package app.handlers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.miravel.whocalled.CallService;
import headers.RequestHeader;

import java.util.HashMap;
import java.util.Map;

public final class ServiceRequest extends JsonObjectRequest {
    public final CallService service;

    public ServiceRequest(CallService callService, String url, CallScreeningCallback callScreeningCallback, Response.ErrorListener requestHandler) {
        // No body. Replies go to the screening callback and errors to the handler.
        super(Request.Method.GET, url, null, callScreeningCallback, requestHandler);
        this.service = callService;
    }

    @Override
    public final Map<String, String> getHeaders() {
        // A new map is built on each call and holds only this one header, in place of the default
        // headers.
        HashMap hashMap = new HashMap();
        hashMap.put("Request", RequestHeader.create(this.service.getApplicationContext()));
        return hashMap;
    }
}
