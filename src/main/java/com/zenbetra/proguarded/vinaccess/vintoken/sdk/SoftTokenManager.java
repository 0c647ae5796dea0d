package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;

import java.util.Map;
import java.util.UUID;

/**
 * Token manager the SDK hands its token work to: enrolment (by activation code through a
 * TokenService, or by URI), codes (through the OtpGenerator) and synchronisation. Cores say how
 * each request is built.
 */
public abstract class SoftTokenManager {

	protected DeviceConfig config;
	protected TokenService enroller;
	protected OtpGenerator otpGenerator;
	protected TokenStore providerRegistry;

	public abstract void configure(DeviceConfig config) throws InitializationException;

	public abstract boolean checkNetworkConnectivity() throws NetworkException;

	public abstract boolean checkNetworkConnectivity(String serviceCode) throws NetworkException;

	public abstract StoredEntry buildEnrollRequest(Object... args) throws RequestException;

	public abstract StoredEntry buildEnrollByUriRequest(String uri, String pin) throws RequestException;

	public abstract StoredEntry buildOtpRequest(Object... args) throws RequestException;

	public abstract StoredEntry buildSyncRequest(Object... args) throws RequestException;

	public abstract TokenPub enrollByUri(String uri, String pin) throws RepositoryException2, RequestException;

	/**
	 * Enrols by activation code and stores the token. args: authcode, pin, appdata, deviceid,
	 * serial, extra parameters.
	 */
	public TokenPub enrollByAuthCode(Object... args) throws RequestException, RepositoryException2, VinTokenException {
		StoredEntry request = buildEnrollRequest(args);
		EnrollResponse response = enroller.enroll(request);
		return processEnrollResponse(response);
	}

	/** Stores the enrolled token and gives its public view. */
	public TokenPub processEnrollResponse(EnrollResponse response) throws RepositoryException2 {
		EnrolledToken token = response.getToken();
		providerRegistry.storeToken(token);
		return token.getTokenPub();
	}

	/**
	 * What the SDK calls to register a token: the device's id and a new serial go with the
	 * activation code; the description, when given, names the stored token.
	 */
	public TokenPub enrollToken(String activationCode, String pin, String dynamicPin, String description,
			String appData, Map initParams) throws VinTokenException {
		String serial = UUID.randomUUID().toString();
		while (providerRegistry.exists(serial))
			serial = UUID.randomUUID().toString();
		TokenPub pub = enrollByAuthCode(activationCode, pin, appData, config.getDeviceId(), serial, initParams);
		if (description != null && description.trim().length() > 0) {
			EnrolledToken token = providerRegistry.findToken(pub.serial);
			token.setDescription(description);
			providerRegistry.storeToken(token);
			pub = token.getTokenPub();
		}
		return pub;
	}

	public TokenPub enrollTokenByUri(String uri, String pin) throws RepositoryException2, RequestException {
		return enrollByUri(uri, pin);
	}

	/** args as buildOtpRequest takes them. */
	public String generateOtp(Object... args) throws RequestException, RepositoryException2 {
		StoredEntry request = buildOtpRequest(args);
		return extractOtp(otpGenerator.generate(request));
	}

	public String extractOtp(EnrollResponse response) throws RequestException, RepositoryException2 {
		String otp = response == null ? null : response.getProperty("otp");
		if (otp == null)
			throw new InternalErrorException(3302, "Internal error: no otp in response");
		return otp;
	}

	/** Synchronises a token with the STS service (args as buildSyncRequest takes them). */
	public TokenResult getResult(Object... args) throws NetworkException, RequestException, RepositoryException2 {
		return getResult(enroller.sync(buildSyncRequest(args)));
	}

	/** Stores the token the STS service answered about. */
	public TokenResult getResult(EnrollResponse response) throws RequestException, RepositoryException2 {
		if (response.getToken() != null)
			providerRegistry.storeToken(response.getToken());
		if (response instanceof TokenResult)
			return (TokenResult) response;
		TokenResult result = new TokenResult();
		result.setToken(response.getToken());
		result.properties.putAll(response.properties);
		return result;
	}
}
