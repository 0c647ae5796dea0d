package com.cyvevex.digipass.sdk.utils.utilities.obfuscated;

import bc.org.bouncycastle.crypto.CryptoException;

import java.math.BigInteger;

/**
 * The SRP-6 client computations, handed on to spongycastle's SRP6Client; its failures come out
 * as the SDK's CryptoException.
 */
public class SRP6ClientBase extends org.spongycastle.crypto.agreement.srp.SRP6Client {

    @Override
    public BigInteger calculateSecret(BigInteger serverB) throws CryptoException {
        try {
            return super.calculateSecret(serverB);
        } catch (org.spongycastle.crypto.CryptoException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }
}
