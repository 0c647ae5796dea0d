package dorvara.aplicaciones.bmovil.classes.common;

import android.content.Context;
import android.os.Build;

/**
 * The abstract class to obtain the PowerManager. It creates the instance that fits the SDK level
 * of the device: Donut devices get a different PowerManager than Eclair and later ones.
 */
public abstract class AbstractSuitePowerManager {

	/**
	 * The PowerManager for the device's SDK level: Donut below Eclair MR1, Eclair from there on.
	 */
	public static AbstractSuitePowerManager getSuitePowerManager() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR_MR1) {
			return new DonutPowerManager();
		} else {
			return new EclairPowerManager();
		}
	}

	/**
	 * Whether the screen is on, asked through the given context.
	 */
	public abstract boolean isScreenOn(Context context);

	/**
	 * Whether the screen is on, asked through the application context.
	 */
	public abstract boolean isScreenOn();
}
