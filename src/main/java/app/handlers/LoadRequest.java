package app.handlers;

import callbacks.RequestHandler;
import requests.PlainRequest;

public final class LoadRequest extends PlainRequest {
    public LoadRequest(String url, RequestHandler requestHandler, LoadCallback loadCallback) {
        // Arguments are passed straight through: the handler, then the callback.
        super(url, requestHandler, loadCallback);
    }
}
