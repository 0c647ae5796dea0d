/*
 * Storage client for key/value rows served under the "entry" path of a content provider, with each
 * row identified by its key column. Inserts write key, value, createdAt and modifiedAt; updates
 * write only value and modifiedAt, so the stored key and createdAt keep their earlier values.
 */
package welvinia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.rensatec.sl.ar.android.storage.pss.exception.CursorParsingException;

public class KeyValueClient extends AbstractStorageClient<KeyValueEntry> {

    public KeyValueClient(@NonNull Context context, @NonNull String authority) {
        this.context   = context;
        this.authority = authority;
    }

    @Override
    protected String getSelection() {
        // Matches on the key column; AbstractStorageClient binds the id, or entry.getKey() on
        // update, to the placeholder.
        return "key=?";
    }

    @Override
    protected KeyValueEntry readEntry(Cursor cursor) throws CursorParsingException {
        return KeyValueEntry.fromCursor(cursor);
    }

    @Override
    protected ContentValues toValues(KeyValueEntry entry) {
        ContentValues values = new ContentValues();

        values.put("key",        entry.getKey());
        values.put("value",      entry.getValue());
        values.put("createdAt",  entry.getCreatedAt());
        values.put("modifiedAt", entry.getModifiedAt());

        return values;
    }

    @Override
    protected ContentValues toUpdateValues(KeyValueEntry entry) {
        ContentValues values = new ContentValues();

        values.put("value",      entry.getValue());
        values.put("modifiedAt", entry.getModifiedAt());

        return values;
    }

    @Override
    protected Uri buildUri(@NonNull String authority) {
        return ProviderLookup.buildProviderUri(authority, "entry");
    }
}
