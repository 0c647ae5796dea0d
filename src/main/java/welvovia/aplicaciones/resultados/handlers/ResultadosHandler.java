/*
 * Launches the results screen as a new task. invokeActivity first stores the root view controller
 * on the SuiteAppCRApi singleton. It then copies this handler's patrimonial flag, delegate id and
 * activity-changing flag into intent extras, along with the caller's trackstate list, title and
 * icon. The extras are read from the fields at launch time, so the setters must be called before
 * invokeActivity for their values to reach the screen.
 */
package welvovia.aplicaciones.resultados.handlers;

import android.content.Intent;

import java.lang.reflect.Method;
import java.util.ArrayList;

import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.proxys.IServiceProxy;
import welvovia.aplicaciones.resultados.views.ResultadosActivity;

import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

public class ResultadosHandler {
	private Long delegateId;
	private final IServiceProxy proxy;
	private final BaseViewsControllerCommons parentViewsController;
	private final BaseViewControllerCommons rootViewController;
	private static Method methodOverridePendingTransition;
	/**
	 * Bandera para indicar si la transicion de activity es en progreso
	 */
	private Boolean isActivityChanging;
	
	/**
	 * Patrimonial.
	 */
	private boolean patrimonial = false;
	
	public ResultadosHandler(final IServiceProxy proxy, final BaseViewsControllerCommons parentViewsController, BaseViewControllerCommons rootViewController) {
		this.proxy = proxy;
		this.parentViewsController = parentViewsController;
		this.rootViewController = rootViewController;
	}
	
	public final void invokeActivity(ArrayList<String> trackstate,Integer titleText,Integer iconResource) {
		final SuiteAppCRApi suiteAppCRApi = SuiteAppCRApi.getInstance();
		// The root controller is handed over through the shared singleton, not through the intent
		// extras.
		suiteAppCRApi.setBaseViews(rootViewController);
		Intent intent = new Intent(SuiteAppCRApi.appContext, ResultadosActivity.class);
    	intent.putExtra("Patrimonial", patrimonial);
    	intent.putExtra("BaseDelegateForKey", delegateId);
    	intent.putExtra("trackstate.param", trackstate);
    	intent.putExtra("titleText", titleText);
    	intent.putExtra("iconResource", iconResource);
    	intent.putExtra("ActivityChanging", isActivityChanging());
    	// Android refuses to start an activity from a context that is not an Activity unless this
    	// flag is set.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	SuiteAppCRApi.appContext.startActivity(intent);
	}
	
	/**
	 * Sent as the "BaseDelegateForKey" extra; it stays null unless set before the launch.
	 */
	public final void setDelegateId(Long delegateId) {
		this.delegateId = delegateId;
	}
	
	public final boolean isActivityChanging() {
		return isActivityChanging;
	}

	public final void setActivityChanging(boolean activityChanging) {
		isActivityChanging = activityChanging;
	}

	public boolean isPatrimonial() {
		return patrimonial;
	}

	public void setPatrimonial(boolean patrimonial) {
		this.patrimonial = patrimonial;
	}
}
