package com.rensatec.sl.ar.android.secureelement.impl;

import android.content.Context;
import android.provider.Settings;
import android.security.KeyPairGeneratorSpec;
import android.util.Log;

import com.rensatec.sl.ar.android.secureelement.SecureElement;
import com.rensatec.sl.ar.android.secureelement.crypto.AuxiliarCifrado;
import com.rensatec.sl.ar.android.secureelement.crypto.KeyStoreManager;
import com.rensatec.sl.ar.android.secureelement.exception.ErrorCodes;
import com.rensatec.sl.ar.android.secureelement.exception.PreferencesException;
import com.rensatec.sl.ar.android.secureelement.exception.SecureElementException;
import com.rensatec.sl.ar.android.secureelement.storage.SecuredPreferences;
import com.rensatec.sl.ar.android.secureelement.tools.VarTools;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.spongycastle.operator.OperatorCreationException;

/**
 * Implementation of SecureElement that keeps data in SharedPreferences,
 * encrypted with a random 256-bits key called MK, "master key".
 * <p>
 * The MK is stored through the KeyStoreManager, protected by a random
 * internal key, KSu. The KSu is persisted encrypted either with an RSA key
 * of the AndroidKeyStore or with a key derived from the given password.
 */
public class SecureElementAndroid implements SecureElement {
	
	public static final int KEYTYPE_3DES = 1;
	public static final int KEYTYPE_AES = 2;
	public static final int KEYTYPE_DES = 3;
	
	private static final String ALIAS_MK = "_KEY_MK";
	private static final String LABEL_KSU = "_KEY_KSU";
	private static final String LABEL_USEAK = "_USE_AK";
	
	private static final boolean DEF_USEAK = false;
	private SecuredPreferences prefs;
	private KeyStoreManager keyMgr;
	private Context ctx;
	private byte[] keyKSu;
	private byte[] mkKey;
	private boolean useAndroidKeystore = DEF_USEAK;
	private static SecureElementAndroid instance;

	private static final String[] PROTECTED_ALIASES = new String[]{ALIAS_MK};
	private static final String[] PROTECTED_LABELS = new String[]{LABEL_KSU, LABEL_USEAK};
	
	private static final int KSU_BITLEN = 256;
	private static final String KSU_TRANSFORM = "AES/CBC/NoPadding";
	private static final String KSU_KEY_ALG = "AES";
	
	private static final String PUBPRIVKEY_TRANSFORM = "RSA/ECB/PKCS1Padding";
	private static final String PUBPRIVKEY_ALG = "RSA";
	private static final String PUBPRIVKEY_KSTORE = "AndroidKeyStore";
	
	
	private static final int MK_BITLEN = 256;
	private static final int PBKDF_ITERATIONS = 4096;
	protected static final int PBKDF_SALT_BYTES = 8;
	private static final String PBKDF_TRANSFORM = "PBKDF2WithHmacSHA1";
	
	/**
	 * PREFS_NAME = Prefijo con el que se denominan las preferencias a guardar
	 */
	private static final String PREFS_NAME = "PREFS_BBVACRYPTO_";
	
	private static final String LOG_TAG = "SecureElementAndroid";
	
	private static final byte[] IV_DEF = {
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};	
	
	/*
	 * Constants for certificate generation using the AndroidKeyStore.
	 */
	private static final String ALIAS_AKPAIR = "_KEY_AKPAIR";
	private static final int CERT_VAL_DAYS_BEFORE  = 30;		//30 days
	private static final int CERT_VAL_DAYS_AFTER   = 100*365; 	//1 century
	
	
	/**
	 * Constructor privado para que solo se instancie 
	 * desde la propia clase y se pueda implementar el Singleton.
	 * @param ctx App-independent application context
	 * @param keyStoreKey key
	 * @throws SecureElementException
	 */
	private SecureElementAndroid(Context ctx, String keyStoreKey) throws SecureElementException{
		
		this.ctx = ctx;
		
		Log.i(LOG_TAG, "Initializing SecureElement...");
		
		initPreferences(keyStoreKey);
		initKeyStore(keyStoreKey);
	}
	
