/*
 * Checks that an installed package is signed by a certificate whose fingerprint appears in the
 * list configured in ProviderConfig. validateFingerprint first rejects an empty list.
 * buildFingerprintSet then hashes the package's single signing certificate once per algorithm that
 * the list uses and hex-encodes each digest. The resulting list is compared with the configured
 * one. Every failure, from an unknown package to an unsupported algorithm or more than one
 * signature, becomes a SecurityManagerException with its own error code, and a normal return means
 * the package passed.
 */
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

public class FingerprintValidator {
    /**
     * Validates that the signature fingerprints of a <code>package name</code> match the list of {@link ProviderConfig#getFingerprints()}}
     *
     * @param context     application context
     * @param packageName package name
     * @throws SecurityManagerException exception in case of error
     */
    public static void validateFingerprint(final Context context, final String packageName) {

        final FingerprintList fingerprintList = ProviderConfig.getInstance().getFingerprints();

        // An empty list is rejected before any hashing, so a missing configuration gets its own
        // error code instead of surfacing as a failed match.
        if (fingerprintList.isEmpty()) {
            throw new SecurityManagerException(ErrorCode.ERR_SECURITY_EMPTY_FINGERPRINT_LIST,
                    "The list of valid fingerprints is empty: Did you add the configuration file?");
        }


        // Only the algorithms named in the configured list are computed, so the local digests are
        // built for the same algorithms as the entries they are compared against, and the check
        // passes when containsAny reports a shared entry.
        FingerprintList fingerprints = buildFingerprintSet(context, packageName, fingerprintList.getAlgorithms());
        if (!fingerprints.containsAny(fingerprintList)) {
            throw new SecurityManagerException(ErrorCode.ERR_SECURITY_INVALID_FINGERPRINT, "The application does not have permission to share data");
        }
    }

    private static FingerprintList buildFingerprintSet(final Context context, final String packageName, final Set<String> algorithms) {
        if (packageName == null) {
            throw new SecurityManagerException(ErrorCode.ERR_SECURITY_INVALID_PACKAGENAME, "Could not get fingerprint from null package name");
        }

        byte[] signature = getSignature(context, packageName);
        List<Fingerprint> fingerprints = new ArrayList<>();
        String fingerprint;
        // One fingerprint of the signature per configured algorithm
        for (final String algorithm : algorithms) {
            byte[] digest = digest(signature, algorithm);
            // HexCodec writes two uppercase digits per byte, so the byte 0x3f becomes "3F" (high
            // nibble 3 maps to '3', low nibble 15 maps to 'A' - 10 + 15 = 'F').
            fingerprint = HexCodec.toHex(digest);

            Fingerprint fp = new Fingerprint(algorithm, fingerprint);
            fingerprints.add(fp);
        }

        return new FingerprintList(fingerprints);
    }

    private static byte[] digest(final byte[] data, final String algorithm) {
        try {
            // The algorithm name comes from the configuration and is handed straight to
            // MessageDigest, so a name the platform does not provide raises ERR_SECURITY_DIGEST
            // here.
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return md.digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityManagerException(ErrorCode.ERR_SECURITY_DIGEST, "Could not execute hash operation", e);
        }
    }

    /**
     * Gets the public signature for a <code>package name</code>
     *
     * @param context     application context
     * @param packageName package name
     * @return bytes of the signature
     */
    private static byte[] getSignature(final Context context, final String packageName) {
        PackageInfo info;

        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new SecurityManagerException(ErrorCode.ERR_SECURITY_GETTING_SIGNATURE, "Could not get the application info or its signature", e);
        }

        // Exactly one signature is hashed, so packages reporting zero or several signatures are
        // rejected.
        if (info.signatures.length != 1) {
            throw new SecurityManagerException(ErrorCode.ERR_SECURITY_MULTIPLE_APP_SIGNATURES, "The API can not handle multiple application signatures");
        }
        // These encoded certificate bytes are the input for every fingerprint computed in
        // buildFingerprintSet.
        return info.signatures[0].toByteArray();
    }
}
