/*
 * Session-closing sub-application for the contracting flow, built on BaseSubAplicationCommon and
 * driven by a BmovilViewsController that it creates itself. Both closing paths clear the logged-in
 * flag, pack username, IU and client number into a table, and send network operation 11 as a
 * non-JSON request with no parsing handler. The owner calls back on completion. The network
 * overrides only pass their arguments straight on to the superclass.
 */
package com.evtabex.mbanking.contratacion;

import android.util.Log;

import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion.BmovilViewsController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.controls.BaseSubAplicationCommon;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class BmovilApp extends BaseSubAplicationCommon {

    public BmovilApp(SuiteAppContratacion owner) {
        super(owner);
        // Stored in the inherited viewsController field, which getBmovilViewsController casts back
        // to BmovilViewsController.
        viewsController = new BmovilViewsController(this);
    }

    public BmovilViewsController getBmovilViewsController() {
        return (BmovilViewsController) viewsController;
    }

    @Override
    protected void invokeNetworkOperation(final int operationId,
                                          final Hashtable<String, ?> params,
                                          final boolean isJson,
                                          final ParsingHandler handler,
                                          final BaseViewControllerCommons caller,
                                          final String title,
                                          final String message, final boolean ownerCallsBack) {
        super.invokeNetworkOperation(operationId, params, isJson, handler, caller, title, message, ownerCallsBack);
    }

    @Override
    protected void analyzeNetworkResponse(final Integer operationId,
                                          final ServerResponse response,
                                          final Throwable throwable,
                                          final BaseViewControllerCommons controller, boolean ownerControlsNetworkActivityIndicator) {
        super.analyzeNetworkResponse(operationId, response, throwable, controller, ownerControlsNetworkActivityIndicator);
    }

    public void closeSession(boolean isSessionExpired) {
        // The expiry flag is passed on as the home-key state before the request is sent, so code
        // that reads that state while the request runs already sees it.
        this.setHomeKeyPressed(isSessionExpired);
        final Session session = Session.getInstance(suiteApp.getApplicationContext());
        // The client number from Session is what ends up under the "userid" key.
        closeSession(session.getUsername(), session.getIum(), session.getClientNumber());
    }

    public void closeSession(String username, String ium, String salto) {
        applicationLogged = false;

        System.gc();
        // Hashtable rejects null values, so a null username, ium or salto throws
        // NullPointerException here before any request is made.
        final Hashtable<String, String> dataTable = new Hashtable<String, String>();
        dataTable.put("username", username);
        dataTable.put("IU", ium);
        dataTable.put("userid", salto);

        // The caller is the current view controller, or null when no views controller exists. The
        // alert title and message come from string resources.
        invokeNetworkOperation(11, dataTable, false, null, (null != viewsController ? viewsController.getCurrentViewController() : null), suiteApp.getApplicationContext().getString(R.string.alert_closeSession), suiteApp.getApplicationContext().getString(R.string.alert_thank_you), true);

        // Only gated by Server.ALLOW_LOG, and it runs as soon as invokeNetworkOperation returns.
        if( Server.ALLOW_LOG) Log.e("CerrarSesion", "La sesion fue cerrada satisfactoriamente.");
    }

    /**
     * Sends the same operation 11 request as closeSession, but takes the calling view controller
     * from its argument and reads the credentials from Session itself. The home-key state is left
     * untouched.
     */
    public void closeBmovilAppSession(BaseViewControllerCommons viewController) {
        applicationLogged = false;

        final Session session = Session.getInstance(suiteApp.getApplicationContext());
        final String username = session.getUsername();
        final String ium = session.getIum();
        final String salto = session.getClientNumber();

        System.gc();
        final Hashtable<String, String> dataTable = new Hashtable<String, String>();
        dataTable.put("username", username);
        dataTable.put("IU", ium);
        dataTable.put("userid", salto);

        invokeNetworkOperation(11, dataTable, false, null, viewController, suiteApp.getApplicationContext().getString(R.string.alert_closeSession), suiteApp.getApplicationContext().getString(R.string.alert_thank_you), true);

        if( Server.ALLOW_LOG) Log.e("CerrarSesion", "La sesion fue cerrada satisfactoriamente.");
    }
}