	/**
	 * Singleton instance access point.
	 * @param ctx
	 * @param keyStoreKey
	 * @return
	 * @throws SecureElementException
	 */
	public synchronized static SecureElement getInstance(Context ctx, String keyStoreKey) throws SecureElementException{
		return getInstance(ctx, keyStoreKey, false);
	}
	
	/**
	 * Singleton instance access point.
	 * @param ctx
	 * @param keyStoreKey
	 * @param resetInstance
	 * @return
	 * @throws SecureElementException
	 */
	public synchronized static SecureElement getInstance(Context ctx, String keyStoreKey, boolean resetInstance) throws SecureElementException{
		if (resetInstance){
			clearData(ctx);
		}
		if (SecureElementAndroid.instance == null) {
			SecureElementAndroid.instance = new SecureElementAndroid(ctx, keyStoreKey);
		}
		return SecureElementAndroid.instance;
	}

	/**
	 * Initializes the preferences, retrieving the KSu.
	 * @param keyStoreKey
	 * @throws SecureElementException
	 */
	private void initPreferences(String keyStoreKey) throws SecureElementException{
		Log.d(LOG_TAG, "Accessing Shared Preferences...");
		// Obtenemos el manager de las preferencias
		String prefsName = PREFS_NAME+ctx.getPackageName();
		this.prefs = new SecuredPreferences(prefsName, ctx);
		try {
			useAndroidKeystore = prefs.loadSecureBoolean(LABEL_USEAK, DEF_USEAK, null);
			//Load information.
			Log.d(LOG_TAG, "Accessing Shared Preferences");	
			byte[] cipherKsu = prefs.loadSecureByteArray(LABEL_KSU,	null, null);
			if (cipherKsu == null) {
				//Delete current KeyStore. 
				deleteKeyStore(ctx);
				
				//Delete the previous set of preferences.
				deletePreferences(ctx);
				
				/*No information associated with the KSU, exists such, either non-initialized app or deleted 
				 * data, in either case, all data to initialize the app is asigned.*/
				this.keyKSu = new byte[KSU_BITLEN/8];
				new SecureRandom().nextBytes(this.keyKSu);
				
				//Get the cipher array.
				cipherKsu = encryptKSu(this.keyKSu, keyStoreKey);
				
				//Save the encrypted K.
				Log.v(LOG_TAG, VarTools.catLog("Cipher KSu: ", VarTools.bytes2HexStr(cipherKsu)));
				prefs.saveSecureByteArray(LABEL_KSU, cipherKsu, null);
			} else {
				Log.v(LOG_TAG, VarTools.catLog("Cipher KSu: ", VarTools.bytes2HexStr(cipherKsu)));
				//Decrypt the KSU and use it.
				this.keyKSu = decryptKSu(cipherKsu, keyStoreKey);
			}
			if (!prefs.containsKey(LABEL_USEAK)){
				//Save the AK flag, if not already present.
				try {
					prefs.saveSecureBoolean(LABEL_USEAK, useAndroidKeystore, null);
				} catch (PreferencesException e) {
					throw new SecureElementException(ErrorCodes.ERR_SPREFS_STORE, e);
				}
			}
		} catch (PreferencesException e) {
    		//Error de acceso a preferencias
    		throw new SecureElementException(ErrorCodes.ERR_KEYRING_INIT, e);
		}
	}

