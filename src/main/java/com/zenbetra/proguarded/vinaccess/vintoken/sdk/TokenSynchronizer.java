/*
 * Synchronizes an enrolled token with the server. It builds a signed request from device id, app
 * id, protocol version, the value passed as requestId and the token serial, encodes it and sends
 * it as properties through the client. With a non-null userid, the request is encrypted with an
 * AES key derived by PBKDF2 from the userid and a fresh salt, and a SHA-256 hash of the userid is
 * sent; with a null userid it is only Base64-encoded. Configuration is read once in the
 * constructor, and synchronize returns ACTIVE only for code 0, throwing EnrollmentException
 * otherwise.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenSynchronizer {
    private static final String AES_ALGORITHM = "AES";
    private static final String AES_CBC_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int PBKDF_ITERATIONS = 4096;
    private static final int PBKDF_KEY_BITS = 256;
    private static final String DIGEST_ALGORITHM = "SHA-256";

    private static final Logger LOG = LoggerFactory.getLogger(TokenSynchronizer.class);
    private static final byte[] IV = new byte[]{0x4b, 114, 99, 12, -9, -62, -53, -28, 21, -82, 43, -67, -48, 80, 125, 4};

    private DeviceConfig config;
    private String protocolVersion;
    private String appId;
    private int iterations;
    private int keyBits;
    private String endpoints;
    private FrejaClient client;


    public TokenSynchronizer(DeviceConfig configuration) throws InitializationException {

        this.config = configuration;
        // Each lookup carries a default: protocol "1.0", app id "CASH", 4096 iterations and
        // 256-bit keys.
        this.protocolVersion = configuration.getProperty("com.grupobbva.ks.js.servicio.protover", "1.0");
        this.appId = configuration.getProperty("com.grupobbva.ks.js.servicio.appid", "CASH");
        this.iterations = configuration.getInt("com.grupobbva.ks.js.servicio.pbkdf.iter", 4096);
        this.keyBits = configuration.getInt("com.grupobbva.ks.js.servicio.pbkdf.keybits", 256);
        this.endpoints = configuration.getProperty("com.grupobbva.ks.js.servicio.endpoints");
        // The client is built once, with a null first argument and the configured endpoints, and
        // reused for every sync.
        this.client = new FrejaClient(null, this.endpoints);
    }


    /**
     * Only data, serial, protocol version, Base64 salt and the optional hash become request keys,
     * and AUTHCODEHash appears only when a hash was computed.
     */
    private static Properties buildProperties(String appId, String data, String fingerprint, String protVer, String appCode, String action, String hash, byte[] nonce) {

        Properties props = new Properties();
        props.setProperty("ENC256", data);
        props.setProperty("SERIAL", appCode);
        props.setProperty("PROTVER", protVer);
        props.setProperty("SALT", Base64Codec2.encodeBytes(nonce));

        if (hash != null) {
            props.setProperty("AUTHCODEHash", hash);
        }

        return props;
    }


    public TokenStatus synchronize(EnrolledToken token, String requestId, String userid) throws EnrollmentFailedException {

        // tick1 to tick5 mark the start, after the device id, after encoding, before sending and
        // after the reply, and they feed only the success log. Example: tick1=1000, tick2=1005,
        // tick3=1100, tick4=1101, tick5=1400 and end=1402 log TOT 402, ENC 95 and STS 299.
        long tick1 = System.currentTimeMillis();
        long tick5;
        LOG.debug("Starting synchronization process.");

        String deviceInfo;
        try {
            // A device-id failure is logged with its code and wrapped, ending the sync before any
            // request is built.
            deviceInfo = this.config.getDeviceId();
        } catch (DeviceInfoException ex) {
            LOG.error("Error getting Device Info [{}]", ex.getRc());

            throw new EnrollmentException(ex);
        }

        long tick2 = System.currentTimeMillis();
        String etapaRequest = EnrollmentUtil.buildEncodedRequest(deviceInfo, this.appId, this.protocolVersion, requestId, token.getSerial());
        // The digest of the encoded request is appended to it as a signature, so the signature
        // covers exactly the text that is then encoded or encrypted.
        String etapaRequestSign = EnrollmentUtil.appendSignature(etapaRequest, CipherUtil.digest(etapaRequest));

        byte[] salt;
        try {
            // A fresh salt is generated on every call, even on the Base64 path, and is always sent
            // as SALT.
            salt = EnrollmentUtil.generateSalt();
        } catch (NoSuchAlgorithmException e) {
            throw new EnrollmentException(3202, e);
        }

        String data;
        String hash;

        // A null userid selects plain Base64 with no hash; any non-null userid goes through key
        // derivation.
        if (userid == null) {
            LOG.debug("Encoding Synch request in B64.");
            data = Base64Codec2.encodeString(etapaRequestSign);
            hash = null;
        } else {
            LOG.debug("Encoding Synch request with derivation key.");

            try {
                LOG.debug("Generating derivation key. Iterations:[" + this.iterations + "] BitLen:[" + this.keyBits + "]");

                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
                // PBKDF2 stretches the userid with the salt using the configured iteration count
                // and bit length. With the defaults, 4096 iterations yield 256 bits, which is a
                // 32-byte AES key.
                PBEKeySpec spec = new PBEKeySpec(userid.toCharArray(), salt, this.iterations, this.keyBits);
                SecretKey tmpSecret = keyFactory.generateSecret(spec);

                SecretKeySpec derivationKey = new SecretKeySpec(tmpSecret.getEncoded(), AES_ALGORITHM);

                LOG.debug("Encoding the synchronization data with the derivation key.");

                IvParameterSpec ivSpec = new IvParameterSpec(IV);
                // The request text is converted with the platform default charset and encrypted in
                // CBC mode with the class's IV, and the ciphertext is then Base64-encoded.
                byte[] encoded = CipherUtil.encrypt(etapaRequestSign.getBytes(), derivationKey, AES_CBC_TRANSFORMATION, ivSpec, false);
                data = Base64Codec2.encodeBytes(encoded);

                // The server receives a SHA-256 hash of the userid, not the userid itself.
                hash = CipherUtil.hashWithAlgorithm(userid, "SHA-256");
            } catch (GeneralSecurityException e) {
                throw new EnrollmentException(3202, e);
            } catch (CryptoException2 ex) {
                throw new EnrollmentException(ex);
            }
        }

        long tick3 = System.currentTimeMillis();
        LOG.debug("Preparing STS sync request.");

        Properties reqService = buildProperties(this.appId, data, deviceInfo, this.protocolVersion, token.getSerial(), requestId, hash, salt);

        long tick4 = System.currentTimeMillis();
        LOG.debug("Performing STS sync request.");

        Properties res;
        try {
            // Client errors of type StsResponseException are rewrapped as EnrollmentException.
            res = this.client.send(reqService);
        } catch (StsResponseException ex) {
            throw new EnrollmentException(ex);
        }

        tick5 = System.currentTimeMillis();
        LOG.debug("Processing STS sync response.");

        // -9999 marks a return code that could not be read, as the check below uses it.
        int responseRc = EnrollmentUtil.getIntValue(res, "RETURNCODE");
        int responseFrejaRc = EnrollmentUtil.getIntValue(res, "RETURNCODEFREJA");
        String responseFrejaMsg = EnrollmentUtil.getStringValue(res, "RETURNCODEFREJADESCRIPTION");
        String responseMsg = EnrollmentUtil.getStringValue(res, "RETURNCODEDESCRIPTION");

        LOG.debug("STS RC:[" + responseRc + "], Desc:[" + responseMsg + "]; FREJA RC:[" + responseFrejaRc + "], Desc:[" + responseFrejaMsg + "]");

        // An unreadable code throws 3203, and 0 is the only success.
        if (responseRc == -9999) {
            throw new EnrollmentException(3203, "Error processing response from STS");
        } else if (responseRc == 0) {
            LOG.debug("Received OK response from STS sync.");

            long endOfProcess = System.currentTimeMillis();
            LOG.debug("Token synched in: TOT[" + (endOfProcess - tick1) + "],ENC[" + (tick3 - tick2) + "],STS[" + (tick5 - tick4) + "] ms.");

            return TokenStatus.ACTIVE;
        } else {
            String errorMessage;
            // The message depends on the code: -50 reports the secondary code and description, -5
            // reports a token that is not enrolled, and any other code reports the primary code
            // and description. All three are logged and thrown as 3203.
            if (responseRc == -50) {
                errorMessage = "Received ERROR response from FREJA. Error code [" + responseFrejaRc + "]: " + responseFrejaMsg;
            } else if (responseRc == -5) {
                errorMessage = "Received ERROR response from STS. Token not enrolled. Error code [" + responseRc + "]: " + responseMsg;
            } else {
                errorMessage = "Received ERROR response from STS. Error code [" + responseRc + "]: " + responseMsg;
            }

            LOG.error(errorMessage);

            throw new EnrollmentException(3203, errorMessage);
        }
    }
}
