/*
 * Runs the secure-channel flow of a multi-device session: activating a license from a type-0
 * message, activating services from a type-1 message, decrypting other incoming messages,
 * generating an OTP bound to a message hash, and building outgoing messages. Each public method
 * checks its inputs, obtains an ActivationManager session and changes its dynamic data. A thrown
 * SDKException becomes a response carrying its error code, and any other exception becomes -4999.
 * Incoming messages other than license activation go through validateSession, and activate and
 * decryptMessage also go through openSession, which checks the tag and decrypts the body in place
 * before it is parsed. License activation leaves the session in state 4, and activate requires
 * state 4 before it moves the session to state 1.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import bc.org.bouncycastle.util.Arrays;

import com.cyvevex.digipass.sdk.DigipassSDKConstants;
import com.cyvevex.digipass.sdk.models.ChannelConstants;
import com.cyvevex.digipass.sdk.models.DigipassStorage;
import com.cyvevex.digipass.sdk.models.SDKException;
import com.cyvevex.digipass.sdk.models.SecureChannelMessage;
import com.cyvevex.digipass.sdk.responses.ActivationResponse;
import com.cyvevex.digipass.sdk.responses.GenerateDerivationCodeResponse;
import com.cyvevex.digipass.sdk.responses.GenerationResponse;
import com.cyvevex.digipass.sdk.responses.MultiDeviceLicenseActivationResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelDecryptionResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelGenerateResponse;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;

/**
 * Holds only static methods; the four key parts are the only shared state.
 */
public final class SecureChannelOperations implements DigipassSDKConstants {

    // Parts of the fallback key for the session key input (placeholder values).
    private static final byte[] keyPart1 = { 0x00, 0x00, 0x00, 0x00 };
    /**
     * Each part fills its own four-byte slice of the 16-byte fallback key built in
     * activateMultiDeviceLicense, so each must hold at least four bytes.
     */
    private static final byte[] keyPart2 = { 0x00, 0x00, 0x00, 0x00 };
    private static final byte[] keyPart3 = { 0x00, 0x00, 0x00, 0x00 };
    private static final byte[] keyPart4 = { 0x00, 0x00, 0x00, 0x00 };