	/**
	 * Initializes the KeyStore, with a master key.
	 * @param keyStoreKey
	 * @throws SecureElementException
	 */
	private void initKeyStore(final String keyStoreKey) throws SecureElementException{
		Log.d(LOG_TAG, "Accessing KeyStore...");
		try {
			char[] keyStoreKeyEff = this.getEffectiveKeyStoreKey(keyStoreKey);
			this.keyMgr = new KeyStoreManager(this.ctx, keyStoreKeyEff);
			//Load MasterKey if exists, otherwise create a new one.
			if (keyMgr.containsKey(ALIAS_MK)){
				Log.d(LOG_TAG, "Loading existing Master Key");
                // Ya existe la clave, se recupera.
				SecretKey skey = keyMgr.loadSecretKey(ALIAS_MK, keyStoreKeyEff);
				this.mkKey = skey.getEncoded();
			}else{
				Log.d(LOG_TAG, "Creating new Master Key");
				// No existe la clave, se crea.
				this.mkKey = new byte[MK_BITLEN/8];
				new SecureRandom().nextBytes(this.mkKey);
				keyMgr.storeSecretKey(ALIAS_MK, this.mkKey, 
						getSecretKeyType(KEYTYPE_AES), keyStoreKeyEff);
			}
		} catch (KeyStoreException | NoSuchAlgorithmException 
			  | CertificateException | IOException e) {
			throw new SecureElementException(ErrorCodes.ERR_KSTORE_INIT, e);
		} catch (UnrecoverableEntryException e) {
			throw new SecureElementException(ErrorCodes.ERR_UNRECOVERABLE, e);
		} 
	}

	/**
	 * Decrypts KSu using the derived key or, if using the AndroidKeyStore, RSA.
	 * @param cipherKsu
	 * @param pin
	 * @return
	 * @throws SecureElementException
	 */
	private byte[] decryptKSu(byte[] cipherKsu, String pin) throws SecureElementException{
		byte[] result;
		if (useAndroidKeystore){
			Log.d(LOG_TAG, "Decrypting KSu using AndroidKeyStore...");
			//Use the AndroidKeyStore.			
			try {
				//Retrieve the private key from the AndroidKeyStore.
				PrivateKey prk = this.retrieveAKKey();
				if (prk == null)
					throw new SecureElementException(ErrorCodes.ERR_AKWIPED);
				//Obtain the associated cipher instance.
				Cipher ciph = Cipher.getInstance(PUBPRIVKEY_TRANSFORM);
				//Initialize in data decryption mode.
				ciph.init(Cipher.DECRYPT_MODE, prk);
				//Perform the decryption and return.
				result = ciph.doFinal(cipherKsu);
			} catch (NoSuchPaddingException | InvalidKeyException 
					| BadPaddingException | IllegalBlockSizeException 
					| KeyStoreException | NoSuchAlgorithmException 
					| CertificateException | UnrecoverableEntryException 
					| IOException e) {
				throw new SecureElementException(ErrorCodes.ERR_CRYPTO, e);
			}
		}else{
			Log.d(LOG_TAG, "Decrypting KSu using derived key...");
			try {
				// Obtain the keys and IV.
				SecretKey ksuKey = deriveCipherKey(pin);
				IvParameterSpec iv = new IvParameterSpec(IV_DEF);
				Cipher ciph = Cipher.getInstance(KSU_TRANSFORM);
				ciph.init(Cipher.DECRYPT_MODE, ksuKey, iv);
				result = ciph.doFinal(cipherKsu);
			} catch (NoSuchAlgorithmException | InvalidKeySpecException 
					| InvalidKeyException | NoSuchPaddingException 
					| IllegalBlockSizeException | BadPaddingException 
					| InvalidAlgorithmParameterException  e) {
				throw new SecureElementException(ErrorCodes.ERR_CRYPTO, e);
			}
		}
		return result;
	}
	
