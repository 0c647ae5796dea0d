package com.evtabex.biometricenrollapi.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.evtabex.base.SuiteApp;

import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;

/**
 * Text values live in the private "biometricData" preferences file, while the int retry counters
 * go to ConfigPublicDataFileWrapper instead.
 */
public class BiometricPreferences {

	//******************************************************************
	//					Preferencias
	//******************************************************************
    public static final String CURRENT_LOGIN_SELECTED	    = "cls";
	
	//******************************************************************
	//					FIN Preferencias
	//******************************************************************



	/**
	 * LLeva el control de preferencias del backend
	 */
	private static final String BIOMETRIC_DATA = "biometricData";
	
	/**
	 * Intenta guardar la preferencia.
	 * @param key id/clave de la preferencia
	 * @param value texto a guardar
	 */
	public static void save(String key, String value) {
		SharedPreferences sp = SuiteApp.appContext.getSharedPreferences(
                BIOMETRIC_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key,  value);
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// getString right after this call already sees the new value.
		editor.apply();
	}
	
	/**
	 * Intenta recuperar una preferencia de tipo texto.
	 * @param key id/clave de la preferencia
	 * @return el texto de la preferencia si lo encontro, de lo contrario regresa una cadena vacia.
	 */
	public static String getString(String key) {
		try {
			SharedPreferences sp = SuiteApp.appContext.getSharedPreferences(
                    BIOMETRIC_DATA, Context.MODE_PRIVATE);
			// A missing key and any exception both give "", so callers cannot tell "never saved"
			// from "failed to read".
			return sp.getString(key, "");
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Intenta guardar la preferencia.
	 * @param key id/clave de la preferencia
	 * @param value valor a guardar
	 */
	public static void save(String key, int value) {
		final ConfigPublicDataFileWrapper instance = ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext);
        final String stringValue = String.valueOf(value);

		// Only "nrl", "nrrf" and "nrrv" are stored, as decimal text (3 becomes "3"). Any other key
		// is silently dropped.
		switch(key) {
			case "nrl":
				instance.setBiometricLoginRetries(stringValue);
				break;
			case "nrrf":
				instance.setBiometricFacialReactivationRetries(stringValue);
				break;
			case "nrrv":
				instance.setBiometricVoiceReactivationRetries(stringValue);
				break;
		}
	}
	
	/**
	 * Reads a retry counter. It returns 0 for an unknown key, a null, blank or non-numeric value,
	 * so 0 also means "nothing stored". For example " 2 " gives 2.
	 */
	public static int getInt(String key) {
		String stringValue = null;
		ConfigPublicDataFileWrapper instance = ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext);

		switch (key) {
			case "nrl":
				stringValue = instance.getBiometricLoginRetries();
				if (Server.ALLOW_LOG) Log.d("Biometricos", "Intentos login : "+stringValue);
				break;
			case "nrrf":
				stringValue = instance.getBiometricFacialReactivationRetries();
				if (Server.ALLOW_LOG) Log.d("Biometricos", "Intentos reactivación facial : "+stringValue);
				break;
			case "nrrv":
				stringValue = instance.getBiometricVoiceReactivationRetries();
				if (Server.ALLOW_LOG) Log.d("Biometricos", "Intentos reactivación voz : "+stringValue);
				break;
		}

		if (stringValue == null) {
			return 0;
		}

		// The value is trimmed first so that padded values such as " 2 " still parse.
		stringValue = stringValue.trim();
		if (TextUtils.isEmpty(stringValue)) {
			return 0;
		}

		try {
			return Integer.parseInt(stringValue);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

}
