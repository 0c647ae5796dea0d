/*
 * Applies the security checks chosen by the configured SecurityLevel to the package of a calling
 * application.
 */
package welvinia;

import android.content.Context;
import android.util.Log;

public class SecurityValidator {
    private static final String TAG = SecurityValidator.class.getSimpleName();

    /**
     * SIGNATURE runs only the permission check and FINGERPRINT only the fingerprint check.
     * SIGNATURE_AND_FINGERPRINT runs both, in that order. The debug line is logged only if neither
     * call throws.
     */
    public static void enforce(Context context, String application) {
        ProviderConfig providerCfg = ProviderConfig.getInstance();
        SecurityLevel securityLevel = providerCfg.getSecurityLevel();

        if (securityLevel.equals(SecurityLevel.SIGNATURE) || securityLevel.equals(SecurityLevel.SIGNATURE_AND_FINGERPRINT)) {
            PermissionChecker.checkSignaturePermission(context, application,
                    "com.rensatec.sl.ar.android.storage.pss.permission.SHARE_DATA_PERMISSION");
        }

        if (securityLevel.equals(SecurityLevel.FINGERPRINT) || securityLevel.equals(SecurityLevel.SIGNATURE_AND_FINGERPRINT)) {
            FingerprintValidator.validateFingerprint(context, application);
        }
        Log.d(TAG, "All security validations have been passed");
    }

    public static void check(Context context, String authority) {
        // Yields null when no provider resolves the authority. enforce then receives null, which
        // the fingerprint path rejects with a SecurityManagerException.
        String application = ProviderLookup.findProviderPackage(context, authority);
        SecurityValidator.enforce(context, application);
    }
}
