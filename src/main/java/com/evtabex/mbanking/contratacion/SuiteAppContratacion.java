/*
 * Entry object for the contracting suite. onCreate publishes the instance and its context through
 * static fields, so getInstance and getResourceId only work after it has run. The BmovilApp
 * sub-application is created on first request, and a static slot holds a deactivation-status
 * callback.
 */
package com.evtabex.mbanking.contratacion;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.evtabex.base.SuiteApp;
import com.evtabex.base.callback.CallBackBConnect;

import welvovia.classes.gui.controllers.contratacion.SuiteViewsController;

public class SuiteAppContratacion extends SuiteApp {

	public static Context appContext;

	private BmovilApp bmovilApplication;
	private SuiteViewsController suiteViewsController;
	private Activity activityToReturn;

	private static SuiteAppContratacion me;
	public static boolean isSubAppRunning;

	public Activity getActivityToReturn() {
		return activityToReturn;
	}

	public void setActivityToReturn(Activity activityToReturn) {
		this.activityToReturn = activityToReturn;
	}

	@Override
	public void onCreate(Context context){
		super.onCreate(context);
		
		suiteViewsController = new SuiteViewsController();
		isSubAppRunning = false;
		appContext = context;
		// Before this assignment getInstance returns null.
		me = this;
	}



	@Override
	public void cierraAplicacionSuite(){
		// Ends the whole process this code runs in, not just an activity.
		Process.killProcess(Process.myPid());
	}
	

	
	public SuiteViewsController getSuiteViewsController() {
		return suiteViewsController;
	}

	public static SuiteAppContratacion getInstance() {
		return me;
	}

	public BmovilApp getBmovilApplication() {
		// Created on first request and then reused, so every caller shares one BmovilApp.
		if(null == bmovilApplication)
			bmovilApplication = new BmovilApp(this);
		return bmovilApplication;
	}

	private static CallBackBConnect consultaEstatusDesactivada;

	public static CallBackBConnect getConsultaEstatusDesactivada() {
		return consultaEstatusDesactivada;
	}
	
	public static void setConsultaEstatusDesactivada(CallBackBConnect consultaEstatusDesactivada) {
		SuiteAppContratacion.consultaEstatusDesactivada = consultaEstatusDesactivada;
	}

	public static int getResourceId(String nombre,String tipo) {
		// Needs appContext from onCreate, otherwise it throws NullPointerException. Android's
		// getIdentifier returns 0 when no resource matches the name and type.
		return appContext.getResources().getIdentifier(nombre, tipo,appContext.getPackageName());
	}
}
