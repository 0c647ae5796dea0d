package com.rensatec.proguarded.android.sslpinning;

import android.content.Context;
import android.os.Environment;

import com.rensatec.sl.ar.android.sslpinning.SSLChecker;
import com.rensatec.sl.ar.android.sslpinning.exception.InitializationException;
import com.rensatec.sl.ar.android.sslpinning.exception.RepositoryException;
import com.rensatec.sl.ar.android.sslpinning.repo.SecureElementRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * The pinning properties and catalog of one signed config: the raw resource of the bundle id, or,
 * with useSDCard, the file of the same name (entry name + ".xml") in the external storage. The
 * config's properties are signed with the key it names, and its catalog with the same key; the file
 * of the external storage must name the key of the raw resource.
 */
public class KeyValueStore extends CatalogManager {

    private static final Logger logger = Logger.getLogger(KeyValueStore.class.getName());

    static final String CONFIG_VERSION_KEY = "config_version";
    static final String UPDATE_URL = "com.rensatec.sl.ar.sslpinning.update.url";
    static final String UPDATE_PERIOD = "com.rensatec.sl.ar.sslpinning.update.period";

    private static final ExecutorService updates = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sslpinning-update");
        t.setDaemon(true);
        return t;
    });

    public KeyValueStore(Context context, int bundleId, boolean useSDCard) throws InitializationException {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        PublicKey shippedKey = null;
        if (useSDCard) {
            shippedKey = loadConfig(StreamReader.parseXml(readConfig(bundleId, false)));
            clear();
        }
        Element document = StreamReader.parseXml(readConfig(bundleId, useSDCard));
        this.publicKey = loadConfig(document);
        if (shippedKey != null && !shippedKey.equals(publicKey)) {
            throw new InitializationException(111, "Unable to verify the signature: Config not signed with the shipped key.");
        }
        parseSettings(document, publicKey);

        this.deviceInfo = new DeviceInfo(this.context, false);
        this.appInfo = deviceInfo;

        String repositoryClass = getProperty(CatalogRepository.class.getCanonicalName(),
                SecureElementRepository.class.getCanonicalName());
        this.repository = (CatalogRepository) ImplementationFactory.createInstance(repositoryClass);
        try {
            repository.init(this, false);
            // A config of another version starts from its own catalog.
            if (!version.equals(repository.loadData(CONFIG_VERSION_KEY))) {
                repository.init(this, true);
                repository.saveData(CONFIG_VERSION_KEY, version);
            }
            SiteCatalog stored = repository.loadCatalog(publicKey);
            catalog = stored != null && stored.revision > settings.revision ? stored : settings;
            String last = repository.loadData(LAST_UPDATE_KEY);
            lastUpdate = last == null ? 0L : Long.parseLong(last);
        } catch (RepositoryException e) {
            throw new InitializationException(108, "Error loading the stored catalog: " + e.getMessage(), e);
        } catch (NumberFormatException e) {
            lastUpdate = 0L;
        }
        logger.info("Pinning catalog revision [" + catalog.revision + "] in force.");
    }

    private byte[] readConfig(int bundleId, boolean useSDCard) throws InitializationException {
        try {
            InputStream in;
            if (useSDCard) {
                String name = context.getResources().getResourceEntryName(bundleId) + ".xml";
                in = new FileInputStream(new File(Environment.getExternalStorageDirectory(), name));
            } else {
                in = context.getResources().openRawResource(bundleId);
            }
            return StreamReader.read(in, null);
        } catch (IOException | RuntimeException e) {
            throw new InitializationException(104, "Cannot read pinning config: " + e.getMessage(), e);
        }
    }

    public int getNumericProperty(String key, int defValue) {
        return getInt(key, defValue);
    }

    /**
     * Starts, off the calling thread, an update from the pinning server when the update period
     * (seconds) has passed since the last one; the checker gets the new catalog.
     */
    public void updateCatalog(SSLChecker checker) {
        this.checker = checker;
        if (getProperty(UPDATE_URL) == null) {
            return;
        }
        long period = getLong(UPDATE_PERIOD) * 1000L;
        if (System.currentTimeMillis() - lastUpdate < period) {
            return;
        }
        updates.execute(new CatalogUpdater(this, checker, publicKey));
    }
}
