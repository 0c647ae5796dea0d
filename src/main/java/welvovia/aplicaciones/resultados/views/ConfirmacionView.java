/*
 * Calls a confirmation presenter makes on its screen: filling the data rows and the viewTo,
 * showing or hiding each credential field, and reporting success or an empty or short field.
 */
package welvovia.aplicaciones.resultados.views;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * The confirmation screen as its presenter sees it.
 */
public interface ConfirmacionView {

	void reset();

	void setListaDatos(ArrayList<Object> listaDatos);

	void setViewTo(ConfirmacionViewTo viewTo);

	void mostrarContrasena(boolean visible);

	void mostrarNIP(boolean visible);

	void mostrarASM(ConfirmacionViewTo viewTo);

	void mostrarCampoTarjeta(boolean visible);

	void mostrarCVV(boolean visible);

	void onSuccess(int operation);

	void onErrorMsg();

	/**
	 * In ConfirmacionActivity, incompleto true means the value is shorter than required, and false
	 * means it is empty.
	 */
	void showMensajePideContrasena(boolean incompleto);

	void showMensajePideNip(boolean incompleto);

	void showMensajePideCVV(boolean incompleto);

	void showMensajePideToken(int mensajeAyuda, boolean incompleto);

	void showMensajePideTarjeta(boolean incompleto);
}
