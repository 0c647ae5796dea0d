/*
 * Gives BaseDelegate a no-op implementation: getDelegateIdentifier always returns 0, and
 * performAction, doNetworkOperation and analyzeResponse ignore their arguments and return at once.
 */
package com.evtabex.biometricenrollapi.implementations;

import evtabex.api.common.gui.controllers.BaseViewController;
import evtabex.api.common.gui.delegates.BaseDelegate;
import evtabex.api.common.io.ServerResponse;

import java.util.Hashtable;

public class BaseDelegateImpl implements BaseDelegate{
    @Override
    public long getDelegateIdentifier() {
        return 0;
    }

    @Override
    public void performAction(Object o) {

    }

    @Override
    public void doNetworkOperation(int operationId, Hashtable<String, ?> params, BaseViewController caller) {

    }

    @Override
    public void analyzeResponse(int operationId, ServerResponse response) {

    }
}
