/*
 * Converts between byte arrays and hex strings. Both directions return null for null input.
 */
package welvinia;

import java.math.BigInteger;

public class HexCodec {

    /**
     * Writes the high nibble and then the low nibble of each byte, using upper-case letters for
     * the values 10 to 15.
     */
    public static String toHex(byte [] byteArray) {
        if (byteArray == null) {
            return null;
        }
        char[] chars = new char[byteArray.length * 2];
        
        for (int i = 0; i < byteArray.length; i++) {
            
            for (int k = 0; k < 2; k++) {
                int nibble = byteArray[i] >> ( (1 - k) * 4 ) & 0xF;
                
                if (nibble < 10) {
                    chars[(i * 2) + k] = (char) ('0' + nibble);
                }
                else {
                    chars[(i * 2) + k] = (char) ('A' + (nibble - 10));
                }
            }               
        }
        
        return new String(chars);
    }
    
    public static byte [] fromHex(String hexString) {
        if (hexString == null) {
            return null;
        }
        // Prefixing 10 keeps leading zero bytes through BigInteger. For example, 00ff becomes
        // 0x1000ff, toByteArray gives 10 00 ff, and dropping the first byte leaves 00 ff.
        String hexStringAux = "10" + hexString;
        BigInteger bigInteger = new BigInteger(hexStringAux, 16);
        
        byte[] tmp = bigInteger.toByteArray();
        byte [] output = new byte[tmp.length - 1];
        
        for (int i = 0; i < output.length; i++){
            output[i] = tmp[i + 1];
        }
        
        return output;
    }
}
