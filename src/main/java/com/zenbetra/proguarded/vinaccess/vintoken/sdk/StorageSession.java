/*
 * Holds a snapshot for the report and renders it as text: a header with the generation time, one
 * key=value line each for app, platform and device, a token count, then one line per token from
 * its toString.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;

import java.util.ArrayList;
import java.util.List;

/**
 * The application report: versions, device and the tokens held.
 */
public class StorageSession {

	private final long generated;
	private final String appVersion;
	private final String platformVersion;
	private final String deviceId;
	private final List<TokenPub> tokens;

	public StorageSession(long generated, String appVersion, String platformVersion, String deviceId, List<TokenPub> tokens) {
		this.generated = generated;
		this.appVersion = appVersion;
		this.platformVersion = platformVersion;
		this.deviceId = deviceId;
		// Copies the list so later changes to the caller's list do not alter the report; getTokens
		// returns this internal copy.
		this.tokens = new ArrayList<TokenPub>(tokens);
	}

	public List<TokenPub> getTokens() {
		return tokens;
	}

	@Override
	public String toString() {
		// A null version prints as "null", which is what a config that is not an AndroidConfig
		// produces.
		StringBuilder sb = new StringBuilder("VinToken report ").append(Base64Codec.formatDate(generated))
				.append("\napp=").append(appVersion).append("\nplatform=").append(platformVersion)
				.append("\ndevice=").append(deviceId).append("\ntokens=").append(tokens.size());
		for (TokenPub t : tokens)
			sb.append('\n').append(t);
		return sb.toString();
	}
}
