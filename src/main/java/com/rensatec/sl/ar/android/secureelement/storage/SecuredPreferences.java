package com.rensatec.sl.ar.android.secureelement.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.rensatec.sl.ar.android.secureelement.crypto.AuxiliarCifrado;
import com.rensatec.sl.ar.android.secureelement.crypto.Base64Coder;
import com.rensatec.sl.ar.android.secureelement.exception.CryptoException;
import com.rensatec.sl.ar.android.secureelement.exception.ErrorCodes;
import com.rensatec.sl.ar.android.secureelement.exception.PreferencesException;
import com.rensatec.sl.ar.android.secureelement.tools.VarTools;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * Shared Preferences custom class used by the Secure Element library.
 * It is used to store objects in a secure way in the app's local data. 
 * Uses an AES cipher and a random SALT for values.
 * The keys are protected when stored in the Disk, using a SHA-256 Hash.
 * 
 * Values shorter than MIN_CHARS characters will be padded up to this size.
 * Larger values will be stored as is, which will
 * allow an attacker to guess the size of the value if it is known data.
 */

public class SecuredPreferences {

    private static String LOG_TAG = SecuredPreferences.class.getSimpleName();
    
    private static final byte[] MY_BYTES = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    //Password Encoding Settings
    private static final int MIN_CHARS = 250;
    private static final String SEP_RND = "[RNDX]";
    
    // Cipher Configuration
    private static final String CIPHER_ALG = "AES";
    private static final int CIPHER_KEYBITS = 256;
    private static final String CIPHER_TRANSFORM = "AES/CBC/PKCS5Padding";

    // Prefix configuration
    private static final int PREFIX_LEN = 10;
    private static final String SEP_SALT = ";";
    
    private SharedPreferences storage;
    private SharedPreferences.Editor editor;

    private Context context;

    /**
     * Creates a new instance of the preferences object. Use pref instance to 
     * store the object with the application. Valuse will be stored in the Shared Preferences
     * of the Android SDK. 
     * @param prefName The name of the preferences object to store.
     * @param appCtx The application Context.
     */ 
    public SecuredPreferences(String prefName, Context appCtx) {
        this.context = appCtx;

        this.storage = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // One Editor is created here and reused for every write, which is why saveSecureString and
        // deletePrefs hold the instance lock.
        this.editor = this.storage.edit();

    }

    /**
     * Store the string inside the current instance. Hash and Encrypt password with given key.
     * 
     * @param key The key used to identify the preference.
     * @param value The value of the String to store.
     * @param skey The symmetric key to use, if null the instance key will be used.
     *
     * @return true if the new value was successfully written to persistent storage.
     * @throws PreferencesException 
     */
    public synchronized boolean saveSecureString(String key, String value, byte[] skey) throws PreferencesException {
       // Blank or whitespace-only keys are rejected. An empty value is accepted and padded like
       // any other.
       String realKey;
        String output;

        if (VarTools.isEmptyString(key)) {
            throw new PreferencesException(ErrorCodes.ERR_SPREFS_NULLKEY);
        }else if(value == null){
            throw new PreferencesException(ErrorCodes.ERR_SPREFS_NULLVAL);
        }
        
        // Storage pipeline: pad to MIN_CHARS, XOR with a hex salt, prepend the Base64 salt and
        // SEP_SALT, then encrypt. loadSecureString undoes these steps in exact reverse order. Any
        // change here must be mirrored there, and entries written earlier would no longer load.
        try {
        	
        	// Hashes the Key to a SHA 256 digest
            realKey = AuxiliarCifrado.calculateSHA256(key);
            
            // Adds enough data to avoid direct guessing of data length
            output = addRandomChars(value, MIN_CHARS);
            // Generate a random salt
            String salt = generateRandomString(PREFIX_LEN);
            // Transform salt to hex value
            salt = VarTools.bytes2HexStr(salt.getBytes());
            // XOR the message value with the generated SALT
            String xored = VarTools.xor(salt, output);
            // Add the prefix to the value
            xored = addPrefixSalt(salt, xored);
            // Encrypt the final result
            output = AuxiliarCifrado.cifraMensaje(xored, (skey == null) ? MY_BYTES : skey, 32, CIPHER_ALG, CIPHER_TRANSFORM);
            
            // Finally store the value in persistent storage + commit
            editor.putString(realKey, output);
            // commit writes synchronously, and its result is the return value.
            return editor.commit();
            
        } catch (CryptoException e) {
            // Encryption failures on save and decryption failures on load are both reported as
            // 2413.
            throw new PreferencesException(ErrorCodes.ERR_SPREFS_CRYPTO, e);
        }

    }
    
