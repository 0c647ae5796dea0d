/*
 * Singleton entry point that hands a host app's context and session callback to
 * SuiteAppCodigoQRApi. It forwards requests to show or read a QR code to that API's views
 * controller.
 */
package evtabex.api.codigoqr.config;

import android.content.Context;

import evtabex.api.codigoqr.models.OperacionQR;

import com.evtabex.base.callback.CallBackSession;

public class CodigoQRFacade {

    private static final CodigoQRFacade instance = new CodigoQRFacade();

    private CodigoQRFacade() {
    }

    public static CodigoQRFacade getInstance() {
        return instance;
    }

    /**
     * Must run before the other calls, because it sets the shared static context that
     * SuiteAppCodigoQRApi.getResourceId and BaseSubapplication read.
     */
    public void configurar(Context context, CallBackSession callBackSession) {
        SuiteAppCodigoQRApi.appContext = context;
        SuiteAppCodigoQRApi.getInstance().getBmovilApplication().setApplicationLogged(true);
        SuiteAppCodigoQRApi.setCallBackSession(callBackSession);
    }

    public void showVerCodigoQR(OperacionQR operacionQR) {
        SuiteAppCodigoQRApi.getInstance().getBmovilViewsController().showVerCodigoQR(operacionQR);
    }

    public void showLeerCodigoQR(LeerCodigoQRResultHandler leerCodigoQRResultHandler) {
        SuiteAppCodigoQRApi.getInstance().getBmovilViewsController().showLeerCodigoQR(leerCodigoQRResultHandler);
    }

}
