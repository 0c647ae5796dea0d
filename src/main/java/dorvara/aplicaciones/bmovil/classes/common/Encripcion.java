/*
 * Encrypts chosen request parameters with an RSA public key and puts the result in the map under
 * "EN". Each public entry point first checks EncriptarConstants.encriptar and leaves the map
 * untouched when it is false. Otherwise it reads the listed keys' values, joins keys and values
 * into one text in a method-specific layout, removes or masks the originals, and passes that text
 * to encripta. encripta builds the key from the hex modulus and exponent loaded by
 * EncripcionHelper, encrypts with RSA/ECB/PKCS1Padding, then Base64-encodes and percent-encodes
 * the result. setContext loads the flag and the key parts.
 */
package dorvara.aplicaciones.bmovil.classes.common;

import android.content.Context;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.spongycastle.util.encoders.Base64;

import welvovia.aplicaciones.bmovil.classes.common.ToolsCommons;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class Encripcion extends EncripcionHelper
{
    private static final String DOS_PUNTOS = ":";
    private static final String COMA = ",";
    private static final String COMILLAS = "\"";
    private static final String MENSAJE_LOG = "Cadena encriptada ->";

    /**
     * Later calls replace the context but do not reload, because loadProperties only loads while
     * configProperties is null.
     */
    public static void setContext(final Context context){
        EncripcionHelper.context = context;
        loadProperties();
    }

    /**
     * Builds a JSON-like list of "key":"value" pairs from the listed keys, removes those keys from
     * the map and stores the encrypted list under EN. For a = 1 and b = "x" (with quotes), the
     * text is "a":"1","b":"x". An empty key list sets EN to an empty string.
     */
    public static void encriptaCadenaAutenticacion(final Map<String, String> parametros, final List<String> parametrosIgnorados) {
        if(!EncriptarConstants.encriptar) return;

        final StringBuilder cadenaTemp = new StringBuilder();
        for(final String key:parametrosIgnorados){
            cadenaTemp.append(COMILLAS).append(key).append(COMILLAS).append(DOS_PUNTOS).append(COMILLAS);
            String parametro = parametros.get(key);
            // A value wrapped in quotes loses every quote character, inner ones too, so they do
            // not double up with the quotes added here.
            if (parametro!=null && parametro.startsWith("\"") && parametro.endsWith("\"")) {
                parametro = parametro.replaceAll("\"", "");
            }

            // A key missing from the map appends the text null, since StringBuilder writes a null
            // String that way.
            cadenaTemp.append(parametro).append(COMILLAS).append(COMA);
            parametros.remove(key);
        }
        String cadenaEncriptada = "";
        if(cadenaTemp.length()>0){
            // Drops the trailing comma left by the last pair.
            cadenaTemp.setLength(cadenaTemp.length()-1);
            cadenaEncriptada = encripta(cadenaTemp.toString());
        }
        parametros.remove("EN");
        ToolsCommons.writeLoge(Encripcion.class.getSimpleName(), MENSAJE_LOG + cadenaEncriptada, ServerCommons.ALLOW_LOG);
        parametros.put("EN", ""+cadenaEncriptada);
    }

    /**
     * Same layout as the two-argument form. eliminarValor chooses between removing each listed key
     * and keeping it with an empty value; it is unboxed, so it must not be null when the list has
     * entries.
     */
    public static void encriptaCadenaAutenticacion(final Map<String, String> parametros, final List<String> parametrosIgnorados, final Boolean eliminarValor) {
        if(!EncriptarConstants.encriptar) return;

        final StringBuilder cadenaTemp = new StringBuilder();
        for(final String key:parametrosIgnorados){
            cadenaTemp.append(COMILLAS).append(key).append(COMILLAS).append(DOS_PUNTOS).append(COMILLAS);
            String parametro = parametros.get(key);
            if (parametro!=null && parametro.startsWith("\"") && parametro.endsWith("\"")) {
                parametro = parametro.replaceAll("\"", "");
            }
            cadenaTemp.append(parametro).append(COMILLAS).append(COMA);

            if(eliminarValor)
                parametros.remove(key);
            else
               parametros.put(key,"");
        }
        String cadenaEncriptada = "";
        if(cadenaTemp.length()>0){
            cadenaTemp.setLength(cadenaTemp.length()-1);
            cadenaEncriptada = encripta(cadenaTemp.toString());
        }
        parametros.remove("EN");
        ToolsCommons.writeLoge(Encripcion.class.getSimpleName(),MENSAJE_LOG+cadenaEncriptada,ServerCommons.ALLOW_LOG);
        parametros.put("EN", ""+cadenaEncriptada);
    }

    /**
     * Joins each key directly with its value and concatValue, with no separator between key and
     * value, then wraps the result in replaceValue. For key p = 12, concatValue | and replaceValue
     * *, the text is *p12*, and p becomes ** when kept.
     */
    public static void encriptarPeticionString(final Map<String, String> parametros, final List<String> parametrosIgnorados, final String concatValue, final String replaceValue, final Boolean eliminarValor) {
        if(!EncriptarConstants.encriptar) return;
        String cadenaEncriptada = "";
        String stringPet = "";

        for (final String stTemp : parametrosIgnorados) {
            String value = parametros.get(stTemp);
            if (value!=null && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.replaceAll("\"", "");
            }
            if(eliminarValor)
                parametros.remove(stTemp);
            else{
                if(value==null)
                    value = "";
                // The regex . matches each character except line terminators, so the mask has one
                // copy of replaceValue per character; replaceValue is a regex replacement string,
                // so $ and \ in it are special.
                parametros.put(stTemp, value.replaceAll(".", replaceValue));
            }
            // With eliminarValor true and a missing key, value stays null and is joined as the
            // text null.
            stringPet += stTemp + value + concatValue;
        }
        if (stringPet.length() > 0) {
            // Cutting one character removes the trailing separator only when concatValue is one
            // character long; an empty list skips the wrapping and encrypts an empty string.
            stringPet = replaceValue + stringPet.substring(0, stringPet.length()-1) + replaceValue;
        }
        parametros.remove("EN");
        cadenaEncriptada = encripta(stringPet);
        ToolsCommons.writeLoge(Encripcion.class.getSimpleName(),MENSAJE_LOG+cadenaEncriptada, ServerCommons.ALLOW_LOG);
        parametros.put("EN", cadenaEncriptada);
    }

    /**
     * Like the five-argument form, but it always masks, keeps quotes in values and adds no
     * wrapper: key p = 12 with | gives p12. Every listed key must be in the map, because
     * value.replaceAll on a missing key throws NullPointerException.
     */
    public static void encriptarPeticionString(final Map<String, String> parametros, final List<String> parametrosIgnorados, final String concatenar, final String valorReemplazar) {
        if(!EncriptarConstants.encriptar) return;
        String cadenaEncriptada = "";
        String stringPet = "";

        for (final String stTemp : parametrosIgnorados) {
            String value = parametros.get(stTemp);
            parametros.remove(stTemp);
            parametros.put(stTemp, value.replaceAll(".", valorReemplazar));
            stringPet += stTemp + value + concatenar;
        }
        if (stringPet.length() > 0) {
            stringPet =stringPet.substring(0, stringPet.length()-1);


        }
        parametros.remove("EN");
        cadenaEncriptada = encripta(stringPet);
        ToolsCommons.writeLoge(Encripcion.class.getSimpleName(), MENSAJE_LOG + cadenaEncriptada, ServerCommons.ALLOW_LOG);
        parametros.put("EN", cadenaEncriptada);
    }

    /**
     * Same joining and masking as the four-argument form, then wraps the text in lineaEncriptar on
     * both sides, even when the key list is empty.
     */
    public static void encriptarPeticionString(final Map<String, String> parametros, final List<String> parametrosIgnorados, final String concatenar, final String valorReemplazar, final String lineaEncriptar) {
        if(!EncriptarConstants.encriptar) return;
        String cadenaEncriptada = "";
        String stringPet = "";


        for (final String stTemp : parametrosIgnorados) {
            String value = parametros.get(stTemp);

            parametros.remove(stTemp);
            parametros.put(stTemp, value.replaceAll(".", valorReemplazar));
            stringPet += stTemp + value + concatenar;
        }
        if (stringPet.length() > 0) {
            stringPet = stringPet.substring(0, stringPet.length()-1);
        }
        stringPet= lineaEncriptar+stringPet+lineaEncriptar;
        parametros.remove("EN");
        cadenaEncriptada = encripta(stringPet);
        ToolsCommons.writeLoge(Encripcion.class.getSimpleName(),MENSAJE_LOG+cadenaEncriptada, ServerCommons.ALLOW_LOG);
        parametros.put("EN", cadenaEncriptada);
    }

    /**
     * Returns an empty string when rsaEncrypt fails, so EN is then present but empty; otherwise it
     * returns the Base64 text with +, / and = percent-encoded for use in a request.
     */
    public static String encripta(final String source)
    {
        final byte[] resp=rsaEncrypt(source);

        String encryptData;

        if(resp!=null){
            encryptData = new String(Base64.toBase64String(resp));
        }else{
            encryptData = "";
        }
        return urlencode(encryptData);
    }

    /**
     * Rebuilds the key on every call from the hex strings loaded by EncripcionHelper. Algorithm or
     * key-spec errors are logged and give null; anything the BigInteger constructor rejects
     * propagates to the caller.
     */
    private static PublicKey generateRsaPublicKey(){
        PublicKey pubKey = null;

        try
        {
            final BigInteger bigIntModulus = new BigInteger(publicModulus, 16);
            final BigInteger bigIntExponent= new BigInteger(publicExponent,16);

            final RSAPublicKeySpec rsaPubKey = new RSAPublicKeySpec(bigIntModulus, bigIntExponent);
            final KeyFactory kf = KeyFactory.getInstance("RSA");
            pubKey = kf.generatePublic(rsaPubKey);

        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            ToolsCommons.writeLoge(Encripcion.class.getSimpleName(),e.getMessage(),ServerCommons.ALLOW_LOG);
        }
        return pubKey;
    }

    private static byte[] rsaEncrypt(final String textToEncrypt)
    {
        // Uses the platform default charset. With PKCS#1 v1.5 padding the input can be at most the
        // modulus length minus 11 bytes, for example 245 bytes for a 2048-bit key; longer text
        // fails with an exception caught below.
        final byte[] data = textToEncrypt.getBytes();
        final byte[] cipher;

        try
        {
            final PublicKey pubKey =generateRsaPublicKey();
            final Cipher RSACipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            RSACipher.init(Cipher.ENCRYPT_MODE, pubKey);
            cipher = RSACipher.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            ToolsCommons.writeLoge(Encripcion.class.getSimpleName(),e.getMessage(),ServerCommons.ALLOW_LOG);
            return null;
        }
        return cipher;
    }
}
