package welvovia.aplicaciones.resultados.interactors;

import welvovia.aplicaciones.resultados.listeners.OnConfirmacionFinishedListener;

/**
 * Business side of the operation registration screen.
 */
public interface RegistroOperacionInteractor {

	void getDatos(OnConfirmacionFinishedListener listener);

	String getTitle();
}
