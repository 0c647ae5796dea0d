package com.cyvevex.digipass.sdk.responses;

/**
 * Result of a password validation, with the attempts left after a wrong one.
 */
public class ValidationResponse extends GenericResponse {

    public ValidationResponse(int returnCode) {
        super(returnCode);
    }

    public ValidationResponse(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }

    public ValidationResponse(int returnCode, byte[] dynamicVector, int attemptLeft) {
        super(returnCode, dynamicVector, attemptLeft);
    }
}
