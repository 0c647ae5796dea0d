/*
 * Keeps the app's string settings in a properties file in the app's private files directory:
 * activation flags, login name, seed, token, via, and several catalog versions and contents. A
 * single lazily built instance loads the file, or creates it and writes defaults, into an
 * in-memory Properties object that every getter and setter shares. Each setter updates that object
 * and then rewrites the whole file, so disk and memory match after every call. If creating or
 * loading the file fails, the object stays null. Setters then do nothing, string getters return
 * null, and the boolean and numeric getters fall back to false and 0.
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

public final class DatosBmovilFileManager {

/**
 * Chooses between first-run setup and a plain load by whether the file exists in the app files
 * directory; either path leaves properties filled or null. It reads SuiteApp.appContext, so the
 * application context must be set before the first getCurrent call.
 */
private DatosBmovilFileManager(){
	File configurationFileView = new File(SuiteApp.appContext.getFilesDir(),CONFIGURATION_FILE_NAME);
	if(!configurationFileView.exists()){
		initPropertiesFile(configurationFileView);
	}else{
		loadPropertiesFile();
	}
}

/**
 * Shared instance; null until the first getCurrent call, and null again after
 * closeDatosBmovilFileManager.
 */
private static DatosBmovilFileManager manager;

/**
 * In-memory copy of the file, read by every getter and written through by every setter; null means
 * the file could not be created, opened or parsed.
 */
private Properties properties = null;

/**
 * Builds the instance on first use, which reads or creates the file; later calls reuse it, so a
 * value set through one caller is seen by all. After closeDatosBmovilFileManager the next call
 * reads the file from disk again.
 */
public static DatosBmovilFileManager getCurrent() {
	
	if(manager==null) 
		{
			manager = new DatosBmovilFileManager();
		}
	return manager;
}

/**
 * Crea el archivo para guardar las propiedades.
 */