	/**
	 * Encrypts KSu using the derived key or if using the AndroidKeyStore, RSA.
	 * @param clearKsu
	 * @param pin
	 * @return
	 * @throws SecureElementException
	 */
	private byte[] encryptKSu(byte[] clearKsu, String pin) throws SecureElementException{
		byte[] result;
		//Use AndroidKeyStore if enabled, fallback to derived key on exception.
		if (useAndroidKeystore){
			Log.d(LOG_TAG, "Encrypting KSu using AndroidKeyStore...");
			try {
				//Obtain the public key from the AndroidKeyStore.
				PublicKey puk = this.initAKKey();
				//Obtain the associated cipher instance.
				Cipher ciph = Cipher.getInstance(PUBPRIVKEY_TRANSFORM);
				//Initialize in data encryption mode.
				ciph.init(Cipher.ENCRYPT_MODE, puk);
				//Perform the encryption and return.
				result = ciph.doFinal(clearKsu);
				return result;
			} catch (NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
				throw new SecureElementException(ErrorCodes.ERR_CRYPTO, e);
			} catch (Exception ignored){
				//Try using the regular derived key procedure.
				Log.d(LOG_TAG, "Failed to use AndroidKeyStore to encrypt KSu, fallback to derived key...");
				this.useAndroidKeystore = false;
				try {
					//Persist technique change.
					prefs.saveSecureBoolean(LABEL_USEAK, this.useAndroidKeystore, null);
				} catch (PreferencesException e) {
					throw new SecureElementException(ErrorCodes.ERR_SPREFS_STORE, e);
				}
			}
		}
		//Use the derived key if for any reason using AndroidKeyStore failed.
		if (useAndroidKeystore)
			throw new SecureElementException(ErrorCodes.ERR_KEYRING_INIT);
		Log.d(LOG_TAG, "Encrypting KSu using derived key...");
		try {
			SecretKey kSu = deriveCipherKey(pin);
			IvParameterSpec iv = new IvParameterSpec(IV_DEF);
			Cipher ciph = Cipher.getInstance(KSU_TRANSFORM);
			ciph.init(Cipher.ENCRYPT_MODE, kSu, iv);
			result = ciph.doFinal(clearKsu);
		} catch (NoSuchAlgorithmException | InvalidKeySpecException  
				| InvalidKeyException | NoSuchPaddingException 
				| IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
			throw new SecureElementException(ErrorCodes.ERR_CRYPTO, e);
		}
		return result;
	}
	
	/**
	 * Generates an RSA key pair in the AndroidKeyStore and returns its public key.
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidAlgorithmParameterException
	 */
	private PublicKey initAKKey() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException{
		KeyPairGeneratorSpec kGenSpec;
		BigInteger serial = BigInteger.valueOf(Math.abs(new SecureRandom().nextInt()));
		Date startDate = new Date(System.currentTimeMillis()-(long)CERT_VAL_DAYS_BEFORE*24L*60L*60L*1000L);
		Date endDate = new Date(System.currentTimeMillis()+(long)CERT_VAL_DAYS_AFTER*24L*60L*60L*1000L);
		kGenSpec = new KeyPairGeneratorSpec.Builder(ctx)
				.setAlias(ALIAS_AKPAIR)
				.setSubject(new X500Principal(String.format("CN=%s, OU=%s", ALIAS_AKPAIR, this.ctx.getPackageName())))
				.setSerialNumber(serial)
				.setStartDate(startDate)
				.setEndDate(endDate)
				.build();
		
		KeyPairGenerator kGen;
		kGen = KeyPairGenerator.getInstance(PUBPRIVKEY_ALG, PUBPRIVKEY_KSTORE);
		kGen.initialize(kGenSpec);
		KeyPair kPr = kGen.generateKeyPair();
		return kPr.getPublic();
	}
	
	/**
	 * Retrieves the private key of the AndroidKeyStore key pair.
	 * @return
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 * @throws UnrecoverableEntryException
	 * @throws SecureElementException 
	 */
	private PrivateKey retrieveAKKey() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, UnrecoverableEntryException, SecureElementException{		
		KeyStore kst = KeyStore.getInstance(PUBPRIVKEY_KSTORE);
		kst.load(null);		
		KeyStore.PrivateKeyEntry kEnt = (KeyStore.PrivateKeyEntry)kst.getEntry(ALIAS_AKPAIR, null);
		if (kEnt == null)
			throw new SecureElementException(ErrorCodes.ERR_AKWIPED);
		return kEnt.getPrivateKey();
	}

	
	@Override
	public void putData(String label, String value, String keyStoreKey)	throws SecureElementException {
		try {
			prefs.saveSecureString(label, value, mkKey);	
		} catch (PreferencesException e) {
    		throw new SecureElementException(ErrorCodes.ERR_SPREFS_PUTDATA, e); 
		}
	}
	
