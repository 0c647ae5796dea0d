/*
 * Holds a generation's response and host code, or on failure only the dynamic vector and the
 * attempts left.
 */
package com.cyvevex.digipass.sdk.responses;

/**
 * Result of an OTP, challenge response or signature generation.
 */
public class GenerationResponse extends GenericResponse {

    public GenerationResponse(int returnCode) {
        super(returnCode);
    }

    public GenerationResponse(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }

    private String response;
    /**
     * Null whenever the four-argument constructor was not used.
     */
    private String hostCode;

    /**
     * Here response and hostCode both stay null.
     */
    public GenerationResponse(int returnCode, byte[] dynamicVector, int attemptLeft) {
        super(returnCode, dynamicVector, attemptLeft);
    }

    /**
     * This is the success form; attemptLeft stays zero through GenericResponse's two-argument
     * constructor.
     */
    public GenerationResponse(int returnCode, byte[] dynamicVector, String response, String hostCode) {
        super(returnCode, dynamicVector);
        this.response = response;
        this.hostCode = hostCode;
    }

    public String getResponse() {
        return response;
    }

    public String getHostCode() {
        return hostCode;
    }
}
