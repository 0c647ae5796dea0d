/*
 * Declares the steps of the registration confirmation screen; it uses ConfirmacionInteractor's
 * ConfirmacionViewTo but reports through OnConfirmRegistroFinishedListener.
 */
package welvovia.aplicaciones.resultados.interactors;

import welvovia.aplicaciones.resultados.listeners.OnConfirmRegistroFinishedListener;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * Business side of the registration confirmation screen.
 */
public interface ConfirmacionRegistroInteractor {

	void getListaDatos(OnConfirmRegistroFinishedListener listener);

	/**
	 * A step ConfirmacionInteractor lacks; being void, any data it gives reaches the listener.
	 */
	void getDatosRegistroExitoso(OnConfirmRegistroFinishedListener listener);

	void getShowFields(OnConfirmRegistroFinishedListener listener);

	Integer consultaOperationsIdTextoEncabezado();

	void doConfirmacionOperacion(ConfirmacionViewTo viewTo, OnConfirmRegistroFinishedListener listener);
}
