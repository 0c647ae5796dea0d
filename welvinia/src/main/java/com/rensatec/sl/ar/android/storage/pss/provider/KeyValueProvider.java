/*
 * Serves one SQLite table through the ContentProvider API. getType sorts each URI by regular
 * expression into a directory type (path ending in /entry) or an item type (/entry/ plus digits)
 * and throws for anything else; query, insert, update and delete call it first and dispatch on the
 * result. For item URIs an id condition taken from the path is added to the SQL. Writes notify
 * ContentResolver observers, and errors surface as unchecked ProviderException with an ErrorCode.
 * onCreate must run first to build the database helper.
 */
package com.rensatec.sl.ar.android.storage.pss.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatec.sl.ar.android.storage.pss.exception.ProviderException;

import welvinia.ErrorCode;
import welvinia.KeyValueDatabaseHelper;
import welvinia.ProviderLookup;
import welvinia.UriPaths;

/**
 * <p>
 * Provider that persists the passed entries as key values in the storage using android embebed
 * SQLITE database.
 * </p>
 */

public class KeyValueProvider extends ContentProvider {

    /**
     * Name of the SQLite table that query, insert, update and delete all target.
     */
    private final static String TABLE_ENTRIES = "kv";

    /**
     * Path segment required by both getType patterns and appended to both MIME types; URIs without
     * it are rejected.
     */
    private final static String ENTRIES_PATH = "entry";

    /**
     * Row id column; item URIs restrict operations to rows whose value here equals the id from the
     * path.
     */
    private final static String COL_ENTRIES_ID = "_id";

    private static final String LOG_TAG = KeyValueProvider.class.getSimpleName();

    /**
     * Built by createDbHelper during onCreate; each data operation opens its readable or writable
     * database through it, so it must be set before any call.
     */
    KeyValueDatabaseHelper dbHelper;
    String authority;

    @Override
    public boolean onCreate() {
        createDbHelper();
        // Looks up the authority registered for SharedProvider; a null result throws, so the
        // provider fails to start rather than returning false.
        authority = ProviderLookup.findAuthority(getContext(), SharedProvider.class);
        if (authority == null) {
            Log.e(LOG_TAG, "Provider does not find caller authority");
            throw new ProviderException(ErrorCode.ERR_PVDR_INVALID_CALLER_PROVIDER, "Provider does not find caller authority");
        }
        return true;
    }

    void createDbHelper() {
        dbHelper = new KeyValueDatabaseHelper(getContext());
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        if (uri == null) {
            Log.e(LOG_TAG, "Could not get uri type: Null uri");
            throw new ProviderException(ErrorCode.ERR_PVDR_NULL_URI, "Could not get uri type: Null uri");
        }

        if (uri.toString().matches(String.format("^content://.+/%s$", ENTRIES_PATH))) {
            return contentIsDir(ENTRIES_PATH);
        }

        if (uri.toString().matches(String.format("^content://.+/%s/\\d+$", ENTRIES_PATH))) {
            return contentIsItem(ENTRIES_PATH);
        }

        throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // getType throws for unrecognised URIs, so only the dir and item types reach this
        // comparison.
        String contentType = getType(uri);

        if (contentType.equals(contentIsDir(ENTRIES_PATH)) || contentType.equals(contentIsItem(ENTRIES_PATH))) {
            return buildQuery(uri, TABLE_ENTRIES, COL_ENTRIES_ID, projection, selection, selectionArgs, sortOrder);
        } else {
            throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
        }
    }

