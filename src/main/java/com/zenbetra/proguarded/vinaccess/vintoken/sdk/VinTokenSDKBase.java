/*
 * Shared implementation of the VinTokenSDK operations over a TokenStore, a SoftTokenManager and a
 * report provider that a subclass sets up. Each operation checks the initialized flag, rejects
 * blank arguments, loads the token by serial where needed, runs the PinValidator checks, and only
 * then calls the store or the generator. Checked VinTokenExceptions are caught and turned into a
 * VTRC rather than thrown, and each result pairs that code with its value, which is null on most
 * errors. Code 1003 marks blank arguments and 2002 a missing token throughout.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDK;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTArray;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTOtp;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTRC;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTReport;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTToken;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTUtils;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every public operation returns the not-initialized code until a subclass sets initialized to
 * true.
 */
public abstract class VinTokenSDKBase implements VinTokenSDK {
	
	private static final Logger logger = LoggerFactory.getLogger(VinTokenSDKBase.class);

	/**
	 * Source of the device id for password changes and context for the remaining-time calculator.
	 */
	protected DeviceConfig deviceConfig;
	/**
	 * Used for OTP generation and for both enrolment paths.
	 */
	protected SoftTokenManager otpGenerator;
	/**
	 * Reads and writes token records for lookup, listing, delete, description and password
	 * changes.
	 */
	protected TokenStore tokenStore;
	/**
	 * Supplies the report returned by getAppReport.
	 */
	protected StorageEntry reportProvider;

	protected boolean initialized = false;

	protected VinTokenSDKBase(){}

	/** Update the password of the internal token and return the rc structure */
	protected VTRC changeTokenPassword(EnrolledToken tntToken, String oldPass, String newPass, Boolean pinEncrypted){
		// Stays success unless reencryption or storing fails below.
		VTRC rc = VTRC.getRcOK();
		
		logger.debug("Updating password of token: " + tntToken.toString());
		
		String devId;
		try{
			devId = deviceConfig.getDeviceId();
		} catch(DeviceInfoException e){
			logger.error("Error getting Device Info [{}]", e.getRc());
			return new VTRC(e);
		}
		// A token whose device id does not match the current one is refused with 2013 before any
		// reencryption.
		if(!PinValidator.matchesDeviceId(tntToken, devId)){
			return new VTRC(2013, "The Device Id obtained has different value");
		}
		try{
			// The token is reencrypted in memory first, so a failure here leaves the stored record
			// unchanged; if storeToken then fails, the stored record still holds the old
			// encryption.
			tntToken.reencrypt(oldPass, newPass, devId);
			// A null flag keeps the token's pin-dependent setting; changePassword always passes
			// null.
			if (pinEncrypted != null)
				tntToken.setPinDependent(pinEncrypted.booleanValue());
			tokenStore.storeToken(tntToken);
		}catch(ExternalCodeException e){
			logger.error("Error encrypting token wih new password [{}, {}]", e.getMessage(), e.getRc());
			rc = new VTRC(e);
		}catch(RepositoryException2 e){
			logger.error("Error storing token [{}, {}]", e.getMessage(), e.getRc());
			rc = new VTRC(e);
		}

		return rc;
	}

	public abstract void checkConfig(DeviceConfig context) throws InitializationException;


	/**
	 * Initializes the SDK with the given device context and OTP generator.
	 */
	public abstract void initialize(DeviceConfig context, SoftTokenManager softToken) throws InitializationException;

	/**
	 * Checks run in order: blank arguments (after trim), token existence, dynamic-pin rule, then
	 * pin match. Only then is the token reencrypted.
	 */
	@Override
	public VTRC changePassword(String tokenRef, String oldPass, String newPass) {
		EnrolledToken token = null;
		if(!initialized){
			return VTRC.getRcErrNotInited();
		}

		// Blank means empty after trim, so "  " is refused with 1003 just like null.
		if(tokenRef == null || tokenRef.trim().length() <= 0){
			return new VTRC(1003, "Invalid token reference. It can not be null or empty");
		}

		if(oldPass == null || oldPass.trim().length() <= 0){
			return new VTRC(1003, "Invalid pin. It can not be null or empty");
		}

		if(newPass == null || newPass.trim().length() <= 0){
			return new VTRC(1003, "Invalid new pin. It can not be null or empty");
		}

		// findToken gives null for an unknown serial, handled as 2002 below; only repository
		// failures return here.
		try{
			token = tokenStore.findToken(tokenRef);
		} catch(RepositoryException2 e) {
			return new VTRC(e);
		}

		if(token == null){
			return new VTRC(2002, "Token not found.");
		}

		// A false result means the token is dynamic-pin and the given pin is not accepted for it,
		// so error 2010 is returned.
		if(!PinValidator.hasDynamicPin(token, oldPass)){
			return new VTRC(2010, "The token [" + token.getSerial() + "] was created with dynamic pin.");
		}

		// A wrong old pin returns 2012 without anything being reencrypted or stored.
		if(!PinValidator.matchesPin(token, oldPass)){
			return new VTRC(2012, "The pin originaly provided is not the same than the one passed by parameter");
		}
		
		return this.changeTokenPassword(token, oldPass, newPass, null);

	}


