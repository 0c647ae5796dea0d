package net.bridanor.mtoken;

import net.bridanor.mtoken.crypto.Hmac;
import net.bridanor.mtoken.crypto.Sha1;
import net.bridanor.mtoken.crypto.Sha256;
import net.bridanor.mtoken.oath.OCRASuite;
import net.bridanor.mtoken.util.Util;

/**
 * The layout read by parseHeader and load must stay in step with serialize: type byte, three
 * one-byte OTP settings, 8-byte big-endian counter, challenge and response lengths, signing flag,
 * length-prefixed key, salt, suite and signing key, then 8-byte timestamp and length-prefixed
 * mask.
 */
final class TokenRecord {

	/**
	 * The time-based OTP length.
	 */
	private int timeOTPLength;

	/**
	 * The time-based OTP cycle.
	 */
	private int timeOTPCycle;

	/**
	 * The event-based OTP length.
	 */
	private int eventOTPLength;

	/**
	 * The event count.
	 */
	private long eventCounter;

	/**
	 * The challenge length.
	 */
	private int challengeLength;

	/**
	 * The response length.
	 */
	private int responseLength;

	/**
	 * The crypto suite.
	 */
	private OCRASuite suite;

	/**
	 * The secret key used to digest the challenge.
	 */
	private byte[] key;

	/**
	 * The salt mixed into the challenge digest.
	 */
	private byte[] salt;

	/**
	 * The signing key used for the HMAC.
	 */
	private byte[] signingKey;

	/**
	 * Flag for enabling transaction signing.
	 */
	private boolean transactionSigning;

	/**
	 * Flag for marking record as dirty.
	 */
	private boolean dirty;

	/**
	 * The manner in which the record has been sealed.
	 */
	private int sealState;

	/**
	 * The mask used to unseal the record.
	 */
	private byte[] cipherMask;

	/**
	 * The stored timestamp.
	 */
	private long timestamp;

	/**
	 * Parse the token header.
	 */
	private int parseHeader(byte[] recordData) throws Exception {
		// Initialize
		int pos = 0;
		int len = 0;
		int cmdLength = 0;

		// Skip the type byte
		pos++;

		// Read in the values
		timeOTPLength = (recordData[pos++] & 255);
		timeOTPCycle = (recordData[pos++] & 255);
		eventOTPLength = (recordData[pos++] & 255);
		eventCounter = Util.bytesToInt64BE(recordData, pos);
		pos += 8;
		challengeLength = (recordData[pos++] & 255);
		responseLength = (recordData[pos++] & 255);
		transactionSigning = (recordData[pos++] != 0);

		// Read in the key (secret key)
		len = (recordData[pos++] & 255);
		// A zero length leaves the field unchanged, so null unless set earlier.
		if (len > 0) {
			key = new byte[len];
			System.arraycopy(recordData, pos, key, 0, len);
			pos += len;
		}

		// Read in the salt
		len = (recordData[pos++] & 255);
		if (len > 0) {
			salt = new byte[len];
			System.arraycopy(recordData, pos, salt, 0, len);
			pos += len;
		}

		// Read in the crypto suite (if any)
		cmdLength = (recordData[pos++] & 255);
		if (cmdLength > 0) {
			// Read in the crypto suite
			byte[] cmdBytes = new byte[cmdLength];
			System.arraycopy(recordData, pos, cmdBytes, 0, cmdLength);
			pos += cmdLength;
			// Decoded with the platform default charset, matching getBytes() in serialize.
			suite = new OCRASuite(new String(cmdBytes));
		}

		// Read in the signing key
		len = (recordData[pos++] & 255);
		if (len > 0) {
			signingKey = new byte[len];
			System.arraycopy(recordData, pos, signingKey, 0, len);
			pos += len;
		}

		// Returns the offset just past the signing key, where load expects the timestamp.
		return pos;
	}

