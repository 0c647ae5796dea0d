/*
 * Adds no fields: an application change reports only a return code, a cause, or the dynamic vector
 * to store, with attempts left at zero.
 */
package com.cyvevex.digipass.sdk.responses;

/**
 * Result of enabling or disabling a crypto application.
 */
public class ManageApplicationResponse extends GenericResponse {

    public ManageApplicationResponse(int returnCode) {
        super(returnCode);
    }

    public ManageApplicationResponse(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }

    public ManageApplicationResponse(int returnCode, byte[] dynamicVector) {
        super(returnCode, dynamicVector);
    }
}
