/*
 * Keeps a profile-change value and a paperless-campaign flag in a private properties file through
 * a lazily created shared instance. The first construction with no file present creates it and
 * seeds the profile-change key with "1" and the paperless flag with an empty string; otherwise the
 * existing file is loaded. Each setter updates the in-memory Properties and then rewrites the
 * whole file, and reloadFile drops the instance so the next getCurrent reads the file again.
 */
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

public final class CambioPerfilFileManager {
	/**
	 * Used as the property key, not as a value; getCambioPerfil and setCambioPerfil read and write
	 * the entry stored under it.
	 */
	public static final String PROP_CAMBIO_PERFIL_ID = "9";
	private static final String CAMBIO_PERFIL_FILE_NAME = "CambioPerfil.prop";
	
	public static final String PROP_CAMPANA_PAPERLESS="noAceptacionPaperless";
	
	private Properties properties = null;
	private static CambioPerfilFileManager manager;
	
	public static CambioPerfilFileManager getCurrent() {
		if (null == manager) {
			manager = new CambioPerfilFileManager();
		}
		return manager;
	}
	
	private CambioPerfilFileManager() {
		File file = new File(SuiteApp.appContext.getFilesDir(), CAMBIO_PERFIL_FILE_NAME);
		
		// Seeding runs only when the file did not exist, so dropping the instance with reloadFile
		// and rebuilding it keeps the saved values.
		if (!file.exists()) {
			initCambioPerfilFile(file);
		} else {
			loadCambioPerfilFile();
		}
	}
	
	private void initCambioPerfilFile(File file) {
		try {
			file.createNewFile();
		}catch(IOException ex) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al crear el archivo CambioPerfil.", ex);
			return;
		}
		
		loadCambioPerfilFile();
		
		if(null != properties) {
			setPropertynValue(PROP_CAMBIO_PERFIL_ID,"1");
			// An empty string is what gets stored; any placeholder substitution in
			// storeFileForProperty affects only the log text.
			setPropertynValue(PROP_CAMPANA_PAPERLESS,"");
		}
	}
	
	/**
	 * Restablece el identificador de cambio de perfil a su valor inicial.
	 */
	public void borrarDatos() {
		// Resets only the profile-change entry to its seeded "1"; the paperless flag keeps
		// whatever value it has.
		setPropertynValue(PROP_CAMBIO_PERFIL_ID,"1");
	}
	
	private void loadCambioPerfilFile() {
		InputStream fis = null;
		
		try {
			fis = SuiteApp.appContext.openFileInput(CAMBIO_PERFIL_FILE_NAME);
		}catch(FileNotFoundException ex) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargar el archivo CambioPerfil para lectura.", ex);
			return;
		}
		
		// Created only after the stream opens, so a failed open leaves properties null, turning
		// getters into null returns and setters into no-ops.
		properties = new Properties();
	
		try {
			properties.load(fis);
		}catch(IOException ex) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargar CambioPerfil.", ex);
			properties = null;
			return;
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch(IOException ex) {
					if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cerrar output");
				}
			}
		}
	}

	private void setPropertynValue(String name, String value) {
		if(null == properties || Tools.isEmptyOrNull(name)) return;
		
		// Null becomes an empty string because Properties, being a Hashtable, throws on null
		// values.
		if(null == value) value = "";
		properties.setProperty(name, value);
		
		storeFileForProperty(name,value);
	}
	
	private String getPropertynValue(String name) {
		if(null == properties) return null;
		return properties.getProperty(name);
	}
	
	/**
	 * Devuelve el valor del ID del cambio de perfiles.
	 * 
	 * @return Bandera de cambio de perfiles.
	 */
	public String getCambioPerfil() {
		return getPropertynValue(PROP_CAMBIO_PERFIL_ID);
	}
	
	/**
	 * Establece el valor del ID para cambio de perfil.
	 * 
	 * @param flag Bandera de cambio de perfil.
	 */
	public void setCambioPerfil(String flag) {
		setPropertynValue(PROP_CAMBIO_PERFIL_ID, flag);
	}
	
	/**
	 * Establece la bandera para indicar si el usuario no ha aceptado la campaña Paperless.
	 * @param flag Bandera.
	 */
	public void setNoAceptacionCampanaPaperless(String flag) {
		setPropertynValue(PROP_CAMPANA_PAPERLESS, flag);
	}
	
	/**
	 * Devuelve la bandera para no aceptacion de la campaña Paperless.
	 * @return Bandera de campaña Paperless.
	 */
	public String getNoAceptacionCampanaPaperless() {
		return getPropertynValue(PROP_CAMPANA_PAPERLESS);
	}
	
	private boolean storeFileForProperty(String name, String value) {
		if (Tools.isEmptyOrNull(name)) name = "No name indicated.";
		if (Tools.isEmptyOrNull(value)) value = "No value indicated.";
		
		OutputStream fos = null;
		
		try {
			// MODE_PRIVATE truncates the file, so the full Properties is written each time rather
			// than just the changed entry.
			fos = SuiteApp.appContext.openFileOutput(CAMBIO_PERFIL_FILE_NAME, Context.MODE_PRIVATE);
		} catch(FileNotFoundException ex) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al abrir el archivo para guardar la propiedad " + name ,ex);
			return false;
		}
		
		try {
			properties.store(fos, null);
		} catch(IOException ex) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al guardar en el archivo CambioPerfil los valores: " + name + " - " +value ,ex);
			return false;
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch(IOException ex){
					if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cerrar output");
				}
			}
		}
		
		if(ServerCommons.ALLOW_LOG) Log.i(this.getClass().getSimpleName(), "Archivo actualizado con los siguientes cambios: " + name +" - "+ value );
		return true;
	}
	

	
	/**
	 * Descarta la instancia actual para que el archivo se vuelva a cargar en el siguiente acceso.
	 */
	public static void reloadFile(){
		// The next getCurrent builds a fresh instance from the file on disk; callers still holding
		// the old instance keep its in-memory values and write through it.
		manager=null;
	}
	
	
	
	/**
	 * Returns the key name, not the stored flag; getNoAceptacionCampanaPaperless returns the
	 * value.
	 */
	public static String getPropCampanaPaperless() {
		return PROP_CAMPANA_PAPERLESS;
	}
	
}
