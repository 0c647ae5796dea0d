/*
 * Runs the client side of an encrypted session. It creates a random client id and session secret,
 * sends them under the server's public key, then protects later messages with AES and an HMAC
 * keyed from that secret. The order is construction, then buildMessage for the first request, then
 * processHandshake on its reply, which supplies the second half of the client id. After that, seal
 * handles outgoing messages and open handles incoming ones. A sealed message is the encryption of
 * the 32-byte client id plus data, followed by a 32-byte HMAC over the ciphertext, and open checks
 * both.
 */
package net.bridanor.mtoken.net;

import net.bridanor.mtoken.crypto.AesCipher;
import net.bridanor.mtoken.crypto.BlockModeCipher;
import net.bridanor.mtoken.crypto.Hmac;
import net.bridanor.mtoken.crypto.OaepEncoder;
import net.bridanor.mtoken.crypto.Pkcs7Padding;
import net.bridanor.mtoken.crypto.PublicKey2;
import net.bridanor.mtoken.crypto.SecureRandom;
import net.bridanor.mtoken.crypto.Sha256;
import net.bridanor.mtoken.util.Util;

public final class SecureChannel {
    /**
     * Bytes 0 through 15, used as the fixed IV of both ciphers.
     */
    private static final byte[] indexBytes = new byte[16];
    /**
     * 32 bytes: the first 16 are random from construction, the last 16 stay zero until
     * processHandshake fills them from the server's reply.
     */
    private byte[] clientId;
    private BlockModeCipher decryptor;
    private BlockModeCipher encryptor;
    private Hmac hmac;
    /**
     * 64 random bytes from which both session keys are derived; it leaves this object only inside
     * the OAEP block.
     */
    private byte[] sessionSecret;

    static {
        int i = 0;
        while (true) {
            if (i < indexBytes.length) {
                indexBytes[i] = (byte) i;
                i++;
            } else {
                break;
            }
        }
    }

    public SecureChannel() {
        byte[] key = null;
        byte[] digest = null;
        try {
            this.sessionSecret = new byte[64];
            this.clientId = new byte[32];
            SecureRandom.getNext(this.clientId, 0, 16);
            SecureRandom.getNext(this.sessionSecret, 0, 64);
            // The SHA-256 of the session secret yields the AES key (first half) and the HMAC key (second half).
            Sha256 sha256 = new Sha256();
            sha256.reset();
            sha256.update(this.sessionSecret);
            digest = new byte[sha256.getDigestSize()];
            sha256.doFinal(digest, 0);
            this.hmac = new Hmac(sha256);
            this.hmac.initKey(digest, 16, 16);
            key = new byte[16];
            System.arraycopy(digest, 0, key, 0, 16);
            // Decryption and encryption use separate AES instances with the same key and the same
            // fixed IV.
            AesCipher decryptAes = new AesCipher(false);
            decryptAes.setKey(key);
            this.decryptor = new BlockModeCipher(decryptAes, Pkcs7Padding.INSTANCE);
            this.decryptor.setIv(indexBytes);
            AesCipher encryptAes = new AesCipher(true);
            encryptAes.setKey(key);
            this.encryptor = new BlockModeCipher(encryptAes, Pkcs7Padding.INSTANCE);
            this.encryptor.setIv(indexBytes);
        } finally {
            // The digest and key copy are shredded even if setup throws.
            Util.shred(digest);
            Util.shred(key);
        }
    }

