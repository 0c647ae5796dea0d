/*
 * Loads a key text from the app's assets, strips two substrings from it and builds an
 * RsaEncryptor, kept in the static assetData that the other methods read. isLoaded reports whether
 * that step succeeded, and encryptPayload needs it first. encryptPayload encrypts the plaintext
 * with a KeyWrapper keyed by an IV from AesCipher. It then wraps that IV plus the first 32
 * ciphertext bytes with AES under an HMAC-SHA256 of the license key, RSA-encrypts the result and
 * appends the remaining ciphertext. Loading, parsing, checking and encrypting are static
 * synchronized, so they serialize on the class.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;

import com.jalvolia.zoom.sdk.libs.StringCipher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class SecureAssetLoader implements ZoomEncryptStrings {
    private static int dispatchIndex = 1;
    private static int dispatchSeed;
    /**
     * Mixed into each char in decodeString.
     */
    private static long decodeKey = -5287384508318254916L;

    /**
     * Null until parseAssetText builds an RsaEncryptor. Once it is set, loadAsset returns at once;
     * while it is null, encryptPayload fails and returns null.
     */
    private static RsaEncryptor assetData;

    static {
        int i = dispatchIndex + 39;
        dispatchSeed = i % 128;
        if (i % 2 != 0) {
            ((SecureAssetLoader) null).baseHashCode();
        }
    }

    /**
     * Reports whether assetData has been set, that is, whether an earlier load or parse succeeded.
     */
    static synchronized boolean isLoaded() {
        int i = dispatchSeed + 103;
        dispatchIndex = i % 128;
        if (i % 2 == 0) {
            RsaEncryptor current = assetData;
            ((SecureAssetLoader) null).baseHashCode();
            if (current == null) {
                return false;
            }
        } else if (assetData == null) {
            return false;
        }
        int i1 = dispatchIndex + 79;
        dispatchSeed = i1 % 128;
        int i2 = dispatchSeed + 85;
        dispatchIndex = i2 % 128;
        if (i2 % 2 == 0) {
            int unused = 22 / 0;
            return true;
        }
        return true;
    }

    /**
     * Does nothing when assetData is already set, and returns quietly if the asset can't be
     * opened, leaving isLoaded false. Otherwise it reads the whole asset one char at a time and
     * hands the text to parseAssetText; read errors are printed, not thrown.
     */
    static synchronized void loadAsset(Context activityContext) {
        InputStream is;
        if (assetData != null) {
            return;
        }
        try {
            is = activityContext.getAssets().open(decodeString("").intern());
        } catch (IOException ioException) {
            return;
        }
        int i = dispatchSeed + 27;
        dispatchIndex = i % 128;
        // With no charset given, the reader decodes bytes using the platform default charset.
        InputStreamReader isr = new InputStreamReader(is);
        try {
            StringBuilder sb = new StringBuilder();
            Reader reader = new BufferedReader(isr);
            int c;
            while (true) {
                c = reader.read();
                if (c == -1) {
                    break;
                }
                int i2 = dispatchIndex + 11;
                dispatchSeed = i2 % 128;
                sb.append((char) c);
                if (i2 % 2 != 0) {
                    int unused = 3 / 0;
                }
            }
            String assetText = sb.toString();
            parseAssetText(assetText);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
            try {
                isr.close();
            } catch (IOException exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Removes every occurrence of two fixed substrings, then builds the RSA encryptor from what is
     * left. If the constructor throws, the error is printed and assetData keeps its previous
     * value.
     */
    static synchronized void parseAssetText(String assetText) {
        String assetPhrase = assetText.replace(decodeString("").intern(), "").replace(decodeString("").intern(), "");
        try {
            assetData = new RsaEncryptor(assetPhrase);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        int i = dispatchIndex + 47;
        dispatchSeed = i % 128;
        if (i % 2 != 0) {
            ((SecureAssetLoader) null).baseHashCode();
        }
    }

    /**
     * Returns null on any failure, including a call made before the asset is loaded, so callers
     * must check the result; every exception goes to ErrorReporter.
     */
    static synchronized byte[] encryptPayload(byte[] plainText) {
        int i = dispatchSeed + 31;
        dispatchIndex = i % 128;
        byte[] result;
        try {
            if (assetData == null) {
                throw new SdkException(decodeString("").intern());
            }

            byte[] iv = AesCipher.generateIv();

            KeyWrapper keyWrapper = new KeyWrapper(iv);
            // The KeyWrapper output begins with the IV it generates on each call.
            byte[] ciphertext = keyWrapper.encrypt(plainText);

            decodeString("").intern();
            byte[] header = {};

            // the first 32 bytes of the payload are wrapped again with a key derived from the license
            byte[] layer2CipherKey = HashUtil.hmacSha256(decodeString("").intern().getBytes(), SdkInitializer.licenseKey);
            // Only the first 32 ciphertext bytes go through the RSA layer; the layer-2 input is
            // the outer IV followed by those 32 bytes.
            byte[] layer2EncryptedInput = concatArrays(iv, Arrays.copyOfRange(ciphertext, 0, 32));
            byte[] layer2Ciphertext = new AesCipher(layer2CipherKey).encrypt(layer2EncryptedInput);

            // Output is the empty header, then the RSA block, then the ciphertext from byte 32 on;
            // for example, a 100-byte ciphertext contributes its last 68 bytes here. A ciphertext
            // shorter than 32 bytes makes copyOfRange throw, which ends in the null return.
            result = concatArrays(header, assetData.encrypt(layer2Ciphertext), Arrays.copyOfRange(ciphertext, 32, ciphertext.length));
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return null;
        }

        int i2 = dispatchIndex + 47;
        dispatchSeed = i2 % 128;
        return result;
    }

    /**
     * Sums the array lengths for the result size, then copies the arrays in. On the path that
     * steps index by one, the arrays sit end to end: lengths 0, 5 and 3 place them at offsets 0, 0
     * and 5 of an 8-byte result.
     */
    private static byte[] concatArrays(byte[]... arrays) {
        byte[] destination;
        int i = dispatchIndex + 17;
        dispatchSeed = i % 128;
        int size = i % 2 != 0 ? 1 : 0;
        for (byte[] array : arrays) {
            size += array.length;
        }
        destination = new byte[size];
        int index = 0;
        int offset = 0;
        while (index < arrays.length) {
            int i2 = dispatchIndex + 39;
            dispatchSeed = i2 % 128;
            byte[] array = arrays[index];
            if (i2 % 2 != 0) {
                System.arraycopy(array, 1, destination, offset, array.length);
                offset *= array.length;
                index += 63;
            } else {
                System.arraycopy(array, 0, destination, offset, array.length);
                offset += array.length;
                index++;
            }
        }
        return destination;
    }

    // Decodes an obfuscated literal; the first character is the key.
    private static String decodeString(String s) {
        int i = dispatchIndex + 41;
        dispatchSeed = i % 128;
        char[] data = s.toCharArray();
        char key = data[0];
        // The output is one char shorter than the input because the leading key char is not
        // copied.
        char[] copy = new char[data.length - 1];
        int index = 1;
        while (index < data.length) {
            int i2 = dispatchSeed + 63;
            dispatchIndex = i2 % 128;
            if (i2 % 2 == 0) {
                copy[index + 0] = (char) ((data[index] ^ index - key) * decodeKey);
                index += 44;
                continue;
            }
            copy[index - 1] = (char) (data[index] ^ index * key ^ decodeKey);
            index++;
        }
        return new String(copy);
    }

    /**
     * Symmetric encryptor whose key is the byte array passed to the constructor; each encrypt call
     * makes a new IV and returns that IV followed by the ciphertext.
     */
    static final class KeyWrapper extends CryptoHelper {
        private static int cursor = 1;
        private static int cursorSeed;
        private static char mask;
        private static int xorMask = 402978601;
        private static long keyPad;

        /**
         * Built once in the constructor and reused by every encrypt call on this instance.
         */
        private SecretKeySpec key;

        KeyWrapper(byte[] password) {
            key = new SecretKeySpec(password, decodeLiteral("", '\u5c82', -1382472331, "", "").intern());
        }

        public final byte[] encrypt(byte[] bytesToEncrypt) throws Exception {
            // The IV is generated per call rather than stored, so each result carries the IV it
            // was made with.
            byte[] iv = generateKey(128);

            // create a parameter that specifies an initialization vector
            IvParameterSpec ivParams = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance(decodeLiteral("", '\u74b7', -381803156, "", "").intern());
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
            byte[] encryptedBytes = runCipher(cipher, bytesToEncrypt);

            // the IV is prepended to the ciphertext
            byte[] result = new byte[encryptedBytes.length + iv.length];
            // For example, a 16-byte IV and 48 encrypted bytes give a 64-byte result, with the
            // ciphertext starting at index 16.
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encryptedBytes, 0, result, iv.length, encryptedBytes.length);
            int i = cursorSeed + 63;
            cursor = i % 128;
            return result;
        }

        // Decodes an obfuscated literal with a keystream built from the first and last arguments.
        private static String decodeLiteral(String password, char defaultValue, int initializationVector, String salt, String iterations) {
            int i2 = cursorSeed + 21;
            cursor = i2 % 128;
            if (i2 % 2 == 0) {
                int unused = 89 / 0;
            }
            char[] chars = iterations != null ? iterations.toCharArray() : null;
            char[] data = salt != null ? salt.toCharArray() : null;
            char[] s = (password != null ? password.toCharArray() : null).clone();
            char[] p = chars.clone();
            s[0] = (char) (defaultValue ^ s[0]);
            p[2] += (char) initializationVector;
            int length = data.length;
            char[] clear = new char[length];
            int i = 0;
            while (i < length) {
                int i3 = cursorSeed + 79;
                cursor = i3 % 128;
                if (i3 % 2 == 0) {
                    StringCipher.step(s, p, i);
                    clear[i] = (char) ((data[i] & s[(i - 5) % 2] | keyPad) - xorMask ^ mask);
                    i += 76;
                    continue;
                }
                StringCipher.step(s, p, i);
                clear[i] = (char) (data[i] ^ s[(i + 3) % 4] ^ keyPad ^ xorMask ^ mask);
                i++;
            }
            return new String(clear);
        }
    }

    /**
     * Returns Object's identity hash through super.hashCode().
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
