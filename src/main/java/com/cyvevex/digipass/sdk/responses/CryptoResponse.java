/*
 * Wraps a crypto call's return code with its output bytes; the error constructors leave outputData
 * null, and no constructor sets a dynamic vector.
 */
package com.cyvevex.digipass.sdk.responses;

/**
 * Result of DigipassSDK.encrypt, decrypt and hash.
 */
public class CryptoResponse extends GenericResponse {

    public CryptoResponse(int returnCode) {
        super(returnCode);
    }

    public CryptoResponse(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }

    private byte[] outputData;

    public CryptoResponse(int returnCode, byte[] outputData) {
        super(returnCode);
        this.outputData = outputData;
    }

    public byte[] getOutputData() {
        return outputData;
    }
}
