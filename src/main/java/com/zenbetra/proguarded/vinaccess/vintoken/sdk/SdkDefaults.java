/*
 * Holds the JCA algorithm and transformation names and reads four tunable values from DeviceConfig
 * once at construction: key-derivation iteration count, derived key length in bits, public/private
 * key length in bits and protocol version. Each lookup is given a default of 4096, 256, 2048 or
 * "1.0". The getters return those stored values, so later configuration changes are not seen by an
 * existing instance.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public class SdkDefaults {

    /**
     * Standard JCA names passed to provider lookups such as Cipher, SecretKeyFactory and
     * MessageDigest.
     */
    protected static final String SECURE_RANDOM_ALGORITHM = "SHA1PRNG";
    protected static final String KEY_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA1";
    public static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    protected static final String AES_ALGORITHM = "AES";
    protected static final String RSA_ALGORITHM = "RSA";
    public static final String AES_CBC_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    protected static final String DIGEST_ALGORITHM = "SHA-256";
    public static final String HASH_ALGORITHM = "SHA-256";

    private static final String PROTOVER_PROPERTY = "com.grupobbva.ks.js.servicio.protover";
    private static final String PBKDF_ITER_PROPERTY = "com.grupobbva.ks.js.servicio.pbkdf.iter";
    private static final String PBKDF_KEYBITS_PROPERTY = "com.grupobbva.ks.js.servicio.pbkdf.keybits";
    private static final String PUBPRIV_KEYBITS_PROPERTY = "com.grupobbva.ks.js.servicio.pubpriv.keybits";

    private static final int DEFAULT_ITERATIONS = 4096;
    private static final int DEFAULT_KEY_BITS = 256;
    private static final int DEFAULT_PUBPRIV_KEY_BITS = 2048;
    private static final String DEFAULT_PROTOVER = "1.0";
    protected static final byte[] ZERO_IV = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    protected static final int SALT_LENGTH = 8;
    private int iterations;
    private int keyBits;
    private int pubPrivKeyBits;
    private String protocolVersion;

    /**
     * The values are read once here, so a DeviceConfig changed afterwards does not affect this
     * instance.
     */
    public SdkDefaults(DeviceConfig config) {
        this.iterations = config.getInt(PBKDF_ITER_PROPERTY, DEFAULT_ITERATIONS);
        this.keyBits = config.getInt(PBKDF_KEYBITS_PROPERTY, DEFAULT_KEY_BITS);
        this.pubPrivKeyBits = config.getInt(PUBPRIV_KEYBITS_PROPERTY, DEFAULT_PUBPRIV_KEY_BITS);
        this.protocolVersion = config.getProperty(PROTOVER_PROPERTY, DEFAULT_PROTOVER);
    }

    public int getIterations() {
        return this.iterations;
    }

    public int getKeyBits() {
        return this.keyBits;
    }

    public int getPubPrivKeyBits() {
        return this.pubPrivKeyBits;
    }

    public String getProtocolVersion() {
        return this.protocolVersion;
    }
}
