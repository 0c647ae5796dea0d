package net.bridanor.mtoken.crypto;

import net.bridanor.mtoken.util.Util;

public final class OaepEncoder {
    private PublicKey2 publicKey;
    private Sha256 sha256;
    private byte[] labelHash;

    public OaepEncoder(PublicKey2 publicKey) {
        this.publicKey = publicKey;
        this.sha256 = new Sha256();
        // Hash of an empty label: the digest is reset and finalized with no input.
        this.labelHash = new byte[this.sha256.getDigestSize()];
        this.sha256.reset();
        this.sha256.doFinal(this.labelHash, 0);
    }

    private int getModulusLength() {
        // Rounds the bit length up to whole bytes, e.g. 2047 or 2048 bits both give 256.
        return (this.publicKey.getModulus().bitLength() + 7) / 8;
    }

    /**
     * Builds maskLength bytes by hashing the seed followed by a 4-byte big-endian counter from 0
     * and joining the 32-byte results, truncating the last. Each doFinal resets the digest, so
     * every counter value starts a fresh hash. Example: maskLength 223 takes counters 0–5 whole
     * (192 bytes) and 31 bytes of counter 6.
     */
    private byte[] mgf1(byte[] seed, int seedOffset, int seedLength, int maskLength) {
        byte[] mask = new byte[maskLength];
        byte[] hash = new byte[32];
        byte[] counterBytes = new byte[4];
        int counter = 0;
        this.sha256.reset();

        do {
            Util.int32ToBytesBE(counter, counterBytes, 0);
            this.sha256.update(seed, seedOffset, seedLength);
            this.sha256.update(counterBytes, 0, counterBytes.length);
            this.sha256.doFinal(hash, 0);
            System.arraycopy(hash, 0, mask, counter * 32, 32);
            ++counter;
        } while(counter < maskLength / 32);

        if (counter * 32 < maskLength) {
            Util.int32ToBytesBE(counter, counterBytes, 0);
            this.sha256.update(seed, seedOffset, seedLength);
            this.sha256.update(counterBytes, 0, counterBytes.length);
            this.sha256.doFinal(hash, 0);
            System.arraycopy(hash, 0, mask, counter * 32, mask.length - counter * 32);
        }

        return mask;
    }

    // OAEP-encodes the message and encrypts it with the RSA public key
    public final byte[] encrypt(byte[] message, int offset, int length) throws Exception {
        // The constants cancel to one byte fewer than the modulus, e.g. 255 bytes for a 2048-bit
        // modulus, so the encoded integer stays below the modulus.
        int blockLength = (this.publicKey.getModulus().bitLength() + 7) / 8 - 1 - 1 - 64 + 1 + 64;
        byte[] block = new byte[blockLength];
        // The message sits at the end, preceded by the 0x01 separator, with zeros up to the label
        // hash at bytes 32–63; length must leave that region untouched.
        System.arraycopy(message, offset, block, block.length - length, length);
        block[block.length - length - 1] = 1;
        System.arraycopy(this.labelHash, 0, block, 32, 32);
        byte[] seed = new byte[32];
        SecureRandom.getNext(seed, 0, seed.length);
        byte[] dataMask = this.mgf1(seed, 0, seed.length, block.length - 32);

        int i;
        for(i = 32; i != block.length; ++i) {
            block[i] ^= dataMask[i - 32];
        }

        System.arraycopy(seed, 0, block, 0, 32);
        // The seed mask is derived from the already masked data, so this must follow the data
        // masking loop.
        byte[] seedMask = this.mgf1(block, 32, block.length - 32, 32);

        for(i = 0; i != 32; ++i) {
            block[i] ^= seedMask[i];
        }

        byte[] encrypted = (new BigNumber(1, block)).modPow(this.publicKey.getExponent(), this.publicKey.getModulus()).toByteArray();
        // toByteArray adds a leading zero sign byte when the top bit is set and drops leading zero
        // bytes, so the result is trimmed or left-padded to the modulus length.
        if (encrypted[0] == 0 && encrypted.length > this.getModulusLength()) {
            byte[] result = new byte[encrypted.length - 1];
            System.arraycopy(encrypted, 1, result, 0, result.length);
            return result;
        } else if (encrypted.length < this.getModulusLength()) {
            byte[] result = new byte[this.getModulusLength()];
            System.arraycopy(encrypted, 0, result, result.length - encrypted.length, encrypted.length);
            return result;
        } else {
            return encrypted;
        }
    }
}
