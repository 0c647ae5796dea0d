/*
 * Mediates between the results view and its interactor. The constructor wraps the proxy held by
 * the SuiteAppCRApi singleton in a ResultadosInteractorImpl. Each view request goes to the
 * interactor with this presenter as listener. Results come back through the onFinished callbacks,
 * which feed the view from a ResultadosViewTo.
 */
package welvovia.aplicaciones.resultados.presenters;

import android.content.Intent;

import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.interactors.ResultadosInteractor;
import welvovia.aplicaciones.resultados.interactors.ResultadosInteractorImpl;
import welvovia.aplicaciones.resultados.listeners.OnResultadosFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IResultadosServiceProxy;
import welvovia.aplicaciones.resultados.to.ResultadosViewTo;
import welvovia.aplicaciones.resultados.views.ResultadosView;

public class ResultadosPresenterImpl implements ResultadosPresenter, OnResultadosFinishedListener {
	
	/**
	 * View instance
	 */
	private final ResultadosView cview;
	
    /**
     * Interactor instance
     */
    private final ResultadosInteractor interactor;
	
    /**
     * @param cview the view
     * @param intent callerIntent
     */
	public ResultadosPresenterImpl(ResultadosView cview, Intent intent) {
		this.cview = cview;
		// The interactor is created once, from the proxy SuiteAppCRApi holds at construction time.
		interactor = new ResultadosInteractorImpl(getServiceProxy(intent));
	}
	
	/**
	 * Returns the appropriate service proxy
	 * @param intent the caller activity Intent
	 * @return the appropriate service proxy implementation
	 */
	private IResultadosServiceProxy getServiceProxy(Intent intent) {
		final SuiteAppCRApi suiteAppApi = SuiteAppCRApi.getInstance();
		// The cast throws ClassCastException if that proxy does not implement
		// IResultadosServiceProxy.
		return (IResultadosServiceProxy)suiteAppApi.getProxy();
	}
	
	@Override
	public void onResume() {
	}

	@Override
	public void getListaDatos() {
		interactor.getListaDatos(this);
	}

	@Override
	public void onFinishedListaDatos(ResultadosViewTo to) {
		cview.setListaDatos(to.getListaDatos());
		// The key list is optional: when it is null, only the data list reaches the view, and
		// setListaClave is skipped along with the interbank flag.
		if(null != to.getListaClave()) {
			cview.setListaClave(to.getListaClave(), to.getIsConsultaInterbancario());
		}
	}

	@Override
	public void getShowFields() {
		interactor.getShowFields(this);
	}

	@Override
	public void onFinishedValidShowFields(ResultadosViewTo to) {
		// The view must hold the TO before configuraPantalla builds the screen from it.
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
		return interactor.optionsItemSelected(itemId);
	}

	@Override
	public void botonMenuClick() {
		interactor.botonMenuClick();
		// onSuccess follows the interactor's botonMenuClick, so an exception there leaves the view
		// unnotified.
		cview.onSuccess();
	}

	@Override
	public void setParamStateParentManager() {
		interactor.setParamStateParentManager();
	}

	@Override
	public final ResultadosInteractor getInteractor() {
		return this.interactor;
	}
}
