/*
 * Carries a parsed SecureChannelMessage with the return code; on failure the message is null, and
 * no constructor sets a dynamic vector.
 */
package com.cyvevex.digipass.sdk.responses;

import com.cyvevex.digipass.sdk.models.SecureChannelMessage;

/**
 * Result of parsing an encoded Secure Channel message.
 */
public class SecureChannelParseResponse extends GenericResponse {

    public SecureChannelParseResponse(int returnCode) {
        super(returnCode);
    }

    public SecureChannelParseResponse(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }

    private SecureChannelMessage message;

    /**
     * The message is stored by reference; callers read and may change its public fields directly.
     */
    public SecureChannelParseResponse(int returnCode, SecureChannelMessage message) {
        super(returnCode);
        this.message = message;
    }

    public SecureChannelMessage getMessage() {
        return message;
    }
}
