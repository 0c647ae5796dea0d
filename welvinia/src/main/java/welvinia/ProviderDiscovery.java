package welvinia;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatec.sl.ar.android.welvinia.exception.WelviNiaRuntimeException;
import com.rensatec.sl.ar.android.welvinia.tools.LogResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provider discovery 'utility' in charge of finding providers using several methods and
 * alternatives getting around package visibility problems and OEM limitations in providers discovery
 */
public class ProviderDiscovery {
    private static final String TAG = ProviderDiscovery.class.getSimpleName();

    public enum DiscoveryMethod {
        QUERY,
        INSTALLED_PACKAGES,
        INSTALLED_PACKAGES_ONE_BY_ONE,
        COMMAND;
    }

    /**
     * This is the rotation order used after a failure. Each entry is tried at most once per
     * discoverProviders call.
     */
    private static final DiscoveryMethod[] discoveryMethods = new DiscoveryMethod[] {
            DiscoveryMethod.QUERY,
            DiscoveryMethod.INSTALLED_PACKAGES,
            DiscoveryMethod.INSTALLED_PACKAGES_ONE_BY_ONE
    };

    /**
     * This index is static and advances only on failure. A later call starts with the method that
     * last worked, or the one after the last failure.
     */
    private static int methodIndex = 0;

    /**
     * Restrict instantiation
     */
    private ProviderDiscovery() {
    }

    /**
     * Finds installed providers of a given class, excluding the one with the given authority
     * It's possible that more than one provider match the input arguments
     * @param context Application context
     * @param authority Provider authority to exclude (Optional)
     * @param clazz Class implementation (Optional)
     * @return List of found providers information
     */
    public static @NonNull List<ProviderInfo> findProviders(@NonNull Context context, @Nullable String authority, @Nullable Class<? extends ContentProvider> clazz) {
        // A null context gives an empty list instead of an exception.
        if (context == null) {
            return Collections.emptyList();
        }

        List<ProviderInfo> providers = new ArrayList<>();
        List<ProviderInfo> found = discoverProviders(context);
        Log.v(TAG, "Founded " + found.size() + " possible matching Content Providers");

        if (found != null && !found.isEmpty()) {

            // Filter providers with given class name, skipping the given authority
            for (ProviderInfo providerInfo : found) {

                // With no class given, the authority exclusion is not applied either, and every
                // discovered provider is returned.
                if (clazz != null) {

                    // The provider's declared class name must equal the canonical name exactly.
                    if (providerInfo.name.equals(clazz.getCanonicalName())) {

                        if (authority != null) {
                            if (!providerInfo.authority.equals(authority)) {
                                providers.add(providerInfo);
                            }
                        } else {
                            providers.add(providerInfo);
                        }
                    }
                } else {
                    // No filtering
                    providers.add(providerInfo);
                }
            }
        }

        return providers;
    }

    /**
     * Find providers using enhanced alternatives using the given discovery method
     * @param context application context
     * @return List of available providers information (could be empty)
     * @throws WelviNiaRuntimeException In case of failure listing available Providers
     */
    private static @NonNull List<ProviderInfo> discoverProviders(@NonNull Context context) {
        // Three attempts cover the three methods once each, starting wherever methodIndex stands.
        // For example, with methodIndex 1 the order is INSTALLED_PACKAGES,
        // INSTALLED_PACKAGES_ONE_BY_ONE, then QUERY.
        int maxAttempts = 3;
        int attempt = 0;
        DiscoveryMethod runningMethod = null;

        while (attempt < maxAttempts) {
            try {

                runningMethod = discoveryMethods[methodIndex];
                Log.v(TAG, "Getting Content Providers device list by method: " + runningMethod);

                return listProvidersByMethod(context, runningMethod);

            } catch (RuntimeException rtex) {

                Log.w(TAG, "Could not list content providers by method: " + runningMethod, rtex);

                // Change to other alternative
                advanceMethod();

                // Check number of attempts remaining
                if (maxAttempts == attempt + 1) {
                    // On the third failure the collected logs and the last exception are thrown.
                    // The index has already advanced, so the next call starts with a different
                    // method.
                    LogResult errors = LogCollector.collectLogs(rtex);
                    String tag = "welvinia_storage_provider_discover_error";
                    throw new WelviNiaRuntimeException(tag, "Could not list content providers", errors, rtex);
                }

                attempt++;
            }
        }

        throw new WelviNiaRuntimeException("welvinia_storage_provider_discover_error", "Could not list content providers", null);
    }

    private static void advanceMethod() {
        // The index wraps around the array length: index 2 becomes 0.
        methodIndex = (methodIndex + 1) % discoveryMethods.length;
    }

    /**
     * Lists installed content providers for the given method and mechanisms
     * It will not manage exceptions, so is important to mind using this method
     * @param context Application context
     * @param method Discovery method
     * @return List of providers information
     */
    private static @NonNull List<ProviderInfo> listProvidersByMethod(@NonNull Context context, @NonNull DiscoveryMethod method) {

        // Nothing is caught here. A RuntimeException goes to discoverProviders, which switches to
        // the next method.
        switch (method) {
            case QUERY:
                return ProviderLookup.queryAllProviders(context);
            case INSTALLED_PACKAGES:
                return ProviderLookup.getProvidersFromInstalledPackages(context);
            case INSTALLED_PACKAGES_ONE_BY_ONE:
                return ProviderLookup.getProvidersFromPackageInfo(context);
            case COMMAND:
                return ProviderLookup.discoverProviders(context);
            default:
                return ProviderLookup.getProvidersFromPackageInfo(context);
        }
    }

}