	/**
	 * Compute the SHA-256 hash of the data.
	 */
	private static byte[] digestBytes(byte[] data) {

		// The crypto digest to compute hash
		Sha256 digest = new Sha256();
		digest.update(data);

		byte[] digestData = new byte[digest.getDigestSize()];
		digest.doFinal(digestData, 0);

		return digestData;
	}

	/**
	 * Shred the keys.
	 */
	public final void clearKeys() {
		// clear keys
		Util.shred(key);
		Util.shred(salt);

		// Clear signing key
		Util.shred(signingKey);
	}

	/**
	 * Set time OTP parameters.
	 */
	protected final void setTimeParams(int otpLength, int otpCycle) {
		timeOTPLength = otpLength;
		timeOTPCycle = otpCycle;
	}

	/**
	 * Set event OTP parameters.
	 */
	protected final void setEventParams(int otpLength, long seed) {
		eventOTPLength = otpLength;
		eventCounter = seed;
	}

	/**
	 * Set challenge-response parameters.
	 */
	protected final void setChallengeParams(OCRASuite cryptoSuite,
			int chalLength, int respLength) {
		suite = cryptoSuite;
		challengeLength = chalLength;
		responseLength = respLength;
	}

	/**
	 * The method parses the record data and create all the fields.
	 */
	public final void load(byte[] recordData) throws Exception {

		// Initialize variables
		int pos;
		int len;

		// Check sealed state
		if (recordData[0] == 0) {
			// Parse header
			parseHeader(recordData);
			// Mark as loaded
			sealState = 0;
			// A zero first byte means an unsealed record with no timestamp or mask; serialize
			// always writes 1 there, so its output takes the sealed path.
			return;
		}

		// Parse header
		pos = parseHeader(recordData);

		// Mark as sealed
		sealState = 1;

		// Extract the timestamp
		timestamp = Util.bytesToInt64BE(recordData, pos);
		pos += 8;

		// Read in the mask data
		len = (recordData[pos++] & 255);
		// A zero-length mask is stored as null, which digestChallenge treats as no mask.
		if (len > 0) {
			cipherMask = new byte[len];
			System.arraycopy(recordData, pos, cipherMask, 0, len);
		} else {
			cipherMask = null;
		}

		// Mark as sealed
		sealState = 1;
	}

	/**
	 * Method to unseal token record.
	 */
	public final void unlock(byte[] xorKey, byte[] cipher, long timestamp) {

		// Check sealed state
		if (!isUnsealed())
			throw new IllegalStateException();

		// Hash the data
		byte[] digestData = digestBytes(cipher);

		// Mask the digest with the key
		Util.applyXor(xorKey, 0, digestData, 0, digestData, 0, digestData.length);

		// Store the cipher mask used to recover data
		cipherMask = digestData;
		// The record must have been unsealed on entry; it is now sealed with mask =
		// SHA-256(cipher) XOR xorKey.
		sealState = 1;

		// Set token state
		this.timestamp = timestamp;
		// Dirty tells the caller the new mask and timestamp need saving.
		dirty = true;
	}

	/**
	 * Method to create all the fields for the record.
	 */
	public final void initialize(byte[] key, byte[] salt, byte[] signingKey, long timestamp) {

		// Save the encipheredKey and salt
		this.key = Util.cloneByteArray(key);
		this.salt = Util.cloneByteArray(salt);
		this.timestamp = timestamp;

		// Mark as sealed without a mask
		sealState = 1;
		// A null mask makes digestChallenge use the challenge bytes directly.
		cipherMask = null;

		// Save the signing key if it exists
		if (signingKey != null)
			this.signingKey = Util.cloneByteArray(signingKey);
		else
			this.signingKey = null;
	}

