package welvinia;

import android.util.Log;

import com.rensatec.sl.ar.android.storage.pss.exception.ArgumentException;
import com.rensatec.sl.ar.android.storage.pss.exception.ConfigurationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an application fingerprint canonical representation. Consists of
 * a message digest algorithm and its corresponding value for a particular
 * application signature.
 *
 */
public class Fingerprint {
    private static final String TAG = Fingerprint.class.getSimpleName();
    private String algorithm;
    private String value;
    
    public Fingerprint(String algorithm, String value) {
        this.algorithm = algorithm;
        this.value = value;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        int algorithmHash;
        try {
            algorithmHash = (algorithm == null) ? 0 : DigestAlgorithm.fromName(algorithm).getName().hashCode();
        }
        catch (ConfigurationException ex) {
            algorithmHash = algorithm.toUpperCase(Locale.ROOT).hashCode();
        }
        result = prime * result + algorithmHash;
        result = prime * result + ((value == null) ? 0 : caseInsensitiveHash(value));
        return result;
    }

    private static int caseInsensitiveHash(String text) {
        int hash = 0;
        for (int i = 0; i < text.length(); i++) {
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(text.charAt(i)));
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Fingerprint fingerprint = (Fingerprint) obj;
        try {
            return DigestAlgorithm.fromName(algorithm) == DigestAlgorithm.fromName(fingerprint.algorithm)
                && value.equalsIgnoreCase(fingerprint.value);
        }
        catch (ConfigurationException ex) {
            Log.w(TAG, ex);
            return false;
        }
    }

