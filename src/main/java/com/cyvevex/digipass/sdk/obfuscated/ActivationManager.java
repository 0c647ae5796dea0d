/*
 * Holds one session's state and runs the operations on it: activation, switching applications,
 * reading properties, parsing Secure Channel messages and naming return codes. A session comes
 * either from a static vector alone through fromStaticVector, or from a static and a dynamic
 * vector through DigipassStorage.deserialize. Operations that change state serialize the session
 * again and return the new dynamic vector. activate, setApplicationEnabled and
 * getDigipassProperties turn an SDKException into a response with its code, and any other
 * exception into -4999 with the cause.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import com.cyvevex.digipass.sdk.DigipassSDKReturnCodes;
import com.cyvevex.digipass.sdk.models.DigipassStorage;
import com.cyvevex.digipass.sdk.models.SDKException;
import com.cyvevex.digipass.sdk.models.SecureChannelMessage;
import com.cyvevex.digipass.sdk.responses.ActivationResponse;
import com.cyvevex.digipass.sdk.responses.DigipassPropertiesResponse;
import com.cyvevex.digipass.sdk.responses.ManageApplicationResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelParseResponse;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.responses.UtilitiesSDKSecureChannelParseResponse;
import com.cyvevex.digipass.sdk.utils.utilities.sc.UtilitiesSDKSecureChannelMessage;
import com.cyvevex.digipass.sdk.utils.utilities.sc.UtilitiesSDKSecureChannelMessageParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * A Digipass session: what the static vector gives (staticData), the state kept in the dynamic
 * vector (dynamicData) and the binding data of the instance; plus the activation entry points.
 * Status values are DigipassSDKConstants.STATUS_*; 4 marks a license activated and waiting for
 * its instance activation.
 */
public final class ActivationManager {

    /** What the static vector and the serial number give the session. */
    public static final class StaticData {
        /**
         * Set in fromStaticVector from ProviderRegistry.keyBase; DigipassStorage derives its
         * cipher and tag keys from it, and activate derives the master key from it.
         */
        public byte[] keyBase;
        public boolean multiDeviceEnabled;
        /**
         * fromStaticVector always sets this to false, and DigipassStorage does not store it.
         */
        public boolean useAesTables;
        public String serialNumber;
        public byte initialSettings;
    }

    /** The state kept, protected, in the dynamic vector; the plain keys are never stored. */
    public static final class DynamicData {
        public int state;
        public boolean multiDeviceLicense;
        /**
         * The plain keys exist only in memory: DigipassStorage writes just the protected fields
         * and masterKeyCheck, and clear wipes these.
         */
        public byte[] sessionKey;
        public byte[] protectedSessionKey;
        public byte[] masterKey;
        public byte[] protectedMasterKey;
        /**
         * Recomputed from masterKey on each serialize while the plain key is present.
         */
        public byte[] masterKeyCheck;
        public boolean secureChannelEnabled;
        public byte[] secureChannelKey;
        public byte[] protectedSecureChannelKey;
        public byte servicesType;
        public byte secureChannelParameter;
        public byte settings;
        public boolean passwordProtected;
        public byte profileCode;
        /**
         * Bit n-1 enables application n (1..8); the default 0xFF starts with all eight enabled.
         */
        public int applications = 0xFF;
        public int passwordAttempts = PasswordManager.MAX_ATTEMPTS;
        public long timeShift;
        public long lastTimeStep;
    }

    public final StaticData staticData = new StaticData();
    public final DynamicData dynamicData = new DynamicData();
    /**
     * ASCII bytes of the serial number, set wherever the serial number is set.
     */
    public byte[] bindingData;

    private ActivationManager() {
    }

    /** A session on a static vector, with nothing from a dynamic vector yet. */
    public static ActivationManager fromStaticVector(byte[] staticVector) throws SDKException {
        // processStaticVector runs first and anything it throws passes out unchanged; only a
        // failure in keyBase is mapped to -4003 here.
        ProviderRegistry.processStaticVector(staticVector, null);
        ActivationManager session = new ActivationManager();
        try {
            session.staticData.keyBase = ProviderRegistry.keyBase(staticVector);
        } catch (Exception e) {
            throw new SDKException(-4003);
        }
        session.staticData.useAesTables = false;
        return session;
    }

