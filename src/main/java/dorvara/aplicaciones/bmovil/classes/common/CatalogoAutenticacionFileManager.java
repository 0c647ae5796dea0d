/*
 * Saves the authentication catalogs held by the Autenticacion singleton to a private file using
 * Java object serialization, and reads them back. guardaCatalogoAutenticacion writes four objects
 * in a fixed order: the version string, then the basico, avanzado and recortado lists.
 * cargaCatalogoAutenticacion reads them back in that same order, and
 * leerVersionArchivoCatalogoAutenticacion reads only the first one, so writer and readers must
 * change together. The single instance owns the File handle, which is created on the first
 * getCurrent call. I/O and parsing failures are logged and swallowed rather than thrown to
 * callers.
 */
package dorvara.aplicaciones.bmovil.classes.common;

import android.util.Log;

import com.evtabex.base.SuiteApp;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import evtabex.api.common.model.OperacionAutenticacion;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Holds only the file location; the catalog data itself lives in Autenticacion.
 */
public final class CatalogoAutenticacionFileManager {
	
	/**
	 * One and only instance for the CatalogoAutenticacionFileManager.
	 */
	private static CatalogoAutenticacionFileManager manager;
	
	/**
	 * Nombre del archivo para el catalogo de autenticacion.
	 */
	private static final String CATALOGO_AUTENTICACION_FILE_NAME="CatalogoAutenticacion.prop";
	
	/**
	 * Representa al archivo del catalogo de autenticacion.
	 */
	private File file;
	
	/**
	 * Recupera siempre la misma instancia del <code>CatalogoAutenticacionFileManager</code>.
	 * @return una instancia de <code>CatalogoAutenticacionFileManager</code>.
	 */
	public static CatalogoAutenticacionFileManager getCurrent() {
		// Created lazily on the first call and reused afterwards; construction needs
		// SuiteApp.appContext to be set already.
		if (manager == null) {
			manager = new CatalogoAutenticacionFileManager();
		}
		
		return manager;
	}
	
	/**
	 * Crea una nueva instancia de la clase <code>CatalogoAutenticacionFileManager</code>,
	 * creando el archivo del catalogo de autenticacion si no existe.
	 */
	private CatalogoAutenticacionFileManager() {
		// Resolves inside the app's internal files directory, so the file is private to the
		// application.
		file = new File(SuiteApp.appContext.getFilesDir(), CATALOGO_AUTENTICACION_FILE_NAME);
		if (!file.exists()) {
			try {
				// An empty file is a valid "no catalog" state: reading it raises EOFException,
				// which the loaders treat as empty.
				file.createNewFile();
			} catch (IOException e) {
				if (ServerCommons.ALLOW_LOG)
					Log.e(this.getClass().getSimpleName(), "Error al crear el archivo CatalogoAutenticacion.", e);
			}
		}
	}
	
	/**
	 * Guarda los catalogos de autenticacion en su respectivo archivo.
	 */
	public void guardaCatalogoAutenticacion() {
		ObjectOutputStream archivo = null;
		try {
			// Opening the FileOutputStream truncates any previous content before the new stream
			// header is written.
			archivo = new ObjectOutputStream(new FileOutputStream(file));
			// The write order defines the file format; readers cast each readObject result by
			// position, so reordering these calls breaks loading.
			archivo.writeObject(Autenticacion.getInstance().getVersion());
			archivo.writeObject(Autenticacion.getInstance().getBasico());
			archivo.writeObject(Autenticacion.getInstance().getAvanzado());
			archivo.writeObject(Autenticacion.getInstance().getRecortado());
			if (ServerCommons.ALLOW_LOG)
				Log.i(this.getClass().getSimpleName(), "Catalogos de Autenticación guardados.");
		} catch (Exception e) {
			if (ServerCommons.ALLOW_LOG)
				Log.e(this.getClass().getSimpleName(), "Error en guardaCatalogoAutenticacion.", e);
		} finally {			
			try {
				// Closing the ObjectOutputStream flushes buffered objects and also closes the
				// underlying FileOutputStream.
				if (archivo != null)
					archivo.close();
			} catch (Exception e) {
				if (ServerCommons.ALLOW_LOG)
					Log.e(this.getClass().getSimpleName(), "Error al cerrar en guardaCatalogoAutenticacion.", e);
			}
		}
	}

