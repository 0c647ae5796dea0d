/*
 * Keeps the server side of an SRP-6 exchange in fields. init stores N, g, v, the digest and the
 * random source; generateServerCredentials picks b and computes B; calculateS combines b with A
 * and u, which this class never sets. Calls must run in that order, because each step reads fields
 * that the step before it writes.
 */
package com.cyvevex.digipass.sdk.utils.utilities.obfuscated;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;

import org.spongycastle.crypto.Digest;
import org.spongycastle.crypto.agreement.srp.SRP6Util;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * The SRP-6 server state and computations (B = kv + g^b, S = (A v^u)^b mod N), on
 * spongycastle's SRP6Util.
 */
public class SRP6ServerBase {

    protected BigInteger N;
    protected BigInteger g;
    protected BigInteger v;
    protected SecureRandom random;
    protected Digest digest;
    protected BigInteger A;
    protected BigInteger b;
    protected BigInteger B;
    protected BigInteger u;
    protected BigInteger S;

    public void init(BigInteger N, BigInteger g, BigInteger v, Digest digest, SecureRandom random) {
        this.N = N;
        this.g = g;
        this.v = v;
        this.digest = digest;
        this.random = random;
    }

    public BigInteger generateServerCredentials() throws UtilitiesSDKException {
        BigInteger k = SRP6Util.calculateK(digest, N, g);
        this.b = SRP6Util.generatePrivateValue(digest, N, g, random);
        // k·v is reduced mod N before g^b is added, and the sum is reduced again, so B stays in
        // 0..N-1.
        this.B = k.multiply(v).mod(N).add(g.modPow(b, N)).mod(N);
        return B;
    }

    protected BigInteger calculateS() {
        return v.modPow(u, N).multiply(A).mod(N).modPow(b, N);
    }
}
