package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;

import java.util.ArrayList;

import welvovia.classes.gui.delegates.administracion.BaseDelegate;
import welvovia.classes.gui.views.administracion.ListaDatosViewController;

/**
 * What the confirmation screens share: the data to confirm and the fields the operation asks for
 * (password, NIP, security code, CVV, card digits); confirm hands them to the screen's delegate.
 * The service proxies also build these screens with new, without a window, to carry the delegate and
 * the parent views controller into realizaOperacion; their texts then come from the suite's context.
 */
public abstract class ConfirmacionCamposViewController extends PantallaAdmonViewController implements View.OnClickListener {

	private EditText contrasena;

	private EditText nip;

	private EditText asm;

	private EditText cvv;

	private EditText tarjeta;

	protected Button botonConfirmar;

	/** The confirmation layout and its fields, with the delegate kept under the key; returns the delegate. */
	protected BaseDelegate iniciaConfirmacion(Bundle savedInstanceState, long delegateId) {
		final BaseDelegate delegate = iniciaPantalla(savedInstanceState, R.layout.layout_bmovil_confirmacion, delegateId);
		contrasena = (EditText) findViewById(R.id.confirmacion_contrasena_edittext);
		nip = (EditText) findViewById(R.id.confirmacion_nip_edittext);
		asm = (EditText) findViewById(R.id.confirmacion_asm_edittext);
		cvv = (EditText) findViewById(R.id.confirmacion_cvv_edittext);
		tarjeta = (EditText) findViewById(R.id.confirmacion_tarjeta_edittext);
		botonConfirmar = (Button) findViewById(R.id.confirmacion_confirmar_button);
		botonConfirmar.setOnClickListener(this);
		return delegate;
	}

	/** Shows the fields the operation asks for and hides the others. */
	protected void muestraCampos(boolean contrasena, boolean nip, boolean cvv, boolean tarjeta, boolean asm) {
		muestraCampo(R.id.confirmacion_campo_contrasena, contrasena);
		muestraCampo(R.id.confirmacion_campo_nip, nip);
		muestraCampo(R.id.confirmacion_campo_cvv, cvv);
		muestraCampo(R.id.confirmacion_campo_tarjeta, tarjeta);
		muestraCampo(R.id.confirmacion_campo_asm, asm);
	}

	private void muestraCampo(int id, boolean visible) {
		findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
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

	@Override
	public void onClick(View v) {
		if (v == botonConfirmar && !parentViewsController.isActivityChanging()) {
			confirma();
		}
	}

	/** Confirm was pressed: the operation goes to the delegate. */
	protected abstract void confirma();
}
