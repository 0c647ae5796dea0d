/*
 * Presents the paperless offer through CampaniaPaperlessDelegate, fetched under a fixed key and
 * re-registered each time the screen shows. Both buttons share one click handler: accept hands
 * over to realizaConfirmar, and reject calls goBack. Either tap is ignored while an activity
 * change is in progress. Server answers are passed untouched to the delegate.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evtabex.mbanking.administracion.R;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CampaniaPaperlessDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The paperless campaign offer: accepting asks for the confirmation of the statement delivery by
 * email (op 110); declining goes back.
 */
public class CampaniaPaperlessViewController extends PantallaAdmonViewController implements View.OnClickListener {

	/** Key of CampaniaPaperlessDelegate in the views controller (BmovilViewsController.showConfirmarPaperless). */
	private static final long CAMPANIA_PAPERLESS_DELEGATE_ID = 9022323031683701077L;

	private CampaniaPaperlessDelegate delegate;

	private Button botonAceptar;

	private Button botonRechazar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		delegate = (CampaniaPaperlessDelegate) iniciaPantalla(savedInstanceState, R.layout.layout_bmovil_campania_paperless, CAMPANIA_PAPERLESS_DELEGATE_ID);
		delegate.setViewController(this);
		setTitle(delegate.getTextoEncabezado(), delegate.getNombreImagenEncabezado());
		botonAceptar = (Button) findViewById(R.id.campania_paperless_boton_aceptar);
		botonRechazar = (Button) findViewById(R.id.campania_paperless_boton_rechazar);
		botonAceptar.setOnClickListener(this);
		botonRechazar.setOnClickListener(this);
	}

	@Override
	protected void alMostrarse() {
		// Re-points the delegate at this instance each time the screen comes back into view.
		delegate.setViewController(this);
	}

	@Override
	public void onClick(View v) {
		// Checked before the buttons are told apart, so a tap during a transition neither confirms
		// nor leaves the screen.
		if (parentViewsController.isActivityChanging()) {
			return;
		}
		if (v == botonAceptar) {
			delegate.realizaConfirmar();
		} else if (v == botonRechazar) {
			goBack();
		}
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		delegate.analyzeResponse(operationId, response);
	}
}
