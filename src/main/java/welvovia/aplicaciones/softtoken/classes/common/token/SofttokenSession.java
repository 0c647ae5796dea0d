package welvovia.aplicaciones.softtoken.classes.common.token;

import android.database.Cursor;
import android.util.Log;

import com.evtabex.mbanking.softtoken.SuiteAppApi;

import dorvara.aplicaciones.bmovil.classes.io.Server;

import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.classes.common.PropertiesManager;

/**
 * Holds username, seed and IUM for the process. Only username and seed are persisted, as two rows
 * of the session table; the IUM is rebuilt from them on load.
 */
public final class SofttokenSession {
    
	
	/**
     * Log string used in log messages as identifier. 
     */
	private static final String LOGGER = SofttokenSession.class
			.getSimpleName();

	/**
	 * Internal instance.
	 */
	private static SofttokenSession softtokenSession = null;
	
	/**
	 * Unique token seed.
	 */
	private long seed = 0;
	
	/**
	 * Unique IUM.
	 */
	private String ium = null;
	
	/**
	 * The username.
	 */
	private String username = null;
	
	/**
	 * Database adapter for managing database operations.
	 */
	private SofttokenDBAdapter dbAdapter = null;

	/**
	 * Returns the session IUM.
	 * @return The IUM.
	 */
	public String getIum() {
		return ium;
	}

	/**
	 * Sets the session IUM.
	 * @param aIum The IUM.
	 */
	public void setIum(final String aIum) {
		this.ium = aIum;
	}

	/**
	 * Returns the session username.
	 * @return The username.
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Sets the session username.
	 * @param aUsername The username.
	 */
	public void setUsername(final String aUsername) {
		this.username = aUsername;
	}

	/**
	 * Returns the session seed.
	 * @return The seed.
	 */
	public long getSeed() {
		return seed;
	}

	/**
	 * Sets the session seed.
	 * @param aSeed The seed.
	 */
	public void setSeed(final long aSeed) {
		this.seed = aSeed;
	}
	
	/**
	 * Whether token has been activated by user.
	 */
	private boolean softtokenActivated = PropertiesManager.getCurrent().getSofttokenActivated();

	public boolean isSofttokenActivated() {
		return softtokenActivated;
	}

	/**
	 * Updates the field and the PropertiesManager copy together so both agree. The field's
	 * starting value is read from PropertiesManager when the instance is created.
	 */
	public void setSofttokenActivated(boolean softtokenActivated) {
		this.softtokenActivated = softtokenActivated;
		PropertiesManager.getCurrent().setSofttokenActivated(softtokenActivated);
	}

	/**
	 * Returns the internal instance of the session.
	 * @return The internal instance.
	 */
	public static SofttokenSession getCurrent() {
		if (softtokenSession == null) {
			softtokenSession = new SofttokenSession();
		}
		return softtokenSession;
	}
	
	/**
	 * Constructor.
	 */
	private SofttokenSession() {
	}
	
	/**
	 * Disposes the object.
	 */
	public static void dispose() {
		if (softtokenSession != null) {
			// Saves before dropping the instance. The next getCurrent() starts with empty values
			// until loadSottokenRecordStore() runs.
			softtokenSession.saveSottokenRecordStore();
			softtokenSession = null;
			System.gc();
		}
	}
	
	/**
	 * Opens la database to store the data.
	 */
	private synchronized boolean openSottokenRecordStore() {
        boolean result = true;
        try {
            // A new adapter is made on every open. Each open must be paired with
            // closeSottokenRecordStore(). Callers here ignore the returned flag, so a failed open
            // surfaces as an exception on the next dbAdapter call.
            dbAdapter = new SofttokenDBAdapter(SuiteAppApi.appContext);
            dbAdapter.open();
        } catch (Throwable ex) {
            if(Server.ALLOW_LOG) Log.e(LOGGER, " Error while opening the record store.", ex);
            result = false;
        }
        return result;
    }
    
