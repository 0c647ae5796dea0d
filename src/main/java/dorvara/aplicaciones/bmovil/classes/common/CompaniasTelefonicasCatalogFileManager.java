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
 * Se encarga de controlar y mantener la version del catalogo de compañias telefonicas.
 */
public final class CompaniasTelefonicasCatalogFileManager {
	/**
	 * One and only instance for the CompaniasTelefonicasCatalogFileManager.
	 */
	private static CompaniasTelefonicasCatalogFileManager manager;

	/**
	 * File name for the catalog of telephone companies.
	 */
	private final static String FILE_NAME = "CompaniasTelefonicaCatalog.prop";

	/**
	 * The properties of this instance
	 */
	private Properties properties = null;
	
	/**
	 * Gets the one and only instance of the CompaniasTelefonicasCatalogFileManager.
	 * @return the one and only instance of the CompaniasTelefonicasCatalogFileManager.
	 */
	public static CompaniasTelefonicasCatalogFileManager getCurrent() {
		if (manager == null) {
			manager = new CompaniasTelefonicasCatalogFileManager();
		}

		return manager;
	}

	/**
	 * Creates a new CompaniasTelefonicasCatalogFileManager. Initializes the underlying
	 * properties file if it does not exists or reads a existing file.
	 */
	private CompaniasTelefonicasCatalogFileManager() {
		File file = new File(SuiteApp.appContext.getFilesDir(), FILE_NAME);
		
		if (!file.exists()) {
			// A failed create or load leaves properties null. getVersion then returns null and
			// setPropertynValue does nothing.
			initFile(file);
		} else {
			loadFile();
		}
	}
	/**
	 * Inicializa el archivo nuevo.
	 * @param file Inicializa el archivo.
	 */
	private void initFile(File file) {
		try {
			file.createNewFile();
		} catch (IOException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al crear el archivo CompaniasTelefonicasCatalog.", e);
			return;
		}
		this.loadFile();
		if (this.properties != null) {
			// Check if there are problems with object creation while loading
			// properties.
			this.setPropertynValue("", "");
		}
	}

	/**
	 * Loads the underlying properties file.
	 */
	private void loadFile() {
		InputStream inputStream;
		try {
			inputStream = SuiteApp.appContext.openFileInput(FILE_NAME);
		} catch (FileNotFoundException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargar el archivo CompaniasTelefonicasCatalog para lectura.", e);
			return;
		}

		// Replaced only after the stream opened, so a missing file keeps the previous properties.
		this.properties = new Properties();

		try {
			this.properties.load(inputStream);
		} catch (IOException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cargar TemporalCambioTelefono.", e);
			// A partial load is discarded rather than keeping the keys read so far.
			this.properties = null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cerrar output");
				}
			}
		}
	}

	/**
	 * Mediante esta funcion podemos establecer un nuevo contenido.
	 * @param contentName : Format name.
	 * @param contentValue : Format Value.
	 */
	private void setPropertynValue(String contentName, String contentValue) {
		if (this.properties != null) {
			if (!Tools.isEmptyOrNull(contentName)) {
				// Properties is a Hashtable and rejects null values, so null is stored as an empty
				// string.
				if (contentValue == null) {
					contentValue = "";
				}
				
				this.properties.setProperty(contentName, contentValue);
			
				// Rewrites the whole file with every property, not only this pair.
				this.storeFileForProperty(contentName, contentValue);
			}
		}
	}
	
	/**
	 * Get the version of the current catalog.
	 * @return the version of the current catalog.
	 */
	public String getVersion(){
		if (properties == null) {
			return null;
		}
		if (this.properties == null) {
			return null;
		} else{
			// Returns null when no "VersionID" key is present.
			return (String)this.properties.get("VersionID");
		}
	}
	
	/**
	 * Sets the new value for a type of catalog.
	 * @param type the type of catalog.
	 * @param value the current value for the type of catalog.
	 */
	public void addNewValueCatalog(String type, String value){
		// Ignored when type is empty or null or properties failed to load; otherwise the value is
		// also saved to the file.
		setPropertynValue(type,value);
	}
	
	/**
	 * Gets the names and value of the catalog.
	 * @return all values of the catalog.
	 */
	public  Collection<Map.Entry<Object, Object>> getAllCompaniasTelefonicas(){
		// Returns the live entry set, so changes through it alter the in-memory catalog.
		return this.properties.entrySet();
	}
	
	/**
	 * Clears out the catalog.
	 */
	public void borrarCatalogo(){
		// Clears memory only. The file still holds the old entries until the next
		// setPropertynValue rewrites it.
		this.properties.clear();
	}
	
	
	/**
	 * Guarda en un archivo .prop las propiedades enviadas
	 * @param propertyName : Nombre propiedad
	 * @param propertyValue : Valor de la propiedad
	 * @return : True si no hubo error al cargar o guardar el archivo; false en cualquier otro caso
	 */
	private boolean storeFileForProperty(String propertyName, String propertyValue) {
		String name = propertyName;
		String value = propertyValue;
		// The substitutes are used only in log messages; the stored property keeps its real name
		// and value.
		if (Tools.isEmptyOrNull(name)) {
			name = "No name indicated.";
		}
		
		if (Tools.isEmptyOrNull(value)) {
			value = "No value indicated.";
		}
		
		OutputStream output;
		try {
			// MODE_PRIVATE replaces the file contents, which is why store writes all keys each
			// time.
			output = SuiteApp.appContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al abrir el archivo para guardar la propiedad " +name, e);
			return false;
		}
		
		
		try {
			this.properties.store(output, null);
		} catch (IOException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al guardar en el archivo TemporalCambioTelefono los valores: "+name+" - "+value,e);
			return false;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al cerrar output");
				}
			}
		}
		if(ServerCommons.ALLOW_LOG) Log.i(this.getClass().getSimpleName(), "Archivo actualizado con los siguientes cambios: "+name+" - "+value);
		return true;
	}
}
