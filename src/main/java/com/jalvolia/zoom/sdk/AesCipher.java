/*
 * Encrypts and decrypts byte arrays with a javax.crypto Cipher built from a caller-supplied key,
 * framing each ciphertext as the IV followed by the cipher output. encrypt gets a fresh IV per
 * call through the inherited generateKey and prepends it. decrypt splits the first ivLength bytes
 * back off as the IV, so the two methods must agree on that length. The algorithm and
 * transformation names come from decodeString.
 */
package com.jalvolia.zoom.sdk;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AesCipher extends CryptoHelper {
	private SecretKeySpec secretKey;

	/**
	 * The key bytes are wrapped as given; a key length the algorithm rejects only surfaces later,
	 * when Cipher.init runs.
	 */
	public AesCipher(byte[] keyBytes) throws Exception {
		secretKey = new SecretKeySpec(keyBytes, decodeString("").intern());
	}

	static byte[] generateIv() throws Exception {
		int counterValue = opaqueCounter + 45;
		opaqueState = counterValue % 128;
		byte[] generateKey;
		if (counterValue % 2 != 0) {
			generateKey = generateKey(blockBits);
			int length = ((Object[]) null).length;
		} else {
			generateKey = generateKey(blockBits);
		}
		return generateKey;
	}

	/**
	 * Any failure, such as a rejected key or an unavailable transformation, is swallowed and
	 * reported as a null return, unlike decrypt, which rethrows.
	 */
	public final byte[] encrypt(byte[] message) {
		byte[] encryptedBytes;
		try {
			byte[] iv = generateKey(keyBits);
			IvParameterSpec param = new IvParameterSpec(iv);
			Cipher ciph = Cipher.getInstance(transformation);
			ciph.init(Cipher.ENCRYPT_MODE, secretKey, param);
			byte[] encryptedMessage = runCipher(ciph, message);
			// Output layout is IV then ciphertext, so decrypt can recover the IV from the front
			// without it being passed separately.
			encryptedBytes = new byte[iv.length + encryptedMessage.length];
			System.arraycopy(iv, 0, encryptedBytes, 0, iv.length);
			System.arraycopy(encryptedMessage, 0, encryptedBytes, iv.length, encryptedMessage.length);
		}
		catch (Exception e) {
			return null;
		}
		int counterValue = opaqueCounter + 53;
		opaqueState = counterValue % 128;
		if (counterValue % 2 != 0) {
			((AesCipher) null).hashCode();
		}
		return encryptedBytes;
	}

	public final byte[] decrypt(byte[] encryptedData) throws Exception {
		byte[] runCipherChecked;
		try {
			// Input shorter than ivLength gets a zero-padded IV from copyOfRange, and the next
			// copyOfRange then throws because its start is past the end; decrypt rethrows that.
			byte[] iv = Arrays.copyOfRange(encryptedData, 0, ivLength);
			byte[] message = Arrays.copyOfRange(encryptedData, ivLength, encryptedData.length);
			IvParameterSpec param = new IvParameterSpec(iv);
			Cipher ciph = Cipher.getInstance(transformation);
			ciph.init(Cipher.DECRYPT_MODE, secretKey, param);
			runCipherChecked = runCipherChecked(ciph, message);
		}
		catch (Exception e) {
			throw e;
		}
		int counterValue = opaqueCounter + 81;
		opaqueState = counterValue % 128;
		int parity = counterValue % 2;
		return runCipherChecked;
	}

	private static int opaqueCounter = 1;

	private static int keyBits = 128;
	private static int blockBits = 256;
	/**
	 * Static fields initialize in textual order, so keyBits is already 128 here and this is 128 /
	 * 8 = 16 bytes, the amount decrypt cuts off the front.
	 */
	private static int ivLength = keyBits / Byte.SIZE;
	private static String transformation = decodeString("").intern();

	private static int opaqueState;

	static {
		int counterValue = opaqueCounter + 33;
		opaqueState = counterValue % 128;
		int parity = counterValue % 2;
	}

	private static String decodeString(String str) {
		int counterValue = opaqueState + 5;
		opaqueCounter = counterValue % 128;
		if (counterValue % 2 == 0) {
			((AesCipher) null).hashCode();
		}
		char[] charArray = str != null ? str.toCharArray() : null;
		char first = charArray[0];
		char[] decoded = new char[(charArray.length + (-1))];
		for (int index = 1; index < charArray.length; index++) {
			int loopValue = opaqueState + 97;
			opaqueCounter = loopValue % 128;
			int parity = loopValue % 2;
			decoded[index - 1] = (char) (charArray[index] ^ (index * first) ^ -8588114499192032485L);
		}
		return new String(decoded);
	}
}