	@Override
	public VTRC deleteToken(String tokenRef){

		if(!initialized){
			return VTRC.getRcErrNotInited();
		}

		if(tokenRef == null || tokenRef.trim().length() <= 0){
			return new VTRC(1003, "Invalid token reference. It can not be null or empty");
		}

		// This unknown-error default is always replaced by success, 2002 or the repository error.
		VTRC rc = VTRC.getRcErrUnk();
		try{
			// A false result from deleteToken means no token was removed for this reference, so
			// 2002 is returned.
			if(tokenStore.deleteToken(tokenRef)){
				rc = VTRC.getRcOK();
			}else{
				rc = new VTRC(2002, 
						"Could not delete token: not found");
			}
		} catch(RepositoryException2 e) {
			logger.debug("Error deleting token.", e);
			rc = new VTRC(e);
		}

		return rc;
	}

	/**
	 * Unlike genOtp, this rejects HOTP both as the stored type and as an override.
	 */
	@Override
	public VTOtp genNextOtp(String tokenRef, String tokenPin, String authContext, TokenType externalType){
		String otp = null;
		if(!initialized){
			return new VTOtp(VTRC.getRcErrNotInited(), null);
		}

		if(tokenRef == null || tokenRef.trim().length() <= 0){
			return new VTOtp(new VTRC(1003, "Invalid token reference. It can not be null or empty"), null);
		}

		VTRC rc = VTRC.getRcErrUnk();
		EnrolledToken tntToken = null;
		try{
			tntToken = tokenStore.findToken(tokenRef);
		} catch(RepositoryException2 e) {
			// Repository errors return at once with a null OTP, before any pin check.
			return new VTOtp(new VTRC(e), null);
		}

		if(tntToken == null){
			return new VTOtp(new VTRC(2002, "Token not found."), null);
		}

		if(!PinValidator.hasDynamicPin(tntToken, tokenPin)){
			return new VTOtp(new VTRC(2010, "The token [" + tntToken.getSerial() + "] was created with dynamic pin."), null);
		}

		if(!PinValidator.matchesPin(tntToken, tokenPin)){
			return new VTOtp(new VTRC(2012, "The pin originaly provided is not the same than the one passed by parameter"), null);
		}

		// The type is checked only after both pin checks, so a wrong pin on an HOTP token reports
		// 2012, not 3301.
		if(tntToken.getType() == TokenType.HOTP || (externalType != null && externalType == TokenType.HOTP)){
			return new VTOtp(new VTRC(3301, "The token must be TOTP or CHROTP type"), null);
		}else{
			try{
				// Unlike genOtp, this calls generateOtp with an extra last argument of 1.
				otp = otpGenerator.generateOtp(tntToken, tokenPin, authContext, externalType, 1);
				// An empty or blank OTP counts as a failure even when the generator throws
				// nothing.
				if(otp == null || otp.trim().length() == 0){
					rc = new VTRC(3302, "Internal error: empty otp generated");
				}else{
					rc = VTRC.getRcOK();
				}
			} catch(VinTokenException e) {
				rc = new VTRC(e);
			}
		}

		// After a generator exception otp is still null; a blank OTP is returned as it came,
		// together with 3302.
		return new VTOtp(rc, otp);
	}