    /**
     * Parses the license message, recovers the session key under a key built from keyBase and the
     * serial number, checks it against the message's check value, and stores it only in protected
     * form. It then has ResponseGenerator produce a derivation code and returns the session
     * serialized in state 4 together with that code. A message of any type other than 0 fails with
     * -4070.
     */
    public static MultiDeviceLicenseActivationResponse activateMultiDeviceLicense(
            SecureChannelMessage message, String deviceKey, String currentDate, byte compatibilityLevel,
            long dynamicVector) {

        MultiDeviceLicenseActivationResponse result = null;
        try {

            // Verify parameters.
            if (message == null) {
                throw new SDKException(-4067);
            }

            if (message.messageType != 0) {
                throw new SDKException(-4070);
            }

            // Only levels 0, 1 and 2 pass; level 2 changes the profile code only when
            // resolveProfileCode loads its first class.
            if (compatibilityLevel < 0 || compatibilityLevel > 2) {
                throw new SDKException(-4072);
            }

            // Parse license activation message.
            LicenseActivationData x = new LicenseActivationData();
            // Body layout as read here: byte 0 gives the trailing-data type, the encrypted session
            // key starts at offset 17, the check value at 36 and the trailing data at 39. A body
            // shorter than these ranges throws an index exception that ends as -4999.
            byte[] rawData = UtilitiesSDK.hexaToBytes(message.body);
            byte wrappedKeyType = rawData[0]; // Type of the trailing data.
            System.arraycopy(rawData, 17, x.encryptedSessionKey, 0, x.encryptedSessionKey.length);
            System.arraycopy(rawData, 36, x.checkValue, 0, x.checkValue.length);
            // Type 1 makes the trailing bytes the device key and type 2 makes them additional
            // data; for example, a 55-byte type-1 body yields a 16-byte device key (55 − 39). Any
            // other type leaves both null, so the deviceKey argument must then be supplied.
            if (wrappedKeyType == 1) {
                x.deviceKey = new byte[rawData.length - 39];
                System.arraycopy(rawData, 39, x.deviceKey, 0, x.deviceKey.length);
            } else if (wrappedKeyType == 2) {
                x.additionalData = new byte[rawData.length - 39];
                System.arraycopy(rawData, 39, x.additionalData, 0, x.additionalData.length);
            }

            // Verify device key: taken from the message or from the parameter, and both must match if given.
            byte[] initialDeviceKey = x.deviceKey;
            // With neither key present the result is -4001. With both present they are compared as
            // hex strings with String.equals, so the argument must match bytesToHexa's output
            // exactly, including case, or the result is -4073.
            if (deviceKey == null && initialDeviceKey == null) {
                throw new SDKException(-4001);
            }
            if (deviceKey != null && initialDeviceKey != null
                    && !deviceKey.equals(UtilitiesSDK.bytesToHexa(initialDeviceKey))) {
                throw new SDKException(-4073);
            }
            if (initialDeviceKey == null) {
                initialDeviceKey = UtilitiesSDK.hexaToBytes(deviceKey);
            }
            // Runs before the session is created; additionalData is still null here unless the
            // trailing type was 2.
            ProviderRegistry.processStaticVector(initialDeviceKey, x.additionalData);

            // Create session based on the device key and provided serial number.
            ActivationManager session = ActivationManager.create(initialDeviceKey, null, message.serialNumber);

            // Check if the session is registered to multi-device mode.
            if (!(session.staticData.multiDeviceEnabled)) {
                throw new SDKException(-4075);
            }

            // Derive the session key.
            session.dynamicData.multiDeviceLicense = true;
            // keyBase is enciphered either through the AES tables or with the fallback key; the
            // result is then combined with the serial number's bytes to form the key that unwraps
            // the session key.
            byte[] baseData = session.staticData.keyBase;
            byte[] sessionKeyInput = null;
            if (session.staticData.useAesTables) {
                new HashUtil();

                sessionKeyInput = UtilitiesSDK.encryptAESBlock(HashUtil.aesTable1(), HashUtil.aesTable2(),
                        HashUtil.aesTable3(), HashUtil.aesTable4(), HashUtil.aesTable5(), HashUtil.aesTable6(),
                        HashUtil.aesTable7(), HashUtil.aesTable8(), HashUtil.aesTable9(), HashUtil.aesTable10(),
                        HashUtil.aesTable11(), HashUtil.aesTable12(), baseData)
                        .getOutputData();
            } else {
                // Assemble the fallback key from its parts.
                byte[] OBFUSCATION_KEY = new byte[16];
                // Copies the parts into offsets 0, 4, 8 and 12; the assembled key is wiped right
                // after its single use.
                System.arraycopy(keyPart1, 0, OBFUSCATION_KEY, 0, 4);
                System.arraycopy(keyPart2, 0, OBFUSCATION_KEY, 4, 4);
                System.arraycopy(keyPart3, 0, OBFUSCATION_KEY, 8, 4);
                System.arraycopy(keyPart4, 0, OBFUSCATION_KEY, 12, 4);
                sessionKeyInput = ProviderRegistry.cipher(true, OBFUSCATION_KEY, baseData,
                        (byte) 0x01);
                UtilitiesSDK.resetBytesArray(OBFUSCATION_KEY);
            }
            // Combine the key input with the serial number.
            byte[] combinedKey = ProviderRegistry.combine(sessionKeyInput,
                    session.staticData.serialNumber.getBytes());
            // The intermediate input is wiped as soon as it has been folded into combinedKey.
            UtilitiesSDK.resetBytesArray(sessionKeyInput);
            // Uses cipher in the false direction under combinedKey; the combined key is wiped
            // right after.
            session.dynamicData.sessionKey = ProviderRegistry.cipher(false, combinedKey, x.encryptedSessionKey,
                    (byte) 0x01);
            UtilitiesSDK.resetBytesArray(combinedKey);

            // Verify the session key against the check value of the message.
            byte[] nullKey = new byte[16];
            // Encrypts the fresh 16-byte nullKey buffer under the recovered session key and keeps
            // only the first three output bytes. A mismatch with the message's check value gives
            // -4074, which catches a wrong device key, a wrong serial number or a damaged body.
            byte[] computedCv = UtilitiesSDK.encrypt((byte) 3, (byte) 1, session.dynamicData.sessionKey, null,
                    nullKey).getOutputData();
            byte[] extractedCv = new byte[3];
            System.arraycopy(computedCv, 0, extractedCv, 0, extractedCv.length);
            if (!Arrays.areEqual(extractedCv, x.checkValue)) {
                throw new SDKException(-4074);
            }

            // Protect the session key.
            byte[] key = ProviderRegistry.deriveProtectionKey(session, currentDate);
            // The protection key comes from the session and currentDate, and activate derives it
            // the same way to recover the key. The plain session key is wiped once it is
            // protected.
            session.dynamicData.protectedSessionKey = ProviderRegistry.cipher(true, key,
                    session.dynamicData.sessionKey, (byte) 0x02);
            UtilitiesSDK.resetBytesArray(session.dynamicData.sessionKey);

            // Set session's services activation parameters and generate a derivation code.
            session.dynamicData.profileCode = resolveProfileCode(compatibilityLevel);
            // State 1 is set only for derivation-code generation; the session rebuilt afterwards
            // is moved to state 4.
            session.dynamicData.state = 1;
            // The serialized session is passed in as the dynamic vector; the vector returned holds
            // the updated session and is deserialized below. The protection key is wiped whether
            // or not generation succeeded.
            GenerateDerivationCodeResponse gdcr = ResponseGenerator.generateDerivationCode(initialDeviceKey,
                    DigipassStorage.serialize(session), dynamicVector, 100, null, key, true,
                    message.nonce, currentDate);
            UtilitiesSDK.resetBytesArray(key);

            if (gdcr.getReturnCode() != 0) {
                throw new SDKException(gdcr.getReturnCode());
            }

            // Set derivation code and equivalent response.
            String derivationCode = gdcr.getDerivationCode();

            // Set session's license activation parameters.
            session = DigipassStorage.deserialize(initialDeviceKey, gdcr.getDynamicVector());
            // State 4 marks the license as activated and is the only state activate accepts.
            session.dynamicData.state = 4;
            result = new MultiDeviceLicenseActivationResponse(0, session.dynamicData.state, initialDeviceKey,
                    DigipassStorage.serialize(session), derivationCode);
            // Sensitive session fields are cleared only after the response has captured the
            // serialized copy.
            session.clear();

        } catch (SDKException e) {
            result = new MultiDeviceLicenseActivationResponse(e.getErrorCode());
        } catch (Exception e) {
            result = new MultiDeviceLicenseActivationResponse(-4999, e);
        }

        return result;
    }

