package welvinia;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Validates the access to the provider using the signature and the fingerprint certificate
 * The validation are made depending on the security level set at {@link ProviderConfig#getSecurityLevel()}
 * <ul>
 *     <li>{@link SecurityLevel#SIGNATURE} Performs signature validation.</li>
 *     <li>{@link SecurityLevel#FINGERPRINT} Performs fingerprint validation.</li>
 *     <li>{@link SecurityLevel#SIGNATURE_AND_FINGERPRINT} Performs both signature and fingerprint validation</li>
 * </ul>
 *
 */
public class SecurityValidator {

    private static final String TAG = SecurityValidator.class.getSimpleName();


    public static void enforce(@NonNull final Context context,
                               @NonNull final String providerPackageName) {
        SecurityLevel level = ProviderConfig.getInstance().getSecurityLevel();

        if (level.equals(SecurityLevel.SIGNATURE) || level.equals(SecurityLevel.SIGNATURE_AND_FINGERPRINT)) {
            PermissionChecker.checkSignaturePermission(context, providerPackageName,
                    "com.rensatec.sl.ar.android.storage.pss.permission.SHARE_DATA_PERMISSION");
        }

        if (level.equals(SecurityLevel.FINGERPRINT) || level.equals(SecurityLevel.SIGNATURE_AND_FINGERPRINT)) {
            FingerprintValidator.validateFingerprint(context, providerPackageName);
        }

        Log.d(TAG, "All security validations have been passed");
    }

    public static void check(final Context context,
                      final String providerAuthority) {
        String providerPackageName = ProviderLookup.findProviderPackage(context, providerAuthority);
        SecurityValidator.enforce(context, providerPackageName);
    }

}
