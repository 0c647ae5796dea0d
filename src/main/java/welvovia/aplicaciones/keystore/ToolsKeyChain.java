package welvovia.aplicaciones.keystore;

import android.util.Log;

/**
 * 
 * Clase con herramientas estaticas.
 * 
 */
public abstract class ToolsKeyChain {
	// ##########
	// ### Metodos ###
	// ##########

	/**
	 * Escribe un log de android.
	 * 
	 * @param TAG
	 *            el TAG del log.
	 * @param message
	 *            el mensaje.
	 * @param allowLog
	 *            si se permite el log.
	 * @param Ex
	 *            la excepcion ocurrida.
	 */
	public static void writeLogeEx(final String TAG, final String message,
			final boolean allowLog, final Exception Ex) {
		if (allowLog) {
			Log.e(TAG, message, Ex);
		}
	}

	/**
	 * Escribe un log de android.
	 * 
	 * @param TAG
	 *            el TAG del log.
	 * @param message
	 *            el mensaje.
	 * @param allowLog
	 *            si se permite el log.
	 */
	public static void writeLoge(final String TAG, final String message,
			final boolean allowLog) {
		if (allowLog) {
			Log.e(TAG, message);
		}
	}

	/**
	 * Escribe un log de android.
	 * 
	 * @param TAG
	 *            el TAG del log.
	 * @param message
	 *            el mensaje.
	 * @param allowLog
	 *            si se permite el log.
	 */
	public static void writeLogd(final String TAG, final String message,
			final boolean allowLog) {
		if (allowLog) {
			Log.d(TAG, message);
		}
	}

	/**
	 * Escribe un log de android.
	 * 
	 * @param TAG
	 *            el TAG del log.
	 * @param message
	 *            el mensaje.
	 * @param allowLog
	 *            si se permite el log.
	 */
	public static void writeLogi(final String TAG, final String message,
			final boolean allowLog) {
		if (allowLog) {
			Log.i(TAG, message);
		}
	}
}