    /**
     * Completes services activation on a session in state 4. It checks the message's check value,
     * recovers the session key, verifies the password, unwraps the master key and, optionally, the
     * secure-channel key, and then returns the session serialized in state 1.
     */
    public static ActivationResponse activate(
            byte[] appID, byte[] appKey, SecureChannelMessage message, String password,
            byte[] initialValue, boolean failedATCReset, String currentDate) {

        ActivationResponse result = null;
        ActivationManager session = null;
        byte[] key = null;
        byte[] helperKey = null;
        byte[] decryptedOTP = null;
        try {

            // Open a session and verify its state.
            if (message != null && message.messageType != 1) {
                throw new SDKException(-4070);
            }
            // A null message skips the type check and is rejected inside validateSession with
            // -4067; openSession has already authenticated and decrypted the body in place by the
            // time it returns.
            session = openSession(appID, appKey, message, currentDate, false);
            // Only a session left in state 4 by license activation is accepted; anything else
            // gives -4031.
            if (session.dynamicData.state != 4) {
                throw new SDKException(-4031);
            }

            // Parse services activation message.
            ServicesActivationData x = new ServicesActivationData();
            // Layout of the decrypted body: byte 0 is the type, the check value starts at 1, the
            // services type is at 5, and the master key starts at 6. Only type 0 carries the
            // secure-channel parameter at 22 and its key from 23; other types leave the secure
            // channel disabled.
            byte[] rawData = UtilitiesSDK.hexaToBytes(message.body);
            byte rawDataType = rawData[0]; // Type of message body.
            System.arraycopy(rawData, 1, x.checkValue, 0, x.checkValue.length);
            x.servicesType = rawData[5];
            System.arraycopy(rawData, 6, x.encryptedMasterKey, 0, x.encryptedMasterKey.length);
            if (rawDataType == 0) {
                x.secureChannelIncluded = true; // Secure channel data follows.
                x.secureChannelParameter = rawData[22];
                System.arraycopy(rawData, 23, x.encryptedSecureChannelKey, 0, x.encryptedSecureChannelKey.length);
            }

            // Verify the check value of the message.
            key = ActivationManager.computeCheckValue(session, session.bindingData, currentDate, false);
            // The computed check value is kept in key so that it is wiped in the cleanup below; a
            // mismatch gives -4077.
            if (!(Arrays.areEqual(key, x.checkValue))) {
                throw new SDKException(-4077);
            }
            // helperKey recovers the session key and later protects the secure-channel key.
            helperKey = ProviderRegistry.deriveProtectionKey(session, currentDate);
            session.dynamicData.sessionKey = ProviderRegistry.cipher(false, helperKey,
                    session.dynamicData.protectedSessionKey, (byte) 0x02);

            // Set services activation parameters.
            PasswordManager.Result ar = ActivationManager.checkPassword(session, password, initialValue,
                    failedATCReset, currentDate);
            // A failed password check returns the checker's own code; on success its secret
            // becomes the key that protects the master key.
            if (ar.getReturnCode() != 0) {
                throw new SDKException(ar.getReturnCode());
            }
            decryptedOTP = ar.secret;
            // The master key is unwrapped with the session key, then re-protected under the
            // password-derived secret.
            session.dynamicData.masterKey = ProviderRegistry.cipher(false, session.dynamicData.sessionKey,
                    x.encryptedMasterKey, (byte) 0x01);
            session.dynamicData.protectedMasterKey = ProviderRegistry.cipher(true, decryptedOTP,
                    session.dynamicData.masterKey, (byte) 0x02);
            session.dynamicData.secureChannelEnabled = x.secureChannelIncluded;
            // The secure-channel key is protected with helperKey rather than the password secret.
            if (session.dynamicData.secureChannelEnabled) {
                session.dynamicData.secureChannelKey = ProviderRegistry.cipher(false, session.dynamicData.sessionKey,
                        x.encryptedSecureChannelKey, (byte) 0x01);
                session.dynamicData.protectedSecureChannelKey = ProviderRegistry.cipher(true, helperKey,
                        session.dynamicData.secureChannelKey, (byte) 0x02);
            }
            // State 1 marks services as active. Settings start from the static initial settings,
            // and passwordProtected is true only for a non-empty password.
            session.dynamicData.state = 1;
            session.dynamicData.servicesType = x.servicesType;
            session.dynamicData.secureChannelParameter = x.secureChannelParameter;

            session.dynamicData.settings = session.staticData.initialSettings;
            session.dynamicData.passwordProtected = !UtilitiesSDK.isNullOrEmpty(password);

            // Generate session's services activation result.
            byte[] resultData = DigipassStorage.serialize(session);
            result = new ActivationResponse(0, session.dynamicData.state, resultData, 0);
            // The static vector returned is the appID passed in.
            result.setStaticVector(appID);

        } catch (SDKException e) {
            result = new ActivationResponse(e.getErrorCode());
        } catch (Exception e) {
            result = new ActivationResponse(-4999, e);
        }

        // Reset sensitive data.
        UtilitiesSDK.resetBytesArray(key);
        // This cleanup runs on both success and failure; each of these buffers may still be null
        // if an earlier step threw.
        UtilitiesSDK.resetBytesArray(helperKey);
        UtilitiesSDK.resetBytesArray(decryptedOTP);
        if (session != null) {
            session.clear();
        }

        return result;
    }

