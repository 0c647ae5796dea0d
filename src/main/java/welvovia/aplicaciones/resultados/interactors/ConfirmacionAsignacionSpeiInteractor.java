/*
 * Declares the steps of the SPEI link confirmation screen; each void method takes the listener
 * that receives its result, and only the header text id is returned directly.
 */
package welvovia.aplicaciones.resultados.interactors;

import welvovia.aplicaciones.resultados.listeners.OnConfirmAsingSpeiFinishedListener;
import welvovia.aplicaciones.resultados.to.ConfirmacionAsignacionSpeiViewTo;

/**
 * Business side of the SPEI phone link confirmation screen.
 */
public interface ConfirmacionAsignacionSpeiInteractor {

	void getListaDatos(OnConfirmAsingSpeiFinishedListener listener);

	void getShowFields(OnConfirmAsingSpeiFinishedListener listener);

	/**
	 * Takes its own view TO and listener types, not ConfirmacionViewTo.
	 */
	void doConfirmacionOperacion(ConfirmacionAsignacionSpeiViewTo viewTo, OnConfirmAsingSpeiFinishedListener listener);

	Integer consultaOperationsIdTextoEncabezado();

	void requestSpeiTermsAndConditions(OnConfirmAsingSpeiFinishedListener listener);
}
