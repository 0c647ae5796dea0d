/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding. A password becomes a
 * 256-bit key, and ciphertext travels as Base64 text, so the output of encode is the input decode
 * expects. Both methods throw NullPointerException when the password or the text is null or empty.
 * Otherwise they derive the key with getKey, use the same zero-filled 16-byte IV and run the
 * cipher. Any checked crypto or charset exception is printed, and the method then returns an empty
 * string instead of a result.
 */
package evtabex.api.codigoqr.utils;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import dorvara.aplicaciones.bmovil.classes.io.Server;

public class Encoding256 {

	private static String LOGGER= Encoding256.class.getSimpleName();
	
	/**
	 * @param text text to be encoded in AES Algorithm
	 * @return encrypted text in Base64
	 */
	public static String encode(String password,String text) throws NullPointerException {
		// The password is checked before the text, so a call with both missing reports the
		// password.
		if (!((password == null)||(password.length()==0))){

			if (!((text == null)||(text.length() == 0))){
				try {

				SecretKeySpec skeySpec = getKey(password);
					
				byte[] clearText = text.getBytes("UTF8");

				// The IV length must equal the AES block size of 16 bytes; encode and decode build
				// it the same way, which is what lets decode undo encode.
				final byte[] iv = new byte[16];
				Arrays.fill(iv, (byte) 0x00);

				IvParameterSpec ivParams = new IvParameterSpec(iv);			  

				// Instantiate the cipher
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);			  
				// PKCS7 pads to a multiple of 16 bytes, so a 5-byte text yields 16 cipher bytes
				// and 24 Base64 characters; Base64.DEFAULT also adds a line break at the end.
				String out = Base64.encodeToString(cipher.doFinal(clearText), Base64.DEFAULT);
				if(Server.ALLOW_LOG) Log.d(LOGGER, ("tester :: Encrypted -> "+out));
				return out;
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			}
			}else throw new NullPointerException("Please give text");
		}else throw new NullPointerException("Please give Password");


		// Reached only after one of the exceptions above was caught.
		return "";
	}



	/**
	 * Decrypt Base64 encoded text
	 * @return String decrypted
	 */
	public static String decode(String password,String text) throws NullPointerException {
		if (!((password == null)||(password.length()==0))){

		if (!((text == null)||(text.length() == 0))){

				try {

			SecretKeySpec skeySpec = getKey(password);

			// IV - Initiation Vector: Uses a default one
			final byte[] iv = new byte[16];
			Arrays.fill(iv, (byte) 0x00);
			IvParameterSpec ivParams = new IvParameterSpec(iv);

			byte[] encrypted = Base64.decode(text, Base64.DEFAULT);
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
					cipher.init(Cipher.DECRYPT_MODE, skeySpec,ivParams);
					// A wrong password or altered input usually fails the padding check here and
					// ends in the empty-string return below.
					byte[] decrypted = cipher.doFinal(encrypted);
					String out  = new String(decrypted);

				if(Server.ALLOW_LOG) Log.d(LOGGER,("Decrypted: "+text));
				
				return out;
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			}

		}else throw new NullPointerException("Please give text");
	}else throw new NullPointerException("Please give Password");
		
		return "";

		
		
	}	




	/**
	 * Generates a SecretKeySpec for given password
	 * @param password
	 * @return SecretKeySpec
	 * @throws UnsupportedEncodingException
	 */
	private static SecretKeySpec getKey(String password) throws UnsupportedEncodingException{

		int keyLength = 256;
		byte[] keyBytes = new byte[keyLength / 8];
		// explicitly fill with zeros
		Arrays.fill(keyBytes, (byte) 0x0);

		// if password is shorter then key length, it will be zero-padded
		// to key length
		byte[] passwordBytes = password.getBytes("UTF-8");
		// Password bytes beyond 32 are dropped, and a shorter password leaves zero bytes after it:
		// "abc" gives 3 bytes followed by 29 zeros.
		int length = passwordBytes.length < keyBytes.length ? passwordBytes.length : keyBytes.length;
		System.arraycopy(passwordBytes, 0, keyBytes, 0, length);
		return new SecretKeySpec(keyBytes, "AES");
	}




}