    /**
     * Accepts any message type except 0 and 1. openSession checks the tag and decrypts the body
     * with the incoming secure-channel keys, so the response returns the plaintext body of an
     * activated session.
     */
    public static SecureChannelDecryptionResponse decryptMessage(
            byte[] appID, byte[] appKey, SecureChannelMessage message, String currentDate) {

        SecureChannelDecryptionResponse result = null;
        try {
            // Verify and open the session.
            if (message != null && (message.messageType == 0 || message.messageType == 1)) {
                throw new SDKException(-4070);
            }
            // Fails with -4079 when services activation did not enable the secure channel, and
            // with -4031 when the session is not activated.
            ActivationManager session = openSession(appID, appKey, message, currentDate, true);
            if (!session.isActivated()) {
                throw new SDKException(-4031);
            }

            // Set decryption response.
            result = new SecureChannelDecryptionResponse(0, message.body);

            session.clear();
        } catch (SDKException e) {
            result = new SecureChannelDecryptionResponse(e.getErrorCode());
        } catch (Exception e) {
            result = new SecureChannelDecryptionResponse(-4999, e);
        }

        return result;
    }

    /**
     * Binds an OTP to a message: the session is validated against the message, and the hash of its
     * raw data is split into four extra words passed to ResponseGenerator.generateResponse.
     */
    public static GenerationResponse generate(
            byte[] appID, byte[] appKey, SecureChannelMessage message, String password,
            byte[] timeCounterData, boolean timeSync, long timeStepSize, int ocraResponseLength, String currentDate,
            byte hashFunction, boolean allowNegativeOcraResponse) {

        GenerationResponse result = null;
        try {

            // Verify the session against the message.
            validateSession(appID, appKey, message, currentDate);

            // Only types 1 and 3 are accepted, and only when the protection type is not 0.
            if (message.messageType != 3 && message.messageType != 1) {
                throw new SDKException(-4070);
            }
            // Unprotected messages are rejected.
            if (message.protectionType == 0) {
                throw new SDKException(-4085);
            }

            // Hash the raw data part of the received message.
            UtilitiesSDKCryptoResponse digestResult = UtilitiesSDK.hash((byte) 3,
                    UtilitiesSDK.hexaToBytes(message.rawData));
            // A hashing failure is raised as a plain Exception, so the caller sees -4999 rather
            // than the hash code.
            if (digestResult.getReturnCode() != 0) {
                throw new Exception("" + digestResult.getReturnCode());
            }
            // Offsets i << 3 are 0, 8, 16 and 24, so the hash must be at least 32 bytes; each
            // 8-byte slice becomes one 16-character hex word.
            byte[] hash = digestResult.getOutputData();
            String[] extraWords = new String[4];
            byte[] temp = new byte[8];
            for (int i = 0; i < 4; i++) {
                System.arraycopy(hash, i << 3, temp, 0, 8);
                extraWords[i] = UtilitiesSDK.bytesToHexa(temp);
            }

            // Generate an OTP based on the current session.
            result = ResponseGenerator.generateResponse(appID, appKey, timeStepSize, ocraResponseLength, password,
                    timeCounterData, timeSync, null, false, extraWords, true, currentDate, null, false, hashFunction,
                    allowNegativeOcraResponse);

        } catch (SDKException e) {
            result = new GenerationResponse(e.getErrorCode());
        } catch (Exception e) {
            result = new GenerationResponse(-4999, e);
        }

        return result;
    }

