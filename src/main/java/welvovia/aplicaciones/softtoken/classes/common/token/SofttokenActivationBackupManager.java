package welvovia.aplicaciones.softtoken.classes.common.token;

import android.content.Context;
import android.util.Log;

import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import dorvara.aplicaciones.bmovil.classes.io.Server;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Manejador para operaciones respecto al manejo de activaciones perdidas.
 */
public final class SofttokenActivationBackupManager {

	/**
	 * Propiedad que indica que es lo largo del ciclo de vida del componente se podra utilizar.
	 */
	public static final String ALLOWED = "allowed";
	
	/**
	 * Propiedad para indicar si el usuario nuevo usara un IVR a un SMS.
	 */
	public static final String IVR_DENIED = "ivrDenied";
	
	/**
	 * Propiedad que indica si el validador de tarjetas fue ejecutado.
	 */
	public static final String ISNEWTC = "isNewTc";
	
	/**
	 * Propiedad para tipoSolicitud.
	 */
	public static final String TIPO_SOLICITUD_PROPERTY = "TipoSolicitud";
	
	/**
	 * Propiedad de para nombre de token.
	 */
	public static final String NOMBRE_TOKEN_PROPERTY = "NombreToken";
	
	/**
	 * Propiedad de para número de serie.
	 */
	public static final String NUMERO_SERIE_PROPERTY = "NumeroSerie";
	
	/**
	 * Propiedad de para correo electrónico.
	 */
	public static final String CORREO_ELECTRONICO_PROPERTY = "email";
	
	/**
	 * Propiedad de para compañía celular.
	 */
	public static final String COMPANIA_CELULAR_PROPERTY = "CompaniaCelular";
	
	/**
	 * Propiedad de para número celular.
	 */
	public static final String NUMERO_TELEFONO_PROPERTY = "NumeroTelefono";
	
	/**
	 * Propiedad de para cuenta o tarjeta.
	 */
	public static final String NUMERO_TARJETA_PROPERTY = "NumeroTarjeta";
	
	/**
	 * Propiedad de para el número de cliente, tarjeta o cuenta.
	 */
	public static final String NUMERO_CLIENTE_PROPERTY = "NumeroCliente";

	public static final String TIPO_TOKEN = "tipoToken";

	/**
	 * Propiedad de para el número de cliente, tarjeta o cuenta digital.
	 */
	public static final String CUENTA_DIGITAL = "CuentaDigital";
	
	/**
	 * Propiedad para indicar el nombre del archivo de configuración.
	 */
	private static final String CONFIGURATION_FILE_NAME = "PendienteDescarga.prop";
	
	/**
	 * Variable para el log.
	 */
	private static final String LOGGER = SofttokenActivationBackupManager.class.getSimpleName();
	
	/**
	 * Manejador del componente.
	 */
	private static SofttokenActivationBackupManager manager = null;
	
	/**
	 * Propiedades del componente.
	 */
	private Properties properties = null;
	
	/**
	 * File del componente.
	 */
	private File file = new File(SuiteAppApi.appContext.getFilesDir(), CONFIGURATION_FILE_NAME);
	
	/**
	 * Singleton del componente.
	 * 
	 * @return El singleton del componente.
	 */
	public static SofttokenActivationBackupManager getCurrent() {
		if (manager == null) {
			if(ServerCommons.ALLOW_LOG) Log.i(LOGGER, " APDescarga :: new manager");
			manager = new SofttokenActivationBackupManager();
		}
		return manager;
	}
	
	/**
	 * Constructor del componente. Privado para el Singleton.
	 */
	private SofttokenActivationBackupManager() {
		// The file field is built from SuiteAppApi.appContext when the instance is created, so the
		// context must be set before the first getCurrent. Without an existing file, properties
		// stays null. Reads then return null and writes are ignored until initPropertiesFile.
		if (file.exists()) {
			loadPropertiesFile();
		}
	}
	
	/**
	 * Crear e inicializar el archivo que maneja las propiedades.
	 */
	public void initPropertiesFile() {
		try {
			// createNewFile returns false when the file already exists. In that case the existing
			// contents are loaded and the listed keys are blanked in memory only. Nothing reaches
			// disk until storeActivationValues.
			file.createNewFile();
		} catch (IOException ioException) {
			if(Server.ALLOW_LOG) Log.e(LOGGER, " Error al crear el archivo de propiedades. ", ioException);
			return;
		}
		loadPropertiesFile();
		
		// If loading failed, properties is null and the defaults are skipped.
		if (properties != null) {
			setApplicationActivationValue(NUMERO_TARJETA_PROPERTY, "");
			setApplicationActivationValue(NUMERO_TELEFONO_PROPERTY, "");
			setApplicationActivationValue(NUMERO_CLIENTE_PROPERTY, "");
			setApplicationActivationValue(TIPO_SOLICITUD_PROPERTY, "");
			setApplicationActivationValue(NOMBRE_TOKEN_PROPERTY, "");
			setApplicationActivationValue(NUMERO_SERIE_PROPERTY, "");
			setApplicationActivationValue(CORREO_ELECTRONICO_PROPERTY, "");
			setApplicationActivationValue(COMPANIA_CELULAR_PROPERTY, "");
		}
	}
	
