/*
 * Calls the operation registration presenter makes on its screen: field visibility, warnings for
 * empty or short fields, and the data rows. Unlike ConfirmacionView, it adds progress display, a
 * plain text message and a getter for the viewTo, and success carries a return code.
 */
package welvovia.aplicaciones.resultados.views;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * The operation registration screen as its presenter sees it.
 */
public interface RegistroOperacionView {

	void showProgress();

	void hideProgress();

	void showMessage(String string);

	void onSuccess(int returnCode);

	void reset();

	void setViewTo(ConfirmacionViewTo aConfirmacionViewTo);

	ConfirmacionViewTo getViewTo();

	void mostrarContrasena(boolean visible);

	void mostrarNIP(boolean visible);

	void mostrarCVV(boolean visible);

	void mostrarCampoTarjeta(boolean visible);

	void mostrarASM(ConfirmacionViewTo confViewTo);

	void showMensajePideContrasena(boolean visible);

	void showMensajePideNip(boolean visible);

	void showMensajePideCVV(boolean visible);

	void showMensajePideTarjeta(boolean visible);

	void showMensajePideToken(int lenghtOTP, boolean invCT);

	void setListaDatos(ArrayList<Object> listaDatos);
}
