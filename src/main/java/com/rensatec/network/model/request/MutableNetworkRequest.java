package com.rensatec.network.model.request;

import com.rensatec.network.constant.Method;
import com.rensatec.network.model.NetworkRequest;
import com.rensatec.network.model.multipart.NetworkMultiPartBody;

import java.util.HashMap;

/**
 * It allows to build {@link NetworkRequest} from mutable way.
 */
public class MutableNetworkRequest extends NetworkRequest {

    /**
     * Set the HTTP method.
     * @param networkMethod The new HTTP method.
     */
    public void setMethod(Method networkMethod) {
        this.mMethod = networkMethod;
    }

    /**
     * Set the new request url.
     * @param url The new request url.
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Adds a new header
     * @param key The header key.
     * @param value The header value.
     */
    public void addHeader(String key, String value) {
        // Writes into the current header map, which after setHeaders is the caller's own map.
        mHeaders.put(key, value);
    }

    /**
     * Set the headers of the request.
     * @param headers The new headers.
     */
    public void setHeaders(HashMap<String, String> headers) {
        // Keeps the caller's map itself and replaces all earlier headers instead of merging them.
        mHeaders = headers;
    }

    /**
     * Set the request body.
     * @param body The request body
     */
    public void setBody(byte[] body) {
        if(body!=null) {
            // Copied so later edits to the caller's array do not change the request; null clears
            // the body.
            mBody = body.clone();
        }else{
            mBody = null;
        }
    }

    /**
     * Set the new content type.
     * @param contentType The content type.
     */
    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }

    /**
     * Set the multi part body.
     * @param multiPartBody The {@link NetworkMultiPartBody}
     */
    public void setMultiPartBody(NetworkMultiPartBody multiPartBody){
        this.mMultipartBody = multiPartBody;
    }

}
