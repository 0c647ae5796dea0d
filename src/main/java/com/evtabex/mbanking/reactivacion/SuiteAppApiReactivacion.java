/*
 * Suite-level entry point for the reactivation flow. onCreate stores the context and this instance
 * in static fields, then builds the BmovilApp sub-application. The static return activity and
 * callback are shared by every caller, while the maintenance callback and activity belong to each
 * instance. Static helpers such as getInstance and getResourceId only work after onCreate has run.
 */
package com.evtabex.mbanking.reactivacion;

import android.app.Activity;
import android.content.Context;

import com.evtabex.base.SuiteApp;
import com.evtabex.base.callback.CallBackBConnect;

public class SuiteAppApiReactivacion extends SuiteApp {

	/**
	 * Set in onCreate; getResourceId dereferences it, so that helper must not be called before
	 * onCreate.
	 */
	public static Context appContext;
	private BmovilApp bmovilApplication;

	private static CallBackBConnect returnMenu;
	private static Activity intentToReturn;
	
	/**
	 * Singleton reference assigned in onCreate; getInstance returns null until then.
	 */
	private static SuiteAppApiReactivacion me;
	private static boolean isSubAppRunning;
	
	private CallBackBConnect callBackForMantenimiento;
	private Activity activityForMantenimiento;

	public static Activity getIntentToReturn() {
		return intentToReturn;
	}

	public static void setIntentToReturn(Activity intentToReturn) {
		SuiteAppApiReactivacion.intentToReturn = intentToReturn;
	}

	public static CallBackBConnect getReturnMenu() {
		return returnMenu;
	}

	public static void setReturnMenu(CallBackBConnect returnMenu) {
		SuiteAppApiReactivacion.returnMenu = returnMenu;
	}
	
	@Override
    public void onCreate(final Context currentContext) {
		super.onCreate(currentContext);
		// The flag is cleared first and becomes true only once startBmovilApp has built the
		// sub-application.
		isSubAppRunning = false;

		me=this;

    	appContext = currentContext;

    	startBmovilApp();
		
    }
	
	@Override
	public void cierraAplicacionSuite() {

    	// This ends the whole process instead of finishing activities, so no code after this call
    	// runs.
    	android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static SuiteAppApiReactivacion getInstance(){
		return me;
	}
    
    /**
     * Return the bmovil application. Instance a new one if  no exists.
     * @return The bmovil Application.
     */
    public BmovilApp getBmovilApplication() {

	    // The lazy creation only applies when onCreate has not yet started the sub-application for
	    // this instance.
	    if(bmovilApplication == null) {
		    bmovilApplication = new BmovilApp(this);
	    }
	    
		return bmovilApplication;
    }
    
    private void startBmovilApp() {

    	bmovilApplication = new BmovilApp(this);

		isSubAppRunning=true;
    }
    
    public static int getResourceId(final String resourceName, final String resourceType){
    	return appContext.getResources().getIdentifier(resourceName, resourceType, appContext.getPackageName());
    }

	public CallBackBConnect getCallBackForMantenimiento() {
		return callBackForMantenimiento;
	}

	public void setCallBackForMantenimiento(CallBackBConnect callBackForMantenimiento) {
		this.callBackForMantenimiento = callBackForMantenimiento;
	}

	public Activity getActivityForMantenimiento() {
		return activityForMantenimiento;
	}

	public void setActivityForMantenimiento(Activity activityForMantenimiento) {
		this.activityForMantenimiento = activityForMantenimiento;
	}
}
