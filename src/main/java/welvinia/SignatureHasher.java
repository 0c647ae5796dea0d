/*
 * Computes the SHA-256 digest of an installed package's single signing certificate as upper-case
 * hex and compares it with an expected value.
 */
package welvinia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHasher {

    /**
     * Returns null for a null package name or an unknown package, and for a package that does not
     * have exactly one signature. It also returns null when SHA-256 is unavailable, because sha256
     * and toHex pass null through.
     */
    public static String getSignatureHash(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            if (info.signatures.length != 1) {
               return null;
            }

            return toHex(sha256(info.signatures[0].toByteArray()));

        } catch (PackageManager.NameNotFoundException e) {
           return null;
        }

    }

    public static boolean matchesSignature(Context context, String packageName, String expectedHash) {
        if (expectedHash == null) {
            return false;
        }
        // Only spaces are stripped and the comparison is case-sensitive, so the expected hash must
        // use upper-case hex to match. A null result from getSignatureHash never matches.
        String normalizedHash = expectedHash.replaceAll(" ", "");
        String calculatedSignatureHash = getSignatureHash(context, packageName);
        return normalizedHash.equals(calculatedSignatureHash);
    }

    private static byte[] sha256(byte[] byteArray) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest(byteArray);
        } catch (NoSuchAlgorithmException nsae) {
        }
        return null;
    }

    private static String toHex(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (byte b : data) {
            result.append(String.format("%02X", b));
        }
        return result.toString();
    }
}
