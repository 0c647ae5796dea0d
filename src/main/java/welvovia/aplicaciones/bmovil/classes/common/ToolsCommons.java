package welvovia.aplicaciones.bmovil.classes.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class ToolsCommons {
	
	
	/**
	 * Retorna el numero de cuenta editado para mostrar el caracter
     * '*', en vez de ver los digitos en una cadena númerica
     * @param cuenta String numero de cuenta a editar.
	 * @return String numero de cuenta editado con caracteres '*'.
	 */
	public static String hideAccountNumber(final String cuenta) {
		String service = "";
		
		// Keeps only the last five characters and prefixes '*', e.g. "12345678" gives "*45678". A
		// value of exactly five characters is returned unchanged; shorter or null input gives "".
		if (cuenta != null && cuenta.length() > 5)
			service = '*' + cuenta.substring(cuenta.length() - 5);
		else if (cuenta != null && cuenta.length() == 5)
			service = cuenta;
		return service;
	}

	/**
	 * Escribe un mensaje de error en el debug
	 * @param idTag tag de identificación del origen del mensaje
	 * @param msg mensaje
	 * @param allowLog si se escribe o no
	 */
	public static void writeLoge(String idTag, String msg, boolean allowLog){
		if(allowLog){
			Log.e(idTag, msg);
		}
	}

	/**
	 * Escribe un mensaje informativo en el debug
	 * @param idTag tag de identificación del origen del mensaje
	 * @param msg mensaje
	 * @param allowLog si se escribe o no
	 */
	public static void writeLogi(String idTag, String msg, boolean allowLog){
		if(allowLog){
			Log.i(idTag, msg);
		}
	}

	/**
	 * valida si una cadena es nula o vacia
	 * @param string cadena de texto a validar
	 * @return {@code true} si la cadena es nula o vacia
	     * {@code false} si la cadena es valida
	 */
	public static boolean isEmptyOrNull(String string) {
		return TextUtils.isEmpty(string);
	}

	/**
	 * Metodo para obtener un valor de un archivo de propiedades en assets
	 * @param ctx contexto del que se obtienen los assets
	 * @param filePath ruta del archivo dentro de assets
	 * @param field nombre de la propiedad
	 * @param defValue valor devuelto si no existe la propiedad o falla la lectura
	 * @return response
	 */
	public static String getPropertiesValue(Context ctx, String filePath, String field, String defValue) {

		String result;
		AssetManager assetManager = ctx.getAssets();
		InputStream inputStream = null;
		Properties config;

        try {
			inputStream = assetManager.open( filePath );
            config = new Properties();
            config.load(inputStream);
            result = config.getProperty(field);
			// A missing key gives defValue, which may itself be null.
			result = (null != result) ? result : defValue;
        } catch (IOException e) {
			if(ServerCommons.ALLOW_LOG) Log.e(ToolsCommons.class.getSimpleName(), "getPropertiesValue: " + e.getMessage(), e.getCause());
			// Any read or open failure also falls back to defValue.
			result = defValue;
        } finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
        }

		return result;
	}

	public static String formatPhoneNumber(String phoneNumber)
	{
		if(phoneNumber == null || phoneNumber.equals(""))
			return "";

		// Non-digits are dropped first, then digits are grouped in pairs, e.g. "55 1234-5678"
		// gives "55-12-34-56-78". An odd count leaves a final single digit.
		String localNumber = phoneNumber.replaceAll("\\D", "");
		// (len + 1) / 2 is the number of pairs, including a trailing single digit.
		ArrayList<String> parts = new ArrayList<>((localNumber.length() + 1) / 2);
		for (Integer i = 0; i < localNumber.length(); i += 2){
			parts.add(localNumber.substring(i, Math.min(localNumber.length(), i + 2)));
		}

		return TextUtils.join("-", parts);
	}

	public static String formatDateDineroMovil(final String originalDate) {

		String seperator = "-";
		if (originalDate.contains("/"))
			seperator = "/";
		// Throws NullPointerException on null input.
		String[] parts = originalDate.split(seperator);
		if (parts[0].length() == 4) {
			List<String> partsList = Arrays.asList(parts);
			// Arrays.asList is a view over parts, so reversing it reorders parts itself:
			// "YYYY-MM-DD" becomes "DD/MM/YYYY". Other inputs are only re-joined with "/".
			Collections.reverse(partsList);
		}

		return TextUtils.join("/", parts);
	}

	public static boolean isNull(Object object) {
		return object == null;
	}

}
