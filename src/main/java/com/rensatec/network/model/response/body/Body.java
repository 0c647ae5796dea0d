package com.rensatec.network.model.response.body;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interfaces for the response body.
 */
public interface Body {

    /**
     * Get a String with the response body.
     * @return The response body in a String format.
     * @throws IOException
     */
    String string() throws IOException;

    /**
     * Gets a InputStream object that represents the bytes for the response body.
     * @return The bytes for the response body.
     */
    InputStream inputStream();
}