    /**
     * Builds an outgoing message of type 0x24 for a session with the secure channel enabled.
     * Protection type 0 leaves the body plain, and type 1 encrypts it and adds an authentication
     * tag.
     */
    public static SecureChannelGenerateResponse createSecureChannelMessage(
            byte[] appID, byte[] appKey, String messageBody, byte messageProtectionType, String currentDate) {

        SecureChannelGenerateResponse result = null;
        try {

            // Verify parameters.
            if (UtilitiesSDK.isNullOrEmpty(currentDate)) {
                throw new SDKException(-4064);
            }
            // Checks run in this order: date (-4064), protection type (-4085), empty body (-4082),
            // non-hex body (-4084), then length (-4083).
            if (messageProtectionType != 0
                    && messageProtectionType != 1) {
                throw new SDKException(-4085);
            }
            if (UtilitiesSDK.isNullOrEmpty(messageBody)) {
                throw new SDKException(-4082);
            }
            if (!UtilitiesSDK.isHexaDecimal(messageBody)) {
                throw new SDKException(-4084);
            }
            // The body must be whole bytes of at most 512; for example, "ABC" is valid hex but odd
            // in length and gives -4083.
            if (messageBody.length() % 2 != 0 || messageBody.length() > 1024) {
                throw new SDKException(-4083);
            }

            // Open session.
            ActivationManager session = DigipassStorage.deserialize(appID, appKey);
            // The secure channel is enabled only by a services activation whose body type was 0.
            if (!session.dynamicData.secureChannelEnabled) {
                throw new SDKException(-4079);
            }

            // Build the SCP message.
            String fakeNonce = UtilitiesSDK.bytesToHexa(UtilitiesSDK.generateRandomByteArray(8).getOutputData());
            // The nonce is 8 random bytes written as 16 hex characters.
            SecureChannelMessage scpMessage = new SecureChannelMessage();
            scpMessage.protocolVersion = 0;
            // Type 0x24 and the session's serial number identify the message; type 0x24 is not
            // among the types 0 and 1 that decryptMessage rejects.
            scpMessage.messageType = 0x24;
            scpMessage.serialNumber = session.staticData.serialNumber;
            scpMessage.nonce = fakeNonce;
            scpMessage.body = messageBody;
            scpMessage.encrypted = false;
            scpMessage.authenticationTag = null;

            // Create secure channel message if a protection is required.
            if (messageProtectionType == 0) {
                // With no protection, the raw data is built once over the plain body and carries
                // no tag.
                scpMessage.protectionType = 0x00;
                scpMessage.rawData = ProviderRegistry.buildRawData(scpMessage);
            } else {
                // Order matters: encrypt the body, rebuild the raw data so it covers the
                // ciphertext, compute the tag over that raw data, then rebuild once more so the
                // final raw data includes the tag.
                scpMessage.protectionType = 0x01;

                // Initial tag value, replaced once the real tag is computed.
                scpMessage.authenticationTag = UtilitiesSDK.decodeString("5DE67825344D7C1CC21395E04CA12736");

                // Prepare encryption.
                byte[] credentials = ProviderRegistry.deriveSecureChannelKey(session, currentDate);
                // Create symmetric key.
                byte[] key = ProviderRegistry.combine(credentials, ChannelConstants.Labels.OUTGOING_ENCRYPTION);

                // Encrypt message.
                scpMessage.body = ProviderRegistry.cryptBody(true, scpMessage, key);
                // The outgoing encryption key is wiped immediately, while credentials are kept to
                // derive the authentication key.
                scpMessage.encrypted = true;
                UtilitiesSDK.resetBytesArray(key);
                // Re-build the rawData including the encrypted body for authentication tag generation.
                scpMessage.rawData = ProviderRegistry.buildRawData(scpMessage);

                // Prepare authentication.
                key = ProviderRegistry.combine(credentials, ChannelConstants.Labels.OUTGOING_AUTHENTICATION);
                // credentials are wiped only after both derived keys exist.
                UtilitiesSDK.resetBytesArray(credentials);
                // Create authentication tag over the rawData.
                scpMessage.authenticationTag = ProviderRegistry.computeAuthenticationTag(scpMessage, key);
                UtilitiesSDK.resetBytesArray(key);
                // This last rebuild puts the computed tag into the raw data that is sent.
                scpMessage.rawData = ProviderRegistry.buildRawData(scpMessage);
            }

            SecureChannelGenerateResponse response = new SecureChannelGenerateResponse(0,
                    scpMessage);
            result = response;

        } catch (SDKException e) {
            result = new SecureChannelGenerateResponse(e.getErrorCode());
        } catch (Exception e) {
            result = new SecureChannelGenerateResponse(-4999, e);
        }

        return result;
    }

