package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.Arrays;

/**
 * Computes a token's code: opens its seed with the pin and runs the OATH algorithm of the asked
 * type (the token's own when none is asked). A HOTP or OCRA counter moves on and is stored.
 */
public class OtpGenerator {

	private final DeviceConfig config;
	private final OathGenerator oath;

	public OtpGenerator(DeviceConfig config) {
		this.config = config;
		this.oath = new OathGenerator(config);
	}

	/** Request values: token, "pin", "challenge", "type", "stepsfwd"; answers "otp". */
	public EnrollResponse generate(StoredEntry request) throws RequestException, RepositoryException2 {
		EnrolledToken token = request.getToken();
		if (token == null)
			throw new RequestException(1003, "Missing token.");
		String challenge = request.getProperty("challenge");
		String typeName = request.getProperty("type");
		TokenType type = typeName == null ? token.getType() : TokenType.fromString(typeName);
		int steps = request.getProperty("stepsfwd") == null ? 0 : Integer.parseInt(request.getProperty("stepsfwd"));

		byte[] seed;
		try {
			seed = token.openSeed(request.getProperty("pin"));
		} catch (ExternalCodeException e) {
			throw new RequestException(e);
		}
		String otp;
		try {
			switch (type) {
			case HOTP:
				otp = oath.generateHotp(seed, token.getCounter(), token.getOathParams());
				token.setCounter(token.getCounter() + 1);
				break;
			case CHROTP:
				if (challenge == null || challenge.trim().length() == 0)
					throw new RequestException(1003, "A challenge is needed for a CHROTP code.");
				otp = oath.generateOcra(seed, challenge.trim(), request.getProperty("pin"), token.getCounter(), steps, token.getOathParams());
				token.setCounter(token.getCounter() + 1);
				break;
			default:
				otp = oath.generateTotp(seed, System.currentTimeMillis(), steps, token.getOathParams());
			}
		} catch (OathException e) {
			throw new RequestException(e);
		} finally {
			Arrays.fill(seed, (byte) 0);
		}
		token.setLastUse(System.currentTimeMillis());
		config.getTokenStore().storeToken(token);

		EnrollResponse response = new EnrollResponse();
		response.setToken(token);
		response.setProperty("otp", otp);
		return response;
	}
}
