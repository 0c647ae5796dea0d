package com.evtabex.biometricenrollapi.implementations;

import android.util.Base64;

import com.evtabex.biometricenrollapi.zoom.ZoomConnectedUtilities;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

import com.evtabex.biometricenrollapi.io.Server;

/**
 * Hybrid encryption of one capture: the image goes through AES-128/CBC with a fresh key and a
 * 16-byte IV, and that key is wrapped with an RSA public key. The result is the Base64 of a JSON
 * text.
 */
public class BiometricEncryptionDelegate {

    private static final String ALGORITHM_RSA = "RSA/ECB/PKCS1Padding";
    private static final String ALGORITHM_AES = "AES/CBC/PKCS5Padding";
    private static final String AES = "AES";
    private static final String ENCRYPTION_TYPE = "RSA";
    private static final String MODULUS_DEV = "F13B403014A06BF7DBB047E39CF96990183FCCE1E26FF1DCF278847E3799515AC41D4A0CD5AE4E27D49694929865AE01877E1A05B1BCC0FA1710582EA8083DBEDD633942F5D9C8992EB78BB1D6AB5ECF2BBA855FD36D18AC3A3D1C2F9B7FB2FAB2DD3D0948B1C4B590A5CFF37E35AF229C0A20831910DEFB2453A3690E5F79195A2FA79AC1AFFA694263773498AC552707258D388BCBAC1EF1494CEF1D6027677BC81AF57464F4A8146B967C2B2E503C9C15AC8B7514777B58EECEA29FD54CD44151FE2AEF611F3A8D619AE3BABE5D6A380570279F0795CAFC512D685332E45C4F2FEB9BA66894EE7006FBF5705A3F2D2B5E342631172F2CEBAC32BE4286BCF5";
    private static final String MODULUS_PROD = "9A7B7C274BF50D70CDEBE407607C147EE94B96C4A72DEACFF02B0A27327EE82BA9263805C39572512C0E9479DF790A34C10E594AD73EED7120BD7FE455556FDA7C0BF3AAD606B58D85238A9F7333AB51F7A60656C7A20AF3953B137BEA220C401017AA8227618A2B95BC45B1C7B639D5AAECB84DC4EE8D37AD4A5FEF10B57C6C4AADDC59B5445DE97DDA8D5F1D027A57250B62C5046F90608B55554E579064EC76F5D01106A2E04AF70CF4876BDEBC9B3D24E081F37306FCB99D51DF0B53D6639BE65F15941075AF5E819AFE4762FC63FB8A11CB1B940A33196ABC5C3DB43594B5DC0A1BBEE98852417164CEB06C54FB9F9797049D1047A365458EFF5382B0C7";
    private static final String EXPONENTIAL = "65537";
    private static final String SHA1PRNG = "SHA1PRNG";
    private static final String CIPHER_PROVIDER = "BC";
    private PublicKey publicKey;
    private String encodedImage;
    private String payload;
    private Cipher cipher;
    private SecretKey secretKey;
    private IvParameterSpec ivParameterSpec;
    private String stringIv;
    private byte[] faceMap;
    private String sessionId;
    private String provider;

    /**
     * Inicializa todo lo necesario para encriptar la imagen en el proceso de autenticacion biometrica
     *
     * @param image     byte[] de la imagen obtenida de previewFrame
     * @param provider  proveedor del celular donde se realiza la autenticacion
     * @param cellPhone numero de celular donde se realiza la autenticacion
     */
    public void initEncryptionForAuthentication(final byte[] image, final String provider, final String cellPhone) {
        try {
            // The order matters: this step sets stringIv, secretKey, publicKey and encodedImage,
            // and the JSON step reads all of them.
            initializeConvertImage(image);
            createJSONForAuth(provider, cellPhone);
        } catch (final Exception e) {
            // Errors are only printed. payload is cleared so no earlier capture's payload is
            // returned.
            payload = null;
            e.printStackTrace();
        }
    }

