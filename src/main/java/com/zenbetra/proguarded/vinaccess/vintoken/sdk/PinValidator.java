package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/**
 * Rules between a token and the pin or device given for it.
 */
public class PinValidator {

	/**
	 * Whether the pin may be tried on the token: an empty pin only on a token whose pin the SDK
	 * keeps (not pin-dependent); any non-empty pin on every token.
	 */
	public static boolean hasDynamicPin(EnrolledToken token, String pin) {
		return StringChecks.isEmpty(pin) ? !token.isPinDependent() : true;
	}

	/** A non-empty pin on a token whose pin the user holds. */
	public static boolean hasStaticPin(EnrolledToken token, String pin) {
		return !StringChecks.isEmpty(pin) && token.isPinDependent();
	}

	public static boolean matchesPin(EnrolledToken token, String pin) {
		return token.checkPin(pin);
	}

	public static boolean matchesDeviceId(EnrolledToken token, String deviceId) {
		return deviceId != null && deviceId.equals(token.getDeviceId());
	}

	/** Sets how many wrong pins the token allows. */
	public static void store(EnrolledToken token, int retryLimit) {
		token.setRetryLimit(retryLimit);
	}
}
