package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;

import evtabex.api.common.commons.Constants;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConfirmacionAutenticacionDelegate;
import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.views.administracion.ListaDatosViewController;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The confirmation screen of an authenticated operation: the data to confirm and the fields the
 * operation asks for (password, NIP, security code, CVV, card digits); confirm hands them to
 * ConfirmacionAutenticacionDelegate, which re-enables the button once a validation alert is closed.
 * The service proxies also build one with new, without a window, to carry the delegate and the
 * parent views controller into realizaOperacion; its texts then come from the suite's context.
 */
public class ConfirmacionAutenticacionViewController extends BaseViewController implements View.OnClickListener {

	private ConfirmacionAutenticacionDelegate delegate;

	private EditText contrasena;

	private EditText nip;

	private EditText asm;

	private EditText cvv;

	private EditText tarjeta;

	private Button botonConfirmar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, SHOW_HEADER | SHOW_TITLE, R.layout.layout_bmovil_confirmacion);
		SuiteApp.appContext = this;
		setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());
		setDelegate((ConfirmacionAutenticacionDelegate) parentViewsController.getBaseDelegateForKey(-7126318669550748087L));
		delegate = (ConfirmacionAutenticacionDelegate) getDelegateApp();
		delegate.setConfirmacionAutenticacionViewController(this);

		contrasena = (EditText) findViewById(R.id.confirmacion_contrasena_edittext);
		nip = (EditText) findViewById(R.id.confirmacion_nip_edittext);
		asm = (EditText) findViewById(R.id.confirmacion_asm_edittext);
		cvv = (EditText) findViewById(R.id.confirmacion_cvv_edittext);
		tarjeta = (EditText) findViewById(R.id.confirmacion_tarjeta_edittext);
		botonConfirmar = (Button) findViewById(R.id.confirmacion_confirmar_button);
		botonConfirmar.setOnClickListener(this);

		muestraCampo(R.id.confirmacion_campo_contrasena, delegate.consultaDebePedirContrasena());
		muestraCampo(R.id.confirmacion_campo_nip, delegate.consultaDebePedirNIP());
		muestraCampo(R.id.confirmacion_campo_cvv, delegate.consultaDebePedirCVV());
		muestraCampo(R.id.confirmacion_campo_tarjeta, delegate.mostrarCampoTarjeta());
		muestraCampo(R.id.confirmacion_campo_asm, delegate.consultaInstrumentoSeguridad() != Constants.TipoOtpAutenticacion.ninguno);

		setTitle(delegate.consultaOperationsDelegate().getTextoEncabezado(), delegate.consultaOperationsDelegate().getNombreImagenEncabezado());
		delegate.consultaDatosLista();
	}

	private void muestraCampo(int id, boolean visible) {
		findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SuiteApp.appContext = this;
		if (parentViewsController.consumeAccionesDeReinicio()) {
			return;
		}
		getParentViewsController().setCurrentActivityApp(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		parentViewsController.consumeAccionesDePausa();
	}

	/** Without a window (built by a proxy) the texts come from the suite's context. */
	@Override
	public Resources getResources() {
		if (getBaseContext() == null) {
			return SuiteApp.appContext.getResources();
		}
		return super.getResources();
	}

	/** Shows the data to confirm, two cells a row, in the list container. */
	public void setListaDatos(ArrayList<Object> datos) {
		final LinearLayout padre = (LinearLayout) findViewById(R.id.confirmacion_lista_datos);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final ListaDatosViewController listaDatos = new ListaDatosViewController(this, params, parentViewsController);
		listaDatos.setNumeroCeldas(2);
		listaDatos.setLista(datos);
		listaDatos.setNumeroFilas(datos.size());
		listaDatos.showLista();
		padre.removeAllViews();
		padre.addView(listaDatos);
	}

	private static String texto(EditText campo) {
		return campo == null ? "" : campo.getText().toString();
	}

	public String pideContrasena() {
		return texto(contrasena);
	}

	public String pideNIP() {
		return texto(nip);
	}

	public String pideASM() {
		return texto(asm);
	}

	public String pideCVV() {
		return texto(cvv);
	}

	public String pideTarjeta() {
		return texto(tarjeta);
	}

	/** Empties the fields the user typed. */
	public void limpiarCampos() {
		for (EditText campo : new EditText[] { contrasena, nip, asm, cvv, tarjeta }) {
			if (campo != null) {
				campo.setText("");
			}
		}
	}

	/** Lets the user press confirm again. */
	public void habilitarBtnContinuar() {
		if (botonConfirmar != null) {
			botonConfirmar.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == botonConfirmar && !parentViewsController.isActivityChanging()) {
			botonConfirmar.setEnabled(false);
			delegate.enviaPeticionOperacion();
		}
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		// The one a proxy builds with new runs no onCreate: its delegate is the one set on it.
		((ConfirmacionAutenticacionDelegate) getDelegateApp()).analyzeResponse(operationId, response);
	}
}
