package welvovia.aplicaciones.commservice.commons;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Shared state of the communication layer: the application context, the settings that ship with
 * the app (ApiConstants.appCommConfg in assets: server URLs, operation codes and paths), the
 * simulated replies (ApiConstants.appCommSimulation) and the one-shot field encryption request.
 */
public final class CommContext {

	/** Log the requests and replies. */
	public static boolean allowLog = false;

	/** Operation id whose next request has the fields of listaEncriptar encrypted. */
	public static Integer operacionCode;

	/** Fields to encrypt in the request of operacionCode. */
	public static List<String> listaEncriptar;

	private static Context context;

	private static Properties config;

	private static Properties simulation;

	private CommContext() {
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Sets the application context; the settings are read from its assets on first use.
	 */
	public static void setContext(final Context newContext) {
		if (newContext != null) {
			context = newContext.getApplicationContext() != null ? newContext.getApplicationContext() : newContext;
		}
	}

	/**
	 * The communication settings, loaded once from assets. The operation codes
	 * ("codeOperation.<id>") fill ApiConstants.OPERATION_CODES.
	 */
	public static synchronized Properties loadConfig() {
		if (config == null && context != null) {
			final Properties loaded = load(ApiConstants.appCommConfg);
			for (final String key : loaded.stringPropertyNames()) {
				if (key.startsWith("codeOperation.")) {
					try {
						final int id = Integer.parseInt(key.substring("codeOperation.".length()));
						if (id >= 0 && id < ApiConstants.OPERATION_CODES.length) {
							ApiConstants.OPERATION_CODES[id] = loaded.getProperty(key);
						}
					} catch (NumberFormatException e) {
						// Not an operation id.
					}
				}
			}
			config = loaded;
		}
		return config;
	}

	/**
	 * Value of a communication setting, or null when it is missing.
	 */
	public static String getConfigPropertyValue(final String key) {
		final Properties properties = loadConfig();
		return properties == null ? null : properties.getProperty(key);
	}

	/**
	 * Simulated reply of an operation id, or null when it is missing.
	 */
	public static synchronized String getSimulationPropertyValue(final String key) {
		if (simulation == null && context != null) {
			simulation = load(ApiConstants.appCommSimulation);
		}
		return simulation == null ? null : simulation.getProperty(key);
	}

	private static Properties load(final String asset) {
		final Properties properties = new Properties();
		try {
			final InputStream in = context.getAssets().open(asset);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			if (allowLog) android.util.Log.e("APIComm:CommContext", "Cannot read " + asset, e);
		}
		return properties;
	}
}
