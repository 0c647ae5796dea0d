package com.rensatec.sl.ar.android.storage.pss.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.rensatec.sl.ar.android.storage.pss.exception.ProviderException;

import welvinia.ErrorCode;
import welvinia.KeyValueDatabaseHelper;
import welvinia.ProviderLookup;
import welvinia.UriPaths;

/**
 * KeyValueProvider.
 *
 */
public class KeyValueProvider extends ContentProvider {

    /**
     * Log tag.
     */
    private static final String LOG_TAG = KeyValueProvider.class.getSimpleName();

    /**
     * Authority.
     */
    String authority;

    /**
     * Database helper.
     */
    KeyValueDatabaseHelper dbHelper;
    
    /**
     * Unknown URI message.
     * @param uri URI
     * @return message message
     */
    static String unknownUriMessage(Uri uri) {
        return "Unknown URI: " + uri.toString();
    }

    /**
     * Build selection criteria.
     *
     * @param uri       uri
     * @param idColumn  id column name
     * @param selection current selection
     * @return new selection
     */
    private String buildSelection(Uri uri, String idColumn, String selection) {

        // Single item
        if (uri.toString().matches("^content://.+/.+/\\d+$")) {

            // Obtain id
            String id = UriPaths.getSecondPathSegment(uri);

            // Add selection
            String where = idColumn + "=" + id
                    + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");

            // Return selection criteria
            return where;
        }

        // This is reached when the URI does not end in /<digits>, so the caller's selection is
        // kept unchanged. For an id URI with id 7 and selection "k=?", the result is "_id=7 AND
        // (k=?)". Because ".+" also matches slashes, deeper paths ending in digits count as id
        // URIs too.
        return selection;
    }

    /**
     * Update rows.
     *
     * @param uri           uri
     * @param tableName     table name
     * @param idColumn      id column
     * @param values        rows to update
     * @param selection     selection criteria
     * @param selectionArgs selection arguments
     * @return number of affected rows
     */
    int updateRows(Uri uri, String tableName, String idColumn, ContentValues values, String selection,
                   String[] selectionArgs) {

        // Build selection criteria
        String where = buildSelection(uri, idColumn, selection);

        // Get writable database.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Update entry
        int rows = db.update(tableName, values, where, selectionArgs);

        // Notify observers
        getContext().getContentResolver().notifyChange(uri, null);

        // Observers are notified even when no rows changed.
        return rows;
    }

    /**
     * Delete rows.
     *
     * @param uri           uri
     * @param tableName     table name
     * @param idColumn      id column
     * @param selection     selection criteria
     * @param selectionArgs selection arguments
     * @return number of affected rows
     */
    int deleteRows(Uri uri, String tableName, String idColumn, String selection, String[] selectionArgs) {

        // Build selection criteria
        String where = buildSelection(uri, idColumn, selection);

        // Get writable database.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Delete entry
        int rows = db.delete(tableName, where, selectionArgs);

        // Notify observers
        getContext().getContentResolver().notifyChange(uri, null);

        return rows;

    }