	/**
	 * Method to serialize the MToken record into recordData.
	 */
	public final byte[] serialize() throws Exception {
		// Initialize
		int pos = 0;

		// Only sealed records (state 1) are written, and key and salt must be set. Fixed overhead
		// is 28 bytes: a 32-byte key, 20-byte salt and nothing else give 80 bytes.
		if (sealState != 1)
			throw new Exception();

		// Calculate key data array length
		int len = 16 + 1 + key.length + 1 + salt.length + 1 + 8 + 1;

		// Add the length of the cipher mask
		len += ((cipherMask == null) ? 0 : cipherMask.length);

		// Local byte array to hold CMD data
		byte[] cmdBytes = (suite != null) ? suite.getSuite().getBytes() : null;

		// Add command length
		len += ((cmdBytes != null) ? cmdBytes.length : 0);

		// Add signing key
		len += ((signingKey != null) ? signingKey.length : 0);

		// Allocate the recordData array
		byte[] recordData = new byte[len];

		// Save the type byte
		recordData[pos++] = 1;

		// Save the OTP length and cycle
		recordData[pos++] = (byte) (timeOTPLength & 255);
		recordData[pos++] = (byte) (timeOTPCycle & 255);
		recordData[pos++] = (byte) (eventOTPLength & 255);

		// Save the event count in the key data
		Util.int64ToBytesBE(eventCounter, recordData, pos);
		pos += 8;

		// Add the challenge and response length
		recordData[pos++] = (byte) (challengeLength & 255);
		recordData[pos++] = (byte) (responseLength & 255);

		// Save whether transaction signing is supported
		recordData[pos++] = (byte) (transactionSigning ? 1 : 0);

		// Save the stored and encrypted keys
		recordData[pos++] = (byte) (key.length & 255);
		// Length prefixes are one byte, so each field must stay within 255 bytes to read back.
		System.arraycopy(key, 0, recordData, pos, key.length);
		pos += key.length;
		recordData[pos++] = (byte) (salt.length & 255);
		System.arraycopy(salt, 0, recordData, pos, salt.length);
		pos += salt.length;

		// An absent suite or signing key is written as length 0 so the reader's offsets stay
		// aligned.
		if (cmdBytes != null) {
			// Save the command string
			recordData[pos++] = (byte) (cmdBytes.length & 255);
			System.arraycopy(cmdBytes, 0, recordData, pos, cmdBytes.length);
			pos += cmdBytes.length;
		} else {
			// Save a zero length
			recordData[pos++] = (byte) (0);
		}

		// Add signing key
		if (signingKey != null) {
			recordData[pos++] = (byte) (signingKey.length & 255);
			System.arraycopy(signingKey, 0, recordData, pos, signingKey.length);
			pos += signingKey.length;
		} else {
			recordData[pos++] = 0;
		}

		// Save the timestamp
		Util.int64ToBytesBE(timestamp, recordData, pos);
		pos += 8;

		// Save the cipher mask if any
		if (cipherMask != null) {
			// Save the cipher mask
			recordData[pos++] = (byte) (cipherMask.length & 255);
			System.arraycopy(cipherMask, 0, recordData, pos, cipherMask.length);
			pos += cipherMask.length;
		} else {
			// Save a zero length
			recordData[pos++] = (byte) (0);
		}

		return recordData;
	}

	/**
	 * Method to compute the HMAC for the message.
	 */
	public final byte[] computeHmac(byte[] message) {
		// The HMAC data
		byte[] hmacKey = new byte[32];

		// The SHA-1 digest to use as the HMAC
		Sha1 digest = new Sha1();
		// Requires a signing key. SHA-1 fills only 20 of the 32 bytes, and bytes 10 to 31 end up
		// zero.
		Hmac hmac = new Hmac(digest);

		// Compute the HMAC and save the results into the buffer
		hmac.initKey(signingKey, 0, signingKey.length);
		hmac.reset();
		hmac.update(message);
		hmac.doFinal(hmacKey, 0);

		// Keep only the first 10 bytes
		for (int c = 10; c < hmacKey.length; c++)
			hmacKey[c] = 0;

		return hmacKey;
	}

	/*
	 * Get the time OTP length.
	 */
	public final int getTimeOTPLength() {
		return timeOTPLength;
	}

