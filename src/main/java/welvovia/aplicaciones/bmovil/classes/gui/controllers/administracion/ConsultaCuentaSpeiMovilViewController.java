/*
 * Lists each SPEI account with its linked phone number (or a "no phone" text) and gives every
 * account its own buttons: link when no phone is linked, change or unlink when one is. A touched
 * button hands the account and the operation type to MantenimientoSpeiMovilDelegate. The list is
 * built in onCreate and built again each time the screen shows.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtabex.mbanking.administracion.R;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.MantenimientoSpeiMovilDelegate;
import welvovia.aplicaciones.bmovil.classes.model.Account;

import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.MantenimientoSpei;

/**
 * The SPEI phone link consultation: each account with the number linked to it, and the changes
 * it allows (link when it has none; change or unlink when it has one).
 */
public class ConsultaCuentaSpeiMovilViewController extends PantallaAdmonViewController {

	private MantenimientoSpeiMovilDelegate delegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The delegate is the one the views controller keeps under this key, so it keeps its state
		// between the screens of the flow.
		delegate = (MantenimientoSpeiMovilDelegate) iniciaPantalla(savedInstanceState, R.layout.layout_bmovil_consulta_cuenta_spei_movil, 5680223055509522930L);
		setTitle(R.string.bmovil_asociar_cuenta_telefono_title, R.drawable.icono_spei);
		delegate.setOwnerController(this);
		muestraCuentas();
	}

	private void muestraCuentas() {
		final LinearLayout lista = (LinearLayout) findViewById(R.id.spei_lista_cuentas);
		// Clearing first keeps the rows from doubling when alMostrarse builds the list again.
		lista.removeAllViews();
		for (final Account cuenta : delegate.getCuentasSpei()) {
			final LinearLayout fila = new LinearLayout(this);
			fila.setOrientation(LinearLayout.VERTICAL);
			final TextView datos = new TextView(this);
			// A null or empty linked number counts as unlinked: that account shows the "no phone"
			// text and only the link button.
			final boolean asociada = !Tools.isEmptyOrNull(cuenta.getCelularAsociado());
			datos.setText(cuenta.getNombreTipoCuenta(getResources()) + " " + Tools.hideAccountNumber(cuenta.getNumber())
					+ "\n" + (asociada ? cuenta.getCelularAsociado() : getString(R.string.bmovil_asociar_cuenta_telefono_sin_celular)));
			fila.addView(datos);
			final LinearLayout botones = new LinearLayout(this);
			if (asociada) {
				botones.addView(boton(R.string.bmovil_asociar_cuenta_telefono_modificar, cuenta, MantenimientoSpei.TiposOperacionSpei.Modify));
				botones.addView(boton(R.string.bmovil_asociar_cuenta_telefono_desasociar, cuenta, MantenimientoSpei.TiposOperacionSpei.Diassociate));
			} else {
				botones.addView(boton(R.string.bmovil_asociar_cuenta_telefono_asociar, cuenta, MantenimientoSpei.TiposOperacionSpei.Associate));
			}
			fila.addView(botones);
			lista.addView(fila);
		}
	}

	/**
	 * Each button holds its own account and operation type, so one listener shape serves every
	 * row.
	 */
	private Button boton(final int texto, final Account cuenta, final MantenimientoSpei.TiposOperacionSpei tipo) {
		final Button boton = new Button(this);
		boton.setText(texto);
		boton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Touches while a screen change is under way are ignored.
				if (!parentViewsController.isActivityChanging()) {
					delegate.seleccionaOperacion(cuenta, tipo);
				}
			}
		});
		return boton;
	}

	/**
	 * Called from onResume once this is the current screen. It takes the delegate back as owner
	 * and rebuilds the rows from the delegate's current accounts.
	 */
	@Override
	protected void alMostrarse() {
		delegate.setOwnerController(this);
		muestraCuentas();
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		delegate.analyzeResponse(operationId, response);
	}
}
