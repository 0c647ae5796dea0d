/*
 * Keeps the app's local SQLite store, "MBanking.db", and moves its contents forward between schema
 * versions. DBAdapter offers insert, query, update and delete helpers over one static
 * SQLiteDatabase. open() obtains that database from the nested helper and close() releases it, and
 * every data method assumes open() has already run. When the database is first opened, the nested
 * SQLiteOpenHelper subclass runs onCreate or onUpgrade. onUpgrade chains versioned steps that add
 * tables, renumber catalog ids, copy legacy rows into file-manager singletons and drop the tables.
 * The last step resets seven catalog version strings to "0".
 */
package dorvara.aplicaciones.bmovil.classes.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.common.PropertiesManager;

/**
 * Every instance shares the static db handle. Opening one adapter replaces the handle the others
 * use, and closing one closes it for all. Each instance owns its own helper, which close() sets to
 * null. A closed adapter therefore cannot be opened again, so build a new DBAdapter instead.
 */
public class DBAdapter {
	/**
	 * Handed to the helper. When the file on disk has a lower version, onUpgrade runs the step
	 * chain from that version up to this one.
	 */
	private static final int DATABASE_VERSION = 6;

	/**
	 * Prefix used by deleteContent. The table name is appended as given, with no quoting.
	 */
	private static final String DELETE_TABLE = "delete from ";

	/**
	 * The first four tables share one shape: a text identificador, a text value, and the two
	 * catalog columns scatalogv and icatalogv.
	 */
	private static final String CREATE_TABLE1 = "create table if not exists tableMBanking (_id integer primary key autoincrement, "
			+ "identificador text not null, " + "value text, "
			+ "scatalogv text, " + "icatalogv integer );";

	private static final String CREATE_TABLE2 = "create table if not exists tableCat (_id integer primary key autoincrement, "
			+ "identificador text not null, " + "value text, "
			+ "scatalogv text, " + "icatalogv integer );";

	private static final String CREATE_TABLE3 = "create table if not exists tableAppStatus (_id integer primary key autoincrement, "
			+ "identificador text not null, " + "value text, "
			+ "scatalogv text, " + "icatalogv integer );";

	private static final String CREATE_TABLE4 = "create table if not exists tableCambioPerfil (_id integer primary key autoincrement, "
			+ "identificador text not null, " + "value text, "
			+ "scatalogv text, " + "icatalogv integer );";

	/**
	 * im is the only nullable text column here, which is why insertNewCatalogEntry writes an
	 * explicit SQL NULL for it.
	 */
	private static final String CREATE_TABLE5 = "create table if not exists tableNuevoCatalogo (_id integer primary key autoincrement, "
			+ "identificador text not null, " + "oa text not null, "
			+ "mg text not null, " + "cv text not null, " + "im text, "
			+ "orden integer );";

	/**
	 * Every column is declared not null. A null argument to insertAuthenticationCatalogEntry
	 * therefore makes db.insert fail and return -1.
	 */
	private static final String CREATE_TABLE6 = "create table if not exists tableAuthenticationCatalog (_id integer primary key autoincrement, "
			+ "identificador text not null, "
			+ "perfil text not null, "
			+ "contrasena text not null, "
			+ "token text not null, "
			+ "cvv2 text not null, "
			+ "nip text not null, " + "registro text not null);";

	private static final String CREATE_TABLE7 = "create table if not exists tableCompaniasTelefonicasCatalog (_id integer primary key autoincrement, "
			+ "identificador text not null, " + "imagen text not null);";
	private static final String CREATE_TABLE8 = "create table if not exists tableActivacionBmovil (_id integer primary key autoincrement, "
			+ "identificador text not null, " + "value text not null);";

	/**
	 * Unlike the other key/value tables, value is declared integer here, yet updateBanderasBMovil
	 * reads it back with getString.
	 */
	private static final String CREATE_TABLE9 = "create table if not exists tableBanderasBmovil (_id integer primary key autoincrement, "
			+ "identificador text not null, " + "value integer not null);";
	private static final String CREATE_TABLE10 = "create table if not exists tableTemporalST (_id integer primary key autoincrement, "
			+ "identificador text not null, " + "value text not null);";

	private static final String CREATE_TABLE11 = "create table if not exists tableTemporalCambioTelefono (_id integer primary key autoincrement, "
			+ "identificador text not null, " + "value text not null);";

	/**
	 * Column names shared by the CRUD helpers and by the migration code in myDbHelper.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_IDENTIFICADOR = "identificador";
	public static final String KEY_VALUE = "value";
	public static final String KEY_SCATALOGV = "scatalogv";
	public static final String KEY_ICATALOGV = "icatalogv";

	public static final String KEY_CAT_OA = "oa";
	public static final String KEY_CAT_MG = "mg";
	public static final String KEY_CAT_CV = "cv";
	public static final String KEY_CAT_IM = "im";
	public static final String KEY_CAT_OR = "orden";

	public static final String KEY_CAT_AU_PE = "perfil";
	public static final String KEY_CAT_AU_PW = "contrasena";
	public static final String KEY_CAT_AU_TK = "token";
	public static final String KEY_CAT_AU_C2 = "cvv2";
	public static final String KEY_CAT_AU_NP = "nip";
	public static final String KEY_CAT_AU_RE = "registro";

	/**
	 * These are stored as identificador values, not column names. They label the two rows that the
	 * version 2 to 3 step seeds into tableActivacionBmovil.
	 */
	public static final String KEY_CAT_BM_DT = "primerActivacionFe";
	public static final String KEY_CAT_BM_HR = "primerActivacionHr";
	public static final String KEY_CAT_TL_IM = "imagen";

