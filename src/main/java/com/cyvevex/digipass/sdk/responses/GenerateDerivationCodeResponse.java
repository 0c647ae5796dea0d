/*
 * Returns a derivation code with the dynamic vector to store, or on failure the vector and the
 * attempts left but no code.
 */
package com.cyvevex.digipass.sdk.responses;

/**
 * Result of a derivation code generation.
 */
public class GenerateDerivationCodeResponse extends GenericResponse {

    public GenerateDerivationCodeResponse(int returnCode) {
        super(returnCode);
    }

    public GenerateDerivationCodeResponse(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }

    private String derivationCode;

    /**
     * This is the failure form: derivationCode stays null while the vector and the attempts left
     * still pass up.
     */
    public GenerateDerivationCodeResponse(int returnCode, byte[] dynamicVector, int attemptLeft) {
        super(returnCode, dynamicVector, attemptLeft);
    }

    /**
     * This is the success form; attemptLeft is zero.
     */
    public GenerateDerivationCodeResponse(int returnCode, byte[] dynamicVector, String derivationCode) {
        super(returnCode, dynamicVector);
        this.derivationCode = derivationCode;
    }

    public String getDerivationCode() {
        return derivationCode;
    }
}
