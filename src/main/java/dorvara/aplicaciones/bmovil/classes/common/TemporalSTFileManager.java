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
 * Manager de administracion del archivo temporal ST
 *
 */
public final class TemporalSTFileManager {
	
	/**
	 * Instancia accesible globalmente
	 */
	private static TemporalSTFileManager manager;
	
	/**
	 * Nombre del archivo de acceso rapido
	 */
	private static final String TEMPORALST_FILE_NAME = "TemporalST.prop";
	
	
	/**
	 * Propiedades cargadas
	 */
	private Properties properties = null;
	
	public static final String PROP_TEMPORALST_CELULAR = "celular";
	public static final String PROP_TEMPORALST_TARJETA = "tarjeta";
	public static final String PROP_TEMPORALST_COMPANIA = "compania";
	public static final String PROP_TEMPORALST_CONTRASENA = "contrasena";
	public static final String PROP_TEMPORALST_CORREO = "correo";
	public static final String PROP_TEMPORALST_PERFIL = "perfil";
	
	/**
	 * @return Instancia global del manager
	 */
	public static TemporalSTFileManager getCurrent() {
		if (manager == null){
			manager = new TemporalSTFileManager();
		}
		return manager;
	}
	
	/**
	 * Crea una instancia del manager de archivo para acceso rapido. Crea el
	 * archivo en caso de no existir
	 */
	private TemporalSTFileManager() {
		final File file = new File(SuiteApp.appContext.getFilesDir(),TEMPORALST_FILE_NAME);

		if (!file.exists()) {
			initTemporalSTFile(file);
		} else {
			loadTemporalSTFile();
		}
	}
	
	/**
	 * Inicializa el archivo de acceso rapido
	 *
	 * @param file
	 *            Archivo a inicializar
	 */
	private void initTemporalSTFile(final File file) {
		try {
			file.createNewFile();
		} catch (IOException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al crear el archivo TemporalST.", e);
			return;
		}

		this.loadTemporalSTFile();

		if (properties != null) {
			setPropertynValue(PROP_TEMPORALST_CELULAR, "");
			setPropertynValue(PROP_TEMPORALST_TARJETA, "");
			setPropertynValue(PROP_TEMPORALST_COMPANIA, "");
			setPropertynValue(PROP_TEMPORALST_CONTRASENA, "");
			setPropertynValue(PROP_TEMPORALST_CORREO, "");
			setPropertynValue(PROP_TEMPORALST_PERFIL, "");
		}
	}
	
	/**
	 * Carga las propiedades del archivo en memoria
	 */
	private void loadTemporalSTFile() {

		InputStream input;
		try {
			input = SuiteApp.appContext.openFileInput(TEMPORALST_FILE_NAME);
		} catch (FileNotFoundException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargar el archivo TemporalST para lectura.", e);
			return;
		}

		properties = new Properties();

		try {
			properties.load(input);
		} catch (IOException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargar TemporalST.", e);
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
	 * Obtiene el valor de celular temporal
	 * 
	 * @return Valor del celular de temporal ST o null si esta propiedad no existe
	 */
	
	public String getTemporalSTCelular() {
		return getPropertynValue(PROP_TEMPORALST_CELULAR);
	}
	
	/**
	 * Obtiene el valor de tarjeta temporal
	 * 
	 * @return Valor de la tarjeta temporal o null si esta propiedad no existe
	 */
	public String getTemporalSTTarjeta() {
		return getPropertynValue(PROP_TEMPORALST_TARJETA);
	}
	
	/**
	 * Obtiene el valor de compania temporal
	 * 
	 * @return Valor de la compania de temporal ST o null si esta propiedad no existe
	 */
	public String getTemporalSTCompania() {
		return getPropertynValue(PROP_TEMPORALST_COMPANIA);
	}
	
	/**
	 * Obtiene el valor de contrasena temporal
	 * 
	 * @return Valor de la contrasena de temporal ST o null si esta propiedad no existe
	 */
	public String getTemporalSTContrasena() {
		return getPropertynValue(PROP_TEMPORALST_CONTRASENA);
	}
	
	/**
	 * Obtiene el valor de correo de temporal
	 * 
	 * @return Valor del correo electronico de temporal ST o null si esta propiedad no existe
	 */
	public String getTemporalSTCorreo() {
		return getPropertynValue(PROP_TEMPORALST_CORREO);
	}
	
	/**
	 * Obtiene el valor de perfil temporal
	 * 
	 * @return Valor del perfil de temporal ST o null si esta propiedad no existe
	 */
	public String getTemporalSTPerfil() {
		return getPropertynValue(PROP_TEMPORALST_PERFIL);
	}
	
	
	/**
	 * Establece el valor de celular temporal ST
	 * 
	 * @param celular
	 *            Valor de celular temporal a guardar
	 */
	public void setTemporalSTCelular(final String celular) {
		setPropertynValue(PROP_TEMPORALST_CELULAR, celular);
	}
	
	public void setTemporalSTTarjeta(final String tarjeta) {
		setPropertynValue(PROP_TEMPORALST_TARJETA, tarjeta);
	}
	
	public void setTemporalSTCompania(final String compania) {
		setPropertynValue(PROP_TEMPORALST_COMPANIA, compania);
	}
	
	public void setTemporalSTContrasena(final String contrasena) {
		setPropertynValue(PROP_TEMPORALST_CONTRASENA, contrasena);
	}
	
	public void setTemporalSTCorreo(final String correo) {
		setPropertynValue(PROP_TEMPORALST_CORREO, correo);
	}
	
	public void setTemporalSTPerfil(final String perfil) {
		setPropertynValue(PROP_TEMPORALST_PERFIL, perfil);
	}
	
	
	
	/**
	 * Guarda la propiedad en el archivo. El valor no se escribe en el log
	 * por tratarse de datos sensibles.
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
			output = SuiteApp.appContext.openFileOutput(TEMPORALST_FILE_NAME, Context.MODE_PRIVATE);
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
					"Error al guardar en el archivo TemporalST los valores: "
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
