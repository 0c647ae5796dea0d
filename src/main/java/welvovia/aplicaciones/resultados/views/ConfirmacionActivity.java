/*
 * Confirmation screen that lays out the operation's data rows and up to five credential fields,
 * leaving the presenter to decide which fields show and whether the input is valid. Subclasses
 * override the creaPresenter, pideDatos, confirma and alReanudar hooks to substitute their own
 * presenter. pideDatos runs only after findViews, because the presenter's answers write into those
 * widgets. A confirm tap copies the typed text into the viewTo the presenter supplied and hands it
 * back. Empty or short fields come back as alerts built by muestraError.
 */
package welvovia.aplicaciones.resultados.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtabex.base.SuiteApp;

import java.util.ArrayList;

import evtabex.api.common.commons.Constants;

import welvovia.aplicaciones.resultados.R;
import welvovia.aplicaciones.resultados.commons.ApiConstants;
import welvovia.aplicaciones.resultados.presenters.ConfirmacionPresenter;
import welvovia.aplicaciones.resultados.presenters.ConfirmacionPresenterImpl;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;
import welvovia.classes.gui.views.ListaDatosViewControllerCR;

/**
 * Confirmation screen: the operation's data, and the credentials the operation asks for
 * (password, NIP, security code, CVV, last card digits). Confirm hands what was typed to the
 * presenter, which checks it and sends the operation through the module's proxy.
 */
public class ConfirmacionActivity extends ApiBaseActivity implements ConfirmacionView, View.OnClickListener {

	/**
	 * Set only through setViewTo by the presenter and null until then. While it is null, a confirm
	 * tap is ignored.
	 */
	protected ConfirmacionViewTo viewTo;

	private LinearLayout contenedorLista;
	private TextView subtitulo;
	private LinearLayout campoContrasena;
	private EditText contrasena;
	private LinearLayout campoNip;
	private EditText nip;
	private LinearLayout campoAsm;
	private TextView etiquetaAsm;
	private EditText asm;
	private TextView instruccionesAsm;
	private LinearLayout campoCvv;
	private EditText cvv;
	private LinearLayout campoTarjeta;
	private EditText tarjeta;
	private Button confirmar;

