package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Properties;

/**
 * Building blocks of the STS messages. A message is "NAME=value" fields joined by '|'; a signed
 * message ends with a "SIGN=" field holding the Base64 SHA-256 of what precedes it.
 */
public class EnrollmentUtil {

	public static final TokenType DEFAULT_TOKEN_TYPE = TokenType.TOTP;

	/** Value getIntValue gives for a missing or non-numeric field. */
	public static final int NO_VALUE = -9999;

	private static final int SALT_LENGTH = 8;

	public static byte[] generateSalt() throws NoSuchAlgorithmException {
		byte[] salt = new byte[SALT_LENGTH];
		SecureRandom.getInstance("SHA1PRNG").nextBytes(salt);
		return salt;
	}

	public static String buildEnrollPayload(String identifier, String appId, String protocolVersion, String publicKey) {
		return "ID=" + identifier + "|APPID=" + appId + "|PROTVER=" + protocolVersion + "|PUBKEY=" + publicKey;
	}

	public static String signPayload(String payload, String hash) {
		return payload + "|SIGN=" + hash;
	}

	public static String buildEncodedRequest(String deviceInfo, String appId, String protocolVersion, String otp, String serial) {
		return "DEVICE=" + deviceInfo + "|APPID=" + appId + "|PROTVER=" + protocolVersion + "|OTP=" + otp + "|SERIAL=" + serial;
	}

	public static String appendSignature(String request, byte[] digest) {
		return signPayload(request, Base64Codec.encode(digest));
	}

	public static int getIntValue(Properties props, String key) {
		String value = props == null ? null : props.getProperty(key);
		if (value == null)
			return NO_VALUE;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return NO_VALUE;
		}
	}

	public static String getStringValue(Properties props, String key) {
		return props == null ? null : props.getProperty(key);
	}

	/** STS error codes: -50 is a FREJA (back end) error, 3130; any other refusal is 3129. */
	public static int mapErrorCode(int stsCode) {
		return stsCode == -50 ? 3130 : 3129;
	}
}
