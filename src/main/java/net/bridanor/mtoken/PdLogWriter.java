/*
 * Builds binary log records, compresses and encrypts them, then stores them Base64-encoded through
 * a DataProvider. writeRecord checks isLoggingEnabled, passes the record from buildRecord to
 * encryptPayload, and saves the result with savePDLog. Plaintext buffers and key bytes are
 * shredded in finally blocks, so they are wiped even when a step throws. The logging flag is
 * static and shared by every instance.
 */
package net.bridanor.mtoken;

import java.nio.ByteBuffer;
import java.util.zip.Deflater;

import net.bridanor.mtoken.db.DataProvider;

final class PdLogWriter {
    private DataProvider dataProvider;
    /**
     * Static, so setLoggingEnabled affects every writer. It is written under the class lock but
     * read without it.
     */
    private static boolean loggingEnabled;

    public PdLogWriter(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public static synchronized void setLoggingEnabled(boolean z) {
        loggingEnabled = z;
    }

    /**
     * True when the provider reports that canLoadPDLog(0) is false or when the static flag is set.
     * A null provider, or an exception from canLoadPDLog, gives false.
     */
    private boolean isLoggingEnabled() {
        boolean enabled = false;
        try {
            if (dataProvider != null) {
                boolean cannotLoad = !dataProvider.canLoadPDLog(0);
                enabled = cannotLoad | loggingEnabled;
                return enabled;
            }
        } catch (Exception ignored) {
        }
        return enabled;
    }

    // Encrypts the random 32 bytes with the embedded public key and the payload with them
    private static byte[] encryptPayload(byte[] in) throws Exception {
        byte[] sessionKey = null;
        byte[] iv = null;
        byte[] encryptedSessionKey;
        byte[] encryptedPayload;
        try {
            // A fresh random 32-byte session key for each payload.
            sessionKey = new byte[32];
            net.bridanor.mtoken.crypto.SecureRandom.getNext(sessionKey, 0, sessionKey.length);
            iv = new byte[16];
            // The IV is a copy of the session key's last 16 bytes, taken before the key is
            // shredded.
            System.arraycopy(sessionKey, 16, iv, 0, iv.length);
            net.bridanor.mtoken.crypto.PublicKey2 publicKey = new net.bridanor.mtoken.crypto.PublicKey2(net.bridanor.mtoken.util.Base2NCodec.getBase64Codec().decode(
                    "mQAAAAHBAAAAAJZsvL+WuWMs5Knti5nQfAnIZMo8Y+uIqmessfLmt1XcwkTJpvv2HpFm2ATvJCQbW8dgXRlec1Yg2KZyt7FHWanZKwDDB70QasZ5XekdaNnsav39me5a4UOo+r7ti1DcBSZXWw1uePMcQfAFZBwcreaI3tTR3Wyriir8RkscCJM6TFYvQFP7G4zXr6ali2AnCe6Sup/kaaSMszOzR3FDMZJSEomhj3O16B1JyMGxWwbDr4k7G+7LYWdGcJsYJP7EZQMAAAABAAE="));
            net.bridanor.mtoken.crypto.OaepEncoder encryptor = new net.bridanor.mtoken.crypto.OaepEncoder(publicKey);
            // Only the holder of the private key matching the embedded public key can recover the
            // session key from this block.
            encryptedSessionKey = encryptor.encrypt(sessionKey, 0, sessionKey.length);
            net.bridanor.mtoken.crypto.AesCipher aes = new net.bridanor.mtoken.crypto.AesCipher(true);
            aes.setKey(sessionKey);
            net.bridanor.mtoken.crypto.BlockModeCipher blockMode = new net.bridanor.mtoken.crypto.BlockModeCipher(aes, net.bridanor.mtoken.crypto.Pkcs7Padding.INSTANCE);
            blockMode.setIv(iv);
            encryptedPayload = blockMode.process(in, 0, in.length);
        } finally {
            // Runs even if encryption throws, so neither the session key nor the IV survives in
            // memory.
            net.bridanor.mtoken.util.Util.shred(sessionKey);
            net.bridanor.mtoken.util.Util.shred(iv);
        }
        // Layout: a zero byte, a 2-byte big-endian length and the encrypted session key, then a
        // 2-byte length and the encrypted payload. Example: an encrypted key of 128 bytes and a
        // payload of 48 bytes would give 1 + 2 + 128 + 2 + 48 = 181 bytes.
        byte[] result = new byte[1 + 2 + encryptedSessionKey.length + 2 + encryptedPayload.length];
        ByteBuffer output = ByteBuffer.wrap(result);
        output.put((byte) 0x00);
        output.putShort((short) encryptedSessionKey.length);
        output.put(encryptedSessionKey);
        output.putShort((short) encryptedPayload.length);
        output.put(encryptedPayload);
        return result;
    }

    private static byte[] buildRecord(long timestamp, long value,
                                      int type, byte[][] entries) throws Exception {
        // The fixed header takes 31 bytes: a marker byte, two longs, an int, another long and the
        // 2-byte entry count. Each entry adds a 2-byte length plus its content; a null entry adds
        // only the length. Example: entries of 3 bytes, 2 bytes and null give 31 + 5 + 4 + 2 = 42.
        int payloadSize = 1 + 8 + 4 + 8 + 8 + 2;
        for (byte[] entry : entries) {
            payloadSize += 2;
            if (entry != null) {
                payloadSize += entry.length;
            }
        }
        byte[] buffer = new byte[payloadSize];
        // The output buffer is the same size as the input. When deflate finishes, the result is
        // trimmed to the compressed length; otherwise the remaining output is collected as well.
        byte[] compressed = new byte[payloadSize];
        ByteBuffer buf = ByteBuffer.wrap(buffer);
        byte[] recordData;
        try {
            buf.put((byte) 0x00);
            // The first long is the current time when the record is built. The timestamp argument
            // is written after the type.
            buf.putLong(System.currentTimeMillis());
            buf.putInt(type);
            buf.putLong(timestamp);
            buf.putLong(value);
            buf.putShort((short) entries.length);
            for (byte[] entry : entries) {
                if (entry == null) {
                    buf.putShort((short) 0);
                } else {
                    buf.putShort((short) entry.length);
                    buf.put(entry);
                }
            }
            // With nowrap set to false, the output carries the zlib header and checksum.
            Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, false);
            // After filling, position equals payloadSize, so the whole buffer is compressed.
            deflater.setInput(buf.array(), 0, buf.position());
            deflater.finish();
            int compressedLen = deflater.deflate(compressed);
            if (deflater.finished()) {
                recordData = new byte[compressedLen];
                System.arraycopy(compressed, 0, recordData, 0, recordData.length);
                net.bridanor.mtoken.util.Util.shred(compressed);
            } else {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                out.write(compressed, 0, compressedLen);
                while (!deflater.finished()) {
                    int n = deflater.deflate(compressed);
                    out.write(compressed, 0, n);
                }
                recordData = out.toByteArray();
                net.bridanor.mtoken.util.Util.shred(compressed);
            }
            // Frees the deflater's native resources once compression has finished.
            deflater.end();
        } finally {
            // The uncompressed record is wiped whether or not compression succeeds.
            net.bridanor.mtoken.util.Util.shred(buffer);
        }
        return recordData;
    }

    public final void writeRecord(long timestamp, long value, int type, byte[][] entries) throws Exception {
        // When logging is disabled, the call does nothing and nothing is stored.
        if (isLoggingEnabled()) {
            byte[] record = null;
            byte[] payload;
            try {
                record = buildRecord(timestamp, value, type, entries);
                payload = encryptPayload(record);
            } finally {
                // The compressed plaintext is wiped here; only the encrypted payload reaches the
                // provider. Exceptions from building or encrypting propagate after this runs.
                net.bridanor.mtoken.util.Util.shred(record);
            }
            dataProvider.savePDLog(net.bridanor.mtoken.util.Base2NCodec.getBase64Codec().encode(payload));
        }
    }
}