    /**
     * Store the boolean inside the current instance. Hash and Encrypt the value with a key.
     * 
     * @param key The key used to identify the preference.
     * @param value The value of the Boolean to store.
     * @param skey The key used for encrypting the store, if null the instance key is used.
     *
     * @return trur of the value if the new value was successfully written to persistent storage
     * @throws PreferencesException
     */
    public boolean saveSecureBoolean(String key, boolean value, byte[] skey) throws PreferencesException{
        return saveSecureString(key, java.lang.Boolean.toString(value), skey);
    }
    
    /**
     * Store the byte array inside the current instance. Hash and Encrypt password with given key.
     * 
     * @param key The key used to identify the preference.
     * @param value The value of the byte array to store.
     * @param skey The key used for encrypting the store, if null the instance key is used.
     *
     * @return true if the new value was successfully written to persistent storage
     * @throws PreferencesException
     */
    public synchronized boolean saveSecureByteArray(String key, byte[] value, byte[] skey) throws PreferencesException {       
        // A null encoding is reported as 2414 and nothing is stored.
        String enc = Base64Coder.encodeAsString(value);
        
        if(enc == null){
        	throw new PreferencesException(ErrorCodes.ERR_SPREFS_ENCODE);
        }
        
        return saveSecureString(key, enc, skey);
    }
    
    /**
     * Checks if the key is contained in the App's Internal Repository.
     * @param key
     * @return
     * @throws PreferencesException
     */
    public boolean containsKey(String key) throws PreferencesException{

        String realKey;

        // Unlike save and load, a blank key yields false instead of an exception.
        if (VarTools.isEmptyString(key))
        {
            return false;
        }

        // Entries are stored under the SHA-256 digest of the key, the same digest save, load and
        // delete compute. The raw key is never written.
        realKey = AuxiliarCifrado.calculateSHA256(key);

        return storage.contains(realKey);
        
    }


    /**
     * Get the value for the given key. DeInstance and Decrypt using the given key.
     * @param key The key of the preference.
     * @param defaultValue The default value obtained if there wasn't any value with the given key.
     * @param skey The key used to decrypt the value, if null the instance key is used.
     *
     * @return A decrypted valued.
     * @throws PreferencesException
     */

    public synchronized String loadSecureString(String key, String defaultValue, byte[] skey) throws PreferencesException {
        
    	String realKey;
        String seckey;
        String[] stored;

        if (VarTools.isEmptyString(key))
        {
            throw new PreferencesException(ErrorCodes.ERR_SPREFS_NULLKEY);
        }

        // Reverse of saveSecureString: decrypt with the same key and cipher arguments, split off
        // the salt, XOR again, then strip the padding. XOR with the same repeated salt is its own
        // inverse.
        try {
            // Calculate SHA 256 for the key
            realKey = AuxiliarCifrado.calculateSHA256(key);

            // Obtain stored value from PersistentStorage
            seckey = storage.getString(realKey, defaultValue);
            
            // Check the value exists
            if(VarTools.isEmptyString(seckey) || seckey.equals(defaultValue)){
            	// A missing key makes getString return defaultValue, which ends here. A null
            	// default also ends here because isEmptyString accepts null.
            	Log.w(LOG_TAG, "Error loading value. Assuming default value.");
            	return defaultValue;
            }
            
            // Decrypt the data string
            seckey = AuxiliarCifrado.descifraMensaje(seckey, (skey == null) ? MY_BYTES : skey, 32, CIPHER_ALG, CIPHER_TRANSFORM);
            // Extract the Salt and use it to obtain the original value
            stored = extractPrefixSalt(seckey);
            
            // Without a separator the prefix is null, so the decrypted text goes to
            // extractRandomChars without the XOR.
            if(stored[0] != null && stored[0].length() != 0){
            	// XOR result back
            	stored[1] = VarTools.xor(stored[0], stored[1]);
            }           

            // Extract the original material
            return extractRandomChars(stored[1]);

        } catch (CryptoException e) {
            throw new PreferencesException(ErrorCodes.ERR_SPREFS_CRYPTO, e);
        }
    }
    
