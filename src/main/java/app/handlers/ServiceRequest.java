package app.handlers;

import auth.RequestToken;
import callbacks.RequestHandler;
import com.miravel.whocalled.CallService;
import requests.JsonApiRequest;

import java.util.HashMap;
import java.util.Map;

public final class ServiceRequest extends JsonApiRequest {
    public final CallService service;

    public ServiceRequest(CallService callService, String url, CallScreeningCallback callScreeningCallback, RequestHandler requestHandler) {
        // Method 0 with no body. Replies go to the screening callback and errors to the handler.
        super(0, url, null, callScreeningCallback, requestHandler);
        this.service = callService;
    }

    @Override
    public final Map<String, String> getHeaders() {
        // The token is rebuilt from the application context on every header fetch.
        HashMap hashMap = new HashMap();
        hashMap.put("Request", RequestToken.create(this.service.getApplicationContext()));
        return hashMap;
    }
}
