package com.rensatec.proguarded.android.sslpinning;

import android.content.Context;

import com.rensatec.sl.ar.android.sslpinning.SSLChecker;
import com.rensatec.sl.ar.android.sslpinning.exception.RepositoryException;
import com.rensatec.sl.ar.android.sslpinning.result.ErrorInfo;

import java.security.PublicKey;
import java.util.logging.Logger;

/**
 * Keeps the catalog in force: the one the config carries or a newer one kept in the repository,
 * replaced by the updates of the pinning server, with the time of the last update.
 */
public abstract class CatalogManager extends ConfigLoader {

    private static final Logger logger = Logger.getLogger(CatalogManager.class.getName());

    static final String LAST_UPDATE_KEY = "catalog_lastupdate";

    public Context context;
    public DeviceInfo deviceInfo;
    public DeviceInfo appInfo;
    public volatile ErrorInfo lastError;

    protected CatalogRepository repository;
    protected PublicKey publicKey;
    protected volatile SiteCatalog catalog;
    protected long lastUpdate;
    protected SSLChecker checker;

    public SiteCatalog getCatalog() {
        return catalog;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getConfigVersion() {
        return version;
    }

    /**
     * Puts a newer catalog in force: kept in the repository and handed to the checker.
     */
    public void replaceCatalog(SiteCatalog newCatalog) {
        try {
            repository.saveCatalog(newCatalog);
        } catch (RepositoryException e) {
            logger.warning("Could not keep the new catalog: " + e.getMessage());
        }
        catalog = newCatalog;
        if (checker instanceof PinningChecker) {
            ((PinningChecker) checker).catalog = newCatalog;
        }
        refreshState();
    }

    /**
     * Records now as the time of the last successful update.
     */
    public void refreshState() {
        lastUpdate = System.currentTimeMillis();
        try {
            repository.saveData(LAST_UPDATE_KEY, Long.toString(lastUpdate));
        } catch (RepositoryException e) {
            logger.warning("Could not keep the update time: " + e.getMessage());
        }
    }

    /**
     * A failed update leaves the catalog and the update time as they are, so the next call tries
     * again.
     */
    public void onUpdateFailed() {
        logger.warning("Catalog update failed: " + lastError);
    }
}
