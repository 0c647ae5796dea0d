package com.cyvevex.digipass.sdk.utils.utilities;

/**
 * Result of a utilities crypto operation: a return code (0 on success) and the output data.
 */
public class UtilitiesSDKCryptoResponse {

    private final int returnCode;
    private final byte[] outputData;
    private final Throwable cause;

    public UtilitiesSDKCryptoResponse(int returnCode) {
        this(returnCode, (byte[]) null);
    }

    public UtilitiesSDKCryptoResponse(int returnCode, Throwable cause) {
        this.returnCode = returnCode;
        this.outputData = null;
        this.cause = cause;
    }

    public UtilitiesSDKCryptoResponse(int returnCode, byte[] outputData) {
        this.returnCode = returnCode;
        this.outputData = outputData;
        this.cause = null;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public byte[] getOutputData() {
        return outputData;
    }

    public Throwable getCause() {
        return cause;
    }
}