	@Override
	public String getData(String label, String keyStoreKey)	throws SecureElementException {
		String ret;
		
		if (VarTools.isInArray(label, PROTECTED_LABELS))
			throw new SecureElementException(ErrorCodes.ERR_PROTECTED_DATA);
		
		try {
			ret = prefs.loadSecureString(label, null, this.mkKey);
			
			if (ret == null)
				throw new SecureElementException(ErrorCodes.ERR_SPREFS_NOTFOUND);
			
		} catch (PreferencesException e) {
    		throw new SecureElementException(ErrorCodes.ERR_SPREFS_GETDATA, e); 
		} 
		
		return ret;
	}
	
	@Override
	public void putKey(String alias, byte[] key, int type, String keyStoreKey) throws SecureElementException {
		try {
			String keyType = getSecretKeyType(type);
			//Recuperar la clave efectiva para el KeyStore
			char[] keyStoreKeyEff = this.getEffectiveKeyStoreKey(keyStoreKey);
			//Obtener el alias efectivo para el KeyStore.
			String keyAliasEff = this.getEffectiveKeyAlias(alias, keyStoreKey);
			keyMgr.storeSecretKey(keyAliasEff, key, keyType, keyStoreKeyEff);
		} catch (NumberFormatException| KeyStoreException 
				| NoSuchAlgorithmException | CertificateException 
				| IOException e) {
			throw new SecureElementException(ErrorCodes.ERR_KSTORE_PUTKEY, e);
		}
	}
	
	@Override
	public byte[] getKey(String alias, int type, String keyStoreKey) throws SecureElementException {
		byte[] ret;
		
		if (VarTools.isInArray(alias, PROTECTED_ALIASES))
			throw new SecureElementException(ErrorCodes.ERR_PROTECTED_DATA);
		
		ret = this.getSecretKey(alias, keyStoreKey).getEncoded();
		
		return ret; 
	}
	
	@Override
	public void putSecretKey(String alias, SecretKey key, String keyStoreKey) throws SecureElementException {
		try {
			//Recuperar la clave efectiva para el KeyStore
			char[] keyStoreKeyEff = this.getEffectiveKeyStoreKey(keyStoreKey);
			//Obtener el alias efectivo para el KeyStore.
			String keyAliasEff = this.getEffectiveKeyAlias(alias, keyStoreKey);
			keyMgr.storeSecretKey(keyAliasEff, key, keyStoreKeyEff);
		} catch (KeyStoreException | NoSuchAlgorithmException 
				| CertificateException | IOException e) {
			throw new SecureElementException(ErrorCodes.ERR_KSTORE_PUTKEY, e);
		}
	}
	
	@Override
	public SecretKey getSecretKey(String alias, String keyStoreKey) throws SecureElementException {
		SecretKey ret;
		
		if (VarTools.isInArray(alias, PROTECTED_ALIASES))
			throw new SecureElementException(ErrorCodes.ERR_PROTECTED_DATA);
		
		//Recuperar la clave efectiva para el KeyStore
		try {
			char[] keyStoreKeyEff = this.getEffectiveKeyStoreKey(keyStoreKey);
			//Obtener el alias efectivo para el KeyStore.
			String keyAliasEff = this.getEffectiveKeyAlias(alias, keyStoreKey);
			if (!keyMgr.containsKey(keyAliasEff))
				throw new SecureElementException(ErrorCodes.ERR_KSTORE_NOTFOUND);
			ret = keyMgr.loadSecretKey(keyAliasEff, keyStoreKeyEff);
		}catch (KeyStoreException | NoSuchAlgorithmException  
				| UnrecoverableEntryException e) {
			throw new SecureElementException(ErrorCodes.ERR_KSTORE_GETKEY, e);
		}
		
		return ret;
	}
	
	@Override
	public void putKeyPair(String alias, KeyPair keyPair, String keyStoreKey)	throws SecureElementException {
		try {
			//Recuperar la clave efectiva para el KeyStore
			char[] keyStoreKeyEff = this.getEffectiveKeyStoreKey(keyStoreKey);
			//Obtener el alias efectivo para el KeyStore.
			String keyAliasEff = this.getEffectiveKeyAlias(alias, keyStoreKey);
			keyMgr.storeKeyPair(keyAliasEff, keyPair, keyStoreKeyEff);
		} catch (OperatorCreationException |CertificateException 
				| KeyStoreException | NoSuchAlgorithmException | IOException  e) {
			throw new SecureElementException(ErrorCodes.ERR_KSTORE_PUTKEY, e);
		} 
	}
	