    /**
     * Loads a previously stored boolean values. 
     * @param key yje key to identify the value.
     * @param defaultValue The default boolean value if the value cannot be retrieved.
     * @param skey The secret key used for decryption.
     *
     * @return
     * @throws PreferencesException
     */
       
    public boolean loadSecureBoolean(String key, boolean defaultValue, byte[] skey) throws PreferencesException{

        // The null default makes a missing entry come back as null, which is mapped to
        // defaultValue below.
        String prefValue = loadSecureString(key , null, skey);

        if(VarTools.isEmptyString(prefValue)){
        	Log.w(LOG_TAG, "Error loading value. Assuming default value.");
        	return defaultValue;
        }
        // Only "true" or "false", in any case, is accepted. Any other stored text falls back to
        // defaultValue.
        if(prefValue.equalsIgnoreCase("true")){
            return true;
        }else if(prefValue.equalsIgnoreCase("false")){
            return false;
        }else{
        	Log.w(LOG_TAG, "Error parsing value. Assuming default value.");
            return defaultValue;
        }
        
    }
    
    /**
     * Get the value for the given key. DeInstance and Decrypt using the given key.
     * @param key The key of the preference.
     * @param defaultValue The default value obtained if there wasn't any value with the given key.
     * @param skey The key used to decrypt the value, if null the instance key is used.
     *
     * @return A byte array with the valued.
     * @throws PreferencesException
     *
     */

    public byte[] loadSecureByteArray(String key, byte[] defaultValue, byte[] skey) throws PreferencesException {

        // A missing entry returns defaultValue, while a stored entry that decodes to nothing
        // throws 2415.
        String enc = loadSecureString(key, null, skey);
        
        if(VarTools.isEmptyString(enc)){
        	Log.w(LOG_TAG, "Loaded object had null or empty value. Assuming default value.");
        	return defaultValue;
        }
        
        byte[] res = Base64Coder.decode(enc);
        
        if(res == null || res.length == 0){
        	throw new PreferencesException(ErrorCodes.ERR_SPREFS_DECODE);
        }else{
                  
        	return res;
        }
   
    }

    /**
     * Clear instance from saved preferences with the name passed to constructor.
     */
    public synchronized void deletePrefs() {
        // The commit result is dropped. deletePreferences returns it.
        editor.clear();
        editor.commit();
    }

    /**
     * Fill the given string to a minimum length with pseudo-random characters.
     * @param value The original value to encode.
     * @param size The minimum size to encode the string.
     *
     * @return A String with the pseudo random material.
     */
    private static String addRandomChars(String value, int size) {

        if (value == null){ 
        	Log.w(LOG_TAG, "Cannot add random chars: Input value is null. Null value will be returned.");
            return null;
        }
        
        int achars = value.length();

        if (achars < size) {
            // For ASCII, a 10-char value becomes its 16-char Base64 form, the 6-char SEP_RND and
            // 239 random chars, 261 in all. The result is at least size chars, not exactly size.
            return Base64Coder.encode(value) + SEP_RND + generateRandomString(size - achars - 1);
        } else {
        	// Values of size chars or more are kept unencoded and carry no marker. This is how
        	// extractRandomChars tells the two cases apart.
        	Log.d(LOG_TAG, "It was not necessary to add more data.");
            return value;
        }

    }
    
    /**
     * Extract the original material from the resulting value.
     *
     * @param value
     * @return the extracted material.
     */
    private static String extractRandomChars(String value) {

        if (VarTools.isEmptyString(value)){ 
        	Log.w(LOG_TAG, "Cannot extract random chars: Input value is null. Null value will be returned.");
            return null;
        }
        
        // Everything before the first SEP_RND is the Base64 payload. Text without the marker is
        // returned as stored, so an unpadded value comes back intact only if it does not contain
        // SEP_RND.
        if (value.contains(SEP_RND)) {
        	try {
				return Base64Coder.decodeString(value.substring(0, value.indexOf(SEP_RND)));
			} catch (UnsupportedEncodingException e) {
	            Log.e(LOG_TAG, VarTools.catLog("Error extracting extra data. ", e.toString()));
				return null;
			}
        } else {
            return value;
        }

    }
    
