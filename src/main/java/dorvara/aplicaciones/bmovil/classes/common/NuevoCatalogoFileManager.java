/*
 * Keeps a catalog in a Properties file in the app's private files directory, where each key maps
 * to six fields joined by "?". A lazily created singleton loads the file once on construction,
 * creating and seeding it when it is absent. Every write updates the in-memory Properties and then
 * rewrites the whole file. Reads split a stored string back into a six-element Vector, and the
 * getIdentificador to getOrder helpers pick single fields out of such a vector by position. If
 * loading fails, properties stays null, setPropertynValue does nothing and getPropertynValue
 * returns null.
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
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public final class NuevoCatalogoFileManager {
    /**
     * Field positions 0 to 5, shared by the Vector layout and the joined string; the fill loop in
     * setPropertynValue assumes IDENTIFICADOR is the first position and ORDER the last.
     */
    private static final int POSICION_IDENTIFICADOR=0;
    private static final int POSICION_NAME=1;
    private static final int POSICION_IMAGE=2;
    private static final int POSICION_CLAVE=3;
    private static final int POSICION_AMOUNTS=4;
    private static final int POSICION_ORDER=5;
    private static final String NUEVO_CATALOGO_FILE_NAME = "NuevoCatalogo.prop";
    /**
     * Read back with StringTokenizer, which treats each "?" as a delimiter and returns no empty
     * tokens, so empty fields vanish when a string is read back.
     */
    private static final String CARACTER_SEPARACION = "?";
    private static NuevoCatalogoFileManager manager = null;
    private Properties properties = null;

    /**
     * The first call builds the instance, and the constructor reads SuiteApp.appContext, so the
     * context must be set before then.
     */
    public static NuevoCatalogoFileManager getCurrent() {
        if (NuevoCatalogoFileManager.manager == null) {
            NuevoCatalogoFileManager.manager = new NuevoCatalogoFileManager();
        }
        return NuevoCatalogoFileManager.manager;
    }

    private NuevoCatalogoFileManager() {
        final File nuevoCatalogoFile = new File(SuiteApp.appContext.getFilesDir(), NuevoCatalogoFileManager.NUEVO_CATALOGO_FILE_NAME);
        // A missing file is created, loaded empty and seeded; an existing file is only loaded.
        if (!nuevoCatalogoFile.exists()) {
            initNuevoCatalogoFile(nuevoCatalogoFile);
        } else {
            loadNuevoCatalogoFile();
        }
    }

    private void initNuevoCatalogoFile(final File nuevoCatalogoFile) {
        try {
            // If creation fails the method returns early, properties stays null, and later reads
            // and writes become no-ops.
            nuevoCatalogoFile.createNewFile();
        } catch (IOException ex) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(this.getClass().getName(), "Error al crear el archivo NuevoCatalogo.",
                        ex);
            }
            return;
        }
        loadNuevoCatalogoFile();
        if (null != this.properties) {

            this.setPropertynValue("", null);
        }
    }

    private void loadNuevoCatalogoFile() {
        InputStream input = null;
        try {
            input = SuiteApp.appContext.openFileInput(NuevoCatalogoFileManager.NUEVO_CATALOGO_FILE_NAME);
        } catch (FileNotFoundException ex) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(this.getClass().getName(), "Error al cargar el archivo NuevoCatalogo para lectura.", ex);
            }
            return;
        }
        // Assigned before load so that a failed load can reset it to null below, instead of
        // keeping a half-filled table.
        this.properties = new Properties();
        try {
            this.properties.load(input);
        } catch (IOException ex) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(this.getClass().getName(), "Error al cargar NuevoCatalogo.", ex);
            }
            // A null table is the signal that setPropertynValue and getPropertynValue test for.
            this.properties = null;
            return;
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException ex) {
                    if (ServerCommons.ALLOW_LOG) {
                        Log.e(this.getClass().getName(), "Error al cerrar output");
                    }
                }
            }
        }
    }

    /**
     * A null value becomes six empty strings. The six fields are then joined in position order, so
     * ["7","Agua","img","K1","100","3"] is stored as "7?Agua?img?K1?100?3", and the entire table
     * is written to the file. value must hold at least six elements.
     */
    private void setPropertynValue(final String name, Vector<String> value) {
        if (null == this.properties)
            return;
        if (Tools.isEmptyOrNull(name))
            return;

        if (null == value) {
            Vector<String>vector=new Vector<>();
            for (int i = POSICION_IDENTIFICADOR; i <= POSICION_ORDER; i++) {
                vector.add("");
            }
            value = vector;
        }


        final String tabla =   value.get(POSICION_IDENTIFICADOR)+CARACTER_SEPARACION+value.get(POSICION_NAME)+CARACTER_SEPARACION+value.get(POSICION_IMAGE)+CARACTER_SEPARACION+value.get(POSICION_CLAVE)+CARACTER_SEPARACION+value.get(POSICION_AMOUNTS)+CARACTER_SEPARACION+value.get(POSICION_ORDER);
        this.properties.setProperty(name,tabla);

        this.storeFileForProperty(name, value);
    }

    public Vector<String> getPropertynValue(final String name) {
        if (null == this.properties)
            return null;

        // The key is expected to be present and to hold six non-empty fields; the tokens are
        // copied into the array in order.
        String catalogo =(String) this.properties.get(name);
        Vector<String>vector=new Vector<>();
        final StringTokenizer tokens = new StringTokenizer(catalogo, CARACTER_SEPARACION);
        String arrayCatalogo [] = new String[tokens.countTokens()];
        int i =0;
        while (tokens.hasMoreTokens()) {
            arrayCatalogo[i] = tokens.nextToken();
            i++;
        }

        // Only the first six tokens are kept, in the order of the position constants.
        vector.add(arrayCatalogo[POSICION_IDENTIFICADOR]);
        vector.add(arrayCatalogo[POSICION_NAME]);
        vector.add(arrayCatalogo[POSICION_IMAGE]);
        vector.add(arrayCatalogo[POSICION_CLAVE]);
        vector.add(arrayCatalogo[POSICION_AMOUNTS]);
        vector.add(arrayCatalogo[POSICION_ORDER]);

        return vector;
    }

    /**
     * These helpers expect the six-field layout returned by getPropertynValue or built by
     * insertarCatalogo.
     */
    public String getIdentificador(final Vector<String> vector){
        return vector.get(POSICION_IDENTIFICADOR);
    }
    public String getName(final Vector<String> vector){
        return vector.get(POSICION_NAME);
    }
    public String getImage(final Vector<String> vector){
        return vector.get(POSICION_IMAGE);
    }
    public String getClave(final Vector<String> vector){
        return vector.get(POSICION_CLAVE);
    }
    public String getAmounts(final Vector<String> vector){
        return vector.get(POSICION_AMOUNTS);
    }
    public String getOrder(final Vector<String> vector){
        return vector.get(POSICION_ORDER);
    }

    /**
     * Returns the table's live entry set, whose values are the raw "?"-joined strings rather than
     * vectors.
     */
    public Collection<Map.Entry<Object, Object>> getAllCatalog(){
        return this.properties.entrySet();
    }

    public void setCat(final String name, final Vector<String> value) {
        this.setPropertynValue(name, value);
    }

    /**
     * Clears memory and the file.
     */
    public void borrarCat(){
        // After the in-memory table is emptied, the empty name and vector only shape the log text;
        // what gets written is the now-empty table, which replaces the file's contents.
        properties.clear();
        this.storeFileForProperty("", new Vector<String>());
    }

    /**
     * The two ints are converted to strings and all six values are added in position order, so the
     * vector can be joined and read back like any other entry.
     */
    public void insertarCatalogo(final String name,final int identificador,final String nameNuevo,final String image,final String claveNueva,final String amounts,final int order){
        Vector<String> stringVector=new Vector<>();
        stringVector.add(String.valueOf(identificador));
        stringVector.add(nameNuevo);
        stringVector.add(image);
        stringVector.add(claveNueva);
        stringVector.add(amounts);
        stringVector.add(String.valueOf(order));
        if(ServerCommons.ALLOW_LOG)
            Log.i("Nuevo catalogo "+name,stringVector.toString());
        this.setCat(name,stringVector);
    }

    /**
     * name and value only feed the log messages; the whole table is written each time and
     * MODE_PRIVATE replaces the previous file. It returns false if the file cannot be opened or
     * written, and none of the calls in this class read that result. value must be non-null
     * because toString is called on it.
     */
    private boolean storeFileForProperty(final String name, final Vector<String> value) {
        String propertyName = "No name indicated.";
        if (!Tools.isEmptyOrNull(name))
            propertyName = name;
        if (Tools.isEmptyOrNull(value.toString()))
            propertyName = "No value indicated.";

        OutputStream output = null;
        try {
            output = SuiteApp.appContext.openFileOutput(
                    NuevoCatalogoFileManager.NUEVO_CATALOGO_FILE_NAME,
                    Context.MODE_PRIVATE);
        } catch (FileNotFoundException ex) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(this.getClass().getName(), "Error al abrir el archivo para guardar la propiedad " + propertyName,
                        ex);
            }
            return false;
        }
        try {
            this.properties.store(output, null);
        } catch (IOException ex) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(this.getClass().getName(), "Error al guardar en el archivo NuevoCatalogo los valores: " + propertyName + " - " + value, ex);
            }
            return false;
        } finally {
            if (null != output) {
                try {
                    output.close();
                } catch (IOException ex) {
                    if (ServerCommons.ALLOW_LOG) {
                        Log.e(this.getClass().getName(), "Error al cerrar output");
                    }
                }
            }
        }
        if (ServerCommons.ALLOW_LOG) {
            Log.i(this.getClass().getSimpleName(), "Archivo actualizado con los siguientes cambios: "
                    + propertyName + " - " + value);
        }
        return true;
    }
}