	@Override
	public KeyPair getKeyPair(String alias, String keyStoreKey) throws SecureElementException {
		KeyPair ret;
		
		if (VarTools.isInArray(alias, PROTECTED_ALIASES))
			throw new SecureElementException(ErrorCodes.ERR_PROTECTED_DATA);
		
		//Recuperar la clave efectiva para el KeyStore
		try {
			char[] keyStoreKeyEff = this.getEffectiveKeyStoreKey(keyStoreKey);
			//Obtener el alias efectivo para el KeyStore.
			String keyAliasEff = this.getEffectiveKeyAlias(alias, keyStoreKey);
			if (!keyMgr.containsKey(keyAliasEff))
				throw new SecureElementException(ErrorCodes.ERR_KSTORE_NOTFOUND);
			ret = keyMgr.loadKeyPair(keyAliasEff, keyStoreKeyEff);
		}catch (KeyStoreException | NoSuchAlgorithmException
				| UnrecoverableEntryException e) {
			throw new SecureElementException(ErrorCodes.ERR_KSTORE_GETKEY, e);
		}
		
		return ret;
	}
	
	//----------------------------------------------------->
	//FUNCTIONS TO PROCESS THE KEY AND GET THE EFFECTIVE ONE
	//----------------------------------------------------->
	
	private char[] getEffectiveKeyStoreKey(String keyStoreKey) throws SecureElementException{
		byte[] keyBytes = this.keyKSu;
		
		if (keyBytes == null)
			throw new SecureElementException(ErrorCodes.ERR_KEYRING_INIT);
		
		char[] keyEff = new char[keyBytes.length];
		
		for(int i=0; i<this.keyKSu.length; i++){
			keyEff[i] = (char)this.keyKSu[i];
		}
		
		return keyEff;
	}
	
	private String getEffectiveKeyAlias(String keyAlias, String keyStoreKey){
		return AuxiliarCifrado.calculateSHA256(keyAlias);
	}
	
	//----------------------------------------------------->
	//AUXILIAR FUNCTIONS TO SUPPORT KEY PROCESSING
	//----------------------------------------------------->
	
	private byte[] generateSaltFromDeviceId() {
		String androidId = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		byte[] androidIdBytes = androidId.getBytes();
		
		// Per its size.
		int size = androidIdBytes.length;
		//PBKDF_SALT_BYTES = 8
		byte[] salt = new byte[PBKDF_SALT_BYTES];
		for (int i = 0; i < PBKDF_SALT_BYTES; i++) {
			// Repeats the device id bytes when it is shorter than the salt.
			salt[i] = androidIdBytes[i % size];
		}
		
		return salt;
	}
	
	/**
	 * Derives the AES key used to protect the KSu from the given PIN.
	 * @param keyStorePIN
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws SecureElementException
	 */
	private SecretKey deriveCipherKey(String keyStorePIN) throws NoSuchAlgorithmException,
	InvalidKeySpecException, SecureElementException {
		SecretKey ret;
		if (keyStorePIN == null || keyStorePIN.length() == 0){
			throw new SecureElementException(ErrorCodes.ERR_KEYRING_INIT);
		}else{	
			char[] pwd = keyStorePIN.toCharArray();
			SecretKeyFactory skf = SecretKeyFactory.getInstance(PBKDF_TRANSFORM);
			byte[] salt = this.generateSaltFromDeviceId();
			PBEKeySpec kspec = new PBEKeySpec(pwd, salt,PBKDF_ITERATIONS, KSU_BITLEN);
			ret = new SecretKeySpec(skf.generateSecret(kspec).getEncoded(), KSU_KEY_ALG);
		}
		return ret;
	}
	
	//----------------------------------------------------->
	//PURGE FUNCTIONS
	//----------------------------------------------------->
	
