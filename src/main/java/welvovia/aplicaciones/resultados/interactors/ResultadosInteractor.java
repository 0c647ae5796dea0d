package welvovia.aplicaciones.resultados.interactors;

import welvovia.aplicaciones.resultados.listeners.OnResultadosFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IResultadosServiceProxy;

/**
 * Business side of the results screen: asks the proxy for the screen data and hands it to the
 * listener.
 */
public interface ResultadosInteractor {

	IResultadosServiceProxy getProxy();

	void getListaDatos(OnResultadosFinishedListener listener);

	void getShowFields(OnResultadosFinishedListener listener);

	void setParamStateParentManager();

	void getOnPrepareOptionsMenu(OnResultadosFinishedListener listener);

	boolean optionsItemSelected(int position);

	void botonMenuClick();
}
