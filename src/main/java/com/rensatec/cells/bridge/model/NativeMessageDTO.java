package com.rensatec.cells.bridge.model;

import com.rensatec.cells.bridge.model.base.PayloadDTO;

/**
 * A message the native side posts to the page, written out by Gson:
 * {"event":"...","payload":{...}}.
 */
public class NativeMessageDTO {

    private final String event;
    private final PayloadDTO payload;

    public NativeMessageDTO(String event, PayloadDTO payload) {
        this.event = event;
        this.payload = payload;
    }
}
