/*
 * Stand-in for the Bouncy Castle copy that the Digipass SDK carries under the package
 * bc.org.bouncycastle: the member it calls, handed on to the served spongycastle.
 */
package bc.org.bouncycastle.util;

import java.math.BigInteger;

public final class BigIntegers {

    private BigIntegers() {
    }

    public static byte[] asUnsignedByteArray(BigInteger value) {
        return org.spongycastle.util.BigIntegers.asUnsignedByteArray(value);
    }
}
