/*
 * Stand-in for the Bouncy Castle copy that the Digipass SDK carries under the package
 * bc.org.bouncycastle: its CryptoException, a kind of the served spongycastle one.
 */
package bc.org.bouncycastle.crypto;

public class CryptoException extends org.spongycastle.crypto.CryptoException {

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
