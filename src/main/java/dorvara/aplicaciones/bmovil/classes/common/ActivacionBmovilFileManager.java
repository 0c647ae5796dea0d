package dorvara.aplicaciones.bmovil.classes.common;

import android.util.Log;

import com.evtabex.base.SuiteApp;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.common.PropertiesManager;

/**
 * Keeps the data of the first activation of bmovil (date "primerActivacionFe" and hour
 * "primerActivacionHr") as string properties in ActivacionBmovil.prop, in the app's private files
 * directory (read and written as PropertiesManager does). Each change rewrites the whole file.
 */
public final class ActivacionBmovilFileManager {

	private static final String ACTIVACION_FILE_NAME = "ActivacionBmovil.prop";

	private Properties properties = null;

	private static ActivacionBmovilFileManager manager;

	/**
	 * SuiteApp.appContext must already be set, because the first call reads the file or creates
	 * it.
	 */
	public static ActivacionBmovilFileManager getCurrent() {
		if (null == manager)
			manager = new ActivacionBmovilFileManager();
		return manager;
	}

	private ActivacionBmovilFileManager() {
		final File file = new File(SuiteApp.appContext.getFilesDir(), ACTIVACION_FILE_NAME);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException ex) {
				if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al crear el archivo ActivacionBmovil.", ex);
				return;
			}
		}
		properties = PropertiesManager.loadFile(ACTIVACION_FILE_NAME);
	}

	/**
	 * Stores a value of the activation data.
	 */
	public void addActivacion(final String key, final String value) {
		if (null == properties || key == null) return;
		properties.setProperty(key, value == null ? "" : value);
		PropertiesManager.storeFile(properties, ACTIVACION_FILE_NAME);
	}

	/**
	 * A value of the activation data, or null when it is not stored.
	 */
	public String getValueFile(final String key) {
		if (null == properties) return null;
		return properties.getProperty(key);
	}

	/**
	 * Deletes all the activation data.
	 */
	public void borrarActivacionBmovil() {
		if (null == properties) return;
		properties.clear();
		PropertiesManager.storeFile(properties, ACTIVACION_FILE_NAME);
	}
}
