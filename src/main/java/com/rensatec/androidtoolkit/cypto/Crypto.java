package com.rensatec.androidtoolkit.cypto;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensatec.androidtoolkit.utils.DeviceId;
import com.rensatec.androidtoolkit.utils.StringUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Clase de utilidad para encriptaciones con SHA y básicos con AES usando una clave autogenerada.
 */
public class Crypto {

    public static final String AES = "AES";
    private static final String TAG = "Crypto";
    public static final String STORE_NAME = "com.cells";
    public static final String APP_SCRT = "APP_SECRET_PLACEHOLDER";
    public static final String GENERATED_DEVICEID_KEY = STORE_NAME + ".plugins.generated_deviceid";
    private static final String DEVICE_ID_ADDITIONAL_TEXT = "DEVICE_ID_SALT_PLACEHOLDER";
    private static byte[] INNER_KEY;
    private static final byte[] PRFX = {-5, -4, -6, -3};
    private static final byte[] IV = {-123, 79, -20, 16, -92, 34, -54, -3};
    private static String generatedDeviceId = null;
    public static final String SHA_256 = "SHA-256";
    public static final String SHA_512 = "SHA-512";
    public static final String UTF_8 = "UTF-8";

    private Crypto() {
    };

    /**
     * Obtiene el hash SHA256 a partir de un string.
     *
     * @param string valor original.
     * @param salt GUID que sirve para robustecer el algoritmo (se puede usar una vacía o null).
     * @return siempre un valor en Hexadecimal o null si ocurre alguna anomalía en el proceso.
     */
    public static String getStringDigestSHA256(String string, byte [] salt)
    {
        String result = null;
        if (string != null && !"".equals(string)) {
            try {
                MessageDigest digest = MessageDigest.getInstance(SHA_256);
                if (salt != null) {
                    digest.reset();
                    digest.update(salt);
                }
                byte[] hash = digest.digest(string.getBytes(UTF_8));
                if (hash != null) {
                    StringBuilder hexString = new StringBuilder();
                    for (byte b : hash) {
                        String hex = Integer.toHexString(0xFF & b);
                        if (hex.length() == 1) {
                            hexString.append('0');
                        }
                        hexString.append(hex);
                    }
                    // copio las cadenas a un string
                    result = hexString.toString();
                }
            } catch (Exception exp){
                Logger.e(exp, exp.getMessage());
            }
        }
        return result;
    }

    /**
     * Obtiene el hash SHA256 a partir de un array de bytes.
     *
     * @param bytes array de bytes.
     * @return hash en bytes o null si ocurre alguna anomalía en el proceso.
     */
    public static byte[] getDigestSHA256(byte [] bytes)
    {
        byte[] result = null;
        try
        {
            MessageDigest sha256 = MessageDigest.getInstance(SHA_256);
            sha256.update(bytes);
            result = sha256.digest();
        }
        catch(NoSuchAlgorithmException e)
        {
            Logger.e(e, e.getMessage());
        }
        return result;
    }

    /**
     * Obtiene el hash SHA512 a partir de un string.
     *
     * @param string valor original.
     * @param salt GUID que sirve para robustecer el algoritmo (se puede usar una vacía o null).
     * @return siempre un valor en Hexadecimal o null si ocurre alguna anomalía en el proceso.
     */
    public static String getStringDigestSHA512(String string, byte [] salt)
    {
        String result = null;
        if (string != null && !"".equals(string)) {
            try {
                MessageDigest digest = MessageDigest.getInstance(SHA_512);
                if (salt != null) {
                    digest.reset();
                    digest.update(salt);
                }
                byte[] hash = digest.digest(string.getBytes(UTF_8));
                if (hash != null) {
                    StringBuilder hexString = new StringBuilder();
                    for (byte b : hash) {
                        String hex = Integer.toHexString(0xFF & b);
                        if (hex.length() == 1) {
                            hexString.append('0');
                        }
                        hexString.append(hex);
                    }
                    // copio las cadenas a un string
                    result = hexString.toString();
                }
            } catch (Exception exp){
                Logger.e(exp, exp.getMessage());
            }
        }
        return result;
    }