	/**
	 * Numeric identificador values of rows in tableMBanking, which updateMBanking switches on to
	 * route each legacy row. AUTOFILL_RMS_ID and PROFILE_UPDATE_FLAG_RMS_ID have no case there, so
	 * rows with ids 3 and 9 are skipped.
	 */
	private static final int ACTIVATED_RMS_ID = 1;
	private static final int LOGIN_RMS_ID = 2;
	private static final int AUTOFILL_RMS_ID = 3;
	private static final int SEED_RMS_ID = 5;
	private static final int VIA_RMS_ID = 6;
	private static final int TOKEN_RMS_ID = 7;
	private static final int PENDING_STATUS_RMS_ID = 8;
	private static final int PROFILE_UPDATE_FLAG_RMS_ID = 9;

	/**
	 * The 300-series ids mark catalog version rows. Their stored value is never copied; each one
	 * only resets the matching catalog version to "0".
	 */
	private static final int CATALOG1_VERSION_RMS_ID = 300;


	private static final int CATALOG4_VERSION_RMS_ID = 301;

	private static final int CATALOG5_VERSION_RMS_ID = 302;

	private static final int CATALOG8_VERSION_RMS_ID = 303;

	private static final int TA_CATALOG_VERSION_RMS_ID = 304;

	private static final int DM_CATALOG_VERSION_RMS_ID = 305;

	private static final int SERVICES_CATALOG_VERSION_RMS_ID = 306;

	private static final int SOFTTOKEN_RMS_ID = 11;
	private final Context context;
	/**
	 * Null until open() runs on some instance, and null again after any close().
	 */
	private static SQLiteDatabase db;
	private myDbHelper dbHelper;

	/**
	 * Only builds the helper. No file is opened or created, and no migration runs, until open()
	 * asks for a database.
	 */
	public DBAdapter(final Context ctx) {
		context = ctx;
		dbHelper = new myDbHelper(context, "MBanking.db", null,
				DATABASE_VERSION);
	}

	/**
	 * The first call triggers onCreate or onUpgrade inside the helper. If the writable handle
	 * throws SQLiteException, a read-only handle is used instead, and later inserts, updates and
	 * deletes then fail. Returns this so calls chain, as in new DBAdapter(ctx).open().
	 */
	public DBAdapter open() {
		try {
			db = dbHelper.getWritableDatabase();
		} catch (final SQLiteException e) {
			db = dbHelper.getReadableDatabase();
		}
		return this;
	}

	/**
	 * An SQLiteException from either close is only logged, and only when ServerCommons.ALLOW_LOG
	 * is set. The finally block nulls both references even after a failure, so any data method
	 * called afterwards throws NullPointerException until a fresh adapter is opened.
	 */
	public void close() {
		try {
			db.close();
			dbHelper.close();
		} catch (final SQLiteException ex) {
			if (ServerCommons.ALLOW_LOG)
				Log.i("DBAdapter.java", "Error close()");
			if (ServerCommons.ALLOW_LOG)
				ex.printStackTrace();
		} finally {
			db = null;
			dbHelper = null;
		}
	}

	/**
	 * Writes one row of the shared key/value shape into tableName. The int identificador goes into
	 * a text column, and SQLite's text affinity keeps 5 as "5". updateMBanking later reads it back
	 * with getInt and gets 5. Returns the new row id, or -1 if the insert fails.
	 */
	public long insertEntry(final int identificador, final String value,
			final String scatalogv, final int icatalogv, final String tableName) {
		final ContentValues initialValues = new ContentValues();
		initialValues.put("identificador", identificador);
		initialValues.put("value", value);
		initialValues.put("scatalogv", scatalogv);
		initialValues.put("icatalogv", icatalogv);
		return db.insert(tableName, null, initialValues);
	}

