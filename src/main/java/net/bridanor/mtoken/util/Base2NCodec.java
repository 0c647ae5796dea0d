package net.bridanor.mtoken.util;

import br.com.lanvolia.bincodec.ArrayAlphabet;

/**
 * The token core's two text codecs over the shared power-of-two codec: Base64 (standard
 * alphabet) and the Base32 of the activation codes.
 */
public final class Base2NCodec extends br.com.lanvolia.bincodec.Base2NCodec {
    private static final Base2NCodec BASE64 = new Base2NCodec(
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");
    private static final Base2NCodec OCS_BASE32 = new Base2NCodec("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567");

    private Base2NCodec(String symbols) {
        super(new ArrayAlphabet(symbols.toCharArray()));
    }

    public static Base2NCodec getBase64Codec() {
        return BASE64;
    }

    public static Base2NCodec getOCSBase32CodecCodec() {
        return OCS_BASE32;
    }
}
