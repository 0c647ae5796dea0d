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
 * Manager de administracion del archivo temporal para cambio de telefono
 *
 */
public final class TemporalCambioTelefonoFileManager {
	
	/**
	 * Instancia accesible globalmente
	 */
	private static TemporalCambioTelefonoFileManager manager;
	
	/**
	 * Nombre del archivo de acceso rapido
	 */
	private static final String TEMPORAL_CAMBIO_TELEFONO_FILE_NAME = "TemporalCambioTelefono.prop";
	
	
	/**
	 * Propiedades cargadas
	 */
	private Properties properties = null;
	
	public static final String PROP_TEMPORAL_CAMBIO_TELEFONO_TARJETA = "tarjeta";
	
	/**
	 * @return Instancia global del manager
	 */
	public static TemporalCambioTelefonoFileManager getCurrent() {
		if (manager == null){
			manager = new TemporalCambioTelefonoFileManager();
		}
		return manager;
	}
	
	/**
	 * Crea una instancia del manager de archivo Cambio de Telefono. Crea el
	 * archivo en caso de no existir
	 */
	private TemporalCambioTelefonoFileManager() {
		final File file = new File(SuiteApp.appContext.getFilesDir(),TEMPORAL_CAMBIO_TELEFONO_FILE_NAME);

		if (!file.exists()) {
			initTemporalCambioTelefonoFile(file);
		} else {
			loadTemporalCambioTelefonoFile();
		}
	}
	
	/**
	 * Inicializa el archivo de acceso rapido
	 *
	 * @param file
	 *            Archivo a inicializar
	 */
	private void initTemporalCambioTelefonoFile(final File file) {
		try {
			file.createNewFile();
		} catch (IOException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al crear el archivo TemporalCambioTelefono.", e);
			return;
		}
		this.loadTemporalCambioTelefonoFile();

		if (properties != null) {
			setPropertynValue(PROP_TEMPORAL_CAMBIO_TELEFONO_TARJETA, "");
		}
	}
	
	/**
	 * Carga las propiedades del archivo en memoria
	 */
	private void loadTemporalCambioTelefonoFile() {
		InputStream input;

		try {
			input = SuiteApp.appContext.openFileInput(TEMPORAL_CAMBIO_TELEFONO_FILE_NAME);
		} catch (FileNotFoundException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargar el archivo TemporalCambioTelefono para lectura.", e);
			return;
		}

		properties = new Properties();

		try {
			properties.load(input);
		} catch (IOException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargar TemporalCambioTelefono.", e);
			properties = null;
			return;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(),
							"Error al cerrar output");
				}
			}
		}
	}

	/**
	 * Cambia el valor de la propiedad solicitada, de no existir esta se creara
	 *
	 * @param property
	 *            Nombre de la propiedad a guardar
	 * @param value
	 *            Valor a guardar
	 */
	private void setPropertynValue(final String property, final String value) {
		if (properties == null || Tools.isEmptyOrNull(property)) {
			return;
		}

		String finalValue = value;

		if (value == null) {
			finalValue = "";
		}

		properties.setProperty(property, finalValue);

		storeFileForProperty(property, finalValue);
	}

	/**
	 * Obtiene el valor de la propiedad solicitada
	 *
	 * @param property
	 *            Nombre de la propiedad a consultar
	 * @return Valor de la propiedad o null si esta no existe
	 */
	private String getPropertynValue(final String property) {
		return (properties == null) ? null : properties.getProperty(property);
	}
	
	/**
	 * Obtiene el valor de tarjeta de Cambio Telefono temporal
	 * 
	 * @return Valor de la tarjeta de Cambio Telefono o null si esta propiedad no existe
	 */
	public String getTemporalCambioTelefonoTarjeta() {
		return getPropertynValue(PROP_TEMPORAL_CAMBIO_TELEFONO_TARJETA);
	}
	
		
	/**
	 * Establece el valor de tarjeta de Cambio Telefono temporal
	 * 
	 * @param tarjeta
	 *            Valor de tarjeta de Cambio Telefono a guardar
	 */
	public void setTemporalCambioTelefonoTarjeta(final String tarjeta) {
		setPropertynValue(PROP_TEMPORAL_CAMBIO_TELEFONO_TARJETA, tarjeta);
	}

	
	/**
	 * Guarda la propiedad en el archivo. El valor no se escribe en el log
	 * por tratarse de un dato sensible.
	 *
	 * @param property
	 *            Nombre de la propiedad
	 * @param value
	 *            Valor de la propiedad
	 * @return true la propiedad fue guardada exitosamente, false en caso
	 *         contrario
	 */
	private boolean storeFileForProperty(final String property,
			final String value) {

		String finalProperty = property;

		if (Tools.isEmptyOrNull(property)) {
			finalProperty = "No name indicated.";
		}

		OutputStream output;

		try {
			output = SuiteApp.appContext.openFileOutput(TEMPORAL_CAMBIO_TELEFONO_FILE_NAME, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(),
					"Error al abrir el archivo para guardar la propiedad "
							+ finalProperty, e);
			return false;
		}

		try {
			properties.store(output, null);
		} catch (IOException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(),
					"Error al guardar en el archivo TemporalCambioTelefono los valores: "
							+ finalProperty, e);
			return false;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(),
							"Error al cerrar output");
				}
			}
		}

		if(ServerCommons.ALLOW_LOG) Log.i(this.getClass().getSimpleName(),
				"Archivo actualizado con los siguientes cambios: "
						+ finalProperty);
		return true;
	}

}