    @Override
    public String toString() {
        return value + "[" + algorithm + "]";
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Generates a Fingerprint instance based on its JSON representation.
     *
     * @param jsonObject The JSON object representing the fingerprint.
     * @return A new fingerprint instance.
     * @throws ArgumentException If the passed jsonObject is null or an
     *                           invalid argument was passed.
     * @throws ConfigurationException If the specified jsonObject does not
     *                                represents a valid fingerprint.
     */
    public static Fingerprint fromJson(JSONObject jsonObject) throws ArgumentException, ConfigurationException {
        ParamChecks.requireNonNull(jsonObject, "jsonObject");
        try {
            String algorithmName = jsonObject.getString("mdAlgorithm");
            String value = jsonObject.getString("value");
            return new Fingerprint(normalizeAlgorithm(algorithmName), normalizeValue(value));
        }
        catch (JSONException ex) {
            Log.e(TAG, "Could not parse configuration fingerprint", ex);
            throw new ConfigurationException(ErrorCode.ERR_CONFIG_PARSING_FINGERPRINTS,
                    "Could not parse configuration fingerprint", ex);
        }
    }

    /**
     * Retrieves from the algorithm name the canonical name for the message
     * digest algorithm.
     *
     * @param algorithm The (up to three) possible names of the algorithm.
     * @return If the algorithm is a MDX algorithm, the canonical name will be
     *         MDX. If it is SHA-X, the canonical name will be SHA-X.
     * @throws ConfigurationException If the algorithm name was null, empty or
     *                                it could not be recognized.
     */
    private static String normalizeAlgorithm(String algorithm) throws ConfigurationException {
        if (algorithm == null || algorithm.isEmpty()) {
            throw new ConfigurationException(ErrorCode.ERR_CONFIG_INVALID_FINGERPRINT_ALGORITHM,
                    "Fingerprint message digest algorithm can not be null or empty");
        }
        return DigestAlgorithm.fromName(algorithm).getName();
    }

    /**
     * In order to allow an easier copy and paste feature, the message digest
     * value consists of pairs of hexadecimal representation each followed by
     * a colon (':'). This method removes those colons and returns a continue
     * hexadecimal representation string.
     *
     * @param value The hexadecimal value 
     * @return The same message digest value without the ':' character.
     * @throws ConfigurationException If the value is null, empty or
     *                                it could not be recognized.
     */
    private static String normalizeValue(String value) throws ConfigurationException {
        if (value == null || value.isEmpty()) {
            throw new ConfigurationException(ErrorCode.ERR_CONFIG_INVALID_FINGERPRINT_VALUE,
                    "Fingerprint message digest value can not be null or empty");
        }
        String testInvalidHexChars = value.replaceAll(" ", "").replaceAll(":", "");
        testInvalidHexChars = testInvalidHexChars.replaceAll("[0-9A-F]+", "");
        if (testInvalidHexChars.length() != 0) {
            throw new ConfigurationException(ErrorCode.ERR_CONFIG_INVALID_FINGERPRINT_VALUE,
                    "Invalid character value: Found invalid hexa char");
        }
        return value.replaceAll(" ", "").replaceAll(":", "");
    }

    /**
     * Contains the supported message digest algorithms.
     */
    public enum DigestAlgorithm {
        MD2("MD2"), MD5("MD5"), SHA1("SHA-1"), SHA256("SHA-256"), SHA384("SHA-384"), SHA512("SHA-512");
        private static final String[] MD2_ALIASES = new String[] { "MD2", "MD-2", "MD_2" };
        private static final String[] MD5_ALIASES = new String[] { "MD5", "MD-5", "MD_5" };
        private static final String[] SHA1_ALIASES = new String[] { "SHA1", "SHA-1", "SHA_1" };
        private static final String[] SHA256_ALIASES = new String[] { "SHA256", "SHA-256", "SHA_256" };
        private static final String[] SHA384_ALIASES = new String[] { "SHA384", "SHA-384", "SHA_384" };
        private static final String[] SHA512_ALIASES = new String[] { "SHA512", "SHA-512", "SHA_512" };

        private static final List<String> MD2_ALIAS_LIST = new ArrayList<>(Arrays.asList(MD2_ALIASES));
        private static final List<String> MD5_ALIAS_LIST = new ArrayList<>(Arrays.asList(MD5_ALIASES));
        private static final List<String> SHA1_ALIAS_LIST = new ArrayList<>(Arrays.asList(SHA1_ALIASES));
        private static final List<String> SHA256_ALIAS_LIST = new ArrayList<>(Arrays.asList(SHA256_ALIASES));
        private static final List<String> SHA384_ALIAS_LIST = new ArrayList<>(Arrays.asList(SHA384_ALIASES));
        private static final List<String> SHA512_ALIAS_LIST = new ArrayList<>(Arrays.asList(SHA512_ALIASES));

        private String displayName;

        DigestAlgorithm(String displayName) {
            this.displayName = displayName;
        }

        /**
         * Returns the corresponding DigestAlgorithm instance that matches
         * the provided candidate.
         *
         * @param candidate The name of the algorithm.
         * @return A DigestAlgorithm instance
         * @throws ConfigurationException If the algorithm could not be found.
         */
        public static DigestAlgorithm fromName(String candidate) throws ConfigurationException {
            candidate = candidate.toUpperCase();
            if (MD2_ALIAS_LIST.contains(candidate)) {
                return MD2;
            }
            else if (MD5_ALIAS_LIST.contains(candidate)) {
                return MD5;
            }
            else if (SHA1_ALIAS_LIST.contains(candidate)) {
                return SHA1;
            }
            else if (SHA256_ALIAS_LIST.contains(candidate)) {
                return SHA256;
            }
            else if (SHA384_ALIAS_LIST.contains(candidate)) {
                return SHA384;
            }
            else if (SHA512_ALIAS_LIST.contains(candidate)) {
                return SHA512;
            }
            throw new ConfigurationException(ErrorCode.ERR_CONFIG_INVALID_FINGERPRINT_ALGORITHM,
                    "Could not find a valid digest algorithm for [" + candidate +"]");
        }

        /**
         * Retrieves the name of the algorithm.
         *
         * @return The name of the algorithm
         */
        public String getName() {
            return displayName;
        }
    }
}
