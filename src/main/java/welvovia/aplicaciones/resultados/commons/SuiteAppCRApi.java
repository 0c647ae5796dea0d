package welvovia.aplicaciones.resultados.commons;

import android.content.Context;

import com.evtabex.base.SuiteApp;
import com.evtabex.base.callback.CallBackBConnect;
import com.evtabex.base.callback.CallBackSession;

import java.util.Timer;

import welvovia.aplicaciones.resultados.proxys.IServiceProxy;

import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * Singleton class, implementation of {@link SuiteApp} for the Subapp
 * bmovil.
 */
public class SuiteAppCRApi extends SuiteApp {
	/**
	 * This class is a singleton.
	 */
	private static SuiteAppCRApi instance;

	/**
	 * Reference to the base view controller.
	 */
	private BaseViewControllerCommons baseViews;

	/**
	 * Reference to the base views controller.
	 */
	private BaseViewsControllerCommons baseControllersViews;

	/**
	 * Reference to the parent suit App.
	 */
	private SuiteApp parentSuiteApp;

	/**
	 * Reference to the central pivot proxy.
	 */
	IServiceProxy proxy;

	/**
	 * Proxy setter.
	 *
	 * @param ws
	 *            The whiteService proxy to set.
	 */
	public void setProxy(final IServiceProxy ws) {
		this.proxy = ws;
	}

	/**
	 * Proxy getter.
	 *
	 * @return The whiteService proxy.
	 */
	public IServiceProxy getProxy() {
		return proxy;
	}

	private final String TAG = this.getClass().getName();

	/**
	 * Timer used to manage the timeout of the session.
	 */
	private Timer appSessionTimer = null;

	/**
	 * Invoked when application starts
	 */
	@Override
	public void onCreate(final Context app) {
		// The parent setup runs first, so the flag and static fields assigned below are the values
		// left in place once this returns.
		super.onCreate(app);
		this.isSubAppRunning = false;

		// Context and instance are static: each onCreate call replaces them for every caller, and
		// until the first call getInstance() and getSubAppContext() return null.
		SuiteAppCRApi.appContext = app;
		SuiteAppCRApi.instance = this;
	}

	/**
	 * A singleton representation of this app.
	 *
	 * @return An instance of this app.
	 */
	public static SuiteAppCRApi getInstance() {
		// Null until onCreate has run. Every handler's invokeActivity dereferences this result, so
		// the app must be created before any launch.
		return instance;
	}

	/**
	 * Returns the context of the application.
	 *
	 * @return the context
	 */
	public static Context getSubAppContext() {
		return SuiteAppCRApi.appContext;
	}

	public static boolean oppOrigen = false;

	/**
	 * App Session Timer getter.
	 *
	 * @return The app Session Timer.
	 */
	public final Timer getAppSessionTimer() {
		return appSessionTimer;
	}

	/**
	 * App Session Timer Setter.
	 *
	 * @param timer
	 *            The app Session Timer to set.
	 */
	public final void setAppSessionTimer(final Timer timer) {
		appSessionTimer = timer;
	}

	/**
	 * Base views setter.
	 *
	 * @param baseViews
	 *            The base views to set.
	 */
	public final void setBaseViews(final BaseViewControllerCommons baseViews) {
		this.baseViews = baseViews;
	}

	/**
	 * Base views controller getter.
	 *
	 * @return The base views controller.
	 */
	public final BaseViewsControllerCommons getBaseControllersViews() {
		return baseControllersViews;
	}

	/**
	 * Base views controller setter.
	 *
	 * @param b
	 *            The base views controller to set.
	 */
	public final void setBaseControllersViews(final BaseViewsControllerCommons b) {
		baseControllersViews = b;
	}

	/**
	 * Base views getter.
	 *
	 * @return The base views.
	 */
	public final BaseViewControllerCommons getBaseViews() {
		return baseViews;
	}

	/**
	 * Parent {@link SuiteApp} getter.
	 *
	 * @return The parent {@link SuiteApp}.
	 */
	public final SuiteApp getParentSuiteApp() {
		return parentSuiteApp;
	}

	/**
	 * Parent {@link SuiteApp} setter.
	 *
	 * @param s
	 *            The parent {@link SuiteApp} to set.
	 */
	public final void setParentSuiteApp(final SuiteApp s) {
		parentSuiteApp = s;
	}

	public static int getResourceId(String pVariableName, String pResourcename) {
		// Looks up a resource id by name in this app's package and needs onCreate to have set the
		// context. Android returns 0 when nothing matches, e.g. for a misspelled name, so check
		// for 0 before using the id.
		return appContext.getResources().getIdentifier(pVariableName, pResourcename, appContext.getPackageName());
	}

	// region callbacks for new API
	private static CallBackSession callBackSession;
	/**
	 * These callbacks are static, so one pair is shared by all instances and stays set when the
	 * singleton is replaced.
	 */
	private static CallBackBConnect callBackBConnect;

	public static CallBackSession getCallBackSession() {
		return callBackSession;
	}

	public static void setCallBackSession(CallBackSession callBackSession) {
		SuiteAppCRApi.callBackSession = callBackSession;
	}

	public static CallBackBConnect getCallBackBConnect() {
		return callBackBConnect;
	}

	public static void setCallBackBConnect(CallBackBConnect callBackBConnect) {
		SuiteAppCRApi.callBackBConnect = callBackBConnect;
	}

	// endregion
}