private void initPropertiesFile(File configurationFileView) {
	
	try {
		configurationFileView.createNewFile();
	} catch (IOException e) {
		if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al crear el archivo de DatosBmovil.", e);
		return;
	}
	
	// Loading the new empty file gives an empty Properties object that the defaults below are
	// added to; a failed load leaves properties null and skips them.
	loadPropertiesFile();
	
	if(properties!=null){
		
		// Each call rewrites the whole file, so first-run setup writes it 19 times; keys not
		// listed here, such as CATALOGO_VERSION_IMAGE_LOGIN and CATALOGO_COLOR_BODY, read as null
		// until something sets them.
		setPropertynValue(ACTIVATED_RMS, "");
		setPropertynValue(PENDING_STATUS_RMS,"0");
		setPropertynValue(LOGIN_RMS,"");
		setPropertynValue(SEED_RMS,"0");
		setPropertynValue(SOFTTOKEN_RMS,"");
		setPropertynValue(VIA_RMS,"");	
		setPropertynValue(TOKEN_RMS,"");
		
		setPropertynValue(CATALOG1_VERSION_RMS_S,"0");
		setPropertynValue(CATALOG4_VERSION_RMS_S,"0");
		setPropertynValue(CATALOG5_VERSION_RMS_S,"0");
		setPropertynValue(CATALOG8_VERSION_RMS_S,"0");
		setPropertynValue(TA_CATALOG_VERSION_RMS_S,"0");
		setPropertynValue(DM_CATALOG_VERSION_RMS_S,"0");		
		setPropertynValue(MANTENIMIENTO_SPEI_VERSION_RMS_S,"0");
		setPropertynValue(SERVICES_CATALOG_VERSION_RMS_S,"0");
		setPropertynValue(CATALOGOVERSION_HAMBURGUESA,"0");
		setPropertynValue(CATALOGO_HAMBURGUESA," ");
		setPropertynValue(CATALOGO_OTRASAPPS_VERSION,"0");
		setPropertynValue(CATALOGO_OTRASAPPS,"");
		
	}
	
}

	private void loadPropertiesFile() {
	InputStream inputStream = null;
	
	//Se recogen los datos del archivo de propiedades.
	try {
		// openFileInput looks in the same private files directory the constructor checked; if it
		// fails, properties is left unchanged.
		inputStream = SuiteApp.appContext.openFileInput(CONFIGURATION_FILE_NAME);
	} catch (FileNotFoundException e) {
		if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargar el archivo de DatosBmovil para lectura.", e);
		return;
	}
	
	properties = new Properties();
	try {
		properties.load(inputStream);
		
	} catch (IOException e) {
		if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargas las propiedades.", e);
		// Clearing it on a parse error makes every setter a no-op and every getter return null,
		// instead of working on a partly read set.
		properties = null;
		
	}finally{
		// The stream is closed on both success and failure; a close error is only logged.
		if(inputStream!=null){
			try {
				inputStream.close();
			} catch (IOException e) {
				if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cerrar output");
			}
		}
	}
	return;

	}

	
	
	/**
	 * Null or empty names are ignored; a null value is stored as an empty string, because
	 * Properties rejects null values. The change is written to disk at once.
	 */
	private void setPropertynValue(String name, String value)
	{
	    if(properties != null && !Tools.isEmptyOrNull(name)){
	    	if(value==null) value = "";
	    	properties.setProperty(name, value);
			storeFileForProperty(name, value);
	    }
	}
	
	/**
	 * Método que permite actualizar valores de propiedades
	 * desde afuera.
	 * @param name
	 * @param value
	 */
	public void setPropertynValueExternal(String name, String value)
	{
	    // Same checks and write-through as the private setPropertynValue, but callers may store
	    // under any key, including keys outside this class's constants.
	    if(properties != null && !Tools.isEmptyOrNull(name)){
	    	if(value==null) value = "";
	    	properties.setProperty(name, value);
			storeFileForProperty(name, value);
	    }
	}
	
	/**
	 * Método que permite obtener un valor de una propiedad
	 * desde afuera.
	 */
	public String getPropertynValueExternal(String name)
	{
	    // Returns null both when the file could not be loaded and when the key is absent, so
	    // callers cannot tell the two cases apart.
	    if(properties == null ){
	    	return null;
	    }
	    
		return properties.getProperty(name);
	}
	
	/**
	 * Stores the flag as the text true or false, which getActivado and getSoftoken read back with
	 * Boolean.parseBoolean.
	 */
	private void setPropertynValue(String name, boolean value)
	{
	    setPropertynValue(name, String.valueOf(value));
	}
	
	private String getPropertynValue(String name)
	{
	    if(properties == null ){
	    	return null;
	    }
	    
		return properties.getProperty(name);
	}


public void setVersionCatalogoHamburguesa(String value){
	setPropertynValue(CATALOGOVERSION_HAMBURGUESA, value);
}


public String getVersionCatalogoHamburguesa(){
	return getPropertynValue(CATALOGOVERSION_HAMBURGUESA);
}

public String getCatalogoHamburguesa(){
	return getPropertynValue(CATALOGO_HAMBURGUESA);
}

public void setCatalogoHamburguesa(String value){
	setPropertynValue(CATALOGO_HAMBURGUESA, value);
}

public void setCatalogoOtrasAppsVersion(String value){
	setPropertynValue(CATALOGO_OTRASAPPS_VERSION, value);
}

public String getCatalogoOtrasAppsVersion(){
	return getPropertynValue(CATALOGO_OTRASAPPS_VERSION);
}

public void setCatalogoVersionImageLogin(String value){
	setPropertynValue(CATALOGO_VERSION_IMAGE_LOGIN, value);
}

public String getCatalogoVersionImageLogin(){
	return getPropertynValue(CATALOGO_VERSION_IMAGE_LOGIN);
}

public String getCatalogoColorBody(){
	return getPropertynValue(CATALOGO_COLOR_BODY);
}

public void setCatalogoColorBody(String value){
	setPropertynValue(CATALOGO_COLOR_BODY, value);
}

public String getCatalogoOtrasApps(){
	return getPropertynValue(CATALOGO_OTRASAPPS);
}

public void setCatalogoOtrasApps(String value){
	setPropertynValue(CATALOGO_OTRASAPPS, value);
}

