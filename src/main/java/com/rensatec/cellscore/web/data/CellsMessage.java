package com.rensatec.cellscore.web.data;

import android.os.Bundle;

/**
 * A message of the web page (or a navigation request): its operation, the route it concerns and
 * its payload.
 */
public class CellsMessage {

    private final String mOperation;
    private final String mRoute;
    private final Bundle mPayload;

    private CellsMessage(String operation, String route, Bundle payload) {
        mOperation = operation == null ? "" : operation;
        mRoute = route == null ? "" : route;
        mPayload = payload == null ? new Bundle() : payload;
    }

    public static CellsMessage create(String operation, String route, Bundle payload) {
        return new CellsMessage(operation, route, payload);
    }

    public String operation() {
        return mOperation;
    }

    public String route() {
        return mRoute;
    }

    public Bundle payload() {
        return mPayload;
    }

    @Override
    public String toString() {
        return "CellsMessage{operation=" + mOperation + ", route=" + mRoute + "}";
    }
}
