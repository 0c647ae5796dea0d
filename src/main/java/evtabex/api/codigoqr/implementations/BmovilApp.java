/*
 * Subapplication that holds the bmovil views controller, passes network calls to its base class
 * and ends the bmovil session. After the base class analyses each network response, the session
 * callback from SuiteAppCodigoQRApi, when one is set, is notified through userInteraction. Closing
 * the session first clears the logged flag, then reads the user name, ium and client number from
 * the Session and sends them as operation 11, with a title and message taken from string
 * resources.
 */
package evtabex.api.codigoqr.implementations;

import android.util.Log;

import evtabex.api.codigoqr.R;
import evtabex.api.codigoqr.config.SuiteAppCodigoQRApi;

import java.util.Hashtable;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class BmovilApp extends BaseSubapplication {
    /**
     * Etiqueta de logs de esta clase
     */
    private String LOGGER = BmovilApp.class.getSimpleName();

    public BmovilApp(BmovilViewsController bmovilViewsController) {
        // The controller is stored in the inherited viewsController field, and
        // getBmovilViewsController casts it back from there.
        this.viewsController = bmovilViewsController;
    }

    /**
     * Obtiene el controlador de vistas de bmovil.
     *
     * @return 	El controlador de vistas actual
     */
    public BmovilViewsController getBmovilViewsController() {
        return (BmovilViewsController)viewsController;
    }

    @Override
    protected void invokeNetworkOperation(final int operationId, final Hashtable<String, ?> params, boolean isJson, final ParsingHandler handler, final BaseViewControllerCommons caller, String title, String message, final boolean callerIsProtected) {
        super.invokeNetworkOperation(operationId, params, isJson, handler, caller, title, message, callerIsProtected);
    }

    @Override
    protected void analyzeNetworkResponse(Integer operationId, ServerResponse response, Throwable throwable, BaseViewControllerCommons caller, final boolean callerIsProtected) {
        super.analyzeNetworkResponse(operationId,response,throwable,caller,callerIsProtected);
        // When no callback is set, the response is still analysed but nothing is notified.
        if (SuiteAppCodigoQRApi.getCallBackSession() != null){
            SuiteAppCodigoQRApi.getCallBackSession().userInteraction();
        }
    }

    /**
     * Cerrar la session de bmovil.
     */
    public void closeBmovilAppSession(BaseViewControllerCommons callerController){
        // The flag is cleared before the request is built, so it is already false during the
        // logout call, whatever its outcome.
        applicationLogged = false;
        final Session session = Session.getInstance(SuiteAppCodigoQRApi.appContext);
        String userName = session.getUsername();
        String ium = session.getIum();
        String clientNumber = session.getClientNumber();
        System.gc();
        // Hashtable.put throws NullPointerException for a null value, so a missing user name, ium
        // or client number in the Session stops the logout before any request is sent. When a
        // views controller exists, its current view controller is used as the caller; otherwise
        // the controller passed in is used.
        Hashtable<String, String> parametros = new Hashtable<String, String>();
        parametros.put("NT", userName);
        parametros.put("IU", ium);
        parametros.put("TE", clientNumber);
        // 11: operacion de cierre de sesion
        invokeNetworkOperation(11, parametros, false, null, (viewsController!=null?viewsController.getCurrentViewController():callerController),
                SuiteAppCodigoQRApi.appContext.getString(R.string.alert_closeSession),
                SuiteAppCodigoQRApi.appContext.getString(R.string.alert_thank_you),
                true);
        // This is written once invokeNetworkOperation returns, and only when Server.ALLOW_LOG is
        // set.
        if(Server.ALLOW_LOG) Log.e(LOGGER,  "CerrarSesion :: La sesion fue cerrada satisfactoriamente.");
    }

}