	/**
	 * This has no token-type restriction. The type check is left to the generator.
	 */
	@Override
	public VTOtp genOtp(String tokenRef, String tokenPin, String authContext, TokenType externalType) {
		String otp = null;
		if(!initialized){
			return new VTOtp(VTRC.getRcErrNotInited(), null);
		}

		if(tokenRef == null || tokenRef.trim().length() <= 0){
			return new VTOtp(new VTRC(1003, "Invalid token reference. It can not be null or empty"), null);
		}
		VTRC rc = VTRC.getRcErrUnk();
		EnrolledToken tntToken = null;
		try{
			tntToken = tokenStore.findToken(tokenRef);
		} catch(RepositoryException2 e) {
			return new VTOtp(new VTRC(e), null);
		}
		if(tntToken == null){
			return new VTOtp(new VTRC(2002, "Token not found."), null);
		}

		if(!PinValidator.hasDynamicPin(tntToken, tokenPin)){
			return new VTOtp(new VTRC(2010, "The token [" + tntToken.getSerial() + "] was created with dynamic pin."), null);
		}

		if(!PinValidator.matchesPin(tntToken, tokenPin)){
			return new VTOtp(new VTRC(2012, "The pin originaly provided is not the same than the one passed by parameter"), null);
		}

		try{
			otp = otpGenerator.generateOtp(tntToken, tokenPin, authContext, externalType);
			// Same blank-OTP rule as genNextOtp: the blank string comes back with 3302.
			if(otp == null || otp.trim().length() == 0){
				rc = new VTRC(3302, "Internal error: empty otp generated");
			}
			else{
				rc = VTRC.getRcOK();
			}
		} catch(VinTokenException e) {
			rc = new VTRC(e);
		}
		return new VTOtp(rc, otp);
	}
	
	@Override
	public VTOtp genOtp(String tokenRef, String tokenPin, String authContext){
		// A null externalType means the token's own stored type is used.
		return genOtp(tokenRef, tokenPin, authContext, null);
	}

	@Override
	public VTReport getAppReport(int day_from){

		if(!initialized){
			return new VTReport(VTRC.getRcErrNotInited(), null);
		}

		// day_from goes to the provider unchecked; a ReportException yields a null report with
		// that exception's code.
		VTRC rc = VTRC.getRcErrUnk();
		StorageSession report = null;
		try{
			report = reportProvider.getReport(day_from);
			rc = VTRC.getRcOK();
		} catch(ReportException e){
			rc = new VTRC(e);
		}
		return new VTReport(rc, report);
	}

	@Override
	public VTToken getToken(String tokenRef){
		TokenPub token = null;
		if(!initialized){
			return new VTToken(VTRC.getRcErrNotInited(), null);
		}
		if(tokenRef == null || tokenRef.trim().length() <= 0){
			return new VTToken(new VTRC(1003, "Invalid token reference. It can not be null or empty"), null);
		}

		VTRC rc = VTRC.getRcErrUnk();
		try{
			// An unknown serial gives null here and becomes 2002 below rather than an exception.
			token = tokenStore.getTokenPub(tokenRef);
		} catch(RepositoryException2 e) {
			return new VTToken(new VTRC(e), null);
		}
		if(token != null){
			rc = VTRC.getRcOK();
		} else {
			rc = new VTRC(2002, "Could not retrieve token: not found.");
		}

		return new VTToken(rc, token);

	}

	/**
	 * Builds a new calculator bound to the current context on each call.
	 */
	@Override
	public VTUtils getVinTokenSDKUtils() {
		RemainingTimeCalculator remainingCalculator;
		if(!initialized){
			return new VTUtils(VTRC.getRcErrNotInited(), null);
		}
		remainingCalculator = new RemainingTimeCalculator(deviceConfig);
		return new VTUtils(VTRC.getRcOK(), remainingCalculator);
	}


	@Override
	public VTArray listTokens(TokenType type){
		List<TokenPub> tokens = null;
		if(!initialized){
			return new VTArray(VTRC.getRcErrNotInited(), null);
		}

		VTRC rc = VTRC.getRcErrUnk();

		try{
			// A null type lists tokens of every type, in the store's serial order.
			tokens = tokenStore.listTokenPubs(type);
		} catch(RepositoryException2 e) {
			return new VTArray(new VTRC(e), null);
		}

		// An empty result is reported as code 2003, yet the list is still returned.
		if(tokens == null || tokens.isEmpty()){
			rc = new VTRC(2003, "No tokens found.");
		}else{
			rc = VTRC.getRcOK();
		}

		// The cast requires the store to return an ArrayList, otherwise ClassCastException is
		// thrown.
		return new VTArray(rc, (ArrayList<TokenPub>)tokens);
	}

	/**
	 * Register token by activation code
	 * 
	 */
	@Override
	public VTToken registerToken(String activationCode, String pin){
		// The short form passes null for description, extension code, init params and dynamic pin.
		return registerToken(activationCode, pin, null, null, null, null);
	}

