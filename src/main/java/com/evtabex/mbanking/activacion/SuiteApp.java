package com.evtabex.mbanking.activacion;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evtabex.base.callback.CallBackBConnect;

import welvovia.activacion.classes.gui.controllers.SuiteViewsController;

/**
 * Process-wide holder for the activation suite. The static fields are shared by every caller, and
 * onCreate resets isSubAppRunning and appContext.
 */
public class SuiteApp extends com.evtabex.base.SuiteApp {

    /**
     * Boolean variable that indicates if there is a sub-application running.
     */
    public static boolean isSubAppRunning;
    
    private static Activity intentToReturn;

    public static Context appContext;

    /**
     * "Singleton pattern" we all love.
     */
    private static SuiteApp me;

    private static Boolean callsVelteMex = false;
    /**
     * Reference to the Bmovil application and all it's business services.
     */
    private BmovilApp bmovilApplication;

    private SuiteViewsController suiteViewsController;

    private static com.evtabex.base.callback.CallBackBConnect showReactivacion;

    public static com.evtabex.base.callback.CallBackBConnect getShowReactivacion() {
        return showReactivacion;
    }

    public static void setShowReactivacion(
            CallBackBConnect showReactivacion) {
        SuiteApp.showReactivacion = showReactivacion;
    }

    /**
     * Creates the suite views controller and registers this instance.
     */
    @Override
    public void onCreate(Context appContext) {
        super.onCreate(appContext);
        suiteViewsController = new SuiteViewsController();

        // variable initialization.
        SuiteApp.isSubAppRunning = false;

        // getResourceId needs appContext. Before onCreate it is null, and both overloads throw
        // NullPointerException.
        SuiteApp.appContext = appContext;

        // Assigned last, so getInstance returns null until onCreate has run.
        me = this;
    }

    /**
     * Get the id for a resource.
     *
     * @param key            The exact name of the designated resource.
     * @param resourceFolder of the R.res folder for android.
     * @return The int value of the resource.
     */
    public static int getResourceId(String key, String resourceFolder) {
        // Android returns 0 when no resource with that name and type exists in the package.
        return appContext.getResources().getIdentifier(key, resourceFolder, appContext.getPackageName());
    }

    public static int getResourceId(String key, String resourceFolder, View v) {
        // Resources come from the view, but the package name still comes from appContext, so
        // onCreate must have run here too.
        return v.getResources().getIdentifier(key, resourceFolder, appContext.getPackageName());
    }

    /**
     * Recibe una señal por parte de la aplicación suite indicando que se debe cerrar toda la
     * aplicación
     */
    @Override
    public void cierraAplicacionSuite() {
        // Ends the whole process at once. No further lifecycle callbacks run after this call.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * @return the suiteViewsController
     */
    public SuiteViewsController getSuiteViewsController() {
        return suiteViewsController;
    }

    /**
     * @return The {@link SuiteApp} instance.
     */
    public static SuiteApp getInstance() {
        return me;
    }

    /**
     * @return the bmovilApplication
     */
    public BmovilApp getBmovilApplication() {
        // Created on first request and then reused. The BmovilApp constructor builds its views
        // controller at that moment.
        if (bmovilApplication == null) {
            bmovilApplication = new BmovilApp(this);
        }
        return bmovilApplication;
    }

    public static Activity getIntentToReturn() {
        return intentToReturn;
    }

    public static void setIntentToReturn(Activity intentToReturn) {
        SuiteApp.intentToReturn = intentToReturn;
    }

    /**
     * @param callsVelteMex the callsVelteMex to set
     */
    public static void setCallsVelteMex(Boolean callsVelteMex) {
        SuiteApp.callsVelteMex = callsVelteMex;
    }
}