    /**
     * Build query.
     *
     * @param uri           uri
     * @param tableName     table name
     * @param idColumn      id column name
     * @param projection    columns/values
     * @param selection     selection criteria
     * @param selectionArgs selection arguments
     * @param sortOrder     sort order.
     * @return cursor
     */
    Cursor buildQuery(Uri uri, String tableName, String idColumn, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder) {
        // For an id URI, the id restriction is added with appendWhere, and SQLiteQueryBuilder
        // combines it with the caller's selection using AND.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Add table
        builder.setTables(tableName);

        // Single item (append where ID in selection criteria)
        if (uri.toString().matches("^content://.+/.+/\\d+$")) {

            // idColumn is needed only for single-item URIs; list queries accept null.
            if (idColumn == null) {
                throw new ProviderException(ErrorCode.ERR_PVDR_UNIQUE_ID_COLUMN, "Required column name is null");
            }

            // Obtain id
            String id = UriPaths.getSecondPathSegment(uri);

            builder.appendWhere(idColumn + "=" + id);
        }

        // Return query result
        return builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    /**
     * Insert a single row.
     *
     * @param uri       uri
     * @param tableName table name
     * @param values    entry to insert
     * @return new uri
     */
    Uri insertRow(Uri uri, String tableName, ContentValues values) {

        // Get writable database.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Add row to database
        long id = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // Errors
        if (id < 0) {
            // insertWithOnConflict returns -1 on failure. With CONFLICT_REPLACE, a row that
            // collides on a unique constraint replaces the old one instead of failing.
            Log.e(LOG_TAG, "An error occurred when inserting a row");
            throw new ProviderException(ErrorCode.ERR_PVDR_INSERT_ROW, "An error occurred when inserting a row");
        }

        // The new row id is appended to the list URI, e.g. .../entry with id 12 gives
        // .../entry/12, which getType reports as a single item.
        Uri insertId = ContentUris.withAppendedId(uri, id);

        // Notify observers
        getContext().getContentResolver().notifyChange(insertId, null);

        return insertId;
    }

    /**
     * Create database helper.
     */
    void createDbHelper() {
        dbHelper = new KeyValueDatabaseHelper(getContext());
    }

    /**
     * Delete an element.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Check type
        String type = getType(uri);

        // Delete single entry
        if (type.equals("vnd.android.cursor.dir/vnd.com.bbva.sl.ar.entry")
                || type.equals("vnd.android.cursor.item/vnd.com.bbva.sl.ar.entry")) {
            // List and single-entry URIs are both accepted. A list URI with no selection deletes
            // every row in kv.
            return deleteRows(uri, "kv", "_id", selection, selectionArgs);
        }

        // URI error
        throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
    }

    /**
     * Get the content type of an element.
     */
    @Override
    public String getType(Uri uri) {

        // Every entry point calls getType first, so a null URI always fails here with
        // ERR_PVDR_NULL_URI.
        if (null == uri) {
            Log.e(LOG_TAG, "Could not get uri type: Null uri");
            throw new ProviderException(ErrorCode.ERR_PVDR_NULL_URI, "Could not get uri type: Null uri");
        }

        // List type
        if (uri.toString().matches(String.format("^content://.+/%s$", "entry"))) {
            // matches checks the whole string, so any URI whose path ends in /entry is the list
            // type.
            return "vnd.android.cursor.dir/vnd.com.bbva.sl.ar.entry";
        }

        // Single item type
        if (uri.toString().matches(String.format("^content://.+/%s/\\d+$", "entry"))) {
            // Any URI ending in /entry/<digits> is a single item.
            return "vnd.android.cursor.item/vnd.com.bbva.sl.ar.entry";
        }

        // Unrecognized URIs throw instead of returning null, so callers never get a null type.
        throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
    }

    /**
     * Insert a new element.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // Type
        String type = getType(uri);

        // Insert single item
        if (type.equals("vnd.android.cursor.dir/vnd.com.bbva.sl.ar.entry")) {
            // Only the list URI accepts inserts; a single-item URI falls through to the
            // unknown-URI error.
            return insertRow(uri, "kv", values);
        }

        // URI error
        throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
    }

    /**
     * On create.
     */
    @Override
    public boolean onCreate() {
        // Create database helper instance.
        createDbHelper();

        // Find the authority of the shared provider
        authority = ProviderLookup.findAuthority(getContext(), SharedProvider.class);

        // The database helper is already created when this check runs. A missing SharedProvider
        // authority still makes onCreate throw.
        if (authority == null) {
            Log.e(LOG_TAG, "Provider does not find caller authority");
            throw new ProviderException(ErrorCode.ERR_PVDR_INVALID_CALLER_PROVIDER,
                    "Provider does not find caller authority");
        }

        return true;
    }

    /**
     * Query elements.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        // Get URI type
        String type = getType(uri);

        // List of elements and single item
        if (type.equals("vnd.android.cursor.dir/vnd.com.bbva.sl.ar.entry")
                || type.equals("vnd.android.cursor.item/vnd.com.bbva.sl.ar.entry")) {
            return buildQuery(uri, "kv", "_id", projection, selection, selectionArgs,
                    sortOrder);
        }

        // URI un-matched
        throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
    }

    /**
     * Update an element.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Check type
        String type = getType(uri);

        // Update single entry
        if (type.equals("vnd.android.cursor.dir/vnd.com.bbva.sl.ar.entry")
                || type.equals("vnd.android.cursor.item/vnd.com.bbva.sl.ar.entry")) {
            // A list URI with no selection updates every row in kv.
            return updateRows(uri, "kv", "_id", values, selection, selectionArgs);
        }

        throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
    }

}
