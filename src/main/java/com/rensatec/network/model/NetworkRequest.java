package com.rensatec.network.model;

import android.util.Log;

import com.rensatec.network.constant.Method;
import com.rensatec.network.model.multipart.NetworkMultiPartBody;
import com.rensatec.network.model.request.MutableNetworkRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * This class models a HTTP request.
 */
public class NetworkRequest {

    private static final String TAG = NetworkRequest.class.getSimpleName();

    protected Method mMethod;

    protected  String mUrl;

    /**
     * Starts as an empty map so headers can be added before any setHeaders call; setHeaders may
     * later swap in the caller's own map.
     */
    protected HashMap<String, String> mHeaders = new HashMap<>();

    protected  byte[] mBody;

    protected String mContentType;

    protected NetworkMultiPartBody mMultipartBody;

    /**
     * Returns the HTTP method.
     * @return The HTTP method.
     */
    public Method getMethod() {
        return mMethod;
    }

    /**
     * Returns the request url.
     * @return The request url.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns the HTTP headers.
     * @return The HTTP headers.
     */
    public HashMap<String, String> getHeaders() {
        // Returns the live map, not a copy, so changes made through it reach this request.
        return mHeaders;
    }

    /**
     * Returns the request body.
     * @return The request body.
     */
    public byte[] getBody() {
        if(mBody ==null){
            return null;
        }

        // A fresh copy on each call, so callers editing the returned array leave the stored body
        // unchanged.
        return mBody.clone();
    }

    /**
     * Returns the request content type.
     * @return The request content type.
     */
    public String getContentType() {
        return mContentType;
    }

    /**
     * Returns the request multi part body.
     * @return The request multi part body.
     */
    public NetworkMultiPartBody getMultiPartBody(){
        return mMultipartBody;
    }

    /**
     * Builder class that creates a {@link NetworkRequest}
     */
    public static class Builder {
        /**
         * Every setter writes straight into this one request; nothing is copied at build time.
         */
        private final MutableNetworkRequest networkRequest;

        public Builder() {
            networkRequest = new MutableNetworkRequest();
        }

        /**
         * Sets the http method of the request.
         * @param method The HTTP method.
         * @return The builder.
         */
        public Builder method(Method method) {
            networkRequest.setMethod(method);
            return this;
        }

        /**
         * Sets the request url.
         * @param url The url to perform the request.
         * @return The builder.
         */
        public Builder url(String url) {
            networkRequest.setUrl(url);
            return this;
        }

        /**
         * Sets the request headers.
         * @param headers The headers to use.
         * @return The builder.
         */
        public Builder headers(HashMap<String, String> headers) {
            networkRequest.setHeaders(headers);
            return this;
        }

        /**
         * Sets the request body.
         * @param body The body in bytes.
         * @return The builder.
         */
        public Builder body(byte[] body) {
            networkRequest.setBody(body);
            return this;
        }

        /**
         * Sets the request body.
         * @param body The body in String.
         * @param bodyCharset The charset used to encode the body.
         * @return The builder.
         */
        public Builder body(String body, String bodyCharset) {
            // A null body is skipped and the previous body stays, unlike body(byte[]) with null,
            // which clears it.
            if(body != null) {
                try {
                    networkRequest.setBody(body.getBytes(bodyCharset));
                } catch (UnsupportedEncodingException e) {
                    // An unknown charset name is logged and reported to the caller as an error.
                    Log.e(TAG, "contentType: " + e.getMessage(), e);
                    throw new IllegalArgumentException(e.getMessage(), e);
                }
            }
            return this;
        }

        /**
         * Sets the request content type.
         * @param contentType The body content type.
         * @return The builder.
         */
        public Builder contentType(String contentType) {
            networkRequest.setContentType(contentType);
            return this;
        }

        /**
         * Sets the multi part body.
         * @param multiPartBody The multi part body.
         * @return The builder.
         */
        public Builder setMultiPartBody(NetworkMultiPartBody multiPartBody) {
            networkRequest.setMultiPartBody(multiPartBody);
            return this;
        }

        /**
         * Build the network request and return it.
         * @return The built request.
         */
        public NetworkRequest build() {
            // Returns the same instance the builder keeps, so further builder calls still change a
            // request already built.
            return networkRequest;
        }
    }

}
