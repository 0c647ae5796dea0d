/*
 * Static SRP-6 helpers that pass each call straight to spongycastle's SRP6Util and return its
 * result unchanged. Only validatePublicValue adds a step: it rethrows spongycastle's
 * CryptoException as the bc.org.bouncycastle CryptoException that the rest of the SDK declares.
 */
package com.cyvevex.digipass.sdk.utils.utilities.obfuscated;

import bc.org.bouncycastle.crypto.CryptoException;

import org.spongycastle.crypto.Digest;
import org.spongycastle.crypto.agreement.srp.SRP6Util;

import java.math.BigInteger;

/**
 * SRP-6 formulas (x, u, public value check), handed on to spongycastle's SRP6Util.
 */
public final class SRP6Calculator {

    private SRP6Calculator() {
    }

    public static BigInteger calculateX(Digest digest, BigInteger N, byte[] salt, byte[] identity, byte[] password) {
        return SRP6Util.calculateX(digest, N, salt, identity, password);
    }

    public static BigInteger calculateU(Digest digest, BigInteger N, BigInteger A, BigInteger B) {
        return SRP6Util.calculateU(digest, N, A, B);
    }

    public static BigInteger validatePublicValue(BigInteger N, BigInteger value) throws CryptoException {
        try {
            return SRP6Util.validatePublicValue(N, value);
        } catch (org.spongycastle.crypto.CryptoException e) {
            // The message and the original exception both carry over, so callers see the same text
            // and can still reach the spongycastle cause.
            throw new CryptoException(e.getMessage(), e);
        }
    }
}
