package welvovia.aplicaciones.bmovil.classes.common.login;

import android.os.Build;

/**
 * The abstract class to obtain the PowerManager. It manages the creation of the
 * appropriate instance depending on the SDK level of the target device. For
 * instance, Donut devices will have a different PowerManager than Eclair
 * devices.
 */
public abstract class AbstractSuitePowerManager {
    /**
     * Obtain the appropriate PowerManager, either Donut or Eclair, based in the
     * target device SDK level.
     * 
     * @return PowerManager created
     */
    public static AbstractSuitePowerManager getSuitePowerManager() {
        // ECLAIR_MR1 is API level 7. Levels below 7, including the first Eclair releases, get the
        // Donut manager, which always reports the screen as off. Level 7 and above get the Eclair
        // manager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR_MR1) {
            return new DonutPowerManager();
        } else {
            return new EclairPowerManager();
        }
    }

    /**
     * Verify if the scren is on
     * 
     * @return True if the screen is on, false otherwise
     */
    public abstract boolean isScreenOn();
}
