/*
 * Packs a session's state into a dynamic vector and reads it back. serialize writes the fields in
 * a fixed order with DataOutputStream, pads them to 16-byte blocks and encrypts them with AES-CBC
 * under a key derived from the static vector's key base, then appends a truncated HMAC-SHA256 over
 * the IV and cipher text. deserialize checks the lengths and the tag before it decrypts, then
 * reads the fields, in the same order, into a session built from the static vector. The write
 * order and the read order must stay in step field for field.
 */
package com.cyvevex.digipass.sdk.models;

import com.cyvevex.digipass.sdk.DigipassSDKReturnCodes;
import com.cyvevex.digipass.sdk.obfuscated.ActivationManager;
import com.cyvevex.digipass.sdk.obfuscated.ProviderRegistry;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Turns a session into its dynamic vector and back. The dynamic vector is the session's state
 * (serial number, status, the wrapped keys, counters), encrypted and authenticated under keys
 * drawn from the static vector: 16 random bytes, AES-CBC cipher text, 8-byte HMAC-SHA256 tag.
 * The static vector itself stays as it is: only its digest is used.
 */
public final class DigipassStorage {

    /**
     * First byte of the plain text; deserialize refuses a vector whose first decrypted byte
     * differs.
     */
    private static final int VERSION = 1;
    /**
     * Each label is passed with the key base to ProviderRegistry.combine, so the cipher key and
     * the tag key are computed from one key base under different labels.
     */
    private static final byte[] ENCRYPTION_LABEL = "DV-ENC".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] MAC_LABEL = "DV-MAC".getBytes(StandardCharsets.US_ASCII);

    private DigipassStorage() {
    }

    /**
     * Refreshes masterKeyCheck from the plain master key when one is present, and otherwise keeps
     * the stored check. Only the protected forms of the keys are written; sessionKey, masterKey
     * and secureChannelKey never are. The output is 16 + padded length + 8 bytes long.
     */
    public static byte[] serialize(ActivationManager session) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        ActivationManager.DynamicData d = session.dynamicData;
        if (d.masterKey != null) {
            // The check value that tells a right password (or key) from a wrong one.
            d.masterKeyCheck = ActivationManager.masterKeyCheck(d.masterKey);
        }
        // Field order here must match the reads in deserialize exactly; each byte array goes
        // through writeBytes with a 2-byte length prefix.
        out.writeByte(VERSION);
        out.writeUTF(session.staticData.serialNumber);
        out.writeBoolean(session.staticData.multiDeviceEnabled);
        out.writeByte(session.staticData.initialSettings);
        out.writeInt(d.state);
        out.writeBoolean(d.multiDeviceLicense);
        writeBytes(out, d.protectedSessionKey);
        writeBytes(out, d.protectedMasterKey);
        writeBytes(out, d.masterKeyCheck);
        out.writeBoolean(d.secureChannelEnabled);
        writeBytes(out, d.protectedSecureChannelKey);
        out.writeByte(d.servicesType);
        out.writeByte(d.secureChannelParameter);
        out.writeByte(d.settings);
        out.writeBoolean(d.passwordProtected);
        out.writeByte(d.profileCode);
        out.writeInt(d.applications);
        out.writeInt(d.passwordAttempts);
        out.writeLong(d.timeShift);
        out.writeLong(d.lastTimeStep);
        out.flush();
        byte[] plain = bytes.toByteArray();

        // Pad to whole blocks: 0x80 then zeros.
        byte[] padded = new byte[(plain.length / 16 + 1) * 16];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        // padded is always longer than plain, so the 0x80 marker always fits: 47 plain bytes give
        // 48 padded bytes, and 48 give 64, a whole extra block.
        padded[plain.length] = (byte) 0x80;
        // The plain copy is wiped as soon as padded holds the data.
        UtilitiesSDK.resetBytesArray(plain);

        // A fresh random IV on each call, so serializing the same state twice gives different
        // vectors.
        byte[] iv = UtilitiesSDK.generateRandomByteArray(16).getOutputData();
        byte[] encKey = ProviderRegistry.combine(session.staticData.keyBase, ENCRYPTION_LABEL);
        byte[] cipher = UtilitiesSDK.encrypt(UtilitiesSDKConstants.CIPHER_MECHANISM_AES, UtilitiesSDKConstants.CIPHER_MODE_CBC, encKey, iv, padded).getOutputData();
        UtilitiesSDK.resetBytesArray(encKey);
        UtilitiesSDK.resetBytesArray(padded);

        // Layout is IV (16) | cipher text | tag (8). The tag is computed only after the IV and
        // cipher text are in place, because it covers the first 16 + cipher.length bytes of
        // result.
        byte[] result = new byte[16 + cipher.length + 8];
        System.arraycopy(iv, 0, result, 0, 16);
        System.arraycopy(cipher, 0, result, 16, cipher.length);
        System.arraycopy(tag(session.staticData.keyBase, result, 16 + cipher.length), 0,
                result, 16 + cipher.length, 8);
        return result;
    }

    /**
     * The checks run in this order so each fault gets its own code: a null static vector, a short
     * static vector, a null dynamic vector, then the dynamic vector's length. That length must be
     * at least 40 (16 IV + one 16-byte block + 8 tag), with the cipher part in whole blocks: 72
     * bytes gives 48 bytes of cipher text, while 70 is refused.
     */
    public static ActivationManager deserialize(byte[] staticVector, byte[] dynamicVector) throws SDKException {
        if (staticVector == null) {
            throw new SDKException(DigipassSDKReturnCodes.STATIC_VECTOR_NULL);
        }
        if (staticVector.length < 16) {
            throw new SDKException(DigipassSDKReturnCodes.STATIC_VECTOR_INCORRECT_LENGTH);
        }
        if (dynamicVector == null) {
            throw new SDKException(DigipassSDKReturnCodes.DYNAMIC_VECTOR_NULL);
        }
        if (dynamicVector.length < 40 || (dynamicVector.length - 24) % 16 != 0) {
            throw new SDKException(DigipassSDKReturnCodes.DYNAMIC_VECTOR_INCORRECT_LENGTH);
        }
        // The session and its key base come from the static vector; the fields read below are laid
        // over it.
        ActivationManager session = ActivationManager.fromStaticVector(staticVector);
        byte[] plain = null;
        try {
            int cipherLength = dynamicVector.length - 24;
            // The tag is checked before any decryption; MessageDigest.isEqual compares all 8
            // bytes.
            byte[] expected = tag(session.staticData.keyBase, dynamicVector, 16 + cipherLength);
            byte[] actual = new byte[8];
            System.arraycopy(dynamicVector, 16 + cipherLength, actual, 0, 8);
            if (!MessageDigest.isEqual(expected, actual)) {
                throw new SDKException(DigipassSDKReturnCodes.DYNAMIC_VECTOR_INCORRECT_FORMAT);
            }
            byte[] iv = new byte[16];
            byte[] cipher = new byte[cipherLength];
            System.arraycopy(dynamicVector, 0, iv, 0, 16);
            System.arraycopy(dynamicVector, 16, cipher, 0, cipherLength);
            byte[] encKey = ProviderRegistry.combine(session.staticData.keyBase, ENCRYPTION_LABEL);
            plain = UtilitiesSDK.decrypt(UtilitiesSDKConstants.CIPHER_MECHANISM_AES, UtilitiesSDKConstants.CIPHER_MODE_CBC, encKey, iv, cipher).getOutputData();
            UtilitiesSDK.resetBytesArray(encKey);

            // Padding after the last field is never read; only the field order matters.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(plain));
            if (in.readByte() != VERSION) {
                throw new SDKException(DigipassSDKReturnCodes.DYNAMIC_VECTOR_INCORRECT_FORMAT);
            }
            ActivationManager.DynamicData d = session.dynamicData;
            session.staticData.serialNumber = in.readUTF();
            session.staticData.multiDeviceEnabled = in.readBoolean();
            session.staticData.initialSettings = in.readByte();
            // Binding data is not stored; it is rebuilt as the ASCII bytes of the serial number,
            // as create and activate do.
            session.bindingData = session.staticData.serialNumber.getBytes(StandardCharsets.US_ASCII);
            d.state = in.readInt();
            d.multiDeviceLicense = in.readBoolean();
            d.protectedSessionKey = readBytes(in);
            d.protectedMasterKey = readBytes(in);
            d.masterKeyCheck = readBytes(in);
            d.secureChannelEnabled = in.readBoolean();
            d.protectedSecureChannelKey = readBytes(in);
            d.servicesType = in.readByte();
            d.secureChannelParameter = in.readByte();
            d.settings = in.readByte();
            d.passwordProtected = in.readBoolean();
            d.profileCode = in.readByte();
            d.applications = in.readInt();
            d.passwordAttempts = in.readInt();
            d.timeShift = in.readLong();
            d.lastTimeStep = in.readLong();
            return session;
        } catch (SDKException e) {
            throw e;
        } catch (Exception e) {
            throw new SDKException(DigipassSDKReturnCodes.DYNAMIC_VECTOR_INCORRECT_FORMAT);
        } finally {
            // The decrypted plain text is wiped whether reading succeeded or not.
            UtilitiesSDK.resetBytesArray(plain);
        }
    }

    /**
     * The MAC key is derived with MAC_LABEL, and the MAC covers data[0..length) and is cut to the
     * first 8 of its 32 bytes; any failure maps to UNKNOWN_ERROR.
     */
    private static byte[] tag(byte[] keyBase, byte[] data, int length) throws SDKException {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(ProviderRegistry.combine(keyBase, MAC_LABEL), "HmacSHA256"));
            mac.update(data, 0, length);
            byte[] full = mac.doFinal();
            byte[] out = new byte[8];
            System.arraycopy(full, 0, out, 0, 8);
            return out;
        } catch (Exception e) {
            throw new SDKException(DigipassSDKReturnCodes.UNKNOWN_ERROR);
        }
    }

    /**
     * The length prefix is a signed short, and -1 marks null so readBytes can give null back.
     */
    private static void writeBytes(DataOutputStream out, byte[] data) throws java.io.IOException {
        if (data == null) {
            out.writeShort(-1);
        } else {
            out.writeShort(data.length);
            out.write(data);
        }
    }

    /**
     * A negative length read back means null; otherwise exactly length bytes are read, and an
     * early end of stream throws EOFException.
     */
    private static byte[] readBytes(DataInputStream in) throws java.io.IOException {
        int length = in.readShort();
        if (length < 0) {
            return null;
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }
}
