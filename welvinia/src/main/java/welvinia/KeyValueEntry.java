package welvinia;

import android.database.Cursor;

import androidx.annotation.Nullable;

import com.rensatec.sl.ar.android.storage.pss.exception.CursorParsingException;

/**
 * Representation of the basic unit of data storage.
 * This class models both the database scheme and methods to interact with it
 */
public class KeyValueEntry implements StorageEntry {
  private String key;
  private String value;
  private long createdAt;
  private long modifiedAt;

  /**
   * Constructor for building a KeyValueEntry in a convenient way.
   * @param key Mandatory - Primary Key for the basic data unit in the storage (Non-null, UNIQUE)
   * @param value Mandatory - value for the given key (Could be empty but non-null)
   * @param createdAt Mandatory - Time in milliseconds at which the entry was created
   * @param modifiedAt Mandatory - Time in milliseconds at which the entry was last modified
   */
  public KeyValueEntry(String key, String value, long createdAt, long modifiedAt) {
    this.key = key;
    this.value = value;
    this.createdAt = createdAt;
    this.modifiedAt = modifiedAt;
  }

  /**
   * The key serves as the entry's identity for StorageEntry.
   */
  @Override
  public String getId() {
    return key;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  public long getCreatedAt() {
    return createdAt;
  }

  public long getModifiedAt() {
    return modifiedAt;
  }

  /**
   * Setter method for value field so DAO can update the KeyValue record on the database
   * @param value New value to set. Must be non-null valid value
   */
  public void setValue(String value) {
    this.value = value;
    // Every value change refreshes modifiedAt; createdAt never changes after construction.
    this.modifiedAt = System.currentTimeMillis();
  }

  @Override
  public String toString() {
    // The value is printed as stored. Entries written by SessionKeyValueStorage.put hold the
    // encrypted form.
    return "KeyValueEntry{" +
            "key='" + key + '\'' +
            ", value='" + value + '\'' +
            '}';
  }

  /**
   * Method which parses a Cursor to read and build basic unit data entries
   * @param cursor Database cursor linked to a key_value_entries table
   * @return the parsed entry, or null if the cursor is null or empty
   * @throws CursorParsingException if the row scheme is invalid or the key is null or blank
   */
  public static @Nullable KeyValueEntry fromCursor(@Nullable Cursor cursor) throws CursorParsingException {
    // A null or empty cursor gives null, not an exception. Otherwise the row at the cursor's
    // current position is read, so the caller must first move the cursor onto a row.
    if (cursor == null || cursor.getCount() == 0) {
      return null;
    }

    String key, value;
    long createdAt, modifiedAt;
    int columnIndex;

    // Get primary key
    columnIndex = cursor.getColumnIndex("key");
    // A missing key column is reported as ERR_PARSING_INVALID_SCHEME. A missing value or timestamp
    // column is reported as ERR_PARSING_COLUMN_NOT_FOUND.
    if(columnIndex == -1) {
      throw new CursorParsingException(ErrorCode.ERR_PARSING_INVALID_SCHEME, "Invalid row scheme, no 'key' column was founded");
    }

    key = cursor.getString(columnIndex);
    // A null key or a whitespace-only key such as "  " is rejected as ERR_PARSING_NULL_UNIQUE_ID.
    // The value column is not checked and may be null.
    if(key != null && !key.trim().isEmpty()) {
      try {
        // Retrieve pieces of data
        value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
        createdAt = cursor.getLong(cursor.getColumnIndexOrThrow("createdAt"));
        modifiedAt = cursor.getLong(cursor.getColumnIndexOrThrow("modifiedAt"));
      } catch (IllegalArgumentException e) {
        throw new CursorParsingException(ErrorCode.ERR_PARSING_COLUMN_NOT_FOUND, "Could not get column index", e);
      }

      return new KeyValueEntry(key, value, createdAt, modifiedAt);
    }

    throw new CursorParsingException(ErrorCode.ERR_PARSING_NULL_UNIQUE_ID, "Could not parse key: Null or invalid repository entry representation");
  }

}
