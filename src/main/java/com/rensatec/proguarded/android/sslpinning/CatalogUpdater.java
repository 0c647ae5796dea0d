/*
 * Runs one catalog update pass: it gathers the current catalog state and device details into a
 * query, has an HttpCatalogFetcher download a catalog, and hands the result back to the
 * CatalogManager. The manager serves as the fetcher's configuration source and owns the catalog,
 * the lastError field and the refresh and failure callbacks, which run() sets according to the
 * outcome.
 */
package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.SSLChecker;
import com.rensatec.sl.ar.android.sslpinning.exception.SSLPinningException;
import com.rensatec.sl.ar.android.sslpinning.result.ErrorInfo;

import java.security.PublicKey;
import java.util.logging.Logger;

public class CatalogUpdater implements Runnable {

	private static final Logger logger = Logger.getLogger(CatalogUpdater.class.getName());

	private CatalogManager manager;
	private CatalogFetcher fetcher;

	private DeviceInfo appInfo;

	public CatalogUpdater(CatalogManager manager,
			SSLChecker checker, PublicKey updaterPublicKey) {
		this.manager = manager;
		fetcher = new HttpCatalogFetcher(manager, checker, updaterPublicKey);
		this.appInfo = manager.appInfo;

		buildParams();
	}

	/**
	 * Builds a fresh query on each call, so revision, last update and versions reflect the catalog
	 * held when the run starts rather than when the updater was constructed.
	 */
	private QueryString buildParams() {
		QueryString query = new QueryString();

		logger.fine("Establishing params for update request.");

		query.setParam("protocol_version", "1.0");

		query.setParam("catalog_actualrevision",
				Long.toString(manager.getCatalog().revision));
		query.setParam("catalog_lastupdate",
				Long.toString(manager.getLastUpdate()));
		query.setParam("catalog_version", manager.getCatalog().version);
		query.setParam("config_version", manager.getConfigVersion());

		query.setParam("install_date", appInfo.installationDate);
		query.setParam("platform_name", appInfo.osName);
		query.setParam("platform_version", appInfo.osVersion);
		query.setParam("app_name", appInfo.appName);
		query.setParam("app_version", appInfo.appVersion);
		query.setParam("app_package", appInfo.packageName);
		query.setParam("phone_model", appInfo.deviceName);

		return query;
	}

	@Override
	public void run() {
		logger.fine("Starting update process...");

		try {
			QueryString query = buildParams();

			SiteCatalog catalog = fetcher.fetch(query);

			if (catalog != null) {
				// Only a strictly higher revision replaces the catalog: with current revision 5, a
				// downloaded 6 replaces it while 5 or 4 only calls refreshState. Either way
				// lastError gets code 0, so a download of 4 still reports "Updated to revision 4".
				if (catalog.revision > manager.getCatalog().revision) {
					logger.info("New site catalog dowloaded. Replacing.");
					manager.replaceCatalog(catalog);
				} else {
					logger.fine("Downloaded catalog on the same or older revision. No need to update.");
					manager.refreshState();
				}
				manager.lastError = new ErrorInfo(
						0,
						"OK. Updated to revision " + catalog.revision, null);
			} else {
				logger.severe("Error updating catalog. Null object retrieved.");
				manager.lastError = new ErrorInfo(
						801,
						"Error updating catalog. Null object retrieved.", null);
				manager.onUpdateFailed();
			}
		} catch (SSLPinningException e) {
			logger.severe("Error updating catalog: " + e.getErrCode());

			manager.lastError = new ErrorInfo(e);
			manager.onUpdateFailed();
		}catch(java.lang.NullPointerException e){
			logger.warning("Could not save the new catalog because a clear data process is running");
			logger.warning(e.toString());
		}

	}

}
