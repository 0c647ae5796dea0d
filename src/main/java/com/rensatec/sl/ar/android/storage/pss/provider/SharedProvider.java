package com.rensatec.sl.ar.android.storage.pss.provider;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import com.rensatec.sl.ar.android.welvinia.exception.WelviNiaRuntimeException;
import com.rensatec.sl.ar.android.welvinia.tools.LogResult;
import com.rensatec.sl.ar.android.storage.pss.exception.ConfigurationException;
import com.rensatec.sl.ar.android.storage.pss.exception.CursorParsingException;
import com.rensatec.sl.ar.android.storage.pss.exception.ProviderException;
import com.rensatec.sl.ar.android.storage.pss.exception.SecurityManagerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import welvinia.ColumnNames;
import welvinia.ErrorCode;
import welvinia.ProvInfoDbHelper;
import welvinia.ProviderComparator;
import welvinia.ProviderConfig;
import welvinia.ProviderDiscovery;
import welvinia.ProviderInfoEntry;
import welvinia.ProviderLookup;
import welvinia.ProviderStatus;
import welvinia.SecurityValidator;

/**
 * Content Provider
 * <p/>
 * Shared key/value provider. Entry operations received by the master provider are published
 * to the partner (slave) providers.
 */
public class SharedProvider extends KeyValueProvider {

    /**
     * log
     */
    private static final String TAG = SharedProvider.class.getSimpleName();

    /**
     * Lock
     */
    private static Object LOCK = new Object();

    /**
     * Operation
     */
    public enum Operation {
        INSERT,
        DELETE,
        UPDATE
    };

