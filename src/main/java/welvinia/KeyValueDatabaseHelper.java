/*
 * Creates and versions a single SQLite database file holding one key-value table, `kv`, with a
 * text primary key, a text value and two integer timestamp columns. SQLiteOpenHelper calls
 * onCreate the first time the file is opened and onUpgrade when the stored version is below the
 * one passed to the constructor. The table's SQL is assembled by the static string builders.
 */
package welvinia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeyValueDatabaseHelper extends SQLiteOpenHelper {

    private static final String	TAG	= KeyValueDatabaseHelper.class.getSimpleName();


    public KeyValueDatabaseHelper(final Context context) {
        // Version 1 is the schema version; raising it makes the next open run onUpgrade, which
        // discards every stored row.
        super(context, "keyvalue.db", null, 1);
    }

    static String buildDropTableSql(String tableName) {
        return String.format("DROP TABLE IF EXISTS %s", tableName);
    }

    /**
     * Columns appear in map iteration order, which a LinkedHashMap keeps as insertion order, so
     * `key` comes first; for example {key: "TEXT PRIMARY KEY", value: "TEXT"} with `kv` gives
     * "CREATE TABLE IF NOT EXISTS kv(key TEXT PRIMARY KEY, value TEXT)". Names and types are
     * pasted in unquoted.
     */
    static String buildCreateTableSql(final String tableName, final LinkedHashMap<String, String> fieldsMap) {
        final StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
        boolean first = true;
        for (Map.Entry<String, String> entry : fieldsMap.entrySet()) {
            builder.append(first ? "" : ", ");
            builder.append(entry.getKey()).append(" ").append(entry.getValue());
            first = false;
        }
        builder.append(")");
        return builder.toString();
    }

    private static void createKeyValueTable(SQLiteDatabase db) {

        final LinkedHashMap<String, String> fieldsMap = new LinkedHashMap<String, String>();
        fieldsMap.put("key", "TEXT PRIMARY KEY");
        fieldsMap.put("value", "TEXT");
        fieldsMap.put("createdAt", "INTEGER");
        fieldsMap.put("modifiedAt", "INTEGER");
        db.execSQL(buildCreateTableSql("kv", fieldsMap));
    }

    private static void dropKeyValueTable(SQLiteDatabase db) {
        db.execSQL(buildDropTableSql("kv"));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createKeyValueTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " +  oldVersion + " to " + newVersion + ", which will destroy all old data");
        // The drop must come first, because the create statement uses IF NOT EXISTS and would
        // otherwise leave the old table and schema in place.
        dropKeyValueTable(db);
        onCreate(db);
    }
}
