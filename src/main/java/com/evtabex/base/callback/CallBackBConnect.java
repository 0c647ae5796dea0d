package com.evtabex.base.callback;

import android.app.Activity;
import android.content.Context;

import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.LoginData;
import dorvara.aplicaciones.bmovil.classes.model.Reactivacion;

/**
 * Callback through which the banking modules hand control back to the application that started
 * them (the login screen or the module that called).
 */
public interface CallBackBConnect {

	/** Closes the session of the user. */
	void cierraSesion();

	/** Closes the session because the app went to the background (or the screen was turned off). */
	void cierraSesionBackground(Boolean pressedOffButton);

	/** Clears the password field of the login. */
	void limpiarPasswordLogin();

	/** Hides the login button. */
	void ocultarBtnLogin();

	/** Returns from the deactivated-application flow. */
	void returDesactivada();

	/** Returns from the deactivated-application flow with the status query. */
	void returnDesactivadaApi(ConsultaEstatus consultaEstatus);

	/** Returns to the login with an error. */
	void returnLogin(String error, String message);

	/** Returns to the login with the result of the login operation. */
	void returnLoginApi(LoginData loginData, ConsultaEstatus consultaEstatus, String message);

	/** Returns to the main menu. */
	void returnMenuPrincipal();

	/** Hands an object produced by a module back to the caller. */
	void returnObjectFromApi(Object object);

	/** Returns to an activity of the caller. */
	void returnToActivity(Context context, Activity activity, boolean removeToPrincipal);

	/** Returns to the main screen. */
	void returnToPrincipal();

	/** Tells whether the application is activated. */
	void setAplicationEstatus(Boolean aplicationActivated);

	/** Shows the reactivation flow for the status query. */
	void showReactivacion(ConsultaEstatus consultaEstatus, String message);

	/** Shows the reactivation flow. */
	void showReactivacion(Reactivacion reactivacion);

	/** Reports a user interaction (restarts the inactivity timer). */
	void userInteraction();
}
