/*
 * Storage client for KeyValueEntry rows at the provider path "entry". Inserts write key, value,
 * createdAt and modifiedAt, while updates write only value and modifiedAt, so an existing row
 * keeps its key and creation time. Rows are selected with "key=?", so the id given to lookups and
 * deletes, and entry.getId() in updates, are compared with the key column.
 */
package welvinia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rensatec.sl.ar.android.storage.pss.exception.CursorParsingException;

public class KeyValueClient extends AbstractStorageClient<KeyValueEntry> {

    public KeyValueClient(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    protected ContentValues toFullValues(KeyValueEntry entry) {
        ContentValues values = new ContentValues();

        values.put("key", entry.getKey());
        values.put("value", entry.getValue());
        values.put("createdAt", Long.valueOf(entry.getCreatedAt()));
        values.put("modifiedAt", Long.valueOf(entry.getModifiedAt()));

        return values;
    }

    /**
     * Leaves out key and createdAt, so an update changes only the value and the modification time.
     */
    protected ContentValues toPartialValues(KeyValueEntry entry) {
        ContentValues values = new ContentValues();

        values.put("value", entry.getValue());
        values.put("modifiedAt", Long.valueOf(entry.getModifiedAt()));

        return values;
    }

    @Override
    protected KeyValueEntry readEntry(Cursor cursor) throws CursorParsingException {
        return parseEntry(cursor);
    }

    @Override
    protected ContentValues toValues(KeyValueEntry entry) {
        return toFullValues(entry);
    }

    /**
     * Parsing of the current Cursor row is delegated to KeyValueEntry.fromCursor.
     */
    protected KeyValueEntry parseEntry(Cursor cursor) throws CursorParsingException {
        return KeyValueEntry.fromCursor(cursor);
    }

    @Override
    protected ContentValues toUpdateValues(KeyValueEntry entry) {
        return toPartialValues(entry);
    }

    @Override
    protected String getSelection() {
        return "key=?";
    }

    @Override
    protected Uri buildUri(String authority) {
        return ProviderLookup.buildProviderUri(authority, "entry");
    }

}
