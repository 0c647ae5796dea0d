package welvinia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rensatec.sl.ar.android.storage.pss.exception.SecurityManagerException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Compares hashes of a package's signing certificate with the configured fingerprints. Success
 * returns silently; every failure throws SecurityManagerException.
 */
public class FingerprintValidator {

    /**
     * This method will run the security validations based on the
     * algorithms and fingerprints defined. If the validations fail
     * because the algorithms or fingerprints are not valid or the
     * {@code packageName} is not valid, will throw a SecurityManagerException
     * exception.
     * 
     * @param context
     *            Android application context
     * @param packageName
     *            Package name of the application to be validated.
     */
    public static void validateFingerprint(Context context, String packageName) {

        // An empty configuration gets its own error code, so it can be told apart from a
        // fingerprint mismatch.
        FingerprintList expectedValues = ProviderConfig.getInstance().getFingerprints();
        if (expectedValues.isEmpty()) {
            throw new SecurityManagerException(ErrorCodes.ERR_SECURITY_EMPTY_FINGERPRINT_LIST,
                    "The list of valid fingerprints is empty: Did you add the configuration file?");
        }

        // Hashes are computed only for the algorithms named in the configuration, so no unneeded
        // digests are made.
        FingerprintList currentValues = buildFingerprintSet(context, packageName, expectedValues.getAlgorithms());

        // One matching fingerprint under any algorithm is enough to pass.
        if (!currentValues.containsAny(expectedValues)) {
            throw new SecurityManagerException(ErrorCodes.ERR_SECURITY_INVALID_FINGERPRINT,
                    "The application does not have permission to share data");
        }
    }

    /**
     * Creates a list fingerprints for the given application package name. Each
     * fingerprint will be computed based on the given hashing algorithms.
     * 
     * @param context
     *            Android application context
     * @param packageName
     *            Package name of the application from which the fingerprint will
     *            be retrieved.
     * @param algorithms
     *            List of hashing algorithms to use in the computing of the
     *            fingerprint
     * @return List of computed fingerprints
     */
    private static FingerprintList buildFingerprintSet(Context context, String packageName, Set<String> algorithms) {
        // A null package name, e.g. from an authority no provider resolves, is reported as an
        // invalid package name.
        if (packageName == null) {
            throw new SecurityManagerException(ErrorCodes.ERR_SECURITY_INVALID_PACKAGENAME,
                    "Could not get fingerprint from null package name");
        }

        byte[] signature = getSignature(context, packageName);
        List<Fingerprint> fingerprintList = new ArrayList<>();

        for (String algorithm : algorithms) {
            // HexCodec.toHex gives uppercase hex with no separators, e.g. 64 characters for a
            // SHA-256 digest.
            String hexHash = HexCodec.toHex(digest(signature, algorithm));
            fingerprintList.add(new Fingerprint(algorithm, hexHash));
        }

        return new FingerprintList(fingerprintList);
    }

    /**
     * Get the byte array representation of the signature from the application
     * given its package name.
     * 
     * @param context
     *            Android application context
     * @param packageName
     *            Package name of the application from which the signature will
     *            be retrieved.
     * @return Byte array of the signature
     */
    private static byte[] getSignature(Context context, String packageName) {
        // Requires exactly one signer. Zero or several signatures are rejected rather than picking
        // one.
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            if (info.signatures.length != 1) {
                throw new SecurityManagerException(ErrorCodes.ERR_SECURITY_MULTIPLE_APP_SIGNATURES,
                        "The API can not handle multiple application signatures");
            }

            return info.signatures[0].toByteArray();

        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is reported as a failure to get the signature.
            throw new SecurityManagerException(ErrorCodes.ERR_SECURITY_GETTING_SIGNATURE,
                    "Could not get the application info or its signature", e);
        }
    }

    /**
     * Get the byte array output of the hashing function using the given
     * algorithm over the given byte array.
     * 
     * @param byteArray
     *            Byte array to be hashed
     * @param algorithm
     *            Algorithm to be used in the hashing function
     * @return Byte Array with the hashed result
     */
    private static byte[] digest(byte[] byteArray, String algorithm) {
        // Algorithm names come from configuration and must be known to MessageDigest, e.g.
        // "SHA-256". Unknown names throw with ERR_SECURITY_DIGEST.
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return md.digest(byteArray);
        } catch (NoSuchAlgorithmException nsae) {
            throw new SecurityManagerException(ErrorCodes.ERR_SECURITY_DIGEST,
                    "Could not execute hash operation", nsae);
        }

    }

}