	/**
	 * Closes la database to store the data.
	 */
    private synchronized boolean closeSottokenRecordStore() {
        boolean result = true;
        try {
	        if(dbAdapter != null) {
	            dbAdapter.close();
	            dbAdapter = null;
	        }
        } catch (Throwable ex) {
        	dbAdapter = null;
        	if(Server.ALLOW_LOG) Log.e(LOGGER, " Error while closing the record store.", ex);
        	result = false;
        }
        return result;
    }
    
    /**
     * Loads the data from database.
     * @return Whether the process has been done successfully or not.
     */
    public synchronized boolean loadSottokenRecordStore() {
    	boolean result = true;
    	Cursor cursor = null;
        try {
        	openSottokenRecordStore();
        	// On an empty table nothing is assigned, and the in-memory values stay as they were.
        	if (dbAdapter.getSessionPropertiesCount() != 0) {
        		cursor = dbAdapter.selectAllSessionPropertyEntries();
        		if (cursor.moveToFirst()) {
        			int nameColumn = cursor.getColumnIndex(SofttokenConstants.DB_SESSION_TABLE_PROPERTY_NAME);
        			int valueColumn = cursor.getColumnIndex(SofttokenConstants.DB_SESSION_TABLE_PROPERTY_VALUE);
        			do {
        				// A bad row, such as a non-numeric seed that makes Long.parseLong throw,
        				// is only logged. The remaining rows are still read, and seed and ium keep
        				// their earlier values.
        				try {
        					final String name = cursor.getString(nameColumn);
        					if (name.equals(SofttokenConstants.USERNAME_PROPERTY)) {
        						username = cursor.getString(valueColumn);
        					} else if (name.equals(SofttokenConstants.IUM_SEED_PROPERTY)) {
        						seed = Long.parseLong(cursor.getString(valueColumn));
        						ium = Tools.buildIUM(username, seed, SuiteAppApi.appContext);
        					}
        				} catch (Throwable ex2) {
        		            if(Server.ALLOW_LOG) Log.d(LOGGER, " Error while retrieving a property from db.", ex2);
        				}
        			} while (cursor.moveToNext());
        			cursor.close();
        		}
        	}
        } catch(Throwable ex) {
        	if(Server.ALLOW_LOG) Log.d(LOGGER, " Error while reading the db.", ex);
        	result = false;
        } finally {
        	if(cursor != null) {
        		cursor.close();
        	}
        	// Runs on every path, so each load opens and releases its own adapter.
        	closeSottokenRecordStore();
        }
        return result;
    }
    
    /**
     * Updates the DB for the registered session.
     * @return Whether the process has been done successfully or not.
     */
    public synchronized boolean saveSottokenRecordStore() {
    	boolean result = true;
        try {
        	openSottokenRecordStore();
        	// Deleting first keeps exactly one row per property, since the table allows duplicate
        	// names.
        	dbAdapter.deleteSessionPropertiesContent();
        	// A null username is stored as NULL and loads back as null. The seed is stored as
        	// decimal text, e.g. 12345 becomes "12345" for Long.parseLong on load.
        	dbAdapter.insertSessionPropertyEntry(SofttokenConstants.USERNAME_PROPERTY, username);
        	dbAdapter.insertSessionPropertyEntry(SofttokenConstants.IUM_SEED_PROPERTY,
        			String.valueOf(seed));
        } catch(Throwable ex) {
        	result = false;
        	if(Server.ALLOW_LOG) Log.e(LOGGER, " Error while saving the session data.", ex);
        } finally {
        	closeSottokenRecordStore();
        }
        return result;
    }
    
    /**
     * Deletes the stored session data from the DB.
     * @return Whether the process has been done successfully or not.
     */
    public synchronized boolean deleteSottokenRecordStore() {
    	boolean result = true;
        try {
        	openSottokenRecordStore();
        	// Only the rows are removed. The in-memory username, seed and IUM remain, so a later
        	// dispose() or save writes them back.
        	dbAdapter.deleteSessionPropertiesContent();
        } catch(Throwable ex) {
        	result = false;
        	if(Server.ALLOW_LOG) Log.e(LOGGER, " Error while saving the session data.", ex);
        } finally {
        	closeSottokenRecordStore();
        }
        return result;
    }
}
