/*
 * Parses and checks an OCRA suite string once, in the constructor, into final fields that
 * OcraCalculator reads to decide which inputs go into the HMAC and how many digits to cut.
 * Matching runs on the trimmed, upper-cased text against SUITE, and range checks on digits and
 * question length follow. Any failure throws OathException 1003, so an object that exists holds a
 * suite that passed every check. validate only runs the constructor for its exception.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An OCRA suite (RFC 6287), e.g. "OCRA-1:HOTP-SHA1-6:QN08-PSHA1-T1M":
 * version, crypto function (HMAC digest, digits) and data input (C, Q, P, S, T).
 */
public class OcraSuite {

	public enum QuestionType {
		NUMERIC, ALPHANUMERIC, HEXADECIMAL
	}

	/**
	 * Groups: 1 hash size, 2 digits, 3 counter flag, 4 question kind, 5 question length, 7
	 * password hash size, 9 session length, 11 time step count, 12 time unit; groups 6, 8 and 10
	 * only wrap the optional parts.
	 */
	private static final Pattern SUITE = Pattern.compile(
			"^OCRA-1:HOTP-SHA(1|256|512)-(\\d{1,2}):(C-)?Q([ANH])(\\d{2})(-PSHA(1|256|512))?(-S(\\d{3}))?(-T(\\d{1,2})([SMH]))?$");

	private final String suite;
	private final String hmacAlgorithm;
	private final int codeDigits;
	private final boolean counter;
	private final QuestionType questionType;
	private final int questionLength;
	private final String digestAlgorithm;
	private final int sessionLength;
	private final int timeValue;
	private final TimeUnit timeUnit;

	public OcraSuite(String suite) throws OathException {
		Matcher m = suite == null ? null : SUITE.matcher(suite.trim().toUpperCase());
		if (m == null || !m.matches())
			throw new OathException(1003, "Invalid OCRA suite [" + suite + "]");
		// Keeps the caller's case, so a lower-case suite passes the case-blind match but getSuite
		// returns it as given, and OcraCalculator hashes exactly this text.
		this.suite = suite.trim();
		this.hmacAlgorithm = "HmacSHA" + m.group(1);
		this.codeDigits = Integer.parseInt(m.group(2));
		this.counter = m.group(3) != null;
		char q = m.group(4).charAt(0);
		this.questionType = q == 'N' ? QuestionType.NUMERIC : q == 'A' ? QuestionType.ALPHANUMERIC : QuestionType.HEXADECIMAL;
		this.questionLength = Integer.parseInt(m.group(5));
		this.digestAlgorithm = m.group(7) == null ? null : "SHA-" + m.group(7);
		this.sessionLength = m.group(9) == null ? 0 : Integer.parseInt(m.group(9));
		this.timeValue = m.group(11) == null ? 0 : Integer.parseInt(m.group(11));
		char unit = m.group(12) == null ? 'S' : m.group(12).charAt(0);
		this.timeUnit = unit == 'H' ? TimeUnit.HOURS : unit == 'M' ? TimeUnit.MINUTES : TimeUnit.SECONDS;
		// A digit count of 0 passes; otherwise it must be 4 to 10, so HOTP-SHA1-6 gives 6 and
		// HOTP-SHA1-3 is rejected.
		if (codeDigits != 0 && (codeDigits < 4 || codeDigits > 10))
			throw new OathException(1003, "Invalid OCRA code length in suite [" + suite + "]");
		if (questionLength < 4 || questionLength > 64)
			throw new OathException(1003, "Invalid OCRA question length in suite [" + suite + "]");
	}

	public static void validate(String suite) throws OathException {
		new OcraSuite(suite);
	}

	public String getSuite() {
		return suite;
	}

	public String getHmacAlgorithm() {
		return hmacAlgorithm;
	}

	public int getCodeDigits() {
		return codeDigits;
	}

	public boolean hasCounter() {
		return counter;
	}

	public QuestionType getQuestionType() {
		return questionType;
	}

	public int getQuestionLength() {
		return questionLength;
	}

	/** Digest of the password input (e.g. "SHA-1"), null when the suite takes none. */
	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public int getSessionLength() {
		return sessionLength;
	}

	/** Length of the time step in getTimeUnit(); 0 when the suite has no time input. */
	public int getTimeValue() {
		return timeValue;
	}

	public int getTimeWindowLength() {
		return timeValue;
	}

	public TimeUnit getTimeUnit() {
		// Null when there is no time input, including a T0 suite, even though timeUnit itself
		// falls back to SECONDS.
		return timeValue == 0 ? null : timeUnit;
	}
}