    /**
     * Obtiene el hash SHA512 a partir de un array de bytes.
     *
     * @param bytes array de bytes.
     * @return hash en bytes o null si ocurre alguna anomalía en el proceso.
     */
    public static byte[] getDigestSHA512(byte [] bytes)
    {
        byte[] result = null;
        try
        {
            MessageDigest sha512 = MessageDigest.getInstance(SHA_512);
            sha512.update(bytes);
            result = sha512.digest();
        }
        catch(NoSuchAlgorithmException e)
        {
            Logger.e(e, e.getMessage());
        }
        return result;
    }

    /**
     * Encriptación previa de un string.
     *
     * @param context contexto, es necesario para acceder a las propiedades android.
     */
    public static byte[] encryptValue(
            Context context,
            String string)
            throws IOException, GeneralSecurityException {
        byte[] stringBytes = string.trim().getBytes(UTF_8);

        // Add a prefix
        byte[] bytes = new byte[PRFX.length + stringBytes.length];
        System.arraycopy(PRFX, 0, bytes, 0, PRFX.length);
        System.arraycopy(stringBytes, 0, bytes, PRFX.length, stringBytes.length);

        return encrypt(context, bytes);
    }

    /**
     * Desencriptado previo.
     *
     * @param context contexto, es necesario para acceder a las propiedades android.
     */
    public static String decryptValue(Context context, byte [] encrypted)
            throws GeneralSecurityException, IOException {
        String returnValue;
        byte[] bytes = decrypt(context, encrypted);
        int len = 0;
        if (bytes != null) {
            len = bytes.length;
        }

        // Check if we decrypted properly
        boolean validDecription = false;
        if (bytes != null && len > PRFX.length) {
            validDecription = true;
            for (int i = 0; i < PRFX.length && validDecription; i++) {
                if (bytes[i] != PRFX[i]) {
                    validDecription = false;
                }
            }
        }

        if (!validDecription) {
            throw new IOException("Invalid prefix");
        }

        byte[] stringBytes = new byte[len - PRFX.length];
        System.arraycopy(bytes, PRFX.length, stringBytes, 0, stringBytes.length);
        returnValue = new String(stringBytes, UTF_8);

        return returnValue.trim();
    }

    /**
     * Encriptación Interna
     *
     * @param context contexto, es necesario para acceder a las propiedades android.
     */
    public static byte[] encrypt(Context context, byte [] bytes)
            throws IOException, GeneralSecurityException {
        if(INNER_KEY == null){
            INNER_KEY = getInnerCryptoKey (context);
        }
        return rawAESEncrypt(INNER_KEY, bytes);
    }

    /**
     * Desencriptar Interna.
     *
     * @param context contexto, es necesario para acceder a las propiedades android.
     */
    public static byte[] decrypt(Context context, byte [] bytes)
            throws GeneralSecurityException, IOException {
        if(INNER_KEY == null){
            INNER_KEY = getInnerCryptoKey (context);
        }
        StringUtils.toHexString(bytes);
        StringUtils.toHexString(INNER_KEY);
        byte[] result = rawAESDecrypt(INNER_KEY, bytes);
        StringUtils.toHexString(result);
        return result;
    }

