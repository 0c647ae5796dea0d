/*
 * Reuses the whole confirmation screen and replaces only its presenter. Each hook the parent calls
 * (creating the presenter, asking for data, confirming, resuming) goes to the authentication
 * presenter instead.
 */
package welvovia.aplicaciones.resultados.views;

import welvovia.aplicaciones.resultados.presenters.ConfirmacionAutenticacionPresenter;
import welvovia.aplicaciones.resultados.presenters.ConfirmacionAutenticacionPresenterImpl;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * Confirmation screen of the operations that authenticate the client: the confirmation screen
 * driven by the authentication presenter.
 */
public class ConfirmacionAutenticacionActivity extends ConfirmacionActivity implements ConfirmacionAutenticacionView {

	/**
	 * The parent's own presenter field is never set here, so every presenter call has to go
	 * through the overridden hooks.
	 */
	private ConfirmacionAutenticacionPresenter autenticacionPresenter;

	@Override
	protected void creaPresenter() {
		autenticacionPresenter = new ConfirmacionAutenticacionPresenterImpl(this, getIntent());
	}

	@Override
	protected void pideDatos() {
		autenticacionPresenter.getListaDatos();
		autenticacionPresenter.getShowFields();
	}

	@Override
	protected void confirma(final ConfirmacionViewTo datos) {
		autenticacionPresenter.confirmarClick(datos);
	}

	@Override
	protected void alReanudar() {
		autenticacionPresenter.onResume();
	}
}
