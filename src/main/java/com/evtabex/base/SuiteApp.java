package com.evtabex.base;

import android.content.Context;
import android.view.View;

import com.evtabex.base.callback.CallBackBConnect;

import dorvara.classes.common.PropertiesManager;
import evtabex.api.common.fabric.HelperFabricCrashlytics;
import evtabex.api.common.fabric.LogCrashlytics;
import evtabex.api.common.fabric.LogFirebaseAnalytics;
import evtabex.api.common.timer.SessionCloser;
import evtabex.api.common.timer.TimerController;

/**
 * Base of the application holder of each banking module: the process-wide context, the context
 * of the screen in front, the callback to the application that started the module and the flags
 * shared by the modules. Each module extends it and calls onCreate with the application context.
 */
public class SuiteApp {

	/** Context of the application. */
	public static Context appContext;

	/** Context of the screen in front. */
	public static Context contextoActual;

	/** The profile change finished well. */
	public static boolean cambioPerfilExitoso = false;

	/** A profile change has just been done. */
	public static boolean cambioDePerfil = false;

	/** The profile change flow was started from the menu. */
	public static boolean cambioPerfilflow = false;

	/** The application is in a reactivation flow. */
	private static boolean isReactivacion = false;

	/** Callback to the application that started the module. */
	private static CallBackBConnect callBackBConnect;

	private static SuiteApp me;

	/** The module of this holder is running. */
	protected boolean isSubAppRunning;

	public SuiteApp() {
	}

	/**
	 * Keeps the application context and registers this instance.
	 * @param context Context of the application.
	 */
	public void onCreate(final Context context) {
		appContext = context;
		me = this;
		// The inactivity timer closes the session through the application that started the
		// module, and the crash and analytics reports go to their services.
		TimerController.getInstance().setSessionCloser(new SessionCloser() {
			@Override
			public void cerrarSesion() {
				if (callBackBConnect != null) {
					callBackBConnect.cierraSesionBackground(Boolean.FALSE);
				}
			}
		});
		HelperFabricCrashlytics.getInstance().injectCrashlytics(new LogCrashlytics());
		HelperFabricCrashlytics.getInstance().injectFAnalytics(new LogFirebaseAnalytics());
	}

	public static SuiteApp getInstance() {
		return me;
	}

	public Context getApplicationContext() {
		return appContext;
	}

	/** Text of a string resource, read with the application context. */
	public String getString(final int resId) {
		return appContext.getString(resId);
	}

	/**
	 * Id of a resource by its name and type, or 0 when there is none.
	 */
	public static int getResourceId(final String name, final String type) {
		return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
	}

	/**
	 * Id of a resource by its name and type, looked up with the resources of the view.
	 */
	public static int getResourceId(final String name, final String type, final View view) {
		return view.getResources().getIdentifier(name, type, appContext.getPackageName());
	}

	/**
	 * Id of a resource by its name and type, looked up with the given context.
	 */
	public static int getResourceId(final String name, final String type, final Context context) {
		return getResourceIdConContext(name, type, context);
	}

	/**
	 * Id of a resource by its name and type, looked up with the given context.
	 */
	public static int getResourceIdConContext(final String name, final String type, final Context context) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Whether the soft token is activated on this device.
	 */
	public static boolean getSofttokenStatus() {
		return PropertiesManager.getCurrent().getSofttokenActivated();
	}

	public static boolean isReactivacion() {
		return isReactivacion;
	}

	public static void setIsReactivacion(final boolean reactivacion) {
		isReactivacion = reactivacion;
	}

	public static CallBackBConnect getCallBackBConnect() {
		return callBackBConnect;
	}

	public static void setCallBackBConnect(final CallBackBConnect callBack) {
		callBackBConnect = callBack;
	}

	/**
	 * Closes the whole application; each module's holder does it its own way.
	 */
	public void cierraAplicacionSuite() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
