package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConfirmacionAsignacionSpeiDelegate;
import welvovia.classes.gui.views.administracion.ListaDatosViewController;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * Confirmation of the SPEI phone link: the data of the link and each credential field the
 * operation asks for (label and help set by ConfirmacionAsignacionSpeiDelegate), the terms to
 * accept (and to read, op 68) and confirm. The service proxy also builds one with new, without a
 * window, to carry the delegate into the operation; its texts then come from the suite's context.
 */
public class ConfirmacionAsignacionSpeiViewController extends PantallaAdmonViewController implements View.OnClickListener {

	/** Key of ConfirmacionAsignacionSpeiDelegate in the views controller (BmovilViewsController.showSpeiConfirmation). */
	private static final long CONFIRMACION_ASIGNACION_SPEI_DELEGATE_ID = -5967914594319368287L;

	private ConfirmacionAsignacionSpeiDelegate delegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		delegate = (ConfirmacionAsignacionSpeiDelegate) iniciaPantalla(savedInstanceState, R.layout.layout_bmovil_confirmacion_asignacion_spei, CONFIRMACION_ASIGNACION_SPEI_DELEGATE_ID);
		delegate.setOwnerController(this);
		findViewById(R.id.spei_terminos_link).setOnClickListener(this);
		findViewById(R.id.spei_confirmar_button).setOnClickListener(this);
		delegate.configureScreen();
	}

	@Override
	protected void alMostrarse() {
		delegate.setOwnerController(this);
	}

	/** Without a window (built by the proxy) the texts come from the suite's context. */
	@Override
	public Resources getResources() {
		if (getBaseContext() == null) {
			return SuiteApp.appContext.getResources();
		}
		return super.getResources();
	}

	/** Puts the data of the link in its container. */
	public void configureScreen(ListaDatosViewController lista) {
		final LinearLayout contenedor = (LinearLayout) findViewById(R.id.spei_lista_datos);
		contenedor.removeAllViews();
		contenedor.addView(lista);
	}

	private void configuraCampo(int campo, int etiqueta, int instrucciones, boolean visible, String textoEtiqueta, String textoAyuda) {
		findViewById(campo).setVisibility(visible ? View.VISIBLE : View.GONE);
		((TextView) findViewById(etiqueta)).setText(textoEtiqueta);
		final TextView ayuda = (TextView) findViewById(instrucciones);
		ayuda.setText(textoAyuda);
		ayuda.setVisibility(textoAyuda == null || textoAyuda.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void configureCardElement(boolean visible, String etiqueta, String ayuda) {
		configuraCampo(R.id.spei_campo_tarjeta, R.id.spei_tarjeta_label, R.id.spei_tarjeta_instrucciones, visible, etiqueta, ayuda);
	}

	public void configureNipElement(boolean visible, String etiqueta, String ayuda) {
		configuraCampo(R.id.spei_campo_nip, R.id.spei_nip_label, R.id.spei_nip_instrucciones, visible, etiqueta, ayuda);
	}

	public void configurePasswordElement(boolean visible, String etiqueta, String ayuda) {
		configuraCampo(R.id.spei_campo_contrasena, R.id.spei_contrasena_label, R.id.spei_contrasena_instrucciones, visible, etiqueta, ayuda);
	}

	public void configureCvvElement(boolean visible, String etiqueta, String ayuda) {
		configuraCampo(R.id.spei_campo_cvv, R.id.spei_cvv_label, R.id.spei_cvv_instrucciones, visible, etiqueta, ayuda);
	}

	/** The security code field; valor prefills it (a soft token's code is generated on sending). */
	public void configureOtpElement(boolean visible, String etiqueta, String ayuda, String valor) {
		configuraCampo(R.id.spei_campo_otp, R.id.spei_otp_label, R.id.spei_otp_instrucciones, visible, etiqueta, ayuda);
		((EditText) findViewById(R.id.spei_otp_edittext)).setText(valor);
	}

	/** The label of the security code field, as shown. */
	public String getOtpLabelText() {
		final TextView etiqueta = (TextView) findViewById(R.id.spei_otp_label);
		return etiqueta == null ? "" : etiqueta.getText().toString();
	}

	private String texto(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	@Override
	public void onClick(View v) {
		if (parentViewsController.isActivityChanging()) {
			return;
		}
		if (v.getId() == R.id.spei_terminos_link) {
			delegate.requestSpeiTermsAndConditions();
		} else if (v.getId() == R.id.spei_confirmar_button) {
			delegate.confirm(((CheckBox) findViewById(R.id.spei_terminos_check)).isChecked(), texto(R.id.spei_tarjeta_edittext),
					texto(R.id.spei_nip_edittext), texto(R.id.spei_contrasena_edittext), texto(R.id.spei_cvv_edittext),
					texto(R.id.spei_otp_edittext));
		}
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		// The one the proxy builds with new never ran onCreate: its delegate is the one set on it.
		((ConfirmacionAsignacionSpeiDelegate) getDelegateApp()).analyzeResponse(operationId, response);
	}
}
