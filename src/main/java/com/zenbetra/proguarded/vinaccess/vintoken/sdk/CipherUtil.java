/*
 * Holds the SDK's crypto helpers: checking a settings object's signature against a public key read
 * from the class path, hashing UTF-8 text, and running one-shot JCE ciphers. A signature check
 * uses Base64Codec to parse the key and decode the signature, then runs SHA256withRSA over the
 * settings' signed data. Encrypt and decrypt share one routine that wraps each JCE failure in
 * CryptoException2 and can zero the input afterwards.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.properties.VTProperties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Digests, ciphers and the check of the maker's signature over the shipped settings.
 */
public class CipherUtil {

	/**
	 * The maker's public key (X.509 DER) travels with the SDK as this class-path resource; the
	 * settings are signed with its private half.
	 */
	private static final String SIGNER_KEY_RESOURCE = "vtsigner.der";
	private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

	/**
	 * True only when the settings carry a signature that the maker's key verifies. No signature
	 * gives false; no readable maker's key throws InvalidKeyException.
	 */
	public static boolean verifySignature(VTProperties props)
			throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, SignatureException {
		// A null, empty or all-blank signature counts as unsigned and returns false before the key
		// resource is read.
		if (props == null || props.getSignature() == null || props.getSignature().trim().length() == 0)
			return false;
		// The key is read from the resource and parsed on every call; nothing is cached between
		// checks.
		PublicKey signerKey = Base64Codec.parsePublicKey(readSignerKey());
		byte[] signature;
		try {
			signature = Base64Codec.decode(props.getSignature().trim());
		} catch (IllegalArgumentException e) {
			// Malformed Base64 surfaces as SignatureException rather than an unchecked
			// IllegalArgumentException.
			throw new SignatureException("Signature is not Base64", e);
		}
		Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
		verifier.initVerify(signerKey);
		verifier.update(props.getSignedData());
		return verifier.verify(signature);
	}

	private static byte[] readSignerKey() throws InvalidKeyException {
		InputStream in = CipherUtil.class.getResourceAsStream(SIGNER_KEY_RESOURCE);
		if (in == null)
			throw new InvalidKeyException("The signer's public key is not available");
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1; a zero-length read also ends the
			// loop.
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			throw new InvalidKeyException("The signer's public key cannot be read", e);
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static byte[] digest(String data, String algorithm) throws NoSuchAlgorithmException {
		// The algorithm name goes straight to MessageDigest, so an unknown name throws
		// NoSuchAlgorithmException to the caller.
		return MessageDigest.getInstance(algorithm).digest(utf8(data));
	}

	/** SHA-256. */
	public static byte[] digest(String data) {
		try {
			return digest(data, "SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Base64 of the digest. */
	public static String hashWithAlgorithm(String data, String algorithm) throws NoSuchAlgorithmException {
		return Base64Codec.encode(digest(data, algorithm));
	}

	/** wipeInput zeroes the input array once it has been used. */
	public static byte[] encrypt(byte[] data, Key key, String transformation, IvParameterSpec iv, boolean wipeInput)
			throws CryptoException2 {
		return run(Cipher.ENCRYPT_MODE, data, key, transformation, iv, wipeInput);
	}

	public static byte[] decrypt(byte[] data, Key key, String transformation, IvParameterSpec iv, boolean wipeInput)
			throws CryptoException2 {
		return run(Cipher.DECRYPT_MODE, data, key, transformation, iv, wipeInput);
	}

	private static byte[] run(int mode, byte[] data, Key key, String transformation, IvParameterSpec iv, boolean wipeInput)
			throws CryptoException2 {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			// With no iv, init gets only the key, which suits transformations that take no IV
			// parameter.
			if (iv != null)
				cipher.init(mode, key, iv);
			else
				cipher.init(mode, key);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// Each JCE failure, from an unknown transformation to bad padding on decrypt, becomes
			// CryptoException2 with code 3401 and a message that starts with the transformation
			// name.
			throw new CryptoException2(3401, transformation + ": " + e.getMessage(), e);
		} finally {
			// Wiping runs in finally, so the input is zeroed even when the cipher fails; the
			// returned output is never touched.
			if (wipeInput && data != null)
				Arrays.fill(data, (byte) 0);
		}
	}

	/**
	 * UTF-8 is mandatory on every Java platform, so the catch only guards a broken runtime.
	 */
	static byte[] utf8(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
