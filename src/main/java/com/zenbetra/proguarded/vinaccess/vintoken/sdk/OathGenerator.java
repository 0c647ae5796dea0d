/*
 * Produces TOTP, HOTP and OCRA codes from a raw seed. The constructor reads defaults once from a
 * PropertyReader. Each generate call then resolves every setting from its OathParams argument,
 * falling back field by field to those defaults when the argument or the field is null. TOTP and
 * OCRA inputs become strings (hex counters, Base64Codec-encoded seed and data) and go to
 * TotpCalculator or OcraCalculator, while HOTP passes the seed bytes unchanged to
 * HotpUtil.generateHotp. Security-provider failures are rethrown as OathException code 3301.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OathGenerator {

	private static final String OCRA_SUITE_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.ocra.OcraSuite";
	private static final String OCRA_SESSION_INFO_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.ocra.SessionInfo";
	private static final String TOTP_CODE_DIGITS_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.totp.CodeDigits";
	private static final String TOTP_TIME_INCREMENT_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.totp.TimeIncrement";
	private static final String TOTP_INITIAL_TIME_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.totp.InitialTime";
	private static final String TOTP_CRYPTO_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.totp.Crypto";
	private static final String HOTP_CODE_DIGITS_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.hotp.CodeDigits";
	private static final String HOTP_ADD_CHECKSUM_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.hotp.AddChecksum";
	private static final String HOTP_TRUNCATION_OFFSET_KEY = "com.zenbetra.vinaccess.vintoken.cfg.oath.hotp.TruncationOffset";

	private static final String DEFAULT_OCRA_SUITE = "OCRA-1:HOTP-SHA256-6:QN08-T30S";
	private static final String DEFAULT_OCRA_SESSION_INFO = "";
	private static final int DEFAULT_TOTP_CODE_DIGITS = 6;
	private static final long DEFAULT_TOTP_TIME_STEP = 30;
	private static final long DEFAULT_TOTP_INITIAL_TIME = 0;
	private static final String DEFAULT_TOTP_CRYPTO = "HmacSHA256";
	private static final int DEFAULT_HOTP_CODE_DIGITS = 6;
	private final static boolean DEFAULT_HOTP_ADD_CHECKSUM = false;
	private final static int DEFAULT_HOTP_TRUNCATION_OFFSET = -1;

	private static final Logger LOG = LoggerFactory.getLogger(OathGenerator.class);

	/**
	 * Instance defaults, fixed after construction; the resolve methods below return them only when
	 * a call's OathParams supplies no value.
	 */
	private String ocraSuite;
	private String ocraSessionInfo;
	private int totpCodeDigits;
	private long totpTimeStep;
	private long totpInitialTime;
	private String totpCrypto;
	private int hotpCodeDigits;
	private boolean hotpAddChecksum;
	private int hotpTruncationOffset;

	/**
	 * Each setting comes from its configuration key or, when the key is absent, from the default
	 * constant above; PropertyReader does the lookup and conversion. No range checks are made
	 * here, so a zero time step read from configuration reaches generateTotp unchanged.
	 */
	public OathGenerator(PropertyReader propertyReader) {
		this.ocraSuite = propertyReader.getProperty(OCRA_SUITE_KEY, DEFAULT_OCRA_SUITE);
		this.ocraSessionInfo = propertyReader.getProperty(OCRA_SESSION_INFO_KEY, DEFAULT_OCRA_SESSION_INFO);
		this.totpCodeDigits = propertyReader.getInt(TOTP_CODE_DIGITS_KEY, DEFAULT_TOTP_CODE_DIGITS);
		this.totpTimeStep = propertyReader.getLong(TOTP_TIME_INCREMENT_KEY, DEFAULT_TOTP_TIME_STEP);
		this.totpInitialTime = propertyReader.getLong(TOTP_INITIAL_TIME_KEY, DEFAULT_TOTP_INITIAL_TIME);
		this.totpCrypto = propertyReader.getProperty(TOTP_CRYPTO_KEY, DEFAULT_TOTP_CRYPTO);
		this.hotpCodeDigits = propertyReader.getInt(HOTP_CODE_DIGITS_KEY, DEFAULT_HOTP_CODE_DIGITS);
		this.hotpAddChecksum = propertyReader.getBoolean(HOTP_ADD_CHECKSUM_KEY, DEFAULT_HOTP_ADD_CHECKSUM);
		this.hotpTruncationOffset = propertyReader.getInt(HOTP_TRUNCATION_OFFSET_KEY, DEFAULT_HOTP_TRUNCATION_OFFSET);

		// The loaded time step, initial time and suite are also put into the static TokenParams.parameters
		// on every construction.
		TokenParams.parameters.put(TokenParams.TOTP_TIME_INC_KEY, totpTimeStep);
		TokenParams.parameters.put(TokenParams.TOTP_INIT_TIME_KEY, totpInitialTime);
		TokenParams.parameters.put(TokenParams.OCRA_SUITE_KEY, ocraSuite);

		LOG.trace("OATH Parameters loaded:");
		LOG.trace("OcraSuite: [" + ocraSuite + "]");
		LOG.trace("OcraSessionInfo: [" + ocraSessionInfo + "]");
		LOG.trace("TotpCodeDigits: [" + totpCodeDigits + "]");
		LOG.trace("TotpTimeStep: [" + totpTimeStep + "]");
		LOG.trace("TotpInitialTime: [" + totpInitialTime + "]");
		LOG.trace("TotpCrypto: [" + totpCrypto + "]");
		LOG.trace("HotpCodeDigits: [" + hotpCodeDigits + "]");
		LOG.trace("HotpAddChecksum: [" + hotpAddChecksum + "]");
		LOG.trace("HotpTruncationOffset: [" + hotpTruncationOffset + "]");
	}

	/**
	 * The OathParams lapse value wins when present; a null argument or a null field gives
	 * this.totpTimeStep. The eight resolve methods that follow apply the same rule, each to one
	 * field.
	 */
	private long resolveTimeStep(OathParams oathParams) {
		long result;
		if (oathParams == null || oathParams.getTotpLapse() == null) {
			result = this.totpTimeStep;
		} else {
			result = oathParams.getTotpLapse().longValue();
		}
		return result;
	}

	/**
	 * The OathParams time field holds the TOTP start time T0, which generateTotp subtracts from a
	 * value in seconds.
	 */
	private long resolveInitialTime(OathParams oathParams) {
		long result;
		if (oathParams == null || oathParams.getTotpTime() == null) {
			result = this.totpInitialTime;
		} else {
			result = oathParams.getTotpTime().longValue();
		}
		return result;
	}

	private int resolveCodeDigits(OathParams oathParams) {
		int result;
		if (oathParams == null || oathParams.getTotpLength() == null) {
			result = totpCodeDigits;
		} else {
			result = oathParams.getTotpLength().intValue();
		}
		return result;
	}

	private String resolveCrypto(OathParams oathParams) {
		String result;
		if (oathParams == null || oathParams.getTotpAlgorithm() == null) {
			result = totpCrypto;
		} else {
			result = oathParams.getTotpAlgorithm();
		}
		return result;
	}

	private int resolveHotpCodeDigits(OathParams oathParams) {
		int result;
		if (oathParams == null || oathParams.getHotpLength() == null) {
			result = hotpCodeDigits;
		} else {
			result = oathParams.getHotpLength().intValue();
		}
		return result;
	}

	private boolean resolveAddChecksum(OathParams oathParams) {
		boolean result;
		if (oathParams == null || oathParams.getHotpAddChecksum() == null) {
			result = hotpAddChecksum;
		} else {
			result = oathParams.getHotpAddChecksum().booleanValue();
		}
		return result;
	}

	private int resolveTruncationOffset(OathParams oathParams) {
		int result;
		if (oathParams == null || oathParams.getHotpTruncOffset() == null) {
			result = hotpTruncationOffset;
		} else {
			result = oathParams.getHotpTruncOffset().intValue();
		}
		return result;
	}

	private String resolveOcraSuite(OathParams oathParams) {
		String result;
		if (oathParams == null || oathParams.getOcraSuite() == null) {
			result = ocraSuite;
		} else {
			result = oathParams.getOcraSuite();
		}
		return result;
	}

	private String resolveOcraSessionInfo(OathParams oathParams) {
		String result;
		if (oathParams == null || oathParams.getOcraSessionInfo() == null) {
			result = ocraSessionInfo;
		} else {
			result = oathParams.getOcraSessionInfo();
		}
		return result;
	}

	/**
	 * millisecondsTime is a time in milliseconds, and timeAdjust shifts the result by whole time
	 * steps. Settings are resolved per call, so one generator can serve tokens with different
	 * step, length or algorithm.
	 */
	public String generateTotp(byte[] seedBytes, long millisecondsTime, int timeAdjust, OathParams oathParams) {
		String otpTimeCounter;
		long timeStep = resolveTimeStep(oathParams);
		long initialTime = resolveInitialTime(oathParams);
		int codeDigits = resolveCodeDigits(oathParams);
		String crypto = resolveCrypto(oathParams);

		LOG.trace("Generating TOTP with following OATH Parameters:");
		LOG.trace("TotpCodeDigits: [" + codeDigits + "]");
		LOG.trace("TotpTimeStep: [" + timeStep + "]");
		LOG.trace("TotpInitialTime: [" + initialTime + "]");
		LOG.trace("TotpCrypto: [" + crypto + "]");

		// C = floor( (T-T0)/TI )
		long time = ((millisecondsTime / 1000) + (timeAdjust * timeStep) - initialTime) / timeStep;
		// The counter is computed on the line above. For example, millisecondsTime 95000, step 30,
		// T0 0 and adjust -1 give (95 - 30 - 0) / 30 = 2, sent as hex "2". A step of 0 makes the
		// division throw ArithmeticException, and a numerator of -10 with step 30 yields counter
		// 0.
		otpTimeCounter = Long.toHexString(time);
		// The seed reaches TotpCalculator as Base64Codec text, and the digit count as a decimal
		// string, e.g. 6 becomes "6".
		String otpSeed = Base64Codec.encode(seedBytes);
		String digits = Integer.toString(codeDigits);
		return TotpCalculator.generate(otpSeed, otpTimeCounter, digits, crypto);
	}

	/**
	 * Unlike TOTP, the seed bytes and counter go straight to HotpUtil. A truncation offset of -1,
	 * the default, lets HotpUtil take the offset from the low four bits of the last hash byte. An
	 * offset is used as given only from 0 to 15 for the 20-byte HMAC-SHA1 hash HotpUtil computes.
	 */
	public String generateHotp(byte[] seedBytes, long hotpCounter, OathParams oathParams) throws OathException {

		String hotpValue;
		int codeDigits = resolveHotpCodeDigits(oathParams);
		boolean addChecksum = resolveAddChecksum(oathParams);
		int truncationOffset = resolveTruncationOffset(oathParams);

		LOG.trace("Generating TOTP with following OATH Parameters:");
		LOG.trace("HotpCodeDigits: [" + codeDigits + "]");
		LOG.trace("HotpAddChecksum: [" + addChecksum + "]");
		LOG.trace("HotpTruncationOffset: [" + truncationOffset + "]");

		// NoSuchAlgorithmException and InvalidKeyException from the HMAC step are both
		// GeneralSecurityException subclasses, so either one becomes OathException 3301 with the
		// cause kept.
		try {
			hotpValue = HotpUtil.generateHotp(seedBytes, hotpCounter, codeDigits, addChecksum, truncationOffset);
		} catch (GeneralSecurityException ex) {
			throw new OathException(3301, ex);
		}

		return hotpValue;
	}

	/**
	 * Counts whole OCRA time windows from the current system clock in epoch milliseconds, not from
	 * a caller-supplied time; adjust moves the count by whole windows. For example, a 30-second
	 * window gives movingFactor 30000 ms, and adjust -1 subtracts 30000 ms before the division.
	 * The result is an empty string when the suite is null or has no positive window length or
	 * unit.
	 */
	private static String timeWindowHex(OcraSuite suite, int adjust) {
		String timeInHex;
		if (suite != null && suite.getTimeWindowLength() > 0 && suite.getTimeUnit() != null) {
			long movingFactor = TimeUnit.MILLISECONDS.convert(suite.getTimeWindowLength(), suite.getTimeUnit());
			long adjustment = TimeUnit.MILLISECONDS.convert(suite.getTimeWindowLength() * adjust, suite.getTimeUnit());
			long timeMilliseconds = System.currentTimeMillis();
			long time = (timeMilliseconds + adjustment) / movingFactor;
			timeInHex = Long.toHexString(time);
		} else {
			timeInHex = "";
		}
		return timeInHex;
	}

	/**
	 * Uses SHA-1 when the suite or its digest algorithm is null, and passes the raw digest bytes
	 * to Base64Codec.encode. The message is turned into bytes with the platform default charset.
	 * An unknown algorithm name raises NoSuchAlgorithmException, which generateOcra maps to code
	 * 3301, and a null message throws NullPointerException.
	 */
	protected static String hashWithSuiteDigest(OcraSuite suite, String message) throws NoSuchAlgorithmException {
		String algorithm = "SHA-1";
		if (suite != null && suite.getDigestAlgorithm() != null) {
			algorithm = suite.getDigestAlgorithm();
		}
		MessageDigest md = MessageDigest.getInstance(algorithm);
		byte[] digest = md.digest(message.getBytes());
		return Base64Codec.encode(digest);
	}

	/**
	 * The suite must be non-null and have a question type and a positive question length,
	 * otherwise OathException 3301 is thrown; the question's own length is never compared with
	 * that length. A question that fails its type's pattern, including an empty one, also gives
	 * 3301, and any other question type yields an empty string.
	 */
	private static String formatQuestion(OcraSuite suite, String question) throws OathException {
		String formatedQuestion;
		if (suite == null || suite.getQuestionType() == null || suite.getQuestionLength() <= 0) {
			throw new OathException(3301, "Null or not loaded OcraSuite params");
		}
		switch (suite.getQuestionType()) {
		case NUMERIC:
			if (question.matches("^\\d+$")) {
				// BigInteger handles values of any size, and leading zeros disappear: "255"
				// becomes "FF" and "0100" becomes "64".
				formatedQuestion = new String((new BigInteger(question, 10)).toString(16));
				formatedQuestion = formatedQuestion.toUpperCase();
			} else {
				throw new OathException(3301,
						"The question can only contain numbers [0-9]");
			}
			break;
		case ALPHANUMERIC:
			if (question.matches("^[0-9a-zA-Z]+$")) {
				// The question's own bytes as uppercase hex, e.g. "Ab1" -> "416231".
				formatedQuestion = Base64Codec.toHex(question.getBytes());
				formatedQuestion = formatedQuestion.toUpperCase();
			} else {
				throw new OathException(3301,
						"The question can only contain alphanumeric chars [a-z/A-Z/0-9]");
			}
			break;
		case HEXADECIMAL:
			if (question.matches("^[0-9a-fA-F]+$")) {
				// The question is passed on exactly as typed, keeping any lower-case letters.
				formatedQuestion = question;
			} else {
				throw new OathException(3301,
						"The question can only contain hexadecimal chars [a-f/A-F/0-9]");
			}
			break;
		default:
			formatedQuestion = "";
		}
		return formatedQuestion;
	}

	/**
	 * cryptoFunction carries the challenge question and data is the text that gets digested.
	 * counter goes in as lower-case hex, e.g. 255 becomes "ff". The resolved suite string is both
	 * parsed into OcraSuite, which shapes the question and time fields, and passed as is to
	 * OcraCalculator. Session info, empty by default, is encoded from its default-charset bytes
	 * through Base64Codec.
	 */
	public String generateOcra(byte[] seedBytes, String cryptoFunction, String data, long counter, int timeAdjust,
			OathParams oathParams) throws OathException {

		String ocraValue;
		String ocraSuite = resolveOcraSuite(oathParams);
		String ocraSessionInfo = resolveOcraSessionInfo(oathParams);

		LOG.trace("Generating OCRA with following OATH Parameters:");
		LOG.trace("OcraSuite: [" + ocraSuite + "]");
		LOG.trace("OcraSessionInfo: [" + ocraSessionInfo + "]");

		// Built before the try, so whatever the OcraSuite constructor throws is not turned into
		// code 3301.
		OcraSuite suite = new OcraSuite(ocraSuite);
		try {
			String counterHex = Long.toHexString(counter);
			String timeStampHex = timeWindowHex(suite, timeAdjust);
			String seed = Base64Codec.encode(seedBytes);
			// formatQuestion throws OathException itself, which is not a GeneralSecurityException
			// and so passes the catch below unchanged.
			String questionFormatted = formatQuestion(suite, cryptoFunction);
			String sha1Encoded = hashWithSuiteDigest(suite, data);
			String sessionInfoEncoded = Base64Codec.encode(ocraSessionInfo.getBytes());
			ocraValue = OcraCalculator.generate(ocraSuite, seed, counterHex, questionFormatted, sha1Encoded, sessionInfoEncoded,
					timeStampHex);
		} catch (GeneralSecurityException ex) {
			throw new OathException(3301, ex);
		}
		return ocraValue;
	}

}
