package welvovia.aplicaciones.resultados.views;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.to.ConfirmacionAsignacionSpeiViewTo;

/**
 * The SPEI phone link confirmation screen as its presenter sees it.
 */
public interface ConfirmacionAsignacionSpeiView {

	void reset();

	void setListaDatos(ArrayList<Object> listaDatos);

	void setViewTo(ConfirmacionAsignacionSpeiViewTo viewTo);

	void onSuccess(int operation);

	void onErrorMsg();

	/** A field is missing or short: the message's string resource. */
	void showMensajeError(int mensaje);

	/** The security code is missing or short: the message and the field's label. */
	void showMensajeErrorOtp(int mensaje, String titulo);
}
