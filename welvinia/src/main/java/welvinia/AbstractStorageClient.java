/*
 * Generic create, read, update and delete client over an Android ContentResolver. Each data
 * operation checks its inputs, builds a content URI from either the stored authority or a
 * caller-supplied one, and hands off to a private worker shared by related operations. Subclasses
 * supply the row mapping through the abstract hooks: a selection clause with one ? placeholder,
 * cursor-to-entry parsing, the insert and update column sets, and URI construction. Workers turn
 * provider and parsing failures into ProviderClientException, rethrow WelviNiaRuntimeException
 * unchanged, and wrap any other runtime failure into WelviNiaRuntimeException with collected logs.
 * Subclasses must set context and authority before any call, since every worker reads context.
 */
package welvinia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatec.sl.ar.android.welvinia.exception.WelviNiaRuntimeException;
import com.rensatec.sl.ar.android.welvinia.tools.LogResult;
import com.rensatec.sl.ar.android.storage.pss.exception.ArgumentException;
import com.rensatec.sl.ar.android.storage.pss.exception.CursorParsingException;
import com.rensatec.sl.ar.android.storage.pss.exception.ProviderClientException;
import com.rensatec.sl.ar.android.storage.pss.exception.ProviderException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractStorageClient<T extends StorageEntry> {

    private static final String TAG = AbstractStorageClient.class.getSimpleName();

    /**
     * Set by subclass constructors; every worker calls getContentResolver on it, so it must be
     * non-null before any operation runs.
     */
    protected Context context;
    /**
     * Default authority used by the overloads without an authority argument; those overloads
     * reject only null, through checkAuthority, and do not pass it to SecurityValidator.check.
     */
    protected String authority;

    /**
     * Must hold exactly one ? placeholder: queryRowById, deleteRowById and updateRow each bind a
     * single key to it.
     */
    protected abstract String getSelection();

    /**
     * Called with the cursor already on a row; it should read only that row and not move the
     * cursor, because readList advances the cursor itself and would otherwise skip rows.
     */
    protected abstract T readEntry(Cursor cursor) throws CursorParsingException;

    /**
     * Full column set for inserts, used by insertRow and for each element in insertRows.
     */
    protected abstract ContentValues toValues(T entry);

    /**
     * Column set for updates; the row to change is chosen by getSelection bound to entry.getKey(),
     * so these values only carry what changes.
     */
    protected abstract ContentValues toUpdateValues(T entry);

    /**
     * Builds the table URI for an authority; called both for the stored authority and for per-call
     * ones.
     */
    protected abstract Uri buildUri(@NonNull String authority);

    private Uri defaultUri() {
        return buildUri(authority);
    }

    /**
     * Returns the entry whose key matches id under the stored authority, or null when no row
     * matches; if several rows match, only the first is returned.
     */
    @Nullable
    public T findById(@NonNull String id) throws ArgumentException, ProviderClientException {
        ParamChecks.requireNonBlank(id, "id");
        checkAuthority(authority);

        return queryRowById(defaultUri(), id);
    }

    /**
     * Same lookup against another authority; unlike findById, it runs SecurityValidator.check on
     * that authority before querying.
     */
    @Nullable
    public T findByAuthorityAndId(@NonNull String authority, @NonNull String id) throws ArgumentException, ProviderClientException {
        ParamChecks.requireNonBlank(authority, "authority");
        ParamChecks.requireNonBlank(id, "id");
        SecurityValidator.check(context, authority);

        return queryRowById(buildUri(authority), id);
    }

    /**
     * Shared by findById, findByAuthorityAndId and exists. A null cursor and an empty cursor both
     * yield null rather than an error.
     */
    private T queryRowById(@NonNull Uri uri, @NonNull String id) throws ProviderClientException {

        String selection = getSelection();

        Cursor cursor = null;

        try {
            // No projection and no sort order, so all columns come back and, with several matches,
            // the provider decides which row is first.
            cursor = context.getContentResolver().query(uri, null, selection, new String[]{ id }, null);

            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }

            // A fresh cursor sits before the first row, and readEntry reads wherever the cursor
            // is, so it must be moved first.
            cursor.moveToFirst();
            return readEntry(cursor);

        } catch (ProviderException e) {
            Log.e(TAG, "Error getting row associated to id [" + id + "]", e);
            throw new ProviderClientException(e.getError(), "Error getting row associated to id [" + id + "]", e);

        } catch (CursorParsingException e) {
            Log.e(TAG, "Error parsing row associated to id [" + id + "]", e);
            throw new ProviderClientException(e.getError(), "Error parsing row associated to id [" + id + "]", e);

        } catch (WelviNiaRuntimeException e) {
            throw e;

        } catch (RuntimeException e) {
            Log.e(TAG,  "Error getting row associated to id [" + id + "]" +
                        " from Uri: [" + uri.toString() + "]", e);

            LogResult logs = LogCollector.collectLogs(e);
            throw new WelviNiaRuntimeException("welvinia_storage_client_get_data",
                                             "Error getting row associated to id [" + id + "]" +
                                             " from Uri: [" + uri.toString() + "]",

                                             logs,
                                             e);
        } finally {
            // Runs on every path, including the early null return, so the cursor is closed even
            // when readEntry throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns every row under the stored authority; an empty table or a null cursor gives an empty
     * list, never null.
     */
    @NonNull
    public List<T> findAll() throws ArgumentException, ProviderClientException {
        checkAuthority(authority);

        return queryAllRows(defaultUri());
    }

    /**
     * Same as findAll for another authority, with SecurityValidator.check run first.
     */
    @NonNull
    public List<T> findAllByAuthority(@NonNull String authority) throws ArgumentException, ProviderClientException {
        ParamChecks.requireNonBlank(authority, "authority");
        SecurityValidator.check(context, authority);

        return queryAllRows(buildUri(authority));
    }

    private List<T> queryAllRows(@NonNull Uri uri) throws ProviderClientException {

        try {
            // readList takes over the cursor and closes it, so this method needs no finally block;
            // a CursorParsingException from readList is converted just below.
            return readList(context.getContentResolver().query(uri, null, null, null, null));

        } catch (ProviderException e) {
            Log.e(TAG, "Error getting all row/s", e);
            throw new ProviderClientException(e.getError(), "Error getting all row/s", e);

        } catch (CursorParsingException e) {
            Log.e(TAG, "Error parsing row/s", e);
            throw new ProviderClientException(e.getError(), "Error parsing row/s", e);

        } catch (WelviNiaRuntimeException e) {
            throw e;

        } catch (RuntimeException e) {
            Log.e(TAG,  "Error getting rows from Uri: [" + uri.toString() + "]", e);

            LogResult logs = LogCollector.collectLogs(e);
            throw new WelviNiaRuntimeException("welvinia_storage_client_get_all_data",
                                             "Error getting rows from Uri: [" + uri.toString() + "]", logs, e);
        }
    }

    /**
     * Deletes the row whose key equals id; a delete that removes nothing is reported as an error
     * rather than ignored.
     */
    public void deleteById(@NonNull String id) throws ArgumentException, ProviderClientException {
        ParamChecks.requireNonBlank(id, "id");
        checkAuthority(authority);

        deleteRowById(defaultUri(), id);
    }

    public void deleteByAuthorityAndId(@NonNull String authority, @NonNull String id) throws ArgumentException, ProviderClientException {
        ParamChecks.requireNonBlank(authority, "authority");
        ParamChecks.requireNonBlank(id, "[id] could not be empty");
        SecurityValidator.check(context, authority);

        deleteRowById(buildUri(authority), id);
    }

    private void deleteRowById(@NonNull Uri uri, @NonNull String id) throws ProviderClientException {

        String selection = getSelection();
        int deletedRegs;

        try {
            // The id is bound to the subclass selection, so only rows whose key column equals it
            // are targeted.
            deletedRegs = context.getContentResolver().delete(uri, selection, new String[] { id });

        } catch (ProviderException e) {
            Log.e(TAG,"Error deleting row with primary key [" + id + "]", e);
            throw new ProviderClientException(e.getError(), "Error deleting row with primary key [" + id + "]", e);

        } catch (WelviNiaRuntimeException e) {
            throw e;

        } catch (RuntimeException e) {
            Log.e(TAG,  "Error deleting row associated to id [" + id + "]" +
                        " from Uri: [" + uri.toString() + "]", e);

            LogResult logs = LogCollector.collectLogs(e);
            throw new WelviNiaRuntimeException("welvinia_storage_client_delete_data",
                                             "Error deleting row associated to id [" + id + "]" +
                                             " from Uri: [" + uri.toString() + "]",

                                             logs, e);
        }

        // An unknown id, for which delete returns 0, fails here with ERR_CLIENT_DELETE_ELEM.
        if (deletedRegs <= 0) {
            Log.e(TAG, "Could not deleteReg row with primary key [" + id + "]");

            throw new ProviderClientException(ErrorCode.ERR_CLIENT_DELETE_ELEM,
                    "Could not deleteReg row with primary key [" + id + "]");
        }
    }

    /**
     * Deletes every row under the stored authority; see deleteAllRows for the empty-table case.
     */
    public void deleteAll() throws ArgumentException, ProviderClientException {
        checkAuthority(authority);

        deleteAllRows(defaultUri());
    }

    public void deleteAllByAuthority(@NonNull String authority) throws ArgumentException, ProviderClientException {
        ParamChecks.requireNonBlank(authority, "authority");
        SecurityValidator.check(context, authority);

        deleteAllRows(buildUri(authority));
    }

    private void deleteAllRows(@NonNull Uri uri) throws ProviderClientException {
        int deletedRegs;

        try {
            // A null selection and null args ask the provider to delete every row behind the URI.
            deletedRegs = context.getContentResolver().delete(uri, null, null);

        } catch (ProviderException e) {
            Log.e(TAG,"Error deleting all rows from Uri: [" + uri.toString() + "]", e);
            throw new ProviderClientException(e.getError(), "Error deleting all rows from Uri: [" + uri.toString() + "]", e);

        } catch (WelviNiaRuntimeException e) {
            throw e;

        } catch (RuntimeException e) {
            Log.e(TAG,  "Error deleting all rows" +
                        " from Uri: [" + uri.toString() + "]", e);

            LogResult logs = LogCollector.collectLogs(e);
            throw new WelviNiaRuntimeException("welvinia_storage_client_delete_all_data",
                                             "Error deleting all rows" +
                                             " from Uri: [" + uri.toString() + "]",

                                             logs, e);
        }

        // Zero deleted rows counts as failure, so calling this on an already empty table raises
        // ERR_CLIENT_DELETE_ALL.
        if (deletedRegs <= 0) {
            Log.e(TAG, "Could not deleteReg all rows");
            throw new ProviderClientException(ErrorCode.ERR_CLIENT_DELETE_ALL, "Could not deleteReg all rows");
        }
    }

    /**
     * Built on queryRowById, so the matched row is still parsed through readEntry, and a parsing
     * error surfaces as ProviderClientException rather than false.
     */
    public boolean exists(@NonNull String id) throws ArgumentException, ProviderClientException {
        ParamChecks.requireNonBlank(id, "id");
        checkAuthority(authority);

        return queryRowById(defaultUri(), id) != null;
    }

    /**
     * The SecurityValidator.check call happens inside findByAuthorityAndId, which also repeats the
     * blank checks done here.
     */
    public boolean existsByAuthorityAndId(@NonNull String authority, @NonNull String id) throws ArgumentException, ProviderClientException {
        ParamChecks.requireNonBlank(authority, "authority");
        ParamChecks.requireNonBlank(id, "id");

        return findByAuthorityAndId(authority, id) != null;
    }

    /**
     * Inserts one entry under the stored authority using the toValues column set.
     */
    public void insert(@NonNull T entry) throws ArgumentException, ProviderClientException {
        ParamChecks.requireNonNull(entry, "entry");
        checkAuthority(authority);

        insertRow(defaultUri(), entry);
    }

    public void insertByAuthority(@NonNull String authority, @NonNull T entry) throws ArgumentException, ProviderClientException {
        ParamChecks.requireNonBlank(authority, "authority");
        ParamChecks.requireNonNull(entry, "entry");
        SecurityValidator.check(context, authority);

        insertRow(buildUri(authority), entry);
    }

    private void insertRow(@NonNull Uri uri, @NonNull T entry) throws ProviderClientException {
        ContentValues values = toValues(entry);
        Uri resultUri;

        try {
            resultUri = context.getContentResolver().insert(uri, values);

        } catch (ProviderException e) {
            Log.e(TAG,"Could not create row with id [" + entry.getKey() + "]", e);
            throw new ProviderClientException(e.getError(), "Could not create row with id [" + entry.getKey() + "]", e);

        } catch (WelviNiaRuntimeException e) {
            throw e;

        } catch (RuntimeException e) {
            Log.e(TAG,  "Error inserting row into" +
                        " Uri: [" + uri.toString() + "]", e);

            LogResult logs = LogCollector.collectLogs(e);
            throw new WelviNiaRuntimeException("welvinia_storage_client_create_data",
                                             "Error inserting row into" +
                                             " Uri: [" + uri.toString() + "]",

                                             logs, e);
        }

        // A null result URI from ContentResolver.insert is the only sign of a rejected insert here
        // and is reported as ERR_CLIENT_INSERT_ELEM.
        if (resultUri == null) {
            Log.e(TAG, "Could not create entry [" + entry.toString() + "]");
            throw new ProviderClientException(ErrorCode.ERR_CLIENT_INSERT_ELEM, "Could not create entry [" + entry.toString() + "]");
        }
    }

    /**
     * Bulk-inserts the list under the stored authority; an empty list passes the count check when
     * bulkInsert reports 0, since 0 is not below a size of 0.
     */
    public void insertAll(@NonNull List<T> entryList) throws ArgumentException, ProviderClientException {
        ParamChecks.requireNonNull(entryList, "entryList");
        checkAuthority(authority);

        insertRows(defaultUri(), entryList);
    }

    private void insertRows(@NonNull Uri uri, @NonNull List<T> list) throws ProviderClientException {
        int size = list.size();

        ContentValues[] valuesArray = new ContentValues[size];

        // Every entry is converted before the provider is called, so a failure in toValues stops
        // the call before anything is sent.
        for (int i = 0; i < size; i++) {
            valuesArray[i] = toValues(list.get(i));
        }

        int resultRows;

        try {
            resultRows = context.getContentResolver().bulkInsert(uri, valuesArray);

        } catch (ProviderException e) {
            Log.e(TAG,"Error creating entries", e);
            throw new ProviderClientException(e.getError(),"Error creating entries", e);

        } catch (WelviNiaRuntimeException e) {
            throw e;

        } catch (RuntimeException e) {
            Log.e(TAG,  "Error inserting all rows into" +
                        " Uri: [" + uri.toString() + "]", e);

            LogResult logs = LogCollector.collectLogs(e);
            throw new WelviNiaRuntimeException("welvinia_storage_client_create_all_data",
                                             "Error inserting all rows into" +
                                             " Uri: [" + uri.toString() + "]",

                                             logs, e);
        }

        // Partial success counts as failure: for three entries and a bulkInsert result of 2, the
        // message reads [2/3].
        if (resultRows < size) {
            Log.e(TAG, "Could not create all entries [" + resultRows + "/" + size + "]");
            throw new ProviderClientException(ErrorCode.ERR_CLIENT_INSERT_ALL, "Could not create all entries [" + resultRows + "/" + size + "]");
        }
    }

    /**
     * Updates the row whose key equals entry.getKey(), writing the toUpdateValues columns.
     */
    public void update(@NonNull T entry) throws ArgumentException, ProviderClientException {
        ParamChecks.requireNonNull(entry, "entry");
        checkAuthority(authority);

        updateRow(defaultUri(), entry);
    }

    public void updateByAuthority(@NonNull String authority, @NonNull T entry) throws ArgumentException, ProviderClientException {
        ParamChecks.requireNonBlank(authority, "authority");
        ParamChecks.requireNonNull(entry, "entry");
        SecurityValidator.check(context, authority);

        updateRow(buildUri(authority), entry);
    }

    private void updateRow(@NonNull Uri uri, @NonNull T entry) throws ProviderClientException {
        ContentValues values = toUpdateValues(entry);
        String selection = getSelection();
        int resultRows;

        try {
            // The entry's own key, bound to getSelection, picks the row to change.
            resultRows = context.getContentResolver().update(uri, values, selection, new String[] { entry.getKey() });

        } catch (ProviderException e) {
            Log.e(TAG,"Error updating entry with id [" + entry.getKey() + "]", e);
            throw new ProviderClientException(e.getError(),"Error updating entry with id [" + entry.getKey() + "]", e);

        } catch (WelviNiaRuntimeException e) {
            throw e;

        } catch (RuntimeException e) {
            Log.e(TAG,  "Error updating row with" +
                        " Uri: [" + uri.toString() + "]", e);

            LogResult logs = LogCollector.collectLogs(e);
            throw new WelviNiaRuntimeException("welvinia_storage_client_update_data",
                                             "Error updating row with" +
                                             " Uri: [" + uri.toString() + "]",

                                             logs, e);
        }

        // Only a count of exactly zero counts as failure, for example when updating a key that has
        // no stored row.
        if (resultRows == 0) {
            Log.e(TAG, "Could not save entry [" + entry.toString() + "]");
            throw new ProviderClientException(ErrorCode.ERR_CLIENT_UPDATE_ELEM, "Could not save entry [" + entry.toString() + "]");
        }
    }

    public String getAuthority() {
        return authority;
    }

    /**
     * Converts each row of the cursor, in order, with readEntry. It returns an empty list for a
     * null or empty cursor and closes any non-null cursor, even when readEntry throws midway.
     */
    @NonNull
    List<T> readList(@Nullable Cursor cursor) throws CursorParsingException {

        if (cursor == null) {
            return Collections.emptyList();
        }

        try {
            final int cursorCount = cursor.getCount();

            // A negative count from the cursor is treated as unreadable and raised as
            // ERR_PARSING_SINGLE_ROW.
            if (cursorCount < 0) {
                throw new CursorParsingException(ErrorCode.ERR_PARSING_SINGLE_ROW,
                                                 "Error parsing list: No empty or valid row/s");
            } else if (cursorCount == 0) {
                return Collections.emptyList();
            } else {
                // Sized to the row count, so a 5-row cursor yields a list of 5 entries in cursor
                // order.
                final List<T> list = new ArrayList<>(cursorCount);

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    list.add(readEntry(cursor));
                }
                return list;
            }
        } finally {
            cursor.close();
        }

    }

    /**
     * Only null is rejected here, unlike per-call authorities, which also go through
     * requireNonBlank.
     */
    private static void checkAuthority(@Nullable String authority) throws ProviderClientException {
        if (authority == null) {
            Log.e(TAG, "Invalid authority [null]");
            throw new ProviderClientException(ErrorCode.ERR_CLIENT_INVALID_AUTHORITY, "Invalid authority [null]");
        }
    }
}
