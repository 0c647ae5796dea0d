/*
 * Storage client for ProviderInfoEntry rows at the provider path "proInfo"; each row holds an
 * authority column and a priority stored as a Long. Rows are matched on the authority column, so
 * findById, deleteById and updates use an entry's authority value as its id. That value is
 * separate from the client's own authority field, which only picks the provider Uri. Inserts write
 * both columns and updates write only priority.
 */
package welvinia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rensatec.sl.ar.android.storage.pss.exception.CursorParsingException;
import com.rensatec.sl.ar.android.storage.pss.provider.SharedProvider;

public class ProInfoClient extends AbstractStorageClient<ProviderInfoEntry>  {

    private static final String selectionClause = ColumnNames.AUTHORITY + "=?";

    /**
     * Takes the client authority from ProviderLookup.findAuthority for SharedProvider instead of
     * from the caller.
     */
    public ProInfoClient(Context context) {
        this(context, ProviderLookup.findAuthority(context, SharedProvider.class));
    }

    public ProInfoClient(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    protected ContentValues toFullValues(ProviderInfoEntry entry) {
        ContentValues values = new ContentValues();

        values.put(ColumnNames.AUTHORITY, entry.getAuthority());
        values.put(ColumnNames.PRIORITY, Long.valueOf(entry.getPriority()));

        return values;
    }

    protected ContentValues toPartialValues(ProviderInfoEntry entry) {
        ContentValues values = new ContentValues();

        values.put(ColumnNames.PRIORITY, Long.valueOf(entry.getPriority()));

        return values;
    }

    @Override
    protected ProviderInfoEntry readEntry(Cursor cursor) throws CursorParsingException {
        return parseProInfo(cursor);
    }

    @Override
    protected ContentValues toValues(ProviderInfoEntry entry) {
        return toFullValues(entry);
    }

    protected ProviderInfoEntry parseProInfo(Cursor cursor) throws CursorParsingException {
        return ProviderInfoEntry.fromCursor(cursor);
    }

    @Override
    protected ContentValues toUpdateValues(ProviderInfoEntry entry) {
        return toPartialValues(entry);
    }

    @Override
    protected String getSelection() {
        return selectionClause;
    }

    @Override
    protected Uri buildUri(String authority) {
        return ProviderLookup.buildProviderUri(authority, "proInfo");
    }

}
