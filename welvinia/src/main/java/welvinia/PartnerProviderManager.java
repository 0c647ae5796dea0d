package welvinia;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatec.sl.ar.android.storage.pss.exception.ArgumentException;
import com.rensatec.sl.ar.android.storage.pss.exception.ProviderClientException;
import com.rensatec.sl.ar.android.storage.pss.exception.ProviderManagerException;
import com.rensatec.sl.ar.android.storage.pss.exception.SecurityManagerException;
import com.rensatec.sl.ar.android.storage.pss.provider.SharedProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>The Partner Provider Manager takes responsibility of managing the
 * Shared Storage module instances to avoid data duplication therefore:</p>
 * <ul>
 * <li>An installation of the Shared Storage module will be the <b>Master Provider</b> which
 * contains the stored data of other matching Providers</li>
 * </ul>
 * <br/>
 * <p>
 * The instance with highest priority will be set as master and the others will store data in it
 * It is possible that the master instance goes down, in that case the second in highest priority will be next in duty
 */
public class PartnerProviderManager {
    private static final String TAG = PartnerProviderManager.class.getSimpleName();

    private String authority;
    private Context context;
    private ProInfoClient infoClient;

    /**
     * Default constructor
     *
     * @param context        Application context
     * @param infoClient     Accessor for Info entity
     * @throws ArgumentException if any argument is null
     */
    public PartnerProviderManager(@NonNull Context context, @NonNull ProInfoClient infoClient) throws ArgumentException {
        ParamChecks.requireNonNull(context, "context");
        ParamChecks.requireNonNull(infoClient, "providerInfoClient");

        this.context = context;
        // The authority is read once here and used as this instance's identity for its whole life.
        this.authority = infoClient.getAuthority();
        this.infoClient = infoClient;
    }

    /**
     * <p>Adds to the repository information related to partner Shared Storage activations
     * to determine which instance of the Shared Storage module will be used as 'Master Provider'.</p>
     *
     * <p>That way it allows module instances in other Apps to be aware of the partner activations
     * to determine if the current instance is 'master' or not.</p>
     * @throws ProviderManagerException if it happens any failure adding the partner providers data
     */
    public void registerPartnerInfo() throws ProviderManagerException {

        // Get all available Providers in the device
        List<ProviderInfoEntry> providersInfo = collectProviderInfos();

        try {
            ProviderInfoEntry current;
            // If no partner is found, this instance registers with priority 0.
            if (providersInfo.isEmpty()) {
                current = new ProviderInfoEntry(authority, 0);
            } else {
                // Sort providers information by priority
                Collections.sort(providersInfo, new ProviderComparator());
                // Record providers info and get generated authority priority
                long priority = providersInfo.get(providersInfo.size() - 1).getPriority() + 1;
                // Save all new providers' information
                infoClient.insertAll(providersInfo);

                // This priority is one more than the last partner after sorting by
                // ProviderComparator. For example, if that last partner has priority 3, this
                // instance gets 4.
                current = new ProviderInfoEntry(authority, priority);
            }

            // Partners are stored first and this authority last. After this insert, isFirstRun
            // returns false.
            infoClient.insert(current);

        } catch (ProviderClientException | ArgumentException pcex) {
            Log.e(TAG, "Could not generate partner providers info data", pcex);
            throw new ProviderManagerException(ErrorCode.ERR_MNG_ADDING_PARTNERS_INFO, "Could not generate partner providers info data", pcex);
        }

        // Remove references to current authority on other Providers' repository
        removeDeprecatedReferences(providersInfo);
    }

