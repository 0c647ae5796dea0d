/*
 * Lists the device's content providers and keeps those matching a given implementation class and
 * authority. discoverProviders tries the lookup strategies in the discoveryMethods array, starting
 * at the static methodIndex. Each failure advances that index, and the index is not reset, so a
 * later call starts with the last strategy reached. After three failures it collects logs and
 * throws. findProviders is the public entry; COMMAND is never picked because it is absent from the
 * array.
 */
package welvinia;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.util.Log;

import com.rensatec.sl.ar.android.welvinia.exception.WelviNiaRuntimeException;
import com.rensatec.sl.ar.android.welvinia.tools.LogResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProviderDiscovery {

    private static final String TAG = ProviderDiscovery.class.getSimpleName();

    private static final DiscoveryMethod[] discoveryMethods = new DiscoveryMethod[] {
            DiscoveryMethod.QUERY,
            DiscoveryMethod.INSTALLED_PACKAGES,
            DiscoveryMethod.INSTALLED_PACKAGES_ONE_BY_ONE
    };

    private ProviderDiscovery() {
        super();
    }

    /**
     * Shared by every call; after a success it keeps pointing at the strategy that worked.
     */
    private static int methodIndex = 0;

    public enum DiscoveryMethod {
        QUERY,
        INSTALLED_PACKAGES,
        INSTALLED_PACKAGES_ONE_BY_ONE,
        COMMAND
    }

    /**
     * Equals the array length, so each call tries each strategy at most once, wrapping around from
     * methodIndex.
     */
    private static int attempts = 3;

    private static List<ProviderInfo> discoverProviders(final Context context) {
        int attemptCounter = 0;
        DiscoveryMethod method = null;
        while (attemptCounter < attempts) {
            try {
                method = discoveryMethods[methodIndex];
                Log.v(TAG, "Getting Content Providers device list by method: " + method);
                return listProvidersByMethod(context, method);
            } catch(RuntimeException e) {
                Log.w(TAG, "Could not list content providers by method: " + method, e);
                advanceMethod();
                // The counter goes 1, 2, 3 over three failures; on the third it equals attempts
                // and the last exception is wrapped, together with collected logs.
                if (attempts == ++attemptCounter) {
                    final LogResult logResult = LogCollector.collectLogs(e);
                    throw new WelviNiaRuntimeException("welvinia_storage_provider_discover_error", "Could not list content providers", logResult, e);
                }
            }
        }
        // Reached only if the loop runs no iterations, so there is no cause or log result to
        // attach.
        throw new WelviNiaRuntimeException("welvinia_storage_provider_discover_error", "Could not list content providers", null);
    }

    public static List<ProviderInfo> findProviders(final Context context,
                                                   final String authority, final Class<? extends ContentProvider> clearn) {
        // A null context returns an empty immutable list without running discovery.
        List<ProviderInfo> providers = Collections.emptyList();
        if (context == null) {
            return providers;
        }
        providers = new ArrayList<ProviderInfo>();

        List<ProviderInfo> candidates = ProviderDiscovery.discoverProviders(context);

        Log.v(TAG, "Founded " + candidates.size() + " possible matching Content Providers");
        if (candidates != null && !candidates.isEmpty()) {
            // A null class keeps every candidate and ignores authority. Otherwise the provider's
            // class name must match the class's canonical name, and a null authority keeps all
            // providers of that class.
            for (ProviderInfo pi : candidates) {
                // Keep providers of the given class whose authority differs from the given one
                if (clearn == null || (pi.name.equals(clearn.getCanonicalName()) && (authority == null || !pi.authority.equals(authority)))) {
                    providers.add(pi);
                }
            }
        }
        return providers;
    }

    private static List<ProviderInfo> listProvidersByMethod(final Context context, final DiscoveryMethod method) {
        switch (method) {
            case QUERY:
                return ProviderLookup.queryAllProviders(context);

            case INSTALLED_PACKAGES:
                return ProviderLookup.getProvidersFromInstalledPackages(context);

            case INSTALLED_PACKAGES_ONE_BY_ONE:
                return ProviderLookup.getProvidersFromPackageInfo(context);

            case COMMAND:
                return ProviderLookup.discoverProviders(context);
        }
        // Each current constant returns inside the switch; this return only satisfies the
        // compiler.
        return ProviderLookup.getProvidersFromPackageInfo(context);
    }

    private static void advanceMethod() {
        // Wraps the index modulo the array length, so with three strategies index 2 goes back to
        // 0.
        methodIndex = ++methodIndex % discoveryMethods.length;
    }
}
