package com.cyvevex.digipass.sdk.obfuscated;

import com.cyvevex.digipass.sdk.models.SDKException;
import com.cyvevex.digipass.sdk.models.SecureChannelMessage;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;
import com.cyvevex.digipass.sdk.utils.utilities.responses.UtilitiesSDKSecureChannelGenerateResponse;
import com.cyvevex.digipass.sdk.utils.utilities.sc.UtilitiesSDKSecureChannelMessage;
import com.cyvevex.digipass.sdk.utils.utilities.sc.UtilitiesSDKSecureChannelMessageGenerator;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key work of the SDK. The rules a server holding the same keys follows to build and check
 * the messages:
 * <ul>
 * <li>cipher mode 0x01: AES-ECB without padding (keys sent by the server);
 * mode 0x02: AES-CBC with a zero initial vector (keys kept in the dynamic vector).</li>
 * <li>combine(key, label): the first 16 bytes of HMAC-SHA256(key, label).</li>
 * <li>key base of a static vector: the first 16 bytes of SHA-256(static vector); the vector
 * itself is never read field by field.</li>
 * <li>message body encryption: AES-CTR, counter block = 8 nonce bytes then 8 zero bytes.</li>
 * <li>authentication tag: the first 8 bytes of HMAC-SHA256(key, message bytes before the tag).</li>
 * </ul>
 */
public final class ProviderRegistry {

    private static final byte MODE_TRANSPORT = 0x01;
    private static final byte MODE_STORAGE = 0x02;

    private ProviderRegistry() {
    }

    /** Checks a static vector before a session is built on it; additional data is not used. */
    public static void processStaticVector(byte[] staticVector, byte[] additionalData) throws SDKException {
        if (staticVector == null) {
            throw new SDKException(-4001);
        }
        if (staticVector.length < 16) {
            throw new SDKException(-4002);
        }
    }

    /** The first 16 bytes of SHA-256 over the whole static vector. */
    static byte[] keyBase(byte[] staticVector) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(staticVector);
        byte[] out = new byte[16];
        System.arraycopy(digest, 0, out, 0, 16);
        return out;
    }

    public static byte[] cipher(boolean encrypt, byte[] key, byte[] data, byte mode) throws Exception {
        byte cipherMode;
        if (mode == MODE_TRANSPORT) {
            cipherMode = 1;
        } else if (mode == MODE_STORAGE) {
            cipherMode = 2;
        } else {
            throw new SDKException(-4052);
        }
        UtilitiesSDKCryptoResponse r = encrypt
                ? UtilitiesSDK.encrypt((byte) 3, cipherMode, key, new byte[16], data)
                : UtilitiesSDK.decrypt((byte) 3, cipherMode, key, new byte[16], data);
        if (r.getReturnCode() != 0) {
            throw new Exception("cipher " + r.getReturnCode());
        }
        return r.getOutputData();
    }

    public static byte[] combine(byte[] key, byte[] label) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        byte[] full = mac.doFinal(label);
        byte[] out = new byte[16];
        System.arraycopy(full, 0, out, 0, 16);
        return out;
    }

    /** The key that wraps the session and secure channel keys in the dynamic vector. */
    public static byte[] deriveProtectionKey(ActivationManager session, String fingerprint) throws Exception {
        String fp = fingerprint == null ? "" : fingerprint;
        return combine(session.staticData.keyBase, ("PROTECTION:" + fp).getBytes(StandardCharsets.UTF_8));
    }

    /** The license session key, which keys the instance activation message. */
    public static byte[] deriveActivationKey(ActivationManager session, String fingerprint) throws Exception {
        if (session.dynamicData.protectedSessionKey == null) {
            throw new SDKException(-4031);
        }
        byte[] protection = deriveProtectionKey(session, fingerprint);
        byte[] key = cipher(false, protection, session.dynamicData.protectedSessionKey, MODE_STORAGE);
        UtilitiesSDK.resetBytesArray(protection);
        return key;
    }

    /** The secure channel key received at instance activation. */
    public static byte[] deriveSecureChannelKey(ActivationManager session, String fingerprint) throws Exception {
        if (session.dynamicData.protectedSecureChannelKey == null) {
            throw new SDKException(-4079);
        }
        byte[] protection = deriveProtectionKey(session, fingerprint);
        byte[] key = cipher(false, protection, session.dynamicData.protectedSecureChannelKey, MODE_STORAGE);
        UtilitiesSDK.resetBytesArray(protection);
        return key;
    }

    /** The message as hex text, with its tag when the protection type carries one. */
    public static String buildRawData(SecureChannelMessage message) throws SDKException {
        UtilitiesSDKSecureChannelMessage m = new UtilitiesSDKSecureChannelMessage();
        m.protocolVersion = message.protocolVersion;
        m.messageType = message.messageType;
        m.protectionType = message.protectionType;
        m.serialNumber = message.serialNumber;
        m.nonce = message.nonce;
        m.body = message.body;
        m.encrypted = message.encrypted;
        m.authenticationTag = message.authenticationTag;
        UtilitiesSDKSecureChannelGenerateResponse r =
                UtilitiesSDKSecureChannelMessageGenerator.generateSecureChannelMessage(m);
        if (r.getReturnCode() != 0) {
            throw new SDKException(-4068);
        }
        return r.getSecureChannelMessage();
    }

    /** The tag over rawData without its last 8 bytes (the tag's place). */
    public static String computeAuthenticationTag(SecureChannelMessage message, byte[] key) throws Exception {
        byte[] raw = UtilitiesSDK.hexaToBytes(message.rawData);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        mac.update(raw, 0, raw.length - 8);
        byte[] full = mac.doFinal();
        byte[] tag = new byte[8];
        System.arraycopy(full, 0, tag, 0, 8);
        return UtilitiesSDK.bytesToHexa(tag);
    }

    /** A message without protection carries no tag; any other must carry the right one. */
    public static void verifyAuthenticationTag(SecureChannelMessage message, byte[] key) throws Exception {
        if (message.protectionType == 0) {
            return;
        }
        if (message.authenticationTag == null) {
            throw new SDKException(-4071);
        }
        String expected = computeAuthenticationTag(message, key);
        if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.US_ASCII),
                message.authenticationTag.toUpperCase().getBytes(StandardCharsets.US_ASCII))) {
            throw new SDKException(-4071);
        }
    }

    /**
     * Encrypts the body (encrypt true) or decrypts an encrypted one; a clear body is handed back
     * as it is when decrypting.
     */
    public static String cryptBody(boolean encrypt, SecureChannelMessage message, byte[] key) throws Exception {
        if (!encrypt && !message.encrypted) {
            return message.body;
        }
        byte[] counter = new byte[16];
        System.arraycopy(UtilitiesSDK.hexaToBytes(message.nonce), 0, counter, 0, 8);
        byte[] body = UtilitiesSDK.hexaToBytes(message.body);
        UtilitiesSDKCryptoResponse r = encrypt
                ? UtilitiesSDK.encrypt((byte) 3, (byte) 4, key, counter, body)
                : UtilitiesSDK.decrypt((byte) 3, (byte) 4, key, counter, body);
        if (r.getReturnCode() != 0) {
            throw new SDKException(-4084);
        }
        return UtilitiesSDK.bytesToHexa(r.getOutputData());
    }
}
