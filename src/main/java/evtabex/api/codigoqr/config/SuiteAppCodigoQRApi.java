/*
 * Process-wide singleton that owns one views controller and the BmovilApp built around it, plus a
 * static session callback. Static helpers read the soft-token flag from PropertiesManager and
 * resolve resource ids by name through the shared appContext.
 */
package evtabex.api.codigoqr.config;

import android.content.Context;

import evtabex.api.codigoqr.implementations.BmovilApp;
import evtabex.api.codigoqr.implementations.BmovilViewsController;

import com.evtabex.base.SuiteApp;
import com.evtabex.base.callback.CallBackSession;

import dorvara.classes.common.PropertiesManager;

public class SuiteAppCodigoQRApi extends SuiteApp {

    private static final SuiteAppCodigoQRApi instance = new SuiteAppCodigoQRApi();

    /**
     * Static so that configurar can store it and BaseSubapplication can read it when it closes the
     * session.
     */
    private static CallBackSession callBackSession;

    private BmovilViewsController bmovilViewsController;
    private BmovilApp bmovilApplication;

    /**
     * The views controller is created first because BmovilApp takes it in its constructor.
     */
    private SuiteAppCodigoQRApi() {
        bmovilViewsController = new BmovilViewsController();
        bmovilApplication = new BmovilApp(bmovilViewsController);
    }

    public static SuiteAppCodigoQRApi getInstance() {
        return instance;
    }


    public BmovilApp getBmovilApplication() {
        return bmovilApplication;
    }

    public BmovilViewsController getBmovilViewsController() {
        return bmovilViewsController;
    }

    public static boolean getSofttokenStatus() {
        return PropertiesManager.getCurrent().getSofttokenActivated();
    }

    /**
     * Resolves a resource by name and type, for example "alert.operation" and "string", in the
     * app's own package. Android returns 0 when nothing matches, and appContext must already be
     * set or this throws.
     */
    public static int getResourceId(String resourceName, String type) {
        return appContext.getResources().getIdentifier(resourceName, type, appContext.getPackageName());
    }

    public static CallBackSession getCallBackSession() {
        return callBackSession;
    }

    public static void setCallBackSession(CallBackSession session) {
        callBackSession = session;
    }

}
