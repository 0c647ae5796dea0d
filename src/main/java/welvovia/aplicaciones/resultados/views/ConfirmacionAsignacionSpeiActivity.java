/*
 * Screen for confirming a SPEI phone link, driven by a presenter that answers through the
 * ConfirmacionAsignacionSpeiView methods. setViewTo decides for each field whether it shows, based
 * on the ItemTo the presenter hands over. It also prefills the security code when that item
 * carries one. A confirm tap copies all five inputs and the terms check box into that viewTo
 * before passing it back. The terms link instead asks the presenter to fetch the terms. Field
 * errors arrive as string resource ids and become alerts.
 */
package welvovia.aplicaciones.resultados.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtabex.base.SuiteApp;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.R;
import welvovia.aplicaciones.resultados.commons.ApiConstants;
import welvovia.aplicaciones.resultados.presenters.ConfirmacionAsignacionSpeiPresenter;
import welvovia.aplicaciones.resultados.presenters.ConfirmacionAsignacionSpeiPresenterImpl;
import welvovia.aplicaciones.resultados.to.ConfirmacionAsignacionSpeiViewTo;
import welvovia.aplicaciones.resultados.to.ItemTo;
import welvovia.classes.gui.views.ListaDatosViewControllerCR;

/**
 * Confirmation of the SPEI phone link: the link's data, the fields the operation asks for (each
 * with the label and help the operation gives), and the terms to accept, which can be read first.
 */
public class ConfirmacionAsignacionSpeiActivity extends ApiBaseActivity implements ConfirmacionAsignacionSpeiView, View.OnClickListener {

	/**
	 * Stays null until the presenter calls setViewTo. A confirm tap does nothing before then.
	 */
	private ConfirmacionAsignacionSpeiViewTo viewTo;

	private LinearLayout contenedorLista;
	private EditText tarjeta;
	private EditText nip;
	private EditText contrasena;
	private EditText cvv;
	private EditText otp;
	private CheckBox aceptaTerminos;
	private TextView verTerminos;
	private Button confirmar;

