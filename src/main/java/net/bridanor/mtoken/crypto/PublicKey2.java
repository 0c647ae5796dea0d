/*
 * Parses an RSA public key from a length-prefixed byte layout into modulus and exponent big
 * numbers. Out-of-range lengths raise IllegalArgumentException, and the getters return the parsed
 * values.
 */
package net.bridanor.mtoken.crypto;

import net.bridanor.mtoken.util.Util;

public final class PublicKey2 {
    private BigNumber modulus;
    private BigNumber exponent;
    private byte[] encoded;

    // layout: modulus length at offset 5, modulus from offset 9, then exponent length and exponent
    public PublicKey2(byte[] encoded) throws IllegalArgumentException {
        int modulusLength = Util.bytesToInt32LE(encoded, 5);
        int offset = modulusLength + 9;
        // The upper bound keeps the modulus and the following 4-byte exponent length inside the
        // array: 9 + modulusLength + 4 ≤ encoded.length, so at most 87 for 100 bytes.
        if (modulusLength < 0 || modulusLength > encoded.length - 13) {
            throw new IllegalArgumentException();
        }
        byte[] modulusBytes = Util.cloneByteArray(encoded, 9, modulusLength);
        int exponentLength = Util.bytesToInt32LE(encoded, offset);
        offset += 4;
        // offset now points past the exponent length field, so the exponent must fit in the bytes
        // that remain.
        if (exponentLength < 0 || exponentLength > encoded.length - offset) {
            throw new IllegalArgumentException();
        } else {
            byte[] exponentBytes = Util.cloneByteArray(encoded, offset, exponentLength);
            this.modulus = new BigNumber(modulusBytes);
            this.exponent = new BigNumber(exponentBytes);
            this.encoded = encoded;
        }
    }

    public final BigNumber getExponent() {
        return this.exponent;
    }

    public final BigNumber getModulus() {
        return this.modulus;
    }
}
