/*
 * Shows the migration screen's layout with a header and hands every action to one delegate: each
 * of its two buttons starts a request through the delegate, and each network reply goes back to
 * that same delegate.
 */
package welvovia.classes.gui.controllers.login;

import android.os.Bundle;
import android.view.View;

import com.evtabex.mbanking.login.R;

import welvovia.classes.gui.delegates.login.MigraInformativoDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * Informative screen of the migration to the basic service: the client reads the terms
 * (operation 65) and continues with the migration (operation 130). Its delegate answers both
 * replies.
 */
public class MigrainformativoController extends BaseViewController implements View.OnClickListener {

	private MigraInformativoDelegate delegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, SHOW_HEADER, R.layout.layout_migra_informativo);
		// The delegate is created before the listeners are attached, so a click always finds it in
		// place.
		delegate = new MigraInformativoDelegate(this);
		delegate.setParentController(this);
		setDelegate(delegate);
		findViewById(R.id.migra_informativo_terminos).setOnClickListener(this);
		findViewById(R.id.migra_informativo_continuar).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A click from any other view matches neither id and does nothing.
		if (v.getId() == R.id.migra_informativo_terminos) {
			delegate.realizaTransaccionTerminosCondiciones();
		} else if (v.getId() == R.id.migra_informativo_continuar) {
			delegate.realizaTransaccionMigraBasico();
		}
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		// Relies on onCreate having already created the delegate.
		delegate.analyzeResponse(operationId, response);
	}
}