	/**
	 * Digest the challenge together with the key and salt.
	 */
	public final byte[] digestChallenge(byte[] challenge) {
		// The data arrays for the digest input
		byte[] shaInputData = null;
		byte[] digestData = null;
		byte[] result;

		// With a mask, the input is SHA-256 of the challenge XORed with the mask.
		if (cipherMask == null) {
			// Cloned because digestData is shredded below and the caller's array must survive.
			digestData = challenge.clone();
		} else {
			// Hash the challenge
			digestData = digestBytes(challenge);
			// Unseal the digest data
			Util.applyXor(cipherMask, 0, digestData, 0, digestData, 0, digestData.length);
		}

		try {

			// Hash the input data
			if (hasSigningKey()) {
				shaInputData = computeHmac(digestData);
			} else {
				shaInputData = digestData;
			}

			// The SHA-1 digest for the OTP
			Sha1 digest = new Sha1();
			digest.reset();
			digest.update(key);
			digest.update(salt);
			digest.update(shaInputData);
			result = new byte[digest.getDigestSize()];
			// The result is SHA-1 over key, salt, then the input (HMACed when a signing key
			// exists): 20 bytes.
			digest.doFinal(result, 0);
			digest.clear();

		} finally {
			// Shredding runs even if the HMAC or digest throws.
			Util.shred(digestData);
		}

		// Return digest data
		return result;
	}

	/*
	 * Get the time OTP cycle time.
	 */
	public final int getTimeOTPCycle() {
		return timeOTPCycle;
	}

	/*
	 * Get the event-based OTP length.
	 */
	public final int getEventOTPLength() {
		return eventOTPLength;
	}

	/*
	 * Advance the event counter.
	 */
	public final void advanceEventCounter() {
		// Increment counter
		eventCounter++;
		// Mark record as dirty
		dirty = true;
	}

	/*
	 * Get the event counter.
	 */
	public final long getEventCounter() {
		return eventCounter;
	}

	/*
	 * Get the challenge length for challenge-response.
	 */
	public final int getChallengeLength() {
		return challengeLength;
	}

	/*
	 * Get the response length for challenge-response.
	 */
	public final int getResponseLength() {
		// A suite's response length overrides the stored one.
		return (suite == null) ? responseLength : suite.getResponseLength();
	}

	/*
	 * Get the OCRA crypto suite for challenge-response.
	 */
	public final OCRASuite getSuite() {
		return suite;
	}

	/*
	 * Allow transaction signing.
	 */
	protected final void enableTransactionSigning() {
		transactionSigning = true;
	}

	/*
	 * Check if transaction signing is enabled.
	 */
	protected final boolean isTransactionSigning() {
		return transactionSigning;
	}

	/*
	 * Check if the token has a signing key.
	 */
	protected final boolean hasSigningKey() {
		return signingKey != null;
	}

	/*
	 * Check if the record has changed.
	 */
	protected final boolean isDirty() {
		return dirty;
	}

	/*
	 * Clear the dirty flag.
	 */
	protected final void clearDirty() {
		dirty = false;
	}

	/*
	 * Derive an identity for the token record.
	 */
	protected final long deriveId() {

		// The crypto digest to compute hash
		Sha256 digest = new Sha256();
		digest.reset();
		digest.update(key, 0, key.length);

		byte[] digestData = new byte[digest.getDigestSize()];
		digest.doFinal(digestData, 0);
		digest.clear();

		// Generate an OTP seed using part of the hashed key data
		long tokenId = Util.bytesToInt64BE(digestData, (digestData[(digest
				.getDigestSize() - 1)] & 255) % (digest.getDigestSize() - 8));

		// The offset is the last digest byte mod 24, so the 8-byte read ends inside the 32 bytes:
		// a last byte of 200 reads bytes 8 to 15. The mask clears the top two bits, giving 0 to
		// 2^62 - 1.
		return tokenId & 4611686018427387903L;
	}

	/*
	 * Check if the token is loaded and unsealed.
	 */
	public final boolean isUnsealed() {
		// Only state 0 counts; load, unlock and initialize set 1 for sealed records.
		return sealState == 0;
	}

	/*
	 * Method to get the timestamp.
	 */
	public final long getTimestamp() {
		return timestamp;
	}
}
