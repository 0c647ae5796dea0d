/*
 * Enrolls a device token with a remote STS service and returns the stored token. The constructor
 * reads default request settings from DeviceConfig, merges per-service overrides into
 * serviceSettings and collects the certificate entries. enroll then hashes the uppercased auth
 * code into an identifier and derives an AES key from it with PBKDF2 and a fresh salt. It
 * generates an RSA key pair and encrypts a signed payload that carries the public key, then sends
 * it through a REST or SOAP StsRequest chosen by the service mode. The RSA private key decrypts
 * the returned seed and, when needed, the activation data, and the optional XML config sets the
 * token type and OATH parameters before PinValidator stores the EnrolledToken.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

public class EnrollmentManager
{
    /**
     * Default PBKDF2 output length in bits; 256 bits gives a 32-byte key, which enroll uses as an
     * AES-256 key.
     */
    private static final int DEFAULT_KEY_BITS = 256;
    private static final int PHASE_NONE = 0;
    private static final int PHASE_DEVICE_INFO = 1;
    private static final int PHASE_ENROLL = 2;
    private static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int PBKDF2_DEFAULT_ITERATIONS = 4096;
    private static final String AES_ALGORITHM = "AES";
    private static final String AES_CBC_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String RSA_ALGORITHM = "RSA";
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int RSA_DEFAULT_KEY_BITS = 2048;
    /**
     * Each of these four patterns matches one per-service key: the fixed prefix, a service name of
     * at least one character, then a suffix. buildServiceSettings uses them only to pick and
     * classify keys, and extractServiceName takes the code by position.
     */
    private static final String APPID_KEY_PATTERN = "^com\\.grupobbva\\.ks\\.js\\.servicio\\.(.+)\\.appid$";
    private static final String ENDPOINTS_KEY_PATTERN = "^com\\.grupobbva\\.ks\\.js\\.servicio\\.(.+)\\.endpoints$";
    private static final String CERTMAP_KEY_PATTERN = "^com\\.grupobbva\\.ks\\.js\\.servicio\\.(.+)\\.certmap$";
    private static final String MODE_KEY_PATTERN = "^com\\.grupobbva\\.ks\\.js\\.servicio\\.(.+)\\.mode$";
    private static final Logger LOGGER = LoggerFactory.getLogger(EnrollmentManager.class);
    /**
     * Sixteen zero bytes, one AES block, used as the CBC IV when enroll encrypts the enroll token.
     */
    private static final byte[] ZERO_IV = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Property names under which enroll stores the first three ACTDATA fields in the token's
     * properties.
     */
    private static final String ORIGIN_PROPERTY = "ORIGEN";
    private static final String REFUSER_PROPERTY = "REFUSER";
    private static final String MOBILE_PROPERTY = "MOVIL";
    private static final String SHA256_ALGORITHM = "SHA-256";
    private static final int STEP_DEFAULT = 2;
    private static final int STEP_INIT = 0;
    private static final int STEP_KEYS = 1;
    private static final int STEP_STS = 2;
    private static final int STEP_FINISH = 3;

    private DeviceConfig config;
    private String defaultDescription;

    //Protocol version sent in STS requests
    private String protocolVersion;
    
    //Crypto settings for enroll STS request.
    private int pbkdfIterations;
    /**
     * Key length in bits for the PBKDF2-derived AES key; rsaKeyBits is the RSA modulus size for
     * the per-enrollment key pair.
     */
    private int pbkdfKeyBits;
    private int rsaKeyBits;

    //Default parameters for STS request 
    private String appId;
    /**
     * These three fields are fallbacks, used when the auth code's two-character prefix has no
     * service entry or that entry leaves the value unset.
     */
    private String endpoints;
    private int certMapId;
    private int interfaceMode;

    //Service settings in case of multiple services connected.
    private Hashtable<String, Settings2> serviceSettings;

    //Certificates, loaded from the cert<index> properties
    private Map<String, String> certificates;

    /**
     * Initializes a new EnrollmentManager
     * @param config
     * @throws InitializationException 
     */
    public EnrollmentManager(DeviceConfig config) throws InitializationException {
        
        // Kept because enroll passes it to the request handler and reads the retry limit and
        // device id from it.
        this.config = config;
        
        
        //Starting default parameters
        
        this.protocolVersion = config.getProperty("com.grupobbva.ks.js.servicio.protover", "1.0");
        this.appId = config.getProperty("com.grupobbva.ks.js.servicio.appid", "CASH");
        this.defaultDescription = config.getProperty("com.grupobbva.ks.js.servicio.defaultdesc", "Acme Token");
        this.pbkdfIterations = config.getInt("com.grupobbva.ks.js.servicio.pbkdf.iter", PBKDF2_DEFAULT_ITERATIONS);
        this.pbkdfKeyBits = config.getInt("com.grupobbva.ks.js.servicio.pbkdf.keybits", DEFAULT_KEY_BITS);
        this.rsaKeyBits = config.getInt("com.grupobbva.ks.js.servicio.pubpriv.keybits", RSA_DEFAULT_KEY_BITS);
        this.endpoints = config.getProperty("com.grupobbva.ks.js.servicio.endpoints");
        
        // The default works out to 2^3 - 1 = 7.
        this.certMapId = config.getInt("com.grupobbva.ks.js.servicio.certmap", (int)(Math.pow(2, 3) - 1));  
        
        // The default of 1 selects the REST handler in enroll, where any value other than 0 means
        // REST.
        this.interfaceMode = config.getInt("com.grupobbva.ks.js.servicio.mode", 1);
         
        // Must run before enroll, which looks up per-service overrides here by the two-character
        // code from the auth code.
        this.serviceSettings = this.buildServiceSettings(config);

        this.loadCertificates(config);
    }

    /**
     * Returns the given code in upper case.
     * @param input
     * @return String (upper case)
     */

    
    private static String upperCase(String input) {
    	// Uses the default locale, and a null input throws NullPointerException.
    	return input.toUpperCase();
    }
    
    /**
     * Parses RETURNXMLCFG
     * @param xmlStr
     * @return
     * @throws EnrollmentException 
     */
    private static Properties parseXmlConfig(String xmlStr, boolean isRest) throws EnrollmentException {

        // Null or empty input returns null without parsing. Otherwise XmlConfigHandler collects
        // properties while SAX parses the string, and they are read back only after parse returns.
        if(xmlStr != null && !xmlStr.isEmpty()){
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setValidating(false);
            parserFactory.setNamespaceAware(true);

            //Do not resolve external entities where the parser allows disabling them.
            try
            {
                // Each feature is turned off separately; if the parser rejects one, the exception
                // is swallowed and parsing goes on with that parser's default.
                parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (Exception ignored)
            {
                //Feature not supported by this parser.
            }

            try
            {
                SAXParser parser = parserFactory.newSAXParser();
                XmlConfigHandler handler = new XmlConfigHandler(isRest);
                parser.parse(new InputSource(new StringReader(xmlStr)), handler);
                return handler.getProperties();
            }
            catch (Exception ex)
            {
                // Any failure in parser creation or parsing is logged and rethrown as
                // EnrollmentException code 3143.
                LOGGER.warn("Parse STSXMLConfig has generated an error. " +
                        ex.getLocalizedMessage(), ex);
                throw new EnrollmentException(3143,
                        "Error parsing token XML configuration: " + ex.getMessage());
            }
        }
        return null;
    }

    /**
     * Method to load certificates from parameters cert1, cert2, ..., certN
     * 
     * cert<index>=<pubcert>
     */
    private void loadCertificates(DeviceConfig config) {
        // The map is rebuilt on every call; keys stay full property names and values are the raw
        // property text.
        this.certificates = new HashMap<>();
        Enumeration e = config.keys();
        while(e.hasMoreElements()) {
            String key = (String)e.nextElement();
            // Only keys ending in "cert" plus one or more digits qualify, for example a key ending
            // in "cert12".
            if(key.matches("^com.grupobbva.ks.js.servicio.cert(\\d+)$")) {
                // If a key is already stored, the first entry is kept and the later one is skipped
                // with a warning.
                if (certificates.containsKey(key)) {
                    LOGGER.warn("Duplicate certificate entry: {}", key);
                    continue;
                }
                String pubCert = config.getProperty(key);

                certificates.put(key, pubCert);
            }
        }
    }

    /**
     * Gets token type from properties.
     * @param xmlProps Properties received from STS response.
     * @return An object array where the first value is a TokenType and the 
     * second and third values are booleans.
     */
    private static Object[] resolveTokenType(Properties xmlProps) throws EnrollmentException {
        // The two booleans are returned exactly as set here, so only TOKENTYPE can change the
        // result, and only its first element.
        TokenType tokenType = EnrollmentUtil.DEFAULT_TOKEN_TYPE;
        boolean newOathImplementation = true;
        boolean disabled = false;
        
        if(xmlProps != null && xmlProps.containsKey("TOKENTYPE")) {
            String type = xmlProps.getProperty("TOKENTYPE");
            
            if(type != null && type.trim().length() > 0) {
                // The match is trimmed and case-insensitive: "generic" or "TOTP+OCRA" gives TOTP,
                // and "HOTP" or "HOTP+OCRA" throws 3144/4. Any other non-blank value is logged and
                // keeps the default, and a blank value keeps the default silently.
                if(type.trim().toUpperCase().matches("^(GENERIC|TOTP)(\\+OCRA)?$")) {
                    tokenType = TokenType.TOTP;
                } else if(type.trim().toUpperCase().matches("^HOTP(\\+OCRA)?$")) {
                    throw new EnrollmentException(3144, 4,
                                          "Token type not supported");
                } else {
                    LOGGER.warn(String.format("Invalid received token type [%s], assuming TOTP", type));
                }
            }
        } else {
            // Reached when the properties are null or have no TOKENTYPE key.
            LOGGER.warn("Null token configuration on the sts response. Assuming default type.");
        }

        // Order matters because enroll casts by index: type first, then newOathImplementation,
        // then disabled.
        return new Object[]{tokenType, newOathImplementation, disabled};
    }

    /**
     * Builds a hash table to store services settings in case of multiple services
     * configured. code => settings
     * @param config DeviceConfig
     * @return A hash table with the code as key and the related settings.
     */
    private static Hashtable<String, Settings2> buildServiceSettings(DeviceConfig config) {

        Hashtable<String, Settings2> settings = new Hashtable<String, Settings2>();
        
        Enumeration e = config.keys();
        while(e.hasMoreElements()) {
            String key = (String)e.nextElement();
            // Keys with any other suffix are ignored.
            if(key.matches(APPID_KEY_PATTERN) || key.matches(ENDPOINTS_KEY_PATTERN) ||
               key.matches(CERTMAP_KEY_PATTERN) || key.matches(MODE_KEY_PATTERN)) {
                // The code is the two characters after the prefix, so "...servicio.AB.appid" gives
                // "AB". A longer service name is cut to its first two characters, which matches
                // the two-character prefix taken from auth codes.
                String code = extractServiceName(key);
                // An existing entry is updated in place, so the four keys of one code merge into
                // one object whatever order the enumeration returns them in.
                Settings2 vals = settings.get(code);

                // Mapping: endpoints goes to name, appid to label, mode to limit and certmap to
                // size. enroll reads these back with getName, getLabel, getLimit and getSize.
                if(key.matches(ENDPOINTS_KEY_PATTERN)) {
                    String value = (String)config.get(key);
                    if(vals != null)
                        vals.setName(value);
                    else
                        vals = new SettingsBuilder().name(value).build();
                } else if(key.matches(APPID_KEY_PATTERN)) {
                    String value = (String)config.get(key);
                    if(vals != null)
                        vals.setLabel(value);
                    else
                        vals = new SettingsBuilder().label(value).build();
                } else {
                    final boolean isModeKey = key.matches(MODE_KEY_PATTERN);
                    // A non-numeric mode or certmap value throws NumberFormatException out of the
                    // constructor.
                    final int value = Integer.parseInt((String)config.get(key));
                    if(isModeKey) {
                        if(vals != null)
                            vals.setLimit(value);
                        else
                            vals = new SettingsBuilder().limit(value).build();
                    } else {
                        if(vals != null)
                            vals.setSize(value);
                        else
                            vals = new SettingsBuilder().size(value).build();
                    }
                }
                
                // Putting the entry back is needed for new entries; for an existing entry it
                // stores the same object again.
                settings.put(code, vals);
            }
        }

        return settings;
    }
    
    /**
     * Parses a string that contains activation data ("ACTDATA"). The format is:
     * <origin>#<refuser>#<mobile>#<tokenId>
     * @param actData A string with with data separated by '#'.
     * @return A string array with the four fields.
     * @throws EnrollmentException 
     */
    private static String[] parseActData(String actData) throws EnrollmentException {
        
        // Checks run in order: blank gives 3143/2, no '#' gives 3144/1, and a field count other
        // than four gives 3144/2. For example, "A#B#C#D" yields four fields and "A#B#C" yields
        // three.
        if(actData == null || actData.trim().length() == 0)
            throw new EnrollmentException(3143, 2,
                                          "Empty value: ACTDATA");

        if(!actData.contains("#"))
            throw new EnrollmentException(3144, 1,
                                          "Invalid value format for variable ACTDATA");

        // String.split drops trailing empty strings, so "A#B#C#" also yields three fields and is
        // rejected.
        String[] enrollData = actData.split("#");

        if (enrollData.length != 4)
            throw new EnrollmentException(3144, 2,
                                          "Invalid field number for variable ACTDATA");

        return enrollData;
    }
    
    /**
     * The fixed prefix is 29 characters long, so characters 29 and 30 are the first two of the
     * service name; the patterns guarantee the key is long enough.
     */
    private static String extractServiceName(String key) {
        return key.substring(29, 31);
    }

    /**
     * Extracts service code from activation code.
     * @param actCode 
     */
    private static String extractCodePrefix(String actCode) {

        //No activation code or empty.
        if(actCode == null || actCode.trim().length() <= 0)
            return null;

        //Must be 10 characters.
        if(actCode.length() != 10)
            return null;

        // Reached only for a non-blank code of exactly ten characters; for example, "ab12345678"
        // gives "AB". Any other input gives null, which makes enroll use the default settings.
        return actCode.substring(0, 2).toUpperCase();
    }
    
    /**
     * The service prefix comes from authCode, while actCode is only stored in the resulting token.
     */
    public EnrolledToken enroll(String authCode, String actCode, String pin) throws EnrollmentFailedException {
        
        long initTime = System.currentTimeMillis();
        // stepType advances from 2 to 7 through the key and payload steps and is reported in the
        // exception when an init, algorithm, key-spec or early crypto failure occurs. eCode starts
        // at 3113 and decides which final throw follows a CryptoException2.
        int stepType = 2;
        int eCode = 3113;
        // Set only by the CryptoException2 catch; the code after the try is reached only on that
        // path, because every other path returns or throws.
        CryptoException2 crryptoException = null;
        
        try 
        {
            stepType = 2;
            LOGGER.debug("Starting enrollment process.");
            //Get app id from enrollment authCode.
            String codePrefix = EnrollmentManager.extractCodePrefix(authCode);
            // Uppercasing happens after the prefix is taken; the SHA-256 identifier and the PBKDF2
            // password both use the uppercased code, so input case does not change them.
            authCode = upperCase(authCode);
            byte[] digest = CipherUtil.digest(authCode, SHA256_ALGORITHM);
            String identifier = Base64Codec2.encodeBytes(digest);

            // The same digest is encoded twice: identifier, made with Base64Codec2, goes to the
            // request, and identifierB64 goes into the payload.
            String identifierB64 = Base64Codec.encode(digest, true);
            stepType = 3;

            String enrollToken;
            // A new salt for every call; it salts PBKDF2 and is sent base64-encoded as the request
            // nonce.
            byte[] nonce = EnrollmentUtil.generateSalt();
            String nonceB64 = Base64Codec2.encodeBytes(nonce);
            stepType = 4;

            long keyTs = System.currentTimeMillis();

            SecretKeyFactory factory = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
            // With the defaults this runs 4096 iterations and yields 256 bits.
            KeySpec spec = new PBEKeySpec(authCode.toCharArray(), nonce, this.pbkdfIterations, this.pbkdfKeyBits);
            SecretKey tmpKey = factory.generateSecret(spec);
            // Rewraps the derived bytes so the cipher accepts them as an AES key.
            SecretKeySpec secretKey = new SecretKeySpec(tmpKey.getEncoded(), AES_ALGORITHM);
            long certTs = System.currentTimeMillis();
            stepType = 5;


            long privTs = System.currentTimeMillis();
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(RSA_ALGORITHM);
            keyPairGenerator.initialize(this.rsaKeyBits);
            KeyPair kp = keyPairGenerator.genKeyPair();
            RSAPublicKey publicKey = (RSAPublicKey) kp.getPublic();
            RSAPrivateKey privateKey = (RSAPrivateKey) kp.getPrivate();
            // getEncoded gives the X.509 SubjectPublicKeyInfo form placed in the payload. The
            // private key is kept to decrypt the seed and, if needed, ACTDATA.
            String encodedPublicKey = Base64Codec.encode(publicKey.getEncoded(), true);

            long encTs = System.currentTimeMillis();
            stepType = 6;
            //Generating enroll token.
            long tokenTs = System.currentTimeMillis();

            //Building enroll payload.
            String enrollAppId = (codePrefix == null || serviceSettings.get(codePrefix) == null ||
                    serviceSettings.get(codePrefix).getLabel() == null) ? appId : serviceSettings.get(codePrefix).getLabel();
            // enrollAppId is the service label when the prefix maps to a service with a label, and
            // appId otherwise. The same value goes into the payload, the request and the token.
            String payload = EnrollmentUtil.buildEnrollPayload(identifierB64, enrollAppId, protocolVersion, encodedPublicKey);

            // The payload is signed together with the base64 SHA-256 digest of itself.
            String payloadSigned = EnrollmentUtil.signPayload(payload, Base64Codec.encode(CipherUtil.digest(payload, SHA256_ALGORITHM), true));

            stepType = 7;
            IvParameterSpec iv = new IvParameterSpec(ZERO_IV);
            // AES/CBC with the zero IV and the PBKDF2 key; getBytes uses the platform default
            // charset.
            enrollToken = Base64Codec2.encodeBytes(CipherUtil.encrypt(payloadSigned.getBytes(), secretKey, AES_CBC_TRANSFORMATION, iv, false));

            // A null or empty PIN is sent as null, and any other PIN as base64.
            String pinStr = pin != null && pin.length() > 0 ? Base64Codec2.encodeString(pin) : null;
            long pinTs = System.currentTimeMillis();

            //Choosing service to enroll
            int serviceCertMapId = (codePrefix == null || serviceSettings.get(codePrefix) == null ||
                    serviceSettings.get(codePrefix).getSize() == -1) ? certMapId : serviceSettings.get(codePrefix).getSize();
            // Each of certmap, endpoints and mode falls back on its own, with -1 or null meaning
            // unset. For example, a service with only mode 0 configured gets SOAP, the default
            // certmap 7 and the default endpoints.
            String serviceEndpoints = (codePrefix == null || serviceSettings.get(codePrefix) == null ||
                    serviceSettings.get(codePrefix).getName() == null) ? endpoints : serviceSettings.get(codePrefix).getName();
            int serviceInterfaceMode = (codePrefix == null || serviceSettings.get(codePrefix) == null ||
                    serviceSettings.get(codePrefix).getLimit() == -1) ? interfaceMode : serviceSettings.get(codePrefix).getLimit();

            //Call STS request.
            StsRequest request;
            // Any nonzero mode, including the default 1, selects REST; only 0 selects SOAP.
            if (serviceInterfaceMode != 0) {
                LOGGER.info("Using REST interface");
                request = new StsEnrollHandler(this.config);
            } else {
                LOGGER.info("Using SOAP interface");
                request = new FrejaEnrollHandler(this.config);
            }
            long step3Ts = System.currentTimeMillis();
            LOGGER.debug("Processing STS enroll request.");
            // All setters run before execute, which sends these values; the response getters are
            // read only after it returns.
            request.setIdentifier(identifier);
            request.setPayload(enrollToken);
            request.setPin(pinStr);
            request.setNonce(nonceB64);
            request.setAppId(enrollAppId);
            boolean success = request.execute(certificates, serviceCertMapId, serviceEndpoints);
            long step4Ts = System.currentTimeMillis();

            if (!success) {
                // The handler's status code is mapped to an error code. Code 3130 reports the
                // SOAP-style error fields and every other code reports the STS message.
                eCode = EnrollmentUtil.mapErrorCode(request.getStatusCode());

                String causedBy;
                if (eCode == 3130){
                    causedBy = "Received ERROR response from FREJA. Error code [" +
                            request.getFrejaErrorCode() + "]: " +
                            request.getFrejaErrorMessage();
                } else {
                    causedBy = "Received ERROR response from STS. Error code [" +
                            request.getStatusCode() + "]: " +
                            request.getStsErrorMessage();
                }
                LOGGER.error("Error in STS Enroll. Code: " + eCode + " Caused by: " + causedBy);
                throw new EnrollmentException(eCode, causedBy);
            }

            LOGGER.debug("Received OK response from STS enroll.");


            //Getting parameters from response.
            eCode = 3144;
            // From here eCode is 3144, so a CryptoException2 in response handling reports 3144
            // with step 3.
            String actData = request.getActData();
            String ensSemilla = request.getEnsSemilla();
            String stsConfig = request.getReturnXmlConfig();

            //Check values
            if(actData == null || actData.trim().length() == 0)
                throw new EnrollmentException(3143, 2,
                                              "Error processing response from STS: empty ACTDATA");

            if(ensSemilla == null || ensSemilla.trim().length() == 0) 
                throw new EnrollmentException(3143, 3,
                                              "Error processing response from STS: empty ENSSEMILLA_C");

            //Process enroll response
            byte[] encSeed = Base64Codec.decode(ensSemilla);
            // The seed is RSA-decrypted with this call's private key and stored in the token
            // re-encoded as base64.
            byte[] seed = CipherUtil.decrypt(encSeed, privateKey, RSA_TRANSFORMATION, null, false);
            String seedStr = Base64Codec.encode(seed, true);

            //Extract properties from ACTDATA.
            String[] actDataValues = new String[]{};
            LOGGER.trace("Extracting ACTDATA values...");
            // ACTDATA containing '#' is plain text. Otherwise it is base64 RSA ciphertext, whose
            // decrypted bytes are decoded with the default charset before parsing.
            if(actData.contains("#")) {
                actDataValues = parseActData(actData.trim());
            } else {
                byte[] encryptedData = Base64Codec.decode(actData.trim());
                byte[] decryptedData = CipherUtil.decrypt(encryptedData, privateKey, RSA_TRANSFORMATION, null, false);

                actDataValues = parseActData(new String(decryptedData));
            }

            // Field order is origin#refuser#mobile#tokenId, so indices 0 to 3 map as below.
            String tokenId = actDataValues[3];
            Properties xmlProps = new Properties();
            xmlProps.setProperty(MOBILE_PROPERTY, actDataValues[2]);
            xmlProps.setProperty(ORIGIN_PROPERTY, actDataValues[0]);
            xmlProps.setProperty(REFUSER_PROPERTY, actDataValues[1]);
            
            Object[] typeData = null;
            boolean disabled = false;
            OathParams oathParams = null;
            
            // A blank RETURNXMLCFG, or one whose decode throws UnsupportedEncodingException,
            // leaves oathParams null and gives the default token type.
            if(stsConfig != null && stsConfig.trim().length() > 0) {
                //Save XML config into a properties instance.
                try {
                    Properties props = EnrollmentManager.parseXmlConfig(Base64Codec2.decode(stsConfig), true);
                    oathParams = OathParams.fromProperties(props);
                    typeData = EnrollmentManager.resolveTokenType(props);
                } catch(UnsupportedEncodingException e) {
                    LOGGER.warn("Was unable to read param RETURNXMLCFG. Cause: " + e.getLocalizedMessage());
                    typeData = EnrollmentManager.resolveTokenType(null);
                } catch(OathException ex) {
                    // OATH parameter errors are wrapped, while parse and token-type errors
                    // propagate as EnrollmentException.
                    throw new EnrollmentException(ex);
                }
            } else {
                typeData = EnrollmentManager.resolveTokenType(null);
            }

            //Creating device token.
            TokenType type = (TokenType)typeData[0];
            boolean newOathImplementation = (Boolean)typeData[1];
            disabled = (Boolean)typeData[2];
            // The retry limit is passed with the token to PinValidator.store.
            final int retryLimit = config.getRetryLimit();
            String deviceId = config.getDeviceId();
            
            EnrolledToken tk = new EnrolledToken(type, tokenId, this.defaultDescription,
                                                 seedStr, actCode, deviceId, enrollAppId, System.currentTimeMillis(),
                                                 0L, 0L, newOathImplementation, disabled, oathParams, xmlProps);
            
            //Store token.
            PinValidator.store(tk, retryLimit);
            
            // Elapsed milliseconds since the start of enroll, logged at debug level.
            long finalTs = System.currentTimeMillis() - initTime;
            LOGGER.debug("Enroll operation finished in: " + finalTs);
            return tk;

        }
        catch (InitializationException ex)
        {
            // These three map to 3113 with the current step; for example, if PBKDF2 is unavailable
            // the step is 4.
            throw new EnrollmentException(3113, stepType, ex.getMessage(), ex);
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new EnrollmentException(3113, stepType, ex.getMessage(), ex);
        }
        catch (InvalidKeySpecException ex)
        {
            throw new EnrollmentException(3113, stepType, ex.getMessage(), ex);
        }
        catch (StsResponseException ex)
        {
            throw new EnrollmentException(ex);
        }
        catch (CryptoException2 ex) {
            // Not thrown here, so the checks after the try can choose the code.
            crryptoException = ex;
        }
        catch (ExternalCodeException ex) {
        // Reported as 3151 with the handler's external return code.
        throw new EnrollmentException(3151, ex.getExtRc(), ex.getMessage(), ex);
    }
        catch (DeviceInfoException ex)
        {
            LOGGER.error("Error getting Device Info [{}]", ex.getRc());
            // Wrapped directly, without an enrollment code or step.
            throw new EnrollmentFailedException(ex);
        }
        // A crypto failure before the STS call, such as during payload encryption, reports 3113
        // with its step; a failure after success, such as seed decryption, reports 3144 with step
        // 3.
        if(eCode == 3113)
            throw new EnrollmentException(eCode, stepType, crryptoException.getMessage(), crryptoException);
        else
            throw new EnrollmentException(eCode, 3, crryptoException.getMessage(), crryptoException);


    }

   
}
