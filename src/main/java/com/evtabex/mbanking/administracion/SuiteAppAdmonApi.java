/*
 * Holds the application-wide state of the administration suite: a singleton instance, the app
 * Context, the suite views controller and one BmovilApp sub-application. onCreate must run before
 * most members are used, because it sets appContext, creates the views controller, makes itself
 * the instance that getInstance returns and starts the sub-application. Static fields keep view
 * controllers and callbacks that other modules register and read back. The remaining methods
 * start, close, restart or end the session of the sub-application and keep isSubAppRunning in
 * step.
 */
package com.evtabex.mbanking.administracion;

import android.content.Context;
import android.view.View;

import com.evtabex.base.SuiteApp;
import com.evtabex.base.callback.CallBackBConnect;
import com.evtabex.base.callback.CallBackSession;

import welvovia.classes.gui.controllers.administracion.MenuSuiteViewController;
import welvovia.classes.gui.controllers.administracion.SuiteViewsController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.classes.common.PropertiesManager;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

/**
 * This class is used for the main class of the application.
 *
 */
public class SuiteAppAdmonApi extends SuiteApp {

	private SuiteViewsController suiteViewsController = null;
	public static boolean isSubAppRunning = false;
	public static Context appContext;
	/**
	 * Starts as an instance built at class load, so getInstance returns an object even before
	 * onCreate, which then swaps in the running instance.
	 */
	private static SuiteAppAdmonApi me = new SuiteAppAdmonApi();

	private static CallBackBConnect callBackBConnect;
	public static Boolean entra = false;
	public static int opcion = 0;
	private static CallBackSession callBackSession;


	public static boolean appOrigen = false;

	/**
	 * Controllers stored by other modules through the setters below; each stays null until set.
	 */
	private static BaseViewControllerCommons   intentMenuAdministrar;
	private static BaseViewControllerCommons   intentMenuPrincipal;
	private static BaseViewControllerCommons   intentConfirmacionAut;
	private static BaseViewControllerCommons   intentMenuSuit;
	private static BaseViewControllerCommons   cambioPerfil;

	public static BaseViewControllerCommons getIntentMenuAdministrar() {
		return intentMenuAdministrar;
	}
	public static void setIntentMenuAdministrar(
			BaseViewControllerCommons intentMenuAdministrar) {
		SuiteAppAdmonApi.intentMenuAdministrar = intentMenuAdministrar;
	}
	
	public static BaseViewControllerCommons getIntentMenuPrincipal() {
		return intentMenuPrincipal;
	}
	public static void setIntentMenuPrincipal(
	BaseViewControllerCommons intentMenuPrincipal) {
		SuiteAppAdmonApi.intentMenuPrincipal = intentMenuPrincipal;
	}
	
	public static BaseViewControllerCommons getIntentConfirmacionAut() {
		return intentConfirmacionAut;
	}
	public static void setIntentConfirmacionAut(
			BaseViewControllerCommons intentMenuAdministrar) {
		SuiteAppAdmonApi.intentConfirmacionAut = intentMenuAdministrar;
	}
	
	public static void setIntentMenuSuit(
		BaseViewControllerCommons intentMenuSuit) {
		SuiteAppAdmonApi.intentMenuSuit = intentMenuSuit;
	}
	
	public static BaseViewControllerCommons getIntentMenuSuit() {
		return intentMenuSuit;
	}

	public static BaseViewControllerCommons getCambioPerfil() {
		return cambioPerfil;
	}

	public static void setCambioPerfil(
			BaseViewControllerCommons cambioPerfil) {
		SuiteAppAdmonApi.cambioPerfil = cambioPerfil;
	}

	public static boolean isPasswordCampaign = false;
	public static int passwordLength = 0;
	public static String campaignSSO = "0";
	private BmovilApp bmovilApplication;

	@Override
	public void onCreate(Context currentContext) {
		super.onCreate(currentContext);
		suiteViewsController = new SuiteViewsController();
		isSubAppRunning = false;
		appContext = currentContext;
		// Later calls to getInstance return this instance, whose views controller and
		// sub-application were set in this method.
		me = this;
		startBmovilApp();
	}
	
	/**
     * This method terminates the running process
     */
    @Override
    public void cierraAplicacionSuite(){
    	android.os.Process.killProcess(android.os.Process.myPid());
    }

