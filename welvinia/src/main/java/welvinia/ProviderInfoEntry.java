/*
 * Holds one row of the provider info table, a provider authority and its priority, and builds
 * entries from a Cursor. fromCursor reads only the row the cursor already points at, while
 * listFromCursor walks every row from the first and closes the cursor when done. equals and
 * hashCode both use authority and priority, so two entries for the same authority with different
 * priorities are distinct.
 */
package welvinia;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatec.sl.ar.android.storage.pss.exception.CursorParsingException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProviderInfoEntry implements StorageEntry {

    private String authorityName;
    private long priority;

    /**
     * Creates an instance from an authority and its priority.
     *
     * @param authorityName authority of the provider.
     * @param priority      priority of the provider.
     */
    public ProviderInfoEntry(final String authorityName, final long priority) {
        this.authorityName = authorityName;
        this.priority = priority;
    }

    public String getAuthority() {
        return authorityName;
    }

    public long getPriority() {
        return priority;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((authorityName == null) ? 0 : authorityName.hashCode());
        // Folds the 64-bit priority into 32 bits by XORing its high and low halves; a priority of
        // 5 contributes 5.
        result = prime * result + (int) (priority ^ (priority >>> 32));
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ProviderInfoEntry other = (ProviderInfoEntry) obj;
        if (authorityName == null) {
            if (other.authorityName != null) {
                return false;
            }
        } else if (!authorityName.equals(other.authorityName)) {
            return false;
        }
        if (priority != other.priority) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ProviderInfo [authority=" + authorityName + ", priority=" + priority + "]";
    }

    /**
     * Create a ProviderInfo from a Cursor. The cursor must contain the authority and priority columns
     *
     * @param cursor a Cursor representing a @see ProviderInfo entry.
     * @return Instance of this class or NULL
     */
    @Nullable
    public static ProviderInfoEntry fromCursor(@Nullable final Cursor cursor) throws CursorParsingException {
        // A null or empty cursor gives null rather than an exception; the cursor is not moved, so
        // the caller must place it on a row first.
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }

        // The authority lives in the column named by ColumnNames.AUTHORITY, which is the "_id"
        // primary key column; a missing column gives -1 and fails as an invalid scheme.
        final int authorityIndex = cursor.getColumnIndex(ColumnNames.AUTHORITY);
        if(authorityIndex == -1) {
            throw new CursorParsingException(ErrorCode.ERR_PARSING_INVALID_SCHEME,
                    "Invalid row scheme, no '"+ ColumnNames.AUTHORITY + "' column was founded");
        }

        final String authority = cursor.getString(authorityIndex);
        // A null, empty or whitespace-only authority is rejected, since the authority is the row
        // key.
        if (authority == null || authority.trim().isEmpty()) {
            throw new CursorParsingException(ErrorCode.ERR_PARSING_NULL_UNIQUE_ID, "Could not parse application info authority: Null or invalid repository entry representation");
        }

        final long priority;
        try {
            // getColumnIndexOrThrow raises IllegalArgumentException when the priority column is
            // absent; it is rewrapped here so callers see only CursorParsingException.
            priority = cursor.getLong(cursor.getColumnIndexOrThrow(ColumnNames.PRIORITY));
        } catch (IllegalArgumentException e) {
            throw new CursorParsingException(ErrorCode.ERR_PARSING_COLUMN_NOT_FOUND, "Could not get column index", e);
        }

        return new ProviderInfoEntry(authority, priority);
    }

    /**
     * Parse a Cursor and return a List of ProviderInfo
     *
     * @param cursor to be parsed
     * @return List of ProviderInfo
     * @throws CursorParsingException
     */
    @NonNull
    public static List<ProviderInfoEntry> listFromCursor(final Cursor cursor) throws CursorParsingException {
        if(cursor == null) {
            // A null cursor returns before the try, so there is nothing to close; this and the
            // zero-count result are immutable lists that callers cannot add to.
            return Collections.emptyList();
        }

        try {
            final int count = cursor.getCount();
            if(count == 0) {
                return Collections.emptyList();
            }

            List<ProviderInfoEntry> list = new ArrayList<>(count);
            // Takes ownership of the cursor: it is rewound to the first row whatever its position,
            // and the finally block closes it on success, on a zero count and on any parsing
            // failure.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                ProviderInfoEntry info = ProviderInfoEntry.fromCursor(cursor);
                if (info == null) {
                    throw new CursorParsingException(ErrorCode.ERR_PARSING_SINGLE_ROW, "Could not get the currnt row");
                }

                list.add(info);
                cursor.moveToNext();
            }

            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the same field as getAuthority, implementing the StorageEntry method.
     */
    @Override
    public String authorityName() {
        return authorityName;
    }
}
