/*
 * Reports whether the screen is on by asking the platform power service, through either the
 * application context held by SuiteAppAdmonApi or a context the caller supplies.
 */
package welvovia.aplicaciones.bmovil.classes.common.administracion;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import dorvara.aplicaciones.bmovil.classes.common.AbstractSuitePowerManager;
import dorvara.aplicaciones.bmovil.classes.io.Server;

/**
 * Implementación de {@link AbstractSuitePowerManager} basada en PowerManager.
 * 
 */
public final class EclairPowerManager extends AbstractSuitePowerManager {
	/* (non-Javadoc)
	 * @see welvovia.aplicaciones.bmovil.classes.common.administracion.AbstractSuitePowerManager#isScreenOn()
	 */
	@Override
	public boolean isScreenOn() {
		boolean isScreenOn = false;
		
		// Any exception while fetching the service or reading its state is logged and answered as
		// false.
		try {
			final PowerManager pm = (PowerManager)SuiteAppAdmonApi.appContext.getSystemService(Context.POWER_SERVICE);
			isScreenOn = pm.isScreenOn();
		} catch (Exception e) {	
			if(Server.ALLOW_LOG) Log.wtf("EclairPowerManager", "Error while getting the state of the screen.", e);
		}
		return isScreenOn;
	}

	@Override
	public boolean isScreenOn(Context context) {
		// Unlike the no-argument form, failures here reach the caller instead of giving false.
		return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
	}
}
