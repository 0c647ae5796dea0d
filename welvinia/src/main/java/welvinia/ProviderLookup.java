package welvinia;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatec.sl.ar.android.welvinia.exception.WelviNiaRuntimeException;
import com.rensatec.sl.ar.android.welvinia.tools.ArrayUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ProviderLookup {
    private static final String TAG = ProviderLookup.class.getSimpleName();

    // secuencia lookup
    private static final LookupMethod[] LOOKUP_METHODS = {LookupMethod.QUERY, LookupMethod.INSTALLED_PACKAGES, LookupMethod.INSTALLED_PACKAGES_ONE_BY_ONE};

    private static int counter = 0;

    private ProviderLookup() {
    }

    @Nullable
    public static String findProviderPackage(@Nullable final Context ctx, @Nullable final String authority) {
        if (ctx == null) {
            return null;
        }

        if (authority == null) {
            return null;
        }

        String providerPackage = null;
        final PackageManager packageManager = ctx.getPackageManager();

        ProviderInfo providerInfo = packageManager.resolveContentProvider(authority, 0);

        if (providerInfo != null) {
            providerPackage = providerInfo.packageName;
        }

        return providerPackage;
    }

    public enum LookupMethod {
        QUERY,
        INSTALLED_PACKAGES,
        INSTALLED_PACKAGES_ONE_BY_ONE,
        COMMAND
    }

    /**
     * Gets the content providers visible for the uid of this process, based on PackageManager.
     *
     * @param context context to retrieve PackageManager
     * @return list of {@link ProviderInfo}
     */
    public static List<ProviderInfo> queryAllProviders(@NonNull final Context context) {
        final int uid = android.os.Process.myUid();
        return context.getPackageManager().queryContentProviders(null, uid, 0);
    }

    /**
     * Gets a list of the installed packages with the data that has been collected from the {@link ContentProvider}
     * registered by them.
     *
     * @param context context to get the {@link PackageManager} instance
     * @return list af all {@link ProviderInfo} collected from the different packages
     */
    public static List<ProviderInfo> getProvidersFromInstalledPackages(@NonNull Context context) {
        List<ProviderInfo> providers = new ArrayList<>();

        final PackageManager pm = context.getPackageManager();

        List<PackageInfo> packagesInfo = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
        for (PackageInfo packageInfo : packagesInfo) {
            if (packageInfo.providers != null) {
                providers.addAll(ArrayUtils.toList(packageInfo.providers));
            }
        }
        return providers;
    }

    /**
     * Create the list of providers getting the internal list of packages and then calling the
     * <code>getPackageInfo</code> for each one of them.
     *
     * @param context context to get the {@link PackageManager} instance
     * @return list of load {@link ProviderInfo} for each package installed
     */
    public static List<ProviderInfo> getProvidersFromPackageInfo(@NonNull final Context context) {
        List<ProviderInfo> providers = new ArrayList<>();
        final PackageManager pm = context.getPackageManager();

        final List<PackageInfo> allInstalledPackagesInfo = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : allInstalledPackagesInfo) {
            PackageInfo info = null;
            try {
                info = context.getPackageManager()
                        .getPackageInfo(packageInfo.packageName, PackageManager.GET_PROVIDERS);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "Could not find info about package: " + packageInfo.packageName);
            }
            if (info != null && info.providers != null) {
                providers.addAll(ArrayUtils.toList(info.providers));
            }
        }
        return providers;
    }

    /**
     * Get the list of {@link ProviderInfo} of the packages listed by the shell command
     * <code>pm list packages</code>.
     *
     * @param context to get the {@link PackageManager} instance
     * @return a list of {@link ProviderInfo} for each <code>package</code>
     * @throws WelviNiaRuntimeException if there is an error executing the shell command <code>pm list packages</code> to discover them
     * @see PackageManager#getPackageInfo(String, int)
     */
    @Nullable
    public static List<ProviderInfo> discoverProviders(@NonNull final Context context) {

        List<ProviderInfo> providers = new ArrayList<>();

        BufferedReader bufferedReader = null;
        Process process = null;

        try {
            String command = "pm list packages";
            process = Runtime.getRuntime().exec(command);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // Use the `pm` in Android to iterate in order to provide all the package information
            String line;
            String packageName;
            while ((line = bufferedReader.readLine()) != null) {
                packageName = line.substring(line.indexOf(':') + 1);
                PackageInfo packageInfo;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w(TAG, "Could not find info about package: " + packageName);
                    continue;
                }
                if (packageInfo.providers != null) {
                    providers.addAll(ArrayUtils.toList(packageInfo.providers));
                }
            }

            process.waitFor();

        } catch (Exception e) {
            throw new WelviNiaRuntimeException("welvinia_storage_provider_discover_error", "Could not execute command to list packages", null, e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.w(TAG, e.toString());
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return providers;
    }

    @Nullable
    public static String findAuthority(@Nullable final Context context, @Nullable final Class<? extends ContentProvider> containerProvider) {

        if (context == null) {
            return null;
        }

        String result = null;
        final List<ProviderInfo> infoList = context.getPackageManager().queryContentProviders(context.getPackageName(),
                                                                                android.os.Process.myUid(),
                                                                                0);
        for (final ProviderInfo info : infoList) {
            if ((containerProvider == null) || containerProvider.getCanonicalName().equals(info.name)) {
                result = info.authority;
                break;
            }
        }

        return result;
    }

    /**
     * Check if there is a ContentProvider registered with <code>authority</code> attribute in the Android system.
     *
     * @param authority Authority to check.
     * @return <code>true</code> if the ContentProvider is registered for the <code>authority</code>, otherwise <code>false</code>.
     */
    public static boolean hasProvider(@Nullable final Context context,
                                      @Nullable final String authority) {
        if (context == null) {
            return false;
        }

        if (authority == null) {
            return false;
        }

        final PackageManager packageManager = context.getPackageManager();

        ProviderInfo providerInfo = packageManager.resolveContentProvider(authority, 0);

        return providerInfo != null;
    }

    /**
     * Build a complete URI based on an authority and a path
     *
     * @param authority authority of the URI
     * @param path      path to be appended
     * @return null if the authority is null or the URI.
     */
    @Nullable
    public static Uri buildProviderUri(@Nullable final String authority, @Nullable final String path) {

        if (authority == null) {
            return null;
        }
        Uri schemaUri = Uri.parse("content://" + authority);
        // Builds the URI
        if (path == null) {
            return schemaUri;
        }

        String tmpPath = path;
        if (path.startsWith("/")) {
            tmpPath = path.substring(1);
        }

        return Uri.withAppendedPath(schemaUri, tmpPath);
    }
}
