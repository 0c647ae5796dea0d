/*
 * Lets tokens be registered and used without a caller-supplied pin. Each public operation passes
 * straight to the parent when the caller gives a pin. With an empty pin, it generates a pin of the
 * configured length, keeps it in a per-serial store built on the config's secure storage, and
 * feeds the stored pin to the parent for OTP generation and password changes. After registration
 * the token is marked as not pin dependent. When renovation is enabled, every successful OTP made
 * from a stored pin is followed by a change to a freshly generated pin. Deleting a token also
 * drops its stored pin, and failed setup steps delete the just-registered token.
 */
package com.zenbetra.vinaccess.vintoken.sdk;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceConfig;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.EnrolledToken;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.PinException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.PinValidator;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RepositoryException2;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.SoftTokenManager;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.StringChecks;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenInfo;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenInfoFactory;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenInfoOptions;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenInfoOptionsBuilder;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenInfoStore;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTOtp;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTRC;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTToken;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VinTokenSDKBBVANoPin extends VinTokenSDKBBVA {

	private static final Logger LOGGER = LoggerFactory.getLogger(VinTokenSDKBBVANoPin.class);
	private static final String PIN_LENGTH_KEY = "com.zenbetra.vinaccess.vintoken.cfg.pass.length";
	private static final String PIN_RENOVATION_KEY = "com.zenbetra.vinaccess.vintoken.cfg.pass.renovation.enabled";
	/**
	 * Used when the config has no pin length key; createTokenInfo passes the length to the options
	 * builder.
	 */
	private static final int DEFAULT_PIN_LENGTH = 32;
	/**
	 * Renovation is off unless the config enables it.
	 */
	private static final boolean PIN_RENOVATION_DEFAULT = false;
	/**
	 * Holds the generated pin for each token serial. It is created in initialize from the config's
	 * secure storage, so every other method needs initialize to have run.
	 */
	private TokenInfoStore deviceRepository;
	private int pinLength;
	private boolean pinRenovationEnabled;

	// Builds new private token info holding a pin of the configured length
	private TokenInfo createTokenInfo() {
		TokenInfoOptions options = new TokenInfoOptionsBuilder().pinLength(pinLength).build();
		TokenInfoFactory tokenInfoFactory = new TokenInfoFactory(options);
		return tokenInfoFactory.create();
	}

	/**
	 * Returns the pin the token currently uses. With an empty pinOld, the token must have a
	 * dynamic pin and a stored entry, else PinException 2011 or 3502. With a non-empty pinOld, the
	 * token must have a static pin that pinOld matches, else 2010 or 2012.
	 */
	private String resolvePin(EnrolledToken token, String pinOld) throws PinException {

		LOGGER.trace("Checking current token [" + token.getSerial() + "] private info...");
		String old;
		if (StringChecks.isEmpty(pinOld)) {
			if (PinValidator.hasDynamicPin(token, pinOld)) {
				if (deviceRepository.contains(token.getSerial())) {
					old = deviceRepository.get(token.getSerial()).getPin();
				} else {
					throw new PinException(3502, "Token Info associed with token [" + token.getSerial() + "] does not exist.");
				}
			} else {
				throw new PinException(2011, "The token [" + token.getSerial() + "] was created with static pin.");
			}
		} else {
			if (PinValidator.hasStaticPin(token, pinOld)) {
				if (PinValidator.matchesPin(token, pinOld)) {
					old = pinOld;
				} else {
					throw new PinException(2012, "The pin originaly provided is not the same than the one passed by parameter: " + token.toString());
				}
			} else {
				throw new PinException(2010, "The token [" + token.getSerial() + "] was created with dynamic pin.");
			}
		}
		return old;
	}

	/**
	 * Persists a freshly registered token's generated pin. If the store fails, the token is
	 * removed through the parent's deleteToken, since there is no stored entry to remove. The
	 * error is then rethrown so registration reports failure; a failed delete is only logged.
	 */
	private void storeTokenInfo(TokenInfo tokenInfo, String serial) throws PinException {
		try {
			deviceRepository.put(serial, tokenInfo);
		} catch (PinException ex) {
			LOGGER.error("Error storing info associated to token [" + serial + "]: " + ex.getMessage());
			VTRC deleteTokenRC = super.deleteToken(serial);
			if (!deleteTokenRC.isOk()) {
				LOGGER.warn("Error deleting token [" + serial + "]");
			}
			throw ex;
		}
		// Reached only after a successful put, once the pin is persisted.
		tokenInfo.clear();
	}

	/**
	 * Marks a newly registered token as not pin dependent. A token that cannot be found or stored
	 * again is deleted through this class's deleteToken, which also removes its stored pin, before
	 * the error is raised.
	 */
	private void disablePinDependency(String serial) throws RepositoryException2 {
		EnrolledToken token = tokenStore.findToken(serial);
		if (token == null) {
			deleteToken(serial);
			throw new RepositoryException2(2001, "Could not get token to manage its pin no dependency");
		}
		token.setPinDependent(false);
		try {
			tokenStore.storeToken(token);
		} catch (RepositoryException2 e) {
			deleteToken(token.getSerial());
			throw e;
		}
	}

	/**
	 * Trace-only dump of the stored token. Repository errors are logged and swallowed, so they do
	 * not change a registration result; String.valueOf also covers a null token.
	 */
	private void logTokenInfo(String serial) {
		try {
			EnrolledToken resultToken = tokenStore.findToken(serial);

			LOGGER.trace(String.valueOf(resultToken));
		} catch (RepositoryException2 ex) {
			LOGGER.warn("Could not log token info: " + ex.getMessage(), ex);

		}
	}

	@Override
	public void initialize(DeviceConfig config, SoftTokenManager cf) throws InitializationException {

		// The parent validates the config, sets the shared fields and loads presets before the pin
		// store exists.
		super.initialize(config, cf);
		try {
			deviceRepository = new TokenInfoStore(config.getSecureStorage());
		} catch (PinException ex) {
			throw new InitializationException(ex);
		}
		// Example: with no pin length key, createTokenInfo requests pins of length 32.
		pinLength = config.getInt(PIN_LENGTH_KEY, DEFAULT_PIN_LENGTH);
		pinRenovationEnabled = config.getBoolean(PIN_RENOVATION_KEY, PIN_RENOVATION_DEFAULT);
		LOGGER.trace("Pin renovation is {}", pinRenovationEnabled ? "enabled" : "disabled");
	}

	/**
	 * Both pins given: handled by the parent. Otherwise the old pin is resolved first. An empty
	 * new pin generates and stores a fresh pin before the change; a stored old pin is stored again
	 * if the change fails. A caller-supplied new pin has its stored entry removed after a
	 * successful change, because the token then uses that pin.
	 */
	@Override
	public VTRC changePassword(String serial, String pinOld, String pinNew) {

		if (!initialized) {
			return VTRC.getRcErrNotInited();
		}
		// Two non-empty pins mean neither pin is stored, so the parent handles the call unchanged.
		if (!StringChecks.isEmpty(pinOld) && !StringChecks.isEmpty(pinNew)) {
			return super.changePassword(serial, pinOld, pinNew);
		}
		EnrolledToken token;
		try {
			token = tokenStore.findToken(serial);
		} catch (RepositoryException2 ex) {
			return new VTRC(ex);
		}
		if (token == null) {
			return new VTRC(2002, "Token not found.");
		}

		// Must be taken before resolvePin replaces pinOld. True means the stored pin is the
		// current one and may need restoring.
		boolean pinKept = StringChecks.isEmpty(pinOld);
		try {
			pinOld = resolvePin(token, pinOld);
		} catch (PinException e) {
			return new VTRC(e);
		}

		TokenInfo tokenInfo;
		boolean needsSecondStep;
		// No new pin given: generate one and store it before the change. Example: with stored pin
		// A, generated pin B is put over A, the change from A to B runs, and on failure A is put
		// back below.
		if (StringChecks.isEmpty(pinNew)) {
			tokenInfo = createTokenInfo();
			try {
				deviceRepository.put(serial, tokenInfo);
			} catch (PinException e) {
				LOGGER.error("Could not store Token Info associed with token [" + serial + "]", e);
				return new VTRC(3501, "Could not store Token Info associed with token [" + serial + "]");
			}
			pinNew = tokenInfo.getPin();
			needsSecondStep = false;
		} else {
			needsSecondStep = true;
		}
		// The flag is true only when the caller supplied the new pin.
		VTRC vtrc = changeTokenPassword(token, pinOld, pinNew, Boolean.valueOf(needsSecondStep));
		// Restores only when this call overwrote the stored pin with a generated one and the old
		// pin came from the store. A restore failure is logged and the original error is returned.
		if (!vtrc.isOk() && !needsSecondStep && pinKept) {
			try {
				// The token keeps its old pin, so the stored pin is put back.
				deviceRepository.put(serial, new TokenInfo(pinOld));
			} catch (PinException e) {
				LOGGER.error("Could not restore Token Info associed with token [" + serial + "]", e);
			}
		}
		if (vtrc.isOk() && needsSecondStep) {
			// On this path pinOld was empty, so resolvePin already required an entry; the check
			// still skips removal if the entry is gone.
			if (deviceRepository.contains(serial)) {
				try {
					deviceRepository.remove(serial);
				} catch (PinException ex) {
					LOGGER.warn("Could no delete useless old token private info", ex);
				}
			}
		}
		return vtrc;
	}

	/**
	 * The stored pin is removed only after the parent deletes the token. A removal failure is
	 * logged and the parent's result is returned unchanged.
	 */
	@Override
	public VTRC deleteToken(String serial) {
		VTRC vtrc = super.deleteToken(serial);
		if (vtrc.isOk()) {
			try {
				deviceRepository.remove(serial);
			} catch (PinException ex) {
				LOGGER.warn("Coultnot delete info associated to token [" + serial + "]", ex);
			}
		}
		return vtrc;
	}

	/**
	 * With an empty pin, the token must exist and have a dynamic pin (else 2002 or 2011), and the
	 * stored pin is handed to the parent instead.
	 */
	@Override
	public VTOtp genNextOtp(String serial, String pin, String challenge, TokenType otpStates) {
		if (!initialized) {
			return new VTOtp(VTRC.getRcErrNotInited(), null);
		}
		if (!StringChecks.isEmpty(pin)) {
			return super.genNextOtp(serial, pin, challenge, otpStates);
		}
		EnrolledToken token;
		try {
			token = tokenStore.findToken(serial);
		} catch (RepositoryException2 ex) {
			return new VTOtp(new VTRC(ex), null);
		}
		if (token == null) {
			return new VTOtp(new VTRC(2002, "Token not found."), null);
		}
		if (!PinValidator.hasDynamicPin(token, pin)) {
			return new VTOtp(new VTRC(2011, "The token [" + token.getSerial() + "] was created with static pin."), null);
		}
		VTOtp vtOtp;

		try {
			// A PinException from the store becomes an error result.
			TokenInfo info = deviceRepository.get(serial);
			vtOtp = super.genNextOtp(serial, info.getPin(), challenge, otpStates);
			// clear() is called on the fetched info once its pin has been passed on.
			info.clear();
			if (vtOtp.isOk() && pinRenovationEnabled) {
				// Null pins make changePassword resolve the stored pin and generate a new one, so
				// the next OTP uses a fresh pin. If renewal fails, the OTP is dropped and the
				// renewal error is returned, even though an OTP was produced.
				VTRC vtrc = changePassword(serial, null, null);
				if (!vtrc.isOk()) {
					vtOtp = new VTOtp(vtrc, null);
				}
			}

			return vtOtp;

		} catch (PinException ex) {
			return new VTOtp(new VTRC(ex), null);
		}
	}

	/**
	 * Same flow as genNextOtp, but through the parent's genOtp.
	 */
	@Override
	public VTOtp genOtp(String serial, String pin, String challenge, TokenType otpStates) {

		if (!initialized) {
			return new VTOtp(VTRC.getRcErrNotInited(), null);
		}
		if (!StringChecks.isEmpty(pin)) {
			return super.genOtp(serial, pin, challenge, otpStates);
		}
		EnrolledToken token;
		try {
			token = tokenStore.findToken(serial);
		} catch (RepositoryException2 ex) {
			return new VTOtp(new VTRC(ex), null);
		}
		if (token == null) {
			return new VTOtp(new VTRC(2002, "Token not found."), null);
		}
		if (!PinValidator.hasDynamicPin(token, pin)) {
			return new VTOtp(new VTRC(2011, "The token [" + token.getSerial() + "] was created with static pin."), null);
		}
		VTOtp vtotp;
		try {
			TokenInfo info = deviceRepository.get(serial);
			vtotp = super.genOtp(serial, info.getPin(), challenge, otpStates);
			info.clear();
			if (vtotp.isOk() && pinRenovationEnabled) {
				VTRC vtrc = changePassword(serial, null, null);
				if (!vtrc.isOk()) {
					vtotp = new VTOtp(vtrc, null);
				}
			}
		} catch (PinException ex) {
			return new VTOtp(new VTRC(ex), null);
		}
		return vtotp;
	}

	/**
	 * With an empty pin, registers with a generated pin, then persists that pin and marks the
	 * token not pin dependent. If either step fails, the token is deleted and the result is
	 * replaced by the error with a null token.
	 */
	@Override
	public VTToken registerToken(String serial, String pin, String label, String issuerKsId, Map tokenParams, String sec) {
		if (!initialized) {
			return new VTToken(VTRC.getRcErrNotInited(), null);
		}

		if (!StringChecks.isEmpty(pin)) {
			return super.registerToken(serial, pin, label, issuerKsId, tokenParams, sec);
		}

		TokenInfo tokenInfo = createTokenInfo();
		VTToken result = super.registerToken(serial, tokenInfo.getPin(), label, issuerKsId, tokenParams, sec);
		if (result.isOk()) {
			try {
				storeTokenInfo(tokenInfo, result.serial);
				disablePinDependency(result.serial);
			} catch (VinTokenException ex) {
				result = new VTToken(new VTRC(ex), null);
			}
			logTokenInfo(result.serial);
		}
		return result;
	}

	/**
	 * Same flow as registerToken; the serial for storing the pin comes from the parent's result.
	 */
	@Override
	public VTToken registerTokenByUri(String passBarCode, String pin) {
		if (!this.initialized) {
			return new VTToken(VTRC.getRcErrNotInited(), null);
		}

		if (!StringChecks.isEmpty(pin)) {
			return super.registerTokenByUri(passBarCode, pin);
		}

		TokenInfo tokenInfo = createTokenInfo();
		VTToken result = super.registerTokenByUri(passBarCode, tokenInfo.getPin());
		if (result.isOk()) {
			try {
				storeTokenInfo(tokenInfo, result.serial);
				disablePinDependency(result.serial);
			} catch (VinTokenException ex) {
				result = new VTToken(new VTRC(ex), null);
			}
			logTokenInfo(result.serial);
		}
		return result;
	}

}
