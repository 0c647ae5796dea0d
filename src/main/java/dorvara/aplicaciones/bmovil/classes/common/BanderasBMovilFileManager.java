/*
 * Keeps a set of string flags in a private properties file in the app's files directory, loaded
 * into memory once by a lazily created shared instance. The first time the instance is built with
 * no file present, the file is created and most flags are seeded with "0"; otherwise the existing
 * file is read. Getters read the in-memory Properties, and every setter updates that object and
 * then rewrites the whole file. If creating or reading the file fails, properties stays null, so
 * getters return null (the contratación indicator returns "0") and setters do nothing.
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

public final class BanderasBMovilFileManager {
	/**
	 * Property keys under which each flag is saved as a string; renaming one leaves any value
	 * already saved under the old key unread.
	 */
	public static final String PROP_BANDERAS_CAMBIO_PERFIL="cambioPerfil";
	public static final String PROP_BANDERAS_CONTRATAR="contratarBmovil";
	public static final String PROP_BANDERAS_CONTRATAR2x1="contratar2x1";
	public static final String PROP_BANDERAS_CAMBIO_CELULAR="cambiodeCelular";
	public static final String	PROP_BANDERAS_INDICADOR_CONTRATACION="indicadorContratacion";
	public static final String	PROP_BANDERAS_CONTRATAR_CUENTA_DIGITAL="contratarCDigital";
	public static final String PROP_BANDERAS_FIRMA_DIGITAL = "firmaDigital";
	public static final String PROP_BANDERAS_CONFIGURAR_CORREO = "configurarCorreo";
	public static final String PROP_BANDERAS_BANDERAS_ACTIVAR_BM = "ActivarBmovil";
	public static final String PROP_BANDERAS_IVR = "IVR";
	
	public static final String PROP_BANDERAS_ACEPTADO_N4 = "aceptadoN4";
	public static final String PROP_BANDERAS_ACTUALIZADO_N4 = "actualizadoN4";
	
	public static final String PROP_BANDERAS_EVALUAR_APP = "evaluarApp";
	
	/**
	 * The same name is passed to File with getFilesDir and to openFileInput/openFileOutput, which
	 * resolve to that same private directory, so all three refer to one file.
	 */
	private static final String BANDERASBMOVIL_FILE_NAME = "BanderasBMovil.prop";
	/**
	 * In-memory copy of the file; null means the file could not be created or read, and every
	 * getter and setter checks for that before touching it.
	 */
	private Properties properties = null;
	/**
	 * Built on the first getCurrent call and then reused by every later call; nothing in this
	 * class resets it.
	 */
	private static BanderasBMovilFileManager manager;
	
	public static BanderasBMovilFileManager getCurrent() {
		if (null == manager)
			manager = new BanderasBMovilFileManager();
		return manager;
	}
	
	private BanderasBMovilFileManager() {
		// SuiteApp.appContext is dereferenced here, so it must be set before the first getCurrent
		// call.
		File file = new File(SuiteApp.appContext.getFilesDir(), BANDERASBMOVIL_FILE_NAME);
		
		// Seeding with "0" happens only when no file existed, so values saved by an earlier run
		// are never overwritten here.
		if (!file.exists()) {
			initBanderasBMovilFile(file);
		} else {
			loadBanderasBMovilFile();
		}
	}
	
	private void initBanderasBMovilFile(File file) {
		try {
			// The new file is empty, so the load below yields an empty Properties that the seeding
			// then fills.
			file.createNewFile();
		}catch(IOException ex) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al crear el archivo BanderasBMovil.", ex);
			return;
		}
		
		loadBanderasBMovilFile();
		
		// Each seed call rewrites the whole file, so this block writes it eleven times;
		// configurarCorreo and evaluarApp are not seeded and read as null until their setters run.
		if(null != properties) {
			setPropertynValue(PROP_BANDERAS_CAMBIO_PERFIL,"0");
			setPropertynValue(PROP_BANDERAS_CONTRATAR,"0");
			setPropertynValue(PROP_BANDERAS_CONTRATAR2x1,"0");
			setPropertynValue(PROP_BANDERAS_CAMBIO_CELULAR,"0");
			setPropertynValue(PROP_BANDERAS_INDICADOR_CONTRATACION,"0");
			setPropertynValue(PROP_BANDERAS_CONTRATAR_CUENTA_DIGITAL,"0");
			setPropertynValue(PROP_BANDERAS_FIRMA_DIGITAL, "0");
			setPropertynValue(PROP_BANDERAS_BANDERAS_ACTIVAR_BM, "0");
			setPropertynValue(PROP_BANDERAS_IVR, "0");
			setPropertynValue(PROP_BANDERAS_ACEPTADO_N4, "0");
			setPropertynValue(PROP_BANDERAS_ACTUALIZADO_N4, "0");
		}
	}
	
	private void loadBanderasBMovilFile() {
		InputStream fis = null;
		
		try {
			fis = SuiteApp.appContext.openFileInput(BANDERASBMOVIL_FILE_NAME);
		}catch(FileNotFoundException ex) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargar el archivo BanderasBMovil para lectura.", ex);
			return;
		}
		
		// Created only after the stream opens, so a failed open leaves properties null rather than
		// empty.
		properties = new Properties();
	
		try {
			properties.load(fis);
		}catch(IOException ex) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargar BanderasBMovil.", ex);
			// Discards a partly loaded object so later calls see the failure as null instead of as
			// a file with some keys missing.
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

	/**
	 * Memory is updated before the file; storeFileForProperty's false result is not checked here,
	 * so after a failed write the in-memory value differs from what is on disk.
	 */
	private void setPropertynValue(String name, String value) {
		if(null == properties || Tools.isEmptyOrNull(name)) return;
		
		// A null flag is stored as an empty string because Properties, being a Hashtable, throws
		// on null values.
		if(null == value) value = "";
		properties.setProperty(name, value);
		
		storeFileForProperty(name,value);
	}
	
	private String getPropertynValue(String name) {
		if(null == properties) return null;
		return properties.getProperty(name);
	}
	
	/**
	 * Devuelve la bandera para cambio de perfil.
	 * @return Bandera de cambio de perfil.
	 */
	public String getBanderasBMovilCambioPerfil() {
		return getPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_CAMBIO_PERFIL);
	}	
	/**
	 * Devuelve la bandera para contratar bmovil.
	 * @return Bandera de contratacion de bmovil.
	 */
	public String getBanderasBMovilContratar() {
		return getPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_CONTRATAR);
	}
	/**
	 * Devuelve la bandera para generacion de 2x1 x bmovil.
	 * @return Bandera de contratacion 2x1.
	 */
	public String getBanderasBMovilContratar2x1() {
		return getPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_CONTRATAR2x1);
	}
	/**
	 * Devuelve la bandera para contratar cuenta Digital.
	 * @return Bandera de contratacion de cuenta Digital.
	 */
	public String getBanderasContratarCuentaDigital() {
		return getPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_CONTRATAR_CUENTA_DIGITAL);
	}
	
	/**
	 * Devuelve la bandera para cambio de celular.
	 * @return Bandera de cambio de celular.
	 */
	public String getBanderasBMovilCambioCelular() {
		return getPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_CAMBIO_CELULAR);
	}
		
	public String getBanderasBMovilIndicadorContratacion() {
	   // A missing key or an unloaded file reads as "0", the same as the seeded default, whereas
	   // the other getters return null in those cases.
	   String indicadorContratacion= getPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_INDICADOR_CONTRATACION);
	   if(indicadorContratacion == null)
		   indicadorContratacion= "0";
	   
		return indicadorContratacion;
		}
	
	public String getPropBanderasFirmaDigital() {
	    return getPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_FIRMA_DIGITAL);
	}
	
	public String getBanderasBMovilConfigurarCorreo () {
		return getPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_CONFIGURAR_CORREO);
	}
	
	public String getPropBanderasBanderasActivarBm() {
		return getPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_BANDERAS_ACTIVAR_BM);
	}
	
	public String getBanderasBMovilIVR() {
		return getPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_IVR);
	}
	
	public void  setBanderasBMovilConfigurarCorreo(String flag) {
		setPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_CONFIGURAR_CORREO,flag );
	}
	
	public String  getBanderasBMovilEvaluarApp() {
		return getPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_EVALUAR_APP);
	}
	
	public String getBanderasBMovilAceptadoN4() {
		return getPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_ACEPTADO_N4);
	}
	
	public String getBanderasBMovilActualizadoN4() {
		return getPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_ACTUALIZADO_N4);
	}
	
	public void setBanderasBMovilEvaluarApp(String flag) {
		setPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_EVALUAR_APP, flag);
	}
	
	
	/**
	 * Establece la bandera para cambio de perfil.
	  * @param flag Bandera de cambio de perfil.
	 */
	public void setBanderasBMovilCambioPerfil(String flag) {
		setPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_CAMBIO_PERFIL, flag);
	}
	/**
	 * Establece la bandera para contratar bmovil.
	 * @param flag Bandera de contratacion de bmovil.
	 */
	public void setBanderasBMovilContratar(String flag) {
		setPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_CONTRATAR, flag);
	}
	
	/**
	 * Establece la bandera para generacion de 2x1 por bmovil
	 * @param flag Bandera de contratacion 2x1.
	 */
	public void setBanderasBMovilContratar2x1(String flag) {
		setPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_CONTRATAR2x1, flag);
	}
	
	/**
	 * Establece la bandera para Contratar Cuenta Digital
	 * @param flag Bandera de Cuenta Digital.
	 */
	public void setBanderasContratarCuentaDigital(String flag) {
		setPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_CONTRATAR_CUENTA_DIGITAL, flag);
	}
	
	
	/**
	 * Establece la bandera para cambio de celular.
	 * 
	 * @param flag Bandera de cambio de celular.
	 */
	public void setBanderasBMovilCambioCelular(String flag) {
		setPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_CAMBIO_CELULAR, flag);
	}
	
	public void setBanderasBMovilIndicadorContratacion(String flag) {
		setPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_INDICADOR_CONTRATACION, flag);
	}
	
	public void setBanderasBMovilFirmaDigital(String flag) {
		setPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_FIRMA_DIGITAL, flag);
	}
	
	/**
	 * Establece la bandera de Activar bMovil.
	 * @param flag Bandera de Activar bMovil.
	 */
	public void setBanderasBMovilActivarBM(String flag) {
		setPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_BANDERAS_ACTIVAR_BM, flag);
	}
	
	/**
	 * Actualizar bandera de IVR
	 * @param flag Bandera de IVR.
	 */
	public void setBanderasBMovilIVR(String flag) {
		setPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_IVR, flag);
	}
	
	public void setBanderasBMovilAceptadoN4(String flag) {
		setPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_ACEPTADO_N4, flag);
	}
	
	public void setBanderasBMovilActualizadoN4(String flag) {
		setPropertynValue(BanderasBMovilFileManager.PROP_BANDERAS_ACTUALIZADO_N4, flag);
	}

	/**
	 * Writes every property, not just the named one: name and value are used only in the log
	 * messages, and the file is rewritten from the full Properties.
	 */
	private boolean storeFileForProperty(String name, String value) {
		// These replacements change only the logged text; the value already placed in properties
		// is what gets written.
		if (Tools.isEmptyOrNull(name)) name = "No name indicated.";
		if (Tools.isEmptyOrNull(value)) value = "No value indicated.";
		
		OutputStream fos = null;
		
		try {
			// MODE_PRIVATE opens the file for overwrite, truncating it, which is why the full
			// Properties must be stored each time.
			fos = SuiteApp.appContext.openFileOutput(BANDERASBMOVIL_FILE_NAME, Context.MODE_PRIVATE);
		} catch(FileNotFoundException ex) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al abrir el archivo para guardar la propiedad " + name ,ex);
			return false;
		}
		
		try {
			// Passing null as the comment means store writes only its timestamp line and the
			// escaped key=value pairs.
			properties.store(fos, null);
		} catch(IOException ex) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al guardar en el archivo BanderasBMovil los valores: " + name + " - " +value ,ex);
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
		// Returns true only when both the open and the store succeeded; a failure while closing is
		// logged but still counts as success.
		return true;
	}
}
