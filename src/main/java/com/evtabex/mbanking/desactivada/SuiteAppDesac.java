/*
 * Holds process-wide state for this sub-app. onCreate records the instance in a static field that
 * getInstance returns, along with the application context and a cleared running flag. The rest of
 * the class only stores and returns values that other code hands over: a flow flag, a list of
 * states, a ScreenActions object, several CallBackBConnect callbacks paired with Activity
 * references, and one static BaseViewControllerCommons. setFlagsEnvironmment copies four
 * environment flags into static fields of ServerCommons.
 */
package com.evtabex.mbanking.desactivada;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.evtabex.base.SuiteApp;
import com.evtabex.base.callback.CallBackBConnect;

import java.util.List;

import dorvara.aplicaciones.bmovil.classes.common.ScreenActions;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class SuiteAppDesac extends SuiteApp{

	/**
	 * This is set only in onCreate, so getInstance returns null until onCreate has run, and a
	 * later onCreate replaces it.
	 */
	private static SuiteAppDesac me;
	private ScreenActions ScreenActions;

	/**
	 * This is static and reset to false on every onCreate, and nothing in this class sets it to
	 * true.
	 */
	public static boolean isSubAppRunning;
	public static Context appContext;

	/**
	 * This is a boxed Boolean that starts false. The setter accepts null, so a caller that unboxes
	 * the getter's result would then get a NullPointerException.
	 */
	private Boolean continuaFlujoBconnect = false;
	private List<String> estados;
	private CallBackBConnect callBackReactivacion;
	private CallBackBConnect callBackActivacion;
	private CallBackBConnect callBackForDesactivada;
	private CallBackBConnect callBackContratacion;
	private CallBackBConnect callBackForSofttoken;
	private CallBackBConnect callBackForMantenimiento;
	private Activity activityReactivacion;
	private Activity activityActivacion;
	private Activity activityForContratacion;
	private Activity activityForSofttoken;
	private Activity activityForMantenimiento;
	/**
	 * Unlike the other references this is static, so it is shared by every instance and survives a
	 * new onCreate.
	 */
	private static BaseViewControllerCommons intentToReturn;

	public Boolean getContinuaFlujoBconnect() {
		return continuaFlujoBconnect;
	}

	public void setContinuaFlujoBconnect(Boolean continuaFlujoBconnect) {
		this.continuaFlujoBconnect = continuaFlujoBconnect;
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

	public static BaseViewControllerCommons getIntentToReturn() {
		return intentToReturn;
	}

	public static void setIntentToReturn(BaseViewControllerCommons intentToReturn) {
		SuiteAppDesac.intentToReturn = intentToReturn;
	}

	@Override
	public void onCreate(Context contextApp) {
		// The base class runs first and the static fields are filled afterwards, so getInstance is
		// still null during super.onCreate.
		super.onCreate(contextApp);
		appContext = contextApp;
		isSubAppRunning = false;
		SuiteAppDesac.me = this;
	}

	@Override
	public void cierraAplicacionSuite() {
		// This kills the current process at once, so no cleanup runs after the call and any
		// unsaved state is lost.
		Process.killProcess(Process.myPid());
	}


	public static SuiteAppDesac getInstance() {
		return me;
	}

	public void setFlagsEnvironmment(Boolean SIMULATION,  Boolean ALLOW_LOG, Boolean EMULATOR, Boolean DEVELOPMENT) {
		// These four fields are static, so the new values apply to every user of ServerCommons
		// from this point on.
		ServerCommons.SIMULATION = SIMULATION;
		ServerCommons.ALLOW_LOG = ALLOW_LOG;
		ServerCommons.EMULATOR = EMULATOR;
		ServerCommons.DEVELOPMENT = DEVELOPMENT;
	}

	public CallBackBConnect getCallBackForDesactivada() {
		return callBackForDesactivada;
	}

	public void setCallBackForDesactivada(CallBackBConnect callBackForDesactivada) {
		this.callBackForDesactivada = callBackForDesactivada;
	}

	public ScreenActions getScreenActions() {
		return ScreenActions;
	}

	public void setScreenActions(ScreenActions ScreenActions) {
		this.ScreenActions = ScreenActions;
	}
}
