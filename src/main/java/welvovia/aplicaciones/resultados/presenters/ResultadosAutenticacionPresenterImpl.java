/*
 * Connects the results-authentication screen to its interactor. The constructor builds a
 * ResultadosAutenticacionInteractorImpl around the proxy held by the SuiteAppCRApi singleton. Each
 * request method then hands this presenter to the interactor as its OnResultadosFinishedListener.
 * The interactor answers through the onFinished callbacks, which pass the returned
 * ResultadosViewTo, or parts of it, to the view.
 */
package welvovia.aplicaciones.resultados.presenters;

import android.content.Intent;

import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.interactors.ResultadosAutenticacionInteractor;
import welvovia.aplicaciones.resultados.interactors.ResultadosAutenticacionInteractorImpl;
import welvovia.aplicaciones.resultados.listeners.OnResultadosFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IResultadosAutenticacionServiceProxy;
import welvovia.aplicaciones.resultados.to.ResultadosViewTo;
import welvovia.aplicaciones.resultados.views.ResultadosAutenticacionView;

/**
 * Presenter Implementation for ResultadosAutenticacion interface.
 *
 */
public class ResultadosAutenticacionPresenterImpl implements
ResultadosAutenticacionPresenter, OnResultadosFinishedListener {

	/**
	 * View instance
	 */
	private final ResultadosAutenticacionView cview;
	
    /**
     * Interactor instance
     */
    private final ResultadosAutenticacionInteractor interactor;
	
    /**
     * @param cview the view
     * @param intent callerIntent
     */
	public ResultadosAutenticacionPresenterImpl(ResultadosAutenticacionView cview, Intent intent) {
		this.cview = cview;
		// The interactor is built once, from whatever proxy SuiteAppCRApi holds when this
		// constructor runs, and is kept in a final field for the presenter's lifetime.
		interactor = new ResultadosAutenticacionInteractorImpl(getServiceProxy(intent));
	}
	
	/**
	 * Returns the appropriate service proxy
	 * @param intent the caller activity Intent
	 * @return the appropriate service proxy implementation
	 */
	private IResultadosAutenticacionServiceProxy getServiceProxy(Intent intent) {
		final SuiteAppCRApi suiteAppApi = SuiteAppCRApi.getInstance();
		// The cast throws ClassCastException if the stored proxy does not implement
		// IResultadosAutenticacionServiceProxy.
		return (IResultadosAutenticacionServiceProxy)suiteAppApi.getProxy();
	}
	
	@Override
	public void onResume() {
	}

	@Override
	public void getListaDatos() {
		// Passing this presenter as the listener is what routes the interactor's answer back to
		// onFinishedListaDatos.
		interactor.getListaDatos(this);
	}

	@Override
	public void onFinishedListaDatos(ResultadosViewTo to) {
		cview.setListaDatos(to.getListaDatos());
	}

	@Override
	public void getShowFields() {
		interactor.getShowFields(this);
	}

	@Override
	public void onFinishedValidShowFields(ResultadosViewTo to) {
		// The TO is stored in the view before configuraPantalla runs, so the screen setup can read
		// it.
		cview.setResultadosViewTo(to);
		cview.configuraPantalla();
	}

	@Override
	public void onFinishedConfirmacionOperacion() {
		cview.onSuccess();
	}

	@Override
	public void onError() {}

	@Override
	public void getOnPrepareOptionsMenu() {
		interactor.getOnPrepareOptionsMenu(this);
	}

	@Override
	public void onFinishedGetPrepareOptionsMenu(ResultadosViewTo to) {
		cview.setOpcionesMenu(to);
	}

	@Override
	public boolean optionsItemSelected(int itemId) {
		// The interactor's answer is returned unchanged, telling the caller whether the menu item
		// was handled.
		return interactor.optionsItemSelected(itemId);
	}

	@Override
	public void botonMenuClick() {
		interactor.botonMenuClick();
		// The view hears of success only after the interactor's botonMenuClick returns; if that
		// call throws, onSuccess is skipped.
		cview.onSuccess();
	}

	@Override
	public void setParamStateParentManager() {
		interactor.setParamStateParentManager();
	}

	@Override
	public final ResultadosAutenticacionInteractor getInteractor() {
		return this.interactor;
	}
}