	/**
	 * A null oa, mg or cv breaks a not null constraint and yields -1. A null im is allowed and
	 * stored as SQL NULL.
	 */
	public long insertNewCatalogEntry(final int id, final String oa,
			final String mg, final String cv, final String im, final int orden) {
		final ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_IDENTIFICADOR, id);
		initialValues.put(KEY_CAT_OA, oa);
		initialValues.put(KEY_CAT_MG, mg);
		initialValues.put(KEY_CAT_CV, cv);
		if (im == null)
			initialValues.putNull(KEY_CAT_IM);
		else
			initialValues.put(KEY_CAT_IM, im);
		initialValues.put(KEY_CAT_OR, orden);
		return db.insert("tableNuevoCatalogo", null, initialValues);
	}

	/**
	 * Deletes by primary key, with the row number joined into the where clause. Returns true when
	 * at least one row was removed and false when no row had that _id.
	 */
	public boolean removeEntry(final long row, final String tableName) {
		return db.delete(tableName, KEY_ID + "=" + row, null) > 0;
	}

	/**
	 * The caller owns the cursor and must close it. The query names all five key/value columns, so
	 * it throws on tables that lack scatalogv or icatalogv.
	 */
	public Cursor getAllEntries(final String tableName) {
		return db.query(tableName, new String[] { KEY_ID, KEY_IDENTIFICADOR,
				KEY_VALUE, KEY_SCATALOGV, KEY_ICATALOGV }, null, null, null,
				null, null);
	}

	/**
	 * Returns every column of tableNuevoCatalogo in storage order. Sorting by orden is left to the
	 * caller, who also closes the cursor.
	 */
	public Cursor getAllNewCatalogEntries() {
		return db.query("tableNuevoCatalogo", new String[] { KEY_ID,
				KEY_IDENTIFICADOR, KEY_CAT_OA, KEY_CAT_MG, KEY_CAT_CV,
				KEY_CAT_IM, KEY_CAT_OR }, null, null, null, null, null);
	}

	/**
	 * Counts rows by running a full query and reading the cursor's count; both branches of the
	 * ternary give the same number. Any SQLiteException, such as one from a missing table, is
	 * swallowed and also returns 0, so callers cannot tell an empty table from an absent one. The
	 * finally block closes the cursor on both paths.
	 */
	public int getNumRecords(final String tableName) {
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, new String[] { KEY_ID,
					KEY_IDENTIFICADOR }, null, null, null, null, null);
			return cursor.getCount() != 0 ? cursor.getCount() : 0;
		} catch (final SQLiteException ex) {
			if (ServerCommons.ALLOW_LOG)
				Log.i("DBAdapter,java", "Error getNumRecords()");
		} finally {
			if (cursor != null)
				cursor.close();
			cursor = null;
		}
		return 0;
	}

	/**
	 * Empties the table but keeps it. Unlike the delete helpers, this returns no count and throws
	 * SQLException if the statement fails.
	 */
	public void deleteContent(final String tableName) {
		db.execSQL(DELETE_TABLE + tableName);
	}

	public Cursor getAllAuthenticationCatalogEntries() {
		return db.query("tableAuthenticationCatalog", null, null, null,
				null, null, null);
	}

	/**
	 * Shorthand that stores registro as the string "false".
	 */
	public long insertAuthenticationCatalogEntry(final String id,
			final String perfil, final String password, final String token,
			final String cvv2, final String nip) {
		return insertAuthenticationCatalogEntry(id, perfil, password, token,
				cvv2, nip, "false");
	}

	/**
	 * Inserts one credential row per call. Nothing stops a second row with the same identificador
	 * and perfil; the two-key select would then return both.
	 */
	public long insertAuthenticationCatalogEntry(final String id,
			final String perfil, final String password, final String token,
			final String cvv2, final String nip, final String registro) {
		final ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_IDENTIFICADOR, id);
		initialValues.put(KEY_CAT_AU_PE, perfil);
		initialValues.put(KEY_CAT_AU_PW, password);
		initialValues.put(KEY_CAT_AU_TK, token);
		initialValues.put(KEY_CAT_AU_C2, cvv2);
		initialValues.put(KEY_CAT_AU_NP, nip);
		initialValues.put(KEY_CAT_AU_RE, registro);

		return db.insert("tableAuthenticationCatalog", null, initialValues);
	}

	/**
	 * Matches on identificador alone, so one cursor can hold one row per perfil. String.valueOf
	 * turns a null id into the text "null", which is then matched literally.
	 */
	public Cursor selectAuthenticationCatalogEntry(final String id) {
		final String where = KEY_IDENTIFICADOR + " = ?";

		return db.query("tableAuthenticationCatalog", null, where,
				new String[] { String.valueOf(id) }, null, null, null);
	}

	/**
	 * Narrows the match to one identificador and perfil pair, the same key
	 * updateAuthenticationCatalogEntry uses.
	 */
	public Cursor selectAuthenticationCatalogEntry(final String id,
			final String perfil) {
		final String where = KEY_IDENTIFICADOR + " = ? AND "
				+ KEY_CAT_AU_PE + " = ?";

		return db.query("tableAuthenticationCatalog", null, where,
				new String[] { String.valueOf(id), String.valueOf(perfil) },
				null, null, null);
	}

	/**
	 * Like the insert shorthand, this resets registro to "false" on every update made through it.
	 */
	public int updateAuthenticationCatalogEntry(final String id,
			final String perfil, final String newPassword,
			final String newToken, final String newCVV2, final String nip) {
		return updateAuthenticationCatalogEntry(id, perfil, newPassword,
				newToken, newCVV2, nip, "false");
	}

	/**
	 * Rewrites all seven columns of the rows matching identificador and perfil, and returns how
	 * many changed. When nothing matches it returns 0 and inserts nothing, so a caller that wants
	 * insert-or-update must insert on 0.
	 */
	public int updateAuthenticationCatalogEntry(final String id,
			final String perfil, final String newPassword,
			final String newToken, final String newCVV2, final String nip,
			final String registro) {
		final String where = KEY_IDENTIFICADOR + " = ? AND "
				+ KEY_CAT_AU_PE + " = ?";

		final ContentValues update = new ContentValues();

		update.put(KEY_IDENTIFICADOR, id);
		update.put(KEY_CAT_AU_PE, perfil);
		update.put(KEY_CAT_AU_PW, newPassword);
		update.put(KEY_CAT_AU_TK, newToken);
		update.put(KEY_CAT_AU_C2, newCVV2);
		update.put(KEY_CAT_AU_NP, nip);
		update.put(KEY_CAT_AU_RE, registro);

		return db.update("tableAuthenticationCatalog", update, where,
				new String[] { String.valueOf(id), String.valueOf(perfil) });
	}

	/**
	 * The null guard returns -1, the same value db.insert uses for failure, so callers see a
	 * single failure code.
	 */
	public long insertPhoneCompaniesEntry(final String idCompania,
			final String path) {
		if (idCompania == null || path == null)
			return -1;
		final ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_IDENTIFICADOR, idCompania);
		initialValues.put(KEY_CAT_TL_IM, path);

		return db.insert("tableCompaniasTelefonicasCatalog", null,
				initialValues);
	}

	/**
	 * Returns -1 on null input, otherwise the number of rows whose identificador equals
	 * idCompania. identificador is rewritten to its own value, so only imagen actually changes.
	 */
	public int updatePhoneCompaniesEntry(final String idCompania,
			final String newImagePath) {
		if (idCompania == null || newImagePath == null)
			return -1;
		final String where = KEY_IDENTIFICADOR + " = ?";

		final ContentValues update = new ContentValues();

		update.put(KEY_IDENTIFICADOR, idCompania);
		update.put(KEY_CAT_TL_IM, newImagePath);

		return db.update("tableCompaniasTelefonicasCatalog", update, where,
				new String[] { idCompania });
	}

	/**
	 * This has no null guard, unlike update and delete. A null id becomes the literal "null"
	 * through String.valueOf.
	 */
	public Cursor selectPhoneCompaniesEntry(final String idCompania) {
		final String where = KEY_IDENTIFICADOR + " = ?";
		return db.query("tableCompaniasTelefonicasCatalog", null, where,
				new String[] { String.valueOf(idCompania) }, null, null, null);
	}

	public Cursor selectAllPhoneCompaniesEntries() {
		return db.query("tableCompaniasTelefonicasCatalog", null, null, null,
				null, null, null);
	}

	/**
	 * Returns -1 for a null id, otherwise the number of rows deleted, which is 0 when none
	 * matched.
	 */
	public int deletePhoneCompaniesEntry(final String idCompania) {
		if (idCompania == null)
			return -1;
		final String where = KEY_IDENTIFICADOR + " = ?";
		return db.delete("tableCompaniasTelefonicasCatalog", where,
				new String[] { idCompania });
	}

	/**
	 * Both columns are declared not null, and the guard returns -1 before SQLite would reject the
	 * row.
	 */
	public long insertBmovilActivationEntry(final String label,
			final String value) {
		if (label == null || value == null)
			return -1;
		final ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_IDENTIFICADOR, label);
		initialValues.put(KEY_VALUE, value);
		return db.insert("tableActivacionBmovil", null,
				initialValues);
	}

	/**
	 * Matches by label and returns the number of rows changed. A label that was never inserted
	 * gives 0, not a new row.
	 */
	public int updateBmovilActivationEntry(final String label,
			final String value) {
		if (label == null || value == null)
			return -1;
		final String where = KEY_IDENTIFICADOR + " = ?";
		final ContentValues update = new ContentValues();
		update.put(KEY_IDENTIFICADOR, label);
		update.put(KEY_VALUE, value);
		return db.update("tableActivacionBmovil", update, where,
				new String[] { label });
	}

	public Cursor selectBmovilActivationEntry(final String label) {
		final String where = KEY_IDENTIFICADOR + " = ?";
		return db.query("tableActivacionBmovil", null, where,
				new String[] { String.valueOf(label) }, null, null, null);
	}

	public Cursor selectAllBmovilActivationEntries() {
		return db.query("tableActivacionBmovil", null, null, null,
				null, null, null);
	}

	/**
	 * A null where clause makes delete remove every row and return how many were removed.
	 */
	public int deleteAllBmovilActivationEntries() {
		return db.delete("tableActivacionBmovil", null, null);
	}

	/**
	 * The generic helpers accept any table name and assume it has the identificador and value
	 * columns.
	 */
	public Cursor selectAllGenericEntries(final String tableName) {
		return db.query(tableName, null, null, null, null, null, null);
	}

	/**
	 * Inserts each map entry as one row and removes it from the caller's map once stored. On the
	 * first failure it returns -1 at once. Entries inserted before then are gone from the map but
	 * stay in the table; the failing entry and any not yet visited stay in the map. HashMap
	 * iteration order is unspecified, so which entries got in is not predictable. On success it
	 * returns 0 and the map is left empty.
	 */
	public long insertAllGenericEntries(final String tableName,
			final HashMap<String, Object> hash) {
		final Iterator<Map.Entry<String, Object>> entries = hash.entrySet()
				.iterator();
		while (entries.hasNext()) {
			final Map.Entry<String, Object> entry = entries.next();
			if (insertGenericEntry(tableName, entry.getKey(), entry.getValue()) == -1)
				return -1;
			entries.remove();
		}
		return 0;
	}

	/**
	 * Always empties the map, failed entries included. The result is the sum of the per-entry
	 * results, and updateGenericEntry returns -1 for a null key or value. For example, entries
	 * matching 2 rows, 1 row and a null value give 2 + 1 - 1 = 2.
	 */
	public int updateAllGenericEntries(final String tableName,
			final HashMap<String, Object> hash) {
		int count = 0;
		final Iterator<Map.Entry<String, Object>> entries = hash.entrySet()
				.iterator();
		while (entries.hasNext()) {
			final Map.Entry<String, Object> entry = entries.next();
			count += updateGenericEntry(tableName, entry.getKey(),
					entry.getValue());
			entries.remove();
		}
		return count;
	}

	public int deleteAllGenericEntries(final String tableName) {
		return db.delete(tableName, null, null);
	}

	public Cursor selectGenericEntry(final String tableName, final String label) {
		final String where = KEY_IDENTIFICADOR + " = ?";
		return db.query(tableName, null, where,
				new String[] { String.valueOf(label) }, null, null, null);
	}

	/**
	 * Only String and Integer values reach the value column; any other type leaves it unset. The
	 * row then gets the column default, or the insert returns -1 where value is declared not null.
	 */
	public long insertGenericEntry(final String tableName, final String label,
			final Object value) {
		if (label == null || value == null)
			return -1;
		final ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_IDENTIFICADOR, label);
		if (value instanceof String)
			initialValues.put(KEY_VALUE, (String) value);
		else if (value instanceof Integer)
			initialValues.put(KEY_VALUE, (Integer) value);
		return db.insert(tableName, null, initialValues);
	}

	/**
	 * Same type rule as insertGenericEntry. With any other type only identificador is written, so
	 * matched rows keep their old value but are still counted.
	 */
	public int updateGenericEntry(final String tableName, final String label,
			final Object value) {
		if (label == null || value == null)
			return -1;
		final String where = KEY_IDENTIFICADOR + " = ?";
		final ContentValues update = new ContentValues();
		update.put(KEY_IDENTIFICADOR, label);
		if (value instanceof String)
			update.put(KEY_VALUE, (String) value);
		else if (value instanceof Integer)
			update.put(KEY_VALUE, (Integer) value);
		return db.update(tableName, update, where, new String[] { label });
	}

	/**
	 * Android calls onCreate or onUpgrade from inside getWritableDatabase or getReadableDatabase,
	 * so both run during DBAdapter.open().
	 */
	private static class myDbHelper extends SQLiteOpenHelper {

		public myDbHelper(final Context context, final String name,
				final SQLiteDatabase.CursorFactory factory, final int version) {
			super(context, name, factory, version);
		}

		/**
		 * Creates no SQL tables on a fresh file. It only calls getCurrent on PropertiesManager and
		 * eight file managers and discards the results, so a new install starts with an empty
		 * schema.
		 */
		@Override
		public void onCreate(final SQLiteDatabase db) {
			PropertiesManager.getCurrent();
			DatosBmovilFileManager.getCurrent();
			CompaniasTelefonicasCatalogFileManager.getCurrent();
			NuevoCatalogoFileManager.getCurrent();
			CambioPerfilFileManager.getCurrent();
			ActivacionBmovilFileManager.getCurrent();
			BanderasBMovilFileManager.getCurrent();
			TemporalSTFileManager.getCurrent();
			TemporalCambioTelefonoFileManager.getCurrent();
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
				final int newVersion) {
			if (ServerCommons.ALLOW_LOG)
				Log.w("TaskDBAdapter", "Upgrading from version " + oldVersion
						+ " to " + newVersion);

			// Each case falls through so every later migration step runs in order.
			switch (oldVersion) {
			// Worked case: an oldVersion of 3 runs the 3→4, 4→5 and 5→6 steps, then stops at the
			// break.
			case 1:
				updateFromVersion1ToVersion2(db);
			case 2:
				updateFromVersion2ToVersion3(db);
			case 3:
				updateFromVersion3ToVersion4(db);
			case 4:
				updateFromVersion4ToVersion5(db);
			case 5:
				updateFromVersion5ToVersion6(db);
				break;
			// Reached for any oldVersion outside 1 to 5. It drops all eleven tables and calls
			// onCreate, which creates none of them again.
			default:
				if (ServerCommons.ALLOW_LOG)
					Log.w(getClass().getSimpleName(),
							"No se esperaba esta version de la bd, se eliminar\ufffd todo el contenido.");
				db.execSQL("DROP TABLE IF EXISTS tableMBanking");
				db.execSQL("DROP TABLE IF EXISTS tableCat");
				db.execSQL("DROP TABLE IF EXISTS tableAppStatus");
				db.execSQL("DROP TABLE IF EXISTS tableCambioPerfil");
				db.execSQL("DROP TABLE IF EXISTS tableNuevoCatalogo");
				db.execSQL("DROP TABLE IF EXISTS tableAuthenticationCatalog");
				db.execSQL("DROP TABLE IF EXISTS tableCompaniasTelefonicasCatalog");
				db.execSQL("DROP TABLE IF EXISTS tableActivacionBmovil");
				db.execSQL("DROP TABLE IF EXISTS tableBanderasBmovil");
				db.execSQL("DROP TABLE IF EXISTS tableTemporalST");
				db.execSQL("DROP TABLE IF EXISTS tableTemporalCambioTelefono");

				onCreate(db);
				break;
			}
		}

		private void updateFromVersion1ToVersion2(final SQLiteDatabase db) {
			if (db == null)
				return;

			if (ServerCommons.ALLOW_LOG)
				Log.d(getClass().getSimpleName(),
						"Agregando las tablas: "
								+ "tableAppStatus"
								+ "tableCambioPerfil"
								+ "tableNuevoCatalogo"
								+ "tableAuthenticationCatalog");
			// The if not exists clause lets the 2→3 step run CREATE_TABLE7 again without error on
			// this path.
			db.execSQL(CREATE_TABLE3);
			db.execSQL(CREATE_TABLE4);
			db.execSQL(CREATE_TABLE5);
			db.execSQL(CREATE_TABLE6);
			db.execSQL(CREATE_TABLE7);

			// Builds "identificador = ? OR identificador = ? OR identificador = ? OR identificador
			// = ?", with one placeholder per id and OR between all but the last. The deletions
			// array supplies the bound values.
			final String[] deletions = { "101", "102", "105", "106" };
			final StringBuilder deletionString = new StringBuilder();
			for (int i = 0; i < deletions.length; i++) {
				deletionString.append(KEY_IDENTIFICADOR);
				deletionString.append(" = ?");
				if (i < deletions.length - 1)
					deletionString.append(" OR ");
			}

			int updateCount = db.delete("tableCat",
					deletionString.toString(), deletions);
			if (ServerCommons.ALLOW_LOG)
				Log.d(getClass().getSimpleName(), "DELETED " + updateCount
						+ " from deprecated catalogs.");

			// The renumbering order matters. Rows 101 and 102 were cleared above, so moving 103 to
			// 101 and 104 to 102 cannot mix with old rows. Moving 103 to 101 before 107 becomes
			// 103 keeps the former 107 rows out of 101.
			ContentValues update = new ContentValues();
			update.put(KEY_IDENTIFICADOR, "101");
			updateCount = db.update("tableCat", update,
					KEY_IDENTIFICADOR + " = '103';", null);

			if (ServerCommons.ALLOW_LOG)
				Log.d(getClass().getSimpleName(), "UPDATED " + updateCount
						+ " from catalog 103.");

			update = new ContentValues();
			update.put(KEY_IDENTIFICADOR, "102");
			updateCount = db.update("tableCat", update,
					KEY_IDENTIFICADOR + " = '104';", null);
			if (ServerCommons.ALLOW_LOG)
				Log.d(getClass().getSimpleName(), "UPDATED " + updateCount
						+ " from catalog 104.");

			update = new ContentValues();
			update.put(KEY_IDENTIFICADOR, "103");
			updateCount = db.update("tableCat", update,
					KEY_IDENTIFICADOR + " = '107';", null);
			if (ServerCommons.ALLOW_LOG)
				Log.d(getClass().getSimpleName(), "UPDATED " + updateCount
						+ " from catalog 107.");
		}

		/**
		 * Seeds both first-activation labels with "NR", so the new table starts with exactly those
		 * two rows.
		 */
		private void updateFromVersion2ToVersion3(final SQLiteDatabase db) {
			if (db == null)
				return;

			if (ServerCommons.ALLOW_LOG)
				Log.d(getClass().getSimpleName(), "Agregando las tablas: "
						+ "tableCompaniasTelefonicasCatalog" + ", "
						+ "tableActivacionBmovil");

			db.execSQL(CREATE_TABLE7);
			db.execSQL(CREATE_TABLE8);

			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_IDENTIFICADOR, KEY_CAT_BM_DT);
			initialValues.put(KEY_VALUE, "NR");
			db.insert("tableActivacionBmovil", null, initialValues);

			initialValues = new ContentValues();
			initialValues.put(KEY_IDENTIFICADOR, KEY_CAT_BM_HR);
			initialValues.put(KEY_VALUE, "NR");
			db.insert("tableActivacionBmovil", null, initialValues);
		}

		/**
		 * Adds the three flag and temporary tables, all with a text identificador and a not null
		 * value.
		 */
		private void updateFromVersion3ToVersion4(final SQLiteDatabase db) {
			if (db == null)
				return;

			if (ServerCommons.ALLOW_LOG)
				Log.d(getClass().getSimpleName(), "Agregando las tablas: "
						+ "tableBanderasBmovil" + ", "
						+ "tableTemporalST" + ", "
						+ "tableTemporalCambioTelefono");

			db.execSQL(CREATE_TABLE9);
			db.execSQL(CREATE_TABLE10);
			db.execSQL(CREATE_TABLE11);
		}

		/**
		 * Each copying helper reads its legacy table into the matching file manager and then drops
		 * the table. tableCat, tableAppStatus, tableNuevoCatalogo and tableAuthenticationCatalog
		 * are dropped without copying. Each helper queries its table directly, so the table must
		 * exist when reached; the earlier steps create them for files below version 4. After this
		 * step none of the eleven tables remain.
		 */
		private void updateFromVersion4ToVersion5(final SQLiteDatabase db) {
			if (db == null)
				return;

			if (ServerCommons.ALLOW_LOG)
				Log.d(getClass().getSimpleName(),
						"Pasando informacion y borrando las tablas: tableMBanking, tableBanderasBmovil, tableTemporalST, tableTemporalCambioTelefono tableCompaniasTelefonicasCatalog tableAppStatus tableActivacionBmovil tableCambioPerfil tableCattableNuevoCatalogotableAuthenticationCatalog");

			updateMBanking(db);
			updateTemporalCambioTelefono(db);
			updateBanderasBMovil(db);
			updateTemporalST(db);
			updateCambioPerfil(db);
			updateCompaniasTelefonicasCatalog(db);
			updateActivacionBmovil(db);
			updateAppStatus(db);
			updateCat(db);
			updateNuevoCatalago(db);
			updateCatalogoAutenticacion(db);
		}

		/**
		 * Runs no SQL. It resets the seven catalog version strings in DatosBmovilFileManager to
		 * "0", the same values the 300-series rows produce in updateMBanking.
		 */
		private void updateFromVersion5ToVersion6(final SQLiteDatabase db) {
			DatosBmovilFileManager.getCurrent().setCatalogo1S("0");
			DatosBmovilFileManager.getCurrent().setCatalogo4S("0");
			DatosBmovilFileManager.getCurrent().setCatalogo5S("0");
			DatosBmovilFileManager.getCurrent().setCatalogo8S("0");
			DatosBmovilFileManager.getCurrent().setCatalogoTAS("0");
			DatosBmovilFileManager.getCurrent().setCatalogoDMS("0");
			DatosBmovilFileManager.getCurrent().setCatalogoServS("0");
		}

		/**
		 * identificador is read as an int, so the stored text "300" matches
		 * CATALOG1_VERSION_RMS_ID.
		 */
		private static void updateMBanking(final SQLiteDatabase db) {
			final Cursor cursor = db.query("tableMBanking",
					new String[] { KEY_ID, KEY_IDENTIFICADOR, KEY_VALUE,
							KEY_SCATALOGV, KEY_ICATALOGV }, null, null, null,
					null, null);
			if (cursor.moveToFirst())
				do {
					final int identificador = cursor.getInt(cursor
							.getColumnIndex(KEY_IDENTIFICADOR));
					switch (identificador) {
					// Boolean.parseBoolean gives true only for "true" in any letter case; null or
					// any other text gives false. The result goes to both DatosBmovilFileManager
					// and PropertiesManager.
					case ACTIVATED_RMS_ID:
						DatosBmovilFileManager
								.getCurrent()
								.setActivado(
										Boolean.parseBoolean(cursor
												.getString(cursor
														.getColumnIndex(KEY_VALUE))));
						PropertiesManager
								.getCurrent()
								.setBmovilActivated(
										Boolean.parseBoolean(cursor
												.getString(cursor
														.getColumnIndex(KEY_VALUE))));
						break;
					case LOGIN_RMS_ID:
						DatosBmovilFileManager.getCurrent().setLogin(
								cursor.getString(cursor
										.getColumnIndex(KEY_VALUE)));
						break;
					// Read as a long and turned back into a decimal string, so a numeric seed is
					// copied in canonical form.
					case SEED_RMS_ID:
						DatosBmovilFileManager.getCurrent().setSeed(
								String.valueOf(cursor.getLong(cursor
										.getColumnIndex(KEY_VALUE))));
						break;
					case VIA_RMS_ID:
						DatosBmovilFileManager.getCurrent().setVia(
								cursor.getString(cursor
										.getColumnIndex(KEY_VALUE)));
						break;
					case TOKEN_RMS_ID:
						DatosBmovilFileManager.getCurrent().setToken(
								cursor.getString(cursor
										.getColumnIndex(KEY_VALUE)));
						break;
					case PENDING_STATUS_RMS_ID:
						DatosBmovilFileManager.getCurrent().setPendienteDeDescarga(
								cursor.getString(cursor
										.getColumnIndex(KEY_VALUE)));
						break;
					case SOFTTOKEN_RMS_ID:
						DatosBmovilFileManager
								.getCurrent()
								.setSoftoken(
										Boolean.parseBoolean(cursor
												.getString(cursor
														.getColumnIndex(KEY_VALUE))));
						PropertiesManager
								.getCurrent()
								.setSofttokenActivated(
										Boolean.parseBoolean(cursor
												.getString(cursor
														.getColumnIndex(KEY_VALUE))));
						break;
					case CATALOG1_VERSION_RMS_ID:
						DatosBmovilFileManager.getCurrent().setCatalogo1S("0");
						break;
					case CATALOG4_VERSION_RMS_ID:
						DatosBmovilFileManager.getCurrent().setCatalogo4S("0");
						break;
					case CATALOG5_VERSION_RMS_ID:
						DatosBmovilFileManager.getCurrent().setCatalogo5S("0");
						break;
					case CATALOG8_VERSION_RMS_ID:
						DatosBmovilFileManager.getCurrent().setCatalogo8S("0");
						break;
					case TA_CATALOG_VERSION_RMS_ID:
						DatosBmovilFileManager.getCurrent().setCatalogoTAS("0");
						break;
					case DM_CATALOG_VERSION_RMS_ID:
						DatosBmovilFileManager.getCurrent().setCatalogoDMS("0");
						break;
					case SERVICES_CATALOG_VERSION_RMS_ID:
						DatosBmovilFileManager.getCurrent().setCatalogoServS("0");
						break;
					default:
						break;
					}
				} while (cursor.moveToNext());
			// The cursor is closed before the drop, and the table is dropped even when it held no
			// rows.
			cursor.close();
			db.execSQL("DROP TABLE IF EXISTS tableMBanking");
		}

		/**
		 * Every tableCat row, including those renumbered in the 1→2 step, is discarded.
		 */
		private static void updateCat(final SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS tableCat");
		}

		private static void updateAppStatus(final SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS tableAppStatus");
		}

		/**
		 * Copies every label/value pair, including the two "NR" seeds, into
		 * ActivacionBmovilFileManager.
		 */
		private static void updateActivacionBmovil(final SQLiteDatabase db) {
			final Cursor cursor = db.query(
					"tableActivacionBmovil", new String[] { KEY_ID,
							KEY_IDENTIFICADOR, KEY_VALUE }, null, null, null,
					null, null);
			if (cursor.moveToFirst())
				do {
					final String key = cursor.getString(cursor
							.getColumnIndex(KEY_IDENTIFICADOR));
					ActivacionBmovilFileManager.getCurrent().addActivacion(key,
							cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
				} while (cursor.moveToNext());
			cursor.close();
			db.execSQL("DROP TABLE IF EXISTS tableActivacionBmovil");
		}

		private static void updateCompaniasTelefonicasCatalog(
				final SQLiteDatabase db) {
			final Cursor cursor = db
					.query("tableCompaniasTelefonicasCatalog", new String[] {
							KEY_ID, KEY_IDENTIFICADOR, KEY_CAT_TL_IM }, null,
							null, null, null, null);
			if (cursor.moveToFirst())
				do {
					CompaniasTelefonicasCatalogFileManager.getCurrent()
							.addNewValueCatalog(
									cursor.getString(cursor
											.getColumnIndex(KEY_IDENTIFICADOR)),
									cursor.getString(cursor
											.getColumnIndex(KEY_CAT_TL_IM)));
				} while (cursor.moveToNext());
			cursor.close();
			db.execSQL("DROP TABLE IF EXISTS tableCompaniasTelefonicasCatalog");
		}

		/**
		 * Only the row labelled "9" is carried over; every other row is lost with the table.
		 */
		private static void updateCambioPerfil(final SQLiteDatabase db) {
			final Cursor cursor = db.query("tableCambioPerfil",
					new String[] { KEY_ID, KEY_IDENTIFICADOR, KEY_VALUE },
					null, null, null, null, null);
			if (cursor.moveToFirst())
				do {
					if ("9".equals(cursor.getString(cursor
							.getColumnIndex(KEY_IDENTIFICADOR))))
						CambioPerfilFileManager.getCurrent().setCambioPerfil(
								cursor.getString(cursor
										.getColumnIndex(KEY_VALUE)));
				} while (cursor.moveToNext());
			cursor.close();
			db.execSQL("DROP TABLE IF EXISTS tableCambioPerfil");
		}

		/**
		 * Six known labels map to six setters. Rows with any other label are lost when the table
		 * is dropped.
		 */
		private static void updateTemporalST(final SQLiteDatabase db) {
			final Cursor cursor = db.query("tableTemporalST",
					new String[] { KEY_ID, KEY_IDENTIFICADOR, KEY_VALUE },
					null, null, null, null, null);
			if (cursor.moveToFirst())
				do {
					final String key = cursor.getString(cursor.getColumnIndex(KEY_IDENTIFICADOR));
					if ("celular".equals(key))
						TemporalSTFileManager.getCurrent().setTemporalSTCelular(
								cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
					else if ("compania".equals(key))
						TemporalSTFileManager.getCurrent().setTemporalSTCompania(
								cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
					else if ("contrasena".equals(key))
						TemporalSTFileManager.getCurrent().setTemporalSTContrasena(
								cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
					else if ("correo".equals(key))
						TemporalSTFileManager.getCurrent().setTemporalSTCorreo(
								cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
					else if ("perfil".equals(key))
						TemporalSTFileManager.getCurrent().setTemporalSTPerfil(
								cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
					else if ("tarjeta".equals(key))
						TemporalSTFileManager.getCurrent().setTemporalSTTarjeta(
								cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
				} while (cursor.moveToNext());
			cursor.close();
			db.execSQL("DROP TABLE IF EXISTS tableTemporalST");
		}

		/**
		 * The five known flag labels are copied as strings even though the column is declared
		 * integer.
		 */
		private static void updateBanderasBMovil(final SQLiteDatabase db) {
			final Cursor cursor = db.query("tableBanderasBmovil",
					new String[] { KEY_ID, KEY_IDENTIFICADOR, KEY_VALUE },
					null, null, null, null, null);
			if (cursor.moveToFirst())
				do {
					final String key = cursor.getString(cursor.getColumnIndex(KEY_IDENTIFICADOR));
					if ("cambiodeCelular".equals(key))
						BanderasBMovilFileManager.getCurrent().setBanderasBMovilCambioCelular(
								cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
					else if ("cambioPerfil".equals(key))
						BanderasBMovilFileManager.getCurrent().setBanderasBMovilCambioPerfil(
								cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
					else if ("contratarBmovil".equals(key))
						BanderasBMovilFileManager.getCurrent().setBanderasBMovilContratar(
								cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
					else if ("contratar2x1".equals(key))
						BanderasBMovilFileManager.getCurrent().setBanderasBMovilContratar2x1(
								cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
					else if ("contratarCDigital".equals(key))
						BanderasBMovilFileManager.getCurrent().setBanderasContratarCuentaDigital(
								cursor.getString(cursor.getColumnIndex(KEY_VALUE)));
				} while (cursor.moveToNext());
			cursor.close();
			db.execSQL("DROP TABLE IF EXISTS tableBanderasBmovil");
		}

		/**
		 * Only the "tarjeta" row is carried over.
		 */
		private static void updateTemporalCambioTelefono(
				final SQLiteDatabase db) {
			final Cursor cursor = db.query(
					"tableTemporalCambioTelefono", new String[] {
							KEY_ID, KEY_IDENTIFICADOR, KEY_VALUE }, null,
					null, null, null, null);
			if (cursor.moveToFirst())
				do {
					final String key = cursor.getString(cursor
							.getColumnIndex(KEY_IDENTIFICADOR));
					if ("tarjeta".equals(key))
						TemporalCambioTelefonoFileManager.getCurrent()
								.setTemporalCambioTelefonoTarjeta(
										cursor.getString(cursor
												.getColumnIndex(KEY_VALUE)));
				} while (cursor.moveToNext());
			cursor.close();
			db.execSQL("DROP TABLE IF EXISTS tableTemporalCambioTelefono");
		}

		/**
		 * No copy is made; authentication rows are discarded with the table.
		 */
		private static void updateCatalogoAutenticacion(final SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS tableAuthenticationCatalog");
		}

		private static void updateNuevoCatalago(final SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS tableNuevoCatalogo");
		}
	}

}