    /**
     * Encriptar utilizando AES
     *
     * @param key clave de encriptación.
     * @param clear valor a encriptar.
     * @return bytes encriptados en AES.
     */
    private static byte[] rawAESEncrypt(byte[] key, byte[] clear)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, InvalidAlgorithmParameterException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, AES);
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    /**
     * Desencriptar utilizando AES
     *
     * @param key clave de encriptación.
     */
    private static byte[] rawAESDecrypt(byte[] key, byte[] encrypted)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, InvalidAlgorithmParameterException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, AES);
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    /**
     * Obtenemos la clave utilizada para encriptar los datos del usuario.
     *
     * @param context contexto, es necesario para acceder a las propiedades android.
     * @return clave para encriptar los datos
     */
    public static byte[] getInnerCryptoKey(Context context) {
        byte[] result = null;
        try {
            String deviceID = getDeviceID(context);
            byte[] serialBytes = APP_SCRT.getBytes();
            byte[] packed = null;
            if (deviceID != null) {
                byte[] bytes = deviceID.getBytes();
                packed = new byte[bytes.length + serialBytes.length];
                System.arraycopy(bytes, 0, packed, 0, bytes.length);
                System.arraycopy(serialBytes, 0, packed, bytes.length, serialBytes.length);
            }
            if (packed != null) {
                byte[] shaBytes = getDigestSHA256(packed);
                if (shaBytes != null) {
                    result = new byte[32];
                    System.arraycopy(shaBytes, 0, result, 0, 32);
                }
            }
        } catch (Throwable e) {
            Logger.e(e, e.getMessage());
        }

        return result;
    }

    /**
     * Obtiene el deviceId como hash del identificador del dispositivo junto a un texto adicional.
     *
     * @param context contexto, es necesario para acceder a las propiedades android.
     * @return identificador de dispositivo generado.
     */
    private static String getDeviceID(Context context) {
        String result = null;
        try {
            byte[] deviceIDBytes = getDeviceIDBytes(context);
            if (deviceIDBytes != null) {
                byte[] deviceIDSHA256 = getDigestSHA256(deviceIDBytes);
                if (deviceIDSHA256 != null) {
                    byte[] additionalIdBytes = DEVICE_ID_ADDITIONAL_TEXT.getBytes();
                    byte[] packed = new byte[deviceIDSHA256.length + additionalIdBytes.length];
                    System.arraycopy(deviceIDSHA256, 0, packed, 0, deviceIDSHA256.length);
                    System.arraycopy(additionalIdBytes, 0, packed, deviceIDSHA256.length, additionalIdBytes.length);
                    byte[] shaBytes = getDigestSHA256(packed);
                    if (shaBytes != null) {
                        int len = shaBytes.length;
                        StringBuffer sb = new StringBuffer();
                        StringUtils.appendHexString(shaBytes, 0, len, sb);
                        result = sb.toString();
                    }
                }
            }
        } catch (Throwable e) {
            Logger.e(e, e.getMessage());
        }

        return result;
    }

    /**
     * Obtiene los bytes del androidId o, si no existe, de un identificador generado y guardado.
     *
     * @param context contexto, es necesario para acceder a las propiedades android.
     * @return bytes del identificador de dispositivo.
     */
    private static byte[] getDeviceIDBytes(Context context) {
        String result = null;

        try {
            DeviceId.DeviceIdData deviceIdData = DeviceId.getDeviceIdAndroidId(context);
            if (deviceIdData != null &&
                    StringUtils.isNotNullOrEmpty(deviceIdData.getId())) {
                result = deviceIdData.getId();
            }
        } catch (Throwable e) {
            result = null;
        }

        if (result == null) {
             result = getGeneratedDeviceID(context);
            if (result == null) {
                result = UUID.randomUUID().toString();
                saveGeneratedDeviceID(result, context);
            }
        }

        return result != null ? result.getBytes() : null;
    }

    /**
     * Recupera la propiedad generada en la app y almacenada en disco, si no se obtiene el androidId.
     * @param context contexto de la app.
     * @return cadena con el valor de la propiedad.
     */
    private static String getGeneratedDeviceID(Context context) {
        if ( generatedDeviceId == null ) {
            try {
                SharedPreferences sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
                generatedDeviceId = sp.getString(GENERATED_DEVICEID_KEY, null);
            } catch (Throwable e) {
               Logger.e(e, e.getMessage());
            }
        }

        return generatedDeviceId;
    }

    /**
     * Guarda identificador generado en disco.
     * @param deviceId cadena con el valor de la propiedad a guardar.
     * @param context contexto de la app.
     */
    private static void saveGeneratedDeviceID(String deviceId, Context context) {
        if (deviceId != null) {
            generatedDeviceId = deviceId;
            try {
                SharedPreferences settings = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE );
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(GENERATED_DEVICEID_KEY, deviceId);
                if (!editor.commit()) {
                    Logger.v("Persistent storage of generated device id failed!");
                }
            } catch (Throwable e) {
                Logger.e(e, e.getMessage());
            }
        }
    }
}
