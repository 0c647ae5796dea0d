package com.rensatec.network.model.response;

import com.rensatec.network.model.NetworkRequest;
import com.rensatec.network.model.response.body.Body;

import java.util.HashMap;

/**
 * Interface for the responses of the network requests.
 */
public interface NetworkResponse {

    /**
     * Get the net work response header.
     * @return The network response header
     */
    HashMap<String, String> getHeader();

    /**
     * The response code.
     * @return The response code.
     */
    int getCode();

    /**
     * The handshake of the response.
     * @return The handshake of the response.
     */
    NetworkHandshake handshake();

    /**
     * The request that have launched the response.
     * @return The request of the response.
     */
    NetworkRequest getRequest();

    /**
     * The response body.
     * @return The response body,
     */
    Body getBody();

}
