package app.handlers;

import listeners.ErrorReporter;
import requests.JsonApiRequest;

public final class ConfigRequest extends JsonApiRequest {
    public ConfigRequest(String url, PolicyCallback policyCallback, ErrorReporter errorReporter) {
        super(0, url, null, policyCallback, errorReporter);
    }
}
