package com.evtabex.biometricenrollapi.commons;

import android.os.Build;

/**
 * The manager of the power state.
 */
public abstract class AbstractSuitePowerManager {

	/**
	 * Gets the android suite power manager.
	 *
	 * @return the android suite power manager
	 */
	public static AbstractSuitePowerManager getSuitePowerManager() {
        // API level 7 is Eclair. Older devices get the Donut manager, which always reports the
        // screen as off.
        if (Build.VERSION.SDK_INT < 7)
            return new DonutPowerManager();
        return new EclairPowerManager();
	}

	/**
	 * Determines whether the screen is on.
	 *
	 * @return true, if the screen is on
	 */
	public abstract boolean isScreenOn();
}