	/**
	 * Carga los catalogos de autenticacion del archivo correspondiente.
	 */
	public void cargaCatalogoAutenticacion(){
		FileInputStream inputStream = null;
		try {
			// If the file cannot be opened, inputStream stays null and the ObjectInputStream
			// constructor below throws, which ends in the generic catch.
			inputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			Tools.writeLogi(this.getClass().getSimpleName(), "Error en FileInputStream a", ServerCommons.ALLOW_LOG);
		}
    	String version;
    	ArrayList<OperacionAutenticacion> basico;
    	ArrayList<OperacionAutenticacion> avanzado;
    	ArrayList<OperacionAutenticacion> recortado;
    	ObjectInputStream archivo = null;
		try {
			// Each setter runs right after its object is read. A failure partway, such as a class
			// mismatch on the third object, leaves the earlier fields already replaced in
			// Autenticacion while the later ones keep their old values.
			archivo = new ObjectInputStream(inputStream);
    		version = (String)archivo.readObject();
    		Autenticacion.getInstance().setVersion(version);
    		basico = (ArrayList<OperacionAutenticacion>)archivo.readObject();
    		Autenticacion.getInstance().setBasico(basico);
    		avanzado = (ArrayList<OperacionAutenticacion>)archivo.readObject();
    		Autenticacion.getInstance().setAvanzado(avanzado);
    		recortado = (ArrayList<OperacionAutenticacion>)archivo.readObject();
    		Autenticacion.getInstance().setRecortado(recortado);
    		Tools.writeLogi(this.getClass().getSimpleName(), "Catalogos de Autenticación cargados.", ServerCommons.ALLOW_LOG);

    	} catch (EOFException e) {    		
			// Raised when the file holds no objects, for example right after creation or after
			// vaciaArchivoCatalogoAutenticacion; Autenticacion is left untouched.
			Tools.writeLogi(this.getClass().getSimpleName(), "El archivo CatalogoAutenticacion esta vacio.", ServerCommons.ALLOW_LOG);
    	} catch (StreamCorruptedException e) {
    		// Raised when the bytes do not form a valid serialization stream header or content.
    		Tools.writeLogi(this.getClass().getSimpleName(), "El archivo CatalogoAutenticacion es de una version antigua e ilegible.", ServerCommons.ALLOW_LOG);
    	} catch (Exception e) {
			Tools.writeLogi(this.getClass().getSimpleName(), "Error en cargaCatalogoAutenticacion.", ServerCommons.ALLOW_LOG);
		} finally {
			try {
				// Closing archivo already closes inputStream; the second close covers the case
				// where archivo was never created.
				if (archivo != null)
					archivo.close();
				if(inputStream != null){
					inputStream.close();
				}

			} catch (Exception e) {
				Tools.writeLogi(this.getClass().getSimpleName(), "Error al cerrar en cargaCatalogoAutenticacion.", ServerCommons.ALLOW_LOG);
			}
		}
	}

	/**
	 * Se encarga de obtener la version del catalogo de autenticacion del archivo
	 * correspondiente.
	 * @return La version del carga catalogo actualmente guardado o "0" en caso de que
	 * no exista ninguna version.
	 */
	public String leerVersionArchivoCatalogoAutenticacion(){
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			Tools.writeLogi(this.getClass().getSimpleName(), "Error en FileInputStream a", ServerCommons.ALLOW_LOG);
		}
    	String version;
    	ObjectInputStream archivo = null;
		try {
			archivo = new ObjectInputStream(inputStream);
    		// Only the first object is deserialized, so the version can be checked without loading
    		// the three lists. A stored null version is returned as null, not as "0".
    		version = (String)archivo.readObject();
    		// The finally block still closes both streams before this value reaches the caller.
    		return version;
    	} catch (EOFException e) {
			Tools.writeLogi(this.getClass().getSimpleName(), "El archivo CatalogoAutenticacion esta vacio.", ServerCommons.ALLOW_LOG);
		} catch (StreamCorruptedException e) {
    		Tools.writeLogi(this.getClass().getSimpleName(), "El archivo CatalogoAutenticacion es de una version antigua e ilegible.", ServerCommons.ALLOW_LOG);
    	} catch (Exception e) {
			Tools.writeLoge(this.getClass().getSimpleName(), "Error en leerVersionArchivoCatalogoAutenticacion.", ServerCommons.ALLOW_LOG);
		} finally {
			try {
				if (archivo != null)
					archivo.close();
				if(inputStream != null){
					inputStream.close();
				}
			} catch (Exception e) {
				Tools.writeLoge(this.getClass().getSimpleName(), "Error al cerrar en cargaCatalogoAutenticacion.", ServerCommons.ALLOW_LOG);
			}
		}
		// Reached only after one of the catches above, for instance with an empty, missing or
		// unreadable file.
		return "0";
	}
	
	/**
	 * Se encarga de vaciar el contenido del archivo de Catalogo de Autenticacion.
	 */
	public void vaciaArchivoCatalogoAutenticacion() {
		ObjectOutputStream archivo = null;
		try {
			// Truncates the file, and the ObjectOutputStream then writes only its stream header,
			// so later reads find no objects and hit EOFException.
			archivo = new ObjectOutputStream(new FileOutputStream(file));
			//Una ves creado el ObjectOutputStream, el archivo que queda, queda vacio.
			if (ServerCommons.ALLOW_LOG)
				Log.i(this.getClass().getSimpleName(), "Catalogos de Autenticación vaciado.");
		} catch (Exception e) {
			if (ServerCommons.ALLOW_LOG)
				Log.e(this.getClass().getSimpleName(), "Error en vaciaArchivoCatalogoAutenticacion.", e);
		} finally {			
			try {
				if (archivo != null)
					archivo.close();
			} catch (Exception e) {
				if (ServerCommons.ALLOW_LOG)
					Log.e(this.getClass().getSimpleName(), "Error al cerrar en vaciaArchivoCatalogoAutenticacion.", e);
			}
		}
	}
}
