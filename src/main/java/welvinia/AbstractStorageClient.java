/*
 * Generic client that reads and writes entries of type T through the ContentResolver of the stored
 * Context. Subclasses supply the Uri, the id selection clause and the conversions between T and
 * Cursor rows or ContentValues. Each public method checks its arguments, resolves a Uri and hands
 * off to one private query, insert, update or delete helper. Methods without an authority
 * parameter use the authority field, which is only checked for null. The ...ByAuthority methods
 * take a caller-given authority and first pass it, with this.context, to SecurityValidator.check.
 * Every helper turns ProviderException into ProviderClientException, and the read helpers do the
 * same for CursorParsingException; other runtime failures are wrapped in WelviNiaRuntimeException
 * with collected logs.
 */
package welvinia;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.rensatec.sl.ar.android.welvinia.exception.WelviNiaRuntimeException;
import com.rensatec.sl.ar.android.welvinia.tools.LogResult;
import com.rensatec.sl.ar.android.storage.pss.exception.ArgumentException;
import com.rensatec.sl.ar.android.storage.pss.exception.CursorParsingException;
import com.rensatec.sl.ar.android.storage.pss.exception.ProviderClientException;
import com.rensatec.sl.ar.android.storage.pss.exception.ProviderException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * T must extend StorageEntry because updateRow selects by entry.getId() and insertRow logs it;
 * subclasses must assign context and authority before any public method runs.
 */
public abstract class AbstractStorageClient<T extends StorageEntry> {

    private static final String TAG = AbstractStorageClient.class.getSimpleName();

    /**
     * Default provider authority for the methods without an authority argument; a null value is
     * not rejected at construction but by checkAuthority on each call.
     */
    protected String authority;
    /**
     * Source of the ContentResolver for every helper and the context handed to
     * SecurityValidator.check; the subclasses shown set it in their constructors.
     */
    protected Context context;

    /**
     * Runs an unfiltered query and hands the Cursor to readList, which closes it, so this method
     * has no finally block of its own; a null Cursor becomes an empty list.
     */
    private List<T> queryAllRows(Uri providerUri) throws ProviderClientException {
        try {

            ContentResolver contentResolver = context.getContentResolver();

            Cursor cursor = contentResolver.query(providerUri, null, null, null, null);
            return readList(cursor);

        } catch(ProviderException providerException) {

            Log.e(TAG, "Error getting all row/s", providerException);
            throw new ProviderClientException(providerException.getError(), "Error getting all row/s", providerException);

        } catch(CursorParsingException cursorParsingException) {

            Log.e(TAG, "Error parsing row/s", cursorParsingException);
            throw new ProviderClientException(cursorParsingException.getError(), "Error parsing row/s", cursorParsingException);

        } catch(WelviNiaRuntimeException welviNiaException) {
            // An exception that is already a WelviNiaRuntimeException is rethrown unchanged, so
            // the RuntimeException branch below does not wrap it again with a second set of
            // collected logs.
            throw welviNiaException;
        } catch(RuntimeException e) {

            Log.e(TAG, "Error getting rows from Uri: [" + providerUri.toString() + "]", e);
            // Other runtime failures are wrapped with logs gathered by LogCollector and an error
            // key naming the operation; each helper uses its own key, here the one for reading all
            // rows.
            LogResult logResult = LogCollector.collectLogs(e);

            throw new WelviNiaRuntimeException(
                    "welvinia_storage_client_get_all_data",
                    "Error getting rows from Uri: [" + providerUri.toString() + "]",
                    logResult, e
            );
        }
    }

