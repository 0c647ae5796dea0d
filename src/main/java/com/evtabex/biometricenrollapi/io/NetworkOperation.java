package com.evtabex.biometricenrollapi.io;

import java.util.Hashtable;

import evtabex.api.common.gui.controllers.BaseViewController;

/**
 * A network operation of the enrolment API in flight: its id, its parameters and the screen that
 * started it. BaseSubapplication keeps one per operation id while it runs.
 */
public class NetworkOperation {

    private final int operationId;
    private final Hashtable<String, ?> parameters;
    private final BaseViewController caller;
    /** False once the result is no longer wanted; an inactive operation's result is dropped. */
    private boolean active = true;

    public NetworkOperation(int operationId, Hashtable<String, ?> parameters, BaseViewController caller) {
        this.operationId = operationId;
        this.parameters = parameters;
        this.caller = caller;
    }

    public boolean isActive() {
        return active;
    }
}
