package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import android.os.Build;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public final class EncriptaClave {

	/** The Constant ALGORITHM. */
	private static final String ALGORITHM = "DESede";
	
	/** The Constant SECRET_KEY. */
	private static final String SECRET_KEY = "SECRET_KEY_PLACEHOLDER";
	
	/** The Constant UTF_FORMAT. */
	private static final String UTF_FORMAT = "utf-8";
	
	/** The Constant SECURITY_MD. */
    private static final String SECURITY_MD = "MD5";
	
	/** The Constant LOGGER. */
	private static final String LOGGER = EncriptaClave.class.getSimpleName();
	
	/**
	 * Desencripta.
	 * 
	 * @param pwdencriptada el pwdencriptada
	 * @return desencriptada
	 */
	public static String desencripta(String pwdencriptada){
		
		 try {
			byte[] message = Base64.decodeBase64(pwdencriptada.getBytes(UTF_FORMAT));
			final MessageDigest md = MessageDigest.getInstance(SECURITY_MD);
			final byte[] digestOfPassword = md.digest(SECRET_KEY.getBytes(UTF_FORMAT));
			final byte[] keyBytes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Arrays.copyOf(digestOfPassword, 24) : copyOf(
					digestOfPassword, 24);

			final SecretKey key = new SecretKeySpec(keyBytes, ALGORITHM);
			final Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, key);

			final byte[] plainTextBytes = cipher.doFinal(message);
			
			return new String(plainTextBytes, UTF_FORMAT);
			
			 
		} catch (Exception e) {

			if (ServerCommons.ALLOW_LOG) {
				Log.e(LOGGER, " desencripta: " + e.getMessage(), e.getCause());
			}
			return "ERROR";
		}
	}
	
	/**
	 * Copies the specified array truncating or padding with nulls (if
	 * necessary) so the copy has the specified length.
	 * 
	 * @param original
	 *            an array
	 * @param newLength
	 *            as the new array length
	 * @return a copy of the original
	 */
	private static byte[] copyOf(byte[] original, int newLength) {
		final byte[] copy = new byte[newLength];
		for (int i = 0; i < newLength; i++) {
			if (original.length > i) {
				copy[i] = original[i];
			} else {
				copy[i] = 0;
			}
		}

		return copy;
	}

}
