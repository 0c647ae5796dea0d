/*
 * Adds a "provInfo" table, keyed by text with an integer last-provision timestamp, to the same
 * key-value database file. Creation builds the parent's kv table first, then provInfo; upgrading
 * drops both and rebuilds them empty.
 */
package welvinia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;

public class ProvInfoDbHelper extends KeyValueDatabaseHelper {

    public ProvInfoDbHelper(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        super.onCreate(database);
        createProvInfoTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropProvInfoTable(db);
        super.onUpgrade(db, oldVersion, newVersion);
        // The parent's onUpgrade calls onCreate, which dispatches to this class and already
        // recreates provInfo, so IF NOT EXISTS makes this call a no-op.
        createProvInfoTable(db);
    }

    private static void createProvInfoTable(SQLiteDatabase database) {
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        columns.put(ColumnNames.PRIMARY_KEY, "TEXT PRIMARY KEY");
        columns.put(ColumnNames.TIMESTAMP_LAST_PROVISION, "INTEGER");
        database.execSQL(buildCreateTableSql("provInfo", columns));
    }

    private static void dropProvInfoTable(SQLiteDatabase db) {
        db.execSQL(buildDropTableSql("provInfo"));
    }
}
