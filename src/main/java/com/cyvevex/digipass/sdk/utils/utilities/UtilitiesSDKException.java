package com.cyvevex.digipass.sdk.utils.utilities;

/**
 * Carries a utilities return code (-4201 .. -4299) from the point of failure to the response.
 */
public class UtilitiesSDKException extends Exception {

    private final int returnErrorCode;

    public UtilitiesSDKException(int returnErrorCode) {
        super("Utilities SDK error " + returnErrorCode);
        this.returnErrorCode = returnErrorCode;
    }

    public UtilitiesSDKException(int returnErrorCode, Throwable cause) {
        super("Utilities SDK error " + returnErrorCode, cause);
        this.returnErrorCode = returnErrorCode;
    }

    public int getReturnErrorCode() {
        return returnErrorCode;
    }
}
