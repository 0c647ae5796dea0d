/*
 * Thin stateless wrappers over the JCE: encrypt and decrypt build a new Cipher on each call from
 * the given transformation, key algorithm, key bytes and IV, then run doFinal over the whole input
 * and let every checked exception through to the caller. sha256 hashes a byte array in one pass.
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

    public static byte[] encrypt(byte[] plainTextData, byte[] key, byte[] iv, String transformation, String algorithm)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, InvalidAlgorithmParameterException  {
        Cipher cipher = Cipher.getInstance(transformation);
        // The SecretKeySpec wraps the raw key bytes without a length check; a length the algorithm
        // rejects fails in init.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));
        return cipher.doFinal(plainTextData);
    }

    public static byte[] decrypt(byte[] encryptedData, byte[] key, byte[] iv, String transformation, String algorithm)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, InvalidAlgorithmParameterException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));
        return cipher.doFinal(encryptedData);
    }

    public static byte[] sha256(byte[] data) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e) {
            // Unavailable digest is reported as a null result
        }
        // Returns null instead of throwing when SHA-256 is unavailable, so callers must check the
        // result, as DeviceKeyProvider does.
        if (digest == null)
            return null;
        else
            return digest.digest(data);
    }
}
