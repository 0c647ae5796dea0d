/*
 * Static helpers that turn bytes into text and back (upper-case hex, and Base64 through
 * java.util.Base64), join arrays, split an int into bit flags, build an RSA public key from X.509
 * bytes and format epoch milliseconds as date-time text. The class holds no state. Methods call
 * each other only where toHexCased builds on toHex and the one-argument encode calls the
 * two-argument one.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class Base64Codec {

	private static String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String formatDate(long millis){
		// A new SimpleDateFormat is made on each call, so no formatter instance is shared between
		// threads; the Calendar uses the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return sdf.format(cal.getTime());
	}

	/***
	 * Converts a byte array to an upper-case hexadecimal string.
	 ***/

	public static String toHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		char[] hexChars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {

			for (int j = 0; j < 2; j++) {
				// For j = 0 the byte is shifted right by 4 to take the high nibble, and for j = 1
				// by 0 to take the low one. The 0x0F mask drops the sign bits that a negative byte
				// brings in, so 0xAF (-81) gives 0xA then 0xF, written as "AF".
				int index = (bytes[i] >> (1 - j) * 4) & 0x0F;
				hexChars[2 * i + j] = (char) (index < 10 ? '0' + index : 'A' + index - 10);
			}
		}

		return new String(hexChars);
	}

	public static String toHexCased(byte[] bytes, boolean lowerCased) {
		String hex = toHex(bytes);
		return lowerCased ? hex.toLowerCase() : hex.toUpperCase();
	}

	public static byte[] fromHex(String hex) throws NumberFormatException {
		if (hex == null) {
			return null;
		}
		// The "10" prefix keeps leading zero bytes that BigInteger would drop and keeps the value
		// positive: "00ff" becomes 0x1000ff, and toByteArray gives [0x10, 0x00, 0xff]. The loop
		// below drops the marker byte, leaving [0x00, 0xff]. Non-hex characters throw
		// NumberFormatException.
		BigInteger bi = new BigInteger("10" + hex, 16);
		byte[] b = bi.toByteArray();
		byte[] newarray = new byte[b.length - 1];
		for (int i = 0, j = 1; i < newarray.length; i++, j++)
			newarray[i] = b[j];
		return newarray;
	}
	
	public static byte[] concatBytes (byte[] first, byte[]... remaining) {
	    // The total is summed first so the result is allocated once, and Arrays.copyOf copies
	    // first padded to that length. For example, [1,2] with [3] and [4,5] gives length 5, with
	    // copies at offsets 2 and 3.
	    int length = first.length;
	    for (byte[] array: remaining) {
	        length += array.length;
	    }
	    // create resulting array
	    byte[] result = Arrays.copyOf(first, length);
	    int offset = first.length;
	    for (byte[] array: remaining) {
	        System.arraycopy(array, 0, result, offset, array.length);
	        offset += array.length;
	    }
	    return result;
	}
	
	public static <T> T[] concatArrays(T[] first, T[]... rest) {
		  int totalLength = first.length;
		  for (T[] array : rest) {
		    totalLength += array.length;
		  }
		  // Arrays.copyOf keeps the runtime component type of first, so elements of rest must fit
		  // that type.
		  T[] result = Arrays.copyOf(first, totalLength);
		  int offset = first.length;
		  for (T[] array : rest) {
		    System.arraycopy(array, 0, result, offset, array.length);
		    offset += array.length;
		  }
		  return result;
	}

	public static boolean[] toBooleanArray(int value, int size) {
		boolean[] bools = new boolean[size];
		int tmp;
		for(int i=0; i<size; i++){
			tmp = (1 << i);
			// Bit i of value goes to index i, lowest bit first: value 5 with size 3 gives [true,
			// false, true].
			bools[i] = ((value & tmp) != 0);
		}
		return bools;
	}
	
	public static PublicKey parsePublicKey(byte[] publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
	}

	/** Base64 on one line. */
	public static String encode(byte[] data) {
		return encode(data, true);
	}

	/** singleLine false breaks the text into MIME lines of 76 characters. */
	public static String encode(byte[] data, boolean singleLine) {
		return singleLine ? java.util.Base64.getEncoder().encodeToString(data)
				: java.util.Base64.getMimeEncoder().encodeToString(data);
	}

	/** Characters outside the Base64 alphabet (line breaks) are skipped; bad padding throws IllegalArgumentException. */
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