	private ConfirmacionPresenter presenter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, SHOW_HEADER | SHOW_TITLE, R.layout.layout_bmovil_confirmacion);
		// The launching intent can mark the screen as changing. While isActivityChanging is true,
		// confirm taps are ignored, and onResume clears the flag.
		setActivityChanging(getIntent().getBooleanExtra(ApiConstants.ACTIVITY_CHANGING, false));
		// The app-wide context points at this screen, and onResume sets it again when the screen
		// comes back to the front.
		SuiteApp.appContext = this;
		// The presenter must exist before pideDatos runs below. Subclasses override creaPresenter
		// to build theirs.
		creaPresenter();
		findViews();
		// If either extra is missing, the title and icon default to 0.
		setTitle(getIntent().getIntExtra(ApiConstants.TITLE_TEXT, 0), getIntent().getIntExtra(ApiConstants.ICON_RESOURCE, 0));
		final String textoSubtitulo = getIntent().getStringExtra(ApiConstants.LISTA_DATOS_CONFIRM_SUBTITULO);
		// With no subtitle extra, the subtitle view is hidden altogether.
		if (textoSubtitulo == null) {
			subtitulo.setVisibility(View.GONE);
		} else {
			subtitulo.setText(textoSubtitulo);
		}
		confirmar.setOnClickListener(this);
		// Called last, so the answers find every widget already looked up.
		pideDatos();
	}

	/** Builds this screen's presenter from the launching intent. */
	protected void creaPresenter() {
		presenter = new ConfirmacionPresenterImpl(this, getIntent());
	}

	/** Asks the presenter for the data rows and the fields to show. */
	protected void pideDatos() {
		presenter.getListaDatos();
		presenter.getShowFields();
	}

	/** Hands what the client typed to the presenter. */
	protected void confirma(final ConfirmacionViewTo datos) {
		presenter.confirmarClick(datos);
	}

	/**
	 * Hook run on each resume. Subclasses route it to their own presenter.
	 */
	protected void alReanudar() {
		presenter.onResume();
	}

	private void findViews() {
		contenedorLista = (LinearLayout) findViewById(R.id.confirmacion_lista_datos);
		subtitulo = (TextView) findViewById(R.id.confirmacion_subtitulo);
		campoContrasena = (LinearLayout) findViewById(R.id.confirmacion_campo_contrasena);
		contrasena = (EditText) findViewById(R.id.confirmacion_contrasena_edittext);
		campoNip = (LinearLayout) findViewById(R.id.confirmacion_campo_nip);
		nip = (EditText) findViewById(R.id.confirmacion_nip_edittext);
		campoAsm = (LinearLayout) findViewById(R.id.confirmacion_campo_asm);
		etiquetaAsm = (TextView) findViewById(R.id.confirmacion_asm_label);
		asm = (EditText) findViewById(R.id.confirmacion_asm_edittext);
		instruccionesAsm = (TextView) findViewById(R.id.confirmacion_asm_instrucciones_label);
		campoCvv = (LinearLayout) findViewById(R.id.confirmacion_campo_cvv);
		cvv = (EditText) findViewById(R.id.confirmacion_cvv_edittext);
		campoTarjeta = (LinearLayout) findViewById(R.id.confirmacion_campo_tarjeta);
		tarjeta = (EditText) findViewById(R.id.confirmacion_tarjeta_edittext);
		confirmar = (Button) findViewById(R.id.confirmacion_confirmar_button);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SuiteApp.appContext = this;
		// Clears the transition flag taken from the intent, so taps work again once the screen is
		// in front.
		setActivityChanging(false);
		alReanudar();
	}

	@Override
	public void onClick(final View v) {
		// Three guards apply: the tap must be on the confirm button, the screen must not be
		// changing, and the presenter must already have supplied viewTo.
		if (v == confirmar && !isActivityChanging() && viewTo != null) {
			// All five texts are copied whether or not their field is visible. The presenter
			// decides which ones matter.
			viewTo.setContrasena(contrasena.getText().toString());
			viewTo.setNip(nip.getText().toString());
			viewTo.setAsm(asm.getText().toString());
			viewTo.setCvv(cvv.getText().toString());
			viewTo.setTarjeta(tarjeta.getText().toString());
			confirma(viewTo);
		}
	}

	/**
	 * Clears only the five inputs. Field visibility, data rows and viewTo stay as they are.
	 */
	@Override
	public void reset() {
		contrasena.setText("");
		nip.setText("");
		asm.setText("");
		cvv.setText("");
		tarjeta.setText("");
	}

	@Override
	public void setListaDatos(final ArrayList<Object> listaDatos) {
		// The list controller draws two cells per row and one row per element, so listaDatos must
		// not be null: its size sets the row count.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final ListaDatosViewControllerCR lista = new ListaDatosViewControllerCR(this, params, false);
		lista.setNumeroCeldas(2);
		lista.setLista(listaDatos);
		lista.setNumeroFilas(listaDatos.size());
		lista.showLista();
		// Earlier rows are removed first, so a repeated call replaces the list instead of stacking
		// a second one.
		contenedorLista.removeAllViews();
		contenedorLista.addView(lista);
	}

	@Override
	public void setViewTo(final ConfirmacionViewTo viewTo) {
		this.viewTo = viewTo;
	}

	@Override
	public void mostrarContrasena(final boolean visible) {
		campoContrasena.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void mostrarNIP(final boolean visible) {
		campoNip.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void mostrarASM(final ConfirmacionViewTo viewTo) {
		// The security-code field shows for any token type other than ninguno. A null type hides
		// it, as ninguno does.
		final boolean visible = viewTo.getTokenAMostrar() != null
				&& viewTo.getTokenAMostrar() != Constants.TipoOtpAutenticacion.ninguno;
		campoAsm.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			etiquetaAsm.setText(R.string.confirmation_componenteOtp);
			instruccionesAsm.setText(viewTo.getTextoAyudaInsSeg());
		}
	}

	@Override
	public void mostrarCampoTarjeta(final boolean visible) {
		campoTarjeta.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void mostrarCVV(final boolean visible) {
		campoCvv.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onSuccess(final int operation) {
		// The operation went out; its answer opens the next screen.
		reset();
	}

	@Override
	public void onErrorMsg() {
		showInformationAlert(getString(R.string.error_unexpected));
	}

	/**
	 * Each showMensajePide method passes the length its field needs: 10 for the password, 4 for
	 * the NIP, 3 for the CVV, 8 for the security code and 5 for the card digits.
	 */
	@Override
	public void showMensajePideContrasena(final boolean incompleto) {
		muestraError(incompleto, 10, R.string.confirmation_componenteContrasena);
	}

	@Override
	public void showMensajePideNip(final boolean incompleto) {
		muestraError(incompleto, 4, R.string.confirmation_componenteNip);
	}

	@Override
	public void showMensajePideCVV(final boolean incompleto) {
		muestraError(incompleto, 3, R.string.confirmation_componenteCvv);
	}

	@Override
	public void showMensajePideToken(final int mensajeAyuda, final boolean incompleto) {
		// mensajeAyuda does not change the text. Only the fixed length 8 and the security-code
		// label are used.
		muestraError(incompleto, 8, R.string.confirmation_componenteOtp);
	}

	@Override
	public void showMensajePideTarjeta(final boolean incompleto) {
		muestraError(incompleto, 5, R.string.confirmation_componenteTarjeta);
	}

	/**
	 * "<incomplete1> n <incomplete2> <field>." when the value is short, "<empty> <field>." when
	 * there is none.
	 */
	private void muestraError(final boolean incompleto, final int longitud, final int componente) {
		final StringBuffer bufferError = new StringBuffer();
		if (incompleto) {
			bufferError.append(getString(R.string.confirmation_valorIncompleto1))
					.append(" ").append(longitud).append(" ")
					.append(getString(R.string.confirmation_valorIncompleto2))
					.append(" ").append(getString(componente)).append(".");
		} else {
			bufferError.append(getString(R.string.confirmation_valorVacio))
					.append(" ").append(getString(componente)).append(".");
		}
		// The whole message goes into one information alert. Nothing marks the field itself.
		showInformationAlert(bufferError.toString());
	}
}