    /**
     * Queries tableName with the caller's projection, selection and order; when the URI ends in a
     * numeric segment, appendWhere adds idColumn equal to the value from
     * UriPaths.getSecondPathSegment, which SQLiteQueryBuilder combines with the selection by AND.
     * idColumn may be null only for directory URIs.
     */
    Cursor buildQuery(@NonNull Uri uri, @NonNull String tableName, @Nullable String idColumn, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();

        qBuilder.setTables(tableName);

        if (uri.toString().matches("^content://.+/.+/\\d+$")) {
            if (idColumn == null) {
                throw new ProviderException(ErrorCode.ERR_PVDR_UNIQUE_ID_COLUMN, "Required column name is null");
            }

            String pathVariant = UriPaths.getSecondPathSegment(uri);
            qBuilder.appendWhere(idColumn + "=" + pathVariant);
        }

        return qBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {

        String contentType = getType(uri);

        if (contentType.equals(contentIsDir(ENTRIES_PATH))) {
            return insertRow(uri, TABLE_ENTRIES, values);
        } else {
            throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
        }
    }

    Uri insertRow(@NonNull Uri uri, @NonNull String tableName, @Nullable ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // CONFLICT_REPLACE removes an existing row that violates a uniqueness constraint and
        // inserts the new one; a failure returns -1, which the check below turns into
        // ERR_PVDR_INSERT_ROW.
        long rowId = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId < 0) {
            Log.e(LOG_TAG, "An error occurred when inserting a row");
            throw new ProviderException(ErrorCode.ERR_PVDR_INSERT_ROW, "An error occurred when inserting a row");
        }

        Uri customUri = ContentUris.withAppendedId(uri, rowId);
        getContext().getContentResolver().notifyChange(customUri, null);

        return customUri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String contentType = getType(uri);

        if (contentType.equals(contentIsDir(ENTRIES_PATH)) || contentType.equals(contentIsItem(ENTRIES_PATH))) {
            return deleteRows(uri, TABLE_ENTRIES, COL_ENTRIES_ID, selection, selectionArgs);
        } else {
            throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
        }
    }

    /**
     * Narrows the selection to one row for item URIs, deletes, then notifies observers of the
     * request URI even when nothing was removed; returns the count from SQLiteDatabase.delete.
     */
    int deleteRows(@NonNull Uri uri, @NonNull String tableName, @NonNull String idColumn, @Nullable String selection, @Nullable String[] selectionArgs) {
        selection = buildSelection(uri, idColumn, selection);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // With a directory URI and a null selection, SQLiteDatabase.delete removes every row of
        // the table.
        int deletedRows = db.delete(tableName, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return deletedRows;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {

        String contentType = getType(uri);

        if (contentType.equals(contentIsDir(ENTRIES_PATH)) || contentType.equals(contentIsItem(ENTRIES_PATH))) {
            return updateRows(uri, TABLE_ENTRIES, COL_ENTRIES_ID, values, selection, selectionArgs);
        } else {
            throw new ProviderException(ErrorCode.ERR_PVDR_UNKNOWN_URI, unknownUriMessage(uri));
        }
    }

    /**
     * Same selection handling as deleteRows; observers of the request URI are notified even when
     * the returned count is zero.
     */
    int updateRows(@NonNull Uri uri, @NonNull String tableName, @NonNull String idColumn, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        selection = buildSelection(uri, idColumn, selection);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int updatedRows = db.update(tableName, values, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return updatedRows;
    }

    /**
     * MIME type for the whole collection; getType returns it and the dispatch methods compare
     * against it, so both must produce the same string.
     */
    private String contentIsDir(@NonNull String pathBase) {
        return "vnd.android.cursor.dir/vnd.com.bbva.sl.ar." + pathBase;
    }

    /**
     * Item MIME type, built the same way as the directory type.
     */
    private String contentIsItem(@NonNull String pathBase) {
        return "vnd.android.cursor.item/vnd.com.bbva.sl.ar." + pathBase;
    }

    static String unknownUriMessage(@Nullable Uri uri) {
        return "Unknown URI: " + uri.toString();
    }

    private String buildSelection(@NonNull Uri uri, @NonNull String idColumn, @Nullable String selection) {
        if (uri.toString().matches("^content://.+/.+/\\d+$")) {
            String pathVariant = UriPaths.getSecondPathSegment(uri);

            String whereExtra = idColumn + "=" + pathVariant;

            // The parentheses keep an OR inside the caller's selection from escaping the id
            // restriction.
            if (selection != null && !selection.isEmpty()) {
                whereExtra += " AND (" + selection.toString() + ")";
            }

            selection = whereExtra;
        }

        return selection;
    }
}
