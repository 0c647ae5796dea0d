package com.cyvevex.digipass.sdk.responses;

/**
 * Result of a Digipass SDK call: its return code (DigipassSDKReturnCodes, 0 on success), the
 * cause of an unexpected failure, and the dynamic vector to store when the call changed it.
 */
public class GenericResponse {

    private final int returnCode;
    private final Throwable cause;
    private byte[] dynamicVector;
    private int attemptLeft;

    public GenericResponse(int returnCode) {
        this(returnCode, (Throwable) null);
    }

    public GenericResponse(int returnCode, Throwable cause) {
        this.returnCode = returnCode;
        this.cause = cause;
    }

    public GenericResponse(int returnCode, byte[] dynamicVector) {
        this(returnCode, dynamicVector, 0);
    }

    public GenericResponse(int returnCode, byte[] dynamicVector, int attemptLeft) {
        this.returnCode = returnCode;
        this.cause = null;
        this.dynamicVector = dynamicVector;
        this.attemptLeft = attemptLeft;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public Throwable getCause() {
        return cause;
    }

    public byte[] getDynamicVector() {
        return dynamicVector;
    }

    /** Password attempts left, set with PASSWORD_WRONG. */
    public int getAttemptLeft() {
        return attemptLeft;
    }
}
