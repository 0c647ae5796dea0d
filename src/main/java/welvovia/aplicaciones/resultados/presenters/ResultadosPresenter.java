package welvovia.aplicaciones.resultados.presenters;

import welvovia.aplicaciones.resultados.interactors.ResultadosInteractor;

/**
 * Presenter interface for the Resultados view
 *
 */
public interface ResultadosPresenter {
	
	/**
	 * Returns an object to request interface interactor data.
	 * @return interface interactor
	 */
	ResultadosInteractor getInteractor();
	
	void onResume();
	
	void getListaDatos();
	
	void getShowFields();
	
	void getOnPrepareOptionsMenu();
	
	/**
	 * Returns the interactor's answer on whether the item with this itemId was handled.
	 */
	boolean optionsItemSelected(int itemId);
	
	void botonMenuClick();

	void setParamStateParentManager();

}
