package com.cyvevex.digipass.sdk.utils.utilities.srp;

import bc.org.bouncycastle.crypto.CryptoException;
import bc.org.bouncycastle.util.BigIntegers;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;
import com.cyvevex.digipass.sdk.utils.utilities.obfuscated.SRP6ClientBase;
import com.cyvevex.digipass.sdk.utils.utilities.obfuscated.SRP6Calculator;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Client side of the SRP-6 protocol.
 *
 */
public class SRP6VascoClient extends SRP6ClientBase {
    /**
     * Set only after init succeeds; until then every other operation fails with -4259.
     */
    private boolean initialized = false;

    /**
     * Initialize the SRP-6 client instance with the configuration parameters.
     *
     * @param N
     *            The value for modulus N.
     * @param g
     *            The value for generator g.
     * @param digestID
     *            The digest algorithm to use.
     * @param random
     *            A cryptographically strong random number generator.
     * @throws UtilitiesSDKException
     *             <ul>
     *             <li>if the modulus is invalid;</li>
     *             <li>if the generator is invalid;</li>
     *             <li>if the digest ID is invalid;</li>
     *             <li>if the random number generator is missing.</li>
     *             </ul>
     */
    public void init(BigInteger N, BigInteger g, byte digestID, SecureRandom random) throws UtilitiesSDKException {
        // All checks run before super.init, so a rejected argument leaves the instance
        // uninitialized; any other exception becomes -4299 without its cause.
        try {
            SRP6VascoUtils.validateModulus(N);
            SRP6VascoUtils.validateGenerator(g);
            SRP6VascoUtils.validateDigestId(digestID);

            if (random == null) {
                throw new UtilitiesSDKException(-4258);
            }

            super.init(N, g, SRP6VascoUtils.createDigest(digestID), random);

            initialized = true;
        } catch (UtilitiesSDKException e) {
            throw e;
        } catch (Exception e) {
            throw new UtilitiesSDKException(-4299);
        }
    }

    /**
     * Provides access to the latest generated temporary private secret.
     *
     * @return The value of the latest generated temporary private secret.
     */
    public BigInteger getPrivA() {
        // Returns the a stored by the last generateClientCredentials or calculateHashedSecret
        // call.
        return this.a;
    }

    /**
     * Must be called once the client is initialized with the configuration. It
     * will generate the SRP-6 public client credentials to be sent to the SRP-6
     * server.
     *
     * @return The generated SRP-6 client credentials.
     * @throws UtilitiesSDKException
     *             if the client is not initialized.
     */
    public BigInteger generateClientCredentials() throws UtilitiesSDKException {
        try {
            if (!initialized) {
                throw new UtilitiesSDKException(-4259);
            }
            // Pseudo-generate a, keep it secret, and calculate A = g^a % N. A is to be sent to the server.
            a = selectPrivateValue();
            A = g.modPow(a, N);
            return A;
        } catch (UtilitiesSDKException e) {
            throw e;
        } catch (Exception e) {
            throw new UtilitiesSDKException(-4299);
        }
    }

    /**
     * Calculates the hashed shared secret. The method gets invoked once the
     * server public credentials are received.
     *
     * @param B
     *            the server public credentials.
     * @param A
     *            the client public credentials.
     * @param a
     *            the temporary private secret.
     * @param salt
     *            the cryptographic salt.
     * @param I
     *            the user identifier.
     * @param encodedPassword
     *            the password.
     * @return a response holding the hashed shared secret, or the error code.
     */
    public UtilitiesSDKCryptoResponse calculateHashedSecret(BigInteger B, BigInteger A, BigInteger a, byte[] salt,
            byte[] I, byte[] encodedPassword) {
        try {
            if (!initialized) {
                throw new UtilitiesSDKException(-4259);
            }
            // B and A are checked against this instance's modulus N.
            SRP6VascoUtils.validateServerCredentials(B, this.N);
            SRP6VascoUtils.validateClientCredentials(A, this.N);
            if (a == null) {
                throw new UtilitiesSDKException(-4243);
            }
            // a must be non-zero modulo N and at most 256 bytes as an unsigned value.
            if (BigInteger.ZERO.equals(a) || a.mod(N).equals(BigInteger.ZERO)) {
                throw new UtilitiesSDKException(-4242);
            }
            if (BigIntegers.asUnsignedByteArray(a).length > 256) {
                throw new UtilitiesSDKException(-4244);
            }
            SRP6VascoUtils.validateSalt(salt);
            SRP6VascoUtils.validateIdentity(I);
            SRP6VascoUtils.validatePassword(encodedPassword);

            // Store the temporary private secret and public credentials for later use
            this.a = a;
            this.A = A;
            this.x = SRP6Calculator.calculateX(digest, this.N, salt, I, encodedPassword);

            // Calculate and return the hashed secret
            calculateSecret(B);
            // Only UtilitiesSDKException and CryptoException are mapped to codes here; other
            // runtime exceptions reach the caller.
            return new UtilitiesSDKCryptoResponse(0, SRP6VascoUtils.hashSecret(digest, S));
        } catch (UtilitiesSDKException e) {
            return new UtilitiesSDKCryptoResponse(e.getReturnErrorCode());
        } catch (CryptoException e) {
            return new UtilitiesSDKCryptoResponse(-4299);
        }
    }

    /**
     * Verify the server evidence message.
     *
     * @param M2
     *            the server evidence message received from the server.
     * @param M1
     *            the client evidence message.
     * @param A
     *            the client's public credentials.
     * @param K
     *            the hashed shared secret.
     * @return <code>true</code> if the server evidence message is as expected.
     * @throws UtilitiesSDKException
     *             in case of SRP protocol malfunction.
     */
    public boolean verifyServerEvidenceMessage(byte[] M2, byte[] M1, BigInteger A, byte[] K)
            throws UtilitiesSDKException {
        try {
            if (!initialized) {
                throw new UtilitiesSDKException(-4259);
            }
            if (M2 == null) {
                throw new UtilitiesSDKException(-4252);
            }
            // The server evidence must be exactly 32 bytes.
            if (M2.length != 32) {
                throw new UtilitiesSDKException(-4253);
            }
            SRP6VascoUtils.validateClientEvidenceMessage(M1);
            SRP6VascoUtils.validateClientCredentials(A, this.N);
            SRP6VascoUtils.validateHashedSecret(K);

            // The expected M2 is recomputed from M1, A and K with this instance's digest; an error
            // code from that calculation is thrown unchanged.
            UtilitiesSDKCryptoResponse response = SRP6VascoUtils.calculateServerEvidenceMessage(
                    SRP6VascoUtils.getDigestId(digest), M1, A, K);
            int returnCode = response.getReturnCode();
            if (returnCode != 0) {
                throw new UtilitiesSDKException(returnCode);
            }

            // A mismatch returns false rather than throwing.
            return Arrays.equals(M2, response.getOutputData());
        } catch (UtilitiesSDKException e) {
            throw e;
        } catch (Exception e) {
            throw new UtilitiesSDKException(-4299);
        }
    }
}
