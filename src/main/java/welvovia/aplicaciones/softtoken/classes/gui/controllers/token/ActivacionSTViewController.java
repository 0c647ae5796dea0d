package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;

/**
 * Activation key screen of the soft token: the user types the key the bank sent and the
 * contracting delegate downloads or activates the token with it (ContratacionSTDelegate.activacionST).
 * Opened to resume an activation (the delegate's cargarDatos flag), it first reloads the data of
 * the activation from its backup.
 */
public class ActivacionSTViewController extends SofttokenBaseViewController implements View.OnClickListener {

	private ContratacionSTDelegate contratacionDelegate;
	private EditText tbClaveActivacion;
	private Button btnActivar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState, 4, R.layout.layout_softtoken_activacion_st);
		parentViewsController = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
		parentViewsController.setCurrentActivityApp(this);
		contratacionDelegate = (ContratacionSTDelegate) parentViewsController.getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
		// Opened from the deactivated application (VelteMex), the delegate waits in the suite's views
		// controller.
		if (contratacionDelegate == null) {
			contratacionDelegate = (ContratacionSTDelegate) SuiteAppApi.getInstanceApi().getSuiteViewsControllerApi().getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
		}
		if (contratacionDelegate == null) {
			contratacionDelegate = new ContratacionSTDelegate();
			parentViewsController.addDelegateToHashMap(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID, contratacionDelegate);
		}
		setDelegate(contratacionDelegate);
		contratacionDelegate.setOwnerController(this);
		if (contratacionDelegate.isCargarDatos()) {
			contratacionDelegate.cargarDatosDelRespaldo();
		}

		tbClaveActivacion = (EditText) findViewById(R.id.tbClaveActivacion);
		btnActivar = (Button) findViewById(R.id.btnActivar);
		btnActivar.setOnClickListener(this);
		flagSecure();
	}

	@Override
	protected void onResume() {
		super.onResume();
		parentViewsController.setCurrentActivityApp(this);
		contratacionDelegate.setOwnerController(this);
	}

	/** The answers to the operations the activation sends go to the contracting delegate. */
	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		contratacionDelegate.analyzeResponse(operationId, response);
	}

	@Override
	public void onClick(View v) {
		if (v == btnActivar) {
			contratacionDelegate.activacionST(tbClaveActivacion.getText().toString().trim());
		}
	}
}
