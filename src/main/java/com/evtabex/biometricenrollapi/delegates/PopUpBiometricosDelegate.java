/*
 * Sends the terms-and-conditions query through the shared enrollment instance's sub-app.
 * realizaOperacionTerminosYCondiciones stores that instance in init and then calls
 * doNetworkOperation, which forwards the operation id, parameters and caller to
 * invokeNetworkOperation. analyzeResponse and performAction do nothing with what they receive.
 */
package com.evtabex.biometricenrollapi.delegates;

import evtabex.api.common.gui.controllers.BaseViewController;
import evtabex.api.common.gui.delegates.BaseDelegate;
import evtabex.api.common.gui.delegates.SecurityComponentDelegate;
import evtabex.api.common.io.ServerResponse;

import com.evtabex.biometricenrollapi.implementations.InitBiometricEnroll;
import com.evtabex.biometricenrollapi.io.Server;
import com.evtabex.biometricenrollapi.models.ConsultaTerminosYCondiciones;

import java.util.Hashtable;

public class PopUpBiometricosDelegate extends SecurityComponentDelegate implements BaseDelegate {

    /**
     * Null until realizaOperacionTerminosYCondiciones runs, so doNetworkOperation must not be
     * called before that.
     */
    private InitBiometricEnroll init;

    @Override
    public void doNetworkOperation(int operationId, Hashtable<String, ?> params, BaseViewController caller) {
        // The parameters and caller pass through unchanged.
        init.getBaseSubApp().invokeNetworkOperation(operationId, params, caller, false, ConsultaTerminosYCondiciones.class);
    }

    @Override
    public void analyzeResponse(int operationId, ServerResponse response) {


    }

    @Override
    public void performAction(Object o) {

    }

    /**
     * Requests CONSULTA_TERMINOS with no parameters. The flag passed is false, unlike
     * CameraDelegate, and the response class is ConsultaTerminosYCondiciones.
     */
    public void realizaOperacionTerminosYCondiciones() {

        // Setting init first is what lets the next call work; swapping these two lines would
        // dereference a null field.
        init = InitBiometricEnroll.getInstance();
        doNetworkOperation( Server.CONSULTA_TERMINOS, new Hashtable<String, String>(), InitBiometricEnroll.getInstance().getBaseViewController());

    }


    @Override
    public long getDelegateIdentifier() {
        // Reports 0, the same identifier CameraDelegate returns.
        return 0;
    }
}