	/**
	 * Deletes the preferences of the secure element.
	 * @param ctx App-independent application context.
	 * @return
	 */
	private static boolean deletePreferences(Context ctx){
		Log.i(LOG_TAG, "Clearing SharedPreferences...");
		String prefsName = PREFS_NAME+ctx.getPackageName();
		return SecuredPreferences.deletePreferences(prefsName,ctx);
	}
	
	/**
	 * Deletes the current keystore.
	 * @param ctx App-independent application context.
	 * @return
	 */
	private static boolean deleteKeyStore(Context ctx){
		Log.i(LOG_TAG, "Deleting KeyStore...");
		return KeyStoreManager.deleteKeyStore(ctx);
	}
	
	/**
	 * Deletes all persisted SecureElement data.
	 * @param ctx App-independent application context.
	 */
	public synchronized static void clearData(Context ctx){
		Log.i(LOG_TAG, "Clearing SecureElement data...");
		deleteKeyStore(ctx);
		deletePreferences(ctx);
		if (SecureElementAndroid.instance != null){
			Log.i(LOG_TAG, "Clearing instance...");
			SecureElementAndroid.instance.ctx = null;
			if (SecureElementAndroid.instance.keyKSu != null)
				Arrays.fill(SecureElementAndroid.instance.keyKSu, (byte)0x0);
			if (SecureElementAndroid.instance.mkKey != null)
				Arrays.fill(SecureElementAndroid.instance.mkKey, (byte)0x0);
			SecureElementAndroid.instance.keyKSu = null;
			SecureElementAndroid.instance.mkKey = null;
			SecureElementAndroid.instance.prefs = null;
			SecureElementAndroid.instance.keyMgr = null;
			SecureElementAndroid.instance = null;
		}
	}
	
	
	@Override
	public boolean containsData(String label, String keyStoreKey) throws SecureElementException {
		try {
			return prefs.containsKey(label);
		} catch (PreferencesException e) {
    		//Error de acceso a las preferencias
    		throw new SecureElementException(ErrorCodes.ERR_SPREFS_GENER, e);
		}
	}
	
	@Override
	public boolean containsKey(String alias, String keyStoreKey) throws SecureElementException {
		//Obtener el alias efectivo para el KeyStore.
		String keyAliasEff;
		try {
			keyAliasEff = this.getEffectiveKeyAlias(alias, keyStoreKey);
			return keyMgr.containsKey(keyAliasEff);
		} catch (KeyStoreException e) {
			throw new SecureElementException(ErrorCodes.ERR_KSTORE_INIT, e);
		}
	}
	
	@Override
	public void deleteData(String label, String keyStoreKey) throws SecureElementException{
		try {
			prefs.deleteEntry(label, this.mkKey);
		} catch (PreferencesException e) {
    		throw new SecureElementException(ErrorCodes.ERR_SPREFS_DELDATA, e); 
		}
	}
	
	@Override
	public void deleteKey(String alias, String keyStoreKey) throws SecureElementException{
		try {
			//Recuperar la clave efectiva para el KeyStore
			char[] keyStoreKeyEff = this.getEffectiveKeyStoreKey(keyStoreKey);
			//Obtener el alias efectivo para el KeyStore.
			String keyAliasEff = this.getEffectiveKeyAlias(alias, keyStoreKey);
			keyMgr.deleteEntry(keyAliasEff, keyStoreKeyEff);
		} catch (NumberFormatException| KeyStoreException | NoSuchAlgorithmException
				| CertificateException | IOException e) {
			throw new SecureElementException(ErrorCodes.ERR_KSTORE_DELKEY, e);
		}
	}
	
	/**
	 * Maps a key type constant to its algorithm name.
	 * @param type key type.
	 * @return
	 */
	private static String getSecretKeyType(int type){
		String regKeyType;
		
		switch(type){
		case KEYTYPE_3DES:
			regKeyType = "DESede";
			break;
		case KEYTYPE_DES:
			regKeyType = "DES";
			break;
		case KEYTYPE_AES:
			regKeyType = "AES";
			break;
		default:
			regKeyType = "DESede";
		}
	    
		return regKeyType;
	}
}