    /**
     * Opens the session of a dynamic vector, or with none starts a multi-device session for the
     * serial number.
     */
    public static ActivationManager create(byte[] staticVector, byte[] dynamicVector, String serialNumber)
            throws SDKException {
        // With a dynamic vector the serialNumber argument is ignored, because the serial number
        // comes from the vector.
        if (dynamicVector != null) {
            return DigipassStorage.deserialize(staticVector, dynamicVector);
        }
        // Without a dynamic vector the serial number must be exactly 10 characters, and the
        // session starts as multi-device in state 0 with no keys.
        checkSerialNumber(serialNumber);
        ActivationManager session = fromStaticVector(staticVector);
        session.staticData.serialNumber = serialNumber;
        session.staticData.multiDeviceEnabled = true;
        session.bindingData = serialNumber.getBytes(StandardCharsets.US_ASCII);
        session.dynamicData.state = 0;
        return session;
    }

    /**
     * DigipassStorage.serialize calls this before each write while the plain master key is
     * present.
     */
    public static byte[] masterKeyCheck(byte[] masterKey) {
        return PasswordManager.masterKeyCheck(masterKey);
    }

    /**
     * Only state 1 counts; a DP+ activation left in state 4 reads as not activated.
     */
    public boolean isActivated() {
        return dynamicData.state == 1;
    }

    /** Wipes the plain keys. */
    public void clear() {
        // Only the plain keys are wiped and nulled; the protected forms stay, so the session can
        // still be serialized after clear.
        UtilitiesSDK.resetBytesArray(dynamicData.sessionKey);
        UtilitiesSDK.resetBytesArray(dynamicData.masterKey);
        UtilitiesSDK.resetBytesArray(dynamicData.secureChannelKey);
        dynamicData.sessionKey = null;
        dynamicData.masterKey = null;
        dynamicData.secureChannelKey = null;
    }

