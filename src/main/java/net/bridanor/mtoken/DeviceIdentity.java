package net.bridanor.mtoken;

import net.bridanor.mtoken.crypto.Sha256;

/**
 * The device's identity for the offline activation (SerialDeployer) and the lookup of hidden
 * names. The identity is the SHA-256 of the device id that the last constructed MTokenCore was
 * given (as DeviceFingerprint's device id is a digest of it), 32 bytes. Hidden names are not in
 * the build: lookup decodes nothing and refuses, like StringTable.
 */
final class DeviceIdentity {

	/** Set by the MTokenCore constructor, shared like DeviceInfo.dataProvider. */
	static String deviceId;

	private DeviceIdentity() {
	}

	public static String lookup(String encoded) {
		throw new IllegalStateException("hidden string data is not in the build");
	}

	public static byte[] getIdentity() {
		Sha256 sha256 = new Sha256();
		sha256.reset();
		sha256.update(deviceId.getBytes());
		byte[] identity = new byte[sha256.getDigestSize()];
		sha256.doFinal(identity, 0);
		sha256.clear();
		return identity;
	}
}
