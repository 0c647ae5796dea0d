package welvovia.aplicaciones.resultados.interactors;

import welvovia.aplicaciones.resultados.listeners.OnConfirmacionFinishedListener;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * Business side of the confirmation screen: the data it shows, the fields it asks for and the
 * checks of what the user typed before the operation is sent.
 */
public interface ConfirmacionInteractor {

	void getListaDatos(OnConfirmacionFinishedListener listener);

	void getShowFields(OnConfirmacionFinishedListener listener);

	Integer consultaOperationsIdTextoEncabezado();

	void doConfirmacionOperacion(ConfirmacionViewTo viewTo, OnConfirmacionFinishedListener listener);
}