    /**
     * Remove references to current authority on other Providers' repository
     * It has to be invoked after a new reference to this authority was recorded
     *
     * @param providersInfo List of current Shared Storage modules installed. It will contain the current and other installations
     * @throws ProviderManagerException if it happens any failure adding the partner providers data
     */
    private void removeDeprecatedReferences(List<ProviderInfoEntry> providersInfo) throws ProviderManagerException {
        // Each partner's repository is searched for a record with this authority's id, and any
        // found record is deleted. A failure stops the loop, and deletions already made remain.
        if (providersInfo == null) {
            return;
        }

        // For each provider's information
        for (ProviderInfoEntry entry : providersInfo) {
            try {

                boolean exists = infoClient.existsByAuthorityAndId(entry.getAuthority(), authority);
                if (exists) {
                    Log.v(TAG, "Deleting old references to authority [" + authority + "] in provider [" + entry.getAuthority() + "]");
                    infoClient.deleteByAuthorityAndId(entry.getAuthority(), authority);
                }

            } catch (ArgumentException | ProviderClientException pcex) {
                Log.e(TAG, "Could not deleteReg Provider Info data from deprecated installation", pcex);
                throw new ProviderManagerException(ErrorCode.ERR_MNG_DELETING_PROVIDER_INFO, "Could not deleteReg Provider Info data from deprecated installation", pcex);
            }
        }
    }

    /**
     * <p>Finds in the repository the authority of the Master Provider (Data repository master)
     * It will be taken from the information related to the first running instance in the device assigned to the module</p>
     * <br/>
     * <p>Entries of providers that are not available anymore are removed while searching</p>
     * @return Master Provider's authority
     * @throws ProviderManagerException if it happens any failure getting the master provider's authority
     */
    public @NonNull String getMasterAuthority() throws ProviderManagerException {
        Log.v(TAG, "Getting master provider authority");

        // Get providers info
        List<ProviderInfoEntry> providers;
        try {
            providers = infoClient.findAll();
        } catch (ProviderClientException | ArgumentException pclex) {
            Log.e(TAG, "There was an error getting providers info data", pclex);
            throw new ProviderManagerException(ErrorCode.ERR_MNG_READING_PARTNERS_INFO, "There was an error getting providers info data", pclex);
        }

        // Check availability of providers info data
        if (providers.isEmpty()) {
            Log.e(TAG, "Could not found authorities info");
            throw new ProviderManagerException(ErrorCode.ERR_MNG_EMPTY_PARTNERS_INFO, "Could not found authorities info");
        }

        // Sort providers list by priority
        Collections.sort(providers, new ProviderComparator());

        ProviderInfoEntry current;
        // The loop walks entries in ProviderComparator order. The first entry that is either this
        // authority or a partner with status OK becomes master.
        String providerAuthority = "";
        ProviderStatus status;

        // Read providers info data
        for (int i = 0; i < providers.size(); i++) {

            current = providers.get(i);
            // A null entry aborts the whole lookup instead of being skipped.
            if (current == null) {
                Log.e(TAG, "Could not found Master Provider Info");
                throw new ProviderManagerException(ErrorCode.ERR_MNG_NULL_MASTER_PROVIDER, "Could not found Master Provider Info");
            }

            providerAuthority = current.getAuthority();
            if (providerAuthority.equals(authority)) {
                // Running implementation is master
                Log.v(TAG, "Caller provider is the master");
                return authority;
            } else {

                // A partner that is not OK is deleted from the local info, so later calls skip it.
                // If that deletion fails, it is only logged.
                status = getProviderStatus(providerAuthority);
                if (status == ProviderStatus.OK) {
                    // Get REAL master authority
                    Log.v(TAG, "Master Provider: " + providerAuthority);

                    return providerAuthority;
                } else {
                    // Record entry is useless -> Remove it
                    Log.v(TAG, "Removing existing Provider [" + providerAuthority + "] with invalid status [" + status + "]");
                    try {
                        infoClient.deleteById(providerAuthority);
                    } catch (ProviderClientException | ArgumentException pclex) {
                        Log.w(TAG, "Could not remove useless Provider Info entry [" + providerAuthority + "]", pclex);
                    }
                }
            }
        }

        Log.e(TAG, "Could not found Master Provider Info");
        // Only reached when no entry is this authority and no partner has status OK.
        throw new ProviderManagerException(ErrorCode.ERR_MNG_UNKNOWN_MASTER_PROVIDER, "Could not found Master Provider Info");
    }

