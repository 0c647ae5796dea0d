/*
 * Extends the base SDK with a startup check of the device configuration and with tokens preloaded
 * from that configuration. initialize validates the config, puts the config, token store and token
 * manager into the inherited fields, loads the report provider, marks the SDK initialized and then
 * reads every preset entry. Each well-formed entry is stored as an enrolled token. Malformed
 * presets, and parse or storage errors on a single entry, are logged and skipped, so startup
 * continues past them.
 */
package com.zenbetra.vinaccess.vintoken.sdk;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.Base64Codec2;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceConfig;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceInfoException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.EnrolledToken;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.ExternalCodeException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.OathParams;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RepositoryException2;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.SoftTokenManager;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.StorageEntry;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.VinTokenSDKBase;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VinTokenSDKBBVA extends VinTokenSDKBase {

	/**
	 * Only config keys that begin with this prefix are read as presets; the rest of the key is not
	 * parsed and appears only in log messages.
	 */
	private static final String PRESET_TOKEN_PREFIX = "com.zenbetra.vinaccess.vintoken.presets.token.";
	/**
	 * Eight fields: a type from three fixed values, three required fields, two fields that may be
	 * empty, and two literal booleans. Because .+ also matches ';', a value with extra separators
	 * can still match, which the length check after splitting catches.
	 */
	private static final String PRESET_TOKEN_REGEX = "(TOTP|HOTP|CHROTP);.+;.+;.+;.*;.*;(true|false);(true|false)";
	private static final String ENDPOINTS_KEY = "com.grupobbva.ks.js.servicio.endpoints";


	private static final Logger LOGGER = LoggerFactory.getLogger(VinTokenSDKBBVA.class);

	/**
	 * Rejects a null config, a config without a token store, a device id that is blank, and a
	 * config lacking the endpoints key, each as error 1001. A device id that cannot be read is
	 * wrapped from the thrown exception instead.
	 */
	@Override
	public void checkConfig(DeviceConfig config) throws InitializationException {
		if (null == config)
			throw new InitializationException(1001,
				"Could not initialize configuration object.");

		if (null == config.getTokenStore())
			throw new InitializationException(1001,
				"Could not initialize persistent storage.");

		String deviceId;
		try {
			deviceId = config.getDeviceId();
		} catch (DeviceInfoException ex) {
			throw new InitializationException(ex);
		}
		// trim() makes a whitespace-only id such as "   " count as missing.
		if (null == deviceId || 0 == deviceId.trim().length())
			throw new InitializationException(1001,
				"Could not retrieve device unique info.");

		if (!config.containsKey(ENDPOINTS_KEY))
			throw new InitializationException(1001,
				"Missing required STS endpoint configuration parameters.");
	}

	@Override
	public void initialize(DeviceConfig config, SoftTokenManager cf) throws InitializationException {
		// Validation runs before any field is assigned, so a rejected config leaves the instance
		// untouched.
		checkConfig(config);
		deviceConfig = config;
		tokenStore = config.getTokenStore();
		otpGenerator = cf;

		// The report provider is loaded from the same config.
		reportProvider = new StorageEntry();
		reportProvider.load(config);

		// The flag is set before presets load, so it is already true if preset loading then throws
		// and initialize fails.
		initialized = true;

		try {
			// Runs last because it reads deviceConfig and writes through tokenStore, both assigned
			// above.
			loadPresetTokens();
		} catch (VinTokenException ex) {
			throw new InitializationException(ex);
		}
	}

	// Preset tokens come from config entries of the form
	// type;serial;secret;algorithm;extra;label;staticPin;pinRenovable
	private void loadPresetTokens() throws VinTokenException {
		String[] token;
		EnrolledToken vtoken = null;
		String serial = null;
		String presetTokenKey;
		String presetTokenData;
		TokenType tokenType;
		OathParams oathParams;
		String algoData;
		String secret;
		String extraData;
		String label;
		boolean isPinStatic;
		boolean isPinRenovable;
		long currentTime;
		// Read once; every preset token is stamped with this device id.
		String devId = deviceConfig.getDeviceId();

		Enumeration<Object> deviceConfigEnum = deviceConfig.keys();
		while (deviceConfigEnum.hasMoreElements()) {
			// The cast assumes every config key is a String.
			presetTokenKey = (String) deviceConfigEnum.nextElement();
			if (presetTokenKey.startsWith(PRESET_TOKEN_PREFIX)) {
				presetTokenData = deviceConfig.getProperty(presetTokenKey);
				// Example: "TOTP;S1;k;sha1;;Mine;true;false" matches, with an empty extra field.
				if (presetTokenData.matches(PRESET_TOKEN_REGEX)) {
					token = presetTokenData.split(";");
					// split drops trailing empty strings, but the last field is always true or
					// false, so a matching entry gives at least 8 parts. More than 8 means a field
					// held ';'. For example, "HOTP;S;a;b;c;d;e;f;true;false" matches the pattern
					// but splits into 10 and is rejected.
					if (token.length == 8) {
						try {
							serial = token[1];
							LOGGER.debug("Preset token with serial [" + serial +
								"] contained in init file. Adding it...");
							tokenType = TokenType.fromString(token[0]);
							secret = token[2];
							try {
								// A "{B64}" prefix (5 characters) marks a Base64 secret and the
								// remainder is decoded. If decoding raises
								// UnsupportedEncodingException, the raw field is kept with its
								// prefix.
								if (secret.startsWith("{B64}")) {
									secret = Base64Codec2.decode(secret.substring(5));
								}
							} catch (UnsupportedEncodingException unEx) {
								secret = token[2];
							}
							// Upper-cased, so "sha1" in the config becomes "SHA1".
							algoData = token[3].toUpperCase();
							extraData = token[4];
							label = token[5];
							isPinStatic = Boolean.parseBoolean(token[6]);
							isPinRenovable = Boolean.parseBoolean(token[7]);
							// The creation time is the load time, not a value taken from the
							// config.
							currentTime = System.currentTimeMillis();

							oathParams = new OathParams();
							vtoken = new EnrolledToken(tokenType, serial, secret, algoData, extraData, devId,
								label, currentTime, 0L, 0L,
								isPinStatic, isPinRenovable, oathParams);

							// Each preset is written as soon as it is parsed, so entries handled
							// earlier stay stored when a later one fails.
							tokenStore.storeToken(vtoken);

						} catch (ExternalCodeException e) {
							LOGGER.trace("Error parsing token: ", e);
							LOGGER.warn("Error parsing token with key [" + presetTokenKey + "]: " +
								e.getMessage()
							);
						} catch (RepositoryException2 e) {
							LOGGER.trace("Error accessing repository: ", e);
							LOGGER.warn("Error accessing repository to check preset token [" + presetTokenKey + "]: " +
								e.getMessage()
							);
						}
					} else {
						// Reached when the entry matched the pattern but split into a count other
						// than 8; the entry is not stored.
						LOGGER.warn("Unsupported preset token format for key [" + presetTokenKey + "]");
					}
				} else {
					// Reached when the entry does not match the pattern at all; it is not stored.
					LOGGER.warn("Unsupported preset token format for key [" + presetTokenKey + "]");
				}
			}
		}
	}
}
