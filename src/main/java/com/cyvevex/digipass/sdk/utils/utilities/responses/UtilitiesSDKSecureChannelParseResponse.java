/*
 * Immutable result holder pairing a return code with either the parsed message or the failure
 * cause. Each constructor fills at most one of the two and leaves the other null.
 */
package com.cyvevex.digipass.sdk.utils.utilities.responses;

import com.cyvevex.digipass.sdk.utils.utilities.sc.UtilitiesSDKSecureChannelMessage;

/**
 * Result of UtilitiesSDKSecureChannelMessageParser: the parsed message, or a code.
 */
public class UtilitiesSDKSecureChannelParseResponse {

    private final int returnCode;
    private final UtilitiesSDKSecureChannelMessage message;
    private final Throwable cause;

    /**
     * The cast to UtilitiesSDKSecureChannelMessage selects the message constructor, so a code-only
     * response has both message and cause null.
     */
    public UtilitiesSDKSecureChannelParseResponse(int returnCode) {
        this(returnCode, (UtilitiesSDKSecureChannelMessage) null);
    }

    public UtilitiesSDKSecureChannelParseResponse(int returnCode, Throwable cause) {
        this.returnCode = returnCode;
        this.message = null;
        this.cause = cause;
    }

    public UtilitiesSDKSecureChannelParseResponse(int returnCode, UtilitiesSDKSecureChannelMessage message) {
        this.returnCode = returnCode;
        this.message = message;
        this.cause = null;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public UtilitiesSDKSecureChannelMessage getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }
}
