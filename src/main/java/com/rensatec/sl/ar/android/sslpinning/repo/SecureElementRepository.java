/*
 * Stores the pinned-site catalog and other string entries in a secure element, scoped by a key
 * built from installation and device identifiers. init must run first: it builds that key and
 * obtains the secure element instance, which every load and save then uses. Catalog reads parse
 * the stored text against a public key supplied by the caller. Secure element and parse failures
 * are rewrapped as RepositoryException, with code 401 for init, 402 for loads and 403 for saves.
 */
package com.rensatec.sl.ar.android.sslpinning.repo;

import com.rensatec.proguarded.android.sslpinning.CatalogManager;
import com.rensatec.proguarded.android.sslpinning.CatalogRepository;
import com.rensatec.proguarded.android.sslpinning.DeviceInfo;
import com.rensatec.proguarded.android.sslpinning.SiteCatalog;
import com.rensatec.sl.ar.android.secureelement.SecureElement;
import com.rensatec.sl.ar.android.secureelement.exception.SecureElementException;
import com.rensatec.sl.ar.android.secureelement.impl.SecureElementAndroid;
import com.rensatec.sl.ar.android.sslpinning.exception.InitializationException;
import com.rensatec.sl.ar.android.sslpinning.exception.RepositoryException;

import java.security.PublicKey;
import java.util.logging.Logger;

/**
 * SecureElementRepository.
 *
 */
public class SecureElementRepository implements CatalogRepository {

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger.getLogger(SecureElementRepository.class.getName());

    /**
     * Class instance lock.
     */
    private static Object lock = new Object();
    /**
     * Secure Element.
     */
    private SecureElement secureElement;
    /**
     * Catalog key.
     */
    private String catalogKey = null;

    /**
     * Load site catalog from secure storage.
     */
    @Override
    public final synchronized SiteCatalog loadCatalog(PublicKey key) throws RepositoryException {
        // Holding the static lock as well as the instance monitor serializes access across every
        // instance of this class, not just this one object.
        synchronized (lock) {
            try {
                // The existence check lets a missing catalog return null instead of calling
                // getData; saveCatalog writes to the same fixed key.
                if (secureElement.containsData("__PROTECTED_SITECATALOG__", catalogKey)) {
                    // Stored text that fails to parse against the key raises
                    // InitializationException, which is rewrapped below with code 402.
                    return SiteCatalog.parse(secureElement.getData("__PROTECTED_SITECATALOG__", catalogKey), key);
                }
                return null;
            } catch (SecureElementException ex) {
                throw new RepositoryException(402, "Error loading catalog from secure element", ex);
            } catch (InitializationException ex) {
                throw new RepositoryException(402, "Error building catalog from stored data", ex);
            }
        }
    }

    /**
     * Load an element from secure storage.
     */
    @Override
    public final synchronized String loadData(String key) throws RepositoryException {
        synchronized (lock) {
            try {
                // A missing entry yields null rather than an exception.
                if (secureElement.containsData(key, catalogKey)) {
                    return secureElement.getData(key, catalogKey);
                }
                return null;
            } catch (SecureElementException ex) {
                throw new RepositoryException(402, "Error loading data from secure element", ex);
            }
        }
    }

    /**
     * Initialize the repository
     */
    @Override
    public final void init(CatalogManager manager, boolean reset) throws RepositoryException {
        try {
            // Initialize catalog key
            DeviceInfo deviceInfo = manager.deviceInfo;
            // Joins the installation and device identifiers with a colon, so installation "a1" and
            // device "d9" give "a1:d9"; this key is passed with every secure element call.
            catalogKey = deviceInfo.installationUid + ":" + deviceInfo.deviceUid;

            LOGGER.info("Initializing Secure Element...");
            // Get SE instance
            secureElement = SecureElementAndroid.getInstance(manager.context, catalogKey, reset);
        } catch (SecureElementException ex) {
            LOGGER.severe("Error initializing secure element: " + ex.getMessage());
            throw new RepositoryException(401, "Error initializing secure element: " + ex.getMessage(), ex);
        }
    }    

    /**
     * Save site catalog into secure storage.
     */
    @Override
    public final synchronized void saveCatalog(SiteCatalog catalog) throws RepositoryException {
        synchronized (lock) {
            try {
                // This exception is not a SecureElementException, so it passes the catch below
                // unchanged, keeping code 403.
                if (catalog == null) {
                    throw new RepositoryException(403, "Error saving catalog to secure element: null catalog");
                }
                // Save catalog content to SE
                String catalogData = catalog.content;
                // Stores the catalog's raw content string, which is the same text loadCatalog
                // later parses.
                secureElement.putData("__PROTECTED_SITECATALOG__", catalogData, catalogKey);
            } catch (SecureElementException ex) {
                throw new RepositoryException(403, "Error saving catalog to secure element.", ex);
            }
        }
    }

    /**
     * Save an element into secure storage.
     */
    @Override
    public final synchronized void saveData(String key, String value) throws RepositoryException {
        synchronized (lock) {
            try {
                // A null value is rejected before the secure element is touched; the key itself is
                // not checked.
                if (value == null) {
                    throw new RepositoryException(403, "Error saving data to secure element: null value");
                }
                // Save data to SE
                secureElement.putData(key, value, catalogKey);
            } catch (SecureElementException ex) {
                throw new RepositoryException(403, "Error saving catalog to secure element.", ex);
            }
        }
    }

}
