package dorvara.aplicaciones.bmovil.classes.common;

import android.content.Context;
import android.util.Log;

import com.evtabex.base.SuiteApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Manager de administracion de archivo para catalogo de horas de servicio
 *
 */
public final class ServiceHourCatalogFileManager {

	/**
	 * Instancia accesible globalmente
	 */
	private static ServiceHourCatalogFileManager manager;

	/**
	 * Nombre del archivo de acceso rapido
	 */
	private static final String FILE_NAME = "ServiceHourCatalog.prop";

	/**
	 * Propiedades cargadas
	 */
	private Properties properties = null;

	/**
	 * @return Instancia global del manager
	 */
	public static ServiceHourCatalogFileManager getCurrent() {
		if (manager == null){
			manager = new ServiceHourCatalogFileManager();
		}
		return manager;
	}

	/**
	 * Crea una instancia del manager de archivo para acceso rapido. Crea el
	 * archivo en caso de no existir
	 */
	private ServiceHourCatalogFileManager() {
		final File file = new File(SuiteApp.appContext.getFilesDir(),FILE_NAME);

		if (!file.exists()) {
			initFile(file);
		} else {
			loadFile();
		}
	}

	/**
	 * Inicializa el archivo de acceso rapido
	 *
	 * @param file
	 *            Archivo a inicializar
	 */
	private void initFile(final File file) {
		try {
			file.createNewFile();
		} catch (IOException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al crear el archivo ServiceHourCatalog.", e);
			return;
		}
		this.loadFile();

		if (properties != null) {
			setPropertynValue("", "");
		}
	}

	/**
	 * Carga las propiedades del archivo en memoria
	 */
	private void loadFile() {
		InputStream input;

		try {
			input = SuiteApp.appContext.openFileInput(FILE_NAME);
		} catch (FileNotFoundException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargar el archivo ServiceHourCatalog para lectura.", e);
			return;
		}

		properties = new Properties();

		try {
			properties.load(input);
		} catch (IOException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargar ServiceHourTemporal.", e);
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
	 * Obtiene el valor de la version del catalogo de horarios
	 *
	 * @return Valor de la propiedad o null si esta no existe
	 */
	public String getVersion() {
		return (properties == null) ? null : (String) properties.get("VersionID");
	}

	public void  addNewValueCatalog(final String property, final String value){
		setPropertynValue(property, value);
	}

	public Collection<Map.Entry<Object, Object>> getAllHourService(){
		return properties.entrySet();
	}


	public void borrarCatalogo(){
		properties.clear();
		storeFileForProperty("", "");
	}


	/**
	 * Guarda la propiedad en el archivo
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
		String finalValue = value;

		if (Tools.isEmptyOrNull(property)) {
			finalProperty = "No name indicated.";
		}

		if (Tools.isEmptyOrNull(value)) {
			finalValue = "No value indicated.";
		}

		OutputStream output;

		try {
			output = SuiteApp.appContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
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
					"Error al guardar en el archivo Horas de Servicio los valores: "
							+ finalProperty + " - " + finalValue, e);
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
						+ finalProperty + " - " + finalValue);
		return true;
	}

}
