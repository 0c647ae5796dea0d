/*
 * Holds a fingerprint as a digest algorithm name plus a hex value, and compares fingerprints
 * regardless of alias spelling and letter case. fromJson reads the mdAlgorithm and value fields
 * and normalizes them: the algorithm becomes the enum's display name and the value becomes bare
 * hex without separators. The public constructor stores both as given. equals and hashCode both
 * resolve the algorithm through DigestAlgorithm and treat the value case-insensitively, so the two
 * stay consistent.
 */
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

public class Fingerprint {

    private static final String TAG = Fingerprint.class.getSimpleName();

    /**
     * Not normalized when set through the constructor, so it may hold any alias or even an unknown
     * name.
     */
    private String algorithm;

    private String value;

    /**
     * Creates a new instance using the specified message digest algorithm
     * hash value.
     *
     * @param algorithm
     *                message digest algorithm like SHA-1, SHA-256, etc.
     * @param value
     *                hash value of the fingerprint
     */
    public Fingerprint(final String algorithm, final String value) {
        super();

        this.algorithm = algorithm;
        this.value = value;
    }

    /**
     * An alias such as "sha_256" is uppercased, matched to SHA256 and returned as "SHA-256". An
     * unknown name throws ConfigurationException from fromName.
     */
    private static String normalizeAlgorithm(final String algorithm)
            throws ConfigurationException {
        String normalized = null;
        if (algorithm == null || algorithm.isEmpty()) {
            throw new ConfigurationException(ErrorCode.ERR_CONFIG_INVALID_FINGERPRINT_ALGORITHM, "Fingerprint message digest algorithm can not be null or empty");
        } else {
            final DigestAlgorithm digest = DigestAlgorithm.fromName(algorithm);
            normalized = digest.getName();
        }
        return normalized;
    }

