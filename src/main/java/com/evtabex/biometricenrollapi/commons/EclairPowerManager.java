package com.evtabex.biometricenrollapi.commons;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.evtabex.base.SuiteApp;

/**
 * The power manager of the device, uses PowerManager to determine if the screen is on or off
 * for Eclair devices or newer.
 *
 */
public final class EclairPowerManager extends AbstractSuitePowerManager {

	@Override
	public boolean isScreenOn() {
		// Any failure, such as a null SuiteApp.appContext or a missing service, is logged and
		// reported as screen off.
		try {
			// SuiteApp.appContext must be set before this is called, or the call throws and the
			// catch returns false.
			final PowerManager pm = (PowerManager) SuiteApp.appContext.getSystemService(Context.POWER_SERVICE);
			return pm.isScreenOn();
		} catch(Exception ex) {
			Log.wtf("EclairPowerManager", "Error while getting the state of the screen.", ex);
		}
		return false;
	}
}
