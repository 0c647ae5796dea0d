/*
 * Implements a content provider that serves two URI families: entry rows, handled by the inherited
 * key-value logic, and provider-info rows, kept in the provInfo table. It also mirrors entry
 * writes to partner providers. Each call checks the URI and the calling package first, and writes
 * then run under one static lock. After a local entry insert, update or delete that changed
 * something, findMasterProvider walks this provider's own provInfo rows in comparator order. Only
 * when it reaches this provider's authority before any other provider with OK status does
 * applyToPartners replay the same operation and path on each partner that passes the security
 * check and holds its own provider-info row. Provider-info writes are never forwarded.
 */
package com.rensatec.sl.ar.android.storage.pss.provider;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import welvinia.ProviderComparator;
import welvinia.ProviderConfig;
import welvinia.ProviderDiscovery;
import welvinia.ProviderInfoEntry;
import welvinia.ProviderLookup;
import welvinia.ProviderStatus;
import welvinia.ProvInfoDbHelper;
import welvinia.SecurityValidator;

/**
 * Shared ContentProvider that keeps entries and provider info, and propagates entry changes
 * from the master provider to its partner providers.
 */
public class SharedProvider extends KeyValueProvider {

    private static final String TAG = SharedProvider.class.getSimpleName();
    /**
     * Static, so every instance in the process shares it; it is held across a local write and its
     * forwarding, so writes and their replay to partners from this process run one at a time.
     */
    private static Object LOCK = new Object();

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreate() {

        Log.i(TAG, "Loading Shared ContentProvider [" + getContext().getPackageName() + "]"
            + " version[" + "1.3" + "]"
            + " code [" + 11 + "]");

        // When the inherited setup fails, this returns false before ProviderConfig is configured
        // for this provider.
        if (!super.onCreate()) {
            return false;
        }
        try {
            // A configuration failure is rethrown as SecurityManagerException with the same error
            // code, so creation fails by exception rather than by returning false.
            ProviderConfig.getInstance().configure(getContext(), this.getClass().getName());
        } catch (final ConfigurationException e) {
            throw new SecurityManagerException(e.getError(), "Invalid configuration", e);
        }

        Log.i(TAG, "Shared ContentProvider [" + getContext().getPackageName() + "] was initied successfully");

        return true;
    }

