/*
 * Carries optional per-token OATH settings, each null until set, so OathGenerator can tell a
 * missing value from a given one and fall back to its own defaults. Values arrive in three ways:
 * fromRepositoryString decodes and splits a stored string without validation, fromProperties and
 * setParam run OathValidator checks, and the plain setters store values directly.
 * toRepositoryString writes the non-null fields back in the key=value form that parseRepository
 * reads.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OathParams {

	/**
	 * Keys shared by the repository string, fromProperties and loadProperties. In the repository
	 * string they must match exactly, including case.
	 */
	private static final String HASH_SEPARATOR = "#";
	private static final String EQUALS_SEPARATOR = "=";
	private static final String OTP_LENGTH_KEY = "OTPLENGTH";
	private static final String OTP_TIME_KEY = "OTPTIME";
	private static final String OTP_LAPSE_KEY = "OTPLAPSE";
	private static final String OTP_ALGORITHM_KEY = "OTPALGORITHM";
	private static final String OCRA_SUITE_KEY = "OCRASUITE";
	private static final String OCRA_SESSION_INFO_KEY = "OCRASESSIONINFO";
	private static final String HOTP_LENGTH_KEY = "HOTPLENGTH";
	private static final String HOTP_ADD_CHECKSUM_KEY = "HOTPADDCHECKSUM";
	private static final String HOTP_TRUNC_OFFSET_KEY = "HOTPTRUNCOFFSET";

	private static final Logger LOG = LoggerFactory.getLogger(OathParams.class);

	/**
	 * A null field means the setting is not set, and the resolve methods in OathGenerator then use
	 * their configured default.
	 */
	private String ocraSuite = null;
	private String ocraSessionInfo = null;
	private Integer totpLength = null;
	private Long totpLapse = null;
	private Long totpTime = null;
	private String totpAlgorithm = null;
	private Integer hotpLength = null;
	private Boolean hotpAddChecksum = null;
	private Integer hotpTruncOffset = null;

	/**
	 * Never returns null. Null or blank input, or an UnsupportedEncodingException while decoding,
	 * gives an instance with every field null and logs a warning. Number parsing in loadProperties
	 * is not guarded, so a stored non-numeric length, lapse, time or offset throws
	 * NumberFormatException out of this method.
	 */
	public static OathParams fromRepositoryString(String ocra) {
		OathParams result = new OathParams();
		if (ocra == null || ocra.trim().isEmpty()) {
			LOG.warn("Calling OATHParams Repository Parser with null data");
		} else {
			try {
				String propertiesAux = Base64Codec2.decode(ocra);
				Properties properties = parseRepository(propertiesAux);
				result.loadProperties(properties);
			} catch (UnsupportedEncodingException ex) {
				LOG.warn("Calling OATHParams Repository Parser with unsupported encoding error.");
			}
		}
		return result;
	}

	/**
	 * Only keys present in properties are applied, each through its OathValidator check; absent
	 * keys stay null. The first invalid value throws and no instance is returned. Accepted values
	 * are digit counts 0 to 10, lapse above 0, time 0 or more, a recognised HMAC name, a suite
	 * that OcraSuite.validate accepts, a truncation offset of -1 or more, and a non-null session
	 * info.
	 */
	public static OathParams fromProperties(Properties properties) throws OathException {
		OathParams result = new OathParams();
		PropertyReader propertyReader = new PropertyReader(properties);
		if (propertyReader.hasKey(OTP_LENGTH_KEY)) {
			String otpLengthValue = propertyReader.getString(OTP_LENGTH_KEY, null);
			int otpLength = OathValidator.parseCodeDigits(otpLengthValue);
			result.setTotpLength(otpLength);
		}
		if (propertyReader.hasKey(OTP_LAPSE_KEY)) {
			String otpLapseValue = propertyReader.getString(OTP_LAPSE_KEY, null);
			long otpLapse = OathValidator.parseTimeStep(otpLapseValue);
			result.setTotpLapse(otpLapse);
		}
		if (propertyReader.hasKey(OTP_TIME_KEY)) {
			String otpLapseValue = propertyReader.getString(OTP_TIME_KEY, null);
			long otpTime = OathValidator.parseInitialTime(otpLapseValue);
			result.setTotpTime(otpTime);
		}
		if (propertyReader.hasKey(OTP_ALGORITHM_KEY)) {
			String otpAlgorithmValue = propertyReader.getString(OTP_ALGORITHM_KEY, null);
			String otpAlgorithm = OathValidator.normalizeTotpCrypto(otpAlgorithmValue);
			result.setTotpAlgorithm(otpAlgorithm);
		}
		if (propertyReader.hasKey(HOTP_LENGTH_KEY)) {
			String hotpLengthValue = propertyReader.getString(HOTP_LENGTH_KEY, null);
			int hotpLength = OathValidator.parseCodeDigits(hotpLengthValue);
			result.setHotpLength(hotpLength);
		}
		if (propertyReader.hasKey(HOTP_ADD_CHECKSUM_KEY)) {
			Boolean hotpAddChecksum = propertyReader.getBooleanObject(HOTP_ADD_CHECKSUM_KEY, Boolean.valueOf(false));
			result.setHotpAddChecksum(hotpAddChecksum);
		}
		if (propertyReader.hasKey(HOTP_TRUNC_OFFSET_KEY)) {
			// -1 is accepted and stored, and HotpUtil reads it as the dynamic offset; larger
			// values are stored without any upper bound check.
			Integer hotpTruncOffset = propertyReader.getInteger(HOTP_TRUNC_OFFSET_KEY, null);
			if (hotpTruncOffset == null || hotpTruncOffset < -1) {
				throw new OathException(3144, 11, "Invalid parameter " + HOTP_TRUNC_OFFSET_KEY);
			}
			result.setHotpTruncOffset(hotpTruncOffset);
		}
		if (propertyReader.hasKey(OCRA_SUITE_KEY)) {
			String ocraSuite = propertyReader.getString(OCRA_SUITE_KEY, null);
			ocraSuite = OathValidator.validateOcraSuite(ocraSuite);
			result.setOcraSuite(ocraSuite);
		}
		if (propertyReader.hasKey(OCRA_SESSION_INFO_KEY)) {
			String sessionInfo = propertyReader.getString(OCRA_SESSION_INFO_KEY, null);
			if (sessionInfo == null) {
				throw new OathException(3144, 13, "Invalid parameter " + OCRA_SESSION_INFO_KEY);
			}
			result.setOcraSessionInfo(sessionInfo);
		}
		return result;
	}

	/**
	 * Copies repository values with no range checks. Numeric and boolean fields are set only when
	 * their key is present. The algorithm, suite and session info are always assigned, so a
	 * missing key sets them to null. Boolean.parseBoolean turns anything other than "true", in any
	 * case, into false.
	 */
	private void loadProperties(Properties properties) {
		if (properties.containsKey(OTP_LENGTH_KEY)) {
			this.totpLength = Integer.valueOf(properties.getProperty(OTP_LENGTH_KEY));
		}
		if (properties.containsKey(OTP_LAPSE_KEY)) {
			this.totpLapse = Long.valueOf(properties.getProperty(OTP_LAPSE_KEY));
		}
		if (properties.containsKey(OTP_TIME_KEY)) {
			this.totpTime = Long.valueOf(properties.getProperty(OTP_TIME_KEY));
		}
		this.totpAlgorithm = properties.getProperty(OTP_ALGORITHM_KEY, null);
		if (properties.containsKey(HOTP_LENGTH_KEY)) {
			this.hotpLength = Integer.valueOf(properties.getProperty(HOTP_LENGTH_KEY));
		}
		if (properties.containsKey(HOTP_ADD_CHECKSUM_KEY)) {
			this.hotpAddChecksum = Boolean.parseBoolean(properties.getProperty(HOTP_ADD_CHECKSUM_KEY));
		}

		if (properties.containsKey(HOTP_TRUNC_OFFSET_KEY)) {
			this.hotpTruncOffset = Integer.valueOf(properties.getProperty(HOTP_TRUNC_OFFSET_KEY));
		}

		this.ocraSuite = properties.getProperty(OCRA_SUITE_KEY, null);
		this.ocraSessionInfo = properties.getProperty(OCRA_SESSION_INFO_KEY, null);
	}

	/**
	 * Splits "#"-separated key=value entries, and input without any "=" yields no properties. An
	 * entry must split into exactly two parts with a non-blank key: "A=B=C" and "=5" are dropped,
	 * while "OTPLENGTH=" is kept with an empty value. The key is stored untrimmed, so "
	 * OTPLENGTH=6" matches no known key. A later duplicate key replaces an earlier one.
	 */
	private static Properties parseRepository(String oathAuditData) {
		Properties properties = new Properties();
		if (oathAuditData != null && oathAuditData.indexOf(EQUALS_SEPARATOR) != -1) {
			String[] propertiesArray = oathAuditData.split(HASH_SEPARATOR, -1);
			for (String property : propertiesArray) {
				String[] propertyArray = property.split(EQUALS_SEPARATOR, -1);
				// Ignore malformed properties
				if (propertyArray.length == 2 && propertyArray[0].trim().length() > 0)
					properties.setProperty(propertyArray[0], propertyArray[1]);
			}
		}
		return properties;
	}

	/**
	 * Keys are written in a fixed order, with '#' only between entries. The output is the plain
	 * form that fromRepositoryString parses after its Base64Codec2.decode step.
	 */
	public String toRepositoryString() {
		// appendIf adds the separator only once something has been written. Values are written
		// raw, so a suite or session info containing "#" or "=" would not split back into the same
		// entries.
		ParamListBuilder paramListBuilder = new ParamListBuilder();

		if (totpLength != null) {
			paramListBuilder.appendIf(!paramListBuilder.isEmpty(), HASH_SEPARATOR).append(OTP_LENGTH_KEY + EQUALS_SEPARATOR
					+ totpLength);
		}
		if (totpLapse != null) {
			paramListBuilder.appendIf(!paramListBuilder.isEmpty(), HASH_SEPARATOR).append(OTP_LAPSE_KEY + EQUALS_SEPARATOR
					+ totpLapse);
		}
		if (totpTime != null) {
			paramListBuilder.appendIf(!paramListBuilder.isEmpty(), HASH_SEPARATOR).append(OTP_TIME_KEY + EQUALS_SEPARATOR
					+ totpTime);
		}
		if (totpAlgorithm != null) {
			paramListBuilder.appendIf(!paramListBuilder.isEmpty(), HASH_SEPARATOR).append(OTP_ALGORITHM_KEY + EQUALS_SEPARATOR
					+ totpAlgorithm);
		}
		if (hotpLength != null) {
			paramListBuilder.appendIf(!paramListBuilder.isEmpty(), HASH_SEPARATOR).append(HOTP_LENGTH_KEY + EQUALS_SEPARATOR
					+ hotpLength);
		}
		if (hotpAddChecksum != null) {
			paramListBuilder.appendIf(!paramListBuilder.isEmpty(), HASH_SEPARATOR).append(HOTP_ADD_CHECKSUM_KEY + EQUALS_SEPARATOR
					+ hotpAddChecksum);
		}
		if (hotpTruncOffset != null) {
			paramListBuilder.appendIf(!paramListBuilder.isEmpty(), HASH_SEPARATOR).append(HOTP_TRUNC_OFFSET_KEY + EQUALS_SEPARATOR
					+ hotpTruncOffset);
		}
		if (ocraSuite != null) {
			paramListBuilder.appendIf(!paramListBuilder.isEmpty(), HASH_SEPARATOR).append(OCRA_SUITE_KEY + EQUALS_SEPARATOR
					+ ocraSuite);
		}
		if (ocraSessionInfo != null) {
			paramListBuilder.appendIf(!paramListBuilder.isEmpty(), HASH_SEPARATOR).append(OCRA_SESSION_INFO_KEY + EQUALS_SEPARATOR
					+ ocraSessionInfo);
		}

		return paramListBuilder.build();
	}

	/**
	 * Returns string forms of the five fields named by OathParam; the HOTP fields and session info
	 * are reachable only through their own getters. A null argument throws OathException 1003.
	 */
	public String getParam(OathParam oathParam) throws OathException {
		if (oathParam == null) {
			throw new OathException(1003, "The param [oathParam] can not be null");
		}
		String result;
		switch (oathParam) {
		case OCRA_SUITE:
			result = this.ocraSuite;
			break;
		case TOTP_ALGORITHM:
			result = this.totpAlgorithm;
			break;
		case TOTP_INITIAL_TIME:
			result = Long.toString(this.totpTime);
			break;
		case TOTP_LENGTH:
			result = Integer.toString(this.totpLength);
			break;
		case TOTP_TIME_STEP:
			result = Long.toString(this.totpLapse);
			break;
		default:
			throw new OathException(1003, "The param [" + oathParam + "] or does not exist");
		}
		return result;
	}

	/**
	 * Each value goes through the same OathValidator method fromProperties uses. A rejected value
	 * throws before the assignment, so the field keeps its old value. Algorithm names are stored
	 * in their mapped form, e.g. "hmac-sha-256" becomes "HmacSha256".
	 */
	public void setParam(OathParam oathParam, String value) throws OathException {
		if (oathParam == null) {
			throw new OathException(1003, "The param [oathParam] can not be null");
		}
		switch (oathParam) {
		case OCRA_SUITE:
			this.ocraSuite = OathValidator.validateOcraSuite(value);
			break;
		case TOTP_ALGORITHM:
			this.totpAlgorithm = OathValidator.normalizeTotpCrypto(value);
			break;
		case TOTP_INITIAL_TIME:
			this.totpTime = OathValidator.parseInitialTime(value);
			break;
		case TOTP_LENGTH:
			this.totpLength = OathValidator.parseCodeDigits(value);
			break;
		case TOTP_TIME_STEP:
			this.totpLapse = OathValidator.parseTimeStep(value);
			break;
		default:
			throw new OathException(1003, "The param [" + oathParam
					+ "] can not be modified or does not exist");
		}
	}

	/**
	 * The plain setters store values without any OathValidator check; range checks apply only
	 * through setParam or fromProperties.
	 */
	public void setHotpAddChecksum(Boolean hotpAddChecksum) {
		this.hotpAddChecksum = hotpAddChecksum;
	}

	public void setTotpLength(Integer totpLength) {
		this.totpLength = totpLength;
	}

	public void setTotpLapse(Long totpLapse) {
		this.totpLapse = totpLapse;
	}

	public String getOcraSuite() {
		return this.ocraSuite;
	}

	public void setHotpLength(Integer hotpLength) {
		this.hotpLength = hotpLength;
	}

	public void setTotpTime(Long totpTime) {
		this.totpTime = totpTime;
	}

	public void setOcraSuite(String ocraSuite) {
		this.ocraSuite = ocraSuite;
	}

	public String getOcraSessionInfo() {
		return this.ocraSessionInfo;
	}

	public void setHotpTruncOffset(Integer hotpTruncOffset) {
		this.hotpTruncOffset = hotpTruncOffset;
	}

	public void setOcraSessionInfo(String ocraSessionInfo) {
		this.ocraSessionInfo = ocraSessionInfo;
	}

	public Integer getTotpLength() {
		return this.totpLength;
	}

	public void setTotpAlgorithm(String totpAlgorithm) {
		this.totpAlgorithm = totpAlgorithm;
	}

	public Long getTotpLapse() {
		return this.totpLapse;
	}

	public Long getTotpTime() {
		return this.totpTime;
	}

	public String getTotpAlgorithm() {
		return this.totpAlgorithm;
	}

	public Integer getHotpLength() {
		return this.hotpLength;
	}

	public Boolean getHotpAddChecksum() {
		return this.hotpAddChecksum;
	}

	public Integer getHotpTruncOffset() {
		return this.hotpTruncOffset;
	}

	/**
	 * Lists only the OCRA and TOTP fields that are set and leaves out the HOTP fields. The labels
	 * differ from the repository keys, so parseRepository cannot read this text.
	 */
	@Override
	public String toString() {
		ParamListBuilder paramListBuilder = new ParamListBuilder();
		paramListBuilder.appendIf(this.ocraSuite != null, "ocraSuite" + EQUALS_SEPARATOR + this.ocraSuite)
				.appendIf(this.ocraSessionInfo != null, "ocraSessionInfo" + EQUALS_SEPARATOR + this.ocraSessionInfo)
				.appendIf(this.totpLength != null, "totpCodeDigits" + EQUALS_SEPARATOR + this.totpLength)
				.appendIf(this.totpLapse != null, "totpTimeStep" + EQUALS_SEPARATOR + this.totpLapse)
				.appendIf(this.totpTime != null, "totpInitialTime" + EQUALS_SEPARATOR + this.totpTime)
				.appendIf(this.totpAlgorithm != null, "totpCrypto" + EQUALS_SEPARATOR + this.totpAlgorithm);

		return paramListBuilder.toString();
	}

}
