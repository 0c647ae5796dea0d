/*
 * Acts as the process-wide holder for the login module. onCreate stores the context statically,
 * creates the suite views controller, clears the sub-app flag and registers this instance.
 * getInstance returns null until onCreate has run. For each flow (reactivation, activation,
 * contracting, soft token, maintenance) it keeps an activity and a callback that other code sets
 * and reads back. It also keeps the latest login data, status query and server response, and
 * creates the BmovilApp on first use.
 */
package com.evtabex.mbanking.login;

import android.app.Activity;
import android.content.Context;

import com.evtabex.base.SuiteApp;
import com.evtabex.base.callback.CallBackBConnect;

import java.util.List;

import welvovia.classes.gui.controllers.login.SuiteViewsController;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.LoginData;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class SuiteAppLogin extends SuiteApp {

	/**
	 * Hides any field of the same name in SuiteApp, so writing SuiteApp.appContext does not change
	 * this one. It is set by onCreate.
	 */
	public static Context appContext;

	public static boolean isActiveBconnectFlow;

	private Activity activityReactivacion;

	private LoginData data;
	private ConsultaEstatus consultaEstatus;
	private ServerResponse serverResponse;

	private Activity activityActivacion;
	/**
	 * Set back to false by every onCreate and set to true only by startBmovilApp.
	 */
	public static boolean isSubAppRunning;

	private CallBackBConnect callBackLogin;
	private CallBackBConnect callBackReactivacion;
	private CallBackBConnect callBackActivacion;
	private List<String> estados;
	private Activity activityForContratacion;
	private CallBackBConnect callBackContratacion;
	private Activity activityForSofttoken;
	private CallBackBConnect callBackForSofttoken;
	private Activity activityForMantenimiento;
	private CallBackBConnect callBackForMantenimiento;

	private static SuiteAppLogin me;
	private static BaseViewControllerCommons intentToReturn = null;

	private String canal;

	public String getCanal() {
		return canal;
	}

	public void setCanal(String canal) {
		this.canal = canal;
	}

	public static boolean isActiveBconnectFlow() {
		return isActiveBconnectFlow;
	}
	public static void setIsActiveBconnectFlow(boolean isActive){
		isActiveBconnectFlow = isActive;
	}

	public CallBackBConnect getCallBackLogin() {
		return callBackLogin;
	}

	/**
	 * Also registers the callback with the base class, so code that reads the base-level callback
	 * gets the same object.
	 */
	public void setCallBackLogin(CallBackBConnect callBackLogin) {
		this.callBackLogin = callBackLogin;
		SuiteApp.setCallBackBConnect(callBackLogin);

	}

	public List<String> getEstados() {
		return estados;
	}

	public void setEstados(List<String> estados) {
		this.estados = estados;
	}

	public CallBackBConnect getCallBackReactivacion() {
		return callBackReactivacion;
	}

	public void setCallBackReactivacion(CallBackBConnect callBackReactivacion) {
		this.callBackReactivacion = callBackReactivacion;
	}

	public CallBackBConnect getCallBackActivacion() {
		return callBackActivacion;
	}


	public void setCallBackActivacion(CallBackBConnect callBackActivacion) {
		this.callBackActivacion = callBackActivacion;
	}

	public Activity getActivityReactivacion() {
		return activityReactivacion;
	}

	public void setActivityReactivacion(Activity activityReactivacion) {
		this.activityReactivacion = activityReactivacion;
	}

	public Activity getActivityActivacion() {
		return activityActivacion;
	}

	public void setActivityActivacion(Activity activityActivacion) {
		this.activityActivacion = activityActivacion;
	}



	public CallBackBConnect getCallBackContratacion() {
		return callBackContratacion;
	}

	public void setCallBackContratacion(CallBackBConnect callBackContratacion) {
		this.callBackContratacion = callBackContratacion;
	}

	public Activity getActivityForContratacion() {
		return activityForContratacion;
	}

	public void setActivityForContratacion(Activity activityForContratacion) {
		this.activityForContratacion = activityForContratacion;
	}

	public CallBackBConnect getCallBackForSofttoken() {
		return callBackForSofttoken;
	}

	public void setCallBackForSofttoken(CallBackBConnect callBackForSofttoken) {
		this.callBackForSofttoken = callBackForSofttoken;
	}

	public Activity getActivityForSofttoken() {
		return activityForSofttoken;
	}

	public void setActivityForSofttoken(Activity activityForSofttoken) {
		this.activityForSofttoken = activityForSofttoken;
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


	private BmovilApp bmovilApplication;

	private SuiteViewsController suiteViewsController;

	@Override
	public void onCreate(final Context context) {
		super.onCreate(context);
		appContext = context;
		suiteViewsController = new SuiteViewsController();
		isSubAppRunning=false;
		me = this;
	}
	
	@Override
	public void cierraAplicacionSuite() {
		// Kills the whole process at once instead of finishing activities, so nothing held in
		// memory here survives.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public SuiteViewsController getSuiteViewsController() {
		return suiteViewsController;
	}
	
	public	static SuiteAppLogin getInstance(){
		return me;
	}

	/**
	 * Creates the BmovilApp lazily on first access and reuses it afterwards.
	 */
	public BmovilApp getBmovilApplication() {
		if (bmovilApplication == null) {
			bmovilApplication = new BmovilApp(this);
		}

		return bmovilApplication;
	}

	public void startBmovilApp() {
		// Replaces any existing instance unconditionally, unlike getBmovilApplication, and marks
		// the sub-app as running.
		bmovilApplication = new BmovilApp(this);
		isSubAppRunning = true;
	}

	public ConsultaEstatus getConsultaEstatus() {
		return consultaEstatus;
	}

	public void setConsultaEstatus(ConsultaEstatus consultaEstatus) {
		this.consultaEstatus = consultaEstatus;
	}

	public LoginData getData() {
		return data;
	}

	public void setData(LoginData data) {
		this.data = data;
	}

	public ServerResponse getServerResponse() {
		return serverResponse;
	}

	public void setServerResponse(ServerResponse serverResponse) {
		this.serverResponse = serverResponse;
	}

}
