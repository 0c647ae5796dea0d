package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evtabex.biometricenrollapi.commons.BioConst;
import com.evtabex.biometricenrollapi.commons.BiometricCallback;
import com.evtabex.mbanking.administracion.R;

import evtabex.api.common.commons.Constants;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CambiarPasswordDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.MenuAdministrarDelegate;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ConfigurarMontos;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The administration menu: one row per option the delegate builds from the session and the
 * client's profile. A touched row hands its code to the delegate, which calls back
 * opcionSeleccionada; each code opens its flow.
 */
public class MenuAdministrarViewController extends PantallaAdmonViewController implements View.OnClickListener, BiometricCallback {

	private MenuAdministrarDelegate delegate;

	private BmovilViewsController parentManager;

	private LinearLayout listaOpciones;

	/** A request of this screen is on its way; other touches wait for its answer. */
	private boolean runningTask = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		iniciaPantalla(savedInstanceState, R.layout.layout_bmovil_menu_administrar);
		setTitle(R.string.administrar_menu_titulo, R.drawable.bmovil_cambiar_password_icono);
		parentManager = (BmovilViewsController) parentViewsController;
		delegate = (MenuAdministrarDelegate) parentManager.getBaseDelegateForKey(MenuAdministrarDelegate.MENU_ADMINISTRAR_DELEGATE_ID);
		if (delegate == null) {
			delegate = new MenuAdministrarDelegate();
			parentManager.addDelegateToHashMap(MenuAdministrarDelegate.MENU_ADMINISTRAR_DELEGATE_ID, delegate);
		}
		setDelegate(delegate);
		delegate.setMenuAdministrarViewController(this);
		listaOpciones = (LinearLayout) findViewById(R.id.menu_administrar_lista_opciones);
		cargaOpciones();
	}

	private void cargaOpciones() {
		muestraOpciones(listaOpciones, delegate.getDatosMenu(), this);
	}

	@Override
	protected void alMostrarse() {
		delegate.setMenuAdministrarViewController(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof String && !runningTask && !parentViewsController.isActivityChanging()) {
			delegate.performAction(v.getTag());
		}
	}

	/**
	 * Opens the flow of the option with the given code.
	 */
	public void opcionSeleccionada(String opcion) {
		if ("01".equals(opcion)) {
			parentManager.showCambiarPassword();
		} else if ("06".equals(opcion)) {
			setRunningTask(true);
			if (requiereAutenticacion()) {
				setRunningTask(false);
				delegate.showConfirmacion();
			} else {
				delegate.consultarLimites();
			}
		} else if ("08".equals(opcion)) {
			parentManager.showConfigurarCorreo();
		} else if ("04".equals(opcion)) {
			setRunningTask(true);
			delegate.actualizarCuentas();
		} else if ("17".equals(opcion)) {
			parentManager.showOcultarProductos();
		} else if ("10".equals(opcion)) {
			setRunningTask(true);
			delegate.solicitarAlertas();
		} else if ("12".equals(opcion)) {
			cambioPerfilfromDelegate();
		} else if ("11".equals(opcion)) {
			setRunningTask(true);
			delegate.showTerminosDeUso();
		} else if ("03".equals(opcion)) {
			parentManager.showCambioCuentaAsociada();
		} else if ("05".equals(opcion)) {
			parentManager.showMenuSuspenderCancelar();
		} else if ("13".equals(opcion)) {
			parentManager.showAsociacionCuentaTelefono();
		} else if ("16".equals(opcion)) {
			final CambiarPasswordDelegate firmaBiometrica = new CambiarPasswordDelegate();
			firmaBiometrica.setViewController(this);
			firmaBiometrica.initUpdateBiometricSignature(this, BioConst.FLOW_UPDATE_SIGNATURE);
		}
	}

	/** The facial signature was updated: the client is enrolled and the menu is built again. */
	@Override
	public void onBiometricSuccess() {
		Session.getInstance(this).setBiometricFacial(BioConst.STATUS_ENROLLED);
		cargaOpciones();
	}

	/** The client left the biometric pop-up: the menu stays as it was. */
	@Override
	public void onBiometricPopUpClose(boolean auth) {
	}

	/** Whether the limits query asks the client for any credential first. */
	private boolean requiereAutenticacion() {
		final Constants.TipoOtpAutenticacion otp = delegate.tokenAMostrar();
		return delegate.mostrarContrasenia() || delegate.mostrarNIP() || delegate.mostrarCVV()
				|| (otp != null && otp != Constants.TipoOtpAutenticacion.ninguno);
	}

	public void setRunningTask(boolean runningTask) {
		this.runningTask = runningTask;
	}

	public boolean isRunningTask() {
		return runningTask;
	}

	/** The session's accounts were replaced by the updated ones. */
	public void muestraCuentasActualizadas() {
		showInformationAlert(R.string.administrar_actualizarcuentas_exito);
	}

	public void showConfigurarMontos(ConfigurarMontos configurarMontos) {
		parentManager.showConfigurarMontos(configurarMontos);
	}

	public void showTerminosDeUso(String terminos) {
		parentManager.showTerminosDeUso(terminos);
	}

	/** The alerts check let the profile change go on. */
	public void cambioPerfilfromDelegate() {
		parentManager.showCambioPerfil();
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		delegate.analyzeResponse(operationId, response);
	}
}
