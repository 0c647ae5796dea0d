/*
 * Storage client for provider-info rows under the "proInfo" path, where each row is selected by
 * its authority column and carries a priority. Inserts write authority and priority; updates write
 * priority only.
 */
package welvinia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.rensatec.sl.ar.android.storage.pss.exception.CursorParsingException;
import com.rensatec.sl.ar.android.storage.pss.provider.SharedProvider;

public class ProInfoClient extends AbstractStorageClient<ProviderInfoEntry> {

    /**
     * The id given to findById, deleteById or exists is matched against the authority column.
     */
    private static final String selectionClause = ColumnNames.AUTHORITY + "=?";

    /**
     * Uses the authority that ProviderLookup.findAuthority returns for SharedProvider; if that is
     * null, every default-authority operation fails in checkAuthority.
     */
    public ProInfoClient(@NonNull Context context) {
        this(context, ProviderLookup.findAuthority(context, SharedProvider.class));
    }

    public ProInfoClient(@NonNull Context context, @NonNull String authority) {
        this.context   = context;
        this.authority = authority;
    }

    @Override
    protected String getSelection() {
        return selectionClause;
    }

    @Override
    protected ProviderInfoEntry readEntry(Cursor cursor) throws CursorParsingException {
        return ProviderInfoEntry.fromCursor(cursor);
    }

    @Override
    protected ContentValues toValues(ProviderInfoEntry info) {
        ContentValues values = new ContentValues();

        values.put(ColumnNames.AUTHORITY, info.getAuthority());
        values.put(ColumnNames.PRIORITY, info.getPriority());

        return values;
    }

    @Override
    protected ContentValues toUpdateValues(ProviderInfoEntry info) {
        ContentValues values = new ContentValues();

        values.put(ColumnNames.PRIORITY, info.getPriority());

        return values;
    }

    @Override
    protected Uri buildUri(@NonNull String authority) {
        return ProviderLookup.buildProviderUri(authority, "proInfo");
    }
}
