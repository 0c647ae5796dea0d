/*
 * Holds a decrypted body alongside the return code; no constructor sets a dynamic vector, and the
 * error constructors leave messageBody null.
 */
package com.cyvevex.digipass.sdk.responses;

/**
 * Result of decrypting a Secure Channel message body.
 */
public class SecureChannelDecryptionResponse extends GenericResponse {

    public SecureChannelDecryptionResponse(int returnCode) {
        super(returnCode);
    }

    public SecureChannelDecryptionResponse(int returnCode, Throwable cause) {
        super(returnCode, cause);
    }

    private String messageBody;

    /**
     * messageBody is kept as given, with no copy or check.
     */
    public SecureChannelDecryptionResponse(int returnCode, String messageBody) {
        super(returnCode);
        this.messageBody = messageBody;
    }

    public String getMessageBody() {
        return messageBody;
    }
}
