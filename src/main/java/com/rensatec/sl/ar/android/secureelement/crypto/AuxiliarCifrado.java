package com.rensatec.sl.ar.android.secureelement.crypto;

import com.rensatec.sl.ar.android.secureelement.exception.CryptoException;
import com.rensatec.sl.ar.android.secureelement.tools.VarTools;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AuxiliarCifrado {

  /**
   * IV por defecto.
   */
  private static final byte IV_DEF[] = new byte[]{(byte) 0xae, (byte) 0x97, (byte) 0x63, (byte) 0xf3, (byte) 0x27, (byte) 0x9e, (byte) 0xae, (byte) 0xf8, (byte) 0x25, (byte) 0xc1, (byte) 0x0d, (byte) 0xc5, (byte) 0xb6, (byte) 0xa0, (byte) 0x07, (byte) 0x99};

  /**
   * Cifra un mensaje con una contraseña usando un algoritmo simetrico.
   *
   * @param mensaje   El mensaje a cifrar.
   * @param password  El password.
   * @param passlen   El tamaño del password.
   * @param algoritmo El algoritmo.
   * @param modo      El transformation.
   * @return El mensaje cifrado, codificado en hexadecimal.
   * @throws CryptoException Si es error de criptografía.
   */
  public static String cifraMensaje(String mensaje, byte[] password, int passlen, String algoritmo, String modo) throws CryptoException {

    byte[] lpass = normalizeKey(password, passlen);

    SecretKeySpec sKeySpec = new SecretKeySpec(lpass, algoritmo);

    return AuxiliarCifrado.cifraEncode(mensaje.getBytes(), sKeySpec, modo);
  }

  /**
   * Descifra un mensaje con una contraseña usando un algoritmo simetrico.
   *
   * @param mensaje   El mensaje a descifrar.
   * @param password  El password.
   * @param passlen   El tamaño del password.
   * @param algoritmo El algoritmo.
   * @param modo      El transformation.
   * @return El mensaje descifrado.
   * @throws CryptoException Si es error de criptografía.
   */
  public static String descifraMensaje(String mensaje, byte[] password, int passlen, String algoritmo, String modo) throws CryptoException {

    byte[] lpass = normalizeKey(password, passlen);

    SecretKeySpec sKeySpec = new SecretKeySpec(lpass, algoritmo);

    return new String(AuxiliarCifrado.decodeDescifra(mensaje, sKeySpec, modo));

  }

  /**
   * Efectua cifrado de información, configurando el encoding de modo que devuelve la información cifrada codificada en hexadecimal.
   *
   * @param cleartext El dato a cifrar.
   * @param key       La clave de cifrado.
   * @param modo      El modo de operación.
   * @return El dato cifrado, codificado en hexadecimal.
   * @throws CryptoException
   */
  private static String cifraEncode(byte[] cleartext, Key key, String modo) throws CryptoException {

    byte[] result = AuxiliarCifrado.encryptRaw(cleartext, key, modo, (new IvParameterSpec(IV_DEF)));

    return AuxiliarCifrado.encode(result);
  }

  /**
   * Efectua descifrado de información, configurando el encoding de modo que acepta la representación de la
   * información cifrada codificada en hexadecimal y la descodifica antes de aplicar el descifrado.
   *
   * @param cleartext El dato a descifrar, codificado en hexadecimal.
   * @param key       La clave de descifrado.
   * @param modo      El modo de operación.
   * @return El dato descifrado.
   * @throws CryptoException
   */
  private static byte[] decodeDescifra(String cleartext, Key key, String modo) throws CryptoException {

    IvParameterSpec IV = new IvParameterSpec(IV_DEF);

    byte[] result = AuxiliarCifrado.decode(cleartext);

    return AuxiliarCifrado.decryptRaw(result, key, modo, IV);
  }

  /**
   * Calcula el HASH mediante el algoritmo SHA-256.
   *
   * @param clearText Dato sobre el que se calculará el HASH
   * @return Valor del HASH de la cadena especificada, en hexadecimal.
   */
  public static String calculateSHA256(String clearText) {
    String ret;
    try {
      ret = calculateHASH(clearText, "SHA-256");
    } catch (Exception excep) {
      ret = null;
    }
    return ret;
  }

  /**
   * Calcula el HASH indicado.
   *
   * @param clearText Dato sobre el que se calculará el HASH
   * @param type      El algoritmo de HASH.
   * @return Valor del HASH de la cadena especificada, en hexadecimal.
   * @throws java.security.NoSuchAlgorithmException
   */
  public static String calculateHASH(String clearText, String type) throws NoSuchAlgorithmException {
    final byte[] data = calculateByteHASH(clearText, type);
    return VarTools.bytes2HexStr(data);
  }

  /**
   * Calcula el HASH indicado.
   *
   * @param clearText Dato sobre el que se calculará el HASH
   * @param type      El algoritmo de HASH.
   * @return Valor del HASH de la cadena especificada, en bytes.
   * @throws java.security.NoSuchAlgorithmException
   */
  public static byte[] calculateByteHASH(String clearText, String type) throws NoSuchAlgorithmException {
    final MessageDigest md = MessageDigest.getInstance(type);
    md.update(clearText.getBytes());
    return md.digest();
  }

  /**
   * Normaliza un password a un tamaño.
   *
   * @param key El password.
   * @param len El tamaño deseado.
   * @return El password normalizado (truncado o rellenado con ceros a la derecha).
   */
  private static byte[] normalizeKey(byte key[], int len) {
    byte[] lkey = new byte[len];

    for (int i = 0; i < len; i++) {
      if (i < key.length) {
        lkey[i] = key[i];
      } else {
        lkey[i] = 0x00;
      }
    }
    return lkey;
  }

  /**
   * Efectua descifrado de información, sin realizar la conversión del array de bytes a String.
   *
   * @param cleartext El dato a descifrar.
   * @param key       La clave de descifrado.
   * @param modo      El modo de operación.
   * @return El dato descifrado.
   * @throws CryptoException
   */
  public static byte[] decryptRaw(byte[] cleartext, Key key, String modo, AlgorithmParameterSpec IV) throws CryptoException {

    byte[] result = null;

    try {

      final Cipher cipher = Cipher.getInstance(modo);

      if (IV != null) {
        cipher.init(Cipher.DECRYPT_MODE, key, IV);
      } else {
        cipher.init(Cipher.DECRYPT_MODE, key);
      }

      result = cipher.doFinal(cleartext);

    } catch (NoSuchAlgorithmException e) {
      throw new CryptoException(e);
    } catch (InvalidKeyException e) {
      throw new CryptoException(e);
    } catch (NoSuchPaddingException e) {
      throw new CryptoException(e);
    } catch (IllegalBlockSizeException e) {
      throw new CryptoException(e);
    } catch (BadPaddingException e) {
      throw new CryptoException(e);
    } catch (InvalidAlgorithmParameterException e) {
      throw new CryptoException(e);
    }
    return result;
  }

  public static byte[] encryptRaw(byte[] cleartext, Key key, String modo, AlgorithmParameterSpec IV) throws CryptoException {

    byte[] result = null;

    try {

      final Cipher cipher = Cipher.getInstance(modo);

      if (IV != null) {
        cipher.init(Cipher.ENCRYPT_MODE, key, IV);
      } else {
        cipher.init(Cipher.ENCRYPT_MODE, key);
      }

      result = cipher.doFinal(cleartext);

    } catch (NoSuchAlgorithmException e) {
      throw new CryptoException(e);
    } catch (InvalidKeyException e) {
      throw new CryptoException(e);
    } catch (NoSuchPaddingException e) {
      throw new CryptoException(e);
    } catch (IllegalBlockSizeException e) {
      throw new CryptoException(e);
    } catch (BadPaddingException e) {
      throw new CryptoException(e);
    } catch (InvalidAlgorithmParameterException e) {
      throw new CryptoException(e);
    }
    return result;
  }

  /**
   * Codifica un dato en hexadecimal.
   *
   * @param clearText El dato a codificar.
   * @return El dato codificado en hexadecimal.
   */
  public static String encode(byte[] clearText) {
    return VarTools.bytes2HexStr(clearText);
  }

  /**
   * Descodifica un dato codificado en hexadecimal.
   *
   * @param codifiedText El dato a descodificar.
   * @return El dato descodificado, en bytes.
   */
  public static byte[] decode(String codifiedText) {
    return VarTools.hexStr2Bytes(codifiedText);
  }
}
