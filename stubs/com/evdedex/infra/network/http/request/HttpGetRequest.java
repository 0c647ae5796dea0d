/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * its pieces in the app call.
 */
package com.evdedex.infra.network.http.request;

import com.evdedex.infra.ICallback;

/** A GET request of the SDK: its URL, timeout and callback. */
public class HttpGetRequest {

    private final String url;
    private int timeout;
    private ICallback<String, Exception> callback;

    public HttpGetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public ICallback<String, Exception> getCallback() {
        return callback;
    }

    public void setCallback(ICallback<String, Exception> callback) {
        this.callback = callback;
    }
}
