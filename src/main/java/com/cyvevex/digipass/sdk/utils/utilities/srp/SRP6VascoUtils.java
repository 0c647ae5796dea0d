/*
 * Input checks and hash helpers for the package's SRP-6 code. Each validate method throws
 * UtilitiesSDKException with a fixed code on the first rule its input breaks. The two evidence
 * methods catch that exception and return its code in a UtilitiesSDKCryptoResponse instead of a
 * hash. All hashing goes through the private hash, which resets the given Digest before feeding it
 * the parts.
 */
package com.cyvevex.digipass.sdk.utils.utilities.srp;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKConstants;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;

import org.spongycastle.crypto.Digest;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.util.BigIntegers;

import java.math.BigInteger;

/**
 * Checks and evidence messages of the SRP-6 exchange. The digest is SHA-256 (HASH_SHA_256), so
 * the hashed secret K and the evidence messages are 32 bytes:
 * M1 = H(H(N) xor H(g), H(I), s, A, B, K), M2 = H(A, M1, K).
 * Codes: -4230/-4231 modulus null/invalid, -4232/-4233 generator null/invalid, -4234 digest,
 * -4235 salt, -4239..-4241 B null/invalid/too long, -4245..-4247 A null/invalid/too long,
 * -4248 identity, -4249 password, -4250/-4251 M1 null/length, -4254/-4255 K null/length.
 */
final class SRP6VascoUtils {

    /**
     * Limit, in unsigned big-endian bytes, for N, the salt, A and B; 256 bytes is 2048 bits.
     */
    private static final int MAX_BYTES = 256;
    private static final int HASH_LENGTH = 32;

    private SRP6VascoUtils() {
    }

    static void validateModulus(BigInteger N) throws UtilitiesSDKException {
        if (N == null) {
            throw new UtilitiesSDKException(-4230);
        }
        // N must be positive, odd, at least 512 bits and at most 256 bytes. For example, an even
        // 1024-bit N fails testBit(0) and gets -4231.
        if (N.signum() <= 0 || !N.testBit(0) || N.bitLength() < 512 || BigIntegers.asUnsignedByteArray(N).length > MAX_BYTES) {
            throw new UtilitiesSDKException(-4231);
        }
    }

    static void validateGenerator(BigInteger g) throws UtilitiesSDKException {
        if (g == null) {
            throw new UtilitiesSDKException(-4232);
        }
        // Only g > 1 passes; 0, 1 and negative values all give -4233, and g is not compared with N
        // here.
        if (g.compareTo(BigInteger.ONE) <= 0) {
            throw new UtilitiesSDKException(-4233);
        }
    }

    static void validateDigestId(byte digestId) throws UtilitiesSDKException {
        if (digestId != UtilitiesSDKConstants.HASH_SHA_256) {
            throw new UtilitiesSDKException(-4234);
        }
    }

    static Digest createDigest(byte digestId) throws UtilitiesSDKException {
        validateDigestId(digestId);
        return new SHA256Digest();
    }

    static byte getDigestId(Digest digest) {
        return UtilitiesSDKConstants.HASH_SHA_256;
    }

    static void validateSalt(byte[] salt) throws UtilitiesSDKException {
        if (salt == null || salt.length == 0 || salt.length > MAX_BYTES) {
            throw new UtilitiesSDKException(-4235);
        }
    }

    static void validateIdentity(byte[] identity) throws UtilitiesSDKException {
        if (identity == null || identity.length == 0) {
            throw new UtilitiesSDKException(-4248);
        }
    }

    static void validatePassword(byte[] password) throws UtilitiesSDKException {
        if (password == null || password.length == 0) {
            throw new UtilitiesSDKException(-4249);
        }
    }

    static void validateServerCredentials(BigInteger B, BigInteger N) throws UtilitiesSDKException {
        validateCredentials(B, N, -4239);
    }

    static void validateClientCredentials(BigInteger A, BigInteger N) throws UtilitiesSDKException {
        validateCredentials(A, N, -4245);
    }

