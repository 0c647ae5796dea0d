/*
 * Serves as the entry point the host creates to start and run a login. The constructor initializes
 * a new SuiteAppLogin with the context, shares the context statically, registers itself as the
 * singleton and sets the channel. login stores the caller's LoginSession and the flow flags, then
 * sends the request down one of three delegate paths. If the architecture service is off and no
 * allowed data is cached yet, it first asks for the allowed data. If the service is on, it logs in
 * with ium and arquitectura. Otherwise it uses the plain delegate login. Only the non-biometric
 * flow validates the fields, returning false when they fail. A return of true means a request was
 * started, not that it succeeded.
 */
package com.evtabex.mbanking.login;

import android.content.Context;
import android.util.Log;

import com.evtabex.base.SuiteApp;

import javax.security.auth.login.LoginException;

import welvovia.classes.gui.delegates.login.MenuSuiteArqServiceDelegate;
import welvovia.classes.gui.delegates.login.MenuSuiteDelegate;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class InitLogin {


	LoginSession loginSession;

	public LoginSession getLoginSession() {
		return loginSession;
	}

	/**
	 * Holds the most recently constructed instance. It stays null until the first constructor
	 * call.
	 */
	private static InitLogin me;

	public static InitLogin getInstance(){
		return me;
	}

	/**
	 * Created during field initialization, which runs before the constructor body, so onCreate
	 * below runs on this object.
	 */
	SuiteAppLogin loginSuite = new SuiteAppLogin();

	Context context;

	public InitLogin(Context context, String canal) {
		loginSuite.onCreate(context);
		// Sets the base class's static context. SuiteAppLogin declares its own appContext, which
		// hides this field, and onCreate has just set that one.
		SuiteApp.appContext=context;
		this.context = context;
		me=this;
		SuiteAppLogin.getInstance().setCanal(canal);
	}
	public Boolean login(final String username, String password, final Boolean isComingFromActivacion, String ium, boolean flujoBiometrico, LoginSession loginsession, String arquitectura) throws LoginException {

		SuiteAppLogin.setIsActiveBconnectFlow(isComingFromActivacion);
		MenuSuiteDelegate menuSuiteDelegate = new MenuSuiteDelegate();
		if(Server.ALLOW_LOG) Log.w("_Login", "flujoBiometrico: " + flujoBiometrico);
		Session.getInstance(SuiteAppLogin.appContext).setFlujoBiometrico(flujoBiometrico);
		loginSession = loginsession;

		// Simulation mode replaces the given credentials and forces the non-biometric path.
		if(Server.SIMULATION){
			ium="";
			password="213245";
			flujoBiometrico=false;
		}

		if(!flujoBiometrico) {
			if (menuSuiteDelegate.validarCampos(username, password)) {

				// The order of the branches matters. The allowed-data fetch is chosen only when
				// the service is off and nothing is cached, so once the data is stored, later
				// calls fall through to menuSuiteDelegate.login.
				if (!ServerCommons.ARQSERVICE && Session.getInstance(context).getAllowedData() == null) {
					if (ServerCommons.ALLOW_LOG)
						Log.w("_Login", "ARQ Serv False " + ServerCommons.ARQSERVICE);
					MenuSuiteArqServiceDelegate menuSuiteArqServiceDelegate = new MenuSuiteArqServiceDelegate();
					menuSuiteArqServiceDelegate.setUserCellPhone(username);
					menuSuiteArqServiceDelegate.setCurrentPassword(password);
					menuSuiteArqServiceDelegate.getAllowed(username);

				} else if (ServerCommons.ARQSERVICE) {
					if (ServerCommons.ALLOW_LOG)
						Log.w("_Login", "ARQ Serv True " + ServerCommons.ARQSERVICE);
					MenuSuiteArqServiceDelegate menuSuiteArqServiceDelegate = new MenuSuiteArqServiceDelegate();
					menuSuiteArqServiceDelegate.login(username, password, ium, arquitectura);
				} else {
					menuSuiteDelegate.login(username, password);
				}

			} else {
				return false;
			}
		}else{
			if (!ServerCommons.ARQSERVICE && Session.getInstance(context).getAllowedData() == null) {
				if (ServerCommons.ALLOW_LOG)
					Log.w("_Login", "ARQ Serv False " + ServerCommons.ARQSERVICE);
				MenuSuiteArqServiceDelegate menuSuiteArqServiceDelegate = new MenuSuiteArqServiceDelegate();
				menuSuiteArqServiceDelegate.setUserCellPhone(username);
				menuSuiteArqServiceDelegate.setCurrentPassword(password);
				menuSuiteArqServiceDelegate.getAllowed(username);

			} else if (ServerCommons.ARQSERVICE) {
				if (ServerCommons.ALLOW_LOG)
					Log.w("_Login", "ARQ Serv True " + ServerCommons.ARQSERVICE);
				MenuSuiteArqServiceDelegate menuSuiteArqServiceDelegate = new MenuSuiteArqServiceDelegate();
				menuSuiteArqServiceDelegate.login(username, password, ium, arquitectura);
			} else {
				menuSuiteDelegate.login(username, password);
			}
		}
		return true;
	}
}
