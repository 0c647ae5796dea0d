/*
 * Shows the registration-confirmation layout and hands its data handling to a
 * RegistroOperacionPresenter that is built from the launching intent. onCreate inflates the
 * layout, initializes the shared SuiteAppCRApi, records this activity in the static
 * SuiteApp.appContext, builds the presenter, looks up the ASM field and list views, and then calls
 * moverScroll. onResume sets the static context again and forwards to the presenter. Most
 * RegistroOperacionView callbacks have empty bodies. showMessage shows a long toast, and onSuccess
 * only calls reset().
 */
package welvovia.aplicaciones.resultados.views;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtabex.base.SuiteApp;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.R;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.presenters.RegistroOperacionPresenter;
import welvovia.aplicaciones.resultados.presenters.RegistroOperacionPresenterImpl;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

import dorvara.classes.common.GuiTools;

public class RegistroOperacionActivity extends ApiBaseActivity implements
		RegistroOperacionView, View.OnClickListener {

	private static final String VIEW = "confirmacion registro";
	public ArrayList<String> estados = new ArrayList<String>();

	private TextView campoASM;
	private EditText asm;

	private TextView instruccionesASM;

	private LinearLayout contenedorASM;

	private LinearLayout contenedorLista;

	private RegistroOperacionPresenter presenter;

	private View helpImage;

	// #region Ciclo de vida.
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bmovil_confirmacion_registro);
		// The application context is passed rather than this activity, so the shared API keeps a
		// context that outlives this screen.
		SuiteAppCRApi.getInstance().onCreate(getApplicationContext());
		// SuiteApp.appContext is a static field that other screens also overwrite, so it is set
		// again in onResume.
		SuiteApp.appContext = this;
		// The presenter receives the intent that started this screen, so it can read its input
		// from the intent's extras.
		presenter = new RegistroOperacionPresenterImpl(this, this.getIntent());
		// findViews must run after setContentView, because findViewById searches the inflated
		// layout and returns null before it exists.
		findViews();
        moverScroll();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		// Another activity may have replaced SuiteApp.appContext while this one was in the
		// background, so this activity registers itself again before calling presenter.onResume().
		SuiteApp.appContext = this;
		presenter.onResume();
	}

	// #region Metodos de interface.
	/** {@inheritDoc} */
	@Override
	public void showProgress() {
	}

	/** {@inheritDoc} */
	@Override
	public void hideProgress() {
	}

	/** {@inheritDoc} */
	@Override
	public void showMessage(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

	/** {@inheritDoc} */
	@Override
	public void onSuccess(int returnCode) {
		// The returnCode is ignored: every success goes through reset() no matter which code is
		// passed.
		reset();
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void reset() {
	}

	/** {@inheritDoc} */
	@Override
	public void setViewTo(ConfirmacionViewTo aConfirmacionViewTo) {

	}

	/** {@inheritDoc} */
	@Override
	public ConfirmacionViewTo getViewTo() {
		// Callers get null here and must check for it before use.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void mostrarContrasena(boolean visible) {
	}

	/** {@inheritDoc} */
	@Override
	public void mostrarNIP(boolean visible) {
	}

	/** {@inheritDoc} */
	@Override
	public void mostrarCVV(boolean visible) {
	}

	/** {@inheritDoc} */
	@Override
	public void mostrarCampoTarjeta(boolean visible) {
	}

	/** {@inheritDoc} */
	@Override
	public void mostrarASM(ConfirmacionViewTo confViewTo) {
	}

	/** {@inheritDoc} */
	@Override
	public void showMensajePideContrasena(boolean visible) {
	}

	/** {@inheritDoc} */
	@Override
	public void showMensajePideNip(boolean visible) {
	}

	/** {@inheritDoc} */
	@Override
	public void showMensajePideCVV(boolean visible) {
	}

	/** {@inheritDoc} */
	@Override
	public void showMensajePideTarjeta(boolean visible) {
	}

	/** {@inheritDoc} */
	@Override
	public void showMensajePideToken(int lenghtOTP, boolean invCT) {
	}

	/** {@inheritDoc} */
	@Override
	public void setListaDatos(ArrayList<Object> listaDatos) {
	}

	/**
	 * Caches the ASM input, its label and instructions, the two containers and the help image. Any
	 * id missing from the layout leaves its field null.
	 */
	private void findViews() {
		contenedorASM = (LinearLayout) findViewById(R.id.registrar_op_campo_asm_layout);
		asm = (EditText) findViewById(R.id.registrar_op_asm_edittext);
		campoASM = (TextView) findViewById(R.id.registrar_op_asm_label);
		instruccionesASM = (TextView) findViewById(R.id.registrar_op_asm_instrucciones_label);
		contenedorLista = (LinearLayout) findViewById(R.id.registrar_op_lista_datos);
		helpImage = findViewById(R.id.helpImage);
	}

	/**
	 * The boolean passed to scale is true for the ASM text field and its labels and false for the
	 * three layouts. The confirm button and the help image use the one-argument form.
	 */
	private void scaleToScreenSize() {
		GuiTools guiTools = GuiTools.getCurrent();

		guiTools.init(getWindowManager());
		guiTools.scale(findViewById(R.id.registrar_op_contenedor_principal),
				false);
		guiTools.scale(contenedorLista, false);
		guiTools.scale(contenedorASM, false);
		guiTools.scale(asm, true);
		guiTools.scale(campoASM, true);
		guiTools.scale(instruccionesASM, true);
		guiTools.scale(findViewById(R.id.registrar_op_confirmar_button));
		guiTools.scale(helpImage);
	}

	/**
	 * Clears the ASM input only while it is visible, so a hidden field keeps its text. This needs
	 * findViews to have run first, or asm is null.
	 */
	public void limpiarCampos() {
		if (asm.getVisibility() == View.VISIBLE) {
			asm.setText("");
		}
	}

	private void addListeners() {
	}

}
