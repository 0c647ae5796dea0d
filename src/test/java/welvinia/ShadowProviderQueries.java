package welvinia;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's PackageManager.queryContentProviders, which Robolectric answers with
 * null: the providers of the installed packages whose process is the one asked for (all of them
 * for a null process name), as the platform lists them; and the platform's own package "android",
 * which every device has and Robolectric installs none of; and the signing certificate that every
 * installed apk carries (Robolectric installs the app unsigned; a debug certificate's place is taken
 * by fixed bytes). Set for every test in robolectric.properties.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowProviderQueries extends ShadowApplicationPackageManager {

    /** When the device was set up: the install time of its platform package. */
    private static final long PLATFORM_INSTALL_TIME = 1704067200000L;

    /** The app's signing certificate as installed (hex of its bytes). */
    private static final String DEBUG_CERTIFICATE = "3082010a0282010100" + "c0ffee0a11d0d5eb0d0ebe9a1e5ed1c5";

    @Implementation
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        if ("android".equals(packageName)) {
            try {
                return super.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                PackageInfo platform = new PackageInfo();
                platform.packageName = "android";
                platform.firstInstallTime = PLATFORM_INSTALL_TIME;
                platform.lastUpdateTime = PLATFORM_INSTALL_TIME;
                installPackage(platform);
            }
        }
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null
                && packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            info.signatures = new Signature[]{new Signature(DEBUG_CERTIFICATE)};
        }
        return info;
    }

    @Implementation
    protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        List<ProviderInfo> result = new ArrayList<>();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_PROVIDERS | flags)) {
            if (info.providers == null) {
                continue;
            }
            for (ProviderInfo provider : info.providers) {
                String process = provider.processName != null ? provider.processName : info.packageName;
                if (processName == null || processName.equals(process)) {
                    result.add(provider);
                }
            }
        }
        return result;
    }
}
