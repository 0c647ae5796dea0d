/*
 * Wraps the JCA for one-shot SHA-256 hashing and for encrypting and decrypting whole byte arrays,
 * with the caller naming the transformation and key algorithm.
 */
package welvinia;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {

    /**
     * Returns the 32-byte digest, or null when no SHA-256 provider is available, so callers must
     * check the result for null. DeviceKeyProvider turns a null into CryptoException.
     */
    public static byte[] sha256(byte[] data) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return digest.digest(data);
    }

    public static byte[] encrypt(final byte[] text, final byte[] key,
                                 final byte[] iv, final String transformation, final String algorithm)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, InvalidAlgorithmParameterException {
        // A new Cipher on every call keeps calls independent, since a Cipher holds state between
        // init and doFinal.
        final Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm),
                new IvParameterSpec(iv));
        // doFinal processes the whole input in one step and adds padding when the transformation
        // specifies it.
        return cipher.doFinal(text);
    }

    public static byte[] decrypt(final byte[] text, final byte[] key,
                                 final byte[] iv, final String transformation, final String algorithm)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, InvalidAlgorithmParameterException {
        final Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(key, algorithm),
                new IvParameterSpec(iv));
        // For padded transformations doFinal checks and strips the padding here, so a wrong key
        // tends to fail with BadPaddingException rather than return garbage.
        return cipher.doFinal(text);
    }


}
