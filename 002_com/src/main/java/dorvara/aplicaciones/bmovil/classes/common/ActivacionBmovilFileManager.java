package dorvara.aplicaciones.bmovil.classes.common;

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
 * Keeps the data of the first activation of bmovil (date "primerActivacionFe" and hour
 * "primerActivacionHr") as string properties in ActivacionBmovil.prop, in the app's private files
 * directory. Each change rewrites the whole file.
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
		loadFile();
	}

	private void loadFile() {
		InputStream fis = null;
		try {
			fis = SuiteApp.appContext.openFileInput(ACTIVACION_FILE_NAME);
		} catch (FileNotFoundException ex) {
			if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargar el archivo ActivacionBmovil para lectura.", ex);
			return;
		}
		properties = new Properties();
		try {
			properties.load(fis);
		} catch (IOException ex) {
			if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargar ActivacionBmovil.", ex);
			properties = null;
		} finally {
			try {
				fis.close();
			} catch (IOException ex) {
				if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cerrar input");
			}
		}
	}

	private void storeFile() {
		OutputStream fos = null;
		try {
			fos = SuiteApp.appContext.openFileOutput(ACTIVACION_FILE_NAME, Context.MODE_PRIVATE);
			properties.store(fos, null);
		} catch (IOException ex) {
			if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al guardar ActivacionBmovil.", ex);
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException ex) {
					if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cerrar output");
				}
			}
		}
	}

	/**
	 * Stores a value of the activation data.
	 */
	public void addActivacion(final String key, final String value) {
		if (null == properties || key == null) return;
		properties.setProperty(key, value == null ? "" : value);
		storeFile();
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
		storeFile();
	}
}
