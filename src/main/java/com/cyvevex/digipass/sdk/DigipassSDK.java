package com.cyvevex.digipass.sdk;

import com.cyvevex.digipass.sdk.models.SecureChannelMessage;
import com.cyvevex.digipass.sdk.obfuscated.ActivationManager;
import com.cyvevex.digipass.sdk.obfuscated.PasswordManager;
import com.cyvevex.digipass.sdk.obfuscated.ResponseGenerator;
import com.cyvevex.digipass.sdk.obfuscated.SecureChannelOperations;
import com.cyvevex.digipass.sdk.responses.ActivationResponse;
import com.cyvevex.digipass.sdk.responses.CryptoResponse;
import com.cyvevex.digipass.sdk.responses.DigipassPropertiesResponse;
import com.cyvevex.digipass.sdk.responses.GenerateDerivationCodeResponse;
import com.cyvevex.digipass.sdk.responses.GenerationResponse;
import com.cyvevex.digipass.sdk.responses.GenericResponse;
import com.cyvevex.digipass.sdk.responses.ManageApplicationResponse;
import com.cyvevex.digipass.sdk.responses.MultiDeviceLicenseActivationResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelDecryptionResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelGenerateResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelParseResponse;
import com.cyvevex.digipass.sdk.responses.ValidationResponse;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;

