/*
 * Holds one device token and keeps its seed only in sealed form, openable with the right pin. Each
 * of the three public constructors fills the token's fields, then hands the raw seed to seal(),
 * which draws a fresh salt and IV, derives an AES key from the pin and stores the ciphertext with
 * a pin-check digest. openSeed() and reencrypt() reverse and redo that step, and toRecord() and
 * fromRecord() turn the whole state, sealed seed included, into a JSON string and back.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Properties;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A token held on the device. Its seed is sealed with AES under a key derived (PBKDF2) from the
 * pin; a salted SHA-256 of that key tells a wrong pin (records kept before the iteration count was
 * stored with them were sealed with 1000 iterations and hold a salted SHA-256 of the pin itself);
 * deviceId binds it to the device that enrolled it.
 */
public class EnrolledToken {

	/**
	 * Round count assumed for records stored without an "iterations" value; hashPin treats this
	 * count as the sign of the older digest over the pin text.
	 */
	private static final int SEAL_ITERATIONS = 1000;
	/**
	 * Every call to seal uses this count, so a freshly sealed or re-sealed token always holds the
	 * key-based digest.
	 */
	private static final int PIN_ITERATIONS = 10000;
	private static final String SEAL_TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private TokenType type;
	private String serial;
	private String description;
	private String label;
	private String appId;
	private String deviceId;
	private long creationTime;
	private long counter;
	private long lastUse;
	private boolean pinDependent = true;
	private boolean disabled;
	private int retryLimit;
	private TokenStatus status = TokenStatus.ACTIVE;
	private OathParams oathParams;
	private Properties properties = new Properties();

	/**
	 * Sealing state, written together by seal() or fromRecord: a 16-byte salt and IV, the AES
	 * ciphertext, and the salted SHA-256 that checkPin compares against; iterations decides which
	 * digest form pinHash holds.
	 */
	private byte[] salt;
	private byte[] iv;
	private byte[] sealedSeed;
	private byte[] pinHash;
	private int iterations = SEAL_ITERATIONS;

	private EnrolledToken() {
	}

	/** Enrolled with the STS service: seed in Base64, sealed here with the pin. */
	public EnrolledToken(TokenType type, String serial, String description, String seed, String pin,
			String deviceId, String appId, long creationTime, long counter, long lastUse,
			boolean newOathImplementation, boolean disabled, OathParams oathParams, Properties properties)
			throws ExternalCodeException {
		// Fields are set before sealing. The seed arrives in Base64, so bad text fails in
		// decodeSeed with 3151/1, and text that decodes to nothing fails with the same code in
		// seal.
		this.type = type;
		this.serial = serial;
		this.description = description;
		this.deviceId = deviceId;
		this.appId = appId;
		this.creationTime = creationTime;
		this.counter = counter;
		this.lastUse = lastUse;
		this.disabled = disabled;
		this.oathParams = oathParams;
		if (properties != null)
			this.properties.putAll(properties);
		seal(decodeSeed(seed), pin);
	}

	/**
	 * Preset in the settings: the secret is the seed's text; algorithm and extra data are kept
	 * with the token. A preset token is sealed with an empty pin; pinStatic says whether the user
	 * holds its pin.
	 */
	public EnrolledToken(TokenType type, String serial, String secret, String algorithm, String extraData,
			String deviceId, String label, long creationTime, long counter, long lastUse,
			boolean pinStatic, boolean pinRenovable, OathParams oathParams) throws ExternalCodeException {
		// Description and label both take the label, and pinDependent follows pinStatic.
		this.type = type;
		this.serial = serial;
		this.description = label;
		this.label = label;
		this.deviceId = deviceId;
		this.creationTime = creationTime;
		this.counter = counter;
		this.lastUse = lastUse;
		this.pinDependent = pinStatic;
		this.oathParams = oathParams;
		// Properties refuses null values, so algorithm and extraData must be given.
		this.properties.setProperty("ALGORITHM", algorithm);
		this.properties.setProperty("EXTRA", extraData);
		this.properties.setProperty("PINRENOVABLE", Boolean.toString(pinRenovable));
		// The secret's UTF-8 bytes are the seed and the pin is empty, so an empty secret fails
		// with 3151/1 in seal.
		seal(CipherUtil.utf8(secret), "");
	}