public void setCatalogoServS(String value){
	setPropertynValue(SERVICES_CATALOG_VERSION_RMS_S, value);
}

public String getCatalogoServS(){
	return getPropertynValue(SERVICES_CATALOG_VERSION_RMS_S);
}

public void setCatalogoMantenimientoSPEIS(String value){
	setPropertynValue(MANTENIMIENTO_SPEI_VERSION_RMS_S, value);
}

public String getCatalogoMantenimientoSPEIS(){
	return getPropertynValue(MANTENIMIENTO_SPEI_VERSION_RMS_S);
}

public void setCatalogoDMS(String value){
	setPropertynValue(DM_CATALOG_VERSION_RMS_S, value);
}

public String getCatalogoDMS(){
	return getPropertynValue(DM_CATALOG_VERSION_RMS_S);
}

public void setCatalogoTAS(String value){
	setPropertynValue(TA_CATALOG_VERSION_RMS_S, value);
}

public String getCatalogoTAS(){
	return getPropertynValue(TA_CATALOG_VERSION_RMS_S);
}	

public String getCatalogo8S(){
	return getPropertynValue(CATALOG8_VERSION_RMS_S);
}

public void setCatalogo8S(String value){
	setPropertynValue(CATALOG8_VERSION_RMS_S, value);
}

public String getCatalogo5S(){
	return getPropertynValue(CATALOG5_VERSION_RMS_S);
}

public void setCatalogo5S(String value){
	setPropertynValue(CATALOG5_VERSION_RMS_S, value);
}

public String getCatalogo4S(){
	return getPropertynValue(CATALOG4_VERSION_RMS_S);
}

public void setCatalogo4S(String value){
	setPropertynValue(CATALOG4_VERSION_RMS_S, value);
}

public String getCatalogo1S(){
	return getPropertynValue(CATALOG1_VERSION_RMS_S);
}

public void setCatalogo1S(String value){
	setPropertynValue(CATALOG1_VERSION_RMS_S, value);
}



public String getToken(){
	return getPropertynValue(TOKEN_RMS);
}

public void setToken(String token){
	setPropertynValue(TOKEN_RMS, token);
}

public String getVia(){
	return getPropertynValue(VIA_RMS);
}

public void setVia(String via){
	setPropertynValue(VIA_RMS, via);
}

/**
 * Only the text true, in any letter case, gives true; the empty first-run default and a null from
 * a failed load both give false.
 */
public boolean getSoftoken(){
	return Boolean.parseBoolean(getPropertynValue(SOFTTOKEN_RMS));
}

public void setSoftoken(boolean flag){
	setPropertynValue(SOFTTOKEN_RMS, flag);
}

/**
 * null or "" maps to 0. Any other non-numeric text throws NumberFormatException from parseLong.
 */
public long getSeed(){
	String seed=getPropertynValue(SEED_RMS);
	return (Tools.isEmptyOrNull(seed)?0:Long.parseLong(seed));	
}

/**
 * Returns the raw stored text, which is null rather than 0 when nothing was loaded.
 */
public String getSeedStr(){
	return getPropertynValue(SEED_RMS);
}

public void setSeed(String seed){
	setPropertynValue(SEED_RMS, seed);
}


/**
 * The first-run default is an empty string, so this is false until setActivado(true) has been
 * stored.
 */
public boolean getActivado(){
	return Boolean.parseBoolean(getPropertynValue(ACTIVATED_RMS));
}

public void setActivado(boolean flag){
	setPropertynValue(ACTIVATED_RMS, flag);
}

public void setPendienteDeDescarga(String status){
	setPropertynValue(PENDING_STATUS_RMS, status);
}

/**
 * null or "" maps to 0. Any other non-numeric text throws NumberFormatException.
 */
public int getPendienteDeDescarga(){
	String pendiente = getPropertynValue(PENDING_STATUS_RMS);
	return Tools.isEmptyOrNull(pendiente) ? 0 : Integer.parseInt(pendiente);
}

public void setLogin(String login){
	setPropertynValue(LOGIN_RMS, login);
}

