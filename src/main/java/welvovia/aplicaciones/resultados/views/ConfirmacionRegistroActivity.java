package welvovia.aplicaciones.resultados.views;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.presenters.ConfirmacionRegistroPresenter;
import welvovia.aplicaciones.resultados.presenters.ConfirmacionRegistroPresenterImpl;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * Confirmation screen of a registration: the confirmation screen driven by the registration
 * presenter, which also hands it the data of the registration once it went through.
 */
public class ConfirmacionRegistroActivity extends ConfirmacionActivity implements ConfirmacionRegistroView {

	private ConfirmacionRegistroPresenter registroPresenter;

	@Override
	protected void creaPresenter() {
		registroPresenter = new ConfirmacionRegistroPresenterImpl(this, getIntent());
	}

	@Override
	protected void pideDatos() {
		registroPresenter.getListaDatos();
		registroPresenter.getShowFields();
	}

	@Override
	protected void confirma(final ConfirmacionViewTo datos) {
		registroPresenter.confirmarClick(datos);
	}

	@Override
	protected void alReanudar() {
		registroPresenter.onResume();
	}

	@Override
	public void mostrarDatosRegistro(final ArrayList<Object> datosRegistro) {
		setListaDatos(datosRegistro);
	}
}
