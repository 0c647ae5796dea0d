/*
 * Hands back a built SecureChannelMessage with the return code; the error constructors leave it
 * null, and no constructor sets a dynamic vector.
 */
package com.cyvevex.digipass.sdk.responses;

import com.cyvevex.digipass.sdk.models.SecureChannelMessage;

/**
 * Result of building a Secure Channel message on the device.
 */
public class SecureChannelGenerateResponse extends GenericResponse {

    public SecureChannelGenerateResponse(int returnCode) {
        super(returnCode);
    }

    public SecureChannelGenerateResponse(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }

    private SecureChannelMessage secureChannelMessage;

    /**
     * The message is stored by reference, so later changes to its public fields show through
     * getSecureChannelMessage.
     */
    public SecureChannelGenerateResponse(int returnCode, SecureChannelMessage secureChannelMessage) {
        super(returnCode);
        this.secureChannelMessage = secureChannelMessage;
    }

    public SecureChannelMessage getSecureChannelMessage() {
        return secureChannelMessage;
    }
}
