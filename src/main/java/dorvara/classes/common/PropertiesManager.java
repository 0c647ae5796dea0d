/*
 * Lazily built singleton over one in-memory Properties object. Its constructor either creates the
 * file and writes each key as false, or loads the existing file. Getters read memory only, and
 * setters change memory before writing it out through storeFile. If the file cannot be created or
 * read, properties stays null, getters return false and setters do nothing. The static loadFile
 * and storeFile work on any file name in the same directory.
 */
package dorvara.classes.common;

import android.content.Context;
import android.util.Log;

import com.evtabex.base.SuiteApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Keeps the activation state of the applications (bmovil activated, soft token activated, soft
 * token service) as properties in EstatusAplicaciones.prop, in the app's private files directory. Each
 * setter rewrites the whole file.
 */
public final class PropertiesManager {

	public static final String PROP_BMOVIL_ACTIVATED = "bmovilActivated";
	public static final String PROP_SOFTTOKEN_ACTIVATED = "softtokenActivated";
	public static final String PROP_SOFTTOKEN_SERVICE = "softtokenService";

	private static final String PROPERTIES_FILE_NAME = "EstatusAplicaciones.prop";

	private Properties properties = null;

	private static PropertiesManager manager;

	/**
	 * SuiteApp.appContext must already be set, because the first call reads the file or creates
	 * it.
	 */
	public static PropertiesManager getCurrent() {
		if (null == manager)
			manager = new PropertiesManager();
		return manager;
	}

	private PropertiesManager() {
		final File file = getFile();
		// A missing file means first use; an existing but unreadable file leaves properties null
		// rather than being re-created.
		if (!file.exists()) {
			initPropertiesFile(file);
		} else {
			loadPropertiesFile();
		}
	}

	private static File getFile() {
		return new File(SuiteApp.appContext.getFilesDir(), PROPERTIES_FILE_NAME);
	}

	/**
	 * Whether the properties file is on the device.
	 */
	public boolean existeFile() {
		return getFile().exists();
	}

	private void initPropertiesFile(final File file) {
		try {
			// createNewFile returns false without throwing when the file already exists; only an
			// IOException stops the setup.
			file.createNewFile();
		} catch (IOException ex) {
			if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al crear el archivo de propiedades.", ex);
			return;
		}

		// Loading the new empty file gives an empty Properties, which lets the defaults below be
		// stored.
		loadPropertiesFile();

		if (null != properties) {
			// Each call rewrites the file, so the defaults reach disk in three writes, each
			// holding the keys set so far.
			setPropertyValue(PROP_BMOVIL_ACTIVATED, "false");
			setPropertyValue(PROP_SOFTTOKEN_ACTIVATED, "false");
			setPropertyValue(PROP_SOFTTOKEN_SERVICE, "false");
		}
	}

	private void loadPropertiesFile() {
		properties = loadFile(PROPERTIES_FILE_NAME);
	}

	/**
	 * The properties kept in a file of the app's private files directory, or null when it can't
	 * be read.
	 */
	public static Properties loadFile(final String fileName) {
		InputStream fis = null;
		try {
			// openFileInput resolves the name in the same private files directory that getFile
			// uses.
			fis = SuiteApp.appContext.openFileInput(fileName);
		} catch (FileNotFoundException ex) {
			if (ServerCommons.ALLOW_LOG) Log.e(PropertiesManager.class.getName(), "Error al cargar el archivo " + fileName + " para lectura.", ex);
			return null;
		}

		Properties properties = new Properties();
		try {
			properties.load(fis);
		} catch (IOException ex) {
			if (ServerCommons.ALLOW_LOG) Log.e(PropertiesManager.class.getName(), "Error al cargar " + fileName + ".", ex);
			// Null instead of a partly loaded set, so callers see that the load failed.
			properties = null;
		} finally {
			try {
				// fis is non-null here because a failed open has already returned.
				fis.close();
			} catch (IOException ex) {
				if (ServerCommons.ALLOW_LOG) Log.e(PropertiesManager.class.getName(), "Error al cerrar input");
			}
		}
		return properties;
	}

	private void setPropertyValue(final String name, final String value) {
		if (null == properties) return;
		// A null value is stored as the empty string because Properties rejects nulls;
		// getBooleanValue later reads "" as false.
		properties.setProperty(name, value == null ? "" : value);
		storeFile(properties, PROPERTIES_FILE_NAME);
	}

	/**
	 * Writes the properties over a file of the app's private files directory.
	 */
	public static void storeFile(final Properties properties, final String fileName) {
		OutputStream fos = null;
		try {
			// MODE_PRIVATE replaces the file's contents, so the whole set given is written each
			// time.
			fos = SuiteApp.appContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			properties.store(fos, null);
		} catch (IOException ex) {
			if (ServerCommons.ALLOW_LOG) Log.e(PropertiesManager.class.getName(), "Error al guardar " + fileName + ".", ex);
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException ex) {
					if (ServerCommons.ALLOW_LOG) Log.e(PropertiesManager.class.getName(), "Error al cerrar output");
				}
			}
		}
	}

	private boolean getBooleanValue(final String name) {
		// parseBoolean is true only for "true" in any case; a missing key (null), "", "1" or "yes"
		// all give false.
		return null != properties && Boolean.parseBoolean(properties.getProperty(name));
	}

	public boolean getBmovilActivated() {
		return getBooleanValue(PROP_BMOVIL_ACTIVATED);
	}

	public void setBmovilActivated(final boolean activated) {
		setPropertyValue(PROP_BMOVIL_ACTIVATED, String.valueOf(activated));
	}

	public boolean getSofttokenActivated() {
		return getBooleanValue(PROP_SOFTTOKEN_ACTIVATED);
	}

	public void setSofttokenActivated(final boolean activated) {
		setPropertyValue(PROP_SOFTTOKEN_ACTIVATED, String.valueOf(activated));
	}

	public boolean getSofttokenService() {
		return getBooleanValue(PROP_SOFTTOKEN_SERVICE);
	}

	public void setSofttokenService(final boolean service) {
		setPropertyValue(PROP_SOFTTOKEN_SERVICE, String.valueOf(service));
	}
}
