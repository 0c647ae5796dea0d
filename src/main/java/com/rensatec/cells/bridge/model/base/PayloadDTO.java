package com.rensatec.cells.bridge.model.base;

/**
 * Base of the payloads the native side posts to the page; each payload adds its own fields,
 * which Gson writes out.
 */
public class PayloadDTO {
}
