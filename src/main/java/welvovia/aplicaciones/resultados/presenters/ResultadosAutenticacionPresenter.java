/*
 * Operations a results screen calls on its presenter, including menu preparation, option handling
 * by item id returning a boolean, and access to its interactor.
 */
package welvovia.aplicaciones.resultados.presenters;

import welvovia.aplicaciones.resultados.interactors.ResultadosAutenticacionInteractor;

public interface ResultadosAutenticacionPresenter {

    void getOnPrepareOptionsMenu();
    void setParamStateParentManager();

    void getShowFields();
    void getListaDatos();

    boolean optionsItemSelected(int itemId);

    ResultadosAutenticacionInteractor getInteractor();

    void onResume();
    void botonMenuClick();
}