    private static String normalizeValue(final String value)
            throws ConfigurationException {
        String normalized = null;
        if (value == null || value.isEmpty()) {
            throw new ConfigurationException(ErrorCode.ERR_CONFIG_INVALID_FINGERPRINT_VALUE, "Fingerprint message digest value can not be null or empty");
        } else {
            // Spaces and colons are removed first, then every run of uppercase hex digits, and any
            // character left over is invalid. "AB:CD 01" leaves nothing and passes, but "ab:cd"
            // leaves "abcd" and is rejected, because lowercase letters are not in the class.
            if (value.replaceAll(" ", "").replaceAll(":", "").replaceAll("[0-9A-F]+", "").length() != 0) {
                throw new ConfigurationException(ErrorCode.ERR_CONFIG_INVALID_FINGERPRINT_VALUE, "Invalid character value: Found invalid hexa char");
            }
            // The stored value keeps the case of the digits and drops only the separators, so
            // "AB:CD 01" becomes "ABCD01".
            normalized = value.replaceAll(" ", "").replaceAll(":", "");
        }
        return normalized;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public static Fingerprint fromJson(final JSONObject jsonObject)
            throws ArgumentException, ConfigurationException {
        // Rejects a null object before any field is read.
        ParamChecks.requireNonNull(jsonObject, "jsonObject");

        String alg;
        String value;
        try {
            // A missing field raises JSONException, which is logged and wrapped below. Values of
            // other JSON types are coerced to strings.
            alg = jsonObject.getString("mdAlgorithm");
            value = jsonObject.getString("value");

            // A ConfigurationException from normalization is not caught by the JSONException
            // handler and reaches the caller directly.
            alg = normalizeAlgorithm(alg);
            value = normalizeValue(value);
        } catch (JSONException e) {
            Log.e(TAG, "Could not parse configuration fingerprint", e);
            throw new ConfigurationException(ErrorCode.ERR_CONFIG_PARSING_FINGERPRINTS,
                    "Could not parse configuration fingerprint", e);
        }
        return new Fingerprint(alg, value);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        final Fingerprint other = (Fingerprint) obj;

        try {
            // Aliases compare equal once resolved, so "SHA1" matches "sha-1", and values compare
            // ignoring case. Separators are not stripped here, so "AB:CD" and "ABCD" differ unless
            // both values came through fromJson.
            return (DigestAlgorithm.fromName(algorithm)).equals(DigestAlgorithm.fromName(other.algorithm)) && value.equalsIgnoreCase(other.value);
        } catch (ConfigurationException e) {
            // If either algorithm cannot be resolved, the result is false, even when both objects
            // hold the same unknown name.
            Log.w(TAG, e);
            return false;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        int algorithmHash;
        try {
            // Hashing the resolved display name makes every alias of one algorithm hash alike, in
            // line with equals.
            algorithmHash = (algorithm == null) ? 0 : DigestAlgorithm.fromName(algorithm).getName().hashCode();
        } catch (ConfigurationException e) {
            // An unknown name falls back to the hash of its uppercased text. equals returns false
            // for such objects in any case.
            algorithmHash = algorithm.toUpperCase(Locale.ROOT).hashCode();
        }
        result = prime * result + algorithmHash;
        // Uppercasing with Locale.ROOT makes values that differ only in case hash alike, as
        // equalsIgnoreCase requires. With algorithm hash a and value hash v, the result is
        // 31*(31+a)+v.
        result = prime * result + ((value == null) ? 0 : value.toUpperCase(Locale.ROOT).hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Gives, for example, "ABCD01[SHA-256]".
        return this.value + "[" + this.algorithm + "]";
    }

    /**
     * Maps each supported digest, in its bare, hyphen and underscore spellings, to one display
     * name.
     */
    public enum DigestAlgorithm {
        MD2("MD2"),
        MD5("MD5"),
        SHA1("SHA-1"),
        SHA256("SHA-256"),
        SHA384("SHA-384"),
        SHA512("SHA-512");


        /**
         * The aliases are written in uppercase because fromName uppercases its input before
         * matching.
         */
        private static final String[] MD2_ALIASES = new String[]{"MD2", "MD-2", "MD_2"};
        private static final String[] MD5_ALIASES = new String[]{"MD5", "MD-5", "MD_5"};
        private static final String[] SHA1_ALIASES = new String[]{"SHA1", "SHA-1", "SHA_1"};
        private static final String[] SHA256_ALIASES = new String[]{"SHA256", "SHA-256", "SHA_256"};
        private static final String[] SHA384_ALIASES = new String[]{"SHA384", "SHA-384", "SHA_384"};
        private static final String[] SHA512_ALIASES = new String[]{"SHA512", "SHA-512", "SHA_512"};

        private static final List<String> MD2_ALIAS_LIST = new ArrayList<String>(Arrays.asList(MD2_ALIASES));
        private static final List<String> MD5_ALIAS_LIST = new ArrayList<String>(Arrays.asList(MD5_ALIASES));
        private static final List<String> SHA1_ALIAS_LIST = new ArrayList<String>(Arrays.asList(SHA1_ALIASES));
        private static final List<String> SHA256_ALIAS_LIST = new ArrayList<String>(Arrays.asList(SHA256_ALIASES));
        private static final List<String> SHA384_ALIAS_LIST = new ArrayList<String>(Arrays.asList(SHA384_ALIASES));
        private static final List<String> SHA512_ALIAS_LIST = new ArrayList<String>(Arrays.asList(SHA512_ALIASES));

        private String displayName;

        DigestAlgorithm(final String displayName) {
            this.displayName = displayName;
        }

        public static DigestAlgorithm fromName(final String name)
                throws ConfigurationException {
            // This uppercasing makes matching case-insensitive. A null name throws
            // NullPointerException here, before any lookup.
            final String matcher = name.toUpperCase();
            if (MD2_ALIAS_LIST.contains(matcher)) {
                return MD2;
            } else if (MD5_ALIAS_LIST.contains(matcher)) {
                return MD5;
            } else if (SHA1_ALIAS_LIST.contains(matcher)) {
                return SHA1;
            } else if (SHA256_ALIAS_LIST.contains(matcher)) {
                return SHA256;
            } else if (SHA384_ALIAS_LIST.contains(matcher)) {
                return SHA384;
            } else if (SHA512_ALIAS_LIST.contains(matcher)) {
                return SHA512;
            }
            // The message shows the uppercased form, for example "Could not find a valid digest
            // algorithm for [SHA3]".
            throw new ConfigurationException(ErrorCode.ERR_CONFIG_INVALID_FINGERPRINT_ALGORITHM,
                    "Could not find a valid digest algorithm for [" + matcher + "]");
        }

        public String getName() {
            return displayName;
        }
    }
}
