package dorvara.classes.common;

import android.util.Log;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Writes to the log only when ServerCommons.ALLOW_LOG is set.
 */
public final class LogUtils {

	private LogUtils() {
	}

	public static void writeLogd(final String tag, final String message) {
		if (ServerCommons.ALLOW_LOG) Log.d(tag, String.valueOf(message));
	}

	/**
	 * @param always Write it even when ALLOW_LOG is off.
	 */
	public static void writeLogd(final String tag, final String message, final boolean always) {
		if (ServerCommons.ALLOW_LOG || always) Log.d(tag, String.valueOf(message));
	}

	public static void writeLogi(final String tag, final String message) {
		if (ServerCommons.ALLOW_LOG) Log.i(tag, String.valueOf(message));
	}

	/**
	 * @param always Write it even when ALLOW_LOG is off.
	 */
	public static void writeLogi(final String tag, final String message, final boolean always) {
		if (ServerCommons.ALLOW_LOG || always) Log.i(tag, String.valueOf(message));
	}

	public static void writeLoge(final String tag, final String message) {
		if (ServerCommons.ALLOW_LOG) Log.e(tag, String.valueOf(message));
	}

	/**
	 * @param always Write it even when ALLOW_LOG is off.
	 */
	public static void writeLoge(final String tag, final String message, final boolean always) {
		if (ServerCommons.ALLOW_LOG || always) Log.e(tag, String.valueOf(message));
	}

	public static void writeLogeEx(final String tag, final String message, final Throwable throwable) {
		if (ServerCommons.ALLOW_LOG) Log.e(tag, String.valueOf(message), throwable);
	}
}
