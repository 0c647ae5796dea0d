/*
 * Sign-up authentication screen: the confirmation screen with a terms check box and link added,
 * and its hooks pointed at the sign-up presenter. Here setViewTo itself shows or hides every
 * credential field and the terms, based on the viewTo's flags. Confirm adds the check box state
 * before passing the data on.
 */
package welvovia.aplicaciones.resultados.views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import evtabex.api.common.commons.Constants;

import welvovia.aplicaciones.resultados.R;
import welvovia.aplicaciones.resultados.presenters.ContratacionAutenticacionPresenter;
import welvovia.aplicaciones.resultados.presenters.ContratacionAutenticacionPresenterImpl;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * Authentication screen of the sign-up: the confirmation screen plus the terms and conditions to
 * accept (and to read), driven by the sign-up authentication presenter.
 */
public class ContratacionAutenticacionActivity extends ConfirmacionActivity implements ContratacionAutenticacionView {

	private ContratacionAutenticacionPresenter contratacionPresenter;

	private CheckBox terminos;

	@Override
	protected void creaPresenter() {
		contratacionPresenter = new ContratacionAutenticacionPresenterImpl(this, getIntent());
	}

	@Override
	protected void pideDatos() {
		// pideDatos is the only hook the parent runs after its views are found, so terminos is
		// looked up here. This happens before the data requests whose answers reach setViewTo and
		// confirma.
		terminos = (CheckBox) findViewById(R.id.confirmacion_terminos_checkbox);
		findViewById(R.id.confirmacion_terminos_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				contratacionPresenter.consultarTerminosDeUso();
			}
		});
		contratacionPresenter.getListaDatos();
		contratacionPresenter.getShowFields();
	}

	@Override
	public void setViewTo(final ConfirmacionViewTo viewTo) {
		super.setViewTo(viewTo);
		// Only Boolean.TRUE shows a field, so a null flag hides it.
		mostrarContrasena(Boolean.TRUE.equals(viewTo.getShowContrasena()));
		mostrarNIP(Boolean.TRUE.equals(viewTo.getShowNip()));
		mostrarASM(viewTo);
		mostrarCVV(Boolean.TRUE.equals(viewTo.getShowCvv()));
		mostrarCampoTarjeta(Boolean.TRUE.equals(viewTo.getShowTarjeta()));
		// The check box and the link share one visibility.
		final int terminosVisibles = Boolean.TRUE.equals(viewTo.getShowTerminos()) ? View.VISIBLE : View.GONE;
		terminos.setVisibility(terminosVisibles);
		findViewById(R.id.confirmacion_terminos_link).setVisibility(terminosVisibles);
	}

	@Override
	protected void confirma(final ConfirmacionViewTo datos) {
		// Read at confirm time, so the presenter sees the current tick.
		datos.setOkTerminos(terminos.isChecked());
		contratacionPresenter.confirmarClick(datos);
	}

	@Override
	protected void alReanudar() {
		contratacionPresenter.onResume();
	}

	@Override
	public void onSuccess(final Constants.Perfil perfil) {
		// The sign-up went out; its answer opens the next screen.
		reset();
	}

	@Override
	public void showMensajeErrorTerminos() {
		showInformationAlert(getString(R.string.confirmation_terminos_error));
	}
}
