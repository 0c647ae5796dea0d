package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers for HOTP values and Luhn check digits; never instantiated.
 */
public class HotpUtil {

	private HotpUtil() {
	}

	/**
	 * DOUBLE_DIGITS[d] is the digit sum of 2*d, e.g. 7 -> 14 -> 5.
	 */
	private static final int[] DOUBLE_DIGITS = new int[] { 0, 2, 4, 6, 8, 1, 3, 5, 7, 9 };
	private static final int[] DIGITS_POWER = new int[] { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000 };

	/**
	 * This method uses the Luhn formula to generate a check digit for the lowest {@code length}
	 * decimal digits of {@code number}.
	 */
	public static int luhnCheckDigit(long number, int length) {
		int sum = 0;
		boolean doDigit = true;
		// Runs exactly length times, so leading zeros count as digits. The rightmost digit is
		// doubled first because the check digit goes to its right. Example: 12 with length 2 gives
		// 4 + 1 = 5, so the check digit is 5.
		while (length-- > 0) {
			int digit = (int) (number % 10);
			number /= 10;
			sum += doDigit ? DOUBLE_DIGITS[digit] : digit;
			doDigit = !doDigit;
		}
		int result = sum % 10;
		// A sum that is a multiple of 10 gives 0, not 10.
		if (result > 0) {
			result = 10 - result;
		}
		return result;
	}

	/**
	 * Generates an HOTP value, optionally followed by a Luhn check digit, using either the dynamic
	 * or the given truncation offset.
	 */
	public static String generateHotp(byte[] key, long movingFactor, int codeDigits, boolean addChecksum, int truncationOffset)
			throws NoSuchAlgorithmException, InvalidKeyException {
		int otpLength = addChecksum ? codeDigits + 1 : codeDigits;

		// put movingFactor value into text byte array
		byte[] histogram = new byte[8];
		// The counter becomes 8 big-endian bytes, e.g. 1 -> 00 .. 00 01.
		for (int i = histogram.length - 1; i >= 0; i--) {
			histogram[i] = (byte) (movingFactor & 0xff);
			movingFactor >>= 8;
		}

		// calculate hash
		byte[] hash = hmacSha1(key, histogram);

		// put selected bytes into result int
		int offset = hash[hash.length - 1] & 0xf;
		// Only offsets 0 to hash.length - 5 leave room for four bytes. Any other value, including
		// -1, keeps the dynamic offset.
		if ((truncationOffset >= 0) && (truncationOffset < (hash.length - 4))) {
			offset = truncationOffset;
		}
		// Masking the top byte with 0x7f keeps binary non-negative, so the remainder is too.
		int binary = ((hash[offset++] & 0x7f) << 24) | ((hash[offset++] & 0xff) << 16) | ((hash[offset++] & 0xff) << 8)
				| (hash[offset++] & 0xff);

		// codeDigits indexes DIGITS_POWER, so only 0 to 8 are accepted. Example: 1872608059 with 6
		// digits gives 608059.
		int otp = binary % DIGITS_POWER[codeDigits];
		if (addChecksum) {
			otp = (otp * 10) + luhnCheckDigit(otp, codeDigits);
		}
		String result = Integer.toString(otp);
		// Integer.toString drops leading zeros. With 6 digits, 42 becomes "000042".
		while (result.length() < otpLength) {
			result = "0" + result;
		}
		return result;
	}

	/**
	 * This method uses the JCE to compute an HMAC-SHA1 Hashed Message Authentication Code.
	 * 
	 * @param keyBytes the bytes to use for the HMAC key
	 * @param text the message or text to be authenticated
	 * @return the HMAC of the text
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	public static byte[] hmacSha1(byte[] keyBytes, byte[] text) throws NoSuchAlgorithmException, InvalidKeyException {
		Mac hmac;
		// If no provider knows "HmacSHA1", the other name is tried, and a second failure
		// propagates.
		try {
			hmac = Mac.getInstance("HmacSHA1");
		} catch (NoSuchAlgorithmException e) {
			hmac = Mac.getInstance("HMAC-SHA-1");
		}
		SecretKeySpec macKey = new SecretKeySpec(keyBytes, "RAW");
		hmac.init(macKey);
		return hmac.doFinal(text);
	}

}
