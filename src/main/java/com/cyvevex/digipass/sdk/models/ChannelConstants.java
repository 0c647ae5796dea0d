package com.cyvevex.digipass.sdk.models;

import java.nio.charset.StandardCharsets;

/**
 * Constants of the secure channel: the labels that turn one derived key into its
 * authentication and encryption keys, per direction. A server speaking to the SDK uses the
 * same labels.
 */
public final class ChannelConstants {

    private ChannelConstants() {
    }

    public static final class Labels {

        private Labels() {
        }

        /** Messages the server sends to the device (requests). */
        public static final byte[] INCOMING_AUTHENTICATION = "SC-IN-AUTH".getBytes(StandardCharsets.US_ASCII);
        public static final byte[] INCOMING_ENCRYPTION = "SC-IN-ENC".getBytes(StandardCharsets.US_ASCII);

        /** Messages the device sends to the server (information messages). */
        public static final byte[] OUTGOING_AUTHENTICATION = "SC-OUT-AUTH".getBytes(StandardCharsets.US_ASCII);
        public static final byte[] OUTGOING_ENCRYPTION = "SC-OUT-ENC".getBytes(StandardCharsets.US_ASCII);

        /** The instance activation message, keyed by the license session key. */
        public static final byte[] ACTIVATION_AUTHENTICATION = "SC-ACT-AUTH".getBytes(StandardCharsets.US_ASCII);
        public static final byte[] ACTIVATION_ENCRYPTION = "SC-ACT-ENC".getBytes(StandardCharsets.US_ASCII);
    }
}
