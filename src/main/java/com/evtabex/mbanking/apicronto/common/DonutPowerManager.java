/*
 * Screen-state check that always reports the screen as off, returning false.
 */
package com.evtabex.mbanking.apicronto.common;

public class DonutPowerManager extends AbstractSuitePowerManager {


    @Override
    public boolean isScreenOn() {
        return false;
    }
}
