/*
 * Builds one shared SSL pinning setup from a KeyValueStore created from the given context and
 * bundle id. A checker is created whose class, catalog, timeouts and cache flag all come from that
 * store. getInstance creates or reuses the instance under a lock, then asks the store to refresh
 * the checker's catalog on each call. getChecker and getLastUpdateError then expose the checker
 * and the store's recorded error.
 */
package com.rensatec.sl.ar.android.sslpinning;

import android.content.Context;

import com.rensatec.proguarded.android.sslpinning.DefaultChecker;
import com.rensatec.proguarded.android.sslpinning.ImplementationFactory;
import com.rensatec.proguarded.android.sslpinning.KeyValueStore;
import com.rensatec.proguarded.android.sslpinning.PinningChecker;
import com.rensatec.sl.ar.android.sslpinning.exception.InitializationException;
import com.rensatec.sl.ar.android.sslpinning.result.ErrorInfo;

import java.util.Properties;
import java.util.logging.Logger;

/**
 * Singleton for SSLPinning.
 * Loads the pinning properties and the checker.
 */

public class SSLPinning
{
	private final static Logger logger = Logger.getLogger(SSLPinning.class.getName());
	/**
	 * Fallback checker class, used when the properties give no implementation name.
	 */
	private final static Class<?> defaultCheckerClass = DefaultChecker.class;

	private static final Object lock = new Object();
	private static SSLPinning instance;
	private SSLChecker checker;
	
	private KeyValueStore pinningProperties;

	private SSLPinning(Context context, int bundleId, boolean useSDCard) throws InitializationException
	{
		logger.info("Initializing SSLPinning library...");
		this.pinningProperties = new KeyValueStore(context, bundleId, useSDCard);
		
		Properties properties = this.pinningProperties;
		logger.fine("Loading checker ...");
		// The checker implementation may be overridden in the properties
		String canonicalName = PinningChecker.class.getCanonicalName();
		Class<?> defaultClass = defaultCheckerClass;
		String implementationName;
		// A property keyed by PinningChecker's canonical name selects the checker class by name;
		// otherwise DefaultChecker's name is used.
		if (properties != null && properties.containsKey(canonicalName)) {
			implementationName = properties.getProperty(canonicalName);
		} else {
			ImplementationFactory.logger.finer("Implementation class not found in params for class: ".concat(String.valueOf(canonicalName)));
			implementationName = defaultClass.getCanonicalName();
		}
		// If the created object is not a PinningChecker, this cast throws ClassCastException.
		PinningChecker pinningChecker = (PinningChecker) ImplementationFactory.createInstance(implementationName);
		KeyValueStore store = this.pinningProperties;
		pinningChecker.catalog = store.getCatalog();
		// Each setting keeps the checker's own value when the store has no entry for its key.
		pinningChecker.connTimeout = store.getNumericProperty("com.rensatec.sl.ar.sslpinning.pinning.conntimeout", pinningChecker.connTimeout);
		pinningChecker.readTimeout = store.getNumericProperty("com.rensatec.sl.ar.sslpinning.pinning.readtimeout", pinningChecker.readTimeout);
		Boolean useCaches = pinningChecker.useCaches;
		String useCachesValue = store.getProperty("com.rensatec.sl.ar.sslpinning.pinning.usecaches");
		// Boolean(String) gives true only for "true", ignoring case, so any other non-null text
		// turns caching off.
		pinningChecker.useCaches = useCachesValue != null ? new Boolean(useCachesValue) : useCaches;
		this.checker = pinningChecker;

	}
	
	public static SSLPinning getInstance(Context context, int bundleId) throws InitializationException {
		return getInstance(context, bundleId, false);
	}

	/**
	 * @return the instance
	 * @throws InitializationException
	 */	
	public static SSLPinning getInstance(Context context, int bundleId, boolean useSDCard) throws InitializationException
	{
		logger.info("Getting SSLPinning instance");
		synchronized(lock)
		{
			// With useSDCard true the shared instance is always rebuilt; otherwise the first
			// instance is reused and later context and bundle id arguments are ignored.
			if(instance == null || useSDCard)
			{
				instance = new SSLPinning(context, bundleId, useSDCard);
			}
			
			// Runs on every call, including right after construction.
			instance.updateCatalog();
			
	        return instance;
		}
	}
	
	/**
	 * @return SSLChecker
	 */
	public SSLChecker getChecker()
	{
		return this.checker;
	}
	
	/**
	 * @return ErrorInfo
	 */
	public ErrorInfo getLastUpdateError() {
		// Read from the store, not from the checker.
		return pinningProperties.lastError;
	}
	
	/**
	 * Updates the pinning catalog of the checker.
	 */
	public void updateCatalog() {
		// The store receives the current checker and updates its catalog.
		pinningProperties.updateCatalog(checker);

	}
}
