/*
 * Converts between bytes and base64 text using the alphabet A-Z, a-z, 0-9, '+', '/' with '='
 * padding. Two static tables built at class load drive the conversion: map1 turns a 6-bit value
 * into a character for encoding, and map2 turns a character back into its 6-bit value for
 * decoding. The String overloads convert with the platform default charset through getBytes and
 * new String.
 */
package com.rensatec.sl.ar.android.secureelement.crypto;

import java.io.UnsupportedEncodingException;

/**
 * Encoder/decoder de base64.
 */
public class Base64Coder {

  /**
   * Index is the 6-bit value. This block must run before map2's block, which reads map1; static
   * initializers run in text order.
   */
  private static char[] map1 = new char[64];

  static {
    int i = 0;
    for (char c = 'A'; c <= 'Z'; c++) {
      map1[i++] = c;
    }
    for (char c = 'a'; c <= 'z'; c++) {
      map1[i++] = c;
    }
    for (char c = '0'; c <= '9'; c++) {
      map1[i++] = c;
    }
    map1[i++] = '+';
    map1[i] = '/';
  }

  /**
   * Holds -1 for every ASCII code outside the alphabet, so decode can reject those characters.
   */
  private static byte[] map2 = new byte[128];

  static {
    for (int i = 0; i < map2.length; i++) {
      map2[i] = -1;
    }
    for (int i = 0; i < 64; i++) {
      map2[map1[i]] = (byte) i;
    }
  }

  /**
   * Returns the live table, so a caller writing into it changes every later encode.
   */
  public static char[] getMap1() {
    return map1;
  }

  /**
   * Codifica String en base64.
   */
  public static String encode(String s) {
    return new String(encode(s.getBytes()));
  }

  /**
   * Codifica bytes en base64 a un array de caractéres.
   */
  public static char[] encode(byte[] in) {
    return encode(in, in.length);
  }

  public static String encodeAsString(byte[] in) {
    return new String(encode(in, in.length));
  }

  /**
   * Codifica bytes en base64 a un array de caracteres.
   */
  public static char[] encode(byte[] in, int iLen) {
    // For iLen=4: oDataLen=(16+2)/3=6 and out length is ((4+2)/3)*4=8, so positions 6 and 7 become
    // '='.
    int oDataLen = (iLen * 4 + 2) / 3;       // output length without padding
    char[] out = new char[((iLen + 2) / 3) * 4];
    int ip = 0;
    int op = 0;
    while (ip < iLen) {
      int i0 = in[ip++] & 0xff;
      // Missing trailing bytes count as zero, so the last short group still yields its characters.
      int i1 = ip < iLen ? in[ip++] & 0xff : 0;
      int i2 = ip < iLen ? in[ip++] & 0xff : 0;
      int o0 = i0 >>> 2;
      int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
      int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
      int o3 = i2 & 0x3f;
      out[op++] = map1[o0];
      out[op++] = map1[o1];
      out[op] = op < oDataLen ? map1[o2] : '=';
      op++;
      out[op] = op < oDataLen ? map1[o3] : '=';
      op++;
    }
    return out;
  }

  /**
   * Decodifica un String codificado en base64.
   */
  public static String decodeString(String s) throws UnsupportedEncodingException {
    return new String(decode(s));
  }

  /**
   * Decodifica un String codificado en base64.
   */
  public static String decodeStringNoErr(String s) {
    try {
      return new String(decode(s));
    } catch (Exception e) {
      // Any failure, including malformed input, gives an empty string, the same result as decoding
      // empty input.
      return "";
    }
  }

  /**
   * Decodifica un String codificado en base64.
   */
  public static byte[] decode(String s) {
    // Spaces become '+', so text whose '+' was turned into spaces still decodes.
    return decode(s.replaceAll(" ", "+").toCharArray());
  }

  /**
   * Decodifica un array de caracteres codificado en base64.
   */
  public static byte[] decode(char[] in) {
    int iLen = in.length;
    // The length is checked before padding is stripped, so input must come in whole 4-character
    // groups.
    if (iLen % 4 != 0) {
      throw new IllegalArgumentException();
    }
    while (iLen > 0 && in[iLen - 1] == '=') {
      iLen--;
    }
    // For "QUI=": iLen drops to 3, so oLen=9/4=2 bytes.
    int oLen = (iLen * 3) / 4;
    byte[] out = new byte[oLen];
    int ip = 0;
    int op = 0;
    while (ip < iLen) {
      int i0 = in[ip++];
      int i1 = in[ip++];
      // Characters removed as padding are read as 'A', value 0.
      int i2 = ip < iLen ? in[ip++] : 'A';
      int i3 = ip < iLen ? in[ip++] : 'A';
      // Codes above 127 would index past map2, so they are rejected first.
      if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
        throw new IllegalArgumentException();
      }
      int b0 = map2[i0];
      int b1 = map2[i1];
      int b2 = map2[i2];
      int b3 = map2[i3];
      if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
        throw new IllegalArgumentException();
      }
      int o0 = (b0 << 2) | (b1 >>> 4);
      int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
      int o2 = ((b2 & 3) << 6) | b3;
      out[op++] = (byte) o0;
      // These checks drop the bytes that exist only because of padding.
      if (op < oLen) {
        out[op++] = (byte) o1;
      }
      if (op < oLen) {
        out[op++] = (byte) o2;
      }
    }
    return out;
  }

  // Dummy constructor.
  private Base64Coder() {
  }

} // end class Base64Coder