    /**
     * The 4 bytes that show an instance activation message is meant for this license: the
     * first 4 bytes of HMAC-SHA256(session key, "TARGET" + binding data). The session key is
     * unwrapped with the fingerprint unless sessionKeyOpen says it is already in the session.
     */
    public static byte[] computeCheckValue(ActivationManager session, byte[] bindingData, String fingerprint,
                                           boolean sessionKeyOpen) throws Exception {
        // The open key is cloned so that wiping the local copy below leaves the session's key
        // intact; otherwise the key comes from ProviderRegistry.deriveActivationKey with the
        // fingerprint.
        byte[] sessionKey = sessionKeyOpen ? session.dynamicData.sessionKey.clone()
                : ProviderRegistry.deriveActivationKey(session, fingerprint);
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(sessionKey, "HmacSHA256"));
        mac.update("TARGET".getBytes(StandardCharsets.US_ASCII));
        // Null binding data is MACed as empty, so the input is just "TARGET"; with serial number
        // 1234567890 the input is "TARGET1234567890".
        byte[] h = mac.doFinal(bindingData == null ? new byte[0] : bindingData);
        // The key is wiped as soon as the MAC is done; only the 4-byte prefix leaves.
        UtilitiesSDK.resetBytesArray(sessionKey);
        byte[] check = new byte[4];
        System.arraycopy(h, 0, check, 0, 4);
        return check;
    }

    /** Checks a password being set at activation and gives the secret that will wrap the master key. */
    public static PasswordManager.Result checkPassword(ActivationManager session, String password, byte[] key,
                                                       boolean useKey, String fingerprint) throws Exception {
        // A key is always checked when useKey is set; a password is checked only when it is
        // non-empty, so a null or empty password reaches PasswordManager.secret unchecked.
        if (useKey) {
            PasswordManager.checkKey(key);
        } else if (!UtilitiesSDK.isNullOrEmpty(password)) {
            PasswordManager.checkNewPassword(password);
        }
        // The return code is always 0 here, because failures surface as exceptions.
        return new PasswordManager.Result(0, PasswordManager.secret(session, password, key, useKey, fingerprint));
    }

    // ---------------------------------------------------------------------------------------------
    // Activation with serial number and activation code
    // ---------------------------------------------------------------------------------------------

    public static ActivationResponse activateOffline(String serialNumber, String activationCode, String erc,
                                                     String xerc, String xfad, String dataField,
                                                     byte[] encryptionKey, boolean useKey, boolean dpPlus,
                                                     String clientFingerprint, byte[] serverPublicKey) {
        // Offline activation needs an XFAD (-4017 without one) and a data field of at most 16
        // characters; after these checks it is the same as activate.
        try {
            if (xfad == null) {
                throw new SDKException(-4017);
            }
            if (dataField != null && dataField.length() > 16) {
                throw new SDKException(-4039);
            }
            return activate(serialNumber, activationCode, erc, xerc, xfad, encryptionKey, useKey, dpPlus,
                    clientFingerprint, serverPublicKey);
        } catch (SDKException e) {
            return new ActivationResponse(e.getErrorCode());
        }
    }

    public static ActivationResponse activateOnline(String serialNumber, String activationCode, String erc,
                                                    String xerc, String xfad, byte[] encryptionKey, boolean useKey,
                                                    boolean dpPlus, String clientFingerprint,
                                                    byte[] serverPublicKey) {
        // Passes straight through; unlike activateOffline, it accepts a null xfad.
        return activate(serialNumber, activationCode, erc, xerc, xfad, encryptionKey, useKey, dpPlus,
                clientFingerprint, serverPublicKey);
    }

    /**
     * The static vector is the XFAD's bytes (or, online without one, the digest of serial number
     * and activation code); the master key is drawn from it with the serial number, activation
     * code and ERC. DP+ leaves the Digipass in the pre-activated state.
     */
    private static ActivationResponse activate(String serialNumber, String activationCode, String erc,
                                               String xerc, String xfad, byte[] encryptionKey, boolean useKey,
                                               boolean dpPlus, String clientFingerprint, byte[] serverPublicKey) {
        // Declared outside the try so finally can wipe the plain master key on every path once a
        // session exists.
        ActivationManager session = null;
        try {
            // The validation order fixes which code a caller sees when several inputs are wrong:
            // serial number, activation code (present, 6 to 40 characters, decimal), ERC, XERC,
            // XFAD, key, then server public key.
            checkSerialNumber(serialNumber);
            if (activationCode == null) {
                throw new SDKException(-4011);
            }
            if (activationCode.length() < 6 || activationCode.length() > 40) {
                throw new SDKException(-4012);
            }
            if (!UtilitiesSDK.isDecimal(activationCode)) {
                throw new SDKException(-4013);
            }
            // ERC and XERC are optional, and null or empty skips their checks; an ERC may have up
            // to 40 decimal digits and an XERC up to 80 hex characters.
            if (erc != null && erc.length() > 0) {
                if (erc.length() > 40) {
                    throw new SDKException(-4014);
                }
                if (!UtilitiesSDK.isDecimal(erc)) {
                    throw new SDKException(-4015);
                }
            }
            if (xerc != null && xerc.length() > 0) {
                if (xerc.length() > 80) {
                    throw new SDKException(-4020);
                }
                if (!UtilitiesSDK.isHexaDecimal(xerc)) {
                    throw new SDKException(-4021);
                }
            }
            byte[] staticVector;
            if (xfad != null) {
                // An XFAD must be whole hex bytes, at least 32 characters (16 bytes), which
                // matches the 16-byte minimum DigipassStorage.deserialize demands of a static
                // vector.
                if (!UtilitiesSDK.isHexaDecimal(xfad) || xfad.length() % 2 != 0) {
                    throw new SDKException(-4019);
                }
                if (xfad.length() < 32) {
                    throw new SDKException(-4018);
                }
                staticVector = UtilitiesSDK.hexaToBytes(xfad);
            } else {
                // SHA-256 gives 32 bytes, which is also above that minimum.
                staticVector = java.security.MessageDigest.getInstance("SHA-256")
                        .digest((serialNumber + activationCode).getBytes(StandardCharsets.US_ASCII));
            }
            if (useKey) {
                PasswordManager.checkKey(encryptionKey);
            }
            // A server public key, when given, may be at most 1024 bytes.
            if (serverPublicKey != null && serverPublicKey.length > 1024) {
                throw new SDKException(-4045);
            }

            session = fromStaticVector(staticVector);
            session.staticData.serialNumber = serialNumber;
            session.staticData.multiDeviceEnabled = false;
            session.bindingData = serialNumber.getBytes(StandardCharsets.US_ASCII);
            // The master key input is "MASTER:" + serial number + activation code + ERC (or
            // nothing); for serial 1234567890, code 123456 and no ERC it is
            // "MASTER:1234567890123456".
            session.dynamicData.masterKey = ProviderRegistry.combine(session.staticData.keyBase,
                    ("MASTER:" + serialNumber + activationCode + (erc == null ? "" : erc))
                            .getBytes(StandardCharsets.US_ASCII));
            // The wrapping secret is built with no password, from the key and the fingerprint
            // passed in, and is wiped right after it wraps the master key.
            byte[] secret = PasswordManager.secret(session, null, encryptionKey, useKey, clientFingerprint);
            PasswordManager.protectMasterKey(session, secret);
            UtilitiesSDK.resetBytesArray(secret);
            session.dynamicData.state = dpPlus ? 4 : 1;

            // Serialization runs before finally calls clear, while masterKey is still present, so
            // masterKeyCheck is written. The response carries the new dynamic vector and the
            // static vector that was used.
            ActivationResponse response = new ActivationResponse(0, session.dynamicData.state,
                    DigipassStorage.serialize(session), 0);
            response.setStaticVector(staticVector);
            return response;
        } catch (SDKException e) {
            return new ActivationResponse(e.getErrorCode());
        } catch (Exception e) {
            return new ActivationResponse(-4999, e);
        } finally {
            if (session != null) {
                session.clear();
            }
        }
    }

    /**
     * Only null and length are checked, so any 10 characters pass.
     */
    static void checkSerialNumber(String serialNumber) throws SDKException {
        if (serialNumber == null) {
            throw new SDKException(-4009);
        }
        if (serialNumber.length() != 10) {
            throw new SDKException(-4010);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Applications, properties, messages
    // ---------------------------------------------------------------------------------------------

    public static ManageApplicationResponse setApplicationEnabled(byte[] staticVector, byte[] dynamicVector,
                                                                  int applicationIndex, boolean enabled) {
        try {
            // The vectors are opened before the index is checked, so a bad vector is reported
            // ahead of a bad index.
            ActivationManager session = DigipassStorage.deserialize(staticVector, dynamicVector);
            if (applicationIndex < 1 || applicationIndex > 8) {
                throw new SDKException(-4032);
            }
            // Index 3 gives bit 0x04: enabling ORs it in, and disabling it from 0xFF leaves 0xFB.
            int bit = 1 << (applicationIndex - 1);
            session.dynamicData.applications = enabled ? session.dynamicData.applications | bit
                    : session.dynamicData.applications & ~bit;
            // The result is a new dynamic vector with a fresh IV; the old vector still holds the
            // previous setting.
            return new ManageApplicationResponse(0, DigipassStorage.serialize(session));
        } catch (SDKException e) {
            return new ManageApplicationResponse(e.getErrorCode());
        } catch (Exception e) {
            return new ManageApplicationResponse(-4999, e);
        }
    }

    /** From the vectors; from an XFAD alone only the facts an XFAD holds can be read, none here. */
    public static DigipassPropertiesResponse getDigipassProperties(byte[] staticVector, byte[] dynamicVector,
                                                                   String xfad) {
        try {
            // The XFAD is used only when both vectors are missing, and then only its format is
            // checked: the response has no serial number, state 0 and all flags false. When just
            // one vector is missing, deserialize reports which one.
            if (staticVector == null && dynamicVector == null) {
                if (xfad == null) {
                    throw new SDKException(-4017);
                }
                if (!UtilitiesSDK.isHexaDecimal(xfad) || xfad.length() % 2 != 0) {
                    throw new SDKException(-4019);
                }
                if (xfad.length() < 32) {
                    throw new SDKException(-4018);
                }
                return new DigipassPropertiesResponse(0, null, 0, false, false, false);
            }
            ActivationManager session = DigipassStorage.deserialize(staticVector, dynamicVector);
            return new DigipassPropertiesResponse(0, session.staticData.serialNumber, session.dynamicData.state,
                    session.dynamicData.passwordProtected, session.staticData.multiDeviceEnabled,
                    session.dynamicData.secureChannelEnabled);
        } catch (SDKException e) {
            return new DigipassPropertiesResponse(e.getErrorCode());
        } catch (Exception e) {
            return new DigipassPropertiesResponse(-4999, e);
        }
    }

    public static SecureChannelParseResponse parseMessage(String encodedMessage) {
        // Empty input and odd length are refused here before parsing, with the same codes that the
        // parser's -4213 and -4215 map to below.
        if (encodedMessage == null || encodedMessage.length() == 0) {
            return new SecureChannelParseResponse(-4067);
        }
        if (encodedMessage.length() % 2 != 0) {
            return new SecureChannelParseResponse(-4069);
        }
        UtilitiesSDKSecureChannelParseResponse parsed =
                UtilitiesSDKSecureChannelMessageParser.parseSecureChannelMessage(encodedMessage);
        // Parser codes are translated to this API's codes; any other non-zero code becomes -4068
        // with the parser's cause.
        switch (parsed.getReturnCode()) {
            case 0:
                break;
            case -4213:
                return new SecureChannelParseResponse(-4067);
            case -4214:
                return new SecureChannelParseResponse(-4068);
            case -4215:
                return new SecureChannelParseResponse(-4069);
            default:
                return new SecureChannelParseResponse(-4068, parsed.getCause());
        }
        UtilitiesSDKSecureChannelMessage m = parsed.getMessage();
        SecureChannelMessage message = new SecureChannelMessage();
        // Only rawData is upper-cased, with Locale.ROOT so the result does not depend on the
        // device locale; the other fields are copied as the parser gave them.
        message.rawData = m.rawData.toUpperCase(Locale.ROOT);
        message.protocolVersion = m.protocolVersion;
        message.messageType = m.messageType;
        message.protectionType = m.protectionType;
        message.encrypted = m.encrypted;
        message.serialNumber = m.serialNumber;
        message.nonce = m.nonce;
        message.body = m.body;
        message.authenticationTag = m.authenticationTag;
        return new SecureChannelParseResponse(0, message);
    }

    /** The name of the DigipassSDKReturnCodes constant for the code, in words. */
    public static String getMessageForReturnCode(int returnCode) {
        // getFields lists public fields only, so the search covers public static int constants. If
        // two constants share a value, whichever getFields lists first wins, and that order is not
        // fixed.
        for (Field field : DigipassSDKReturnCodes.class.getFields()) {
            try {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class
                        && field.getInt(null) == returnCode) {
                    // STATIC_VECTOR_NULL becomes "Static vector null".
                    String words = field.getName().replace('_', ' ').toLowerCase(Locale.ROOT);
                    return Character.toUpperCase(words.charAt(0)) + words.substring(1);
                }
            } catch (IllegalAccessException e) {
                // public constants only
            }
        }
        // A code with no matching constant gets this text rather than null.
        return "Unknown return code " + returnCode;
    }

    /** Seconds to add to the device clock to reach the server's (serverTime in seconds). */
    public static long computeClientServerTimeShift(long serverTime) {
        // Milliseconds are cut down to whole seconds: with a server time of 1000 and a device
        // clock at 990.4 s the shift is 10, and a device clock that runs ahead gives a negative
        // shift.
        return serverTime - System.currentTimeMillis() / 1000L;
    }
}
