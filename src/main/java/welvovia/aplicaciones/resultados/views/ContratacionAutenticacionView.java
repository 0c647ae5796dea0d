/*
 * Calls the sign-up authentication presenter makes on its screen. Unlike in ConfirmacionView,
 * success carries the client profile, and a terms error has its own message.
 */
package welvovia.aplicaciones.resultados.views;

import java.util.ArrayList;

import evtabex.api.common.commons.Constants;

import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * The sign-up authentication screen as its presenter sees it.
 */
public interface ContratacionAutenticacionView {

	void reset();

	void setListaDatos(ArrayList<Object> listaDatos);

	void setViewTo(ConfirmacionViewTo viewTo);

	void onSuccess(Constants.Perfil perfil);

	void showMessage(String mensaje);

	/**
	 * incompleto is true for a short value and false for an empty one.
	 */
	void showMensajePideContrasena(boolean incompleto);

	void showMensajePideNip(boolean incompleto);

	void showMensajePideCVV(boolean incompleto);

	void showMensajePideToken(int mensajeAyuda, boolean incompleto);

	void showMensajePideTarjeta(boolean incompleto);

	void showMensajeErrorTerminos();
}
