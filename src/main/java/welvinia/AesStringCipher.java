/*
 * Turns strings into Base64 text of AES-CBC ciphertext and back, using a hex key string supplied
 * on each call and a fixed IV held in the instance. Both directions convert the hex key and IV to
 * bytes with HexCodec and pass them, with the transformation and algorithm names, to CipherUtils.
 * Each checked JCE exception is rethrown as CryptoException with an encrypt or decrypt error code.
 * The fields are never changed after construction, so an instance keeps no per-call state.
 */
package welvinia;

import android.util.Base64;

import com.rensatec.sl.ar.android.storage.pss.exception.CryptoException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AesStringCipher {

    /**
     * PKCS5 padding makes the ciphertext a whole number of 16-byte AES blocks: a 5-byte text
     * encrypts to 16 bytes, and a 16-byte text to 32.
     */
    private String transformation = "AES/CBC/PKCS5Padding";

    /**
     * Key algorithm name given to SecretKeySpec. It has to agree with the algorithm in the
     * transformation, or Cipher.init rejects the key.
     */
    private String algorithm = "AES";

    // Hex-encoded initialization vector
    private String ivHex = "064A3B97FE123A5FD224CDEE3B1EE038";

    public String encrypt(final String text, final String keyString)
            throws CryptoException {
        // For AES the key must decode to 16, 24 or 32 bytes. Any other length surfaces as
        // InvalidKeyException and is reported as "Invalid key".
        final byte[] key = HexCodec.fromHex(keyString);
        // encrypt and decrypt use the same IV, so ciphertext made by one instance decrypts in
        // another given the same key.
        final byte[] iv = HexCodec.fromHex(this.ivHex);

        byte[] textBytes = null;
        try {
            textBytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_ENCRYPT_VALUE, "Unsupported enconding [UTF-8]", e);
        }

        String encodedString = null;

        try {
            final byte[] encrypted = CipherUtils.encrypt(textBytes, key, iv,
                    transformation, algorithm);
            // Base64.DEFAULT wraps lines and ends with a newline, so the result may contain line
            // breaks. decrypt decodes with the same flag.
            encodedString = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (InvalidKeyException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_ENCRYPT_VALUE, "Invalid key", e);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_ENCRYPT_VALUE, "Unsupported transformation ["
                    + transformation + "]", e);
        } catch (NoSuchPaddingException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_ENCRYPT_VALUE, "Invalid padding scheme", e);
        } catch (IllegalBlockSizeException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_ENCRYPT_VALUE, "Invalid block size", e);
        } catch (BadPaddingException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_ENCRYPT_VALUE, "Invalid padding", e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_ENCRYPT_VALUE, "Invalid initialization vector", e);
        }
        return encodedString;
    }

    public String decrypt(final String text, final String keyString)
            throws CryptoException {
        final byte[] key = HexCodec.fromHex(keyString);
        final byte[] iv = HexCodec.fromHex(this.ivHex);
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException. That exception is
        // not caught here and reaches the caller as is, not as CryptoException.
        final byte[] encodedString = Base64.decode(text, Base64.DEFAULT);

        try {
            final byte[] decrypted = CipherUtils.decrypt(encodedString, key,
                    iv, transformation, algorithm);
            return new String(decrypted, "UTF-8");
        } catch (InvalidKeyException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_DECRYPT_VALUE, "Invalid key", e);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_DECRYPT_VALUE, "Unsupported transformation ["
                    + transformation + "]", e);
        } catch (NoSuchPaddingException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_DECRYPT_VALUE, "Invalid padding scheme", e);
        } catch (IllegalBlockSizeException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_DECRYPT_VALUE, "Invalid block size", e);
        } catch (BadPaddingException e) {
            // A wrong key or altered ciphertext typically ends up here, because the final
            // decrypted block then rarely ends in valid padding.
            throw new CryptoException(ErrorCode.ERR_CRYPTO_DECRYPT_VALUE, "Invalid padding", e);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_DECRYPT_VALUE, "Unsupported enconding [UTF-8]", e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_DECRYPT_VALUE, "Invalid initialization vector", e);
        }
    }
}
