package net.bridanor.mtoken.crypto;

import java.math.BigInteger;

/**
 * Non-negative big integer read from big-endian bytes (RSA modulus and exponent).
 */
public final class BigNumber extends BigInteger {
    public BigNumber(byte[] magnitude) {
        super(1, magnitude);
    }

    public BigNumber(int signum, byte[] magnitude) {
        super(signum, magnitude);
    }
}
