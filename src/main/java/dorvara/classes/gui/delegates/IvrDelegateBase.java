/*
 * Drives an IVR activation screen through an IvrView. stateAction asks the status service for the
 * user's state and picks the next step from the state code: send an IVR redial request, show the
 * retry button, show the max-attempts or end screen, or offer to wipe local data. A redial request
 * is handed to the view as operation 307. analyzeResponse reads the reply, starting the countdown
 * on code "200" and otherwise restoring the button with an error. borrarDatos resets session,
 * keystore, public config and IVR mode.
 */
package dorvara.classes.gui.delegates;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.evtabex.base.R;
import com.evtabex.base.SuiteApp;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;

import dorvara.aplicaciones.bmovil.classes.common.BorrarToken;
import dorvara.aplicaciones.bmovil.classes.common.GetStateCommons;
import dorvara.aplicaciones.bmovil.classes.common.ProfilingUtils;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.IvrRedialRespuesta;
import dorvara.classes.common.IvrView;
import dorvara.classes.common.PropertiesManager;
import dorvara.classes.gui.controllers.IvrCallViewController;

public class IvrDelegateBase extends BaseDelegate {
	
	/**
	 * Etiqueta para la clase.
	 */
	private final String TAG = getClass().getName();
	
	/**
	 * Vista sobre la que se actua.
	 */
	private IvrView view;
	
	/**
	 * Instancia para regresar al estado inicial del app
	 */
	private BorrarToken borrarToken;
	/**
	 * Constructor por defecto. Asgina las vistas correspondientes.
	 * 
	 * @param view Vista sobre la que se actua.
	 */
	public IvrDelegateBase(IvrView view,BorrarToken tokensBorrador) {
		this.view = view;
		// May be null; borrarDatos checks it before use.
		this.borrarToken=tokensBorrador;
	}
	
	/**
	 * Realiza la peticion si es posible Ivr Redial
	 */
	private void realizarpeticionIvrRedial(){
		// Builds the redial body from session data and device brand and model, and sends it as raw
		// JSON.
		Session session = Session.getInstance(SuiteApp.appContext);
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		paramTable.put("cellphoneNumber", session.getUsername());

		String ium = session.getIum();

		// With no IUM yet, one is built from username and seed and stored in the session, so later
		// requests reuse it.
		if(Tools.isEmptyOrNull(ium)){
			ium = Tools.buildIUMConnect(session.getUsername(), session.getSeed(), SuiteApp.appContext);
			session.setIum(ium);
		}
		
		paramTable.put("ium", ium);
		paramTable.put("cellphoneBrand", ProfilingUtils.getExtendedBrand(SuiteApp.appContext));
		paramTable.put("cellphoneModel",ProfilingUtils.getNonCommercialModel());
		
		// Debug logging of each parameter; null values are logged as an empty string.
		if(Server.ALLOW_LOG){
			Iterator it = paramTable.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry e = (Map.Entry)it.next();
				Log.d((String)  e.getKey(), e.getValue() != null ? (String) e.getValue() : "");
			}
		}
		