    /**
     * Checks if the current provider configuration has been registered in the provider's information entry
     * @return true if the module configuration (Authority) is not registered yet, false otherwise
     * @throws ArgumentException if the authority is invalid
     * @throws ProviderClientException if the provider information could not be read
     */
    public boolean isFirstRun() throws ArgumentException, ProviderClientException {
        // This is true until this authority has a record in the local info client.
        return !infoClient.exists(authority);
    }

    /**
     * Gets all Shared Storage module instances installed in the device
     * excluding 'this' current application instance
     * @return list of ProviderInfoEntry
     * @throws ProviderManagerException if the information of a provider could not be read
     */
    private List<ProviderInfoEntry> collectProviderInfos() throws ProviderManagerException {
        // Get valid Providers on the device
        List<ProviderInfo> providers = ProviderDiscovery.findProviders(this.context, authority, SharedProvider.class);

        // ProviderInfoEntry contains custom property called priority
        List<ProviderInfoEntry> providersInfo = new ArrayList<>();
        ProviderInfoEntry providerInfo;

        for (ProviderInfo info : providers) {
            Log.v(TAG, "Founded installed provider with authority: [" + info.authority + "] and package name: [" + info.packageName + "]");

            try {

                // Each partner is asked for its own record, keyed by its authority. A null result
                // counts as disabled and a security failure counts as unsafe; both are skipped.
                // Any other read failure aborts collection.
                providerInfo = infoClient.findByAuthorityAndId(info.authority, info.authority);

                if (providerInfo != null) {
                    providersInfo.add(providerInfo);

                } else {
                    Log.w(TAG, "Omitting external provider [" + info.authority + "] with status [" + ProviderStatus.DISABLED + "]");
                }

            } catch (ArgumentException | ProviderClientException pclex) {
                Log.e(TAG, "Could not get Provider Info from [" + info.authority + "]", pclex);
                throw new ProviderManagerException(ErrorCode.ERR_MNG_PROVIDER_INFO_NOT_FOUND, "Could not get Provider Info from [" + info.authority + "]", pclex);

            } catch (SecurityManagerException smex) {
                Log.w(TAG, "Omitting external provider [" + info.authority + "] with status [" + ProviderStatus.UNSAFE + "].", smex);
            }
        }

        return providersInfo;
    }

    /**
     * Get the current status of the provider module using the given authority
     * @param providerAuthority Authority which identifies the provider module in the device
     * @return ProviderStatus. Never will be returned null
     * @throws ProviderManagerException if occurs any failure when gets the provider's status
     */
    public ProviderStatus getProviderStatus(@Nullable String providerAuthority) throws ProviderManagerException {
        // The order is UNINSTALLED, DISABLED (installed but no self record), UNSAFE (read
        // blocked), else OK. Other read failures throw instead of returning a status.
        boolean installed = ProviderLookup.hasProvider(context, providerAuthority);
        if (!installed) {
            return ProviderStatus.UNINSTALLED;
        }

        boolean exists;
        try {
            exists = infoClient.existsByAuthorityAndId(providerAuthority, providerAuthority);
            if (!exists) {
                return ProviderStatus.DISABLED;
            }

            return ProviderStatus.OK;

        } catch (ArgumentException aex) {
            throw new ProviderManagerException(ErrorCode.ERR_MNG_PROVIDER_INFO_NOT_FOUND, "Could not get provider info, unexpected authority from: " + providerAuthority, aex);

        } catch (ProviderClientException pclex) {
            throw new ProviderManagerException(ErrorCode.ERR_MNG_PROVIDER_INFO_NOT_FOUND, "Could not get provider info from: " + providerAuthority, pclex);

        } catch (SecurityManagerException smex) {
            Log.w(TAG, "Access blocked: Perform read to unsafe Provider [" + providerAuthority + "]", smex);
            return ProviderStatus.UNSAFE;
        }
    }
}
