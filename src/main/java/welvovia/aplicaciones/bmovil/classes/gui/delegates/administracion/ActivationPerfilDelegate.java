/*
 * Runs profile activation. confirmar checks that the code field is not empty, and enviarPeticion
 * sends operation 177 with the username, that code and, when ARQSERVICE is on, the ium.
 * cambioPerfilAceptado sends operation 176 only when the session profile is basic; for any other
 * profile it calls mostrarContratacion directly. A successful 177 wipes the stored preferences and
 * opens the contracting screen through the delegate registered under a fixed key. Every failed
 * response is passed to the tracking helper as a map of session and response values.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.HashMap;
import java.util.Hashtable;

import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.SessionStoredListener;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class ActivationPerfilDelegate extends DelegateBaseAutenticacion implements SessionStoredListener {

	/**
	 * Set to the shared session each time enviarPeticion runs.
	 */
	Session PerfilUsuario;
	/**
	 * Passed as the caller on both network calls, so their responses come back through it. Also
	 * supplies the preferences and the alert strings.
	 */
	private BaseViewController activacionPerfil;

	private static final String TAG = "ActivationPerfilDlgt";

	/**
	 * Default constructor.
	 *
	 * @param activacionPerfil
     *		The view controller to which this delegate is associated.
	 */
	public ActivationPerfilDelegate(BaseViewController activacionPerfil) {

		this.activacionPerfil = activacionPerfil;
	}

	public void enviarPeticion(String folio){
		final Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		PerfilUsuario = session;
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		paramTable.put("numeroCelular", session.getUsername());
		paramTable.put("folioSms", folio);

		if (ServerCommons.ARQSERVICE)
			paramTable.put("ium", session.getIum());
		// No parsing handler is given. The result comes back later in analyzeResponse with
		// operation id 177.
		SuiteAppAdmonApi.getInstance().getBmovilApplication().invokeNetworkOperation(177, paramTable, true, null, activacionPerfil);
	}

	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		// Only successful responses branch on the operation id. Any other status, for either
		// operation, is only tracked and shows nothing here.
		if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			if (operationId == 177) {
				mostrarContratacion();
			}

			// A successful 176 only logs and changes no screen.
			if (operationId == 176) {
				if (Server.ALLOW_LOG) Log.i(TAG, "analyzeResponse: ok");
			}

		}else{
			HashMap<String, String> mapTracking = creaMapTracking(response);
			HelperFabricCrashlytics.getInstance().TrackActivacionPerfil(mapTracking);
		}
	}

	public void mostrarContratacion(){

		// Removes every key in "bmovil_preferences". commit writes synchronously, so the file is
		// cleared before the next screen is shown.
		SharedPreferences.Editor cleanPreferences = activacionPerfil.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE).edit();
		cleanPreferences.clear();
		cleanPreferences.commit();
		// The cast throws ClassCastException if the delegate stored under this key is of another
		// type.
		CambioPerfilDelegate cambioPerfilDelegate = (CambioPerfilDelegate) SuiteAppAdmonApi.getInstance()
				.getBmovilApplication().getBmovilViewsController()
				.getBaseDelegateForKey(-6369379760045356012L);
		SuiteAppAdmonApi.getInstance().getBmovilApplication()
				.getBmovilViewsController()
				.showContratacionAutenticacion(cambioPerfilDelegate);
	}


	public void confirmar(EditText txtEditable) {

		if(validateCampo(txtEditable)){
			enviarPeticion(txtEditable.getText().toString());
		}else{
			activacionPerfil.showInformationAlert(activacionPerfil.getString(R.string.bmovil_activacion_validacioncve));
		}

	}

	private boolean validateCampo(EditText txtEditable){
		// TextUtils.isEmpty is true for null or zero length, so text made only of spaces still
		// passes.
		return !TextUtils.isEmpty(txtEditable.getText().toString())?true:false;
	}

	public void cambioPerfilAceptado() {
		final Session session = Session.getInstance(SuiteAppAdmonApi.appContext);

		// Calling equals on the constant avoids a NullPointerException when the session has no
		// profile.
		if(Constants.Perfil.basico.equals(session.getClientProfile())){
			Hashtable<String, String> paramTable = new Hashtable<String, String>();
			paramTable.put("numeroCelular", session.getUsername());
			paramTable.put("sistemaOperativo", "android");
			if (ServerCommons.ARQSERVICE)
				paramTable.put("ium", session.getIum());

			SuiteAppAdmonApi.getInstance().getBmovilApplication().invokeNetworkOperation(176, paramTable, true, null, activacionPerfil);
		}else{
			mostrarContratacion();
		}

	}

	private HashMap<String, String> creaMapTracking(ServerResponse response){
		final Session userSession = Session.getInstance(SuiteAppAdmonApi.appContext);
		HashMap<String,String> map = new HashMap<String, String>();

		// Each null value becomes "_", so all five keys are always present in the map.
		String codigoMensaje = response.getMessageCode() == null?"_":response.getMessageCode();
		map.put("CodigoMensaje", codigoMensaje);

		String estatusCodigo = String.valueOf(response.getStatus());
		map.put("EstatusCodigo", estatusCodigo);

		String estatusInstrumento = userSession.getEstatusIS() == null?"_":userSession.getEstatusIS();
		map.put("EstatusInstrumento", estatusInstrumento);

		String numCelular = userSession.getUsername() == null?"_":userSession.getUsername();
		map.put("NumCelular", numCelular);

		String tipoInstrumento = userSession.getSecurityInstrument() == null?"_":userSession.getSecurityInstrument();
		map.put("TipoInstrumento",tipoInstrumento);

		return map;
	}

	@Override
	public void sessionStored() {

	}
}
