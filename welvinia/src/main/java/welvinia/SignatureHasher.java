package welvinia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signature hasher manager
 * <p>
 * Will be in charge of performing the hashing of digital signatures of applications using the
 * used algorithm to create hashes.
 * </p>
 *
 */
public class SignatureHasher {

    /**
     * Compares the hash generated with some applications digital signature against a
     * given hash produced also with this API.
     *
     * @param context            Used to resolve packages
     * @param packageName        Name of the package to use
     * @param signatureHashToMatch Signature to compare with the packages signature
     * @return <code>true</code> if the resolved package have same signature that was used to create the hash. <code>false</code> otherwise.
     */
    public static boolean matchesSignature(final Context context,
                                           final String packageName,
                                           final String signatureHashToMatch) {

        if (signatureHashToMatch == null) {
            return false;
        }
        String clearedHash = signatureHashToMatch.replaceAll(" ", "");

        return clearedHash.equals(getSignatureHash(context, packageName));
    }

    /**
     * Build a signature hash
     *
     * @param context     resolve packages
     * @param packageName name of the package to use
     * @return the hash of the signature or null if it could not create
     */
    public static String getSignatureHash(final Context context,
                                          final String packageName) {

        if (packageName == null) {
            return null;
        }

        final PackageInfo appInfo;

        try {
            appInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (appInfo.signatures.length != 1) {
                return null;
            }
            final byte[] signBytes = appInfo.signatures[0].toByteArray();

            return toHex(sha256(signBytes));

        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Perform a hash using SHA-256 of an array of bytes
     *
     * @param certificate array of bytes to hash
     * @return hash of the array
     */
    private static byte[] sha256(byte[] certificate) {

        try {
            final MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            return sha256.digest(certificate);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String toHex(final byte[] data) {
        if (data == null) {
            return null;
        }

        final StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