	/**
	 * Enrolled through an RX session: the seed key is sealed under the device key.
	 */
	public EnrolledToken(String seedId, String serial, String description, String activationData, String label,
			String deviceId, String deviceKey, long creationTime, long counter, long lastUse,
			byte[] seedKey, long seedCounter, String algorithm, int version) throws ExternalCodeException {
		// The type is always TOTP and the counter comes from seedCounter; absent text values are
		// stored as empty strings.
		this.type = TokenType.TOTP;
		this.serial = serial;
		this.description = description;
		this.label = label;
		this.deviceId = deviceId;
		this.creationTime = creationTime;
		this.counter = seedCounter;
		this.lastUse = lastUse;
		this.properties.setProperty("SEEDID", seedId == null ? "" : seedId);
		this.properties.setProperty("ACTDATA", activationData == null ? "" : activationData);
		this.properties.setProperty("ALGORITHM", algorithm == null ? "" : algorithm);
		this.properties.setProperty("VERSION", Integer.toString(version));
		// OathParams is made only for a non-blank algorithm, normalised by OathValidator; a name
		// it rejects ends construction with 3151/3.
		if (algorithm != null && algorithm.trim().length() > 0) {
			this.oathParams = new OathParams();
			try {
				this.oathParams.setTotpAlgorithm(OathValidator.normalizeTotpCrypto(algorithm));
			} catch (OathException e) {
				throw new ExternalCodeException(3151, 3, e.getMessage());
			}
		}
		// The device key takes the place of the pin, so only that key opens the seed again.
		seal(seedKey, deviceKey);
	}

	private static byte[] decodeSeed(String seed) throws ExternalCodeException {
		try {
			return Base64Codec.decode(seed);
		} catch (IllegalArgumentException e) {
			throw new ExternalCodeException(3151, 1, "Seed is not Base64");
		}
	}

	/**
	 * A null or empty seed is refused before any field changes. Salt and IV are drawn fresh on
	 * each call, and iterations is set to 10000 before sealKey and hashPin read it, so both use
	 * the same salt and count. Example: a new token gets a 32-byte AES key from 10000 PBKDF2
	 * rounds, and pinHash becomes SHA-256(salt + key).
	 */
	private void seal(byte[] seed, String pin) throws ExternalCodeException {
		if (seed == null || seed.length == 0)
			throw new ExternalCodeException(3151, 1, "Empty seed");
		SecureRandom random = new SecureRandom();
		salt = new byte[16];
		iv = new byte[16];
		random.nextBytes(salt);
		random.nextBytes(iv);
		iterations = PIN_ITERATIONS;
		try {
			sealedSeed = CipherUtil.encrypt(seed, sealKey(pin), SEAL_TRANSFORMATION, new IvParameterSpec(iv), true);
		} catch (CryptoException2 e) {
			throw new ExternalCodeException(3151, 2, e.getMessage(), e);
		}
		pinHash = hashPin(pin);
	}

	/**
	 * Runs PBKDF2-HMAC-SHA1 over the pin (null read as empty) with the token's salt and
	 * iterations, producing a 256-bit AES key; a provider failure becomes 3151/2.
	 */
	private SecretKeySpec sealKey(String pin) throws ExternalCodeException {
		try {
			SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			byte[] key = f.generateSecret(new PBEKeySpec((pin == null ? "" : pin).toCharArray(), salt, iterations, 256)).getEncoded();
			return new SecretKeySpec(key, "AES");
		} catch (GeneralSecurityException e) {
			throw new ExternalCodeException(3151, 2, e.getMessage(), e);
		}
	}

