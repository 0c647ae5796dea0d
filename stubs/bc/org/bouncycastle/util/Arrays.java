/*
 * Stand-in for the Bouncy Castle copy that the Digipass SDK carries under the package
 * bc.org.bouncycastle: the one member it calls, handed on to the served spongycastle.
 */
package bc.org.bouncycastle.util;

public final class Arrays {

    private Arrays() {
    }

    public static boolean areEqual(byte[] a, byte[] b) {
        return org.spongycastle.util.Arrays.areEqual(a, b);
    }
}
