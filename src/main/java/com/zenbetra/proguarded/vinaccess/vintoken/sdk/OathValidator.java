/*
 * Checks OATH settings and turns text into checked values. Each parse method converts a string and
 * then applies the matching validate method. A malformed or null string and an out-of-range number
 * both end in OathException 1003, the first with the NumberFormatException as cause.
 * normalizeTotpCrypto maps the accepted spellings of HMAC-SHA1, HMAC-SHA256 and HMAC-SHA512 onto
 * three fixed names, and OCRA suite checks are delegated to OcraSuite.validate.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public class OathValidator {

	/**
	 * The patterns ignore case and accept optional hyphens: "hmacsha", "HMAC-SHA-1" and "HmacSHA1"
	 * all match the first, and "HMACSHA-256" matches the second.
	 */
	private final static String HMAC_SHA1_PATTERN = "(?i:^HMAC(\\-)?SHA((\\-)?1)?$)";
	private final static String HMAC_SHA256_PATTERN = "(?i:^HMAC(\\-)?SHA(\\-)?256$)";
	private final static String HMAC_SHA512_PATTERN = "(?i:^HMAC(\\-)?SHA(\\-)?512$)";

	private static final String HMAC_SHA1_NAME = "HmacSha1";
	private static final String HMAC_SHA256_NAME = "HmacSha256";
	private static final String HMAC_SHA512_NAME = "HmacSha512";

	/**
	 * Accepts 0 through 10 inclusive and returns the value unchanged.
	 */
	public static int validateCodeDigits(int codeDigits) throws OathException {
		if (codeDigits < 0 || codeDigits > 10) {
			throw new OathException(1003,
					"OTP Code Digits has to be a number between 0 and 10");
		}
		return codeDigits;
	}

	public static long validateTimeStep(long lapse) throws OathException {
		if (lapse <= 0) {
			throw new OathException(1003, "TOTP TimeStep has to be greater than 0");
		}
		return lapse;
	}

	/**
	 * Only NumberFormatException is caught, so the OathException from validateTimeStep passes
	 * through with its own message.
	 */
	public static long parseTimeStep(String lapseStr) throws OathException {
		try {
			long lapse = Long.parseLong(lapseStr);
			validateTimeStep(lapse);
			return lapse;
		} catch (NumberFormatException e) {
			throw new OathException(1003, "Invalid format of TOTP TimeStep value ["
					+ lapseStr + "]. It has to be a number" + "with value greater than 0", e);
		}
	}

	public static long validateInitialTime(long time) throws OathException {
		if (time < 0) {
			throw new OathException(1003, "TOTP Initial Time has to be 0 or greater");
		}
		return time;
	}

	public static long parseInitialTime(String timeStr) throws OathException {
		try {
			long time = Long.parseLong(timeStr);
			validateInitialTime(time);
			return time;
		} catch (NumberFormatException e) {
			throw new OathException(1003, "Invalid format of TOTP InitialTime value ["
					+ timeStr + "]. It has to be a number" + "with value 0 or greater", e);
		}
	}

	public static int parseCodeDigits(String val) throws OathException {
		try {
			int codeDigits = Integer.parseInt(val);
			validateCodeDigits(codeDigits);
			return codeDigits;
		} catch (NumberFormatException e) {
			throw new OathException(1003, "Invalid format of OTP CodeDigits value ["
					+ val + "]. It has to be a number between 0 and 10", e);
		}
	}

	public static String normalizeTotpCrypto(String crypto) throws OathException {
		if (crypto == null) {
			throw new OathException(1003, "Param TOTP Algorithm cannot be null");
		}
		return mapCryptoName(crypto.trim());
	}

	public static String validateOcraSuite(String ocraSuite) throws OathException {
		OcraSuite.validate(ocraSuite);
		return ocraSuite;
	}

	/**
	 * The trimmed name is checked against SHA-1, then SHA-256, then SHA-512. Anything else throws
	 * 1003 and reports the name as it was given.
	 */
	private static String mapCryptoName(String crypto) throws OathException {
		if (crypto.trim().matches(HMAC_SHA1_PATTERN)) {
			return HMAC_SHA1_NAME;
		} else if (crypto.trim().matches(HMAC_SHA256_PATTERN)) {
			return HMAC_SHA256_NAME;
		} else if (crypto.trim().matches(HMAC_SHA512_PATTERN)) {
			return HMAC_SHA512_NAME;
		} else {
			throw new OathException(1003, "Invalid TOTP Crypto Algorithm [" + crypto + "]");
		}
	}
}
