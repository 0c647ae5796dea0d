package com.rensatec.network.constant;

/**
 * The HTTP methods a {@link com.rensatec.network.model.NetworkRequest} can be sent with.
 */
public enum Method {
    GET, POST, PUT, PATCH, HEAD, DELETE
}
