package welvovia.aplicaciones.softtoken.classes.common.token;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import dorvara.aplicaciones.bmovil.classes.io.Server;

/**
 * Wraps the one key/value session table in softtoken.db. Call open() before any query or write and
 * close() afterwards. close() nulls the helper, so a closed instance cannot be reopened and a new
 * adapter is needed.
 */
public class SofttokenDBAdapter {
    
    /**
     * Log string used in log messages as identifier. 
     */
    private static final String LOGGER = SofttokenDBAdapter.class.getSimpleName(); 
    
    /**
     * Database version.
     */
    private static final int DATABASE_VERSION = 1;
    
    /**
     * String for delete one table content.
     */
    private static final String DELETE_TABLE = "delete from ";
    
    /**
     * Query used to create the table.
     */
    private static final String CREATE_SESSION_TABLE =
         "create table " + SofttokenConstants.DB_SESSION_TABLE + " (" + 
         SofttokenConstants.DB_KEY_ID + " integer primary key autoincrement, " +
         SofttokenConstants.DB_SESSION_TABLE_PROPERTY_NAME + " text not null, " +
         SofttokenConstants.DB_SESSION_TABLE_PROPERTY_VALUE + " text);";

    /**
     * A copy of the application context. 
     */
    private final Context context;
    
    /**
     * The access point to the database.
     */
    private myDbHelper dbHelper;
    
    /**
     * Database used for access the data.
     */
    private SQLiteDatabase db;
    
    /**
     * Constructor for the adapter.
     * @param ctx         The application context.
     */
    public SofttokenDBAdapter(final Context ctx) {
        context = ctx;
        // A null cursor factory means default cursors. No file is created or opened here; that
        // happens on the first get...Database call in open().
        dbHelper = new myDbHelper(context, SofttokenConstants.DB_FILE, null,
                                 DATABASE_VERSION);
    }
    
    /**
     * Opens the database for write operations.
     * @return This DBAdapter instance.
     */
    public SofttokenDBAdapter open() {
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            // If no writable handle can be had, fall back to read-only so reads still work.
            // Inserts and deletes on this handle will then fail.
            db = dbHelper.getReadableDatabase();
        }
        return this;
    }
    
    /**
     * Closes the reading/writing access to the database.
     */
    public void close() {
        try {
            // The database is closed before its helper. Only SQLiteException is caught, so close()
            // requires a preceding open() that set db.
            db.close();
            dbHelper.close();
        } catch (SQLiteException e) {
            if(Server.ALLOW_LOG) Log.e(LOGGER, "Error while closing the db.", e);
        }
        finally {
        	// Both references are dropped even when closing failed, leaving this adapter unusable.
        	db = null;
            dbHelper = null;
        }
    }

    /**
     * Inserts a single property key-value pair in the session table.
     * @param propertyName        The property name.
     * @param propertyValue       The property value.
     * @return The ID of the added row. A value of -1 indicates an error.
     */
    public long insertSessionPropertyEntry(final String propertyName, final String propertyValue) {
    	ContentValues initialValues = new ContentValues();
        initialValues.put(SofttokenConstants.DB_SESSION_TABLE_PROPERTY_NAME, propertyName);
        initialValues.put(SofttokenConstants.DB_SESSION_TABLE_PROPERTY_VALUE, propertyValue);
        // insert reports failure by returning -1 rather than throwing. Duplicate names are
        // accepted, since propertyName has no unique constraint.
        return db.insert(SofttokenConstants.DB_SESSION_TABLE, null, initialValues);
    }
    
    /** 
     * Returns all property/value pairs stored in the session table.
     * @return All the property/value pairs stored in the session table.
     */
    public Cursor selectAllSessionPropertyEntries() {
        String[] column0 = new String[]{SofttokenConstants.DB_KEY_ID};
        String[] column1 = new String[]{SofttokenConstants.DB_SESSION_TABLE_PROPERTY_NAME};
        String[] column2 = new String[]{SofttokenConstants.DB_SESSION_TABLE_PROPERTY_VALUE};
    	// There is no selection or ordering: every row comes back in the database's own order. The
    	// caller owns the returned cursor and must close it.
    	return db.query(SofttokenConstants.DB_SESSION_TABLE, 
    					new String[] {column0[0], column1[0], column2[0]}, 
    					null, null, null, null, null);
    }
    
    /**
     * Gets the number of properties stored in database session table.
     * @return The number of properties stored in database session table.
     */
    public int getSessionPropertiesCount() {
    	Cursor cursor = null;
        try {
            cursor = selectAllSessionPropertyEntries();
            // An SQLiteException yields 0, which cannot be told apart from an empty table.
            return cursor.getCount();
       } catch (SQLiteException e) {
           if(Server.ALLOW_LOG) Log.i(LOGGER," Error getNumRecords()");
       } finally {
       		if(cursor != null) {
        		cursor.close();
        	}
        }
        return 0;
    }
    
    /**
     * Deletes all records from the session table.
     */
    public void deleteSessionPropertiesContent() {
        // Removes rows but keeps the table. With AUTOINCREMENT, old _id values are not handed out
        // again.
        db.execSQL(DELETE_TABLE + SofttokenConstants.DB_SESSION_TABLE);
    }
    
    /**
     * Only for helping in the management of DB.
     */
    private static class myDbHelper extends SQLiteOpenHelper {

        /**
         * Constructor for the helper class.
         * @param context           The application context.
         * @param database          The database name.
         * @param cursorFactory     The database factory.
         * @param version           The database version.
         */
        public myDbHelper(Context context, String database,
                          SQLiteDatabase.CursorFactory cursorFactory,
                          int version) {
            super(context, database, cursorFactory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase _db) {
            // Runs only when the database file does not exist yet.
            _db.execSQL(CREATE_SESSION_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
            // Only logs. Raising DATABASE_VERSION without adding steps here leaves an existing
            // schema unchanged.
            if(Server.ALLOW_LOG) Log.w(LOGGER,
                                 " TaskDBAdapter :: Upgrading from version "
                                 + oldVersion
                                 + " to "
                                 + newVersion);
        }
    }
}
