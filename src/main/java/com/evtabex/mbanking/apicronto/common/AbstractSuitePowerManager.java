/*
 * Picks a screen-state check by API level: DonutPowerManager below ECLAIR_MR1, and
 * EclairPowerManager at or above it.
 */
package com.evtabex.mbanking.apicronto.common;

import android.os.Build;

public abstract class AbstractSuitePowerManager {

    public abstract boolean isScreenOn();

    public static AbstractSuitePowerManager getSuitePowerManager() {

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR_MR1
                ? new DonutPowerManager() : new EclairPowerManager();

    }
}
