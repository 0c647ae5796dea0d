package dorvara.aplicaciones.bmovil.classes.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

/**
 * Checks of the state of the app and the device that the screens use to close the session: the
 * app went to the background, the screen was turned off.
 */
public final class ControlEventos {

	private ControlEventos() {
	}

	/**
	 * True when no process of this app is in the foreground.
	 */
	public static boolean isAppIsInBackground(final Context context) {
		final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		for (final ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.pkgList != null) {
				for (final String pkg : process.pkgList) {
					if (pkg.equals(context.getPackageName())) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * True when the screen is on.
	 */
	public static boolean isScreenOn(final Context context) {
		final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm != null && pm.isInteractive();
	}
}