public String getLogin(){
	return getPropertynValue(LOGIN_RMS);
}

public void borrarDatos(){
}



/**
 * Rewrites the whole file from every entry in properties, not just the named one; the name only
 * feeds the log messages, with a placeholder when it is empty.
 */
private boolean storeFileForProperty(String name, String value){
	
	boolean saved = false;
	
	if(Tools.isEmptyOrNull(name)) name = "No name indicated.";	
	if(Tools.isEmptyOrNull(value)) value = "No value indicated.";
	
	OutputStream fileOutputStream;
	try {
		// MODE_PRIVATE opens the file for overwrite, truncating the old contents before store
		// writes the full set.
		fileOutputStream = SuiteApp.appContext.openFileOutput(CONFIGURATION_FILE_NAME,Context.MODE_PRIVATE);
	} catch (FileNotFoundException e) {
		if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al abrir el archivo para guardar la propiedad " + name, e);
		return false;
	}
	
	try {
		// properties is non-null here because both setters check it before calling this method.
		properties.store(fileOutputStream, null);
	} catch (IOException e) {
		if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al guardar en el archivo de propiedades los valores: " + name, e);
		return false;
	}finally{
		if(fileOutputStream!=null){
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cerrar output");
			}
		}
	}
	
	// Reached only when store succeeded; a failure to close the stream is logged but still counts
	// as saved.
	saved = true;

	if(ServerCommons.ALLOW_LOG) Log.i(this.getClass().getSimpleName(), "Archivo actualizado con los siguientes cambios: " + name);

	return saved;
}

   	
	/** Cierra el acceso al Manager */
	public static void closeDatosBmovilFileManager(){ 
		// Only drops the reference; the file and its values stay on disk and the next getCurrent
		// reads them again.
		if (manager != null) manager = null;
	}
	
  /* RECORD STORE NAMES */
   	/**
	 * Nombre del repositorio para datos de Bmovil.
	 */
	private static final String CONFIGURATION_FILE_NAME = "datosBmovil.prop";



	/* CONSTANTES DATOS LOGIN */
	
	private static final String ACTIVATED_RMS = "activadoBmovil";
	/**
	 * Keys under which each value is stored in the file; renaming one leaves the value already
	 * saved under the old key unread.
	 */
	private static final String PENDING_STATUS_RMS="pendientedeDescarga";
	private static final String LOGIN_RMS = "userName";
	private static final String SEED_RMS="semilla";
	private static final String SOFTTOKEN_RMS="activadoSoftoken";
	private static final String VIA_RMS="via";
	private static final String TOKEN_RMS="token";

	/**
	 * Keys for catalog versions and contents; the version keys get "0" on first run, except
	 * CATALOGO_VERSION_IMAGE_LOGIN, which gets no default.
	 */
	private static final String CATALOG1_VERSION_RMS_S = "catalogo1S";
	private static final String CATALOG4_VERSION_RMS_S = "catalogo4S";
	private static final String CATALOG5_VERSION_RMS_S = "catalogo5S";
	private static final String CATALOG8_VERSION_RMS_S = "catalogo8S";
	private static final String TA_CATALOG_VERSION_RMS_S = "catalogoTAS";
	private static final String DM_CATALOG_VERSION_RMS_S = "catalogoDMS";
	private static final String MANTENIMIENTO_SPEI_VERSION_RMS_S="mantenimientoSPEI";
	private static final String SERVICES_CATALOG_VERSION_RMS_S = "catalogoServS";
	private static final String CATALOGOVERSION_HAMBURGUESA ="versionCatalogoHamburguesa";
	private static final String CATALOGO_HAMBURGUESA = "CatalogoHamburguesa";
	private static final String CATALOGO_OTRASAPPS_VERSION = "CatalogoOtrasAppsVersion";
	private static final String CATALOGO_VERSION_IMAGE_LOGIN = "CatalogoImageLogin";
	private static final String CATALOGO_COLOR_BODY = "colorFondo";
	private static final String CATALOGO_OTRASAPPS = "CatalogoOtrasApps";



	
}
