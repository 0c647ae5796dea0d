/*
 * Immutable result holder with a return code plus either the generated message text or the failure
 * cause. Each constructor sets at most one of the two and leaves the other null.
 */
package com.cyvevex.digipass.sdk.utils.utilities.responses;

/**
 * Result of UtilitiesSDKSecureChannelMessageGenerator: the message as upper-case hex, or a code.
 */
public class UtilitiesSDKSecureChannelGenerateResponse {

    private final int returnCode;
    private final String secureChannelMessage;
    private final Throwable cause;

    /**
     * This is a code-only result, with both message and cause null; the String cast selects the
     * message constructor.
     */
    public UtilitiesSDKSecureChannelGenerateResponse(int returnCode) {
        this(returnCode, (String) null);
    }

    public UtilitiesSDKSecureChannelGenerateResponse(int returnCode, Throwable cause) {
        this.returnCode = returnCode;
        this.secureChannelMessage = null;
        this.cause = cause;
    }

    public UtilitiesSDKSecureChannelGenerateResponse(int returnCode, String secureChannelMessage) {
        this.returnCode = returnCode;
        this.secureChannelMessage = secureChannelMessage;
        this.cause = null;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getSecureChannelMessage() {
        return secureChannelMessage;
    }

    public Throwable getCause() {
        return cause;
    }
}