	/**
	 * Digests the salt first, then the pin's UTF-8 bytes when iterations is 1000, or the derived
	 * key for any other count. Example: a record read without "iterations" is checked against
	 * SHA-256(salt + pin text) until reencrypt moves it to 10000. Failures become
	 * IllegalStateException because checkPin declares no checked exception.
	 */
	private byte[] hashPin(String pin) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(salt);
			md.update(iterations == SEAL_ITERATIONS ? CipherUtil.utf8(pin == null ? "" : pin) : sealKey(pin).getEncoded());
			return md.digest();
		} catch (GeneralSecurityException | ExternalCodeException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean checkPin(String pin) {
		return MessageDigest.isEqual(pinHash, hashPin(pin));
	}

	/** The seed, for the right pin. */
	public byte[] openSeed(String pin) throws ExternalCodeException {
		// A wrong pin gives 2012 before any decryption; the right pin rebuilds the same key, which
		// decrypts with the stored IV.
		if (!checkPin(pin))
			throw new ExternalCodeException(2012, "Wrong pin for token [" + serial + "]");
		try {
			return CipherUtil.decrypt(sealedSeed, sealKey(pin), SEAL_TRANSFORMATION, new IvParameterSpec(iv), false);
		} catch (CryptoException2 e) {
			throw new ExternalCodeException(3151, 2, e.getMessage(), e);
		}
	}

	/** Seals the seed again under a new pin; the old pin must open it on the device it is bound to. */
	public void reencrypt(String oldPin, String newPin, String deviceId) throws ExternalCodeException {
		// The device check comes first: a null id, or one that differs from the bound device,
		// gives 2013. The plain seed copy is zeroed in finally, even when sealing under the new
		// pin fails.
		if (deviceId == null || !deviceId.equals(this.deviceId))
			throw new ExternalCodeException(2013, "Token [" + serial + "] is bound to another device");
		byte[] seed = openSeed(oldPin);
		try {
			seal(seed, newPin);
		} finally {
			Arrays.fill(seed, (byte) 0);
		}
	}

	public TokenType getType() {
		return type;
	}

	public String getSerial() {
		return serial;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public OathParams getOathParams() {
		return oathParams;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStatus(TokenStatus status) {
		this.status = status;
	}

	public boolean isPinDependent() {
		return pinDependent;
	}

	public void setPinDependent(boolean pinDependent) {
		this.pinDependent = pinDependent;
	}

	public void setRetryLimit(int retryLimit) {
		this.retryLimit = retryLimit;
	}

	public long getCounter() {
		return counter;
	}

	public void setCounter(long counter) {
		this.counter = counter;
	}

	public void setLastUse(long lastUse) {
		this.lastUse = lastUse;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public TokenPub getTokenPub() {
		// A disabled token is reported as DISABLED, whatever its status field holds.
		return new TokenPub(serial, type, description, label, creationTime, disabled ? TokenStatus.DISABLED.name() : status.name());
	}

	/** The token as one record for the repository. */
	public String toRecord() {
		// Byte fields are written as Base64, and iterations is written so fromRecord can pick the
		// right digest form. JSON errors become IllegalStateException.
		try {
			JSONObject o = new JSONObject();
			o.put("type", type.name()).put("serial", serial).put("description", description).put("label", label)
					.put("appId", appId).put("deviceId", deviceId).put("creationTime", creationTime)
					.put("counter", counter).put("lastUse", lastUse).put("pinDependent", pinDependent)
					.put("disabled", disabled).put("retryLimit", retryLimit).put("status", status.name())
					.put("salt", Base64Codec.encode(salt)).put("iv", Base64Codec.encode(iv))
					.put("seed", Base64Codec.encode(sealedSeed)).put("pinHash", Base64Codec.encode(pinHash))
					.put("iterations", iterations);
			if (oathParams != null)
				o.put("oath", oathParams.toRepositoryString());
			JSONObject props = new JSONObject();
			for (String name : properties.stringPropertyNames())
				props.put(name, properties.getProperty(name));
			o.put("properties", props);
			return o.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads what toRecord writes. Description, label, appId and deviceId may be absent (null),
	 * iterations falls back to 1000 and oath is optional; a missing required field, bad JSON or an
	 * unknown type or status name becomes RepositoryException2 2001.
	 */
	public static EnrolledToken fromRecord(String record) throws RepositoryException2 {
		try {
			JSONObject o = new JSONObject(record);
			EnrolledToken t = new EnrolledToken();
			t.type = TokenType.valueOf(o.getString("type"));
			t.serial = o.getString("serial");
			t.description = o.optString("description", null);
			t.label = o.optString("label", null);
			t.appId = o.optString("appId", null);
			t.deviceId = o.optString("deviceId", null);
			t.creationTime = o.getLong("creationTime");
			t.counter = o.getLong("counter");
			t.lastUse = o.getLong("lastUse");
			t.pinDependent = o.getBoolean("pinDependent");
			t.disabled = o.getBoolean("disabled");
			t.retryLimit = o.getInt("retryLimit");
			t.status = TokenStatus.valueOf(o.getString("status"));
			t.salt = Base64Codec.decode(o.getString("salt"));
			t.iv = Base64Codec.decode(o.getString("iv"));
			t.sealedSeed = Base64Codec.decode(o.getString("seed"));
			t.pinHash = Base64Codec.decode(o.getString("pinHash"));
			t.iterations = o.optInt("iterations", SEAL_ITERATIONS);
			if (o.has("oath"))
				t.oathParams = OathParams.fromRepositoryString(Base64Codec2.encodeString(o.getString("oath")));
			JSONObject props = o.getJSONObject("properties");
			for (java.util.Iterator<String> it = props.keys(); it.hasNext(); ) {
				String name = it.next();
				t.properties.setProperty(name, props.getString(name));
			}
			return t;
		} catch (JSONException | IllegalArgumentException e) {
			throw new RepositoryException2(2001, "Unreadable token record: " + e.getMessage(), e);
		}
	}

	@Override
	public String toString() {
		// pinDependent shows as "user pin" or "SDK pin"; seed and key material are left out.
		return "EnrolledToken[" + serial + ", " + type + ", " + status + (pinDependent ? ", user pin" : ", SDK pin")
				+ (oathParams != null ? ", " + oathParams : "") + "]";
	}
}
