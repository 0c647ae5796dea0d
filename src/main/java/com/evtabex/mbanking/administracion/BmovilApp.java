package com.evtabex.mbanking.administracion;

import android.util.Log;

import evtabex.api.common.timer.TimerController;

import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.classes.gui.controllers.administracion.MenuSuiteViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * Administration sub-application. It replaces the base's null viewsController with a
 * BmovilViewsController, which the casts in this class rely on.
 */
public class BmovilApp extends BaseSubapplication {

	private static final int LOGOUT_MESSAGE = 0;
	public static int STEP_ACTUAL;
	public static int STEP_TOTAL;

	public BmovilApp(SuiteAppAdmonApi suiteApp) {
		super(suiteApp);
		viewsController = new BmovilViewsController(this);
	}
	
	public BmovilViewsController getBmovilViewsController() {
		return (BmovilViewsController)viewsController;
	}

	/**
	 * This method is used when the last menu is different than menuSuite
	 */
	public void reiniciaAplicacion (){
		// The views controller is rebuilt only when the current screen is not the suite menu. On
		// the menu it is kept as is.
		if(!(((BmovilViewsController)viewsController).getCurrentViewControllerApp() instanceof MenuSuiteViewController)){
			((BmovilViewsController)viewsController).cierraViewsController();
			viewsController = new BmovilViewsController(this);
		}
	}
	
	public void userActivityEvent() {
		
	}
	
	@Override
	public void cierraAplicacion() {
		super.cierraAplicacion();
	}
	
	@Override
	protected void invokeNetworkOperation(int operationId,
			Hashtable<String, ?> params, boolean isJson, ParsingHandler handler,
			BaseViewControllerCommons caller, String dialogTitle, String dialogBody,boolean callerHandlesError) {
		super.invokeNetworkOperation(operationId, params, isJson, handler,
				caller, dialogTitle, dialogBody,callerHandlesError);
	}
	
	@Override
	protected void analyzeNetworkResponse(Integer operationId,
			ServerResponse response, Throwable throwable, BaseViewControllerCommons caller,
			boolean callerHandlesError) {
		// The timer is reset after the base handling, whatever its outcome, and only when a
		// session or BConnect callback is registered.
		super.analyzeNetworkResponse(operationId, response, throwable, caller,
				callerHandlesError);
		
		if (SuiteAppAdmonApi.getCallBackSession()!= null) {
			TimerController.getInstance().resetTimer();
		}else if(SuiteAppAdmonApi.getCallBackBConnect() != null) {
			TimerController.getInstance().resetTimer();
		}
	}
	
	
	/**
	 * Send a close session Network call.
	 * This method closes all the entire Bmovil session
	 * @param callerController
	 */
	public void closeBmovilAppSession(BaseViewControllerCommons callerController){


		// Marked logged out before the request is sent, so the flag is false even if the logout
		// fails.
		applicationLogged = false;
		
		// Take session username, ium and asm number to send them
		// to the logout service.
		Session session = Session.getInstance(suiteApp.appContext);
		String username = session.getUsername();
		String ium = session.getIum();
		String asm = session.getClientNumber(); // asm
		
		// forces the garbage collector to be called before any network operation does.
		System.gc();
		
		// Sets up the parameters to send to the server.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("NT", username);
		params.put("IU", ium);
		params.put("TE", asm);

		//call network operation LOGOUT
		if(viewsController!=null)callerController = viewsController.getCurrentViewController();
		
		String dialogTitle =  suiteApp.appContext.getString(R.string.alert_closeSession);
		String dialogBody = suiteApp.appContext.getString(R.string.alert_thank_you);
		
		// Whenever viewsController exists, the current view controller replaces the passed one.
		// Operation 11 uses callerHandlesError true, so unmatched status-2 errors reach that
		// screen instead of an alert. A call made while operation 11 is still pending is dropped.
		invokeNetworkOperation(11, params, false, null, callerController, dialogTitle, dialogBody, true);
		
		//make debug
		if (Server.ALLOW_LOG) Log.e("CerrarSesion", "La sesion fue cerrada satisfactoriamente.");
		
	}
	
	/**
	 * Gets the status of the application, useful for determining under what circumstances
	 * should execute each subapplication.
	 *  
	 * @return The pending status stored in the session.
	 * 
	 */
	public int getApplicationStatus(){
		Session session = Session.getInstance(suiteApp.appContext);

		return session.getPendingStatus();

	}
}
