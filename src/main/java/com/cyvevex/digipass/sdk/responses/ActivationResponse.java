/*
 * Holds an activation's outcome: the error constructors set only a return code and cause, and the
 * full one adds the status, the dynamic vector and the attempts left.
 */
package com.cyvevex.digipass.sdk.responses;

/**
 * Result of an activation: the status of the Digipass and its new vectors.
 */
public class ActivationResponse extends GenericResponse {

    public ActivationResponse(int returnCode) {
        super(returnCode);
    }

    public ActivationResponse(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }

    private int status;
    private byte[] staticVector;

    public ActivationResponse(int returnCode, int status, byte[] dynamicVector, int attemptLeft) {
        super(returnCode, dynamicVector, attemptLeft);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getStaticVector() {
        return staticVector;
    }

    /**
     * This is the only way staticVector is filled; until it is called, getStaticVector returns
     * null.
     */
    public void setStaticVector(byte[] staticVector) {
        this.staticVector = staticVector;
    }
}
