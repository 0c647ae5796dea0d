/*
 * Adapts an OkHttp ResponseBody to the Body interface, passing string and stream reads straight
 * through.
 */
package com.rensatec.network.model.response.body.impl;

import com.rensatec.network.model.response.body.Body;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * Adapter for OkHttp response body.
 */
public class OkHttpBody implements Body {

    private ResponseBody mResponseBody;

    public OkHttpBody(ResponseBody responseBody){
        mResponseBody = responseBody;
    }

    @Override
    public String string() throws IOException {
        // A null wrapped body yields null here instead of throwing, and the same holds for
        // inputStream.
        return mResponseBody==null ? null : mResponseBody.string();
    }

    @Override
    public InputStream inputStream() {
        return mResponseBody==null ? null :mResponseBody.byteStream();
    }
}
