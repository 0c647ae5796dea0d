/*
 * Builds and caches a single SDK instance. getInstance checks the properties' signature on every
 * call and rejects a repository kind different from the one the cached instance was created with.
 * On the first call it assembles the SDK: a base SDK, a device config and a token manager are each
 * taken from a class named in the properties under the interface's name, else from the first
 * ServiceLoader provider, else from a built-in default class. The config is initialized with the
 * properties and extra params, the manager is configured from it, and the base is initialized with
 * both, in that order, before the instance is stored.
 */
package com.zenbetra.vinaccess.vintoken.sdk;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.CipherUtil;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceConfig;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RepositoryType;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.SoftTokenManager;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.VinTokenSDKBase;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.properties.VTProperties;
import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.Iterator;
import java.util.Properties;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VinTokenSDKFactory {

	/**
	 * Default classes used when neither the properties nor ServiceLoader supply one.
	 */
	private static final String NO_PIN_SDK_CLASS = "com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDKBBVANoPin";
	private static final String ANDROID_CONFIG_CLASS = "com.zenbetra.vinaccess.vintoken.sdk.config.AndroidConfig";
	private static final String CORE_SDK_CLASS = "com.zenbetra.vinaccess.vintoken.sdk.engine.BBVACoreRX";

	private static final Logger LOGGER = LoggerFactory.getLogger(VinTokenSDKFactory.class);

	/**
	 * The kind of repository the cached instance was created with; compared on later calls.
	 */
	private static RepositoryType repositoryType = RepositoryType.PRIVATE;

	/**
	 * Cached SDK; null until a getInstance call fully succeeds.
	 */
	protected static VinTokenSDK instance = null;

	private VinTokenSDKFactory() {
	}

	/**
	 * When the properties name a class, ServiceLoader and the default are not tried, so a missing
	 * or failing class ends in InitializationException.
	 */
	private static VinTokenSDKBase loadBaseSdk(Properties props) throws InitializationException {
		if (props != null && props.containsKey(VinTokenSDKBase.class.getName())) {
			LOGGER.info("Loading Base SDK class through reflection...");
			VinTokenSDKBase base = (VinTokenSDKBase) loadImplementation(props, VinTokenSDKBase.class.getName());
			if (base != null) {
				return base;
			}
		} else {
			LOGGER.info("Trying to load Base SDK class through ServiceLoader...");
			final ServiceLoader<VinTokenSDKBase> sl = ServiceLoader.load(VinTokenSDKBase.class);
			final Iterator<VinTokenSDKBase> it = sl.iterator();
			if (it.hasNext()) {
				return it.next();
			} else {
				LOGGER.info("Loading default Base SDK class");
				VinTokenSDKBase base = (VinTokenSDKBase) instantiateClass(NO_PIN_SDK_CLASS);
				if (base != null) {
					return base;
				}
			}
		}
		throw new InitializationException(1001,
				"Implementation for Base SDK class [" + VinTokenSDKBase.class.getName() + "] not found.");
	}

	private static VinTokenSDK createSdk(Properties props, Object... params) throws InitializationException {
		VinTokenSDKBase base = loadBaseSdk(props);
		DeviceConfig config = loadDeviceConfig(props);
		SoftTokenManager softTokenManager = loadTokenManager(props);
		// The config is initialized first because both the manager and the base are set up from
		// it.
		config.initialize(props, params);
		softTokenManager.configure(config);
		base.initialize(config, softTokenManager);
		return base;
	}

	/**
	 * Needs a public no-argument constructor. Any reflection failure becomes error 1001 with the
	 * cause attached; the caller's cast to the expected type runs outside this wrapping.
	 */
	private static Object instantiateClass(String className) throws InitializationException {
		try {
			Class<?> implementationClass = Class.forName(className);
			return implementationClass.newInstance();
		} catch (Exception ex) {
			throw new InitializationException(1001,
					"Could not initialize object of class [" + className + "]: " + ex.getMessage(), ex);
		}
	}

	/**
	 * The property value under clsName is the implementation's class name.
	 */
	private static Object loadImplementation(Properties props, String clsName)
			throws InitializationException {
		LOGGER.debug("Trying to load implementation for class: " + clsName);

		if (props == null || !props.containsKey(clsName)) {
			throw new InitializationException(1001,
					"Implementation class not found in params for class: " + clsName);
		}
		return instantiateClass(props.getProperty(clsName));
	}

	/**
	 * Checked only once an instance exists. Example: a first call with params (ctx, repo) records
	 * SHARED, and a later call with just (ctx) is rejected with 1006; the reverse is rejected
	 * likewise.
	 */
	private static void checkRepositoryConsistency(Object... params) throws InitializationException {
		if (null != instance) {
			if (isSharedRepository(params) && (repositoryType == RepositoryType.PRIVATE)) {
				throw new InitializationException(1006,
						"Inconsistent Repository initialization: The first initialization was with PRIVATE repository and now you are trying to initializate with SHARED repository");
			} else if (!isSharedRepository(params) && (repositoryType == RepositoryType.SHARED)) {
				throw new InitializationException(1006,
						"Inconsistent Repository initialization: The first initialization was with SHARED repository and now you are trying to initializate with PRIVATE repository");
			}
		}
	}

	private static DeviceConfig loadDeviceConfig(Properties props) throws InitializationException {
		if (props != null && props.containsKey(DeviceConfig.class.getName())) {
			LOGGER.info("Loading Device Config class through reflection...");
			DeviceConfig config = (DeviceConfig) loadImplementation(props, DeviceConfig.class.getName());
			if (config != null) {
				return config;
			}
		} else {
			LOGGER.info("Loading Device Config class through ServiceLoader...");
			final ServiceLoader<DeviceConfig> serviceLoader = ServiceLoader.load(DeviceConfig.class);
			final Iterator<DeviceConfig> it = serviceLoader.iterator();
			if (it.hasNext()) {
				return it.next();
			} else {
				LOGGER.info("Loading default Device Config class");
				DeviceConfig config = (DeviceConfig) instantiateClass(ANDROID_CONFIG_CLASS);
				if (config != null) {
					return config;
				}
			}
		}
		throw new InitializationException(1001, "Implementation for Device Config class ["
				+ DeviceConfig.class.getName() + "] not found.");
	}

	// A shared repository is passed as the second extra parameter
	private static boolean isSharedRepository(Object... noSpecificParameters) {
		// Index 0 is ignored: (repo) alone counts as private, while (x, repo) counts as shared.
		return noSpecificParameters != null
				&& noSpecificParameters.length > 1
				&& noSpecificParameters[1] instanceof Repository;
	}

	private static SoftTokenManager loadTokenManager(Properties props) throws InitializationException {
		if (props != null && props.containsKey(SoftTokenManager.class.getName())) {
			LOGGER.info("Loading Software Token Manager class through reflection...");
			SoftTokenManager tokenManager = (SoftTokenManager) loadImplementation(props, SoftTokenManager.class.getName());
			if (tokenManager != null) {
				return tokenManager;
			}
		} else {
			LOGGER.info("Loading Software Token Manager class through ServiceLoader...");
			final ServiceLoader<SoftTokenManager> serviceLoader = ServiceLoader.load(SoftTokenManager.class);
			final Iterator<SoftTokenManager> it = serviceLoader.iterator();
			if (it.hasNext()) {
				return it.next();
			} else {
				LOGGER.info("Loading default ST Core class");
				SoftTokenManager tokenManager = (SoftTokenManager) instantiateClass(CORE_SDK_CLASS);
				if (tokenManager != null) {
					return tokenManager;
				}
			}
		}
		throw new InitializationException(1001,
				"Implementation for Software Token Manager class ["
				+ SoftTokenManager.class.getName() + "] not found.");
	}

	public static VinTokenSDK getInstance(VTProperties vtProps, Object... params) throws InitializationException {
		try
		{
		LOGGER.debug("Initiating the verification of properties file");
		// Runs on every call, including calls that return the cached instance, so a file with a
		// bad signature fails even after setup.
		if(!CipherUtil.verifySignature(vtProps))
		{
		throw new InitializationException(1004, "The VinTokenProperties File has a unexpected signature");
		}
		}
		catch(InvalidKeyException ike)
		{
		// Each crypto failure becomes error 1004 with its own message; the cause is not attached.
		throw new InitializationException(1004, "Invalid Public Key");
		}
		catch(NoSuchAlgorithmException nsae)
		{
		throw new InitializationException(1004, "The signature or key factory cannot be initializated.");
		}
		catch(InvalidKeySpecException ikse)
		{
		throw new InitializationException(1004, "The given key specification is inappropriate for this key factory to produce the public key.");
		}
		catch(SignatureException se)
		{
		throw new InitializationException(1004, "The signature was not initialized, wrong encoded or the algorithm is unable to process the data.");
		}
		LOGGER.debug("Properties file was verified successfully");

		// Runs before creation, so a mismatched repository kind never returns the cached SDK.
		checkRepositoryConsistency(params);

		if (null == instance) {
			LOGGER.debug("Creating new SDK instance");
			// Set before createSdk. If creation throws, instance stays null and the next call
			// decides the kind again.
			repositoryType = isSharedRepository(params) ? RepositoryType.SHARED : RepositoryType.PRIVATE;
			instance = createSdk(vtProps.toProperties(), params);
		} else {
			LOGGER.debug("Returning initied SDK instance");
		}
		return instance;
	}

	/**
	 * True once an instance has been cached.
	 */
	public static boolean isLoaded() {
		return instance != null;
	}
}
