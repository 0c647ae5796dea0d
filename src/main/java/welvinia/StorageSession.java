/*
 * Keeps a shared registry of provider entries that decides which installed shared provider acts as
 * master. registerPartnerInfo finds the other installed providers and reads the entry each one
 * keeps about itself. It stores those entries plus a new one for this session's authority, then
 * deletes the entries those providers still hold under this authority. getMasterAuthority reads
 * the stored entries back in comparator order and returns the first one that is this authority or
 * reports OK, deleting the ones it passes over. Every read and write goes through the
 * ProInfoClient given to the constructor, whose authority is fixed there.
 */
package welvinia;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.util.Log;

import com.rensatec.sl.ar.android.storage.pss.exception.ArgumentException;
import com.rensatec.sl.ar.android.storage.pss.exception.ProviderClientException;
import com.rensatec.sl.ar.android.storage.pss.exception.ProviderManagerException;
import com.rensatec.sl.ar.android.storage.pss.exception.SecurityManagerException;
import com.rensatec.sl.ar.android.storage.pss.provider.SharedProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StorageSession {
    private static final String TAG = StorageSession.class.getSimpleName();
    private Context context;
    private ProInfoClient infoClient;
    private String authority;

    public StorageSession(Context context, ProInfoClient providerInfoClient) throws ArgumentException {
        ParamChecks.requireNonNull(context, "context");
        ParamChecks.requireNonNull(providerInfoClient, "providerInfoClient");

        this.context = context;
        // The client's authority is read once here, and every later lookup, insert and delete for
        // this session uses this copy.
        this.authority = providerInfoClient.getAuthority();
        this.infoClient = providerInfoClient;
    }

    /**
     * Runs after the new entries are stored: for each discovered provider, removes the entry that
     * provider holds under this session's authority, if there is one. The first failure stops the
     * loop with ERR_MNG_DELETING_PROVIDER_INFO, so providers later in the list keep their
     * references.
     */
    private void removeDeprecatedReferences(List<ProviderInfoEntry> providerInfos) throws ProviderManagerException {
        if(providerInfos == null)
            return;

        for(ProviderInfoEntry providerInfo : providerInfos) {
            try {
                if(this.infoClient.existsByAuthorityAndId(providerInfo.getAuthority(), this.authority)) {
                    Log.v(TAG, "Deleting old references to authority [" + this.authority + "] in provider [" + providerInfo.getAuthority() + "]");
                    this.infoClient.deleteByAuthorityAndId(providerInfo.getAuthority(), this.authority);
                }
            }
            catch (ArgumentException | ProviderClientException e) {
                String errorMsg = "Could not deleteReg Provider Info data from deprecated installation";
                Log.e(TAG, errorMsg, e);
                throw new ProviderManagerException(ErrorCode.ERR_MNG_DELETING_PROVIDER_INFO, errorMsg, e);
            }
        }
    }

    /**
     * Lists the SharedProvider providers that ProviderDiscovery finds for this authority and asks
     * each one for the entry it stores about itself, keyed by its own authority.
     */
    private List<ProviderInfoEntry> collectProviderInfos() throws ProviderManagerException {
        List<ProviderInfo> existingProviders = ProviderDiscovery.findProviders(this.context, this.authority, SharedProvider.class);
        ArrayList<ProviderInfoEntry> providerInfos = new ArrayList<ProviderInfoEntry>();
        // Each pass either reassigns this before the null check or leaves the pass early, so an
        // entry from an earlier provider is never added twice.
        ProviderInfoEntry providerInfo = null;

        for(ProviderInfo info : existingProviders) {
            Log.v(TAG, "Founded installed provider with authority: [" + info.authority + "] and package name: [" + info.packageName + "]");

            try {
                providerInfo = this.infoClient.findByAuthorityAndId(info.authority, info.authority);
            }
            catch(ArgumentException | ProviderClientException e) {
                String errorMsg = "Could not get Provider Info from [" + info.authority + "]";
                Log.e(TAG, errorMsg, e);
                throw new ProviderManagerException(ErrorCode.ERR_MNG_PROVIDER_INFO_NOT_FOUND, errorMsg, e);
            }
            catch(SecurityManagerException e) {
                Log.w(TAG, "Omitting external provider [" + info.authority + "] with status [" + ProviderStatus.UNSAFE + "].", e);
                continue;
            }

            if(providerInfo != null) {
                providerInfos.add(providerInfo);
            }
            else {
                Log.w(TAG, "Omitting external provider [" + info.authority + "] with status [" + ProviderStatus.DISABLED + "]");
            }
        }

        return providerInfos;
    }

    /**
     * Classifies an authority: UNINSTALLED when no provider with it is installed, OK when its
     * provider holds an entry keyed by its own authority, DISABLED when it does not, and UNSAFE
     * when the read is blocked. Client and argument failures are rethrown as
     * ProviderManagerException.
     */
    public ProviderStatus getProviderStatus(String authority) throws ProviderManagerException {
        if(!ProviderLookup.hasProvider(this.context, authority)) {
            return ProviderStatus.UNINSTALLED;
        }

        try {
            return this.infoClient.existsByAuthorityAndId(authority, authority) ? ProviderStatus.OK : ProviderStatus.DISABLED;
        }
        catch(ArgumentException e) {
            throw new ProviderManagerException(ErrorCode.ERR_MNG_PROVIDER_INFO_NOT_FOUND, "Could not get provider info, unexpected authority from: " + authority, e);
        }
        catch(ProviderClientException e) {
            throw new ProviderManagerException(ErrorCode.ERR_MNG_PROVIDER_INFO_NOT_FOUND, "Could not get provider info from: " + authority, e);
        }
        catch(SecurityManagerException e) {
            Log.w(TAG, "Access blocked: Perform read to unsafe Provider [" + authority + "]", e);
            return ProviderStatus.UNSAFE;
        }
    }

    /**
     * Adds this session's authority to the registry after the entries of the other installed
     * providers. With no other registered provider, the new entry gets priority 0. If the last
     * entry after sorting has priority 3, the found entries are stored and the new entry gets
     * priority 4.
     */
    public void registerPartnerInfo() throws ProviderManagerException {
        List<ProviderInfoEntry> providerInfos = this.collectProviderInfos();
        ProviderInfoEntry newProviderInfo = null;

        try {
            if (providerInfos.isEmpty()) {
                newProviderInfo = new ProviderInfoEntry(this.authority, 0);
            }
            else {
                Collections.sort(providerInfos, new ProviderComparator());
                long newPriority = providerInfos.get(providerInfos.size() - 1).getPriority();
                newPriority++;
                // The found entries are written before the new one, so a failure here stops before
                // this session's own entry is inserted.
                this.infoClient.insertAll(providerInfos);
                newProviderInfo = new ProviderInfoEntry(this.authority, newPriority);
            }

            this.infoClient.insert(newProviderInfo);
        }
        catch(ProviderClientException | ArgumentException e) {
            String errMsg = "Could not generate partner providers info data";
            Log.e(TAG, errMsg, e);
            throw new ProviderManagerException(ErrorCode.ERR_MNG_ADDING_PARTNERS_INFO, errMsg, e);
        }

        // Runs only after both inserts succeed; with an empty list it does nothing.
        this.removeDeprecatedReferences(providerInfos);
    }

    /**
     * Walks the stored entries in comparator order and returns the first usable authority. That is
     * either this session's own authority, taken without any check, or another authority whose
     * getProviderStatus is OK. An empty registry, a null entry, or a list with no usable entry
     * ends in a ProviderManagerException, each with its own error code.
     */
    public String getMasterAuthority() throws ProviderManagerException {
        Log.v(TAG, "Getting master provider authority");

        List<ProviderInfoEntry> providerInfos = null;
        try {
            providerInfos = this.infoClient.findAll();
        }
        catch(ProviderClientException | ArgumentException e) {
            String errorMsg = "There was an error getting providers info data";
            Log.e(TAG, errorMsg, e);
            throw new ProviderManagerException(ErrorCode.ERR_MNG_READING_PARTNERS_INFO, errorMsg, e);
        }

        if(providerInfos.isEmpty()) {
            String errorMsg = "Could not found authorities info";
            Log.e(TAG, errorMsg);
            throw new ProviderManagerException(ErrorCode.ERR_MNG_EMPTY_PARTNERS_INFO, errorMsg);
        }

        Collections.sort(providerInfos, new ProviderComparator());
        for(int i = 0; i < providerInfos.size(); i++) {
            ProviderInfoEntry providerInfo = providerInfos.get(i);

            if(providerInfo == null) {
                String errorMsg = "Could not found Master Provider Info";
                Log.e(TAG, errorMsg);
                throw new ProviderManagerException(ErrorCode.ERR_MNG_NULL_MASTER_PROVIDER, errorMsg);
            }

            String itemAuthority = providerInfo.getAuthority();
            if(itemAuthority.equals(this.authority)) {
                Log.v(TAG, "Caller provider is the master");
                return this.authority;
            }
            else {
                // For any other authority, the status comes from its installed provider, not from
                // this registry.
                ProviderStatus status = this.getProviderStatus(itemAuthority);
                if(status == ProviderStatus.OK) {
                    Log.v(TAG, "Master Provider: " + itemAuthority);
                    return itemAuthority;
                }
                else {
                    // Any status other than OK (uninstalled, disabled or unsafe) gets its entry
                    // deleted as it is passed. A failed delete is only logged, and the walk
                    // continues.
                    Log.v(TAG, "Removing existing Provider [" + itemAuthority + "] with invalid status [" + status + "]");
                    try {
                        this.infoClient.deleteById(itemAuthority);
                    }
                    catch(ProviderClientException | ArgumentException e) {
                        Log.w(TAG, "Could not remove useless Provider Info entry [" + itemAuthority + "]", e);
                    }
                }
            }
        }

        // Reached only when every entry was passed over, and deletion has already been attempted
        // for each of them.
        String errorMsg = "Could not found Master Provider Info";
        Log.e(TAG, errorMsg);
        throw new ProviderManagerException(ErrorCode.ERR_MNG_UNKNOWN_MASTER_PROVIDER, errorMsg);
    }

    /**
     * True while the registry holds no entry under this session's authority; registerPartnerInfo
     * inserts that entry.
     */
    public boolean isFirstRun() throws ArgumentException, ProviderClientException {
        return !this.infoClient.exists(this.authority);
    }
}