    /**
     * Add the prefix to the given value.
     * @param prefix
     * @param value
     * @return
     */
    private static String addPrefixSalt(String prefix, String value){
        // A blank salt leaves the value unprefixed, which extractPrefixSalt reads as "no prefix
        // applied".
        if(VarTools.isEmptyString(prefix)){ 
        	Log.w(LOG_TAG, "The prefix to add is null or empty.");
        	return value;
        }
        
        if(value == null){
        	Log.w(LOG_TAG, "The Value to add prefix is null.");
            return null;
        }
        
        // extractPrefixSalt splits at the first SEP_SALT. The XORed body may therefore contain
        // that character, as long as the encoded salt holds none.
        return Base64Coder.encode(prefix) + SEP_SALT + value;
    }
    
    /**
     * Extract prefix from previously stored value.
     *
     * @param value The original value including the prefix to extract.
     * @return the extracted prefix data in the first indexed position, the middle value in remaining positions.
     */
    private static String[] extractPrefixSalt(String value){
        
    	// Fallback result with a null prefix and the whole input as the body. It is returned on
    	// every parse failure so the caller skips the XOR.
    	String[] ret = { null, value };
        String[] out = new String[2];
        
        if(VarTools.isEmptyString(value)){ 
        	Log.e(LOG_TAG, "Error extracting prefix: Inner data null. Assuming no prefix applied.");
            return ret;
        }
        
        if(!value.contains(SEP_SALT)){
        	Log.e(LOG_TAG, "Error extracting prefix: Data has no separator. Assuming no prefix applied.");
            return ret;
        }

        try{
            out[0] = Base64Coder.decodeString(value.substring(0, value.indexOf(SEP_SALT)));
            out[1] = value.substring(value.indexOf(SEP_SALT)+1, value.length());
            
            return out;
            
        }catch(NumberFormatException e){
            Log.e(LOG_TAG, "Error extracting prefix: Invalid format. Assuming no prefix applied.");
            return ret;
        }catch(IndexOutOfBoundsException e){
        	Log.e(LOG_TAG, "Error extracting value: Invalid size. Assuming no prefix applied.");	
            return ret;
        } catch (UnsupportedEncodingException e) {
        	Log.e(LOG_TAG, "Error extracting value: Invalid encoding. Assuming no prefix applied.");	
            return ret;
		}

    }

    /**
     * Generates a random string of the given length.
     * @param length The lenght of the random string.
     *
     * @return A String with the pseudu random material
     */
    private static String generateRandomString(int length) {
        Random random = new Random();

        String out = "";
        
        // A length of zero or less yields an empty string.
        for (int i=0; i<length; i++) {
            // Character codes in the range 1..254
            int code=random.nextInt(254)+1;
            out += (char) code;
        }
        
        return out;
    }

    /**
     * Removes all of the preferences with the given preference name from the App's Internal repository.
     * @param prefName The name of the preferences to remove.
     * @param context The context of the application.
     * @return true if commit is successful
     */

    public static boolean deletePreferences(String prefName, Context context) {
        // Clears the named file and commits synchronously, returning whether the write succeeded.
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        return edit.clear().commit();
    }
    
    /**
     * Removes a specific preferences entry with the given preferences name from the App's Internal repository.
     * @param key The key of the entry to remove.
     * @param skey Not used.
     * @throws PreferencesException
     */

    public void deleteEntry(String key, byte[] skey) throws PreferencesException {
       String realKey;

       if (VarTools.isEmptyString(key)) {
           throw new PreferencesException(ErrorCodes.ERR_SPREFS_NULLKEY);
       }
       
       // Hashes the Key to a SHA 256 digest
       realKey = AuxiliarCifrado.calculateSHA256(key);
       // Uses the same key digest as saveSecureString, so the raw key passed here must match the
       // one used to save.
       editor.remove(realKey);
       editor.commit();
    }

}