    /**
     * Looks up the row whose selection column matches id, passing id as the only selection
     * argument, so getSelection must hold exactly one placeholder. Returns null when the provider
     * gives no Cursor or zero rows; when several rows match, only the first is read.
     */
    private T queryRowById(Uri providerUri, String id) throws ProviderClientException {
        String selection = getSelection();

        Cursor cursor = null;

        try {

            String[] sSelectionArgs = new String[]{id};

            ContentResolver contentResolver = context.getContentResolver();

            cursor = contentResolver.query(providerUri, null, selection, sSelectionArgs, null);

            if(cursor == null || cursor.getCount() == 0) {
                return null;
            }

            // A fresh Cursor sits before the first row, and readEntry reads whatever row the
            // Cursor is on, so this move must come first.
            cursor.moveToFirst();

            return readEntry(cursor);

        } catch(ProviderException providerException) {

            Log.e(TAG, "Error getting row associated to id [" + id + "]", providerException);
            throw new ProviderClientException(providerException.getError(), "Error getting row associated to id [" + id + "]", providerException);

        } catch(CursorParsingException cursorParsingException) {

            Log.e(TAG, "Error parsing row associated to id [" + id + "]", cursorParsingException);
            throw new ProviderClientException(cursorParsingException.getError(), "Error parsing row associated to id [" + id + "]", cursorParsingException);

        } catch(WelviNiaRuntimeException welviNiaException) {
            throw welviNiaException;
        } catch(RuntimeException e) {

            Log.e(TAG, "Error getting row associated to id [" + id + "] from Uri: [" + providerUri.toString() + "]", e);
            LogResult logResult = LogCollector.collectLogs(e);

            throw new WelviNiaRuntimeException(
                    "welvinia_storage_client_get_data",
                    "Error getting row associated to id [" + id + "] from Uri: [" + providerUri.toString() + "]",
                    logResult, e
            );
        } finally {
            // Closes the Cursor on every path, including the early null return and thrown
            // exceptions, unlike queryAllRows, which leaves closing to readList.
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Converts every entry before the try block, so an exception from toValues propagates as is
     * rather than being wrapped; an empty list still reaches bulkInsert with an empty array.
     */
    private void insertRows(Uri providerUri, List<T> entryList) throws ProviderClientException {
        int size = entryList.size();
        ContentValues[] sRows = new ContentValues[size];

        for(int i = 0; i < size; i++) {
            T entry = entryList.get(i);
            sRows[i] = toValues(entry);
        }

        ContentResolver contentResolver;
        int result;

        try {
            contentResolver = context.getContentResolver();
            result = contentResolver.bulkInsert(providerUri, sRows);

        } catch(ProviderException providerException) {

            Log.e(TAG, "Error creating entries", providerException);
            throw new ProviderClientException(providerException.getError(), "Error creating entries", providerException);

        } catch(WelviNiaRuntimeException welviNiaException) {
            throw welviNiaException;
        } catch(RuntimeException e) {

            Log.e(TAG, "Error inserting all rows into Uri: [" + providerUri.toString() + "]", e);
            LogResult logResult = LogCollector.collectLogs(e);

            throw new WelviNiaRuntimeException(
                    "welvinia_storage_client_create_all_data",
                    "Error inserting all rows into Uri: [" + providerUri.toString() + "]",
                    logResult, e
            );
        }

        // bulkInsert returns how many rows were inserted, and fewer than requested is an error.
        // For example, 2 of 3 gives "Could not create all entries [2/3]"; nothing here removes the
        // 2 rows already written.
        if(result < size) {

            Log.e(TAG, "Could not create all entries [" + result + "/" + size + "]");
            throw new ProviderClientException(ErrorCodes.ERR_CLIENT_INSERT_ALL, "Could not create all entries [" + result + "/" + size + "]");
        }

    }

    /**
     * Inserts one row built by toValues; the provider signals failure by returning a null Uri,
     * which is turned into ERR_CLIENT_INSERT_ELEM below.
     */
    private void insertRow(Uri providerUri, T entry) throws ProviderClientException {
        ContentValues values = toValues(entry);

        ContentResolver contentResolver;
        Uri insertedUri;

        try {
            contentResolver = context.getContentResolver();
            insertedUri = contentResolver.insert(providerUri, values);
        } catch(ProviderException providerException) {

            Log.e(TAG, "Could not create row with id [" + entry.getId() + "]", providerException);
            throw new ProviderClientException(providerException.getError(), "Could not create row with id [" + entry.getId() + "]", providerException);

        } catch(WelviNiaRuntimeException welviNiaException) {
            throw welviNiaException;
        } catch(RuntimeException e) {

            Log.e(TAG, "Error inserting row into Uri: [" + providerUri.toString() + "]", e);
            LogResult logResult = LogCollector.collectLogs(e);

            throw new WelviNiaRuntimeException(
                    "welvinia_storage_client_create_data",
                    "Error inserting row into Uri: [" + providerUri.toString() + "]",
                    logResult, e
            );
        }

        if(insertedUri == null) {

            Log.e(TAG, "Could not create entry [" + entry.toString() + "]");
            throw new ProviderClientException(ErrorCodes.ERR_CLIENT_INSERT_ELEM, "Could not create entry [" + entry.toString() + "]");
        }

    }

    /**
     * A null selection with null arguments asks the provider to delete every row at the Uri.
     */
    private void deleteAllRows(Uri providerUri) throws ProviderClientException {
        String sSelection = null;
        String[] sSelectionArgs = null;

        ContentResolver contentResolver;
        int result;

        try {

            contentResolver = context.getContentResolver();
            result = contentResolver.delete(providerUri, sSelection, sSelectionArgs);

        } catch(ProviderException providerException) {

            Log.e(TAG, "Error deleting all rows from Uri: [" + providerUri.toString() + "]", providerException);
            throw new ProviderClientException(providerException.getError(), "Error deleting all rows from Uri: [" + providerUri.toString() + "]", providerException);

        } catch(WelviNiaRuntimeException welviNiaException) {
            throw welviNiaException;
        } catch(RuntimeException e) {

            Log.e(TAG, "Error deleting all rows from Uri: [" + providerUri.toString() + "]", e);
            LogResult logResult = LogCollector.collectLogs(e);

            throw new WelviNiaRuntimeException(
                    "welvinia_storage_client_delete_all_data",
                    "Error deleting all rows from Uri: [" + providerUri.toString() + "]",
                    logResult, e
            );
        }

        // A count of zero counts as failure, so calling this on an already empty table throws
        // ERR_CLIENT_DELETE_ALL instead of returning quietly.
        if(result <= 0) {

            Log.e(TAG, "Could not deleteReg all rows");
            throw new ProviderClientException(ErrorCodes.ERR_CLIENT_DELETE_ALL, "Could not deleteReg all rows");
        }

    }

    /**
     * Deletes rows matching getSelection with id as the only argument; success is judged solely by
     * the count the provider returns.
     */
    private void deleteRowById(Uri providerUri, String id) throws ProviderClientException {
        String selection = getSelection();

        String[] sSelectionArgs = new String[]{id};

        ContentResolver contentResolver;
        int result;

        try {
            contentResolver = context.getContentResolver();
            result = contentResolver.delete(providerUri, selection, sSelectionArgs);

        } catch(ProviderException providerException) {

            Log.e(TAG, "Error deleting row with primary key [" + id + "]", providerException);
            throw new ProviderClientException(providerException.getError(), "Error deleting row with primary key [" + id + "]", providerException);

        } catch(WelviNiaRuntimeException welviNiaException) {
            throw welviNiaException;
        } catch(RuntimeException e) {

            Log.e(TAG, "Error deleting row associated to id [" + id + "] from Uri: [" + providerUri.toString() + "]", e);
            LogResult logResult = LogCollector.collectLogs(e);

            throw new WelviNiaRuntimeException(
                    "welvinia_storage_client_delete_data",
                    "Error deleting row associated to id [" + id + "] from Uri: [" + providerUri.toString() + "]",
                    logResult, e
            );
        }

        // Zero deleted rows, as for an id that does not exist, raises ERR_CLIENT_DELETE_ELEM, so
        // callers that tolerate missing rows must check exists first or catch this.
        if(result <= 0) {

            Log.e(TAG, "Could not deleteReg row with primary key [" + id + "]");
            throw new ProviderClientException(ErrorCodes.ERR_CLIENT_DELETE_ELEM, "Could not deleteReg row with primary key [" + id + "]");
        }

    }

    /**
     * Writes toUpdateValues, not toValues, so only the columns a subclass lists there change; the
     * target row is chosen by matching entry.getId() against getSelection.
     */
    private void updateRow(Uri providerUri, T entry) throws ProviderClientException {
        ContentValues values = toUpdateValues(entry);

        String selection = getSelection();
        String[] sSelectionArgs = new String[]{entry.getId()};

        ContentResolver contentResolver;
        int result;

        try {
            contentResolver = context.getContentResolver();
            result = contentResolver.update(providerUri, values, selection, sSelectionArgs);

        } catch(ProviderException providerException) {

            Log.e(TAG, "Error updating entry with id [" + entry.getId() + "]", providerException);
            throw new ProviderClientException(providerException.getError(), "Error updating entry with id [" + entry.getId() + "]", providerException);

        } catch(WelviNiaRuntimeException welviNiaException) {
            throw welviNiaException;
        } catch(RuntimeException e) {

            Log.e(TAG, "Error updating row with Uri: [" + providerUri.toString() + "]", e);
            LogResult logResult = LogCollector.collectLogs(e);

            throw new WelviNiaRuntimeException(
                    "welvinia_storage_client_update_data",
                    "Error updating row with Uri: [" + providerUri.toString() + "]",
                    logResult, e
            );
        }

        // A count of exactly zero is reported, for instance when no row has the entry's id; update
        // never falls back to inserting.
        if(result == 0) {

            Log.e(TAG, "Could not save entry [" + entry.toString() + "]");
            throw new ProviderClientException(ErrorCodes.ERR_CLIENT_UPDATE_ELEM, "Could not save entry [" + entry.toString() + "]");
        }

    }

    /**
     * Uri for the instance authority; every caller runs checkAuthority first, so buildUri never
     * gets a null authority from here.
     */
    private Uri defaultUri() {
        return buildUri(authority);
    }

    /**
     * Rejects only null; an empty or blank authority passes this check and goes on to buildUri.
     */
    private static void checkAuthority(String authority) throws ProviderClientException {

        if(authority == null) {
            Log.e(TAG, "Invalid authority [null]");
            throw new ProviderClientException(ErrorCodes.ERR_CLIENT_INVALID_AUTHORITY, "Invalid authority [null]");
        }

    }

    /**
     * Returns an immutable empty list when there are no rows, otherwise a new ArrayList in Cursor
     * order.
     */
    public List<T> findAll() throws ArgumentException, ProviderClientException {

        checkAuthority(this.authority);

        Uri uri = defaultUri();
        return queryAllRows(uri);
    }

    /**
     * Collects every row through readEntry and closes any non-null Cursor, even when parsing
     * throws. readEntry must read only the current row and not move the Cursor, because this loop
     * advances it with moveToNext after each call.
     */
    List<T> readList(Cursor cursor) throws CursorParsingException {

        if(cursor == null) {
            return Collections.emptyList();
        }

        try {

            int length = cursor.getCount();

            // A negative count is rejected as unparseable, zero returns an immutable empty list,
            // and a positive count sizes the ArrayList exactly.
            if(length < 0) {
                throw new CursorParsingException(ErrorCodes.ERR_PARSING_SINGLE_ROW, "Error parsing list: No empty or valid row/s");
            } else if(length == 0) {
                return Collections.emptyList();
            }

            List<T> list = new ArrayList<>(length);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {

                T entry = readEntry(cursor);
                list.add(entry);

                cursor.moveToNext();
            }

            return list;
        } finally {
            cursor.close();
        }

    }

    /**
     * Builds one T from the row the Cursor is on; queryRowById calls it after moveToFirst and
     * readList calls it once per row.
     */
    protected abstract T readEntry(Cursor cursor) throws CursorParsingException;

    /**
     * Returns the row whose selection column equals id at the default authority, or null when none
     * matches.
     */
    public T findById(String id) throws ArgumentException, ProviderClientException {

        ParamChecks.requireNonBlank(id, "id");
        checkAuthority(this.authority);

        Uri uri = defaultUri();
        return queryRowById(uri, id);
    }

    /**
     * Same lookup as findById against a caller-given authority, which goes through
     * SecurityValidator.check before any query runs.
     */
    public T findByAuthorityAndId(String authority, String id) throws ArgumentException, ProviderClientException {

        ParamChecks.requireNonBlank(authority, "authority");
        ParamChecks.requireNonBlank(id, "id");

        SecurityValidator.check(this.context, authority);

        Uri uri = buildUri(authority);

        return queryRowById(uri, id);
    }

    public void insertByAuthority(String authority, T entry) throws ArgumentException, ProviderClientException {

        ParamChecks.requireNonBlank(authority, "authority");
        ParamChecks.requireNonNull(entry, "entry");

        SecurityValidator.check(this.context, authority);

        Uri uri = buildUri(authority);

        insertRow(uri, entry);
    }

    /**
     * Inserts the whole list in one bulkInsert call; see insertRows for how a partial insert is
     * reported.
     */
    public void insertAll(List<T> entryList) throws ArgumentException, ProviderClientException {

        ParamChecks.requireNonNull(entryList, "entryList");
        checkAuthority(this.authority);

        Uri uri = defaultUri();
        insertRows(uri, entryList);

    }

    public void insert(T entry) throws ArgumentException, ProviderClientException {

        ParamChecks.requireNonNull(entry, "entry");
        checkAuthority(this.authority);

        Uri uri = defaultUri();
        insertRow(uri, entry);
    }

    /**
     * Column set written by insert, insertByAuthority and insertAll.
     */
    protected abstract ContentValues toValues(T entry);

    public List<T> findAllByAuthority(String authority) throws ArgumentException, ProviderClientException {

        ParamChecks.requireNonBlank(authority, "authority");

        SecurityValidator.check(this.context, authority);

        Uri uri = buildUri(authority);
        return queryAllRows(uri);
    }

    public void deleteAll() throws ArgumentException, ProviderClientException {

        checkAuthority(this.authority);

        Uri uri = defaultUri();
        deleteAllRows(uri);
    }

    public void deleteByAuthorityAndId(String authority, String id) throws ArgumentException, ProviderClientException {

        ParamChecks.requireNonBlank(authority, "authority");
        ParamChecks.requireNonBlank(id, "[id] could not be empty");

        SecurityValidator.check(this.context, authority);

        Uri uri = buildUri(authority);
        deleteRowById(uri, id);
    }

    /**
     * Column set written on update; it may be narrower than toValues, so an update can leave other
     * columns as they were.
     */
    protected abstract ContentValues toUpdateValues(T entry);

    public void updateByAuthority(String authority, T entry) throws ArgumentException, ProviderClientException {

        ParamChecks.requireNonBlank(authority, "authority");
        ParamChecks.requireNonNull(entry, "entry");

        SecurityValidator.check(this.context, authority);

        Uri uri = buildUri(authority);

        updateRow(uri, entry);
    }

    public void update(T entry) throws ArgumentException, ProviderClientException {

        ParamChecks.requireNonNull(entry, "entry");
        checkAuthority(this.authority);

        Uri uri = defaultUri();
        updateRow(uri, entry);
    }

    public String getAuthority() {
        return authority;
    }

    public void deleteById(String id) throws ArgumentException, ProviderClientException {

        ParamChecks.requireNonBlank(id, "id");
        checkAuthority(this.authority);

        Uri uri = defaultUri();
        deleteRowById(uri, id);
    }

    /**
     * Repeats the checks that findByAuthorityAndId also runs; a null lookup result means false,
     * while provider errors propagate instead of giving false.
     */
    public boolean existsByAuthorityAndId(String authority, String id) throws ArgumentException, ProviderClientException {

        ParamChecks.requireNonBlank(authority, "authority");
        ParamChecks.requireNonBlank(id, "id");

        return findByAuthorityAndId(authority, id) != null;
    }

    /**
     * Where clause with exactly one placeholder, filled with id by queryRowById and deleteRowById
     * and with entry.getId() by updateRow.
     */
    protected abstract String getSelection();

    public void deleteAllByAuthority(String authority) throws ArgumentException, ProviderClientException {

        ParamChecks.requireNonBlank(authority, "authority");

        SecurityValidator.check(this.context, authority);

        Uri uri = buildUri(authority);
        deleteAllRows(uri);

    }

    /**
     * Unlike existsByAuthorityAndId, calls queryRowById directly and skips
     * SecurityValidator.check, since it uses the instance authority.
     */
    public boolean exists(String id) throws ArgumentException, ProviderClientException {

        ParamChecks.requireNonBlank(id, "id");
        checkAuthority(this.authority);

        return queryRowById(defaultUri(), id) != null;
    }

    /**
     * Maps an authority to the Uri every helper targets; defaultUri calls it with the instance
     * authority and the ByAuthority methods with a caller's authority.
     */
    protected abstract Uri buildUri(String authority);

}
