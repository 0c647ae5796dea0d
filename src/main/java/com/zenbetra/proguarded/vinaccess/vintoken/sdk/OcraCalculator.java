package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OCRA code (RFC 6287): HMAC over suite, 0x00, then the data inputs the suite names, truncated
 * as HOTP does.
 */
public class OcraCalculator {

	/**
	 * seed, password hash and session info come as Base64; counter and time as hex; the question
	 * as hex (padded with zeros to 128 bytes) or, when it is not hex, as its own bytes.
	 */
	public static String generate(String ocraSuite, String seed, String counterHex, String question,
			String passwordHash, String sessionInfo, String timeStampHex) throws GeneralSecurityException {
		OcraSuite suite;
		try {
			suite = new OcraSuite(ocraSuite);
		} catch (OathException e) {
			throw new GeneralSecurityException(e.getMessage());
		}
		ByteArrayOutputStream msg = new ByteArrayOutputStream();
		byte[] suiteBytes = CipherUtil.utf8(suite.getSuite());
		msg.write(suiteBytes, 0, suiteBytes.length);
		msg.write(0);
		if (suite.hasCounter())
			write(msg, fixed(Base64Codec.fromHex(even(counterHex)), 8, true));
		write(msg, fixed(questionBytes(question), 128, false));
		if (suite.getDigestAlgorithm() != null)
			write(msg, Base64Codec.decode(passwordHash));
		if (suite.getSessionLength() > 0)
			write(msg, fixed(Base64Codec.decode(sessionInfo), suite.getSessionLength(), true));
		if (suite.getTimeValue() > 0)
			write(msg, fixed(Base64Codec.fromHex(even(timeStampHex)), 8, true));

		Mac mac = Mac.getInstance(suite.getHmacAlgorithm());
		mac.init(new SecretKeySpec(Base64Codec.decode(seed), "RAW"));
		return TotpCalculator.truncate(mac.doFinal(msg.toByteArray()), suite.getCodeDigits());
	}

	private static byte[] questionBytes(String question) {
		if (question.matches("^[0-9a-fA-F]*$")) {
			StringBuilder hex = new StringBuilder(question);
			while (hex.length() < 256)
				hex.append('0');
			return Base64Codec.fromHex(hex.substring(0, 256));
		}
		return CipherUtil.utf8(question);
	}

	private static String even(String hex) {
		return hex.length() % 2 == 0 ? hex : "0" + hex;
	}

	/** Right-aligned (numbers) or left-aligned (text) in a block of the given size. */
	private static byte[] fixed(byte[] data, int size, boolean rightAligned) {
		byte[] out = new byte[size];
		int n = Math.min(size, data.length);
		if (rightAligned)
			System.arraycopy(data, data.length - n, out, size - n, n);
		else
			System.arraycopy(data, 0, out, 0, n);
		return out;
	}

	private static void write(ByteArrayOutputStream out, byte[] data) {
		out.write(data, 0, data.length);
	}
}
