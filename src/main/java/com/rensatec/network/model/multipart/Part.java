package com.rensatec.network.model.multipart;

import java.util.Map;

/**
 * One part of a {@link NetworkMultiPartBody}: its own headers and its body.
 */
public class Part {

    private final Map<String, String> mHeaders;
    private final NetworkRequestBody mRequestBody;

    public Part(Map<String, String> headers, NetworkRequestBody requestBody) {
        mHeaders = headers;
        mRequestBody = requestBody;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public NetworkRequestBody getRequestBody() {
        return mRequestBody;
    }
}