	/**
	 * Returns the ViewsController for this application.
	 *
	 * @return the ViewsController for this application.
	 */
	public  SuiteViewsController getSuiteViewsController() {
		return suiteViewsController;
	}

	/**
	 * Returns the instance of this Application.
	 *
	 * @return the instance of this Application.
	 */
	public static SuiteAppAdmonApi getInstance() {
		return me;
	}

	/**
	 * Builds the sub-application on first use; unlike startBmovilApp it does not change
	 * isSubAppRunning.
	 */
	public BmovilApp getBmovilApplication() {
		if(bmovilApplication == null) {
			bmovilApplication = new BmovilApp(this);
		}
		return bmovilApplication;
	}

	public static boolean getBmovilStatus() {
		return PropertiesManager.getCurrent().getBmovilActivated();
	}

	public void startBmovilApp() {

		// Builds a new BmovilApp on each call, replacing any earlier one.
		bmovilApplication = new BmovilApp(this);
		isSubAppRunning = true;
	}

	public void cierraAplicacionBmovil() {
		// Needs a sub-application; afterwards the field is null until getBmovilApplication,
		// startBmovilApp or reiniciaAplicacionBmovil builds another, and calling
		// closeBmovilAppSession before that throws NullPointerException.
		bmovilApplication.cierraAplicacion();
		bmovilApplication = null;
		isSubAppRunning = false;
	}

	public void reiniciaAplicacionBmovil() {
		// Rebuilds the sub-application if it was closed, then restarts it.
		if(bmovilApplication == null){
			bmovilApplication = new BmovilApp(this);
		}
		bmovilApplication.reiniciaAplicacion();
		isSubAppRunning = true;
	}

	public static boolean getSofttokenStatus() {
		return PropertiesManager.getCurrent().getSofttokenActivated();
	}
	
	
	public void closeBmovilAppSession(){
		// The login is hidden only when the current controller is the suite menu.
		if(suiteViewsController.getCurrentViewControllerApp() instanceof MenuSuiteViewController) {
			((MenuSuiteViewController) suiteViewsController.getCurrentViewControllerApp()).setShouldHideLogin(true);
		}
		suiteViewsController.showMenuSuite(true);
		getInstance();

		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);

		// A validity of 0 is raised to 1; any other value is left as it is.
		if(session.getValidity() == 0){
			session.setValidity(1);
		}

		// Runs after showMenuSuite, so the sub-application gets the controller that is current
		// once the menu is shown.
		bmovilApplication.closeBmovilAppSession(suiteViewsController.getCurrentViewControllerApp());
	}
	
	public static int getResourceId(String resourceName, String resourceType){
		// Looks up a resource id by name and type in the app package and returns 0 when none
		// matches; appContext must already be set by onCreate.
		return appContext.getResources().getIdentifier(resourceName, resourceType, appContext.getPackageName());
	}
	
	public static int getResourceId(String resourceName, String resourceType, View view){
		// Uses the view's Resources but the package name of appContext, so both the view and
		// appContext must be non-null.
		return view.getResources().getIdentifier(resourceName, resourceType, appContext.getPackageName());
	}


	//Session management
	/**
	 * Add a delegate to the application's delegate hash.
	 *
	 * @param delegateID
	 *            The delegate identifier.
	 * @param baseDelegate
	 *            The delegate to be stored.
	 */
	public void addDelegateToHashMap(long delegateID, BaseDelegateCommons baseDelegate) {
		this.suiteViewsController.addDelegateToHashMap(delegateID, baseDelegate);
	}

	public void showViewController(Class<?> classType, int resIdTitle, boolean shouldHideBackButton, String []extrasKeys,
								   Object [] extrasValues) {
		suiteViewsController.showViewController(classType, resIdTitle, shouldHideBackButton, extrasKeys, extrasValues);
	}

	public static CallBackSession getCallBackSession() {
		return callBackSession;
	}

	public static void setCallBackSession(
			CallBackSession callBckSession) {
		callBackSession = callBckSession;
	}


	public static CallBackBConnect getCallBackBConnect() {
		return callBackBConnect;
	}

	public static void setCallBackBConnect(
			CallBackBConnect callBcoController) {
		callBackBConnect = callBcoController;
	}



}
