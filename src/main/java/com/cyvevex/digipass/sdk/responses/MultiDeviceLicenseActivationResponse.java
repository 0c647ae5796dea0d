/*
 * Holds a license activation's result. Only the five-argument constructor fills the status, both
 * vectors and the device code; the error constructors leave them null or zero.
 */
package com.cyvevex.digipass.sdk.responses;

/**
 * Result of a license activation: the vectors to store and the device code for the server.
 */
public class MultiDeviceLicenseActivationResponse extends GenericResponse {

    public MultiDeviceLicenseActivationResponse(int returnCode) {
        super(returnCode);
    }

    public MultiDeviceLicenseActivationResponse(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }

    private int status;
    private byte[] staticVector;
    private String deviceCode;

    /**
     * The dynamic vector goes to GenericResponse and the rest is kept here; attemptLeft stays
     * zero.
     */
    public MultiDeviceLicenseActivationResponse(int returnCode, int status, byte[] staticVector,
                                                byte[] dynamicVector, String deviceCode) {
        super(returnCode, dynamicVector);
        this.status = status;
        this.staticVector = staticVector;
        this.deviceCode = deviceCode;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Unlike in ActivationResponse, the static vector comes with the constructor, not through a
     * setter.
     */
    public byte[] getStaticVector() {
        return staticVector;
    }

    public String getDeviceCode() {
        return deviceCode;
    }
}
