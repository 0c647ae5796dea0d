/*
 * Checks that a package declares a named permission at signature protection level and that the
 * package owning that permission has the same signing certificate as the calling application. Null
 * arguments, an unknown package, a package that declares no permissions, or no declaration meeting
 * both conditions each end in a SecurityManagerException. A normal return means the check passed.
 */
package welvinia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.rensatec.sl.ar.android.storage.pss.exception.SecurityManagerException;

public class PermissionChecker {

    /**
     * Checks that the given package declares the permission with signature protection level, and that
     * the package declaring it is signed with the same certificate as this application.
     */
    public static void checkSignaturePermission(final Context context,
                                                final String packageName,
                                                final String permission) {

        if (context == null) {
            throw new SecurityManagerException(ErrorCode.ERR_SECURITY_SIGNATURE_PERMISSION, "Null context");
        }

        if (packageName == null) {
            throw new SecurityManagerException(ErrorCode.ERR_SECURITY_SIGNATURE_PERMISSION, "Null packageName");
        }

        if (permission == null) {
            throw new SecurityManagerException(ErrorCode.ERR_SECURITY_SIGNATURE_PERMISSION, "Null permission");
        }

        final PackageManager pm = context.getPackageManager();
        final PackageInfo appSpmInfo;
        try {
            // GET_PERMISSIONS fills PackageInfo.permissions with the permissions the package
            // itself declares, not the ones it requests.
            appSpmInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new SecurityManagerException(ErrorCode.ERR_SECURITY_SIGNATURE_PERMISSION_INFO, "Could not find permission info", e);
        }

        if (appSpmInfo.permissions == null) {
            throw new SecurityManagerException(ErrorCode.ERR_SECURITY_SIGNATURE_PERMISSION, "The application [" + packageName + "] has not declared the required permission");
        }

        for (PermissionInfo permissionInfo : appSpmInfo.permissions) {
            // Masking with PROTECTION_MASK_BASE drops the flag bits, so a level such as
            // signature|privileged still counts as signature.
            if (permissionInfo.name.equals(permission) && (permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_SIGNATURE) {
                // The caller's own signature hash is compared with that of the package recorded on
                // the permission, and if either hash cannot be computed it is null and the match
                // fails.
                String signature = SignatureHasher.getSignatureHash(context, context.getPackageName());
                boolean ok = SignatureHasher.matchesSignature(context, permissionInfo.packageName, signature);
                if (ok) return;
            }
        }

        throw new SecurityManagerException(ErrorCode.ERR_SECURITY_SIGNATURE_PERMISSION, "The signature permission have to be declared");
    }
}