    /** Null, then zero modulo N, then longer than 256 bytes: base, base - 1, base - 2. */
    private static void validateCredentials(BigInteger value, BigInteger N, int nullCode) throws UtilitiesSDKException {
        if (value == null) {
            throw new UtilitiesSDKException(nullCode);
        }
        // A value that is zero, negative, or a multiple of N such as N or 2N gets nullCode - 1,
        // which is -4240 for B and -4246 for A.
        if (value.signum() <= 0 || value.mod(N).signum() == 0) {
            throw new UtilitiesSDKException(nullCode - 1);
        }
        // This check runs after the mod test, so a value over 256 bytes reports -4241 or -4247
        // only when it is positive and not a multiple of N.
        if (BigIntegers.asUnsignedByteArray(value).length > MAX_BYTES) {
            throw new UtilitiesSDKException(nullCode - 2);
        }
    }

    static void validateClientEvidenceMessage(byte[] M1) throws UtilitiesSDKException {
        if (M1 == null) {
            throw new UtilitiesSDKException(-4250);
        }
        if (M1.length != HASH_LENGTH) {
            throw new UtilitiesSDKException(-4251);
        }
    }

    static void validateHashedSecret(byte[] K) throws UtilitiesSDKException {
        if (K == null) {
            throw new UtilitiesSDKException(-4254);
        }
        if (K.length != HASH_LENGTH) {
            throw new UtilitiesSDKException(-4255);
        }
    }

    static byte[] hashSecret(Digest digest, BigInteger S) {
        // K is H(S) taken over S's unsigned big-endian bytes, with no leading zero padding.
        return hash(digest, BigIntegers.asUnsignedByteArray(S));
    }

    static UtilitiesSDKCryptoResponse calculateClientEvidenceMessage(byte digestId, BigInteger N, BigInteger g,
                                                                     BigInteger A, BigInteger B, byte[] K,
                                                                     byte[] I, byte[] s) {
        try {
            Digest digest = createDigest(digestId);
            // N and g are hashed unpadded, so g = 2 is hashed as the single byte 0x02.
            byte[] hN = hash(digest, BigIntegers.asUnsignedByteArray(N));
            byte[] hg = hash(digest, BigIntegers.asUnsignedByteArray(g));
            // Both hashes are 32 bytes long, so the in-place XOR leaves H(N) xor H(g) in hN.
            for (int i = 0; i < hN.length; i++) {
                hN[i] ^= hg[i];
            }
            // Only H(I) enters M1, while s and K go in raw and A and B go in as unsigned bytes. A
            // peer must use the same order and encodings to get the same M1.
            return new UtilitiesSDKCryptoResponse(0, hash(digest, hN, hash(digest, I), s,
                    BigIntegers.asUnsignedByteArray(A), BigIntegers.asUnsignedByteArray(B), K));
        } catch (UtilitiesSDKException e) {
            // Only createDigest throws UtilitiesSDKException here, so the one possible failure
            // code is -4234.
            return new UtilitiesSDKCryptoResponse(e.getReturnErrorCode());
        }
    }

    static UtilitiesSDKCryptoResponse calculateServerEvidenceMessage(byte digestId, byte[] M1, BigInteger A,
                                                                     byte[] K) {
        try {
            Digest digest = createDigest(digestId);
            // M2 = H(A, M1, K) follows the same pattern and again fails only with -4234.
            return new UtilitiesSDKCryptoResponse(0, hash(digest, BigIntegers.asUnsignedByteArray(A), M1, K));
        } catch (UtilitiesSDKException e) {
            return new UtilitiesSDKCryptoResponse(e.getReturnErrorCode());
        }
    }

    private static byte[] hash(Digest digest, byte[]... parts) {
        // The reset drops any partial input left in the digest, so each hash starts from the empty
        // state.
        digest.reset();
        for (byte[] part : parts) {
            digest.update(part, 0, part.length);
        }
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