	/**
	 * Inicializar el objeto Properties de este componente con el archivo que contiene los datos necesarios
	 * para el susodicho.
	 */
	private void loadPropertiesFile() {
		FileInputStream is = null;
		
		try {
			is = SuiteAppApi.appContext.openFileInput(CONFIGURATION_FILE_NAME);
		} catch (FileNotFoundException fileException) {
			if(Server.ALLOW_LOG) Log.e(LOGGER, " Error al cargar el archivo de prpiedades para lectura. ", fileException);
			return;
		}
		
		properties = new Properties();
		try {
			properties.load(is);
		} catch (IOException ioException) {
			if(Server.ALLOW_LOG) Log.e(LOGGER, " Error al cargas las propiedades. ", ioException);
			// Reset to null so partially loaded values are never served.
			properties = null;
		} finally {
			try {
				is.close();
			} catch (IOException closeException) {
				if(Server.ALLOW_LOG) Log.e(LOGGER, " Error al cerrar el archivo de propiedades. ", closeException);
			}
		}
	}
	
	/**
	 * Verificar que existe algun respaldo de alguna activacion
	 * para el abanderamiento entre modo de activación normal o por alerta.
	 * 
	 * @return <code>true</code> si existe respaldo de alguna activacion
	 * 					   <code>false</code> en caso contrario
	 */
	public boolean existsABackup() {
		if(file.exists()){
			if(ServerCommons.ALLOW_LOG) Log.i(LOGGER, " APDescarga ::  Existe");
			return true;
		} else {
			if(ServerCommons.ALLOW_LOG) Log.i(LOGGER, " APDescarga :: No existe");
			return false;
		}
	}
	
	/**
	 * Eliminar el backup del archivo que contiene los datos de la activacion
	 * 
	 * @return <code>true</code> si el archivo fue eliminado correctamente
	 * 		   <code>false</code> en caso contrario
	 */
	public boolean deleteBackup() {
		if(file.exists()){
			if(ServerCommons.ALLOW_LOG) Log.i(LOGGER, " APDescarga :: Existe Elimina");
		} else{
			if(ServerCommons.ALLOW_LOG) Log.i(LOGGER, " APDescarga :: No Existe, No Elimina");
		}
		// Returns true when there is no file to delete. Deleting leaves the in-memory properties
		// and the singleton untouched. Call reloadFile to start from disk again.
		return file.exists() ? file.delete() : true;
	}
	
	/**
	 * Obtener el dato de una propiedad almacenado en el archivo.
	 * 
	 * @param key	<code>String</code> que contiene el dato guardado
	 * 
	 * @return <code>String</code> que contiene el dato secundario
	 */
	public String getApplicationActivationValue(String key) {
		// Returns null when nothing is loaded or the key is absent.
		if (properties == null) {
			return null;
		}
		return properties.getProperty(key);
	}
	
	/**
	 * Insertar el valor de la propiedad al archivo.
	 * 
	 * @param key	<code>String</code> que contiene la propiedad
	 * @param value	<code>String</code> que contiene el valor de la propiedad
	 */
	public void setApplicationActivationValue(String key, String value) {
		if (properties == null) {
			return;
		}
		properties.setProperty(key, value);
	}
	
	/**
	 * Guardar las propiedades en el archivo correspondiente.
	 */
	public void storeActivationValues() {
		FileOutputStream out = null;
		try {
			out = SuiteAppApi.appContext.openFileOutput(CONFIGURATION_FILE_NAME, Context.MODE_PRIVATE);
			properties.store(out, null);
			if(ServerCommons.ALLOW_LOG) Log.i(LOGGER, " APDescarga :: Crea Nuevo");
		} catch (FileNotFoundException fileException) {
			if(Server.ALLOW_LOG) Log.e(LOGGER, " Error al abrir el archivo para guardar las propiedades.", fileException);
		} catch (IOException ioException) {
			if(Server.ALLOW_LOG) Log.e(LOGGER, " Error al guardar en el archivo de propiedades.", ioException);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException closeException) {
					if(Server.ALLOW_LOG) Log.e(LOGGER, " Error al cerrar el archivo de propiedades.", closeException);
				}
			}
		}
	}
	
	/**
	 * The next getCurrent builds a new instance and rereads the file. Values set but not stored
	 * are lost.
	 */
	public static void reloadFile() {
		manager = null;
	}
}
