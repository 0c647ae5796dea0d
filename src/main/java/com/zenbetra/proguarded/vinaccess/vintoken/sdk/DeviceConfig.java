/*
 * Abstract base for a device's SDK configuration: subclasses implement initialize and the device
 * id methods and may set the protected collaborator fields. The getters return those fields as
 * they stand, which is null if a field was never set.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DeviceConfig extends PropertyReader {
	
	private static final long serialVersionUID = -4966080397229607985L;

	private static final Logger logger = LoggerFactory.getLogger(DeviceConfig.class);


	protected SoftTokenManager settings;
	protected CryptoProvider crypto;
	protected Repository repository;
	protected TokenStore tokenStore;
	protected DeviceInfo deviceInfo;
	protected PlatformHelper platformHelper;

	private static final String RETRY_LIMIT_KEY = "com.zenbetra.vinaccess.vintoken.cfg.pass.retries";
	private static final int DEFAULT_RETRY_LIMIT = 3;

	public abstract void initialize(Properties prop, Object... otherRequiredInfo) throws InitializationException;
	
	public abstract String getDeviceId() throws DeviceInfoException;
	
	public abstract int getDeviceIdType() throws DeviceInfoException;

	/**
	 * @return the settings
	 */
	public SoftTokenManager getSettings() {
		return settings;
	}

	/**
	 * @return the crypto
	 */
	public CryptoProvider getCrypto() {
		return crypto;
	}
	/**
	 * @return the repository
	 */
	public Repository getRepository() {
		return repository;
	}

	/**
	 * @return the tokenStore
	 */
	public TokenStore getTokenStore() {
		return tokenStore;
	}

	public DeviceInfo getDeviceInfo(){
		return this.deviceInfo;
	}

	/**
	 * Where the SDK keeps the pins it makes: the configuration's repository.
	 */
	public Repository getSecureStorage() {
		// Returns the same object as getRepository, so pins and other repository data share one
		// store.
		return repository;
	}

	/** How many wrong pins a new token allows. */
	public int getRetryLimit() {
		// Reads the count through the inherited getInt, passing 3 as the default.
		return getInt(RETRY_LIMIT_KEY, DEFAULT_RETRY_LIMIT);
	}

	public NetworkChecker getNetworkChecker() {
		// Each call builds a new NetworkChecker; none is kept.
		return new NetworkChecker();
	}

}
