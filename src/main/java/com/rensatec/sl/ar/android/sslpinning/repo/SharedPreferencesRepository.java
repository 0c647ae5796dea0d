/*
 * Keeps the pinned-site catalog and string entries in the app-private shared preferences file
 * SSLPINNING_PREFS. Every value is Base64-encoded on write and decoded on read. init must run
 * first to open the preferences and, when reset is set, wipe them. The load and save methods then
 * share that instance under a class-wide lock. Decoding or catalog parse failures become
 * RepositoryException with code 402, and null inputs on save become code 403.
 */
package com.rensatec.sl.ar.android.sslpinning.repo;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensatec.proguarded.android.sslpinning.Base64Encoder;
import com.rensatec.proguarded.android.sslpinning.CatalogManager;
import com.rensatec.proguarded.android.sslpinning.CatalogRepository;
import com.rensatec.proguarded.android.sslpinning.DeviceInfo;
import com.rensatec.proguarded.android.sslpinning.HttpCatalogFetcher;
import com.rensatec.proguarded.android.sslpinning.SiteCatalog;
import com.rensatec.sl.ar.android.sslpinning.exception.InitializationException;
import com.rensatec.sl.ar.android.sslpinning.exception.RepositoryException;

import java.io.UnsupportedEncodingException;
import java.security.PublicKey;
import java.util.logging.Logger;

/**
 * SharedPreferencesRepository.
 *
 */
public class SharedPreferencesRepository implements CatalogRepository {

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger.getLogger(HttpCatalogFetcher.class.getName());

    /**
     * Class instance lock.
     */
    private static Object lock = new Object();
    /**
     * Shared preferences.
     */
    private SharedPreferences preferences;
    /**
     * Catalog key.
     */
    private String catalogKey = null;

    /**
     * Load site catalog from shared preferences.
     */
    @Override
    public final synchronized SiteCatalog loadCatalog(PublicKey key) throws RepositoryException {
        // The static lock plus the synchronized method stop reads and edits from any instance of
        // this class from interleaving.
        synchronized (lock) {
            try {
                if (preferences.contains("__PROTECTED_SITECATALOG__")) {
                    // The stored text is Base64, so it is decoded before being parsed against the
                    // public key. A decode failure raises UnsupportedEncodingException, which is
                    // caught below.
                    return SiteCatalog.parse(Base64Encoder.decode(preferences.getString("__PROTECTED_SITECATALOG__", null)), key);
                }
                return null;
            } catch (UnsupportedEncodingException ex) {
                throw new RepositoryException(402, "Error loading catalog from secure element", ex);
            } catch (InitializationException ex) {
                throw new RepositoryException(402, "Error building catalog from stored data", ex);
            }
        }
    }

    /**
     * Load an element from shared preferences.
     */
    @Override
    public final synchronized String loadData(String key) throws RepositoryException {
        synchronized (lock) {
            try {
                if (preferences.contains(key)) {
                    // Reverses the encoding applied by saveData; a key that is not present returns
                    // null.
                    return Base64Encoder.decode(preferences.getString(key, null));
                }
                return null;
            } catch (UnsupportedEncodingException ex) {
                throw new RepositoryException(402, "Error loading data from secure element", ex);
            }
        }
    }

    /**
     * Initialize the repository
     */
    @Override
    public final void init(CatalogManager manager, boolean reset) throws RepositoryException {
        // Initialize catalog key
        DeviceInfo deviceInfo = manager.deviceInfo;
        catalogKey = deviceInfo.installationUid + ":" + deviceInfo.deviceUid;

        LOGGER.info("Initializing Shared Preferences...");
        // Get SharedPreferences instance
        preferences = manager.context.getSharedPreferences("SSLPINNING_PREFS", Context.MODE_PRIVATE);
        // Reset removes every entry in this preferences file, including the stored catalog, before
        // any load can read it.
        if(reset) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            // commit writes synchronously, so the cleared state is persisted by the time init
            // returns.
            editor.commit();
        }
    }

    /**
     * Save site catalog into shared preferences.
     */
    @Override
    public final synchronized void saveCatalog(SiteCatalog catalog) throws RepositoryException {
        synchronized (lock) {
            // Checked before catalog.content is read, so a null catalog fails with code 403 rather
            // than a NullPointerException.
            if (catalog == null) {
                throw new RepositoryException(403, "Error saving catalog to secure element: null catalog");
            }
            // Save catalog content to SharedPreferences
            String catalogData = Base64Encoder.encode(catalog.content);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("__PROTECTED_SITECATALOG__", catalogData);
            // commit is synchronous, so the catalog is persisted before the lock is released.
            editor.commit();
        }
    }

    /**
     * Save an element into shared preferences.
     */
    @Override
    public final synchronized void saveData(String key, String value) throws RepositoryException {
        synchronized (lock) {
            // A null value is refused before encoding. A non-null value is then Base64-encoded and
            // stored under the caller's key, replacing any earlier value.
            if (value == null) {
                throw new RepositoryException(403, "Error saving data to secure element: null value");
            }
            // Save data to SharedPreferences
            String valueData = Base64Encoder.encode(value);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, valueData);
            editor.commit();
        }
    }

}