	@Override
	public VTToken registerToken(String activationCode, String pin, String dynamicPin){
		// Only the dynamic pin is added; description, extension code and params stay null.
		return registerToken(activationCode, pin, null, null, null, dynamicPin);
	}
	
	@Override
	public VTToken registerToken(String activationCode, String pin, String description, String extentionAuthCode,
			Map initParams, String dynamicPin){
		TokenPub tToken = null;
		if(!initialized){
			return new VTToken(VTRC.getRcErrNotInited(), null);
		}
		// Only the activation code is checked here; pin and dynamicPin go to the generator as
		// given.
		if(activationCode == null || activationCode.trim().length() <= 0){
			return new VTToken(new VTRC(3112, 3, 
					"Invalid authcode. It can not be null or empty"), null);
		}

		// The code is upper-cased before enrolment, so lower-case input is accepted.
		activationCode = activationCode.toUpperCase();
		VTRC rc = VTRC.getRcErrUnk();
		try{
			tToken = otpGenerator.enrollToken(
					activationCode, pin, dynamicPin, description, extentionAuthCode, initParams);
			rc = VTRC.getRcOK();
		} catch(RepositoryException2 e) {
			// The subcode is 1 when there is no cause, 2 when the cause is a CryptoException2, and
			// 0 for any other cause.
			int cause = 0;
			if (e.getCause() == null){
				cause = 1;
			}else if(e.getCause() instanceof CryptoException2){
				cause = 2;
			}
			// Example: a RepositoryException2 caused by a CryptoException2 yields 3152 with
			// subcode 2 and that exception's message.
			rc = new VTRC(3152, cause, e.getMessage());
		}catch(VinTokenException e){
			rc = new VTRC(e);
		}

		// tToken is set only when enrollToken returns, so every error case returns a null token.
		return new VTToken(rc, tToken);
	}
	
	@Override
	public VTToken registerTokenByUri(String uri, String pin) {
		TokenPub tToken = null;
		if(!initialized){
			return new VTToken(VTRC.getRcErrNotInited(), null);
		}
		// The uri is passed on as given, without the upper-casing registerToken applies; a blank
		// uri gives 3112 with subcode 5.
		if(uri == null || uri.trim().length() <= 0){
			return new VTToken(new VTRC(3112, 5, 
					"Invalid uri. It can not be null or empty"), null);
		}

		VTRC rc = VTRC.getRcErrUnk();
		try{
			tToken = otpGenerator.enrollTokenByUri(uri, pin);
			rc = VTRC.getRcOK();
		} catch(RepositoryException2 e) {
			// Subcodes follow the same rule as in registerToken.
			int cause = 0;
			if (e.getCause() == null){
				cause = 1;
			}else if(e.getCause() instanceof CryptoException2){
				cause = 2;
			}
			rc = new VTRC(3152, cause, e.getMessage());
		}catch(VinTokenException e){
			rc = new VTRC(e);
		}

		return new VTToken(rc, tToken);
	}

	@Override
	public VTToken setTokenDesc(String tokenRef, String strDesc){

		TokenPub tToken = null;
		if(!initialized){
			return new VTToken(VTRC.getRcErrNotInited(), null);
		}

		if(tokenRef == null || tokenRef.trim().length() <= 0){
			return new VTToken(new VTRC(1003, "Invalid token reference. It can not be null or empty"), null);
		}

		// Blank descriptions are refused, so a description cannot be cleared through this call.
		if(strDesc == null || strDesc.trim().length() <= 0){
			return new VTToken(new VTRC(1003, "Invalid token description. It can not be null or empty"), null);
		}

		VTRC rc = VTRC.getRcErrUnk();
		EnrolledToken tntToken = null;
		try{
			tntToken = tokenStore.findToken(tokenRef);
		} catch(RepositoryException2 e) {
			return new VTToken(new VTRC(e), null);
		}
		if(tntToken == null){
			return new VTToken(new VTRC(2002, "Token not found."), null);
		}
		try{
			// If storeToken or getTokenPub throws, rc is replaced by the error and tToken may stay
			// null.
			tntToken.setDescription(strDesc);
			// The description is changed on the loaded copy first, so a store failure leaves the
			// stored record with its old description.
			tokenStore.storeToken(tntToken);
			rc = VTRC.getRcOK();
			tToken = tntToken.getTokenPub();

		} catch(VinTokenException e) {
			logger.debug("Error storing token.", e);
			rc = new VTRC(e);
		}

		return new VTToken(rc, tToken);
	}


}
