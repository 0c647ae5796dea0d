package com.rensatec.pagosbancomer.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.rensatec.pagosbancomer.common.MultiPaymentsApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide singleton over the private "MultipagosPreferences" file. Every setter uses
 * commit(), so the value is on disk when the call returns.
 */
public class PaymentServicesSharedPreferences {

	private SharedPreferences sharedPreferences = null;
	private static volatile PaymentServicesSharedPreferences theInstance = null;

	final static String NAME = "MultipagosPreferences";

	/**
	 * Reads MultiPaymentsApp.appContext, so the first getInstance() must come after that field is
	 * set.
	 */
	private PaymentServicesSharedPreferences() {
		super();
		Context appContext = MultiPaymentsApp.appContext;
		this.sharedPreferences = appContext.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Checks again under the lock, so two callers racing past the unsynchronized check in
	 * getInstance() still build only one instance.
	 */
	private static synchronized void createInstance() {
		if (theInstance == null) theInstance = new PaymentServicesSharedPreferences();
	}

	public static PaymentServicesSharedPreferences getInstance() {
		if (theInstance == null) createInstance();
		return theInstance;
	}

	/**
	 * Escribe en las preferencias un string dentro del elemento.
	 * 
	 * @param element
	 *            elemento a escribir.
	 * @param info
	 *            string a guardar.
	 */
	public void setStringData(String element, String info) {
		// commit() writes synchronously on the calling thread. The other setters follow the same
		// pattern.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(element, info);
		editor.commit();
	}

	/**
	 * 
	 * Guarda informacion Boolean con con un elemento de referencia (String).
	 * 
	 * @param element
	 *            Elemento de referencia para recuperar del sharedPreferencia.
	 * @param value
	 *            valor a guardar
	 */
	public void setBooleanData(String element, Boolean value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// value is a Boolean object, so a null value throws NullPointerException when it is
		// unboxed.
		editor.putBoolean(element, value);
		editor.commit();
	}

	/**
	 * 
	 * Obtiene informacion Boolean con el respectivo elemento de referencia
	 * (string).
	 * 
	 * @param element
	 *            Elemento de referencia para enviar al SharedPreferences.
	 * @return Boolean false si no hay nada guardado con el elemento.
	 */
	public boolean getBooleanData(String element) {
		// En la siguiente linea Se obtiene la preferencia con el elemento en el
		// parametro enviado
		boolean date = false;
		try {
			// A key holding another type throws ClassCastException. It is swallowed here, so both
			// a mismatch and a missing key read as false.
			date = sharedPreferences.getBoolean(element, false);
		} catch (Exception e) {
			// Without implementation

		}
		return date;
	}

	/**
	 * Escribe en las preferencias un long dentro del elemento.
	 * 
	 * @param element
	 *            elemento a escribir.
	 * @param info
	 *            long a guardar.
	 */
	public void setLongData(String element, long info) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(element, info);
		editor.commit();
	}

	/**
	 * Obtiene un long del elemento especificado.
	 * 
	 * @param element
	 *            elemento a consultar.
	 * @return long almacenado.
	 */
	public long getLongData(String element) {
		long result = 0;
		try {
			// A missing key and a wrong-typed key both give 0, so 0 cannot tell "unset" apart from
			// a stored zero.
			result = sharedPreferences.getLong(element, 0);
		} catch (Exception e) {
			Log.v("getLongData", "Ocurrio un error");
		}
		return result;
	}

	/**
	 * Obtiene una cadena del elemento especificado.
	 * 
	 * @param element
	 *            elemento con el cual se accede al valor.
	 * @return String del lemento.
	 */
	public String getStringData(String element) {
		String result = "";
		try {
			// Returns "" for a missing key or a wrong-typed value.
			result = sharedPreferences.getString(element, "");
		} catch (Exception e) {
			// Without implementation

		}
		return result;
	}

	/**
	 * Escribe en las preferencias un int dentro del elemento.
	 * 
	 * @param element
	 *            elemento a escribir.
	 * @param info
	 *            int a guardar.
	 */
	public void setIntData(String element, int info) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(element, info);
		editor.commit();
	}

	/**
	 * Obtiene un int del elemento especificado.
	 * 
	 * @param element
	 *            elemento a consultar.
	 * @return int almacenado.
	 */
	public int getIntData(String element) {
		int result = 0;
		try {
			result = sharedPreferences.getInt(element, 0);
		} catch (Exception e) {
			Log.v("getIntData", "Ocurrio un error");
		}
		return result;
	}

	/**
	 * Guarda un set de strings a caracteristicas
	 * 
	 * @param element
	 *            nombre de caracteristica
	 * @param value
	 *            set de strings
	 */
	public void setStringSet(String element, Set<String> value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putStringSet(element, value);
		editor.commit();
	}

	/**
	 * Obtiene un set de strings de caracteristicas
	 * 
	 * @param element
	 *            nombre de carcateristica
	 * @return set de strings
	 */
	public Set<String> getStringSet(String element) {
		Set<String> result = null;
		try {
			// A missing key gives a new empty set. A wrong-typed key leaves null, so callers must
			// handle both.
			result = sharedPreferences.getStringSet(element, new HashSet<String>());
		} catch (Exception e) {
			// Without implementation
		}

		return result;
	}

	public boolean contains(String element) {
		boolean result = false;
		try {
			// Any exception leaves false.
			result = sharedPreferences.contains(element);
		} catch (Exception e) {
			// Without implementation
		}

		return result;
	}

	/**
	 * Delete data SharePreferences element
	 * 
	 * @param element
	 *            for delete data
	 */
	public void deleteData(String element) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Removing an absent key does nothing.
		editor.remove(element);
		editor.commit();
	}

	/**
	 * Esribe en cuando se habilita o deshabilita una cuenta para usarla como
	 * favorita.
	 * @param info
	 *            boolean
	 */
	public void setFlagFavorite(String element, Boolean info) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Same boolean storage as setBooleanData, so getBooleanData and getFlagFavorite read each
		// other's keys.
		editor.putBoolean(element, info);
		editor.commit();
	}

	public boolean getFlagFavorite(String element) {
		// En la siguiente linea Se obtiene la preferencia con el elemento en el
		// parametro enviado
		boolean data = false;
		try {
			data = sharedPreferences.getBoolean(element, false);
		} catch (Exception e) {
			// Without implementation
		}
		return data;
	}

}
