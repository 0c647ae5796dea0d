package com.cyvevex.digipass.sdk.models;

/**
 * Carries a DigipassSDKReturnCodes value from the point of failure to the response.
 */
public class SDKException extends Exception {

    private final int errorCode;

    public SDKException(int errorCode) {
        super("Digipass SDK error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
