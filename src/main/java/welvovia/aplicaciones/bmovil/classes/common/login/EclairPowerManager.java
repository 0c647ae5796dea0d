package welvovia.aplicaciones.bmovil.classes.common.login;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.evtabex.mbanking.login.SuiteAppLogin;

import dorvara.aplicaciones.bmovil.classes.io.Server;

/**
 * The Eclair PowerManager. This Manager is used only for Eclair devices.
 */
public final class EclairPowerManager extends AbstractSuitePowerManager  {
    /**
     * Verify if the screen is on.
     */
    @Override
    public boolean isScreenOn() {
        // Any failure, including a missing application context, is reported as screen off instead
        // of being thrown. It is logged only when logging is allowed.
        try {
            final PowerManager powerManager = (PowerManager)SuiteAppLogin.appContext.getSystemService(Context.POWER_SERVICE);
            return powerManager.isScreenOn();
        } catch(final Exception ex) {
            if(Server.ALLOW_LOG)
                Log.wtf("EclairPowerManager", "Error while getting the state of the screen.", ex);
            return false;
        }
    }
}