    /**
     * Returns 7, or 9 at compatibility level 2, when the first class loads; 15 when only the
     * second class loads; and 1 when neither loads or any other Throwable occurs.
     */
    private static byte resolveProfileCode(byte compatibilityLevel) {

        byte profileCode = 1;
        try {
            // The profile code depends on which of two classes can be loaded.
            try {
                // Only whether loading succeeds matters; the loaded class is not used.
                Class.forName(UtilitiesSDK.decodeString("0CB82C676B1428029353D5FE3DF2636FD5C57F3E"));
                if (compatibilityLevel == 0x02) {
                    profileCode = 9;
                } else {
                    profileCode = 7;
                }
            } catch (ClassNotFoundException e) {
                // Reached only when the first class is missing; a failure here falls through to
                // the outer catch and keeps 1.
                Class.forName(UtilitiesSDK.decodeString(
                        "07B73E747C5321459151CAB518F8636FCCC2252A89E989C0CDBA715C71EB230C"));
                profileCode = 15;
            }
        } catch (Throwable t) {
            // Neither class could be loaded: keep the default profile code.
        }

        return profileCode;
    }

    /**
     * Validates the session, derives a base key, authenticates the message with one derived key
     * and decrypts its body with another. The body of the caller's message object is overwritten
     * and marked unencrypted, and both activate and decryptMessage parse that plaintext.
     */
    private static ActivationManager openSession(
            byte[] appID, byte[] appKey, SecureChannelMessage message, String currentDate,
            boolean messageData) throws Exception {

        ActivationManager session = validateSession(appID, appKey, message, currentDate);

        if (messageData && !session.dynamicData.secureChannelEnabled) {
            throw new SDKException(-4079);
        }

        byte[] key;
        byte[] IV;
        byte[] AD;
        // true selects the secure-channel key and the incoming labels, and false selects the
        // activation key and labels. IV holds the authentication label and AD holds the encryption
        // label.
        if (messageData) {
            key = ProviderRegistry.deriveSecureChannelKey(session, currentDate);
            IV = ChannelConstants.Labels.INCOMING_AUTHENTICATION;
            AD = ChannelConstants.Labels.INCOMING_ENCRYPTION;
        } else {
            key = ProviderRegistry.deriveActivationKey(session, currentDate);
            IV = ChannelConstants.Labels.ACTIVATION_AUTHENTICATION;
            AD = ChannelConstants.Labels.ACTIVATION_ENCRYPTION;
        }

        // Verify the tag to authenticate the SCP message.
        byte[] authenticationKey = ProviderRegistry.combine(key, IV);
        // The tag is verified before the body is touched, so a body is decrypted only after its
        // tag has been checked against this key.
        ProviderRegistry.verifyAuthenticationTag(message, authenticationKey);
        UtilitiesSDK.resetBytesArray(authenticationKey);

        // Decrypt message if required.
        byte[] encryptionKey = ProviderRegistry.combine(key, AD);
        UtilitiesSDK.resetBytesArray(key);
        // The base key is already wiped here because both derived keys exist.
        message.body = ProviderRegistry.cryptBody(false, message, encryptionKey);
        message.encrypted = false;

        UtilitiesSDK.resetBytesArray(encryptionKey);
        return session;
    }

    /**
     * Checks run in this order: null message (-4067), empty date (-4064), deserialize, not
     * multi-device (-4075), then serial mismatch (-4076).
     */
    private static ActivationManager validateSession(
            byte[] appID, byte[] appKey, SecureChannelMessage message,
            String currentDate) throws SDKException {

        if (message == null) {
            throw new SDKException(-4067);
        }
        if (UtilitiesSDK.isNullOrEmpty(currentDate)) {
            throw new SDKException(-4064);
        }

        // Open session.
        ActivationManager session = DigipassStorage.deserialize(appID, appKey);

        // Check if the session is in multi device mode, and then check that the session
        // serial number matches the one given in the secure channel message.
        if (!(session.staticData.multiDeviceEnabled)) {
            throw new SDKException(-4075);
        }
        // A null serial number in the message fails equals and therefore gives -4076.
        if (!session.staticData.serialNumber.equals(message.serialNumber)) {
            throw new SDKException(-4076);
        }

        return session;
    }

}