    /**
     * Hook that sets the inherited dbHelper to a ProvInfoDbHelper built on this provider's
     * context.
     */
    @Override
    void createDbHelper() {
        dbHelper = new ProvInfoDbHelper(getContext());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType(@NonNull final Uri uri) {
        checkUri(uri);

        if (uri.toString().matches(String.format("^content://.+/%s$", "entry"))) {
            return "vnd.android.cursor.dir/vnd.com.bbva.sl.ar.entry";

        } else if (uri.toString().matches(String.format("^content://.+/%s/\\d+$", "entry"))) {
            return "vnd.android.cursor.item/vnd.com.bbva.sl.ar.entry";

        } else if (uri.toString().matches(String.format("^content://.+/%s$", "proInfo"))) {
            return "vnd.android.cursor.dir/vnd.com.bbva.sl.ar.proInfo";

        } else if (uri.toString().matches(String.format("^content://.+/%s/\\d+$", "proInfo"))) {
            return "vnd.android.cursor.item/vnd.com.bbva.sl.ar.proInfo";
        }

        // Any other URI ends here, so isEntryUri and isProviderInfoUri throw on it rather than
        // returning false.
        throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public Cursor query(@NonNull final Uri uri, @Nullable final String[] projection, @Nullable final String selection,
                        @Nullable final String[] selectionArgs, @Nullable final String sortOrder) {
        checkUri(uri);
        Log.d(TAG, "Received Uri: " + uri.toString() + ", UID: " + android.os.Binder.getCallingUid());
        // Runs first, so a caller that is turned away never reaches the database. Reads do not
        // take the lock, so a partner that queries this provider while a write is forwarded to it
        // is never blocked.
        this.checkCallingPackage();

        Cursor result;
        if (isEntryUri(uri)) {
            // Entry reads use the inherited query; provider-info reads go to buildQuery on the
            // provInfo table, passing _id.
            result = super.query(uri, projection, selection, selectionArgs, sortOrder);
        } else if (isProviderInfoUri(uri)) {
            result = buildQuery(uri, "provInfo",
                "_id", projection, selection, selectionArgs, sortOrder);
        } else {
            throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public Uri insert(@NonNull final Uri uri, @Nullable final ContentValues values) {
        // Rejects a null URI before the caller check, so it fails with ERR_PVDR_NULL_URI.
        checkUri(uri);
        Log.v(TAG, "Processing shared INSERT received by pkgname: " + getContext().getPackageName());
        this.checkCallingPackage();

        Uri result = null;
        // The local write, the master lookup and any forwarding all happen inside this lock.
        synchronized (LOCK) {
            if (isEntryUri(uri)) {
                result = super.insert(uri, values);
                // Looked up after the local write, so when it throws (no provInfo rows, or no
                // usable one) the entry is already stored locally and the caller still gets the
                // exception.
                final String masterProvider = findMasterProvider();
                // Forwards only when the local insert returned a URI and this provider's authority
                // is the master; a non-master stores the row and stops here.
                if (result != null && authority.equals(masterProvider)) {
                    Log.v(TAG, "Master provider publishes INSERT to slave providers");
                    publishInsert(uri, values);
                }
            } else if (isProviderInfoUri(uri)) {
                // Provider-info rows are written only locally and never forwarded.
                result = insertRow(uri, "provInfo", values);
            } else {
                throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
            }
        }

        // A null result is only logged and is returned to the caller unchanged.
        if (result == null) {
            Log.w(TAG, "Shared INSERT finished with invalid [null] result");
        } else {
            Log.v(TAG, "Shared INSERT finished successfully [" + result.toString() + "]");
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int delete(@NonNull final Uri uri, @Nullable final String selection, @Nullable final String[] selectionArgs) {
        checkUri(uri);
        Log.v(TAG, "Processing shared DELETE received by pkgname: " + getContext().getPackageName());
        this.checkCallingPackage();

        int result;
        synchronized (LOCK) {
            if (isEntryUri(uri)) {
                result = super.delete(uri, selection, selectionArgs);
                final String masterProvider = this.findMasterProvider();
                // A delete that removed zero rows is not forwarded, even on the master; the
                // selection and its arguments are forwarded exactly as received.
                if (result != 0 && authority.equals(masterProvider)) {
                    Log.v(TAG, "Master provider publishes DELETE to slave providers");
                    publishDelete(uri, selection, selectionArgs);
                }
            } else if (isProviderInfoUri(uri)) {
                // Provider-info deletes stay local, like the other provider-info writes.
                result = deleteRows(uri, "provInfo",
                    "_id", selection, selectionArgs);
            } else {
                throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
            }
        }

        // Zero rows is logged as a warning but returned as is, so callers see 0 rather than an
        // exception.
        if (result == 0) {
            Log.w(TAG, "Shared DELETE finished with invalid [" + result + "] result");
        } else {
            Log.v(TAG, "Shared DELETE finished successfully [" + result + " row/s deleted]");
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int update(@NonNull final Uri uri, @Nullable final ContentValues values, @Nullable final String selection,
                      @Nullable final String[] selectionArgs) {
        checkUri(uri);
        Log.v(TAG, "Processing shared UPDATE received by pkgname: " + getContext().getPackageName());
        this.checkCallingPackage();

        int result;
        synchronized (LOCK) {
            if (isEntryUri(uri)) {
                result = super.update(uri, values, selection, selectionArgs);
                final String masterProvider = this.findMasterProvider();
                // As with delete, forwarding needs at least one updated row and master status.
                if (result != 0 && authority.equals(masterProvider)) {
                    Log.v(TAG, "Master provider publishes UPDATE to slave providers");
                    publishUpdate(uri, values, selection, selectionArgs);
                }
            } else if (isProviderInfoUri(uri)) {
                result = updateRows(uri, "provInfo",
                    "_id", values, selection, selectionArgs);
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

    /**
     * Gets the installed partner providers that pass the security check and expose their provider info.
     *
     * @return a list of {@link ProviderInfoEntry}.
     */
    private List<ProviderInfoEntry> getPartnerProviders() {

        // Discovery is keyed by this provider's authority and class. Each hit is then screened
        // twice: by SecurityValidator, and by whether its own provInfo table holds a row for its
        // authority.
        final List<ProviderInfo> providers = ProviderDiscovery.findProviders(getContext(), authority,
            SharedProvider.class);
        final List<ProviderInfoEntry> result = new ArrayList<>();
        for (final ProviderInfo providerInfo : providers) {

            Log.v(TAG, "Founded installed provider with authority: [" + providerInfo.authority + "] and package name: ["
                + providerInfo.packageName + "]");
            try {
                // A SecurityManagerException here only drops this provider from the list; the loop
                // goes on with the next one.
                SecurityValidator.check(getContext(), providerInfo.authority);
            } catch (final SecurityManagerException e) {
                Log.w(TAG, "Omitting external provider [" + providerInfo.authority + "]"
                    + " with status [" + ProviderStatus.UNSAFE + "]", e);
                continue;
            }

            // Asks the partner itself for the row keyed by its own authority, and no such row
            // leaves it out as disabled. A ProviderException from this read is not caught here and
            // ends the whole lookup.
            final ProviderInfoEntry info = readProviderInfo(providerInfo.authority, providerInfo.authority);
            if (info == null) {
                Log.w(TAG, "Omitting external provider [" + providerInfo.authority + "]"
                    + " with status [" + ProviderStatus.DISABLED + "]");
            } else {
                result.add(info);
            }
        }

        Log.i(TAG, "Founded [" + result.size() + "] partner providers");

        return result;
    }

    /**
     * Publishes insert operation to the partner providers.
     *
     * @param uri    the uri to process.
     * @param values the content values to insert.
     */
    private void publishInsert(@NonNull final Uri uri, @Nullable final ContentValues values) {
        Log.v(TAG, "Publishing insert operation to slave providers");
        // Selection and its arguments are null because an insert forwards only values.
        applyToPartners(getContext(), Operation.INSERT, uri, values, null, null);
    }

    /**
     * Publishes update operation to the partner providers.
     *
     * @param uri           the uri to process.
     * @param values        the content values to update.
     * @param selection     selection statement.
     * @param selectionArgs selection arguments to replace placeholders in selection statement.
     */
    private void publishUpdate(final Uri uri, final ContentValues values, final String selection,
                               final String[] selectionArgs) {
        Log.v(TAG, "Publishing update operation to slave providers");
        applyToPartners(getContext(), Operation.UPDATE, uri, values, selection, selectionArgs);
    }

    /**
     * Publishes delete operation to the partner providers.
     *
     * @param uri           the uri to process.
     * @param selection     selection statement.
     * @param selectionArgs selection arguments to replace placeholders in selection statement.
     */
    private void publishDelete(final Uri uri, final String selection, final String[] selectionArgs) {
        Log.v(TAG, "Publishing deleteReg operation to slave providers");
        // Values are null because a delete forwards only the selection.
        applyToPartners(getContext(), Operation.DELETE, uri, null, selection, selectionArgs);
    }

    /**
     * Applies operation to other contentProviders.
     *
     * @param context       the context to perform operations.
     * @param operation     the operation to perform.
     * @param uri           the uri to process.
     * @param values        the content values to insert.
     * @param selection     selection statement.
     * @param selectionArgs selection arguments to replace placeholders in selection statement.
     */
    private void applyToPartners(@NonNull final Context context, @NonNull final Operation operation,
                                 @NonNull final Uri uri, @Nullable final ContentValues values,
                                 @Nullable final String selection, @Nullable final String[] selectionArgs) {

        // The partner list is rebuilt on each forwarded write, so providers installed or removed
        // since the last write are picked up.
        final List<ProviderInfoEntry> partners = getPartnerProviders();
        Log.v(TAG, "Detected '" + partners.size() + "' authority/ies to publish: " + partners.toString());
        final String path = uri.getPath();
        for (final ProviderInfoEntry info : partners) {
            final Uri dynamicUri = buildUri(info.getAuthority(), path);

            // Taken once per partner; the caller already holds this lock, and Java monitors are
            // reentrant, so this nested acquire does not block the thread.
            synchronized (LOCK) {
                try {
                    switch (operation) {
                        case INSERT:
                            // A partner that stores nothing (a null URI, or zero rows for update
                            // and delete) counts as a failure.
                            if (context.getContentResolver().insert(dynamicUri, values) == null) {
                                Log.e(TAG, "Could not insert entry of authority: " + info.getAuthority());
                                throw new ProviderException(ErrorCode.ERR_PVDR_PUBLISH_INSERT, "Could not insert entry of authority: "+info.getAuthority());
                            }
                            break;
                        case UPDATE:
                            if (context.getContentResolver().update(dynamicUri, values, selection, selectionArgs) == 0) {
                                Log.e(TAG, "Could not update entry of authority: " + info.getAuthority());
                                throw new ProviderException(ErrorCode.ERR_PVDR_PUBLISH_UPDATE, "Could not update entry of authority: "+info.getAuthority());
                            }
                            break;
                        case DELETE:
                            if (context.getContentResolver().delete(dynamicUri, selection, selectionArgs) == 0) {
                                Log.e(TAG, "Could not update entry of authority: " + info.getAuthority());
                                throw new ProviderException(ErrorCode.ERR_PVDR_PUBLISH_DELETE, "Could not deleteReg entry of authority: "+info.getAuthority());
                            }
                            break;
                    }
                } catch (final RuntimeException e) {
                    // Every runtime failure, including the ProviderException thrown above, is
                    // rewrapped as WelviNiaRuntimeException. The loop ends there, so partners
                    // later in the list do not get the operation while earlier ones keep it.
                    Log.e(TAG, "Runtime error publishing operation [" + operation + "] to Uri [" + dynamicUri + "]", e);
                    throw new WelviNiaRuntimeException("welvinia_storage_publich_operation", "Runtime error publishing operation [" + operation + "] to Uri [" + dynamicUri + "]", new LogResult(), e);
                }
            }
        }
    }

    /**
     * Finds the authority of master provider with higher precedence.
     *
     * @return the authority of the master provider.
     */
    private String findMasterProvider() {
        // Walks provider-info rows in ProviderComparator order. Example: rows sort as A, B, C and
        // this is C. A is uninstalled, so its row is deleted; B reports OK, so B is returned and C
        // does not forward. If this provider's row is reached first, it wins without a status
        // check.
        final List<ProviderInfoEntry> providers = readPartnerInfo();
        for (int i = 0; i < providers.size(); i++) {
            final ProviderInfoEntry masterProviderInfo = providers.get(i);
            // A null element stops the search with an error rather than being skipped.
            if (masterProviderInfo == null) {
                final String error = "Could not found Master Provider Info";
                Log.e(TAG, error);
                throw new ProviderException(ErrorCode.ERR_MNG_NULL_MASTER_PROVIDER, error);
            }

            final String masterAuthority = masterProviderInfo.getAuthority();
            if (masterAuthority.equals(authority)) {
                Log.v(TAG, "Caller provider is the master");
                return authority;
            }

            // Any other authority must report OK to be master. Rows that are UNINSTALLED, DISABLED
            // or UNSAFE are removed from the local table and the search moves on.
            final ProviderStatus status = getProviderStatus(masterAuthority);
            if (ProviderStatus.OK == status) {
                Log.v(TAG, "Master Provider: " + masterAuthority);
                return masterAuthority;
            }

            Log.v(TAG, "Removing existing Provider [" + masterAuthority + "] with invalid status [" + status + "]");
            removeProviderInfo(masterAuthority);
        }

        // Reached when the list runs out without this authority or any OK provider; rows that
        // failed along the way have already been deleted.
        final String error = "Could not found Master Provider Info";
        Log.e(TAG, error);
        throw new ProviderException(ErrorCode.ERR_MNG_UNKNOWN_MASTER_PROVIDER, error);

    }

    /**
     * Obtains provider status depending its authority.
     *
     * @param authority the authority to check status.
     * @return the status obtained.
     */
    public ProviderStatus getProviderStatus(@Nullable final String authority) {
        // Checks run in order: not installed gives UNINSTALLED before any query is sent, no
        // matching row gives DISABLED, and a SecurityManagerException from the read gives UNSAFE.
        // Other exceptions from the read pass to the caller.
        if (!ProviderLookup.hasProvider(getContext(), authority)) {
            return ProviderStatus.UNINSTALLED;
        }

        try {
            final ProviderInfoEntry info = readProviderInfo(authority, authority);
            if (info == null) {
                return ProviderStatus.DISABLED;
            }
            return ProviderStatus.OK;
        } catch (final SecurityManagerException e) {
            Log.w(TAG, "Access blocked: Perform read to unsafe Provider [" + authority + "]", e);
            return ProviderStatus.UNSAFE;
        }
    }

    /**
     * Obtains all information of partner providers.
     *
     * @return a list of {@link ProviderInfoEntry} with all providers data.
     */
    private List<ProviderInfoEntry> readPartnerInfo() {
        // Reads the local table through the inherited buildQuery with no projection, selection or
        // sort, so every row comes back; readProviderInfo goes through the ContentResolver
        // instead.
        final Cursor mappingCursor = super.buildQuery(buildUri(authority, "proInfo"),
            "provInfo", null, null, null, null, null);

        List<ProviderInfoEntry> masterProviders = null;
        try {
            masterProviders = ProviderInfoEntry.listFromCursor(mappingCursor);
        } catch (final CursorParsingException e) {
            throw new ProviderException(e.getError(),
                "Error checking if authority [" + authority + "] belongs to master provider", e);
        } finally {
            // Closed in finally, so the cursor is released even when parsing fails.
            if (mappingCursor != null) {
                mappingCursor.close();
            }
        }

        // An empty table is an error, so findMasterProvider always gets at least one row.
        if (masterProviders.isEmpty()) {
            final String error = "Could not found authorities info";
            Log.e(TAG, error);
            throw new ProviderException(ErrorCode.ERR_MNG_EMPTY_PARTNERS_INFO, error);
        }

        // Sorted in place; the comparator's order decides which provider becomes master.
        Collections.sort(masterProviders, new ProviderComparator());

        return masterProviders;
    }

    /**
     * Removes a provider info by its authority.
     *
     * @param authority the authority to remove.
     */
    private void removeProviderInfo(@NonNull final String authority) {
        final Uri mappingUri = buildUri(this.authority, "proInfo");

        try {
            // Matches _id against the authority string, the same key readProviderInfo uses. A
            // zero-row result or a ProviderException is only logged, so findMasterProvider keeps
            // searching after a failed cleanup.
            if (super.deleteRows(mappingUri, "provInfo",
                "_id", ColumnNames._ID + "=?", new String[]{authority}) == 0) {
                Log.w(TAG, "Could not remove useless Provider Info entry [" + authority + "]");
            }
        } catch (final ProviderException e) {
            Log.w(TAG, "Could not remove useless Provider Info entry [" + authority + "]", e);
        }
    }

    /**
     * Read the provider info from a specified contentProvider.
     *
     * @param providerAuthority      the authority of the provider to query.
     * @param providerEntryAuthority the authority of the provider info entry to read.
     */
    @Nullable
    private ProviderInfoEntry readProviderInfo(@NonNull final String providerAuthority,
                                           @NonNull final String providerEntryAuthority) {
        final String where = ColumnNames._ID + "=?";
        // Goes through the ContentResolver even when providerAuthority is this provider, so the
        // request reaches that provider's query method, which for this class includes its
        // calling-package check. Every call here passes the same value for both arguments.
        final Uri mappingUri = buildUri(providerAuthority, "proInfo");
        Cursor cursor = null;
        try {
            final ContentResolver resolver = getContext().getContentResolver();
            cursor = resolver.query(mappingUri, null, where, new String[]{providerEntryAuthority}, null);
            // A null cursor and an empty one both mean no entry; when several rows match, only the
            // first is read.
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            return ProviderInfoEntry.fromCursor(cursor);

        } catch (final ProviderException e) {
            // Read and parse failures both come back as ProviderException with
            // ERR_MNG_READING_PARTNERS_INFO; exceptions of other types pass through unchanged.
            final String error = "Error getting Provider Info entry with authority [" + providerEntryAuthority + "]"
                + " inContent Provider with authority [" + providerAuthority + "]";
            Log.e(TAG, error, e);
            throw new ProviderException(ErrorCode.ERR_MNG_READING_PARTNERS_INFO, error, e);
        } catch (final CursorParsingException e) {
            final String error = "Error parsing Provider Info entry with authority [" + providerEntryAuthority + "]"
                + " inContent Provider with authority [" + providerAuthority + "]";
            Log.e(TAG, error, e);
            throw new ProviderException(ErrorCode.ERR_MNG_READING_PARTNERS_INFO, error, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Check object entry uri
     */
    private boolean isEntryUri(@NonNull final Uri uri) {
        final String type = getType(uri);
        return type.equals("vnd.android.cursor.dir/vnd.com.bbva.sl.ar.entry")
            || type.equals("vnd.android.cursor.item/vnd.com.bbva.sl.ar.entry");
    }

    /**
     * Check object provider info uri
     */
    private boolean isProviderInfoUri(@NonNull final Uri uri) {
        final String type = getType(uri);
        return type.equals("vnd.android.cursor.dir/vnd.com.bbva.sl.ar.proInfo")
            || type.equals("vnd.android.cursor.item/vnd.com.bbva.sl.ar.proInfo");
    }

    /**
     * Called first by getType, query, insert, update and delete, so a null URI fails with
     * ERR_PVDR_NULL_URI before its caller is checked.
     */
    private static void checkUri(@Nullable final Uri uri) {
        if (uri == null) {
            String error = "Null uri";
            Log.e(TAG, error);
            throw new ProviderException(ErrorCode.ERR_PVDR_NULL_URI, error);
        }
    }

    /**
     * Validates the calling package.
     */
    private void checkCallingPackage() {

        // The resolved name may be null and is passed to SecurityValidator.enforce as is.
        SecurityValidator.enforce(getContext(), resolveCallingPackage(getContext()));
    }

    /**
     * Obtains the name of calling application.
     *
     * @return the name of calling package.
     */
    @Nullable
    private String resolveCallingPackage(final Context context) {

        Log.v(TAG, "Getting calling package name");

        String callingPackageName = null;

        // From KitKat (API 19) on, the platform reports the calling package directly; older
        // releases fall back to looking up the caller's PID among running processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            callingPackageName = super.getCallingPackage();
        } else {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                final List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

                // The calling process is looked up among the running processes by its PID
                int callingPID = android.os.Binder.getCallingPid();
                Log.v(TAG, "Calling PID: " + callingPID);

                if (processes != null) {
                    for (final ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.pid == callingPID) {
                            // Takes the last package hosted by the matching process, so for a
                            // pkgList of [p1, p2] the result is p2. When no process matches, the
                            // name stays null.
                            callingPackageName = info.pkgList[info.pkgList.length - 1];
                            break;
                        }
                    }
                }
            }
        }

        if (callingPackageName == null) {
            Log.v(TAG, "Calling package name is null");
        } else {
            Log.v(TAG, "Calling package name: " + callingPackageName);
        }

        return callingPackageName;
    }

    /**
     * The path is passed as given: a bare name such as proInfo, or a full path such as /entry/7
     * from applyToPartners.
     */
    private static Uri buildUri(@NonNull final String authority, final String path) {
        return ProviderLookup.buildProviderUri(authority, path);
    }

    /**
     * List of possible operations that can be performed over partners.
     */
    public enum Operation {

        /**
         * Insert Operation.
         */
        INSERT,
        /**
         * Deletes operations.
         */
        DELETE,
        /**
         * Updates existing data operation.
         */
        UPDATE
    }
}