	private ConfirmacionAsignacionSpeiPresenter presenter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, SHOW_HEADER | SHOW_TITLE, R.layout.layout_bmovil_confirmacion_asignacion_spei);
		// The intent can mark the screen as changing. Until onResume clears the flag, taps on both
		// the terms link and the confirm button are ignored.
		setActivityChanging(getIntent().getBooleanExtra(ApiConstants.ACTIVITY_CHANGING, false));
		SuiteApp.appContext = this;
		presenter = new ConfirmacionAsignacionSpeiPresenterImpl(this, getIntent());
		contenedorLista = (LinearLayout) findViewById(R.id.spei_lista_datos);
		tarjeta = (EditText) findViewById(R.id.spei_tarjeta_edittext);
		nip = (EditText) findViewById(R.id.spei_nip_edittext);
		contrasena = (EditText) findViewById(R.id.spei_contrasena_edittext);
		cvv = (EditText) findViewById(R.id.spei_cvv_edittext);
		otp = (EditText) findViewById(R.id.spei_otp_edittext);
		aceptaTerminos = (CheckBox) findViewById(R.id.spei_terminos_check);
		verTerminos = (TextView) findViewById(R.id.spei_terminos_link);
		confirmar = (Button) findViewById(R.id.spei_confirmar_button);
		setTitle(getIntent().getIntExtra(ApiConstants.TITLE_TEXT, 0), getIntent().getIntExtra(ApiConstants.ICON_RESOURCE, 0));
		confirmar.setOnClickListener(this);
		verTerminos.setOnClickListener(this);
		// Requested only after every widget is looked up, because the answers fill those widgets.
		presenter.getListaDatos();
		presenter.getShowFields();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SuiteApp.appContext = this;
		setActivityChanging(false);
		presenter.onResume();
	}

	@Override
	public void onClick(final View v) {
		if (isActivityChanging()) {
			return;
		}
		if (v == verTerminos) {
			presenter.requestSpeiTermsAndConditions();
		} else if (v == confirmar && viewTo != null) {
			viewTo.setTarjeta(tarjeta.getText().toString());
			viewTo.setNip(nip.getText().toString());
			viewTo.setContrasena(contrasena.getText().toString());
			viewTo.setCvv(cvv.getText().toString());
			viewTo.setOtp(otp.getText().toString());
			// The check box state travels in the viewTo together with the typed values.
			viewTo.setOkTerminos(aceptaTerminos.isChecked());
			presenter.confirmarClick(viewTo);
		}
	}

	/**
	 * Clears the five inputs. The terms check box keeps its state.
	 */
	@Override
	public void reset() {
		tarjeta.setText("");
		nip.setText("");
		contrasena.setText("");
		cvv.setText("");
		otp.setText("");
	}

	@Override
	public void setListaDatos(final ArrayList<Object> listaDatos) {
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final ListaDatosViewControllerCR lista = new ListaDatosViewControllerCR(this, params, false);
		lista.setNumeroCeldas(2);
		// Two cells per row and one row per element of listaDatos, which must not be null.
		lista.setLista(listaDatos);
		lista.setNumeroFilas(listaDatos.size());
		lista.showLista();
		// Old rows are removed first, so repeated calls replace the list.
		contenedorLista.removeAllViews();
		contenedorLista.addView(lista);
	}

	@Override
	public void setViewTo(final ConfirmacionAsignacionSpeiViewTo viewTo) {
		this.viewTo = viewTo;
		// viewTo must be non-null here, but any of its items may be null, which hides that field.
		muestraCampo(viewTo.getCardItem(), R.id.spei_campo_tarjeta, R.id.spei_tarjeta_label, R.id.spei_tarjeta_instrucciones);
		muestraCampo(viewTo.getNipItem(), R.id.spei_campo_nip, R.id.spei_nip_label, R.id.spei_nip_instrucciones);
		muestraCampo(viewTo.getPwdItem(), R.id.spei_campo_contrasena, R.id.spei_contrasena_label, R.id.spei_contrasena_instrucciones);
		muestraCampo(viewTo.getCvvItem(), R.id.spei_campo_cvv, R.id.spei_cvv_label, R.id.spei_cvv_instrucciones);
		muestraCampo(viewTo.getOtpItem(), R.id.spei_campo_otp, R.id.spei_otp_label, R.id.spei_otp_instrucciones);
		final ItemTo otpItem = viewTo.getOtpItem();
		// A security-code item with a code prefills the field. A null item or null code leaves
		// whatever was already typed.
		if (otpItem != null && otpItem.getCode() != null) {
			otp.setText(otpItem.getCode());
		}
	}

	/** Shows the field when its item says so, with the item's label and help. */
	private void muestraCampo(final ItemTo item, final int campo, final int etiqueta, final int instrucciones) {
		// Only Boolean.TRUE counts as visible. A null item, or a null or FALSE flag, sets the
		// field to GONE, so it takes no space.
		final boolean visible = item != null && Boolean.TRUE.equals(item.getVisible());
		// campo, etiqueta and instrucciones are view ids in this layout. The label and help views
		// are looked up again on each call.
		findViewById(campo).setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			((TextView) findViewById(etiqueta)).setText(item.getLabel());
			((TextView) findViewById(instrucciones)).setText(item.getInstruction());
		}
	}

	@Override
	public void onSuccess(final int operation) {
		// The link went out; its answer opens the results screen.
		reset();
	}

	@Override
	public void onErrorMsg() {
		showInformationAlert(getString(R.string.error_unexpected));
	}

	@Override
	public void showMensajeError(final int mensaje) {
		showInformationAlert(getString(mensaje));
	}

	@Override
	public void showMensajeErrorOtp(final int mensaje, final String titulo) {
		// The string passed as titulo becomes the alert's title and the resource text its body.
		// null is passed as the third argument.
		showInformationAlert(titulo, getString(mensaje), null);
	}
}
