/*
 * Reports the properties of a Digipass through read-only getters. The full constructor sets every
 * property at once, while the two error constructors leave the serial number null, the status zero
 * and every flag false.
 */
package com.cyvevex.digipass.sdk.responses;

/**
 * Properties of a Digipass, read from its vectors.
 */
public class DigipassPropertiesResponse extends GenericResponse {

    public DigipassPropertiesResponse(int returnCode) {
        super(returnCode);
    }

    public DigipassPropertiesResponse(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }

    /**
     * These are set only by the six-argument constructor; there are no setters.
     */
    private String serialNumber;
    private int status;
    private boolean passwordProtected;
    private boolean multiDeviceEnabled;
    private boolean secureChannelEnabled;

    /**
     * Only the return code goes to GenericResponse, so a properties read never carries a dynamic
     * vector or attempts left.
     */
    public DigipassPropertiesResponse(int returnCode, String serialNumber, int status, boolean passwordProtected,
                                      boolean multiDeviceEnabled, boolean secureChannelEnabled) {
        super(returnCode);
        this.serialNumber = serialNumber;
        this.status = status;
        this.passwordProtected = passwordProtected;
        this.multiDeviceEnabled = multiDeviceEnabled;
        this.secureChannelEnabled = secureChannelEnabled;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getStatus() {
        return status;
    }

    public boolean isPasswordProtected() {
        return passwordProtected;
    }

    public boolean isMultiDeviceEnabled() {
        return multiDeviceEnabled;
    }

    public boolean isSecureChannelEnabled() {
        return secureChannelEnabled;
    }
}
