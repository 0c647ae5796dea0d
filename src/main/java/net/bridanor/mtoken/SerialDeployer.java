package net.bridanor.mtoken;

import net.bridanor.mtoken.crypto.Hmac;
import net.bridanor.mtoken.crypto.SecureRandom;
import net.bridanor.mtoken.crypto.Sha1;
import net.bridanor.mtoken.db.Account;
import net.bridanor.mtoken.oath.OCRASuite;
import net.bridanor.mtoken.util.Base2NCodec;
import net.bridanor.mtoken.util.Util;

/**
 * Deploys a token from a serial activation payload.
 */
final class SerialDeployer extends Deployer {

	/*
	 * The logging object.
	 */
	@SuppressWarnings("unused")
	private static OCSLogger logger = MTokenCore.getLogger();

	/**
	 * The activation payload.
	 */
	private byte[] payload;

	/**
	 * Construct a SerialDeployer object.
	 */
	protected SerialDeployer(MTokenCore core, SerialActivation activation, byte[] payload) {

		super(core, activation);

		// Save the payload
		this.payload = payload;
	}

	/**
	 * Prepare the software token for activation.
	 */
	@Override
	protected final void prepare() {
		run();
	}

	/**
	 * Execute the software token for activation.
	 */
	@Override
	protected final void execute() throws Exception {

		// The Sha1 object
		int pos;
		Sha1 sha1 = new Sha1();
		Sha1 digestHmac = new Sha1();
		Hmac hmac = new Hmac(digestHmac);

		// Initialize variables
		sha1.reset();
		sha1.update(DeviceIdentity.getIdentity());

		// Hash the device identity
		byte[] hashData = new byte[20];
		sha1.doFinal(hashData, 0);
		// The 4-byte read starts at offset 0 to 15, inside the 20-byte hash; abs after % 10000
		// gives 0 to 9999, appended unpadded to the name.
		sha1.clear();

		// Build the user number from the hash
		int userId = Math.abs(Util.bytesToInt32BE(hashData, hashData[19] & 15) % 10000);

		// Get the serial number length in the payload
		int pstart = 1;
		// Payload: skipped first byte, name length, name, 32-byte activation key, seven one-byte
		// settings, optional length-prefixed suite.
		int nameLen = (payload[pstart++] & 255);
		String serialNumber = new String(payload, pstart, nameLen) + userId;
		pstart += nameLen;

		byte[] activationKey = new byte[32];
		System.arraycopy(payload, pstart, activationKey, 0, activationKey.length);
		pstart += activationKey.length;

		// Random bytes drawn and discarded
		SecureRandom.getNext(new byte[32], 0, 32);

		// The stored key
		byte[] encipherdKey = new byte[32];

		// Derive the stored key from the device identity and activation key
		hmac.initKey(DeviceIdentity.getIdentity(), 0, 18);
		// Keyed with the first 18 identity bytes, so the identity must be at least that long.
		hmac.reset();
		hmac.update(activationKey);
		hmac.doFinal(encipherdKey, 0);

		// Create a random signing key
		byte[] signingKey = new byte[32];
		SecureRandom.getNext(signingKey, 0, signingKey.length);

		// Wrap the configuration data; the identity hash serves as salt
		state.initialize(encipherdKey, hashData, signingKey, core.getPDFilterFlags());

		// Generate an HMAC of the record. This will be used to create the
		// activation code
		byte[] hmacKey = state.computeHmac(core.getDefaultKey());

		// Create the activation code
		Sha1 digest = new Sha1();
		// initialize had to run first: computeHmac needs the signing key, and deriveId below needs
		// the key to seed the event counter.
		Hmac codeHmac = new Hmac(digest);

		// Create the activation code
		byte[] codeBytes = new byte[11];

		// Ten HMAC bytes plus one check byte; only hmacKey's first 10 bytes are nonzero.
		int seedLength = codeBytes.length - 1;
		System.arraycopy(hmacKey, 0, codeBytes, 0, seedLength);

		codeHmac.initKey(hashData, 0, hashData.length);
		codeHmac.reset();
		codeHmac.update(activationKey);
		byte[] buffer = new byte[20];
		codeHmac.doFinal(buffer, 0);
		// Keyed with buffer bytes 11 to 19, disjoint from bytes 0 to 10 that later XOR the code.
		codeHmac.initKey(buffer, 11, 9);
		codeHmac.reset();
		codeHmac.update(hmacKey, 0, seedLength);
		byte[] shaBuffer = new byte[20];
		codeHmac.doFinal(shaBuffer, 0);
		pos = (shaBuffer[19] & 255);
		// Index is 0 to 18: a last byte of 200 picks index 10.
		pos %= shaBuffer.length - 1;
		codeBytes[(codeBytes.length - 1)] = shaBuffer[pos];
		Util.applyXor(buffer, 0, codeBytes, 0, codeBytes, 0, codeBytes.length);
		String activationCode = Base2NCodec.getOCSBase32CodecCodec().encode(codeBytes);

		// Clear hash digest and authentication code
		sha1.clear();
		hmac.clear();

		// Load the enterprise
		enterprise = core.loadOfflineEnterprise();
		int enterpriseId = enterprise.getID();

		// Create the username
		account = new Account(serialNumber, enterpriseId);

		// flags holds allowed modes, dFlags requested ones (1 time, 2 challenge-response, 4 event,
		// 8 signing); a request without permission throws. Signing counts only with
		// challenge-response.
		int flags = payload[pstart++] & 255;
		int dFlags = payload[pstart++] & 255;
		final int timeOTPCycle = payload[pstart++] & 255;
		final int timeOTPLength = payload[pstart++] & 255;
		final int eventOTPLength = payload[pstart++] & 255;
		final int chalLength = payload[pstart++] & 255;
		final int respLength = payload[pstart++] & 255;

		// Create the default command information
		OCRASuite suite;

		// Read the crypto suite if present
		if (pstart < payload.length) {
			int cmsLen = (payload[pstart] & 255);
			String cmd = new String(payload, pstart + 1, cmsLen);
			suite = new OCRASuite(cmd);
		} else {
			suite = null;
		}

		// Save time parameters
		if ((dFlags & 1) != 0) {

			// Time OTP must be allowed
			if ((flags & 1) == 0)
				throw new IllegalArgumentException("Not OATH for TIME.");

			// Save the time settings
			state.setTimeParams(timeOTPLength, timeOTPCycle);
		}

		// Save event parameters
		if ((dFlags & 4) != 0) {

			// Event OTP must be allowed
			if ((flags & 4) == 0)
				throw new IllegalArgumentException("Not OATH for EVENT.");

			// Save the event settings
			state.setEventParams(eventOTPLength, state.deriveId());
		}

		// Save challenge-response values
		if ((dFlags & 2) != 0) {

			// Challenge-response must be allowed
			if ((2 & flags) == 0)
				throw new IllegalArgumentException("Not OATH for CR.");

			// Save the challenge-response settings
			state.setChallengeParams(suite, chalLength, respLength);

			// Enable transaction signing
			if ((dFlags & 8) != 0)
				state.enableTransactionSigning();
		}

		// Notify listener record is activated
		listener.notify(100, activationCode);

	}
}
