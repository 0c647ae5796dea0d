package com.cyvevex.digipass.sdk.utils.utilities.srp;

import bc.org.bouncycastle.crypto.CryptoException;
import bc.org.bouncycastle.util.BigIntegers;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;
import com.cyvevex.digipass.sdk.utils.utilities.obfuscated.SRP6ServerBase;
import com.cyvevex.digipass.sdk.utils.utilities.obfuscated.SRP6Calculator;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Server side of the SRP-6 protocol.
 *
 */
public class SRP6VascoServer extends SRP6ServerBase {
    /**
     * Set only after init succeeds; until then other operations fail with -4260, distinct from the
     * client's -4259.
     */
    private boolean initialized = false;

    /**
     * Initialize the SRP-6 server instance with the configuration parameters.
     *
     * @param N
     *            The value for modulus N.
     * @param g
     *            The value for generator g.
     * @param v
     *            The value of the user's password verification value.
     * @param digest
     *            The digest algorithm to use.
     * @param random
     *            A cryptographically strong random number generator.
     * @throws UtilitiesSDKException
     *             <ul>
     *             <li>if the modulus is invalid;</li>
     *             <li>if the generator is invalid;</li>
     *             <li>if the password verification value is invalid:
     *             <ul>
     *             <li>it is missing or 0;</li>
     *             <li>it is longer than 256 bytes;</li>
     *             </ul>
     *             </li>
     *             <li>if the random number generator is missing;</li>
     *             <li>if the digest is invalid.</li>
     *             </ul>
     */
    public void init(BigInteger N, BigInteger g, BigInteger v, byte digest, SecureRandom random)
            throws UtilitiesSDKException {
        // All arguments are checked before super.init, so a rejected call leaves the instance
        // uninitialized; other exceptions become -4299 without their cause.
        try {
            SRP6VascoUtils.validateModulus(N);
            SRP6VascoUtils.validateGenerator(g);
            if (v == null || BigInteger.ZERO.equals(v)) {
                throw new UtilitiesSDKException(-4256);
            }
            // v may be at most 256 bytes as an unsigned value, that is 2048 bits.
            if (BigIntegers.asUnsignedByteArray(v).length > 256) {
                throw new UtilitiesSDKException(-4257);
            }
            SRP6VascoUtils.validateDigestId(digest);

            if (random == null) {
                throw new UtilitiesSDKException(-4258);
            }

            super.init(N, g, v, SRP6VascoUtils.createDigest(digest), random);

            initialized = true;
        } catch (UtilitiesSDKException e) {
            throw e;
        } catch (Exception e) {
            throw new UtilitiesSDKException(-4299);
        }
    }

    /**
     * Must be called once the server is initialized with the configuration. It
     * will generate the SRP-6 public server credentials and return it.
     *
     * @return the generated SRP-6 server credentials to be sent to the SRP-6
     *         client.
     * @throws UtilitiesSDKException
     *             if the server is not initialized.
     */
    @Override
    public BigInteger generateServerCredentials() throws UtilitiesSDKException {
        try {
            if (!initialized) {
                throw new UtilitiesSDKException(-4260);
            }
            // The base class is reached only after a successful init.
            return super.generateServerCredentials();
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
    public BigInteger getPrivB() {
        // Returns whatever b the instance holds; calculateHashedSecret replaces it with the
        // caller's value.
        return this.b;
    }

    /**
     * Calculates the hashed shared secret. The method gets invoked once the
     * client public credentials are received.
     *
     * @param B
     *            the server public credentials.
     * @param b
     *            the server temporary private secret.
     * @param A
     *            the client's public credentials.
     * @return a response holding the hashed shared secret, or the error code.
     */
    public UtilitiesSDKCryptoResponse calculateHashedSecret(BigInteger B, BigInteger b, BigInteger A) {
        try {
            if (!initialized) {
                throw new UtilitiesSDKException(-4260);
            }

            // B, b and A are all validated before any field changes, so a rejected call keeps the
            // previous state.
            SRP6VascoUtils.validateServerCredentials(B, this.N);
            if (b == null) {
                throw new UtilitiesSDKException(-4237);
            }
            // b must be non-zero modulo N and at most 256 bytes as an unsigned value.
            if (BigInteger.ZERO.equals(b) || b.mod(N).equals(BigInteger.ZERO)) {
                throw new UtilitiesSDKException(-4236);
            }
            if (BigIntegers.asUnsignedByteArray(b).length > 256) {
                throw new UtilitiesSDKException(-4238);
            }
            SRP6VascoUtils.validateClientCredentials(A, this.N);

            // Store the temporary private secret and public credentials for later use
            this.b = b;
            this.B = B;

            // A CryptoException from this or the following calculations maps to -4299.
            this.A = SRP6Calculator.validatePublicValue(this.N, A);
            // u depends on both A and B, and calculateS takes no arguments, so b, B, A and u must
            // all be set before it.
            this.u = SRP6Calculator.calculateU(digest, this.N, A, B);

            // Calculate and return the hashed secret
            this.S = calculateS();

            // Runtime exceptions other than CryptoException are not mapped to a code here and
            // reach the caller.
            return new UtilitiesSDKCryptoResponse(0, SRP6VascoUtils.hashSecret(digest, S));
        } catch (UtilitiesSDKException e) {
            return new UtilitiesSDKCryptoResponse(e.getReturnErrorCode());
        } catch (CryptoException e) {
            return new UtilitiesSDKCryptoResponse(-4299);
        }
    }

    /**
     * Verify the client evidence message.
     *
     * @param M1
     *            the client evidence message received from the client.
     * @param A
     *            the client's public credentials.
     * @param B
     *            the server's public credentials.
     * @param K
     *            the hashed shared secret.
     * @param s
     *            the cryptographic salt.
     * @param I
     *            the user identifier.
     * @return <code>true</code> if the client evidence message is as expected.
     * @throws UtilitiesSDKException
     *             in case of SRP protocol malfunction.
     */
    public boolean verifyClientEvidenceMessage(byte[] M1, BigInteger A, BigInteger B, byte[] K, byte[] s, byte[] I)
            throws UtilitiesSDKException {
        try {
            if (!initialized) {
                throw new UtilitiesSDKException(-4260);
            }

            // Every input is validated before the expected M1 is computed.
            SRP6VascoUtils.validateClientEvidenceMessage(M1);
            SRP6VascoUtils.validateClientCredentials(A, this.N);
            SRP6VascoUtils.validateServerCredentials(B, this.N);
            SRP6VascoUtils.validateHashedSecret(K);
            SRP6VascoUtils.validateSalt(s);
            SRP6VascoUtils.validateIdentity(I);

            UtilitiesSDKCryptoResponse response = SRP6VascoUtils.calculateClientEvidenceMessage(
                    SRP6VascoUtils.getDigestId(digest), this.N, this.g, A, B, K, I, s);
            int returnCode = response.getReturnCode();
            if (returnCode != 0) {
                throw new UtilitiesSDKException(returnCode);
            }

            // A mismatch returns false; only invalid input or calculation errors throw.
            return Arrays.equals(M1, response.getOutputData());
        } catch (UtilitiesSDKException e) {
            throw e;
        } catch (Exception e) {
            throw new UtilitiesSDKException(-4299);
        }
    }
}
