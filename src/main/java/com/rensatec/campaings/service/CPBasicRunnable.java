package com.rensatec.campaings.service;

/**
 * What runs on the caller's thread once a campaign operation answered; CPServer hands it the
 * answer (null when the server could not be reached) before posting it.
 */
public abstract class CPBasicRunnable implements Runnable {

    protected CPServerResponse serverResponse;

    public void setServerResponse(CPServerResponse serverResponse) {
        this.serverResponse = serverResponse;
    }

    public CPServerResponse getServerResponse() {
        return serverResponse;
    }
}
