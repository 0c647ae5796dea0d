/*
 * Checks that the shared content provider at AUTHORITY lets a caller in only when its package is
 * installed and signed with the app's own certificate. The provider is fetched once and its shadow
 * is kept as caller. Each setCallingPackage call changes who the next resolver call appears to
 * come from, so the steps run in order and each depends on the package set just before it.
 * installPartner registers a package with the shadow package manager. Refusals surface as
 * SecurityManagerException with an ErrorCode: the test expects one code for a mismatched signature
 * and another for a package that is not installed.
 */
package com.rensatec.sl.ar.android.storage.pss.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.rensatec.sl.ar.android.storage.pss.exception.SecurityManagerException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentProvider;

import welvinia.ErrorCode;

@RunWith(RobolectricTestRunner.class)
public class SharedProviderCallerTest {

    private static final String AUTHORITY = "com.rensatec.pagosbancomer.pss.sharedprovider";
    private static final String PERMISSION = "com.rensatec.sl.ar.android.storage.pss.permission.SHARE_DATA_PERMISSION";

    @Test
    public void onlyCallersSignedLikeTheAppGetIn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Uri entries = Uri.parse("content://" + AUTHORITY + "/entry");
        ContentProvider provider = ctx.getContentResolver().acquireContentProviderClient(AUTHORITY).getLocalContentProvider();
        // Shadow of the provider instance reached through the resolver; setting the calling
        // package here is what makes later queries look as if another app made them.
        ShadowContentProvider caller = Shadow.extract(provider);

        // The app itself.
        try (Cursor c = ctx.getContentResolver().query(entries, null, null, null, null)) {
            // No calling package has been set yet, so this is the app querying its own provider,
            // and the test expects no rows.
            assertEquals(0, c.getCount());
        }

        // The app's first signing certificate, reused below to install a partner whose signature
        // matches.
        Signature own = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];

        // A partner app that declares the permission but is signed with another certificate.
        installPartner("com.partner.other", new Signature("30820101aa"));
        caller.setCallingPackage("com.partner.other");
        // The expected exception propagates out of the resolver call, so fail runs only if the
        // call returns normally.
        try {
            ctx.getContentResolver().query(entries, null, null, null, null);
            fail("a caller signed by someone else read the entries");
        } catch (SecurityManagerException e) {
            assertEquals(ErrorCode.ERR_SECURITY_SIGNATURE_PERMISSION, e.getError());
        }

        // An app that is not installed.
        caller.setCallingPackage("com.not.installed");
        try {
            // Delete is refused for an uninstalled package just as query is for a mismatched one,
            // with a different ErrorCode.
            ctx.getContentResolver().delete(entries, null, null);
            fail("an unknown caller deleted the entries");
        } catch (SecurityManagerException e) {
            assertEquals(ErrorCode.ERR_SECURITY_SIGNATURE_PERMISSION_INFO, e.getError());
        }

        // A partner signed like the app.
        installPartner("com.partner.same", own);
        caller.setCallingPackage("com.partner.same");
        // With a matching signature, a query with a selection returns a cursor instead of
        // throwing.
        try (Cursor c = ctx.getContentResolver().query(entries, null, "key=?", new String[]{"k"}, null)) {
            assertNotNull(c);
        }
    }

    private static void installPartner(String packageName, Signature signature) {
        PermissionInfo permission = new PermissionInfo();
        permission.name = PERMISSION;
        permission.packageName = packageName;
        // The permission is declared with signature protection, so the other-signed partner above
        // is refused even though it declares it.
        permission.protectionLevel = PermissionInfo.PROTECTION_SIGNATURE;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.permissions = new PermissionInfo[]{permission};
        info.signatures = new Signature[]{signature};
        // Registers the package with the shadow package manager, so lookups by this name find this
        // info and signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