/**
 * Main Digipass SDK static class.
 * <p>This is the main Digipass SDK interface that should always be used by external client applications.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class DigipassSDK {
    
    // A compile-time constant. Classes that read VERSION get the string inlined when they are
    // compiled, and they keep the old text until they are recompiled.
    public static final String VERSION = "4.15.4";
    
    
    // The constructor is private and the class is final, so the class can be neither created nor
    // extended. Every entry point is a static call.
    private DigipassSDK() {
        super();
    }
    
    // -----------------------------------------------------------------------------------------------------------------
    // Digipass provisioning
    // -----------------------------------------------------------------------------------------------------------------
    
    /**
     * Creates properties and cryptographic vectors to protect digipass data.
     *
     * @param serialNumber         The Digipass serial number.
     * @param activationCode       The Digipass activation code.
     * @param erc                  The Digipass ERC.
     * @param xerc                 The Digipass XERC.
     * @param xfad                 The Digipass XFAD.
     * @param dataField            The Digipass data field. (16 characters max)
     * @param clientFingerprint    Media dependent fingerprint to determine the targeted platform.
     * @param serverPublicKey      The server public key.
     * @return The activation response.
     */
    public static ActivationResponse activateOfflineWithFingerprint(String serialNumber, String activationCode,
                                                                    String erc, String xerc, String xfad,
                                                                    String dataField, String clientFingerprint,
                                                                    byte[] serverPublicKey) {
        // After dataField, activateOffline takes: encryption key, key-mode flag, a second flag,
        // fingerprint and server public key. Here the key is off (null with false) and the second
        // flag is false. activateOfflineDPPlusWithFingerprint passes the same arguments except
        // that this second flag is true.
        return ActivationManager.activateOffline(serialNumber, activationCode, erc, xerc, xfad, dataField,
                null, false, false, clientFingerprint, serverPublicKey);
    }
    
    /**
     * Creates properties and cryptographic vectors to protect digipass data.
     *
     * @param serialNumber    The Digipass serial number.
     * @param activationCode  The Digipass activation code.
     * @param erc             The Digipass ERC.
     * @param xerc            The Digipass XERC.
     * @param xfad            The Digipass XFAD.
     * @param dataField       The Digipass data field. (16 characters max)
     * @param serverPublicKey The server public key.
     * @return The activation response.
     */
    public static ActivationResponse activateOffline(String serialNumber, String activationCode,
                                                     String erc, String xerc, String xfad,
                                                     String dataField, byte[] serverPublicKey) {
        // This is the fingerprint overload with a null fingerprint. Whatever that overload does
        // when no fingerprint is given also applies here.
        return activateOfflineWithFingerprint(serialNumber, activationCode, erc, xerc, xfad, dataField,
                null, serverPublicKey);
    }
    
    /**
     * Creates properties and cryptographic vectors to protect digipass data.
     *
     * @param serialNumber      The Digipass serial number.
     * @param activationCode    The Digipass activation code.
     * @param erc               The Digipass ERC.
     * @param xerc              The Digipass XERC.
     * @param xfad              The Digipass XFAD.
     * @param clientFingerprint Media dependent fingerprint to determine the targeted platform.
     * @param serverPublicKey   The server public key.
     * @return The activation response.
     */
    public static ActivationResponse activateOnlineWithFingerprint(String serialNumber, String activationCode,
                                                                   String erc, String xerc, String xfad,
                                                                   String clientFingerprint, byte[] serverPublicKey) {
        // activateOnline has no data-field slot, so its sixth argument is already the encryption
        // key. The argument order is otherwise the same as activateOffline: null with false means
        // no key, the next false is the flag the DP+ online entry points set to true, then
        // fingerprint and server public key.
        return ActivationManager.activateOnline(serialNumber, activationCode, erc, xerc,
                xfad, null, false, false, clientFingerprint, serverPublicKey);
    }
    
    /**
     * Creates properties and cryptographic vectors to protect digipass data.
     *
     * @param serialNumber    The Digipass serial number.
     * @param activationCode  The Digipass activation code.
     * @param erc             The Digipass ERC.
     * @param xerc            The Digipass XERC.
     * @param xfad            The Digipass XFAD.
     * @param serverPublicKey The server public key.
     * @return The activation response.
     */
    public static ActivationResponse activateOnline(String serialNumber, String activationCode,
                                                    String erc, String xerc, String xfad,
                                                    byte[] serverPublicKey) {
        // Passes a null fingerprint, like the other non-fingerprint overloads. Edits to
        // activateOnlineWithFingerprint reach this method as well.
        return activateOnlineWithFingerprint(serialNumber, activationCode, erc, xerc,
                xfad, null, serverPublicKey);
    }
    
    // -----------------------------------------------------------------------------------------------------------------
    // OTP generation (common to all protection modes)
    // -----------------------------------------------------------------------------------------------------------------
    
    /**
     * Generates a response for a given timestamp without challenge.
     *
     * @param staticVector         The static vector corresponding to the Digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param serialNumberOrSuffix The Digipass serial number or serial number suffix.
     * @param timestamp            The counter value or time value for the generation.
     * @param interval             The interval value for the generation.
     * @param password             The password of the Digipass.
     * @return The generation response.
     */
    public static GenerationResponse generateResponseOnly(byte[] staticVector, byte[] dynamicVector,
                                                          String serialNumberOrSuffix, long timestamp, int interval,
                                                          String password) {
        // ResponseGenerator.generate takes timestamp and interval before the serial number. It
        // then pairs each optional input with a flag: key/useKey, challenge/useChallenge,
        // dataFields/useDataFields, then password, sharedSecret/useSharedSecret and
        // score/useScore. Here every optional input is off, and a null or 0 beside a false flag is
        // only a placeholder. Serial number, challenge, password and shared secret are all
        // Strings, so swapping two of them still compiles.
        return ResponseGenerator.generate(staticVector, dynamicVector, timestamp, interval, serialNumberOrSuffix,
                null, false, null, false, null, false, password,
                null, false, (byte) 0, false);
    }
    
    /**
     * Generates a response for a given timestamp using some challenge data.
     *
     * @param staticVector         The static vector corresponding to the Digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param challenge            The challenge code.
     * @param serialNumberOrSuffix The Digipass serial number or serial number suffix.
     * @param timestamp            The counter value or time value for the generation.
     * @param interval             The interval value for the generation.
     * @param password             The password of the Digipass.
     * @return The generation response.
     */
    public static GenerationResponse generateResponseFromChallenge(byte[] staticVector, byte[] dynamicVector,
                                                                   String challenge, String serialNumberOrSuffix,
                                                                   long timestamp, int interval, String password) {
        // Same argument order as generateResponseOnly, with only the challenge pair switched on.
        // Data fields stay off, so a challenge response never mixes in signature data.
        return ResponseGenerator.generate(staticVector, dynamicVector, timestamp, interval, serialNumberOrSuffix,
                null, false, challenge, true, null, false, password,
                null, false, (byte) 0, false);
    }
    
    /**
     * Generates a signature using some data fields.
     *
     * @param staticVector         The static vector corresponding to the Digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param dataFields           The data fields code.
     * @param serialNumberOrSuffix The Digipass serial number or serial number suffix.
     * @param timestamp            The counter value or time value for the generation.
     * @param interval             The interval value for the generation.
     * @param password             The password of the Digipass.
     * @return The generation response.
     */
    public static GenerationResponse generateSignature(byte[] staticVector, byte[] dynamicVector,
                                                       String[] dataFields, String serialNumberOrSuffix,
                                                       long timestamp, int interval, String password) {
        // Only the data-fields pair is on, with the String[] passed in the dataFields slot. The
        // challenge slot stays null with false, so a signature here never includes a challenge.
        return ResponseGenerator.generate(staticVector, dynamicVector, timestamp, interval, serialNumberOrSuffix,
                null, false, null, false, dataFields, true, password,
                null, false, (byte) 0, false);
    }
    
    
    // -----------------------------------------------------------------------------------------------------------------
    // Password management
    // -----------------------------------------------------------------------------------------------------------------
    
    /**
     * Checks whether a password is weak.
     *
     * @param newPassword The new password.
     * @return {@code true} if the given password is weak. {@code false} otherwise.
     */
    public static boolean isPasswordWeak(String newPassword) {
        // Takes no vectors. A candidate password can be checked on its own, for example before
        // calling changePassword.
        return PasswordManager.isWeak(newPassword);
    }
    
    /**
     * Validates a given password.
     *
     * @param staticVector      The static vector corresponding to the Digipass.
     * @param dynamicVector     The dynamic vector corresponding to the Digipass.
     * @param password          The password to validate against the Digipass.
     * @param clientFingerprint Media dependent fingerprint to determine the targeted platform.
     * @return The validation response.
     */
    public static ValidationResponse validatePasswordWithFingerprint(byte[] staticVector, byte[] dynamicVector,
                                                                     String password, String clientFingerprint) {
        // The fingerprint goes straight through. validatePassword reaches this method with null in
        // its place.
        return PasswordManager.validatePassword(staticVector, dynamicVector, password, clientFingerprint);
    }
    
    /**
     * Validates a given password.
     *
     * @param staticVector  The static vector corresponding to the Digipass.
     * @param dynamicVector The dynamic vector corresponding to the Digipass.
     * @param password      The password to validate against the Digipass.
     * @return The validation response.
     */
    public static ValidationResponse validatePassword(byte[] staticVector, byte[] dynamicVector,
                                                      String password) {
        // A null fingerprint; see validatePasswordWithFingerprint.
        return validatePasswordWithFingerprint(staticVector, dynamicVector, password, null);
    }
    
    /**
     * Changes the password of the digipass.
     *
     * @param staticVector      The static vector corresponding to the Digipass.
     * @param dynamicVector     The dynamic vector corresponding to the Digipass.
     * @param oldPassword       The current password of the Digipass.
     * @param newPassword       The new password to set.
     * @param clientFingerprint Media dependent fingerprint to determine the targeted platform.
     * @return The password change response.
     */
    public static GenericResponse changePasswordWithFingerprint(byte[] staticVector, byte[] dynamicVector,
                                                                String oldPassword, String newPassword,
                                                                String clientFingerprint) {
        // oldPassword comes before newPassword. Both are Strings in adjacent slots, so reversing
        // them compiles and gives no warning.
        return PasswordManager.changePassword(staticVector, dynamicVector, oldPassword, newPassword,
                clientFingerprint);
    }
    
    /**
     * Changes the password of the digipass.
     *
     * @param staticVector  The static vector corresponding to the Digipass.
     * @param dynamicVector The dynamic vector corresponding to the Digipass.
     * @param oldPassword   The current password of the Digipass.
     * @param newPassword   The new password to set.
     * @return The password change response.
     */
    public static GenericResponse changePassword(byte[] staticVector, byte[] dynamicVector,
                                                 String oldPassword, String newPassword) {
        // A null fingerprint; see changePasswordWithFingerprint.
        return changePasswordWithFingerprint(staticVector, dynamicVector, oldPassword, newPassword,
                null);
    }
    
    
    // -----------------------------------------------------------------------------------------------------------------
    // Advanced Digipass provisioning (Enhanced Security)
    // -----------------------------------------------------------------------------------------------------------------
    
    /**
     * Creates properties and cryptographic vectors to protect digipass data.
     *
     * @param serialNumber      The Digipass serial number.
     * @param activationCode    The Digipass activation code.
     * @param erc               The Digipass ERC.
     * @param xerc              The Digipass XERC.
     * @param xfad              The Digipass XFAD.
     * @param encryptionKey     The digipass encryption key.
     * @param serverPublicKey   The server public key.
     * @return The activation response.
     */
    public static ActivationResponse activateOfflineWithKey(String serialNumber, String activationCode,
                                                            String erc, String xerc, String xfad,
                                                            byte[] encryptionKey, byte[] serverPublicKey) {
        // Key mode: the key-mode flag is true and the flag set by the DP+ variants is false. The
        // data-field slot is null, so this entry point takes no data field. The fingerprint is
        // also null, so key and fingerprint are never combined here.
        return ActivationManager.activateOffline(serialNumber, activationCode, erc, xerc, xfad, null,
                encryptionKey, true, false, null, serverPublicKey);
    }
    
    /**
     * Creates properties and cryptographic vectors to protect digipass data.
     *
     * @param serialNumber    The Digipass serial number.
     * @param activationCode  The Digipass activation code.
     * @param erc             The Digipass ERC.
     * @param xerc            The Digipass XERC.
     * @param encryptionKey   The digipass encryption key.
     * @param serverPublicKey The server public key.
     * @return The activation response.
     */
    public static ActivationResponse activateOnlineWithKey(String serialNumber, String activationCode,
                                                            String erc, String xerc,
                                                            byte[] encryptionKey, byte[] serverPublicKey) {
        // This variant has no XFAD parameter, so null fills the XFAD slot. The key goes in with
        // its flag true and the DP+ flag false. The fingerprint is null, as in
        // activateOfflineWithKey.
        return ActivationManager.activateOnline(serialNumber, activationCode, erc, xerc, null,
                encryptionKey, true, false, null, serverPublicKey);
    }
    
    // -----------------------------------------------------------------------------------------------------------------
    // Response generation (Enhanced Security)
    // -----------------------------------------------------------------------------------------------------------------
    
    /**
     * Generates a response for a given timestamp without challenge.
     *
     * @param staticVector  The static vector corresponding to the Digipass.
     * @param dynamicVector The dynamic vector corresponding to the Digipass.
     * @param encryptionKey The digipass encryption key.
     * @param timestamp     The counter value or time value for the generation.
     * @param interval      The interval value for the generation.
     * @param password      The password of the Digipass.
     * @return The generation response.
     */
    public static GenerationResponse generateResponseOnlyWithKey(byte[] staticVector, byte[] dynamicVector,
                                                                 byte[] encryptionKey,
                                                                 long timestamp, int interval, String password) {
        // In key mode the encryption key takes the place of the serial number. The serial number
        // is passed as null and the key with its flag true; every other optional input is off.
        return ResponseGenerator.generate(staticVector, dynamicVector, timestamp, interval, null,
                encryptionKey, true, null, false, null, false, password,
                null, false, (byte) 0, false);
    }
    
    /**
     * Generates a response for a given timestamp using some challenge data.
     *
     * @param staticVector  The static vector corresponding to the Digipass.
     * @param dynamicVector The dynamic vector corresponding to the Digipass.
     * @param challenge     The challenge code
     * @param encryptionKey The digipass encryption key.
     * @param timestamp     The counter value or time value for the generation.
     * @param interval      The interval value for the generation.
     * @param password      The password of the Digipass.
     * @return The generation response.
     */
    public static GenerationResponse generateResponseFromChallengeWithKey(byte[] staticVector, byte[] dynamicVector,
                                                                          String challenge, byte[] encryptionKey,
                                                                          long timestamp, int interval, String password) {
        // Key mode as in generateResponseOnlyWithKey, with the challenge pair also on.
        return ResponseGenerator.generate(staticVector, dynamicVector, timestamp, interval, null,
                encryptionKey, true, challenge, true, null, false, password,
                null, false, (byte) 0, false);
    }
    
    /**
     * Generates a signature using some data fields.
     *
     * @param staticVector  The static vector corresponding to the Digipass.
     * @param dynamicVector The dynamic vector corresponding to the Digipass.
     * @param dataFields    The data fields code.
     * @param encryptionKey The digipass encryption key.
     * @param timestamp     The counter value or time value for the generation.
     * @param interval      The interval value for the generation.
     * @param password      The password of the Digipass.
     * @return The generation response.
     */
    public static GenerationResponse generateSignatureWithKey(byte[] staticVector, byte[] dynamicVector,
                                                              String[] dataFields, byte[] encryptionKey,
                                                              long timestamp, int interval, String password) {
        // Key mode as in generateResponseOnlyWithKey, with the data-fields pair also on.
        return ResponseGenerator.generate(staticVector, dynamicVector, timestamp, interval, null,
                encryptionKey, true, null, false, dataFields, true, password,
                null, false, (byte) 0, false);
    }
    
    /**
     * Changes the encryption key of the digipass.
     *
     * @param staticVector       The static vector corresponding to the Digipass.
     * @param dynamicVector      The dynamic vector corresponding to the Digipass.
     * @param currentEncryptionKey The current encryption key to replace (16 bytes long).
     * @param newEncryptionKey     The new encryption key to use (16 bytes long).
     * @return The key change response.
     */
    public static GenericResponse changeEncryptionKey(byte[] staticVector, byte[] dynamicVector,
                                                      byte[] currentEncryptionKey, byte[] newEncryptionKey) {
        // The current key comes first and the new key second. Both are byte[], so a swap still
        // compiles. The parameter docs expect each to be LENGTH_ENCRYPTION_KEY (16) bytes.
        return PasswordManager.changeEncryptionKey(staticVector, dynamicVector,
                currentEncryptionKey, newEncryptionKey);
    }
    
    /**
     * Generates a response for a given timestamp without challenge with Enhanced Security.
     *
     * @param staticVector         The static vector corresponding to the digipass.
     * @param dynamicVector        The dynamic vector corresponding to the digipass.
     * @param serialNumberOrSuffix The Digipass serial number or serial number suffix.
     * @param timestamp            The counter value or time value for the generation.
     * @param interval             The interval value for the generation.
     * @param sharedSecret         The Digipass shared secret.
     * @param password             The password of the Digipass.
     * @return The generation response.
     */
    public static GenerationResponse generateResponseOnlyES(byte[] staticVector, byte[] dynamicVector,
                                                            String serialNumberOrSuffix, long timestamp, int interval,
                                                            String sharedSecret, String password) {
        // This differs from generateResponseOnly only in that the shared-secret pair is on.
        // DigipassSDKConstants caps the shared secret at LENGTH_SHARED_SECRET_MAX (512), and
        // SHARED_SECRET_TOO_LONG is the return code named for going past it.
        return ResponseGenerator.generate(staticVector, dynamicVector, timestamp, interval, serialNumberOrSuffix,
                null, false, null, false, null, false, password,
                sharedSecret, true, (byte) 0, false);
    }
    
    /**
     * Generates a response for a given timestamp using some challenge data with Enhanced Security.
     *
     * @param staticVector         The static vector corresponding to the digipass.
     * @param dynamicVector        The dynamic vector corresponding to the digipass.
     * @param challenge            The challenge code.
     * @param serialNumberOrSuffix The Digipass serial number or serial number suffix.
     * @param timestamp            The counter value or time value for the generation.
     * @param interval             The interval value for the generation.
     * @param sharedSecret         The Digipass shared secret.
     * @param password             The password of the Digipass.
     * @return The generation response.
     */
    public static GenerationResponse generateResponseFromChallengeES(byte[] staticVector, byte[] dynamicVector,
                                                                     String challenge, String serialNumberOrSuffix,
                                                                     long timestamp, int interval, String sharedSecret,
                                                                     String password) {
        // Shared-secret pair and challenge pair are both on; the serial number is used and no key.
        return ResponseGenerator.generate(staticVector, dynamicVector, timestamp, interval, serialNumberOrSuffix,
                null, false, challenge, true, null, false, password,
                sharedSecret, true, (byte) 0, false);
    }
    
    /**
     * Generates a signature using some data fields with Enhanced Security.
     *
     * @param staticVector         The static vector corresponding to the Digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param dataFields           The data fields code.
     * @param serialNumberOrSuffix The Digipass serial number or serial number suffix.
     * @param timestamp            The counter value or time value for the generation.
     * @param interval             The interval value for the generation.
     * @param sharedSecret         The Digipass shared secret.
     * @param password             The password of the Digipass.
     * @return The generation response.
     */
    public static GenerationResponse generateSignatureES(byte[] staticVector, byte[] dynamicVector,
                                                         String[] dataFields, String serialNumberOrSuffix,
                                                         long timestamp, int interval, String sharedSecret,
                                                         String password) {
        // Shared-secret pair and data-fields pair are both on; the serial number is used and no
        // key.
        return ResponseGenerator.generate(staticVector, dynamicVector, timestamp, interval, serialNumberOrSuffix,
                null, false, null, false, dataFields, true, password,
                sharedSecret, true, (byte) 0, false);
    }
    
    // -----------------------------------------------------------------------------------------------------------------
    // Response generation with key (Enhanced Security)
    // -----------------------------------------------------------------------------------------------------------------
    
    /**
     * Generates a response for a given timestamp without challenge.
     *
     * @param staticVector  The static vector corresponding to the Digipass.
     * @param dynamicVector The dynamic vector corresponding to the Digipass.
     * @param encryptionKey The digipass encryption key.
     * @param timestamp     The counter value or time value for the generation.
     * @param interval      The interval value for the generation.
     * @param sharedSecret  The Digipass shared secret.
     * @param password      The password of the Digipass.
     * @return The generation response.
     */
    public static GenerationResponse generateResponseOnlyESWithKey(byte[] staticVector, byte[] dynamicVector,
                                                                   byte[] encryptionKey,
                                                                   long timestamp, int interval, String sharedSecret,
                                                                   String password) {
        // Key mode and shared secret together: the serial number is null, and the key and
        // shared-secret pairs are on.
        return ResponseGenerator.generate(staticVector, dynamicVector, timestamp,
                interval, null, encryptionKey, true, null, false,
                null, false, password, sharedSecret, true, (byte) 0, false);
    }
    
    /**
     * Generates a response for a given timestamp using some challenge data.
     *
     * @param staticVector  The static vector corresponding to the Digipass.
     * @param dynamicVector The dynamic vector corresponding to the Digipass.
     * @param challenge     The challenge code.
     * @param encryptionKey The digipass encryption key.
     * @param timestamp     The counter value or time value for the generation.
     * @param interval      The interval value for the generation.
     * @param sharedSecret  The Digipass shared secret.
     * @param password      The password of the Digipass.
     * @return The generation response.
     */
    public static GenerationResponse generateResponseFromChallengeESWithKey(byte[] staticVector, byte[] dynamicVector,
                                                                            String challenge, byte[] encryptionKey,
                                                                            long timestamp, int interval,
                                                                            String sharedSecret, String password) {
        // The same as generateResponseOnlyESWithKey plus the challenge pair.
        return ResponseGenerator.generate(staticVector, dynamicVector, timestamp,
                interval, null, encryptionKey, true, challenge, true,
                null, false, password, sharedSecret, true, (byte) 0, false);
    }
    
    /**
     * Generates a signature using some data fields.
     *
     * @param staticVector  The static vector corresponding to the Digipass.
     * @param dynamicVector The dynamic vector corresponding to the Digipass.
     * @param dataFields    The data fields code.
     * @param encryptionKey The digipass encryption key.
     * @param timestamp     The counter value or time value for the generation.
     * @param interval      The interval value for the generation.
     * @param sharedSecret  The Digipass shared secret.
     * @param password      The password of the Digipass.
     * @return The generation response.
     */
    public static GenerationResponse generateSignatureESWithKey(byte[] staticVector, byte[] dynamicVector,
                                                                String[] dataFields, byte[] encryptionKey,
                                                                long timestamp, int interval,
                                                                String sharedSecret, String password) {
        // The same as generateResponseOnlyESWithKey plus the data-fields pair.
        return ResponseGenerator.generate(staticVector, dynamicVector, timestamp,
                interval, null, encryptionKey, true, null, false,
                dataFields, true, password, sharedSecret, true, (byte) 0, false);
    }
    
    
    // -----------------------------------------------------------------------------------------------------------------
    // Advanced Digipass provisioning (DP+)
    // -----------------------------------------------------------------------------------------------------------------
    
    /**
     * Creates properties and cryptographic vectors to protect digipass data.
     *
     * @param serialNumber      The Digipass serial number.
     * @param activationCode    The Digipass activation code.
     * @param erc               The Digipass ERC.
     * @param xerc              The Digipass XERC.
     * @param xfad              The Digipass XFAD.
     * @param dataField         The Digipass data field. (16 characters max)
     * @param clientFingerprint Media dependent fingerprint to determine the targeted platform.
     * @param serverPublicKey   The server public key.
     * @return The activation response.
     */
    public static ActivationResponse activateOfflineDPPlusWithFingerprint(String serialNumber, String activationCode,
                                                                           String erc, String xerc, String xfad, String dataField,
                                                                           String clientFingerprint, byte[] serverPublicKey) {
        // The only difference from activateOfflineWithFingerprint is that the DP+ flag is true.
        // There is no key, and the data field and fingerprint are used.
        return ActivationManager.activateOffline(serialNumber, activationCode, erc, xerc, xfad, dataField,
                null, false, true, clientFingerprint, serverPublicKey);
    }
    
    /**
     * Creates properties and cryptographic vectors to protect digipass data.
     *
     * @param serialNumber      The Digipass serial number.
     * @param activationCode    The Digipass activation code.
     * @param erc               The Digipass ERC.
     * @param xerc              The Digipass XERC.
     * @param xfad              The Digipass XFAD.
     * @param encryptionKey     The digipass encryption key.
     * @param serverPublicKey   The server public key.
     * @return The activation response.
     */
    public static ActivationResponse activateOfflineDPPlusWithKey(String serialNumber, String activationCode,
                                                                   String erc, String xerc, String xfad,
                                                                   byte[] encryptionKey, byte[] serverPublicKey) {
        // Key mode with the DP+ flag. As in activateOfflineWithKey, the data field and fingerprint
        // are forced to null.
        return ActivationManager.activateOffline(serialNumber, activationCode, erc, xerc, xfad,
                null, encryptionKey, true, true, null, serverPublicKey);
    }
    
    /**
     * Creates cryptographic vectors to protect digipass data.
     *
     * @param serialNumber      The Digipass serial number.
     * @param activationCode    The Digipass activation code.
     * @param erc               The Digipass ERC.
     * @param xerc              The Digipass XERC.
     * @param xfad              The Digipass XFAD.
     * @param clientFingerprint Media dependent fingerprint to determine the targeted platform.
     * @param serverPublicKey   The server public key.
     * @return The activation online response.
     */
    public static ActivationResponse activateOnlineDPPlusWithFingerprint(String serialNumber, String activationCode,
                                                                           String erc, String xerc, String xfad,
                                                                           String clientFingerprint, byte[] serverPublicKey) {
        // DP+ flag true with no key (null, false). This matches activateOnlineWithFingerprint
        // apart from that flag.
        return ActivationManager.activateOnline(serialNumber, activationCode,
                erc, xerc, xfad, null,
                false, true, clientFingerprint, serverPublicKey);
    }
    
    /**
     * Creates cryptographic vectors to protect digipass data.
     *
     * @param serialNumber    The Digipass serial number.
     * @param activationCode  The Digipass activation code.
     * @param erc             The Digipass ERC.
     * @param xerc            The Digipass XERC.
     * @param xfad            The Digipass XFAD.
     * @param serverPublicKey The server public key.
     * @return The activation online response.
     */
    public static ActivationResponse activateOnlineDPPlus(String serialNumber, String activationCode,
                                                          String erc, String xerc, String xfad,
                                                          byte[] serverPublicKey) {
        // Passes a null fingerprint; see activateOnlineDPPlusWithFingerprint.
        return activateOnlineDPPlusWithFingerprint(serialNumber, activationCode, erc, xerc, xfad,
                null, serverPublicKey);
    }
    
    /**
     * Creates cryptographic vectors to protect digipass data.
     *
     * @param serialNumber    The Digipass serial number.
     * @param activationCode  The Digipass activation code.
     * @param erc             The Digipass ERC.
     * @param xerc            The Digipass XERC.
     * @param encryptionKey   The digipass encryption key.
     * @param serverPublicKey The server public key.
     * @return The activation online response.
     */
    public static ActivationResponse activateOnlineDPPlusWithKey(String serialNumber, String activationCode,
                                                                  String erc, String xerc,
                                                                  byte[] encryptionKey, byte[] serverPublicKey) {
        // As in activateOnlineWithKey, the XFAD slot is null. Here both the key flag and the DP+
        // flag are true, and the fingerprint is null.
        return ActivationManager.activateOnline(serialNumber, activationCode, erc, xerc, null,
                encryptionKey, true, true, null, serverPublicKey);
    }
    
    // -----------------------------------------------------------------------------------------------------------------
    // Secure Channel Message operations
    // -----------------------------------------------------------------------------------------------------------------
    
    /**
     * Parses and extract information from an encoded Secure Channel Message.
     *
     * @param encodedMessage The Secure Channel Message to read.
     * @return The parsed Secure Channel Message.
     */
    public static SecureChannelParseResponse parseSecureChannelMessage(String encodedMessage) {
        // Needs no vectors and no key. It works on the encoded string alone, so it can run before
        // any instance exists.
        return ActivationManager.parseMessage(encodedMessage);
    }
    
    /**
     * Activates a device license with a license activation message.
     *
     * @param secureChannelMessage The Secure Channel Message.
     * @param deviceId             The digipass deviceId.
     * @param licenseActivationCode  The code for activating the digipass.
     * @param jailBreakStatus      Platform/device jail break status.
     * @param timeShiftFromReference The time shift from the reference time.
     * @return The multiple device license activation response.
     */
    public static MultiDeviceLicenseActivationResponse multiDeviceActivateLicense(SecureChannelMessage secureChannelMessage,
                                                                                   String deviceId,
                                                                                   String licenseActivationCode,
                                                                                   byte jailBreakStatus,
                                                                                   long timeShiftFromReference) {
        // License activation takes no static or dynamic vectors. jailBreakStatus is expected to be
        // one of JAILBREAK_STATUS_* (0 to 2), and JAILBREAK_STATUS_INVALID is the return code
        // named for any other value.
        return SecureChannelOperations.activateMultiDeviceLicense(secureChannelMessage, deviceId,
                licenseActivationCode, jailBreakStatus, timeShiftFromReference);
    }
    
    /**
     * Activates an instance with the given fingerprint.
     *
     * @param staticVector         The static vector corresponding to the digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param secureChannelMessage The Secure Channel Message.
     * @param serialNumberOrSuffix The Digipass serial number or serial number suffix.
     * @param clientFingerprint    The fingerprint of the client.
     * @return The activation response.
     */
    public static ActivationResponse multiDeviceActivateInstance(byte[] staticVector, byte[] dynamicVector,
                                                                 SecureChannelMessage secureChannelMessage,
                                                                 String serialNumberOrSuffix,
                                                                 String clientFingerprint) {
        // SecureChannelOperations.activate takes: serial number or suffix, key, key flag,
        // fingerprint. This is serial mode, so the key is null and its flag false.
        return SecureChannelOperations.activate(staticVector, dynamicVector, secureChannelMessage,
                serialNumberOrSuffix, null, false, clientFingerprint);
    }
    
    /**
     * Activates an instance with the encryption key.
     *
     * @param staticVector         The static vector corresponding to the digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param secureChannelMessage The Secure Channel Message.
     * @param encryptionKey        The digipass encryption key.
     * @param clientFingerprint    The fingerprint of the client.
     * @return The activation response.
     */
    public static ActivationResponse multiDeviceActivateInstanceWithKey(byte[] staticVector, byte[] dynamicVector,
                                                                        SecureChannelMessage secureChannelMessage,
                                                                        byte[] encryptionKey, String clientFingerprint) {
        // Key mode, so the serial number is null. Unlike activateOfflineWithKey, the fingerprint
        // is still passed alongside the key.
        return SecureChannelOperations.activate(staticVector, dynamicVector, secureChannelMessage, null, encryptionKey,
                true, clientFingerprint);
    }
    
    /**
     * Decrypts a Secure Channel Message.
     *
     * @param staticVector          The static vector corresponding to the Digipass.
     * @param dynamicVector         The dynamic vector corresponding to the Digipass.
     * @param encryptedSecureChannelMessage The encrypted Secure Channel Message.
     * @param serialNumberOrSuffix  The Digipass serial number or serial number suffix.
     * @return The decryption response.
     */
    public static SecureChannelDecryptionResponse decryptSecureChannelMessageBody(byte[] staticVector, byte[] dynamicVector,
                                                                                  SecureChannelMessage encryptedSecureChannelMessage,
                                                                                  String serialNumberOrSuffix) {
        // Decryption runs in serial-number mode only; none of these entry points offers a key
        // variant of it.
        return SecureChannelOperations.decryptMessage(staticVector, dynamicVector, encryptedSecureChannelMessage,
                serialNumberOrSuffix);
    }
    
    /**
     * Generates a signature from a Secure Channel Message.
     *
     * @param staticVector         The static vector corresponding to the Digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param secureChannelMessage The Secure Channel Message.
     * @param serialNumberOrSuffix The Digipass serial number or serial number suffix.
     * @param timestamp            The counter value or time value for the generation.
     * @param interval             The interval value for the generation.
     * @param dataFields           The data fields code.
     * @return The signature response.
     */
    public static GenerationResponse generateSignatureFromSecureChannelMessage(byte[] staticVector,
                                                                               byte[] dynamicVector,
                                                                               SecureChannelMessage secureChannelMessage,
                                                                               String serialNumberOrSuffix,
                                                                               long timestamp,
                                                                               int interval,
                                                                               String dataFields) {
        // SecureChannelOperations.generate takes: message, serial number, key, key flag,
        // timestamp, interval, data fields and the score pair. The data fields here are a single
        // String, not the String[] that ResponseGenerator.generate takes. The score is off (0 with
        // false).
        return SecureChannelOperations.generate(staticVector, dynamicVector, secureChannelMessage,
                serialNumberOrSuffix, null, false, timestamp, interval, dataFields,
                (byte) 0, false);
    }
    
    /**
     * Generates a signature from a Secure Channel Message.
     *
     * @param staticVector         The static vector corresponding to the Digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param secureChannelMessage The Secure Channel Message.
     * @param encryptionKey        The digipass encryption key.
     * @param timestamp            The counter value or time value for the generation.
     * @param interval             The interval value for the generation.
     * @param dataFields           The data fields code.
     * @return The signature response.
     */
    public static GenerationResponse generateSignatureFromSecureChannelMessageWithKey(byte[] staticVector,
                                                                                      byte[] dynamicVector,
                                                                                      SecureChannelMessage secureChannelMessage,
                                                                                      byte[] encryptionKey,
                                                                                      long timestamp,
                                                                                      int interval,
                                                                                      String dataFields) {
        // Key mode, so the serial-number slot is null and the key flag true. The score stays off.
        return SecureChannelOperations.generate(staticVector, dynamicVector, secureChannelMessage,
                null, encryptionKey, true, timestamp, interval,
                dataFields, (byte) 0, false);
    }
    
    /**
     * Creates an information Secure Channel Message.
     *
     * @param staticVector         The static vector corresponding to the Digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param serialNumberOrSuffix The Digipass serial number or serial number suffix.
     * @param jailBreakStatus      The jail break status of the platform.
     * @param dataFields           The data fields code.
     * @return Generated secure channel information message.
     */
    public static SecureChannelGenerateResponse generateSecureChannelInformationMessage(byte[] staticVector,
                                                                                        byte[] dynamicVector,
                                                                                        String serialNumberOrSuffix,
                                                                                        byte jailBreakStatus,
                                                                                        String dataFields) {
        // Takes no timestamp, interval or key. Only the serial number or suffix, the jailbreak
        // byte (one of JAILBREAK_STATUS_*) and the data fields go into the message.
        return SecureChannelOperations.createSecureChannelMessage(staticVector, dynamicVector,
                serialNumberOrSuffix, jailBreakStatus, dataFields);
    }
    
    // -----------------------------------------------------------------------------------------------------------------
    // OTP generation with client score generation (common to all protection modes)
    // -----------------------------------------------------------------------------------------------------------------
    
    /**
     * Generates a response for a given timestamp without challenge with client score.
     *
     * @param staticVector         The static vector corresponding to the Digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param serialNumberOrSuffix The Digipass serial number or serial number suffix.
     * @param timestamp            The counter value or time value for the generation.
     * @param interval             The interval value for the generation.
     * @param password             The password of the Digipass.
     * @param score                The computed client score.
     * @return The generation response.
     */
    public static GenerationResponse generateResponseOnlyWithScore(byte[] staticVector, byte[] dynamicVector,
                                                                   String serialNumberOrSuffix, long timestamp,
                                                                   int interval, String password,
                                                                   byte score) {
        // The score flag is true, so the byte is used as given. DigipassSDKConstants bounds it to
        // SCORE_MIN..SCORE_MAX (0 to 7), and SCORE_INVALID is the code named for values outside
        // that range. Here a score of 0 is a real score, not the placeholder that score-less
        // variants pass with a false flag.
        return ResponseGenerator.generate(staticVector, dynamicVector, timestamp, interval, serialNumberOrSuffix,
                null, false, null, false, null, false, password,
                null, false, score, true);
    }
    
    /**
     * Generates a response for a given timestamp using some challenge data with client score.
     *
     * @param staticVector         The static vector corresponding to the Digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param challenge            The challenge code.
     * @param serialNumberOrSuffix The Digipass serial number or serial number suffix.
     * @param timestamp            The counter value or time value for the generation.
     * @param interval             The interval value for the generation.
     * @param password             The password of the Digipass.
     * @param score                The computed client score.
     * @return The generation response.
     */
    public static GenerationResponse generateResponseFromChallengeWithScore(byte[] staticVector, byte[] dynamicVector,
                                                                            String challenge, String serialNumberOrSuffix,
                                                                            long timestamp, int interval,
                                                                            String password, byte score) {
        // Challenge pair and score pair are on; there is no key and no shared secret.
        return ResponseGenerator.generate(staticVector, dynamicVector, timestamp, interval, serialNumberOrSuffix,
                null, false, challenge, true, null, false, password,
                null, false, score, true);
    }
    
    /**
     * Generates a signature using some data fields with client score.
     *
     * @param staticVector         The static vector corresponding to the Digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param dataFields           The data fields code.
     * @param serialNumberOrSuffix The Digipass serial number or serial number suffix.
     * @param timestamp            The counter value or time value for the generation.
     * @param interval             The interval value for the generation.
     * @param password             The password of the Digipass.
     * @param score                The computed client score.
     * @return The generation response.
     */
    public static GenerationResponse generateSignatureWithScore(byte[] staticVector, byte[] dynamicVector,
                                                                String[] dataFields, String serialNumberOrSuffix,
                                                                long timestamp, int interval, String password,
                                                                byte score) {
        // Data-fields pair and score pair are on; there is no key and no shared secret.
        return ResponseGenerator.generate(staticVector, dynamicVector, timestamp, interval, serialNumberOrSuffix,
                null, false, null, false, dataFields, true, password,
                null, false, score, true);
    }
    
    /**
     * Generates a signature from a Secure Channel Message with client score.
     *
     * @param staticVector         The static vector corresponding to the Digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param secureChannelMessage The Secure Channel message.
     * @param serialNumberOrSuffix The Digipass serial number or serial number suffix.
     * @param timestamp            The counter value or time value for the generation.
     * @param interval             The interval value for the generation.
     * @param dataFields           The data fields code.
     * @param score                The computed client score.
     * @return The signature response.
     */
    public static GenerationResponse generateSignatureFromSecureChannelMessageWithScore(byte[] staticVector, byte[] dynamicVector,
                                                                                        SecureChannelMessage secureChannelMessage,
                                                                                        String serialNumberOrSuffix,
                                                                                        long timestamp, int interval,
                                                                                        String dataFields,
                                                                                        byte score) {
        // The same call as generateSignatureFromSecureChannelMessage, except that the score flag
        // is true and the caller's score is passed.
        return SecureChannelOperations.generate(staticVector, dynamicVector, secureChannelMessage, serialNumberOrSuffix,
                null, false, timestamp, interval, dataFields,
                score, true);
    }
    
    // --------------------------------------------------------------------------------------------------------------
    // Cryptography
    // --------------------------------------------------------------------------------------------------------------
    
    /**
     * Encrypts the input data with the given key.
     *
     * @param cipherMechanism the cipher mechanism, one of the CIPHER_MECHANISM_* constants.
     * @param cipherMode the cipher mode, one of the CIPHER_MODE_* constants.
     * @param key the key used to encrypt the input data.
     * @param initialVector the initial vector.
     * @param clearContent The content to be encrypted.
     * @return the encryption response containing the return code, and if it succeeded, the encrypted content
     */
    public static CryptoResponse encrypt(byte cipherMechanism, byte cipherMode, byte[] key, byte[] initialVector, byte[] clearContent) {
        
        // UtilitiesSDK reports its own return codes. The switch below turns them into
        // DigipassSDKReturnCodes values, so callers never see a raw utilities code.
        UtilitiesSDKCryptoResponse utilitiesSDKCryptoResponse = UtilitiesSDK.encrypt(cipherMechanism,
                cipherMode, key, initialVector, clearContent);
        
        // map the utilities return code to the SDK return code
        int returnCode;
        
        // -4201 to -4206 map in order onto -4051 to -4056; for example, -4203 becomes KEY_NULL
        // (-4053). 0 stays 0. This table must stay identical to the one in decrypt so both methods
        // report the same failures the same way.
        switch (utilitiesSDKCryptoResponse.getReturnCode()) {
            case -4201:
                returnCode = -4051;
                break;
            case -4202:
                returnCode = -4052;
                break;
            case -4203:
                returnCode = -4053;
                break;
            case -4204:
                returnCode = -4054;
                break;
            case -4205:
                returnCode = -4055;
                break;
            case -4206:
                returnCode = -4056;
                break;
            // -4207 maps to -4059 (INITIAL_VECTOR_INCORRECT_LENGTH) rather than to the next number
            // in sequence. -4057 and -4058 never come out of this switch.
            case -4207:
                returnCode = -4059;
                break;
            case 0:
                returnCode = 0;
                break;
            // Every utilities code not listed, whatever its value, becomes UNKNOWN_ERROR (-4999),
            // so the original value is lost.
            default:
                returnCode = -4999;
                break;
        }
        
        // The output data goes into the response whatever the return code. Callers must check that
        // the code is 0 before using the content.
        return new CryptoResponse(returnCode, utilitiesSDKCryptoResponse.getOutputData());
    }
    
    /**
     * Decrypts the input data with the given key.
     *
     * @param cipherMechanism the cipher mechanism, one of the CIPHER_MECHANISM_* constants.
     * @param cipherMode the cipher mode, one of the CIPHER_MODE_* constants.
     * @param key the key used to decrypt the input data.
     * @param initialVector the initial vector.
     * @param encryptedContent The encrypted content.
     * @return the decryption response containing the return code, and if it succeeded, the decrypted content
     */
    public static CryptoResponse decrypt(byte cipherMechanism, byte cipherMode, byte[] key, byte[] initialVector, byte[] encryptedContent) {
        
        // Same translation approach as encrypt. Only the UtilitiesSDK operation differs.
        UtilitiesSDKCryptoResponse utilitiesSDKCryptoResponse = UtilitiesSDK.decrypt(cipherMechanism,
                cipherMode, key, initialVector, encryptedContent);
        
        // map the utilities return code to the SDK return code
        int returnCode;
        
        // This must stay the same table as in encrypt: -4201 to -4206 become -4051 to -4056, -4207
        // becomes -4059, 0 stays 0, and anything else becomes -4999.
        switch (utilitiesSDKCryptoResponse.getReturnCode()) {
            case -4201:
                returnCode = -4051;
                break;
            case -4202:
                returnCode = -4052;
                break;
            case -4203:
                returnCode = -4053;
                break;
            case -4204:
                returnCode = -4054;
                break;
            case -4205:
                returnCode = -4055;
                break;
            case -4206:
                returnCode = -4056;
                break;
            case -4207:
                returnCode = -4059;
                break;
            case 0:
                returnCode = 0;
                break;
            default:
                returnCode = -4999;
                break;
        }
        
        // As in encrypt, the output data is handed on even on failure, so check the return code
        // first.
        return new CryptoResponse(returnCode, utilitiesSDKCryptoResponse.getOutputData());
    }
    
    /**
     * Generate the hash value of the input data.
     *
     * @param hashAlgorithm the hash algorithm, HASH_MD5, HASH_SHA_1 or HASH_SHA_256
     * @param data          the input data to be hashed
     * @return the hash response containing the return code, and if it succeeded, the hash
     */
    public static CryptoResponse hash(byte hashAlgorithm, byte[] data) {
        
        // hash has no key, mode or initial vector, so fewer utilities codes are translated than
        // for the ciphers.
        UtilitiesSDKCryptoResponse utilitiesSDKCryptoResponse = UtilitiesSDK.hash(hashAlgorithm, data);
        
        // map the utilities return code to the SDK return code
        int returnCode;
        
        // Only -4201 and -4205 are translated here, to CRYPTO_MECANISM_INVALID (-4051) and
        // INPUT_DATA_NULL (-4055). Any other non-zero code, including -4202 to -4204 that encrypt
        // would map, becomes UNKNOWN_ERROR (-4999).
        switch (utilitiesSDKCryptoResponse.getReturnCode()) {
            case -4201:
                returnCode = -4051;
                break;
            case -4205:
                returnCode = -4055;
                break;
            case 0:
                returnCode = 0;
                break;
            default:
                returnCode = -4999;
                break;
        }
        
        // The output data is passed on even when the return code is non-zero.
        return new CryptoResponse(returnCode, utilitiesSDKCryptoResponse.getOutputData());
    }
    
    /**
     * Enable crypto multi-application
     *
     * @param staticVector         The static vector corresponding to the Digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param applicationIndex     The crypto application index to enable.
     * @return the manage application response
     */
    public static ManageApplicationResponse enableApplication(byte[] staticVector, byte[] dynamicVector, int applicationIndex) {
        // Enable and disable are the same call, differing only in the final boolean. The index is
        // 1-based: CRYPTO_APPLICATION_INDEX_APP_* runs from 1 to 8, and 0 is none of them.
        // CRYPTO_APPLICATION_INDEX_INVALID is the code named for other values.
        return ActivationManager.setApplicationEnabled(staticVector, dynamicVector, applicationIndex, true);
    }
    
    /**
     * Disable crypto multi-application
     *
     * @param staticVector         The static vector corresponding to the Digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param applicationIndex     The crypto application index to disable.
     * @return the manage application response
     */
    public static ManageApplicationResponse disableApplication(byte[] staticVector, byte[] dynamicVector, int applicationIndex) {
        // Mirror of enableApplication with the flag false. Any change to the index rules applies
        // to both.
        return ActivationManager.setApplicationEnabled(staticVector, dynamicVector, applicationIndex, false);
    }
    
    // --------------------------------------------------------------------------------------------------------------
    // Generate derivation code
    // --------------------------------------------------------------------------------------------------------------
    
    /**
     * Generates a derivation code for a given timestamp.
     *
     * @param staticVector         The static vector corresponding to the Digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @param serialNumberOrSuffix The Digipass serial number or serial number suffix.
     * @param timestamp            The counter value or time value for the generation.
     * @param interval             The interval value for the generation.
     * @param sharedSecret         The Digipass shared secret.
     * @param password             The password of the Digipass.
     * @return The generate derivation code response.
     */
    public static GenerateDerivationCodeResponse generateDerivationCode(byte[] staticVector,
                                                                        byte[] dynamicVector,
                                                                        String serialNumberOrSuffix,
                                                                        long timestamp,
                                                                        int interval,
                                                                        String sharedSecret,
                                                                        String password) {
        // generateDerivationCode takes password before sharedSecret, the reverse of this method's
        // parameter order. Both are Strings, so a swap still compiles. There are no challenge,
        // data-field or score inputs.
        return ResponseGenerator.generateDerivationCode(staticVector, dynamicVector, timestamp, interval,
                serialNumberOrSuffix, null, false, password, sharedSecret);
    }
    
    /**
     * Generates a derivation code for a given timestamp.
     *
     * @param staticVector  The static vector corresponding to the Digipass.
     * @param dynamicVector The dynamic vector corresponding to the Digipass.
     * @param encryptionKey The digipass encryption key.
     * @param timestamp     The counter value or time value for the generation.
     * @param interval      The interval value for the generation.
     * @param sharedSecret  The Digipass shared secret.
     * @param password      The password of the Digipass.
     * @return The generate derivation code response.
     */
    public static GenerateDerivationCodeResponse generateDerivationCodeWithKey(byte[] staticVector,
                                                                               byte[] dynamicVector,
                                                                               byte[] encryptionKey, long timestamp,
                                                                               int interval, String sharedSecret,
                                                                               String password) {
        // Key mode: the serial-number slot is null and the key flag true. Password and shared
        // secret keep the same reversed order as in generateDerivationCode.
        return ResponseGenerator.generateDerivationCode(staticVector, dynamicVector, timestamp, interval,
                null, encryptionKey, true,  password, sharedSecret);
    }
    
    // -----------------------------------------------------------------------------------------------------------------
    // Miscellaneous
    // -----------------------------------------------------------------------------------------------------------------
    
    /**
     * Retrieve the properties of a given Digipass, using its vectors.
     *
     * @param staticVector         The static vector corresponding to the Digipass.
     * @param dynamicVector        The dynamic vector corresponding to the Digipass.
     * @return The Digipass properties response.
     */
    public static DigipassPropertiesResponse getDigipassProperties(byte[] staticVector,
                                                                   byte[] dynamicVector) {
        // Properties are read from the vectors, so the XFAD slot is null.
        // getDigipassPropertiesFromXFAD does the reverse and passes null vectors. Exactly one
        // source is supplied in each case.
        return ActivationManager.getDigipassProperties(staticVector, dynamicVector, null);
    }
    
    /**
     * Retrieve the properties of a given Digipass, using its XFAD.
     *
     * @param xfad The Digipass XFAD.
     * @return The Digipass properties response.
     */
    public static DigipassPropertiesResponse getDigipassPropertiesFromXFAD(String xfad) {
        // Needs no vectors, so properties can be read with only the XFAD in hand, before
        // activation has produced any vectors.
        return ActivationManager.getDigipassProperties(null, null, xfad);
    }
    
    /**
     * Retrieve the message corresponding to a given return code.
     *
     * @param returnCode The SDK return code.
     * @return SDK message associated with the provided return code.
     */
    public static String getMessageForReturnCode(int returnCode) {
        // Takes any int. The meaningful inputs are the values in DigipassSDKReturnCodes, including
        // the -4999 that the crypto methods return for unlisted utilities codes.
        return ActivationManager.getMessageForReturnCode(returnCode);
    }
    
    /**
     * Compute the client/server time shift from the server time.
     *
     * @param serverTime The server time.
     * @return The time shift between the client and the given server time.
     */
    public static long computeClientServerTimeShiftFromServerTime(long serverTime) {
        // The result is a long, and it is the type multiDeviceActivateLicense takes as
        // timeShiftFromReference.
        return ActivationManager.computeClientServerTimeShift(serverTime);
    }
}
