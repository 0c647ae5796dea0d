/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, taking the key as hex
 * text and a fixed hex IV held by the instance. Encryption turns the UTF-8 bytes of the text into
 * Base64 text; decryption reverses the same steps, so a value only round-trips with the same key.
 * Each checked JCE failure from CipherUtils is rethrown as a CryptoException carrying the encrypt
 * or decrypt error code and a short message naming the cause.
 */
package welvinia;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.rensatec.sl.ar.android.storage.pss.exception.CryptoException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AesStringCipher {
    private String transformation;
    private String algorithm;
    // Hex-encoded initialization vector
    private String ivHex;
    
    /**
     * Set here and never changed by the shown methods, so every call on an instance uses the same
     * transformation, key algorithm and IV.
     */
    public AesStringCipher() {
        this.transformation = "AES/CBC/PKCS5Padding";
        this.algorithm = "AES";
        this.ivHex = "064A3B97FE123A5FD224CDEE3B1EE038";
    }

    @NonNull
    public String encrypt(@NonNull String plainText, @NonNull String key) throws CryptoException {
        // The key length decides the AES variant: 32, 48 or 64 hex characters give 16, 24 or 32
        // key bytes; any other byte length makes init fail with InvalidKeyException, reported as
        // "Invalid key".
        byte[] keyBytes = HexCodec.fromHex(key);
        // CBC needs a 16-byte IV, which the 32 hex characters of the field supply; another length
        // would surface as "Invalid initialization vector".
        byte[] iv = HexCodec.fromHex(this.ivHex);
        byte[] textBytes;
        try {
            textBytes = plainText.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_ENCRYPT_VALUE, "Unsupported enconding [UTF-8]", e);
        }
        try {
            byte[] encrypted = CipherUtils.encrypt(textBytes, keyBytes, iv, transformation, algorithm);
            // Base64.DEFAULT inserts a line break every 76 characters and ends with a newline, so
            // the returned text carries those breaks.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        }
        catch (InvalidKeyException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_ENCRYPT_VALUE, "Invalid key", e);
        }
        catch (NoSuchAlgorithmException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_ENCRYPT_VALUE, 
                    "Unsupported transformation [" + transformation + "]", e);
        }
        catch (NoSuchPaddingException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_ENCRYPT_VALUE, "Invalid padding scheme", e);
        }
        catch (IllegalBlockSizeException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_ENCRYPT_VALUE, "Invalid block size", e);
        }
        catch (BadPaddingException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_ENCRYPT_VALUE, "Invalid padding", e);
        }
        catch (InvalidAlgorithmParameterException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_ENCRYPT_VALUE, "Invalid initialization vector", e);
        }
    }

    @NonNull
    public String decrypt(@NonNull String encryptedText, @NonNull String key) throws CryptoException {
        byte[] keyBytes = HexCodec.fromHex(key);
        byte[] iv = HexCodec.fromHex(this.ivHex);
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is outside
        // the try and so reaches the caller unwrapped.
        byte[] textBytes = Base64.decode(encryptedText, Base64.DEFAULT);
        try {
            byte[] plainTextBytes = CipherUtils.decrypt(textBytes, keyBytes, iv, transformation, algorithm);
            return new String(plainTextBytes, "UTF-8");
        }
        catch (InvalidKeyException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_DECRYPT_VALUE, "Invalid key", e);
        }
        catch (NoSuchAlgorithmException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_DECRYPT_VALUE, 
                    "Unsupported transformation [" + transformation + "]", e);
        }
        catch (NoSuchPaddingException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_DECRYPT_VALUE, "Invalid padding scheme", e);
        }
        catch (IllegalBlockSizeException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_DECRYPT_VALUE, "Invalid block size", e);
        }
        catch (BadPaddingException e) {
            // A wrong key or corrupted ciphertext usually ends here, because the padding of the
            // last block then fails its check.
            throw new CryptoException(ErrorCode.ERR_CRYPTO_DECRYPT_VALUE, "Invalid padding", e);
        }
        catch (UnsupportedEncodingException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_DECRYPT_VALUE, "Unsupported enconding [UTF-8]", e);
        }
        catch (InvalidAlgorithmParameterException e) {
            throw new CryptoException(ErrorCode.ERR_CRYPTO_DECRYPT_VALUE, "Invalid initialization vector", e);
        }
    }
}
