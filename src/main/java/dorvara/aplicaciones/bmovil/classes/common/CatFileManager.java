/*
 * Stores an array of Catalog objects in one file in the app's internal files directory using Java
 * serialization, through a lazily created shared instance. getCurrent builds the instance on first
 * use, and the constructor resolves the file and creates it empty if it is absent. guardaCatalogos
 * replaces the file contents with the whole array, and cargaCatalogos reads it back, returning
 * null on any failure. vaciaArchivoCatalogos truncates the file so the next load returns null.
 * Errors are logged, not thrown.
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

import welvovia.aplicaciones.bmovil.classes.model.Catalog;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public final class CatFileManager {

	private static final String FILE_NAME = "Cat.prop";
	private static CatFileManager manager;
	
	private File file;
	
	/**
	 * The first call needs SuiteApp.appContext to be set, because the constructor reads its files
	 * directory.
	 */
	public static CatFileManager getCurrent() {
		if(manager == null)
			manager = new CatFileManager();
		return manager;
	}
	
	private CatFileManager() {
		file = new File(SuiteApp.appContext.getFilesDir(), FILE_NAME);
		
		// Crear el archivo si no existe
		if (!file.exists())
		{
			try {
				// The boolean result is ignored and an IOException is only logged, so a file that
				// could not be created surfaces later through the read error paths.
				file.createNewFile();
			} catch (IOException e) {
				if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getSimpleName(), "Error al crear el archivo Cat.", e);
			}
		}
	}
	
	/**
	 * Guardar catalogos en el archivo
	 * @param catalogs arreglo de catalogos a guardar
	 */
	public void guardaCatalogos(Catalog... catalogs) {
		ObjectOutputStream output = null;
		try {
			// FileOutputStream opens without append, so each save truncates the file and replaces
			// any previous catalogs.
			output = new ObjectOutputStream(
							new FileOutputStream(
									file));
			// The varargs array is written as one object, which is why cargaCatalogos casts the
			// result back to Catalog[]. A call with no arguments stores an empty array, which
			// later loads as an empty array rather than null.
			output.writeObject(catalogs);
			if (ServerCommons.ALLOW_LOG) Log.i(this.getClass().getSimpleName(), "Catalogos guardados.");
		} catch (Exception e) {
			if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getSimpleName(), "Error en guardaCatalogos.", e);
		} finally {
			try {
				if (output != null) output.close();
			} catch (Exception e) {
				if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getSimpleName(), "Error al cerrar en guardaCatalogos.", e);
			}
		}
	}
	
	/**
	 * @return catalogos
	 */
	public Catalog[] cargaCatalogos() {
		ObjectInputStream input = null;
		FileInputStream fileInput = null;
		Catalog[] catalogs = null;
		try {
			fileInput = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			Tools.writeLogi(this.getClass().getSimpleName(), "Error en FileInputStream a", ServerCommons.ALLOW_LOG);
		}
		try {
			input = new ObjectInputStream(fileInput);
			// An empty file, including the one the constructor creates or the one
			// vaciaArchivoCatalogos leaves, ends in the EOFException branch. A failed open leaves
			// fileInput null and ends in the generic catch. Every failure returns null, never an empty
			// array.
			catalogs = (Catalog[]) input.readObject();
			Tools.writeLogi(this.getClass().getSimpleName(), "Catalogos cargados.", ServerCommons.ALLOW_LOG);
		} catch (EOFException e) {
			Tools.writeLogi(this.getClass().getSimpleName(), "El archivo de Catalogos esta vacio.", ServerCommons.ALLOW_LOG);
		} catch (StreamCorruptedException e) {
			// Thrown when the file does not begin with a serialization stream header, i.e. it was
			// not written by ObjectOutputStream.
			Tools.writeLogi(this.getClass().getSimpleName(),"El archivo de Catalogos es de una version antigua e ilegible.", ServerCommons.ALLOW_LOG);
		} catch (Exception e) {
			Tools.writeLoge(this.getClass().getSimpleName(), "Error en cargaCatalogos.", ServerCommons.ALLOW_LOG);
		} finally {
			try {
				// Closing input also closes fileInput; the second close covers the case where the
				// ObjectInputStream constructor threw and input stayed null.
				if (input != null) input.close();
				if (fileInput != null) fileInput.close();
			} catch (Exception e) {
				Tools.writeLoge(this.getClass().getSimpleName(), "Error al cerrar en cargaCatalogos.", ServerCommons.ALLOW_LOG);
			}
		}
		return catalogs;
	}
	
	/**
	 * Vaciar el contenido del archivo de catalogos
	 */
	public void vaciaArchivoCatalogos() {
		ObjectOutputStream output = null;
		try {
			// Building the ObjectOutputStream after truncation writes only the stream header, so
			// the file holds that header and no objects.
			output = new ObjectOutputStream(
				new FileOutputStream(
					file));
			if (ServerCommons.ALLOW_LOG) Log.i(this.getClass().getSimpleName(), "Catalogos vaciados.");
		} catch (Exception e) {
			if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getSimpleName(), "Error en vaciaArchivoCatalogos.", e);
		} finally {
			try {
				// Closing flushes the header to disk and releases the file handle.
				if (output != null) output.close();
			} catch (Exception e) {
				if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getSimpleName(), "Error al cerrar en vaciaArchivoCatalogos.", e);
			}
		}
	}

}
