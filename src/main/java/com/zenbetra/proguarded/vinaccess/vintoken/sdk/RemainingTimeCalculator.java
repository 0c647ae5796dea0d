/*
 * Works out how many seconds remain in a time-based token's current step. getRemainingTime checks
 * its inputs, looks the token up through the DeviceConfig's token store and rejects HOTP tokens.
 * It then passes the token to the TOTP or CHROTP helper, choosing by the caller's type if one is
 * given and otherwise by the stored type. Lookup and input failures return null rather than
 * throwing. The no-argument constructor leaves the config null, so getRemainingTime then returns
 * null.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemainingTimeCalculator{


	private static final Logger logger = LoggerFactory.getLogger(RemainingTimeCalculator.class);

	private DeviceConfig context;
	
	public RemainingTimeCalculator(){}
	
	public RemainingTimeCalculator(DeviceConfig context){
		this.context = context;
	}

	/**
	 * Start time and step length come from the token's OathParams when set, otherwise from the
	 * global TokenParams table. Both are in seconds and are turned into milliseconds; a value
	 * missing in both places yields null.
	 */
	private static Integer remainingTotpSeconds(EnrolledToken token){
		final long currentTime;
		final long initTime;
		final long totpLapse;
		Long tmpValue;
		OathParams params = token.getOathParams();

		//totpInitTime
		if(params != null && params.getTotpTime() != null){
			tmpValue = params.getTotpTime();
		}else{
			// The table is raw, so the stored value must be a Long or this cast throws
			// ClassCastException.
			tmpValue = (Long)TokenParams.parameters.get(TokenParams.TOTP_INIT_TIME_KEY);
			if(tmpValue == null)
				return null;
		}
		initTime = tmpValue.longValue() * 1000;
		//totpLapse
		if(params != null && params.getTotpLapse() != null){
			tmpValue = params.getTotpLapse();
		}else{
			tmpValue = (Long)TokenParams.parameters.get(TokenParams.TOTP_TIME_INC_KEY);
			if(tmpValue == null)
				return null;
		}
		totpLapse = tmpValue.longValue() * 1000;

		//currenttime
		currentTime = System.currentTimeMillis();

		// Milliseconds left in the step containing now, counting steps from initTime: with
		// initTime 0, a 30 s step and now at 95 s, 95000 % 30000 = 5000 and 30000 - 5000 = 25000.
		long remainingTime = totpLapse - ((currentTime - initTime) % totpLapse);

		// The cast applies before the division, so the result is floored to whole seconds: 25000
		// ms gives 25, and anything under 1000 ms gives 0.
		return (int)remainingTime/1000;
	}

	private static Integer remainingChrotpSeconds(EnrolledToken token){
		String ocraSuite;
		OathParams params = token.getOathParams();

		final long currentTime;
		long initTime = 0;
		final long timerLapse;


		if(params != null && params.getOcraSuite() != null){
			ocraSuite = params.getOcraSuite();
		}else{
			ocraSuite = (String)TokenParams.parameters.get(TokenParams.OCRA_SUITE_KEY);
			if(ocraSuite == null){
				return null;
			}
		}

		try{
			OcraSuite suite = new OcraSuite(ocraSuite);
			if(suite.getTimeValue() == 0){
				logger.error("Error getting remaining time: The Ocra Suite has not time context");
				return null;
			}
			// The suite's time step in milliseconds, so a 30-second step gives 30000; a suite
			// without a time step has already returned null above.
			timerLapse = TimeUnit.MILLISECONDS.convert(suite.getTimeValue(), suite.getTimeUnit());
		} catch(OathException e) {
			logger.error(String.format("Error getting remaining time [%d, %s]", e.getRc(), e.getMessage()));
			return null;
		}
		currentTime = System.currentTimeMillis();
		// initTime stays 0, so steps are counted from the Unix epoch and the same remainder
		// formula as for TOTP applies.
		long remainingTime = timerLapse - ((currentTime - initTime) % timerLapse);

		return (int)remainingTime/1000;

	}

	public Integer getRemainingTime(String tokenRef, TokenType externalType){

		TokenType tokenType;

		if(tokenRef == null || tokenRef.length() == 0){
			logger.error("Null or empty token reference");
			return null;
		}

		// A HOTP type from the caller is refused before any lookup, since counter tokens have no
		// time step.
		if(externalType != null){
			if(externalType == TokenType.HOTP){
				logger.error("Error getting remaining time: Invalid external type: " + externalType.name());
				return null;
			}
		}

		if(context == null){
			logger.error("Error getting remaining time: No device config set");
			return null;
		}

		EnrolledToken token;
		try{
			token = context.getTokenStore().findToken(tokenRef);
		} catch(RepositoryException2 e) {
			logger.error("Could not get token from repository", e);
			return null;
		}
		if(token == null){
			logger.error("Error getting remaining time: Token not founded");
			return null;
		}

		if(token.getType() == TokenType.HOTP){
			logger.error("Error getting remaining time: Invalid internal token type");
			return null;
		}

		// A non-null caller type overrides the stored type, so a TOTP token can be timed as CHROTP
		// and the reverse.
		if(externalType == null){
			tokenType = token.getType();
		} else {
			tokenType = externalType;
		}

		
		if(tokenType == TokenType.TOTP){
			return remainingTotpSeconds(token);
		} else if (tokenType == TokenType.CHROTP){
			return remainingChrotpSeconds(token);
		} else {
			logger.error("Error getting remaining time: Unknown type[" + tokenType.name() + "]");
			return null;
		}

	}

}
