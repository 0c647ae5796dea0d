package com.rensatec.sl.ar.android.secureelement.tools;

import android.util.Log;

import java.math.BigInteger;

/**
 * Generic Variable manipulation Tool Box
 */
public class VarTools {

	private static final String LOG_TAG = VarTools.class.getSimpleName();
	
	/**
	 * Converts a byte array to a Hex String
	 * 
	 * @param data
	 *            Byte array to be converted to a hex string
	 * 
	 * @return The resulting string
	 */

	public static String bytes2HexStr(byte[] data) {
		if (data == null) {
			return null;
		}
		char digit[] = new char[data.length * 2];

		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < 2; j++) {
				// The shift sign-extends negative bytes, but the 0x0F mask keeps a single nibble,
				// high nibble first. For example, 0xF0 gives 'F' then '0'.
				int v = data[i] >> (4 - 4 * j) & 0x0F;
				// 48 is '0'. Values 10 to 15 add 7 more to reach 'A' to 'F', so output is
				// uppercase.
				digit[i * 2 + j] = (char) (v + (v < 10 ? 48 : 7 + 48));
			}
		}
		return new String(digit);
	}

	/**
	 * Converts a byte array to a Hex String
	 * 
	 * @param data
	 *            Byte array to be converted to a hex string
	 * 
	 * @param lower
	 *            if true, the resulting string is converted to lowercase 
	 *            if false, the resulting string is converted to uppercase 
	 *            
	 * @return The resulting string
	 */
	public static String bytes2HexStr(byte[] data, boolean lower) {
		// A null input makes r null, and the case conversion then throws NullPointerException.
		String r = bytes2HexStr(data);
		r = (lower) ? r.toLowerCase() : r.toUpperCase();
		return r;
	}

	/**
	 * Converts a hex string to its byte array version
	 * 
	 * @param s
	 *            the string to be transformed into a byte array
	 * 
	 * @return the resulting byte array
	 */

	public static byte[] hexStr2Bytes(String s) throws NumberFormatException {

		if (s == null) {
			return null;
		}
		byte b[] = new java.math.BigInteger("10" + s, 16).toByteArray(); // prepend
                                                                         // '10'
                                                                         // to
                                                                         // keep
                                                                         // leading
                                                                         // zeros,
                                                                         // removed
                                                                         // later
		byte r[] = new byte[b.length - 1];
		// Example: "00FF" parses as 0x1000FF, and toByteArray gives {0x10, 0x00, 0xFF}. Dropping
		// the first byte leaves {0x00, 0xFF}. An empty string gives an empty array, and non-hex
		// characters throw NumberFormatException.
		System.arraycopy(b, 1, r, 0, r.length);

		return r;
	}

    /**
     * Calculates the XOR operation of two given strings. 
     * Input values must be in plain text.
     * 
     * @param data The first material to XOR.
     * @param prefix The second material to XOR.
     * @return The result of the XOR operation of the two plain text strings.
     */
    public static String xor(String data, String prefix){
        
        // Null, empty or whitespace-only input on either side returns null.
        if(VarTools.isEmptyString(data) || VarTools.isEmptyString(prefix)){
            Log.e(LOG_TAG, "Was unable to do XOR operation. The parameter value is null.");
            return null;
        }

        int si = prefix.length();
        int di = data.length();

        StringBuilder out = new StringBuilder();

        // The result has the length of prefix, and data repeats cyclically. For data "AB" and
        // prefix "xyz" the chars are x^A, y^B, z^A. Applying it again with the same data restores
        // prefix.
        for(int i = 0; i < si; i++){
        	int x = prefix.charAt(i);
        	int y = data.charAt(i%di);
            out.append((char) (x ^ y));
        }

        return out.toString();
    }
    
    /**
     * Calculates the XOR operation of two given Byte arrays.
     *
     * @param data First byte array with the material to XOR.
     * @param prefix Seconde byte array with the material to XOR.
     *
     * @return The result of the XOR operation of the two byte arrays.
     */
    public static byte[] xor(byte[] data, byte[] prefix){

        if(prefix == null || prefix.length == 0){
            Log.e(LOG_TAG, "Was unable to do XOR operation. The parameter value is null.");
            return prefix;
        }

        // An empty data array returns prefix unchanged rather than null, unlike the String
        // overload.
        if(data == null || data.length == 0){
            return prefix;
        }

        int si = prefix.length;
        int di = data.length;

        byte[] out = new byte[si];

        for(int i = 0; i < si; i++){
            out[i] = (byte) (prefix[i] ^ data[i%di]);
        }

        return out;
    }
    
    /**
     * Determines if the input String is null, empty or conforms by whitespaces only.
     * 
     * @param data the string to check.
     * @return the result of the check
     */
    public static boolean isEmptyString(final String data){
    	// trim removes chars up to U+0020, so strings of spaces or control chars count as empty.
    	return((data == null) || data.trim().length() == 0);
    }
    
    /**
     * Searches if the filter string in contained in the linear data String Array.
     * @param filter The filter String.
     * @param members The String array to search for the filter.
     * @return true if the filter string is in the String Array.
     */
    public static boolean isInArray(final String filter, final String[] members){
    	if((filter == null) || (members == null) || (members.length == 0)){
    		return false;
    	}
    	
    	for(String m: members){
    		// Null members are skipped, and matching is exact and case-sensitive.
    		if(m != null && filter.equals(m)){
    			return true;
    		}
    	}
    	
    	return false;
    }

    /**
     * Concatenates 2 Strings for Logging.
     */
    public static String catLog(String v0, String v1) {
        return v0 + v1;
    }

    public static String catLog(String v0, String v1, String v2) {
        return catLog(v0, v1) + v2;
    }

    public static String catLog(String v0, String v1, String v2, String v3) {
        return catLog(v0, v1, v2) + v3;
    }

    public static String catLog(String v0, String v1, String v2, String v3, String v4) {
        return catLog(v0, v1, v2, v3) + v4;
    }

    public static String catLog(String v0, String v1, String v2, String v3, String v4, String v5) {
        return catLog(v0, v1, v2, v3, v4) + v5;
    }

    public static String catLog(String v0, String v1, String v2, String v3, String v4, String v5,
                            String v6) {
        return catLog(v0, v1, v2, v3, v4, v5) + v6;
    }
}
