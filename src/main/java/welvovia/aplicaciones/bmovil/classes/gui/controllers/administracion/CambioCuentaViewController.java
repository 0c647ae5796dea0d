/*
 * Lists the user's accounts from CambioCuentaDelegate in a two-column
 * ListaSeleccionViewController, which reports touches to that delegate. The chosen account lives
 * only in cambioCuenta: actualizarCuenta fills it, onClick checks it, and getCambioCuenta hands it
 * to the delegate for the confirmation. alMostrarse re-registers this screen on the delegate each
 * time the screen is shown again. Network answers go straight to the delegate.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtabex.mbanking.administracion.R;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CambioCuentaDelegate;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.bmovil.classes.model.administracion.CambioCuenta;
import welvovia.classes.gui.views.administracion.ListaSeleccionViewController;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The linked-account change: the client's accounts to choose from; a touched account becomes the
 * new one and continue asks for the confirmation of the change (op 39).
 */
public class CambioCuentaViewController extends PantallaAdmonViewController implements View.OnClickListener {

	private CambioCuentaDelegate delegate;

	/**
	 * Final and created with the screen, its account stays null until a touch sets one, and
	 * onClick checks for that.
	 */
	private final CambioCuenta cambioCuenta = new CambioCuenta();

	private ListaSeleccionViewController listaCuentas;

	private Button botonContinuar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		delegate = (CambioCuentaDelegate) iniciaPantalla(savedInstanceState, R.layout.layout_bmovil_cambio_cuenta, CambioCuentaDelegate.CAMBIO_CUENTA_DELEGATE_ID);
		delegate.setViewController(this);
		setTitle(delegate.getTextoEncabezado(), delegate.getNombreImagenEncabezado());

		final ArrayList<Object> cuentas = delegate.getCuentasUsuario();
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		listaCuentas = new ListaSeleccionViewController(this, params, parentViewsController);
		listaCuentas.setDelegate(delegate);
		listaCuentas.setNumeroColumnas(2);
		listaCuentas.setEncabezado(null);
		listaCuentas.setLista(cuentas);
		// -1 marks no row as chosen, matching cambioCuenta, which starts without an account.
		listaCuentas.setOpcionSeleccionada(-1);
		listaCuentas.setSeleccionable(false);
		listaCuentas.setAlturaFija(false);
		// One row per account; with zero accounts the table gets zero rows. cargarTabla runs last,
		// after every setting is in place.
		listaCuentas.setNumeroFilas(cuentas.size());
		listaCuentas.setExisteFiltro(false);
		listaCuentas.cargarTabla();
		((LinearLayout) findViewById(R.id.cambio_cuenta_lista_cuentas)).addView(listaCuentas);

		botonContinuar = (Button) findViewById(R.id.cambio_cuenta_boton_continuar);
		botonContinuar.setOnClickListener(this);
	}

	@Override
	protected void alMostrarse() {
		delegate.setViewController(this);
	}

	/** The account touched in the list (the delegate's performAction). */
	public void actualizarCuenta(Object cuenta) {
		// Anything that is not an Account, null included, is ignored, and the earlier choice
		// stays.
		if (cuenta instanceof Account) {
			cambioCuenta.setAccount((Account) cuenta);
		}
	}

	public CambioCuenta getCambioCuenta() {
		return cambioCuenta;
	}

	@Override
	public void onClick(View v) {
		if (v == botonContinuar && !parentViewsController.isActivityChanging()) {
			// With no account touched, an alert asks for one and the confirmation is not reached.
			if (cambioCuenta.getAccount() == null) {
				showInformationAlert(R.string.bmovil_cambio_cuenta_seleccione);
			} else {
				delegate.showConfirmacion();
			}
		}
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		delegate.analyzeResponse(operationId, response);
	}
}
