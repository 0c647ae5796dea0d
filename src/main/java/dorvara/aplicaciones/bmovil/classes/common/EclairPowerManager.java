/*
 * Reports whether the screen is on by asking the system PowerManager, through either a caller's
 * Context or the application context. Any exception yields false, and only the no-argument form
 * logs it.
 */
package dorvara.aplicaciones.bmovil.classes.common;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.evtabex.base.SuiteApp;

import dorvara.aplicaciones.bmovil.classes.io.Server;

public final class EclairPowerManager extends AbstractSuitePowerManager{

	@Override
	public boolean isScreenOn(Context context) 
	{
		try
		{
			return ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
		}
		catch(Exception ex){}
		return false;
	}

	@Override
	public boolean isScreenOn() 
	{
		try{
			return ((PowerManager)SuiteApp.appContext.getSystemService(Context.POWER_SERVICE)).isScreenOn();
		}catch(Exception e)
		{
			if(Server.ALLOW_LOG) Log.wtf(EclairPowerManager.class.getSimpleName(), "Error while getting the state of the screen.", e);
		}
		
		return false;
	}
}
