package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtabex.mbanking.administracion.R;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CambioPerfilDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.delegates.FirmaDelegate;

/**
 * The autograph signature of the profile change (after BeneficiosViewController): touching the
 * area opens the signature pad; continue sends the signature drawn (op 156) through
 * CambioPerfilDelegate, whose answer goes on with the change. flujoLogin comes from the screen
 * before: true when the change started from the login.
 */
public class FirmaAutografaViewController extends PantallaAdmonViewController implements View.OnClickListener {

	/** Request code of the signature pad. */
	public static final int FIRMA_RESULT = 100;

	/** Key of CambioPerfilDelegate in the views controller. */
	private static final long CAMBIO_PERFIL_DELEGATE_ID = -6369379760045356012L;

	public boolean flujoLogin = false;

	private CambioPerfilDelegate cambioPerfilDelegate;

	private FirmaDelegate firmaDelegate;

	private String firmaBase64 = "";

	private Button botonContinuar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		iniciaPantalla(savedInstanceState, R.layout.layout_bmovil_firma_autografa_admon);
		final Bundle extras = getIntent().getExtras();
		if (extras != null && extras.get("flujoLogin") != null) {
			flujoLogin = (Boolean) extras.get("flujoLogin");
		}
		cambioPerfilDelegate = (CambioPerfilDelegate) getParentViewsController().getBaseDelegateForKey(CAMBIO_PERFIL_DELEGATE_ID);
		cambioPerfilDelegate.setFirmaAutografaController(this);
		firmaDelegate = new FirmaDelegate(this);
		firmaDelegate.generateViewSignature((LinearLayout) findViewById(R.id.firma_autografa_area), FIRMA_RESULT);
		botonContinuar = (Button) findViewById(R.id.firma_autografa_boton_continuar);
		botonContinuar.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FIRMA_RESULT && resultCode == RESULT_OK && data != null) {
			firmaBase64 = firmaDelegate.returnViewSignature(data.getExtras());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == botonContinuar && !parentViewsController.isActivityChanging()) {
			if (firmaBase64 == null || firmaBase64.length() == 0) {
				showInformationAlert(R.string.firma_autografa_falta_firma);
			} else {
				cambioPerfilDelegate.peticionFirma(firmaBase64);
			}
		}
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		cambioPerfilDelegate.analyzeResponse(operationId, response);
	}
}
