/*
 * Turns an otpauth key URI into an EnrolledToken entirely on the device: the host picks TOTP or
 * HOTP, the Base32 secret becomes the seed, and the optional digits, period and algorithm go
 * through OathValidator into OathParams. The counter defaults to 0 and the label is the path. The
 * token is built with the request's serial and pin and the device id, and returned inside an
 * EnrollResponse without being stored here.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import android.net.Uri;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.io.ByteArrayOutputStream;

/**
 * Enrols a token from a key URI
 * ("otpauth://totp|hotp/LABEL?secret=BASE32&amp;digits=..&amp;period=..&amp;algorithm=..&amp;counter=..&amp;issuer=..");
 * the seed is sealed with the pin and nothing is sent anywhere.
 */
public class UriEnroller {

	private final DeviceConfig config;

	public UriEnroller(DeviceConfig config) {
		this.config = config;
	}

	/** Request values: "uri", "pin", "serial". */
	public EnrollResponse enroll(StoredEntry request) throws RequestException, RepositoryException2 {
		Uri uri = Uri.parse(request.getProperty("uri").trim());
		if (!"otpauth".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null)
			throw new RequestException(3112, 5, "Not a key uri.");
		TokenType type;
		if ("totp".equalsIgnoreCase(uri.getHost()))
			type = TokenType.TOTP;
		else if ("hotp".equalsIgnoreCase(uri.getHost()))
			type = TokenType.HOTP;
		else
			throw new RequestException(3112, 5, "Unsupported key uri type [" + uri.getHost() + "].");
		String secret = uri.getQueryParameter("secret");
		if (secret == null || secret.trim().length() == 0)
			throw new RequestException(3112, 5, "Key uri without secret.");
		byte[] seed = base32(secret.trim());

		OathParams params = new OathParams();
		try {
			String digits = uri.getQueryParameter("digits");
			if (digits != null) {
				params.setTotpLength(OathValidator.parseCodeDigits(digits));
				// One digits value sets both the TOTP and HOTP lengths, whichever type the URI
				// names.
				params.setHotpLength(params.getTotpLength());
			}
			String period = uri.getQueryParameter("period");
			if (period != null)
				params.setTotpLapse(OathValidator.parseTimeStep(period));
			String algorithm = uri.getQueryParameter("algorithm");
			if (algorithm != null)
				params.setTotpAlgorithm(OathValidator.normalizeTotpCrypto("Hmac" + algorithm));
		} catch (OathException e) {
			throw new RequestException(e);
		}
		long counter = 0;
		String counterParam = uri.getQueryParameter("counter");
		try {
			if (counterParam != null)
				counter = Long.parseLong(counterParam);
		} catch (NumberFormatException e) {
			throw new RequestException(3112, 5, "Invalid counter in key uri.");
		}
		String path = uri.getPath();
		// Only one leading slash is removed, so path "/Bank:alice" gives label "Bank:alice"; with
		// no path the label is empty.
		String label = path == null ? "" : path.replaceFirst("^/", "");

		try {
			// The seed is handed over Base64-encoded; failures from EnrolledToken or from reading
			// the device id come back as RequestExceptions.
			EnrolledToken token = new EnrolledToken(type, request.getProperty("serial"), label,
					Base64Codec.encode(seed), request.getProperty("pin"), config.getDeviceId(),
					uri.getQueryParameter("issuer"), System.currentTimeMillis(), counter, 0L, true, false, params, null);
			EnrollResponse response = new EnrollResponse();
			response.setToken(token);
			return response;
		} catch (ExternalCodeException e) {
			throw new RequestException(e);
		} catch (DeviceInfoException e) {
			throw new RequestException(e);
		}
	}

	/** RFC 4648 Base32, case-insensitive, padding optional. */
	private static byte[] base32(String text) throws RequestException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int buffer = 0;
		int bits = 0;
		// Case is ignored and every '=' is removed wherever it stands, not only at the end.
		for (char c : text.toUpperCase().replace("=", "").toCharArray()) {
			int v = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(c);
			if (v < 0)
				throw new RequestException(3112, 5, "Key uri secret is not Base32.");
			// Each character adds 5 bits; once 8 or more are held the oldest 8 are written.
			// Example: "MZ" gives 12 and 25, bits 0110011001, so 0x66 is written and 2 bits
			// remain; bits left over at the end are dropped.
			buffer = (buffer << 5) | v;
			bits += 5;
			if (bits >= 8) {
				out.write((buffer >> (bits - 8)) & 0xff);
				bits -= 8;
			}
		}
		return out.toByteArray();
	}
}