    private PacketBuffer unwrap(byte[] data, int offset, int length, boolean checkClientId) throws Exception {
        this.hmac.reset();
        // The last 32 bytes are the HMAC-SHA-256 tag over everything before them, and the tag is
        // checked before any decryption.
        this.hmac.update(data, offset, length - 32);
        byte[] mac = new byte[32];
        this.hmac.doFinal(mac, 0);
        if (Util.compareBytes(data, offset + (length - 32), mac, 0, 32) != 0) {
            // A mismatched tag rejects the message with an exception that carries no message.
            throw new Exception();
        }
        byte[] decrypted = this.decryptor.process(data, offset, length - 32);
        if (decrypted == null) {
            // A null result from the decryptor is treated as failure.
            throw new Exception();
        } else if (!checkClientId) {
            // The handshake reply is parsed without the client id check, since the second half of
            // the id is not yet known then.
            return new PacketBuffer(decrypted, 0, decrypted.length);
        } else {
            // Other messages must begin with the full 32-byte client id; the returned buffer then
            // covers only what follows it.
            if (Util.compareBytes(decrypted, 0, this.clientId, 0, 32) == 0) {
                return new PacketBuffer(decrypted, this.clientId.length, decrypted.length - this.clientId.length);
            }
            throw new Exception();
        }
    }

    public final PacketBuffer buildMessage(int code, byte[] payload, PublicKey2 publicKey) throws Exception {
        PacketBuffer packetBuffer = new PacketBuffer();
        // Tag 66 carries the 16 random id bytes and tag 65 the 64-byte secret, 88 bytes in all,
        // which are then OAEP-encrypted with the given key.
        packetBuffer.add(66, this.clientId, 16);
        packetBuffer.add(65, this.sessionSecret, 64);
        OaepEncoder oaepEncoder = new OaepEncoder(publicKey);
        byte[] buffer = packetBuffer.getBuffer();
        int start = packetBuffer.getStart();
        byte[] encrypted = oaepEncoder.encrypt(buffer, start, packetBuffer.getSize());
        // The same buffer is reused from index 0: the message becomes one record with the caller's
        // code and payload, followed by the encrypted block with no header of its own.
        packetBuffer.reset();
        if (payload == null) {
            packetBuffer.add(code, null, 0);
        } else {
            packetBuffer.add(code, payload, payload.length);
        }
        packetBuffer.append(encrypted, encrypted.length);
        return packetBuffer;
    }

    public final void wipe() {
        // Clears the cipher and HMAC state and shreds the id and secret arrays in place.
        this.encryptor.clear();
        this.decryptor.clear();
        this.hmac.clear();
        Util.shred(this.clientId);
        Util.shred(this.sessionSecret);
    }

    // Prefixes the client id, encrypts, then appends an HMAC over the ciphertext.
    public final byte[] seal(byte[] data, int length) {
        // Room for the ciphertext of id plus data and a 32-byte HMAC; e.g. 10 data bytes make a
        // 42-byte plaintext, which 16-byte AES blocks with PKCS#7 padding turn into 48 bytes, so
        // 80 in all.
        byte[] sealed = new byte[(this.encryptor.getOutputSize(length + 16 + 16) + 32)];
        System.arraycopy(this.clientId, 0, sealed, 0, 32);
        System.arraycopy(data, 0, sealed, 32, length);
        byte[] encrypted = this.encryptor.process(sealed, 0, length + 32);
        // The ciphertext overwrites the plaintext copy from index 0, and the HMAC over that
        // ciphertext is written right after it.
        System.arraycopy(encrypted, 0, sealed, 0, encrypted.length);
        this.hmac.reset();
        this.hmac.update(encrypted, 0, encrypted.length);
        this.hmac.doFinal(sealed, encrypted.length);
        return sealed;
    }

    public final void processHandshake(byte[] data, int offset, int length) throws Exception {
        PacketBuffer packet = unwrap(data, offset, length, false);
        // The reply must start with a tag-67 record of exactly 16 bytes.
        if (!packet.next() || packet.getTag() != 67 || packet.getLength() != 16) {
            throw new Exception();
        }
        // Those 16 bytes become the second half of the client id, which open then requires at the
        // start of every message.
        packet.readInto(this.clientId, 16, 16);
        // The decrypted reply is shredded once the id has been copied out.
        packet.wipe();
    }

    public final PacketBuffer open(byte[] data, int offset, int length) throws Exception {
        return unwrap(data, offset, length, true);
    }
}
