package com.evtabex.keygenerator;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the password of the app's key store from the device: the same device and app always give
 * the same key, another device another one.
 */
public final class ToolsKey {

	private ToolsKey() {
	}

	/**
	 * SHA-256 (hex) of the device id and the package name of the app.
	 */
	public static String generateKey(final Context context) {
		final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String seed = (deviceId == null ? "" : deviceId) + ":" + context.getPackageName();
		try {
			final byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
			final StringBuilder key = new StringBuilder();
			for (final byte b : hash) {
				key.append(String.format("%02x", b & 0xff));
			}
			return key.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
