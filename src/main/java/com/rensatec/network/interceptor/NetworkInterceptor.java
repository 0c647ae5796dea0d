package com.rensatec.network.interceptor;

import com.rensatec.network.model.request.MutableNetworkRequest;
import com.rensatec.network.model.response.MutableNetworkResponse;

/**
 * It allows to intercept the requests before to be performed and intercept the response before to be received.
 * This can be useful to modify the request before to be performed or the response before to be received.
 */
public interface NetworkInterceptor {

    /**
     * Method called when injecting the interceptor. It always be called before to perform new requests.
     * @param networkRequest The request to perform.
     */
    void onRequest(MutableNetworkRequest networkRequest);

    /**
     * Method called when injecting the interceptor. It always be called before to receive the responses.
     * @param networkResponse The response received.
     */
    void onResponse(MutableNetworkResponse networkResponse);
}
