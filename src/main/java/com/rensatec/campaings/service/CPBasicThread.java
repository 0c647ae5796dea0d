package com.rensatec.campaings.service;

import com.rensatec.campaings.common.CPConstants;

import java.util.Hashtable;

/**
 * The worker thread of one campaign operation: its operation, parameters, the runnable to post
 * with the answer, and the answer.
 */
public class CPBasicThread extends Thread {

    protected CPConstants.OPERACION operacion;
    protected CPBasicRunnable runnable;
    protected Hashtable<String, String> params;
    protected CPServerResponse serverResponse;

    public CPBasicThread(CPConstants.OPERACION operacion, Runnable runnable, Hashtable<String, String> params) {
        this.operacion = operacion;
        this.runnable = (CPBasicRunnable) runnable;
        this.params = params;
    }
}