    /**
     * Inicializa todo lo necesario para encriptar la imagen en el proceso de actualizacion/enrolamiento biometrico
     *
     * @param image     byte[] de la imagen obtenida de previewFrame
     * @param facemap   byte[[ obtenido del SDK de zoom
     * @param sessionId sessionId obtenido del SDK
     */
    public void initEncryptionForUpdateOrEnroll(final byte[] image, final byte[] facemap, final String sessionId) {
        try {
            // Session id and face map must be stored before the JSON step, which reads them
            // through the getters.
            setSessionId(sessionId);
            setFaceMap(facemap);
            initializeConvertImage(image);
            createJSONForUpdateOrEnroll();
        } catch (Exception e) {
            payload = null;
            e.printStackTrace();
        }
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(final String provider) {
        this.provider = provider;
    }

    /**
     * Obtiene el Payload generado a partir del proceso de encripcion
     */

    public String getPayload() {
        return payload;
    }

    /**
     * Genera un IVParameterSpec para la encripcion AES
     *
     * @return IVParameterSpec
     * @throws Exception En caso de error se avisa hacia afuera
     */


    private IvParameterSpec generateIV() throws Exception {
        final SecureRandom secureRandom = SecureRandom.getInstance(SHA1PRNG);
        // CBC needs an IV of exactly one AES block, which is 16 bytes.
        final byte[] byteIv = new byte[16];
        secureRandom.nextBytes(byteIv);
        ivParameterSpec = new IvParameterSpec(byteIv);
        // The IV is not secret. It is sent in Base64 without line breaks so the receiver can
        // decrypt the image.
        stringIv = Base64.encodeToString(ivParameterSpec.getIV(), Base64.NO_WRAP);
        return ivParameterSpec;
    }

    /**
     * Genera un SecretKey para la encripcion AES
     * Genera un Publickey para la envoltura de la llave mediante RSA
     *
     * @return SecretKey
     * @throws Exception En caso de error se avisa hacia afuera
     */
    private SecretKey generateKEY() throws Exception {
        final KeyGenerator keyGenerator = KeyGenerator.getInstance(AES);
        // A 128-bit key is 16 bytes, which fits in one RSA PKCS#1 block.
        keyGenerator.init(128);
        secretKey = keyGenerator.generateKey();
        // This has a side effect: the RSA key is rebuilt on every capture. A null here makes
        // wrapKey fail later.
        publicKey = generateRsaPublicKey();
        return secretKey;
    }

    /**
     * Genera un PublicKey para la envoltura de la llave simetrica
     *
     * @return PublicKey
     */
    private static PublicKey generateRsaPublicKey() {

        try {
            // The flags come from the suite's Server class. Either development or simulation
            // selects the dev modulus.
            String MODULUS = Server.DEVELOPMENT || Server.SIMULATION ? MODULUS_DEV : MODULUS_PROD;
            // The modulus is parsed as hex. The exponent is parsed as decimal, 65537.
            final BigInteger modulus = new BigInteger(MODULUS, 16);
            final BigInteger exponent = new BigInteger(EXPONENTIAL, 10);
            final RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, exponent);
            final KeyFactory keyFactory = KeyFactory.getInstance(ENCRYPTION_TYPE);
            return keyFactory.generatePublic(rsaPublicKeySpec);
        } catch (final GeneralSecurityException e) {
            e.printStackTrace();
        }
        // Reached only after a security exception.
        return null;
    }

    /**
     * Encrypta mediante AES AES/CBC/PKCS5Padding
     * la imagen obtenida por el PreviewFrame
     *
     * @param image byte[] obtenudo por previewFrame
     * @return array de bytes encryptado
     * @throws GeneralSecurityException read exception
     */
    private byte[] encrypt(final byte[] image) throws GeneralSecurityException {
        // Re-initialised on each call so the current key and IV are used. Both must already be
        // generated.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
        return cipher.doFinal(image);
    }

    /**
     * crea el JSON para enviar la encripcion en la autenticacion biometrica
     *
     * @param provider  proveedor del celular donde se realiza la autenticacion
     * @param cellPhone numero de celular donde se realiza la autenticacion
     * @throws Exception En caso de error se avisa hacia afuera
     */
    private void createJSONForAuth(final String provider, final String cellPhone) throws Exception {
        // wrapKey gives null on failure, and it must run after initializeConvertImage.
        String encodedKey = Base64.encodeToString(wrapKey(), Base64.NO_WRAP);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", "MBAN");
            jsonObject.put("cellPhone", cellPhone);
            jsonObject.put("provider", provider);
            jsonObject.put("initializationVector", stringIv);
            jsonObject.put("key", encodedKey);
            jsonObject.put("image", encodedImage);
            // In this flow the face map and session id are whatever was set earlier. org.json
            // drops a key whose value is null.
            jsonObject.put("facemap", ZoomConnectedUtilities.convertFacemapToBase64String(getFaceMap()));
            jsonObject.put("sessionId", getSessionId());
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        // The JSON text is sent as UTF-8 bytes in Base64 with NO_WRAP, so the payload is one line.
        payload = Base64.encodeToString(jsonObject.toString().getBytes("UTF-8"), Base64.NO_WRAP);
    }

    /**
     * crea el JSON para enviar la encripcion en actualizacion/encrolamiento biometrica
     *
     * @throws Exception En caso de error se avisa hacia afuera
     */
    private void createJSONForUpdateOrEnroll() throws Exception {
        String encodedKey = Base64.encodeToString(wrapKey(), Base64.NO_WRAP);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("initializationVector", stringIv);
            jsonObject.put("key", encodedKey);
            jsonObject.put("image", encodedImage);
            jsonObject.put("facemap", ZoomConnectedUtilities.convertFacemapToBase64String(getFaceMap()));
            jsonObject.put("sessionId", getSessionId());
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        payload = Base64.encodeToString(jsonObject.toString().getBytes("UTF-8"), Base64.NO_WRAP);
    }

    /**
     * envuelve la llave simetrica mediante RSA
     * para el envio de la llave
     *
     * @return byte[]
     */
    private byte[] wrapKey() {
        byte[] bytes = null;
        try {
            // The Bouncy Castle provider is named explicitly. If it is missing, the exception is
            // caught and null is returned.
            final Cipher cipher = Cipher.getInstance(ALGORITHM_RSA, CIPHER_PROVIDER);
            cipher.init(Cipher.WRAP_MODE, publicKey);
            // The wrapped key is as many bytes as the RSA modulus.
            bytes = cipher.wrap(secretKey);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Inicializa variables cuando se obtiene la imagen
     * Realiza la encripcion
     *
     * @param image byte[] obtanido por el preview frame
     * @throws Exception En caso de error se avisa hacia afuera
     */
    private void initializeConvertImage(final byte[] image) throws Exception {
        // A new Cipher is created per image. The IV comes before the key, and both come before
        // encrypt.
        cipher = Cipher.getInstance(ALGORITHM_AES);
        ivParameterSpec = generateIV();
        secretKey = generateKEY();
        encodedImage = Base64.encodeToString(encrypt(image), Base64.NO_WRAP);
    }

    public byte[] getFaceMap() {
        return faceMap;
    }

    public void setFaceMap(final byte[] faceMap) {
        this.faceMap = faceMap;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }
}
