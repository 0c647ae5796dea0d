/*
 * Creates and upgrades a SQLite file holding one table, "kv", of text key-value rows with two
 * integer timestamp columns. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the
 * constructor's version exceeds the stored one. Upgrading drops the table and recreates it, so all
 * rows are lost. The static builders turn a table name and an ordered column map into CREATE and
 * DROP statements that subclasses reuse.
 */
package welvinia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The database to which application can comunicate with in order
 * to save simple key-value pairs.
 *
 */
public class KeyValueDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = KeyValueDatabaseHelper.class.getSimpleName();
    
    public KeyValueDatabaseHelper(Context context) {
        // Raising this schema version makes existing files go through onUpgrade.
        super(context, "keyvalue.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createKeyValueTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version "
                + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // The drop must come first because creation uses IF NOT EXISTS and would otherwise keep
        // the old table unchanged.
        dropKeyValueTable(db);
        onCreate(db);
    }

    private static void createKeyValueTable(SQLiteDatabase database) {
        // Insertion order fixes the column order in the generated SQL.
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        columns.put("key", "TEXT PRIMARY KEY");
        columns.put("value", "TEXT");
        columns.put("createdAt", "INTEGER");
        columns.put("modifiedAt", "INTEGER");
        database.execSQL(buildCreateTableSql("kv", columns));
    }

    private static void dropKeyValueTable(SQLiteDatabase db) {
        db.execSQL(buildDropTableSql("kv"));
    }

    static String buildCreateTableSql(String tableName, LinkedHashMap<String, String> columns) {
        StringBuilder sb = new StringBuilder();
        // IF NOT EXISTS makes a repeated call a no-op rather than an error.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
        boolean first = true;
        for (Map.Entry<String, String> nameAndType : columns.entrySet()) {
            // With key and value only, the result is "CREATE TABLE IF NOT EXISTS kv(key TEXT
            // PRIMARY KEY, value TEXT)"; the first flag keeps a comma off the first column.
            sb.append(first ? "" : ", ").append(nameAndType.getKey()).append(" ").append(nameAndType.getValue());
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    static String buildDropTableSql(String tableName) {
        return String.format("DROP TABLE IF EXISTS %s", tableName);
    }
}