		String json = new Gson().toJson(paramTable);
		String carrierHeaders = "";
		Boolean valuesWereModified = true; 
		// True when the stored intent flag is "1".
		Boolean carrier = ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext).getIntent().equals("1"); 
		
		// valuesWereModified is always true, so this only tests the stored flag. For example, with
		// flag "0" the request sends carrier "1" and stores "1", and the next request then sends
		// carrier "0".
		if (valuesWereModified.equals(carrier)) {
			carrierHeaders = "0";
		} else {
			carrierHeaders = "1";
			ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext).setIntent("1");			
		}		
		
		Map<String, String> headersParameters = new HashMap<String, String>();
		headersParameters.put("Content-Type", "application/json");
		headersParameters.put("carrier", carrierHeaders);		
		
		ParametersTO parametersTO = new ParametersTO();
		parametersTO.setHeaders(headersParameters);
		// The parameter table is left empty because the data travels in the raw JSON body.
		parametersTO.setParameters(new Hashtable<String, Object>());
		parametersTO.setMethodType(MethodType.POST);
		parametersTO.setBodyRaw(json);
		parametersTO.setBodyType(BodyType.RAW);
		parametersTO.setAddCadena(false);
		parametersTO.setForceArq(true);
		if(Server.ALLOW_LOG) Log.i(TAG, json);
		
		view.doNetworkOperation(307, parametersTO, true, new IvrRedialRespuesta());
		
	}
	
	/**
	 * When boton is false, pending states only restore the button and no redial is sent.
	 */
	public void stateAction(final boolean boton){
		GetStateCommons statusService = new GetStateCommons();
		statusService.getStateRequest(new GetStateCommons.GetStateCaller() {
			@Override
			public void finishGetState() {
				// A null DTO means the status call failed. The service's error text is shown, or a
				// generic message when there is none, and the button is restored so the user can
				// try again.
				if (GetStateCommons.getGetStatusDTO() == null) {
					view.showInformationAlert(GetStateCommons.getErrorResponse() == null
							? SuiteApp.appContext.getString(R.string.only_error_catch_common):GetStateCommons.getErrorResponse());
					view.showButton();
				} else {
					// A null or empty state becomes "", which falls to the default branch.
					String status = TextUtils.isEmpty(GetStateCommons.getGetStatusDTO().getState()) ? "" : GetStateCommons.getGetStatusDTO().getState();

					// PA, PE and PS are treated as pending, CN as maximum attempts reached, and A1
					// as finished.
					switch(status) {
						case "PA":
						case "PE":
						case "PS":
							if(boton){
								realizarpeticionIvrRedial();
							}else {
								view.showButton();
							}
							break;
						case "CN":
							view.showButton();
							view.maxIntentsView();
							break;
						case "A1":
							view.endScreen();
							break;
						// Any other state, including empty, shows an alert whose button wipes
						// local data and closes the screen.
						default:
							view.showInformationAlert(SuiteApp.appContext.getString(R.string.label_information_common),
									SuiteApp.appContext.getString(R.string.bmovil_activacion_alerta_contratar_ivr),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											borrarDatos();
											view.endScreen();
										}
									});
							break;

					}
				}
			}
		});
	}
	
	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		IvrRedialRespuesta ivrRedialRespuesta = new IvrRedialRespuesta();
		// The reply is parsed from the plain response text; only code "200" counts as success.
		ivrRedialRespuesta.process(new ParserJSON(response.getResponsePlain()));

		if(ivrRedialRespuesta.getCode().equals("200")){
			view.iniciaContador();
		}else{
			view.showButton();
			// The server's code and text are shown only when both are present; otherwise a generic
			// error is shown.
			if(response.getMessageText() != null && response.getMessageCode() != null){
				view.showInformationAlertEspecial(SuiteApp.appContext.getString(R.string.label_error),
						response.getMessageCode(), response.getMessageText(), null);
			}
			else{
				view.showInformationAlert(SuiteApp.appContext.getString(R.string.only_error_catch_common));
			}
		}

	}
	
	public void borrarDatos(){
		Session session = Session.getInstance(SuiteApp.appContext);
		
		/** borrar datos de sesion local: */
		if(PropertiesManager.getCurrent().getBmovilActivated()) {
			// Only for an activated app: the record store is deleted, the emptied session is
			// saved, and the app is marked as not activated.
			session.deleteRecordStore();
			session.clearSession();
			session.storeSession();
			
			PropertiesManager.getCurrent().setBmovilActivated(false);
			try{
				// Username and seed are overwritten with a single space; a failure here is logged
				// and does not stop the rest of the cleanup.
				KeyStoreWrapper wrapper = session.getKeyStoreWrapper();
				wrapper.setUserName(" ");
				wrapper.setSeed(" ");
			}catch(Exception ex){
				if(Server.ALLOW_LOG) Log.e("Exception borrarDatos" ,ex.getMessage());
			}
		}
		if(borrarToken!=null){
			borrarToken.borrarToken();
		}
		// Borrando sesión.
		Session.getInstance(SuiteApp.appContext).clearSession();
		// The keychain and public config are wiped whether or not the app was activated.
		KeyStoreWrapper keyStoreWrapper =  KeyStoreWrapper.getInstance(SuiteApp.appContext);
		
		keyStoreWrapper.borrarKeychain();
		ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext).borrarConfigPublicData();
		
		// function that sets ivr status
		IvrCallViewController.setMode(false, false);
	}
}
