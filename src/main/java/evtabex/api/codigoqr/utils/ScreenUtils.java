/*
 * Answers whether the device screen is on by asking the system PowerManager, obtained from the
 * application context in SuiteAppCodigoQRApi; any exception, including a missing context, is
 * logged when Server.ALLOW_LOG is set and reported as false.
 */
package evtabex.api.codigoqr.utils;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import evtabex.api.codigoqr.config.SuiteAppCodigoQRApi;

import dorvara.aplicaciones.bmovil.classes.io.Server;

public class ScreenUtils {


	private static String LOGGER = ScreenUtils.class.getSimpleName();



	    public static boolean isScreenOn(){
	        try {
	                return ((PowerManager)SuiteAppCodigoQRApi.appContext.getSystemService(Context.POWER_SERVICE)).isScreenOn();
	        }
	        catch (Exception e) {
	                if (Server.ALLOW_LOG) Log.wtf(LOGGER, "EclairPowerManager :: Error while getting the state of the screen.", e);
	                return false;
	        }
	    }



}