    /**
     * Resolve calling package name
     *
     * @param context - Context
     * @return calling package name
     */
    private String resolveCallingPackage(final Context context) {
        Log.v(TAG, "Getting calling package name");
        String callingPackageName = null;
        // getCallingPackage is only available from API 19 on. Older releases find the caller by
        // matching the Binder calling PID against the running app processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            callingPackageName = super.getCallingPackage();
        } else {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Resolve the calling package name from ActivityManager app process info
                if(null != manager){
                    List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                    int callingPid = Binder.getCallingPid();
                    Log.v(TAG,  "Calling PID: " + callingPid);
                    if (processes != null) {
                        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                            if (processInfo.pid == callingPid) {
                                // A process can host several packages, and the last entry of
                                // pkgList is taken. If no process matches the PID, the name stays
                                // null and is passed to SecurityValidator.enforce as null.
                                callingPackageName = processInfo.pkgList[processInfo.pkgList.length - 1];
                                break;
                            }
                        }
                    }
                }
        }
        Log.v(TAG, callingPackageName == null ? "Calling package name is null" : "Calling package name: " + callingPackageName);
        return callingPackageName;
    }


    /**
     * Returns info of the provider with the specified authority to operate with
     *
     * @param providerAuthority - The authority of the Content Provider whose information will be read
     * @param callerAuthority   - The authority of this Content Provider which requires the information belonging to 'providerAuthority'
     * @return the provider info, or null if there is no entry
     */
    private ProviderInfoEntry readProviderInfo(final String providerAuthority, final String callerAuthority) {
        // Both callers pass the same authority twice, so this reads the partner's own row from the
        // partner's provInfo table. Only the first matching row is parsed.
        String where = ColumnNames.AUTHORITY + "=?";

        Uri uri = buildUri(providerAuthority, "proInfo");

        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, null, where, new String[]{callerAuthority}, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                return ProviderInfoEntry.fromCursor(cursor);
            } else {
                return null;
            }
        } catch (ProviderException ex) {
            Log.e(TAG, "Error getting Provider Info entry with authority [" + callerAuthority + "] inContent Provider with authority [" + providerAuthority + "]", ex);
            throw new ProviderException(ErrorCode.ERR_MNG_READING_PARTNERS_INFO, "Error getting Provider Info entry with authority [" + callerAuthority + "] inContent Provider with authority [" + providerAuthority + "]", ex);
        } catch (CursorParsingException ex) {
            Log.e(TAG, "Error parsing Provider Info entry with authority [" + callerAuthority + "] inContent Provider with authority [" + providerAuthority + "]", ex);
            throw new ProviderException(ErrorCode.ERR_MNG_READING_PARTNERS_INFO, "Error parsing Provider Info entry with authority [" + callerAuthority + "] inContent Provider with authority [" + providerAuthority + "]", ex);
        } finally {
            // The cursor is closed on every path, including when fromCursor throws.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Apply an operation over the database of slave providers
     *
     * @param context   - Context
     * @param operation - Operation to apply in slave providers
     * @param entryUri  - Uri entry to apply operation
     * @param values    - Values to insert depending the operation
     */
    private void applyToPartners(final Context context, final Operation operation, final Uri entryUri, final ContentValues values, final String where, final String[] args) {
        // Partners are discovered again on every publish, so a provider installed or removed since
        // the last call is taken into account.
        List<ProviderInfoEntry> authorities = getPartnerProviders();
        Log.v(TAG, "Detected '" + authorities.size() + "' authority/ies to publish: " + authorities.toString());

        for (ProviderInfoEntry partnerInfo : authorities) {
            Uri slaveEntryUri = buildUri(partnerInfo.getAuthority(), entryUri.getPath());
            // Every caller already holds LOCK here. Java monitors are reentrant, so this nested
            // acquire does not block the same thread.
            synchronized (LOCK) {
                try {
                    switch (operation) {
                        case INSERT:
                            Uri result = context.getContentResolver().insert(slaveEntryUri, values);
                            // A partner that rejects the write stops the loop. Partners earlier in
                            // the list keep the change, later ones never receive it, and the local
                            // write is not undone.
                            if (result == null) {
                                Log.e(TAG, "Could not insert entry of authority: " + partnerInfo.getAuthority());
                                throw new ProviderException(ErrorCode.ERR_PVDR_PUBLISH_INSERT, "Could not insert entry of authority: " + partnerInfo.getAuthority());
                            }
                            break;

                        case UPDATE:
                            int updated = context.getContentResolver().update(slaveEntryUri, values, where, args);
                            if (updated == 0) {
                                Log.e(TAG, "Could not update entry of authority: " + partnerInfo.getAuthority());
                                throw new ProviderException(ErrorCode.ERR_PVDR_PUBLISH_UPDATE, "Could not update entry of authority: " + partnerInfo.getAuthority());
                            }
                            break;

                        case DELETE:
                            int result1 = context.getContentResolver().delete(slaveEntryUri, where, args);
                            if (result1 == 0) {
                                Log.e(TAG, "Could not update entry of authority: " + partnerInfo.getAuthority());
                                throw new ProviderException(ErrorCode.ERR_PVDR_PUBLISH_DELETE, "Could not deleteReg entry of authority: " + partnerInfo.getAuthority());
                            }
                            break;

                        default:
                            break;
                    }
                } catch (RuntimeException ex) {
                    Log.e(TAG, "Runtime error publishing operation [" + operation + "] to Uri [" + slaveEntryUri + "]", ex);
                    throw new WelviNiaRuntimeException("welvinia_storage_publich_operation", "Runtime error publishing operation [" + operation + "] to Uri [" + slaveEntryUri + "]", new LogResult(), ex);
                }
            }
        }
    }

    /**
     * Publish insert operation in slave providers
     *
     * @param uri    - Uri where insert will be performed
     * @param values - Values to insert
     */
    private void publishInsert(final Uri uri, final ContentValues values) {
        Log.v(TAG, "Publishing insert operation to slave providers");
        applyToPartners(getContext(), Operation.INSERT, uri, values, null, null);
    }

    /**
     * Publish update operation in slave providers
     *
     * @param uri    - Uri where update will be performed
     * @param values - Values to update
     */
    private void publishUpdate(final Uri uri, final ContentValues values, final String where, final String[] args) {
        Log.v(TAG, "Publishing update operation to slave providers");
        applyToPartners(getContext(), Operation.UPDATE, uri, values, where, args);
    }

    /**
     * Publish delete operation in slave providers
     *
     * @param uri - Uri where delete will be performed
     */
    private void publishDelete(final Uri uri, final String where, final String[] args) {
        Log.v(TAG, "Publishing deleteReg operation to slave providers");
        applyToPartners(getContext(), Operation.DELETE, uri, null, where, args);
    }

    /**
     * Helper to build a Content Provider Uri
     */
    private static Uri buildUri(final String authority, final String path) {
        return ProviderLookup.buildProviderUri(authority, path);
    }

    /**
     * Returns the list with the partner providers
     *
     * @return List<ProviderInfoEntry> with the found partner providers
     */
    private List<ProviderInfoEntry> getPartnerProviders() {
        List<ProviderInfo> providers = ProviderDiscovery.findProviders(getContext(), authority, SharedProvider.class);

        List<ProviderInfoEntry> authorities = new ArrayList<>();
        for (ProviderInfo provider : providers) {
            Log.v(TAG, "Founded installed provider with authority: [" + provider.authority + "] and package name: [" + provider.packageName + "]");

            try {
                // A provider that fails the security check is skipped rather than treated as
                // fatal, so one unsafe installation does not block publishing to the others.
                SecurityValidator.check(getContext(), provider.authority);
            } catch (SecurityManagerException ex1) {
                Log.w(TAG, "Omitting external provider [" + provider.authority + "] with status [" + ProviderStatus.UNSAFE + "]", ex1);
                continue;
            }

            // Only partners that hold their own provInfo row take part. A missing row counts as
            // DISABLED.
            ProviderInfoEntry pi = readProviderInfo(provider.authority, provider.authority);
            if (pi == null) {
                Log.w(TAG, "Omitting external provider [" + provider.authority + "] with status [" + ProviderStatus.DISABLED + "]");
                continue;
            }

            authorities.add(pi);
        }

        Log.i(TAG, "Founded [" + authorities.size() + "] partner providers");
        return authorities;
    }

    private void removeProviderInfo(final String authority) {
        // The row is removed from this provider's own provInfo table, not from the partner.
        Uri uri = buildUri(SharedProvider.this.authority, "proInfo");
        try {
            int deleted = super.deleteRows(uri, "provInfo", "_id", ColumnNames.AUTHORITY + "=?", new String[]{authority});
            // Failures are only logged, and findMasterProvider goes on to the next candidate
            // either way.
            if (deleted == 0) {
                Log.w(TAG, "Could not remove useless Provider Info entry [" + authority + "]");
            }
        } catch (ProviderException ex) {
            Log.w(TAG, "Could not remove useless Provider Info entry [" + authority + "]", ex);
        }
    }

    /**
     * Returns true if the provided uri matches with an entry Uri
     *
     * @param uri
     * @return true if the Uri matches with entry, false otherwise
     */
    private boolean isEntryUri(final Uri uri) {
        // getType throws ProviderException for a URI it does not recognise, so an unknown URI
        // fails here before reaching the else branch of the callers.
        String type = getType(uri);
        return type.equals("vnd.android.cursor.dir/vnd.com.bbva.sl.ar.entry") || type.equals("vnd.android.cursor.item/vnd.com.bbva.sl.ar.entry");
    }

    /**
     * Find the authority of the master provider
     *
     * @return The authority of the master provider
     */
    private String findMasterProvider() {
        String masterAuthority;
        List<ProviderInfoEntry> partners = readPartnerInfo();
        // Candidates are tried in ProviderComparator order. The first one that is this provider,
        // or a partner with status OK, is the master. Any candidate in another state is deleted
        // from the table and the next one is tried.
        int i = 0;
        while (i < partners.size()) {
            ProviderInfoEntry pi = partners.get(i);
            if (pi == null) {
                Log.e(TAG, "Could not found Master Provider Info");
                throw new ProviderException(ErrorCode.ERR_MNG_NULL_MASTER_PROVIDER, "Could not found Master Provider Info");
            }

            masterAuthority = pi.getAuthority();
            if (masterAuthority.equals(this.authority)) {
                Log.v(TAG, "Caller provider is the master");
                return this.authority;
            } else {
                ProviderStatus status = getProviderStatus(masterAuthority);
                if (status == ProviderStatus.OK) {
                    Log.v(TAG, "Master Provider: " + masterAuthority);
                    return masterAuthority;
                } else {
                    // Remove from the partner list the master, because is an unavailable provider
                    Log.v(TAG, "Removing existing Provider [" + masterAuthority + "] with invalid status [" + status + "]");
                    // Deleting the row does not shrink the in-memory list, so advancing i still
                    // reaches the next candidate.
                    removeProviderInfo(masterAuthority);
                }
            }
            i++;
        }

        Log.e(TAG, "Could not found Master Provider Info");
        throw new ProviderException(ErrorCode.ERR_MNG_UNKNOWN_MASTER_PROVIDER, "Could not found Master Provider Info");
    }

    /**
     * Returns true if the provided uri matches with a provider info Uri
     *
     * @param uri
     * @return true if the Uri matches with a provider info, false otherwise
     */
    private boolean isProviderInfoUri(final Uri uri) {
        String type = getType(uri);
        return type.equals("vnd.android.cursor.dir/vnd.com.bbva.sl.ar.proInfo") || type.equals("vnd.android.cursor.item/vnd.com.bbva.sl.ar.proInfo");
    }

    /**
     * Returns the list with the registered providers information read from database
     *
     * @return list of partner providers information
     * @throws ProviderException if the information could not be parsed or is empty
     */
    private List<ProviderInfoEntry> readPartnerInfo() {
        Uri uri = buildUri(authority, "proInfo");
        Cursor cursor = super.buildQuery(uri, "provInfo", null, null, null, null, null);
        List<ProviderInfoEntry> partners;
        try {
            partners = ProviderInfoEntry.listFromCursor(cursor);

        } catch (CursorParsingException ex) {
            throw new ProviderException(ex.getError(), "Error checking if authority [" + authority + "] belongs to master provider", ex);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        //Everytime calls this function should at least exist the providerino entry of this provider
        //Otherwise is a big error
        if (partners.isEmpty()) {
            // An empty table is an error rather than an empty result, because findMasterProvider
            // needs at least one candidate.
            Log.e(TAG, "Could not found authorities info");
            throw new ProviderException(ErrorCode.ERR_MNG_EMPTY_PARTNERS_INFO, "Could not found authorities info");
        }

        // This sort sets the precedence that findMasterProvider uses to pick the master.
        Collections.sort(partners, new ProviderComparator());
        return partners;
    }

    /**
     * Checks if uri is not null to continue processing an Uri operation
     *
     * @param uri - The Uri to check
     */
    private static void checkUri(final Uri uri) {
        if (uri == null) {
            Log.e(TAG, "Null uri");
            throw new ProviderException(ErrorCode.ERR_PVDR_NULL_URI, "Null uri");
        }
    }

    /**
     * Checks the calling package for the current Uri
     */
    private void checkCallingPackage() {
        String caller = resolveCallingPackage(getContext());
        SecurityValidator.enforce(getContext(), caller);
    }

    /**
     * Returns the provider status based in the info saved by this provider
     *
     * @param authority - Authority of the provider
     * @return UNINSTALLED      If the provider is not installed in the same device
     * DISABLED         If the Provider exists but its information is not present in this Content Provider
     * OK               If the Provider is securely installed in the same device and there is information stored for it
     */
    public ProviderStatus getProviderStatus(String authority) {
        // This is checked first, so an absent authority yields UNINSTALLED without any resolver
        // query.
        if (!ProviderLookup.hasProvider(getContext(), authority)) {
            return ProviderStatus.UNINSTALLED;
        }

        try {
            ProviderInfoEntry pi = readProviderInfo(authority, authority);
            return pi == null ? ProviderStatus.DISABLED : ProviderStatus.OK;

        } catch (SecurityManagerException ex) {
            Log.w(TAG, "Access blocked: Perform read to unsafe Provider [" + authority + "]", ex);
            return ProviderStatus.UNSAFE;
        }
    }


    ////////////////////////////////////////////////////////////////////////
    //********************************************************************//
    //******************* C O N T E N T  P R O V I D E R *****************//
    //********************************************************************//
    ////////////////////////////////////////////////////////////////////////
    @Override
    void createDbHelper(){
        dbHelper2 = new ProvInfoDbHelper(getContext());
    }

    @Override
    public int delete(final Uri uri, String where, String[] args) {
        checkUri(uri);
        Log.v(TAG, "Processing shared DELETE received by pkgname: " + getContext().getPackageName());

        // The caller is validated before LOCK is taken, so rejected callers never wait on it.
        checkCallingPackage();

        int result;
        synchronized (LOCK) {
            if (isEntryUri(uri)) {
                // The local delete happens before the master lookup. If findMasterProvider throws,
                // the local change stays and nothing is published.
                result = super.delete(uri, where, args);
                String masterProvider = findMasterProvider();

                // A slave receiving the published call finds another provider as master and does
                // not republish, which keeps the operation from bouncing back. Only a delete that
                // removed rows locally is forwarded.
                if (result != 0 && this.authority.equals(masterProvider)) { //If the call came from a deeper content provider
                    // Publish delete operation to all partner content providers
                    Log.v(TAG, "Master provider publishes DELETE to slave providers");
                    publishDelete(uri, where, args);
                }

            } else if (isProviderInfoUri(uri)) {
                // provInfo changes stay local and are never published to partners.
                result = deleteRows(uri, "provInfo", "_id", where,  args);

            } else {
                throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
            }
        }

        if (result == 0) {
            Log.w(TAG, "Shared DELETE finished with invalid [" + result + "] result");
        } else {
            Log.v(TAG, "Shared DELETE finished successfully [" + result + " row/s deleted]");
        }

        return result;
    }

    @Override
    public String getType(final Uri uri) {
        checkUri(uri);

        if (uri.toString().matches(String.format("^content://.+/%s$", "entry"))) {
            return "vnd.android.cursor.dir/vnd.com.bbva.sl.ar.entry";
        }

        if (uri.toString().matches(String.format("^content://.+/%s/\\d+$", "entry"))) {
            return "vnd.android.cursor.item/vnd.com.bbva.sl.ar.entry";
        }

        if (uri.toString().matches(String.format("^content://.+/%s$", "proInfo"))) {
            return "vnd.android.cursor.dir/vnd.com.bbva.sl.ar.proInfo";
        }

        if (uri.toString().matches(String.format("^content://.+/%s/\\d+$", "proInfo"))) {
            return "vnd.android.cursor.item/vnd.com.bbva.sl.ar.proInfo";
        }

        throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
    }

    @Override
    public Uri insert(final Uri uri, ContentValues values) {
        checkUri(uri);
        Log.v(TAG, "Processing shared INSERT received by pkgname: " + getContext().getPackageName());

        checkCallingPackage();

        Uri result;
        synchronized (LOCK) {
            if (isEntryUri(uri)) {
                result = super.insert(uri, values);
                // As with delete, the local insert is kept if the master lookup throws.
                String masterProvider = findMasterProvider();

                // Only a successful local insert is forwarded, and only by the master. Slaves see
                // another provider as master and stop there.
                if (result != null && this.authority.equals(masterProvider)) { //If the call came from a deeper content provider
                    // Publish insert operation to all partner content providers
                    Log.v(TAG, "Master provider publishes INSERT to slave providers");
                    publishInsert(uri, values);
                }

            } else if (isProviderInfoUri(uri)) {
                result = insertRow(uri, "provInfo", values);

            } else {
                throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
            }
        }

        if (result == null) {
            Log.w(TAG, "Shared INSERT finished with invalid [" + result + "] result");
        } else {
            Log.v(TAG, "Shared INSERT finished successfully [" + result.toString() + "]");
        }

        return result;
    }

    /**
     * Initializes the provider and its security configuration
     *
     * @return true if the provider was loaded successfully
     */
    @Override
    public boolean onCreate() {
        Log.i(TAG, "Loading Shared ContentProvider [" + getContext().getPackageName() + "] version[1.3] code [11]");

        if (!super.onCreate()) {
            return false;
        }

        try {
            // Configuration runs only after the base provider has loaded. A ConfigurationException
            // is rethrown as SecurityManagerException, so a bad configuration makes onCreate throw
            // instead of returning false.
            ProviderConfig.getInstance().configure(getContext(), this.getClass().getName());
        } catch (ConfigurationException ex) {
            throw new SecurityManagerException(ex.getError(), "Invalid configuration", ex);
        }

        Log.i(TAG, "Shared ContentProvider [" + getContext().getPackageName() + "] was initied successfully");
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        checkUri(uri);
        Log.d(TAG, "Received Uri: " + uri.toString() + ", UID: " + Binder.getCallingUid());

        checkCallingPackage();

        // Reads are never published and do not take LOCK, so a partner that queries this provider
        // while a write is forwarded to it is never blocked.
        Cursor cursor;
        if (isEntryUri(uri)) {
            cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);

        } else if (isProviderInfoUri(uri)) {
            cursor = buildQuery(uri, "provInfo", "_id", projection, selection, selectionArgs, sortOrder);

        } else {
            throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
        }
        return cursor;
    }

    @Override
    public int update(final Uri uri, ContentValues values, String where, String[] args) {
        checkUri(uri);
        Log.v(TAG, "Processing shared UPDATE received by pkgname: " + getContext().getPackageName());

        checkCallingPackage();

        int result;
        synchronized (LOCK) {
            if (isEntryUri(uri)) {
                result = super.update(uri, values, where, args);
                // As with delete, a failure in the master lookup leaves the local update in place
                // and unpublished.
                String masterProvider = findMasterProvider();

                // Only updates that changed rows locally are forwarded, and only by the master.
                if (result != 0 && this.authority.equals(masterProvider)) { //If the call came from a deeper content provider
                    // Publish update operation to all partner content providers
                    Log.v(TAG, "Master provider publishes UPDATE to slave providers");
                    publishUpdate(uri, values, where, args);
                }

            } else if (isProviderInfoUri(uri)) {
                result = updateRows(uri, "provInfo", "_id", values, where, args);

            } else {
                throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
            }
        }

        if (result == 0) {
            Log.w(TAG, "Shared UPDATE finished with invalid [" + result + "] result");
        } else {
            Log.v(TAG, "Shared UPDATE finished successfully [" + result + " row/s updated]");
        }

        return result;
    }
}
