/*
 * Application-level hub that keeps the module's context in a static field and owns the two
 * sub-applications. onCreate must run first: it stores the context and the singleton instance,
 * creates the suite views controller and starts BmovilApp. SofttokenApp is created only on first
 * request. Static fields hold session data handed in by the host (login flag, callbacks, previous
 * client, user and ium values) for other classes to read. showViewController sends navigation
 * through the suite controller, first copying the current activity from the soft-token controller.
 */
package com.evtabex.mbanking.softtoken;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.evtabex.base.SuiteApp;
import com.evtabex.base.callback.CallBackBConnect;
import com.evtabex.base.callback.CallBackSession;

import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenConstants;
import welvovia.classes.gui.controllers.token.SuiteViewsController;

import dorvara.classes.common.PropertiesManager;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class SuiteAppApi extends SuiteApp {

    private BmovilApp bmovilApplication;
    private SofttokenApp softtokenApp;

    private SuiteViewsController suiteViewsController;

    /**
     * A single flag for both sub-apps: any start sets it true and any close sets it false, so
     * closing one clears it even while the other still runs.
     */
    public static boolean isSubAppRunning;

    /**
     * Set in onCreate and returned by getInstanceApi; null before onCreate.
     */
    private static SuiteAppApi me;

    /**
     * getString, getResourceId, getApplicationContext and SofttokenApp all read this, so each of
     * them needs onCreate to have run first.
     */
    public static Context appContext;
    private static AppCompatActivity activityQrToken;
    /**
     * Starts false, but the setter accepts null and the getter returns it unchanged.
     */
    private static Boolean isAplicationLogged = false;
    private static CallBackSession callBackSession;
    private static String clientNumberOld, userNameOld, iumOld;
    private static CallBackBConnect intentToReturn;
    private static BaseViewControllerCommons intentToContratacion;
    private static boolean cambioPerfil;

    public static boolean isCambioPerfil() {
        return cambioPerfil;
    }

    public static void setCambioPerfil(boolean cambioPerfil) {
        SuiteAppApi.cambioPerfil = cambioPerfil;
    }

    public static Boolean getIsAplicationLogged() {
        return isAplicationLogged;
    }

    public static CallBackSession getCallBackSession() {
        return callBackSession;
    }

    public static void setCallBackSession(
            CallBackSession callBackSession) {
        SuiteAppApi.callBackSession = callBackSession;
    }

    public static void setIsAplicationLogged(Boolean isAplicationLogged) {
        SuiteAppApi.isAplicationLogged = isAplicationLogged;
    }

    /**
     * An instance method that writes only static fields, so each call overwrites the session
     * values seen through every instance.
     */
    public void initWithSession(Boolean isAplicationLogged,
                                CallBackSession callBackSession, String clientNumberOld, String userNameOld, String iumOld) {
        SuiteAppApi.isAplicationLogged = isAplicationLogged;
        SuiteAppApi.callBackSession = callBackSession;
        SuiteAppApi.clientNumberOld = clientNumberOld;
        SuiteAppApi.userNameOld = userNameOld;
        SuiteAppApi.iumOld = iumOld;
    }

    public static BaseViewControllerCommons getIntentToContratacion() {
        return intentToContratacion;
    }

    public static void setIntentToContratacion(BaseViewControllerCommons intentToContratacion) {
        SuiteAppApi.intentToContratacion = intentToContratacion;
    }

    public static CallBackBConnect getIntentToReturn() {
        return intentToReturn;
    }

    public static String getUserNameOld() {
        return userNameOld;
    }

    public static String getClientNumberOld() {
        return clientNumberOld;
    }

    public static String getIumOld() {
        return iumOld;
    }

    /**
     * Also forwards the callback to SuiteApp, so both classes hold the same object.
     */
    public static void setIntentToReturn(CallBackBConnect intentToReturn) {
        SuiteAppApi.intentToReturn = intentToReturn;
        SuiteApp.setCallBackBConnect(intentToReturn);
    }

    @Override
    public void onCreate(Context context) {
        // The context and me are assigned before startBmovilAppApi, so both are already set while
        // it runs.
        super.onCreate(context);
        suiteViewsController = new SuiteViewsController();
        isSubAppRunning = false;
        SuiteAppApi.appContext = context;
        me = this;
        startBmovilAppApi();
        // getApplicationContext returns the appContext assigned just above.
        SofttokenConstants.packageName= getApplicationContext().getPackageName();
    }

    public SuiteViewsController getSuiteViewsControllerApi() {
        return suiteViewsController;
    }

    public static SuiteAppApi getInstanceApi() {
        return me;
    }

    /**
     * Creates BmovilApp only when it is missing; unlike startBmovilAppApi, it leaves
     * isSubAppRunning unchanged.
     */
    public BmovilApp getBmovilApplicationApi() {
        if(bmovilApplication == null)
            bmovilApplication = new BmovilApp(this);
        return bmovilApplication;
    }


    /**
     * Always builds a new BmovilApp and replaces the one held.
     */
    public void startBmovilAppApi() {
        this.bmovilApplication = new BmovilApp(this);
        isSubAppRunning = true;
    }

    /**
     * Expects bmovilApplication to be set, as by onCreate or getBmovilApplicationApi; after a
     * close it stays null until one of those runs again.
     */
    public void cierraAplicacionBmovilApi() {
        this.bmovilApplication.cierraAplicacion();
        this.bmovilApplication = null;
        isSubAppRunning = false;
    }

    /**
     * Creates SofttokenApp on first call, so that call also pays for its constructor loading the
     * record store.
     */
    public SofttokenApp getSofttokenApplicationApi() {
        if(softtokenApp == null)
            startSofttokenAppApi();
        return softtokenApp;
    }


    public static boolean getSofttokenStatusApi() {
        return PropertiesManager.getCurrent().getSofttokenActivated();
    }

    public void startSofttokenAppApi() {
        this.softtokenApp = new SofttokenApp(this);
        isSubAppRunning = true;
    }

    /**
     * Does nothing when no soft-token app exists; otherwise it closes the app and drops it, so the
     * next getter call builds a new instance.
     */
    public void closeSofttokenAppApi() {

        if(softtokenApp == null)
            return;
        this.softtokenApp.cierraAplicacion();
        this.softtokenApp = null;
        isSubAppRunning = false;
    }

    public static int getResourceId(String resourceName, String resourceType) {
        // getIdentifier returns 0 when no resource matches the name and type.
        return appContext.getResources().getIdentifier(resourceName, resourceType, appContext.getPackageName());
    }


    /** A text of the module's resources. */
    public String getString(int resId) {
        return appContext.getString(resId);
    }

    /**
     * Returns the context stored in onCreate.
     */
    @Override
    public Context getApplicationContext() {
        return appContext;
    }

    public void showViewController(Class<?> targetClass, int codeNumber,
                                   boolean resetActivityStack, String [] extraNames, Object [] extras, Activity activity){
        // This overload sets the activity context directly instead of copying the soft-token
        // controller's current view.
        suiteViewsController.setActivityContext(activity);
        suiteViewsController.showViewController(targetClass, codeNumber, resetActivityStack, extraNames, extras);
    }

    public void showViewController(Class<?> targetClass, int codeNumber,
                                   boolean resetActivityStack, String [] extraNames, Object [] extras){
        // getSofttokenApplicationApi creates SofttokenApp if it is missing, so this check can
        // build the sub-app as a side effect before navigating.
        if(getInstanceApi()!= null) {
            if (getInstanceApi().getSofttokenApplicationApi().getViewsController().getCurrentViewControllerApp() != null)
                suiteViewsController.setCurrentActivityApp(getInstanceApi().getSofttokenApplicationApi().getViewsController().getCurrentViewControllerApp());
        }

        suiteViewsController.showViewController(targetClass, codeNumber, resetActivityStack, extraNames, extras);
    }

    public static AppCompatActivity getActivityQrToken() {
        return activityQrToken;
    }

    public static void setActivityQrToken(AppCompatActivity activityQrToken) {
        SuiteAppApi.activityQrToken = activityQrToken;
    }
}
