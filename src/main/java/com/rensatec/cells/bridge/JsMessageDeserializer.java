package com.rensatec.cells.bridge;

/**
 * Reads one message that the page sent through the bridge.
 *
 * @param <T> the message type.
 */
public interface JsMessageDeserializer<T> {

    T deserialize(String message);
}
