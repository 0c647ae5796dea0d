/*
 * Keeps string settings in a password-protected KeyStore file, storing each value as the raw bytes
 * of a secret-key entry. The constructor derives the store password from device identifiers, then
 * openOrCreate either loads the existing file or starts an empty store in memory. setEntry and
 * getEntry both turn the caller's key into an alias with HMAC-SHA256 keyed by that same key, so
 * one key always maps to one entry. setEntry then calls save to rewrite the whole file. The entry
 * methods and save share mKeystoreConfig and are synchronized on the instance.
 */
package dorvara.aplicaciones.bmovil.classes.config.data;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.util.encoders.Base64;

import org.spongycastle.crypto.digests.MD5Digest;
import org.spongycastle.util.encoders.Hex;

import welvovia.aplicaciones.keystore.KeyStoreManager;

import dorvara.classes.common.LogUtils;

/**
 * Class for manages key store.
 */
class ConfigPublicDataFileManager {

    /**
     * Puts the Bouncy Castle provider first in the provider list, so the Mac and KeyStore lookups
     * below are answered by it before any platform provider.
     */
    static
    {
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    /**
     * Constant for prints logs in console
     */
    private static final String TAG = KeyStoreManager.class.getSimpleName();

    /**
     * Directory path
     */
    private static final String KEYSTORE_PATH = Environment.getExternalStorageDirectory() + "/.evtabex";

    /**
     * Only the field initializer uses this value; the constructor replaces the password with the
     * derived key before any load or store happens.
     */
    private static final String DEFAULT_KEY_STORE_PASSWORD = "paxxxxword";

    /**
     * Private variable. Used for setting password KeyStore
     */
    private String mKeyStoreConfigPassword = DEFAULT_KEY_STORE_PASSWORD;

    /**
     * KeyStore for application
     */
    private KeyStore mKeystoreConfig = null;

    /**
     * Name assigned to the keystore
     */
    private final String mKeyStoreConfigName;

    /**
     * KeyStore file
     */
    private final File keyStoreConfigFile;

    /**
     * Held so generateKey can reach the TelephonyManager; it is set first in the constructor,
     * before the password is derived.
     */
    private Context context;

    /**
     * Constructor for open a KeyStore
     *
     * @param fileFolder   keystore's folder path
     * @param keyStoreName keystore's name
     */
    ConfigPublicDataFileManager(final File fileFolder, final String keyStoreName, Context context) throws IOException {
        setContext(context);
        mKeyStoreConfigName = keyStoreName;
		// The password must be set before openOrCreate, because loading an existing file needs it;
		// if the derived key no longer matches the file, the load fails and openOrCreate resets
		// the store.
		mKeyStoreConfigPassword = generateKey(context);
        // A child name that begins with a slash, as the wrapper passes, still resolves inside
        // fileFolder.
        keyStoreConfigFile = new File(fileFolder, mKeyStoreConfigName);
        LogUtils.writeLogd(TAG, "Key for config keystore", false);
        LogUtils.writeLogd(TAG, "Initializing config keystore manager with file: " + keyStoreConfigFile.getAbsolutePath(), false);

        // openOrCreate handles its own exceptions, so a constructed manager may still hold a null
        // store; setEntry and getEntry check for that.
        openOrCreate();
    }

    /**
     * Read previously saved keyStore or create a new one.
     */
    private void openOrCreate()
    {
        FileInputStream fileInputStream = null;

        try {
            // If this throws, mKeystoreConfig stays null and the catch below only logs.
            mKeystoreConfig = KeyStore.getInstance(KeyStore.getDefaultType());
            if (!keyStoreConfigFile.exists())
            {
                //create an empty keystore
                File keyStorePath = new File(KEYSTORE_PATH);
                // Creates the fixed KEYSTORE_PATH folder, not fileFolder; mkdir makes one level
                // only and its result is ignored.
                if (!keyStorePath.exists()) {
                    keyStorePath.mkdir();
                }

                // Loading with a null stream initializes an empty store in memory; nothing reaches
                // disk until save runs after the first setEntry.
                mKeystoreConfig.load(null, null);

                Runtime.getRuntime().exec("chmod 777 " + keyStoreConfigFile.getAbsolutePath());

                LogUtils.writeLogd(TAG, "Config keystore created", false);
            } else {
                LogUtils.writeLogd(TAG, "Accessing to config keystore", false);
                fileInputStream = new FileInputStream(keyStoreConfigFile);
                // Throws if the file is corrupt or was stored under a different password, which
                // sends control to the catch and resets the store.
                mKeystoreConfig.load(fileInputStream, mKeyStoreConfigPassword.toCharArray());
                LogUtils.writeLogd(TAG, "Config keystore initialized", false);
                fileInputStream.close();
            }
        }catch (Exception e) {
            // Closes the stream when load threw after the stream was opened, since the close at
            // the end of the try was skipped.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException closeException) {
                    LogUtils.writeLoge(TAG, "Error while closing FileInputStream", false);
                }
            }
            if(mKeystoreConfig != null){
                LogUtils.writeLogd(TAG, "Exception => openOrCreate: ", false);
                try{
                    // Recovery discards the unreadable file and continues with an empty in-memory
                    // store, so every previously saved value is lost and getEntry returns null
                    // until values are set again.
                    keyStoreConfigFile.delete();
                    mKeystoreConfig.load(null, null);
                    Runtime.getRuntime().exec("chmod 777 " + keyStoreConfigFile.getAbsolutePath());
                    LogUtils.writeLogd(TAG, "Catch: config keystore created", false);
                } catch (Exception ex) {
                    LogUtils.writeLogd(TAG, "Catch: config keystore not created", false);
                }
            }else {
                LogUtils.writeLogd(TAG, "Config keystore does not exists", false);
            }
        }

    }

    /**
     * Set an entry in KeyStore.
     *
     * @param key   alias for the entry
     * @param value information to save
     * @return true | false - depending of operation result.
     */
    synchronized boolean setEntry(String key, String value)
    {
        boolean response = false;
        // A null value or a store that failed to initialize returns false without touching the
        // file.
        if(mKeystoreConfig != null && value != null) {

            KeyStore.ProtectionParameter protParam = new KeyStore.PasswordProtection(mKeyStoreConfigPassword.toCharArray());

            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                // The value's bytes, in the platform default charset, become the key material;
                // SecretKeySpec rejects empty material, so an empty value throws, lands in the
                // generic catch and returns false.
                javax.crypto.spec.SecretKeySpec secretKey = new javax.crypto.spec.SecretKeySpec(value.getBytes(), "HmacSHA256");

                // The HMAC is keyed with the caller's key and also applied to it, so the alias
                // depends only on that string; two calls with key "nrl" always yield the same
                // alias.
                mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes(), "HmacSHA256"));

                KeyStore.SecretKeyEntry skEntry =
                        new KeyStore.SecretKeyEntry(secretKey);

                // HMAC-SHA256 gives 32 bytes, so each alias is a 44-character Base64 string.
                String alias = Base64.toBase64String(mac.doFinal(key.getBytes()));


                //se guarda la info en key_store
                LogUtils.writeLogi("Introduce data to config keystore ", key + " " + value, false);
                // Replaces any entry already under this alias, so setting a key twice keeps only
                // the last value.
                mKeystoreConfig.setEntry(alias, skEntry, protParam);
                // Each set rewrites the whole store; the result reports only whether that write
                // succeeded, while the in-memory entry has already changed either way.
                response = save();
            } catch (NoSuchAlgorithmException | InvalidKeyException e) {
                LogUtils.writeLoge(TAG, "Catch 1: setEntry " + this.mKeyStoreConfigName, false);
                e.printStackTrace();
            } catch (Exception e) {
                LogUtils.writeLoge(TAG, "Catch 2: setEntry " + this.mKeyStoreConfigName, false);
            }
        }
        return response;
    }

    /**
     * Retrieve the information saved in keystore based on given key.
     *
     * @param key alias for keystore entry.
     * @return string saved with given key or null if fails.
     */
    synchronized String getEntry(String key)
    {
        String response = null;

        if(mKeystoreConfig != null) {

            try {



                // Must derive the alias exactly as setEntry does; changing the algorithm or
                // charset in one method alone makes stored values unreachable.
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));

                String alias = Base64.toBase64String( mac.doFinal(key.getBytes()) );


                //valida si en key_store se almaceno la info con alias
                if(!mKeystoreConfig.containsAlias(alias)){
                    LogUtils.writeLoge(TAG, "Config keystore " + mKeyStoreConfigName + " not such key " + key, false);
                    return null;
                }

                // Uses the same password as setEntry, since every entry is protected with the
                // store password.
                KeyStore.ProtectionParameter protParam = new KeyStore.PasswordProtection(mKeyStoreConfigPassword.toCharArray());
                KeyStore.SecretKeyEntry pkEntry =
                        (KeyStore.SecretKeyEntry) mKeystoreConfig.getEntry(alias, protParam);

                if (pkEntry != null) {
                    // getEncoded returns the bytes setEntry stored, decoded below with the same
                    // default charset; a failed cast or lookup ends in the catch and yields null.
                    SecretKeySpec secretKeySpec = (SecretKeySpec) pkEntry.getSecretKey();
                    byte[] aliasBytes = secretKeySpec.getEncoded();

                    if(aliasBytes != null) {
                        response = new String(aliasBytes);
                    }else{
                        LogUtils.writeLoge(TAG, "Empty read " + alias, false);
                    }
                }else{
                    LogUtils.writeLoge(TAG, "Error while reading config keystore " + alias, false);
                }
            }catch(Exception e){
                LogUtils.writeLoge(TAG, "Exception: while reading config keystore " + key, false);
            }
        }

        return response;
    }

    /**
     * Persist key store changes.
     *
     * @return true | false  - depending if the operation was performed successfully.
     */
    private synchronized boolean save()
    {
        boolean success = false;
        FileOutputStream fileOutputStream = null;
        try {

            // Truncates and rewrites the file with every entry in the store, protected by the
            // derived password.
            fileOutputStream = new FileOutputStream(keyStoreConfigFile);
            mKeystoreConfig.store(fileOutputStream, mKeyStoreConfigPassword.toCharArray());
            success = true;
            LogUtils.writeLogd(TAG, "Config keystore saved", false);
        } catch (Exception e) {
            LogUtils.writeLoge(TAG, "Exception: while saving config keystore " + this.mKeyStoreConfigName, false);
        } finally {
            if(fileOutputStream != null){
                try {
                    fileOutputStream.close();
                    LogUtils.writeLoge(TAG, "Config keystore closed"+this.mKeyStoreConfigName, false);
                } catch (IOException e) {
                    // A failed close also makes the method return false, even after store
                    // succeeded.
                    success = false;
                    LogUtils.writeLoge(TAG, "Error finally-IOException: Error while closing FileOutputStream", false);
                }
            }
        }

        return success;
    }

    /**
     * @return context
     */
    protected Context getContext() {
        return context;
    }

    /**
     * @param context context
     */
    protected void setContext(Context context) {
        this.context = context;
    }



    /**
     * Generate the keyStore password
     *
     * @return String that is the keyStore password
     */
    private static String generateKey(final Context context) {
        byte[] hexEncoded;
        StringBuilder claveTmp = new StringBuilder();
        // The password is the uppercase hex MD5 of the device ID followed by the last five
        // characters of Build.SERIAL, so it changes if either value changes.
        String imei = getImei(context);
        if (imei != null) {
            claveTmp.append(imei);
        }
        // Takes the final five characters, so serial "0123456789" contributes "56789"; a serial
        // shorter than five makes substring throw StringIndexOutOfBoundsException out of the
        // constructor.
        String serial = android.os.Build.SERIAL.substring(android.os.Build.SERIAL.length() - 5, android.os.Build.SERIAL.length());
        claveTmp.append(serial);
        MD5Digest digest = new MD5Digest();
        byte[] resultBuf = new byte[digest.getDigestSize()];
        byte[] input = claveTmp.toString().getBytes();
        digest.update(input, 0, input.length);
        digest.doFinal(resultBuf, 0);
        // MD5 yields 16 bytes, so the hex form and the returned password are 32 characters drawn
        // from 0-9 and A-F.
        hexEncoded = Hex.encode(resultBuf);
        return new String(hexEncoded).toUpperCase();

    }

    /**
     * Obtiene el IMEI del dispositivo
     */
    private static String getImei(Context context) {
        String identifier=((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // Null or empty results become an empty string, so the password then depends only on the
        // serial suffix.
        if(TextUtils.isEmpty(identifier)) {
            identifier = "";
        }

        return identifier;
    }
}
