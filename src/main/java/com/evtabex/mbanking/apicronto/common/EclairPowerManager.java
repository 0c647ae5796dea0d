/*
 * Screen-state check that asks the PowerManager system service, fetched through
 * InitCronto.getInstance(), whether the screen is on, and returns false if any exception occurs.
 */
package com.evtabex.mbanking.apicronto.common;

import android.content.Context;
import android.os.PowerManager;

import com.evtabex.mbanking.apicronto.implementations.InitCronto;

public final class EclairPowerManager extends AbstractSuitePowerManager {


    @Override
    public boolean isScreenOn() {
        try {
            PowerManager powerManager = (PowerManager) InitCronto.getInstance().getSystemService(Context.POWER_SERVICE);
            return powerManager.isScreenOn();
        } catch (Exception e) {
            return false;
        }
    }
}
