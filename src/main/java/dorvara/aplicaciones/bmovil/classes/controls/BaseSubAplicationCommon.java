package dorvara.aplicaciones.bmovil.classes.controls;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.R;
import com.evtabex.base.SuiteApp;
import com.evtabex.base.callback.CallBackBConnect;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.Hashtable;

import org.json.JSONObject;

import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.response.ResponseServiceImpl;
import welvovia.aplicaciones.commservice.service.CommServiceProxy;
import welvovia.aplicaciones.commservice.service.ICommService;

import dorvara.aplicaciones.bmovil.classes.common.AbstractSuitePowerManager;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.NetworkOperation;
import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.FinalizaContratacionEnrollDTO;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * Clase base de las subaplicaciones que gestiona las operaciones de red.
 */
public class BaseSubAplicationCommon {

	/**
	 * Tag para los logs
	 */
	private static final String TAG = BaseSubAplicationCommon.class.getSimpleName();

	/**
	 * Bandera para forzar un cambio en la ventana despues de un onPause
	 */
	protected boolean changingActivity = false;

	/**
	 * Bandera para indicar si la aplicación está logeada
	 */
	protected boolean applicationLogged = false;

	/**
	 * Bandera para indicar si la aplicación está en segundo plano
	 */
	protected boolean applicationInBackground = false;

	/**
	 * Controlador de vistas de la aplicación.
	 */
	protected BaseViewsControllerCommons viewsController;

	/**
	 * La operación de red pendiente.
	 */
	protected NetworkOperation pendingOperation;

	/**
	 * Variable para el manejo de conexiones de red
	 */
	protected Server server;

	/**
	 * Tabla de operaciones de red.
	 */
	protected Hashtable<Integer, NetworkOperation> networkOperationsTable;

	/**
	 * Proxy para la comunicación con el servidor.
	 */
	protected ICommService serverproxy = new CommServiceProxy(SuiteApp.appContext);

	/**
	 * Bandera para indicar si la aplicación se encuentra en segundo plano
	 */
	public boolean isHomeKeyPressed = false;

	/**
	 * Callback para regresar a la pantalla principal cuando ocurre un error.
	 */
	CallBackBConnect callback = null;

	/**
	 * Objeto que obtiene el contexto de la aplicación actual.
	 */
	protected SuiteApp suiteApp;

	/**
	 * Crea una nueva subaplicación.
	 *
	 * @param suiteApp the suite app
	 */
	public BaseSubAplicationCommon(final SuiteApp suiteApp) {
		// viewsController stays null until setViewsController is called. serverproxy is built
		// during field initialization, so SuiteApp.appContext must already be set when any
		// instance is created.
		this.suiteApp = suiteApp;
		server = new Server();
		networkOperationsTable = new Hashtable<Integer, NetworkOperation>();
		viewsController= null;
		applicationLogged = false;
	}

	/**
	 * Variable que indica si la actividad ha cambiado.
	 *
	 * @return true si la actividad ha cambiado.
	 *         false si la actividad no ha cambiado.
	 */
	public boolean isChangingActivity() {
		return changingActivity;
	}

	/**
	 * Variable que indica si la aplicacion se ha enviado en segundo plano
	 *
	 * @return true si la aplicación está en segundo plano.
	 * false de lo contrario.
	 */
	public boolean isHomeKeyPressed() {
		return isHomeKeyPressed;
	}

	/**
	 * Establece el estado de estar en segundo plano
	 * @param isHomeKeyPressed Estado de en segundo plano
	 */
	protected void setHomeKeyPressed(final boolean isHomeKeyPressed) {
		this.isHomeKeyPressed = isHomeKeyPressed;
	}

	/**
	 * Establece el estado de cambiando actividad.
	 *
	 * @param changingActivity El estado de cambiando actividad.
	 */
	public void setChangingActivity(final boolean changingActivity) {
		this.changingActivity = changingActivity;
	}

	/**
	 * Consulta el estado de aplicacion autenticada.
	 *
	 * @return the aplicationLogged
	 */
	public boolean isApplicationLogged() {
		return applicationLogged;
	}

	/**
	 * Establece el estado de aplicacion autenticada.
	 *
	 * @param aplicationLogged            the aplicationLogged to set
	 */
	public void setApplicationLogged(final boolean aplicationLogged) {
		this.applicationLogged = aplicationLogged;
	}

	/**
	 * Consulta si la aplicacion está en segundo plano.
	 * @return El estado de segundo plano.
	 */
	public boolean isApplicationInBackground() {
		return applicationInBackground;
	}

	/**
	 * Establece la variable que indica si la aplicación está en segundo plano.
	 * @param applicationInBackground Nuevo estado
	 */
	public void setApplicationInBackground(final boolean applicationInBackground) {
		this.applicationInBackground = applicationInBackground;
	}

	/**
	 * Obtiene la aplicación actual.
	 *
	 * @return Objeto con el contexto de la aplicación global.
	 */
	public SuiteApp getSuiteApp() {
		return suiteApp;
	}

	/**
	 * Establece la aplicación global, útil para el contexto.
	 *
	 * @param suiteApp Objeto con el contexto de la aplicación global.
	 */
	public void setSuiteApp(final SuiteApp suiteApp) {
		this.suiteApp = suiteApp;
	}

	/**
	 * Obtiene la instancia de ViewsController a cargo de las vistas.
	 *
	 * @return Instancia única de ViewsController que controla la navegación entre vistas.
	 */
	public BaseViewsControllerCommons getViewsController() {
		return viewsController;
	}

	/**
	 * Establece el ViewsController a cargo de la nagevación entre vistas.
	 *
	 * @param viewsController El objeto ViewsController a usar para navegar.
	 */
	public void setViewsController(final BaseViewsControllerCommons viewsController) {
		this.viewsController = viewsController;
	}

	/**
	 * Obtiene la operación pendiente de red.
	 *
	 * @return La operación pendiente de red.
	 */
	public NetworkOperation getPendingOperation() {
		return pendingOperation;
	}

	/**
	 * Establece la operación de red pendiente.
	 *
	 * @param pendingOperation La operaciíon pendiente de red.
	 */
	public void setPendingOperation(final NetworkOperation pendingOperation) {
		this.pendingOperation = pendingOperation;
	}

	/**
	 * Obtiene el servidor.
	 *
	 * @return El servidor.
	 */
	public Server getServer() {
		return server;
	}

	/**
	 * Establece el servidor.
	 *
	 * @param server El servidor.
	 */
	public void setServer(final Server server) {
		this.server = server;
	}

	/**
	 * Obtiene la tabla de operaciones de red.
	 *
	 * @return La tabla de operaciones de red.
	 */
	public Hashtable<Integer, NetworkOperation> getNetworkOperationsTable() {
		return networkOperationsTable;
	}

	/**
	 * Establece la tabla de operaciones de red.
	 *
	 * @param networkOperationsTable La tabla de operaciones de red.
	 */
	public void setNetworkOperationsTable(final Hashtable<Integer, NetworkOperation> networkOperationsTable) {
		this.networkOperationsTable = networkOperationsTable;
	}

	public void invokeNetworkOperation(final int operationId, final Hashtable<String,?> params, final boolean isJson, final ParsingHandler handler, final BaseViewControllerCommons caller) {
		// Defaults callerHandlesError to false, so errors are alerted centrally.
		invokeNetworkOperation(operationId, params, isJson, handler, caller, false);
	}

	/**
	 * Invoca una operación de red.
	 * @param operationId El identificador de la operación.
	 * @param params Los parametros para la operación.
	 * @param isJson Indica si la respuesta será en Json o no.
	 * @param handler El manejador para la operación.
	 * @param caller La actividad que invoca la operación.
	 * @param callerHandlesError si la actividad que llama requiere atrapar el error al hacer la peticion false de lo contrario true
	 */
	public void invokeNetworkOperation(final int operationId, final Hashtable<String,?> params,
			final boolean isJson, final ParsingHandler handler, final BaseViewControllerCommons caller, final boolean callerHandlesError) {
		// This path uses the only_alert_* texts for the indicator.
		invokeNetworkOperation(operationId, params, isJson, handler, caller, SuiteApp.appContext.getString(R.string.only_alert_operation_common), SuiteApp.appContext.getString(R.string.only_alert_connecting_common), callerHandlesError);
	}

	/**
	 * Invoca una operación de red.
	 * @param operationId El identificador de la operación.
	 * @param parameters Los parametros para la operación.
	 * @param isJson Indica si la respuesta será en Json o no.
	 * @param handler El manejador para la operación.
	 * @param caller La actividad que invoca la operación.
	 * @param callerHandlesError si la actividad que llama requiere atrapar el error al hacer la peticion false de lo contrario true
	 */
	public void invokeNetworkOperationCD(final int operationId,
			final ParametersTO parameters, final Boolean isJson,
			final Object handler,
			final BaseViewControllerCommons caller,
			final boolean callerHandlesError) {

		// Strings are read through suiteApp, not the static SuiteApp.appContext, so suiteApp must
		// be non-null.
		invokeNetworkOperation(operationId, parameters, isJson.booleanValue(), handler, caller, suiteApp.getApplicationContext().getString(R.string.alert_operation_common), suiteApp.getApplicationContext().getString(R.string.alert_connecting_common), callerHandlesError);
	}

	public void invokeNetworkOperation(final int operationId, final ParametersTO parameters, final BaseViewControllerCommons caller, final boolean callerHandlesError) {
		invokeNetworkOperation(operationId, parameters, caller, SuiteApp.appContext.getString(R.string.alert_operation_common), SuiteApp.appContext.getString(R.string.alert_connecting_common), callerHandlesError);
	}


	public void invokeNetworkOperation(final int operationId, final ParametersTO parameters, final Boolean isJson, final Object handler, final BaseViewControllerCommons caller) {
		// Defaults callerHandlesError to false.
		invokeNetworkOperation(operationId, parameters, isJson, handler, caller, false);
	}

	public void invokeNetworkOperation(final int operationId, final ParametersTO parameters, final Boolean isJson, final Object handler, final BaseViewControllerCommons caller, final boolean callerHandlesError) {
		invokeNetworkOperation(operationId, parameters, isJson.booleanValue(), handler, caller, SuiteApp.appContext.getApplicationContext().getString(R.string.alert_operation_common), SuiteApp.appContext.getApplicationContext().getString(R.string.alert_connecting_common), callerHandlesError);
	}

	public void invokeNetworkOperation(final int operationId, final ParametersTO params, final boolean isJson, final BaseViewControllerCommons caller, final boolean callerHandlesError) {
		invokeNetworkOperation(operationId, params, isJson, caller, SuiteApp.appContext.getString(R.string.alert_operation_common), SuiteApp.appContext.getString(R.string.alert_connecting_common), callerHandlesError);
	}
	/**
	 * Invoca una operación de red.
	 * @param operationId El identificador de la operación.
	 * @param params Los parametros para la operación.
	 * @param isJson Indica si la respuesta será en Json o no.
	 * @param handler El manejador para la operación.
	 * @param caller La actividad que invoca la operación.
	 * @param operationDescription La descripción de la operación.
	 * @param loadingDescription La descripción del evento de loading.
	 * @param callerHandlesError si la actividad que llama requiere atrapar el error al hacer la peticion false de lo contrario true
	 */
	@SuppressWarnings("unchecked")
	protected void invokeNetworkOperation(final int operationId, final Hashtable<String,?> params, final boolean isJson, final ParsingHandler handler, final BaseViewControllerCommons caller, final String operationDescription, final String loadingDescription, final boolean callerHandlesError) {

		final Integer opId = Integer.valueOf(operationId);
		// At most one operation per id is in flight. A second call with an id still in the table
		// returns here with no indicator, no alert and no callback.
		if(!isNotAlreadyCalling(operationId)) return;
		try {
			final NetworkOperation networkOperation = new NetworkOperation(operationId, params, caller);
			// The entry must be in the table before the worker starts. analyzeNetworkResponse
			// looks the id up, and a missing entry is reported as an unexpected error.
			networkOperationsTable.put(opId, networkOperation);
			pendingOperation = networkOperation;
			if(caller != null) {
				// The indicator is shown only while the screen is on and the app has not been sent
				// to the background.
				if(AbstractSuitePowerManager.getSuitePowerManager().isScreenOn(SuiteApp.appContext) && !isHomeKeyPressed()) {
					caller.muestraIndicadorActividad(operationDescription, loadingDescription);
				}else{
					if (ServerCommons.ALLOW_LOG) Log.d(TAG, "La aplicación estaba bloqueada.");
				}
			}

			if (!isNetworkAvailable(SuiteApp.appContext)){
				// The entry is removed so the same id can be invoked again.
				// returnFromNetworkOperation is never called on this path.
				networkOperationsTable.remove(Integer.valueOf(operationId));
				if(null != caller){
					caller.showInformationAlert(R.string.label_error, R.string.only_error_connexion_common, null);
					caller.ocultaIndicadorActividad();
				}
			} else {
				new Thread(new Runnable() {
					public void run() {
						try {
							new ResponseServiceImpl();

								ParametersTO parameters = new ParametersTO();
								parameters.setSimulation(ServerCommons.SIMULATION);
								parameters.setDevelopment(ServerCommons.DEVELOPMENT);
								parameters.setOperationId(opId);
								// The worker gets a shallow copy of the table, so later changes to
								// the caller's table do not reach the request. A null params table
								// throws inside the worker and is reported through the failure
								// path.
								parameters.setParameters(params.clone());
								parameters.setJson(isJson);

							IResponseService response = null;
							ServerResponse factoryResponse = null;
							ServerResponse proxyPayload = null;

							switch (opId) {

							case 186:
								final Hashtable<String,?> hashParams = (Hashtable<String, ?>) parameters.getParameters();
								final PojoGeneral po = new PojoGeneral();
								// This branch uses a fresh PojoGeneral rather than the caller's
								// handler, and the raw body is kept as plain text.
								final ConnectionFactoryCommon connectionFactory1 = new ConnectionFactoryCommon(parameters.getOperationId(),hashParams, parameters.isJson(),po);
								response = connectionFactory1.processConnectionWithParams();
								// Status 0 is fixed, so analyzeNetworkResponse always sends this
								// result to processNetworkResponse, whatever the server answered.
								factoryResponse = new ServerResponse(ServerResponse.OPERATION_SUCCESSFUL, null, null, null);
								factoryResponse.setResponsePlain(response.getResponseString());
								break;

							case 11:
								// These ids always go out as non-JSON. On status 0 the plain body
								// is parsed again with Parser, and the parsed message code, text
								// and status replace those of the proxy response.
								parameters.setJson(false);
								response = serverproxy.request(parameters,ServerResponse.class);
								proxyPayload = (ServerResponse)response.getObjResponse();
								if(response.getStatus()==0){
									// The proxy may return no parsed object; a blank
									// ServerResponse is then filled from the body.
									if(proxyPayload==null)proxyPayload = new ServerResponse();
									StringReader sr= new StringReader(response.getResponseString());
									Parser parserAux= new Parser  (sr);
									proxyPayload.process(parserAux);
									response.setMessageCode(proxyPayload.getMessageCode());
									response.setMessageText(proxyPayload.getMessageText());
									response.setStatus(proxyPayload.getStatus());
								}//Cierra if response
								break;

							case 58:
								parameters.setJson(false);
								response = serverproxy.request(parameters,ServerResponse.class);
								proxyPayload = (ServerResponse)response.getObjResponse();
								if(response.getStatus()==0){
									if(proxyPayload==null)proxyPayload = new ServerResponse();
									StringReader sr= new StringReader(response.getResponseString());
									Parser parserAux= new Parser  (sr);
									proxyPayload.process(parserAux);
									response.setMessageCode(proxyPayload.getMessageCode());
									response.setMessageText(proxyPayload.getMessageText());
									response.setStatus(proxyPayload.getStatus());
									}//Cierra if response
								break;

							case 59:
								parameters.setJson(false);
								response = serverproxy.request(parameters,ServerResponse.class);
								proxyPayload = (ServerResponse)response.getObjResponse();
								if(response.getStatus()==0){
									if(proxyPayload==null)proxyPayload = new ServerResponse();
									StringReader sr= new StringReader(response.getResponseString());
									Parser parserAux= new Parser  (sr);
									proxyPayload.process(parserAux);
									response.setMessageCode(proxyPayload.getMessageCode());
									response.setMessageText(proxyPayload.getMessageText());
									response.setStatus(proxyPayload.getStatus());
								}//Cierra if response
								break;

							default:
								final Hashtable<String,?> hashParams2 = (Hashtable<String, ?>) parameters.getParameters();
								final ConnectionFactoryCommon connectionFactory = new ConnectionFactoryCommon(parameters.getOperationId(),hashParams2, parameters.isJson(), handler);
								response = connectionFactory.processConnectionWithParams();
								factoryResponse=connectionFactory.parserConnection(response,handler);
								break;
							}

							// A message text that is null or empty is left as is. Otherwise it is
							// URL-decoded with the platform default charset, so "+" becomes a
							// space.
							if( response.getMessageText() != null && !"".equals( response.getMessageText())){
								response.setMessageText(URLDecoder.decode(response.getMessageText()));
							}

							// These ids leave factoryResponse null, so a new ServerResponse is
							// built from the proxy status, code and text, with the parsed object
							// as payload.
							final ServerResponse serverResponse = (factoryResponse == null) ? new ServerResponse(response.getStatus(), response.getMessageCode(), response.getMessageText(), proxyPayload) : factoryResponse;
							if(!isReplacedOperation(opId, networkOperation)) returnFromNetworkOperation(opId, serverResponse, caller, null, callerHandlesError);
						} catch(Throwable t) {
							if(!isReplacedOperation(opId, networkOperation)) returnFromNetworkOperation(opId, null, caller, t, callerHandlesError);
						}
					}
				}).start();
			}
		} catch(Throwable t) {
			returnFromNetworkOperation(opId, null, caller, t, callerHandlesError);
		}
	}


	/**
	 * Función de retorno para una operación de red.
	 * @param operationId El id de la operación.
	 * @param response La respuesta de la operación.
	 * @param caller La vista que invoca la operación de red.
	 * @param t La excepción que pudo haber ocurrido.
	 * @param callerHandlesError indica si la actividad manjeará la respuesta de error o se indica al BmovilAppCommon
	 * que atrape los errores y redireccione al menu principal
	 */
	protected void returnFromNetworkOperation(final Integer operationId, final ServerResponse response, final BaseViewControllerCommons caller, final Throwable t, final boolean callerHandlesError) {
		if(caller != null) {
			// For ids 4, 97, 89 and 96 the activity indicator stays visible here.
			if(!operationId.equals(4)
					&& !operationId.equals(97)
					&& !operationId.equals(89)
					&& !operationId.equals(96)) {
				caller.ocultaIndicadorActividad();
			}
				// Dialogs are shown from analyzeNetworkResponse, so it runs on the UI thread.
				// Anything it throws is logged and shown as a generic error, with a return to the
				// main screen when a callback is set.
				caller.runOnUiThread(new Runnable() {
					public void run() {
						try {
							analyzeNetworkResponse(operationId, response, t, caller, callerHandlesError);
						} catch(Throwable thr) {
							if (ServerCommons.ALLOW_LOG) Log.d(TAG, "Exception on analyzeNetworkResponse.", thr);
							if (caller != null) {
								if(caller != null){
									if(callback!=null){
										caller.runOnUiThread(
												new Runnable(){
													public void run() {
														caller.showInformationAlert(suiteApp.getApplicationContext().getString(R.string.label_information_common),
																suiteApp.getApplicationContext().getString(R.string.only_error_catch_common),
																new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int which) {
																		callback.returnToPrincipal();
																	}
																});
													}
												});
									}else{
										caller.showErrorMessage(SuiteApp.appContext.getString(R.string.only_error_catch_common));
									}
								}
							}
						}
					}
				});

		} else {
			new Thread(new Runnable() {
				public void run() {
					try {
						analyzeNetworkResponse(operationId, response, t, null, callerHandlesError);
					} catch(Throwable thr) {
						final String error = new StringBuffer(" :: returnFromNetworkOperation ").append(thr.getClass().getName()).append(" (").append(thr.getMessage()).append(")").toString();
						if (ServerCommons.ALLOW_LOG) Log.d(TAG, error);
					}
				}
			}).run();
		}
	}

	/**
	 * Trata de determinar tras un retorno de operación de red qué operación se realizó
	 * e interpretar ese retorno para luego actuar en función de la respuesta.
	 * @param operationId El id de la operación.
	 * @param response La respuesta de la operación.
	 * @param t La excepción que pudo haber ocurrido.
	 * @param caller La vista que invocó la operación.
	 * @param callerHandlesError indica si la actividad manejará la respuesta de error o se indica al Evtabex.api que
	 * atrape los errores y redireccione al menu principal
	 */
	@SuppressWarnings("unchecked")
	protected void analyzeNetworkResponse(final Integer operationId, final ServerResponse response, final Throwable t, final BaseViewControllerCommons caller, final boolean callerHandlesError) {
		// The entry is removed before any handling, so the id can be invoked again even if the
		// handling below throws.
		final NetworkOperation operation = networkOperationsTable.get(operationId);

		if(operation != null) {
			networkOperationsTable.remove(operationId);

			// An operation marked inactive has its result dropped silently after removal.
			if(!operation.isActive()) return;
			
			if(response != null) {
				final BaseViewControllerCommons operationCaller = operation.getCaller();
				switch(response.getStatus()) {
				// Statuses 0, 1 and 200 all count as success and go straight to the view that
				// started the operation.
				case ServerResponse.OPERATION_SUCCESSFUL:
				case ServerResponse.OPERATION_WARNING:
				case 200:
					operationCaller.processNetworkResponse(operationId.intValue(), response);
					break;
				case ServerResponse.OPERATION_ERROR:
					// Any status-2 error clears the pending operation before the error is routed.
					pendingOperation = null;
					final String errorCode = response.getMessageCode();
					// For these two codes, ids outside this list get only a dismissable alert with
					// the server text; processNetworkResponse is not called.
					if(operationId.intValue() != 47
							&& operationId.intValue() != 3
							&& operationId.intValue() != 348
							&& operationId.intValue() != 51
							&& operationId.intValue() != 48
							&& operationId.intValue() != 57
							&& ("CNE0362".equals(errorCode) || "CNE0010".equals(errorCode))){
						caller.showInformationAlert(response.getMessageText(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								dialog.dismiss();
							}
						});
					}else{
						if((operationId.intValue() == 3
								|| operationId.intValue() == 348) && "NKR6666".equals(errorCode)) {
							final Session session=Session.getInstance(SuiteApp.appContext);
							final String user = session.getUsername();
							final String password = session.getPassword();
							// Validity is set to -1 for these ids on this code.
							Session.getInstance(SuiteApp.appContext).setValidity(-1);
							final Bundle parameters = new Bundle();
							parameters.putString("username", user);
							parameters.putString("password", password);
						}//Cierra error por nk
						else if(operationId.intValue() == 5
								|| operationId.intValue() == 6
								|| operationId.intValue() == 7
								|| operationId.intValue() == 23
								|| operationId.intValue() == 15
								|| operationId.intValue() == 101
								|| operationId.intValue() == 31){
							if (ServerCommons.ALLOW_LOG) Log.d(TAG,"ERROR Transferencias >>> operationError = " + operationId + " errorCode = " + errorCode);
							// These ids share the transfer error handling, which may depend on the
							// client profile.
							mostrarErrorTransfer(response,errorCode,operationCaller,caller,operationId);
						}else if(operationId.intValue() == 42 && "CNE0500".equals(errorCode)){
							// The yes answer shows a notice and then closes the whole suite; the
							// no answer only shows a notice to check the data.
							caller.showYesNoAlert1(R.string.bmovil_activacion_alert_cambio_numero_common,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(final DialogInterface dialog, final int which) {
											dialog.dismiss();
											caller.setHabilitado(true);
											caller.showInformationAlert(SuiteApp.appContext.getString(R.string.bmovil_activacion_alert_acude_atm_common),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(final DialogInterface alertDialog, final int alertWhich) {
															alertDialog.dismiss();
															suiteApp.cierraAplicacionSuite();
														}
													});
										}
									},
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(final DialogInterface dialog, final int which) {
											dialog.dismiss();
											caller.setHabilitado(true);
											caller.showInformationAlert(SuiteApp.appContext.getString(R.string.bmovil_activacion_alert_verifica_datos_common),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(final DialogInterface alertDialog, final int alertWhich) {
															alertDialog.dismiss();
														}
													});
										}
									});
						}else if(callerHandlesError) {
							operationCaller.processNetworkResponse(operationId, response);
						}else if((!"CNE0365".equals(errorCode) && !"CNE0362".equals(errorCode)) || operationCaller == null){
							try {
								if(callback!=null){
									caller.runOnUiThread(
											new Runnable(){
												public void run() {
													caller.showInformationAlert(suiteApp.getApplicationContext().getString(R.string.label_information_common),
															response.getMessageText(),
															new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {
																	callback.returnToPrincipal();
																}
															});
												}
											});
								}else{
									caller.showInformationAlertEspecial(caller.getString(R.string.label_notice_title_dialog_common), errorCode,response.getMessageText(),null);
								}
							} catch (NullPointerException npe) {
								if(callback!=null){
									caller.runOnUiThread(
											new Runnable(){
												public void run() {
													caller.showInformationAlert(suiteApp.getApplicationContext().getString(R.string.label_information_common),
															response.getMessageText(),
															new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) {
																	callback.returnToPrincipal();
																}
															});
												}
											});
								}else{
									caller.showInformationAlertEspecial(SuiteApp.appContext.getString(R.string.label_notice_title_dialog_common), errorCode,response.getMessageText(),null);
								}
							}
						}else{
							// These two codes, with a known operation caller, are passed to the
							// view instead of being alerted here.
							operationCaller.processNetworkResponse(operationId, response);
						}
					}
					break;
				case ServerResponse.OPERATION_OPTIONAL_UPDATE:
					operationCaller.processNetworkResponse(operationId, response);
					break;
				case ServerResponse.OPERATION_SESSION_EXPIRED:
					// The operation is set back as pending and session validity is set to 1 before
					// the view gets the response.
					pendingOperation = operation;
					final Session session=Session.getInstance(SuiteApp.appContext);
					session.setValidity(1);
					operationCaller.processNetworkResponse(operationId, response);
					break;
				case ServerResponse.OPERATION_STATUS_UNKNOWN:
					if(operationId.intValue() == 186){
						operationCaller.processNetworkResponse(operationId, response);
					}else{
						caller.showInformationAlert(R.string.label_error, R.string.only_error_connexion_common, null);
					}
					break;
				default:
					// An unknown status is shown as a format error unless the caller handles
					// errors.
					caller.ocultaIndicadorActividad();
					if(callerHandlesError) {
						operationCaller.processNetworkResponse(operationId, response);
					} else {
						if(callback!=null){
							caller.runOnUiThread(
									new Runnable(){
										public void run() {
											caller.showInformationAlert(suiteApp.getApplicationContext().getString(R.string.label_information_common),
													suiteApp.getApplicationContext().getString(R.string.only_error_format_common),
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															callback.returnToPrincipal();
														}
													});
										}
									});
						}else{
							caller.showErrorMessage(R.string.only_error_format_common);
						}
					}
					break;
				}
			} else if(t != null){
				if(callback!=null){
					caller.runOnUiThread(
							new Runnable(){
								public void run() {
									caller.showInformationAlert(suiteApp.getApplicationContext().getString(R.string.label_information_common),
											suiteApp.getApplicationContext().getString(R.string.only_error_catch_common),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													callback.returnToPrincipal();
												}
											});
								}
							});
				}else{
					// The message depends on the throwable type; see getErrorMessage.
					caller.showErrorMessage(getErrorMessage(t));
				}
			} else {
				caller.ocultaIndicadorActividad();
				if(callback!=null){
					caller.runOnUiThread(
							new Runnable(){
								public void run() {
									caller.showInformationAlert(suiteApp.getApplicationContext().getString(R.string.label_information_common),
											suiteApp.getApplicationContext().getString(R.string.only_error_catch_common),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													callback.returnToPrincipal();
												}
											});
								}
							});
				}else{
					caller.showErrorMessage(R.string.only_error_catch_common);
				}
			}
		} else {
			// Reached when the id is no longer in the table, for example after
			// cancelOngoingNetworkOperations.
			caller.ocultaIndicadorActividad();
			if(callback!=null){
				caller.runOnUiThread(
						new Runnable(){
							public void run() {
								caller.showInformationAlert(suiteApp.getApplicationContext().getString(R.string.label_information_common),
										suiteApp.getApplicationContext().getString(R.string.only_error_catch_common),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												callback.returnToPrincipal();
											}
										});
							}
						});
			}else{
				caller.showErrorMessage(R.string.only_error_unexpected_common);
			}

		}
	}

	protected void invokeNetworkOperation(final int operationId, final ParametersTO params, final boolean isJson, final Object handler, final BaseViewControllerCommons caller, final String operationDescription, final String loadingDescription, final boolean callerHandlesError) {
		// Check if there is such thing as a pending operation.

		final Integer opId = Integer.valueOf(operationId);
		if(!isNotAlreadyCalling(operationId)) return;

		// Send network operation.
		try {
			final NetworkOperation networkOperation = new NetworkOperation(operationId, params, caller);

			networkOperationsTable.put(opId, networkOperation);
			pendingOperation = networkOperation;

			if(caller != null) {
				if(AbstractSuitePowerManager.getSuitePowerManager().isScreenOn(SuiteApp.appContext) && !isHomeKeyPressed()) {
					Session auxSession= Session.getInstance(SuiteApp.appContext);
					// The flag is reset only when the indicator is actually shown.
					auxSession.setCmbPerfilHamburguesa(Boolean.FALSE);
					caller.muestraIndicadorActividad(operationDescription, loadingDescription);
				}else{
					if (Server.ALLOW_LOG) Log.d(TAG, "La aplicación estaba bloqueada.");
				}
			}

			if (!isNetworkAvailable(SuiteApp.appContext)) { //Si no hay conectividad, marcamos error de inmediato.
				networkOperationsTable.remove(Integer.valueOf(operationId));
				if(caller != null){
					caller.showInformationAlert(R.string.label_error, R.string.only_error_connexion_common,null);
					caller.ocultaIndicadorActividad();
				}
			} else {
				new Thread(new Runnable() {
					public void run() {
						try {
							// This is the caller's own ParametersTO, so simulation, development,
							// id and JSON flags are written into the caller's object.
							final ParametersTO parameters = params;
							parameters.setSimulation(Server.SIMULATION);
							parameters.setDevelopment(Server.DEVELOPMENT);
							parameters.setOperationId(opId);
							parameters.setParameters(params.getParameters());
							parameters.setJson(isJson);
							parameters.setParamsUrl(params.getParamsUrl());
							parameters.setMethodType(params.getMethodType());

							new ResponseServiceImpl();

							final IResponseService response = serverproxy.request(params, PojoGeneral.class);

							// The caller's handler becomes the payload and the raw body is kept as
							// plain text; no parsing happens here.
							final ServerResponse serverResponse = new ServerResponse(response.getStatus(),response.getMessageCode(), response.getMessageText(),handler);
							serverResponse.setResponsePlain(response.getResponseString());
							if (Server.ALLOW_LOG) {
								Log.e(TAG, "" + response.getResponseString());
								Log.e(TAG, "" + response.getStatus());
							}
							if(!isReplacedOperation(opId, networkOperation)) returnFromNetworkOperation(opId, serverResponse, caller, null, callerHandlesError);

						} catch (Throwable t) {
							if(!isReplacedOperation(opId, networkOperation)) returnFromNetworkOperation(opId, null, caller, t, callerHandlesError);
						}
					}
				}).start();
			}

		} catch(Throwable t) {
			returnFromNetworkOperation(opId, null, caller, t, callerHandlesError);
		}
	}

	protected void invokeNetworkOperation(final int operationId, final ParametersTO parameters, final BaseViewControllerCommons caller, final String operationDescription, final String loadingDescription, final boolean callerHandlesError) {

		final Integer opId = Integer.valueOf(operationId);
		if(!isNotAlreadyCalling(operationId)) return;

		// Send network operation.
		try {
			final NetworkOperation networkOperation = new NetworkOperation(operationId, parameters, caller);

			networkOperationsTable.put(opId, networkOperation);
			pendingOperation = networkOperation;

			if(caller != null) {
				if(AbstractSuitePowerManager.getSuitePowerManager().isScreenOn() && !isHomeKeyPressed()) {
					caller.muestraIndicadorActividad(operationDescription, loadingDescription);
				}else{
					if (ServerCommons.ALLOW_LOG) Log.d(TAG, "La aplicación estaba bloqueada.");
				}
			}

			if (!isNetworkAvailable(SuiteApp.appContext)) { //Si no hay conectividad, marcamos error de inmediato.
				networkOperationsTable.remove(Integer.valueOf(operationId));
				if(caller != null){
					caller.showInformationAlert(R.string.label_error, R.string.only_error_connexion_common,null);
					caller.ocultaIndicadorActividad();
				}
			} else {
				new Thread(new Runnable() {
					public void run() {
						try {
							parameters.setSimulation(ServerCommons.SIMULATION);
							parameters.setDevelopment(ServerCommons.DEVELOPMENT);
							parameters.setOperationId(opId);
							parameters.setParameters(parameters.getParameters());
							// This variant always requests JSON, whatever the ParametersTO held.
							parameters.setJson(true);

							new ResponseServiceImpl();

							final IResponseService response = serverproxy.request(parameters, PojoGeneral.class);

							final FinalizaContratacionEnrollDTO auxFinaliza = new FinalizaContratacionEnrollDTO();
							// The body is parsed into this DTO, which becomes the payload of the
							// response.
							auxFinaliza.process(response.getResponseString());

							final ServerResponse serverResponse = new ServerResponse(response.getStatus(),response.getMessageCode(), response.getMessageText(), auxFinaliza);
							if(!isReplacedOperation(opId, networkOperation)) returnFromNetworkOperation(opId, serverResponse, caller, null, callerHandlesError);

						} catch (Throwable t) {
							if(!isReplacedOperation(opId, networkOperation)) returnFromNetworkOperation(opId, null, caller, t, callerHandlesError);
						}
					}
				}).start();
			}

		} catch(Throwable t) {
			returnFromNetworkOperation(opId, null, caller, t, callerHandlesError);
		}
	}

	/**
	 * Invoca una operación de red cuya respuesta se interpreta como JSON.
	 */
	protected void invokeNetworkOperation(final int operationId, final ParametersTO params, final boolean isJson, final BaseViewControllerCommons caller, final String operationDescription, final String loadingDescription, final boolean callerHandlesError) {

		final Integer opId = Integer.valueOf(operationId);
		if(!isNotAlreadyCalling(operationId)) return;

		// Send network operation.
		try {
			final NetworkOperation networkOperation = new NetworkOperation(operationId, params, caller);

			networkOperationsTable.put(opId, networkOperation);
			pendingOperation = networkOperation;

			if(caller != null) {
				if(AbstractSuitePowerManager.getSuitePowerManager().isScreenOn() && !isHomeKeyPressed()) {
					caller.muestraIndicadorActividad(operationDescription, loadingDescription);
				}else{
					if (Server.ALLOW_LOG) Log.d(TAG, "La aplicación estaba bloqueada.");
				}
			}

			if (!isNetworkAvailable(SuiteApp.appContext)) { //Si no hay conectividad, marcamos error de inmediato.
				networkOperationsTable.remove(Integer.valueOf(operationId));
				if(caller != null){
					caller.showInformationAlert(R.string.label_error, R.string.only_error_connexion_common,null);
					caller.ocultaIndicadorActividad();
				}
			} else {
				new Thread(new Runnable() {
					public void run() {
						try {
							params.setSimulation(Server.SIMULATION);
							params.setDevelopment(Server.DEVELOPMENT);
							params.setOperationId(opId);
							params.setParameters(params.getParameters());
							params.setJson(isJson);

							final IResponseService response = serverproxy.request(params, PojoGeneral.class);

							// A body that is not a JSON object makes this constructor throw, which
							// goes to the failure path.
							final JSONObject jsonObject = new JSONObject(response.getResponseString());

							int code;

							// Two envelope shapes are accepted. With both "status" and "response",
							// status.code becomes the response status and status.description its
							// message; for
							// {"status":{"code":200,"description":"OK"},"response":{"a":1}} the
							// status is 200. If "status" is not an object here, optJSONObject
							// returns null and the exception takes the failure path.
							if(jsonObject.has("status")&&jsonObject.has("response")){
								code=jsonObject.optJSONObject("status").optInt("code");
								response.setStatus(code);
								response.setMessageText(jsonObject.optJSONObject("status").optString("description"));
							}else{
								// In the flat shape
								// {"status":404,"description":"x","errorCode":"E"}, code is 404
								// but the response status is forced to 1, so
								// analyzeNetworkResponse hands it to processNetworkResponse.
								if(jsonObject.has("status")){
									code=jsonObject.optInt("status");
									response.setMessageText(jsonObject.optString("description"));
									response.setMessageCode(jsonObject.optString("errorCode"));
									response.setStatus(1);
								}else{
									// With no "status" key, optInt yields 0 and the response
									// status is left as the proxy set it.
									code=jsonObject.optInt("status");
								}
							}

							ServerResponse serverResponse = null;

							// Only code 200 unwraps the payload: the "response" object is
							// serialized, giving "{\"a\":1}" for the example above. A flat
							// envelope with status 200 has no "response" key, so getJSONObject
							// throws and the failure path runs.
							if(200 == code){
								final String respuesta = jsonObject.getJSONObject("response").toString();
								serverResponse = new ServerResponse(response.getStatus(),response.getMessageCode(), response.getMessageText(), respuesta);
								serverResponse.setResponsePlain(respuesta);
							} else {
								serverResponse = new ServerResponse(response.getStatus(),response.getMessageCode(), response.getMessageText(), jsonObject);
								serverResponse.setResponsePlain(jsonObject.toString());
							}

							if(!isReplacedOperation(opId, networkOperation)) returnFromNetworkOperation(opId, serverResponse, caller, null, callerHandlesError);

						} catch (Throwable t) {
							if(!isReplacedOperation(opId, networkOperation)) returnFromNetworkOperation(opId, null, caller, t, callerHandlesError);
						}
					}
				}).start();
			}

		} catch(Throwable t) {
			returnFromNetworkOperation(opId, null, caller, t, callerHandlesError);
		}
	}

	/**
	 * Metodo para mostrar el error en operaciones de transferencia
	 * @param errorCode
	 * @param operationCaller
	 */
	public void mostrarErrorTransfer(final ServerResponse response, final String errorCode, final BaseViewControllerCommons operationCaller,final BaseViewControllerCommons caller,final int operationId){
		final Constants.Perfil profile = Session.getInstance(SuiteApp.appContext).getClientProfile();

		final Account account = Tools.obtenerCuentaEje();
		// With no main account, the type is empty and the account counts as non-"TC".
		final String accountType = account == null ? "" : account.getType();

		if("CNE0234".equals(errorCode) || "CNE0235".equals(errorCode) || "CNE0236".equals(errorCode)){

			// For these codes, a basic-profile client whose main account is not "TC" gets a fixed
			// notice instead of the server text.
			if(Constants.Perfil.basico.equals(profile) && !accountType.equals("TC")){
				final String mensaje = operationCaller.getString(R.string.only_transferir_aviso_texto_common);
				caller.ocultaIndicadorActividad();
				caller.showInformationAlertEspecial(operationCaller.getString(R.string.label_notice_title_dialog_common), errorCode,mensaje,null);
			}else if(Constants.Perfil.recortado.equals(profile)){
				operationCaller.processNetworkResponse(operationId, response);
			}else{
				caller.ocultaIndicadorActividad();
				caller.showInformationAlertEspecial(operationCaller.getString(R.string.label_notice_title_dialog_common), errorCode,response.getMessageText(),null);
			}
		}else{
			caller.ocultaIndicadorActividad();
			caller.showInformationAlertEspecial(operationCaller.getString(R.string.label_notice_title_dialog_common), errorCode,response.getMessageText(),null);
		}

	}

	/**
	 * Checa si la operación se puede realizar de acuerdo a qué ya está en la tabla
	 * de operaciones de red.
	 * @param operationId El id de la operación.
	 * @return true si se puede realizar, false de otra forma.
	 */
	private boolean isNotAlreadyCalling(final int operationId) {
		// The int id is boxed to Integer for the lookup, matching how entries are stored.
		return !networkOperationsTable.containsKey(operationId);
	}

	/**
	 * Returns true if the table holds a different operation for the given id.
	 */
	private boolean isReplacedOperation(final Integer operationId, final NetworkOperation operation) {
		final NetworkOperation current = networkOperationsTable.get(operationId);
		return current != null && current != operation;
	}

	/**
	 * Solicita un cambio de ventana al menu actual
	 *
	 * @param context the context
	 */
	public void requestMenu(Context context){
		changingActivity = true;
	}

	/**
	 * Obtiene el mensaje de error dependiendo del objeto Throwable que se pasa
	 * como parametro.
	 * @param throwable El Throwable a ser interpretado.
	 * @return El mensaje en formato personalizado.
	 */
	public String getErrorMessage(final Throwable throwable) {
		final StringBuffer buffer = new StringBuffer();

		// A null throwable yields an empty string.
		if(throwable != null) {
			if(throwable instanceof NumberFormatException) {
				buffer.append(SuiteApp.appContext.getString(R.string.only_error_format_common));
			} else if(throwable instanceof ParsingException) {
				buffer.append(SuiteApp.appContext.getString(R.string.only_error_format_common));
			} else if(throwable instanceof IOException) {
				buffer.append(SuiteApp.appContext.getString(R.string.only_error_catch_common));
			} else {
				buffer.append(SuiteApp.appContext.getString(R.string.only_error_connexion_common));
			}
		}

		return buffer.toString();
	}

	/**
	 * Closes the application.
	 */
	public void cierraAplicacion() {
		// viewsController must be set. A second call finds it null and throws NullPointerException
		// here.
		viewsController.cierraViewsController();
		viewsController = null;
		server = null;
		applicationLogged = false;
	}

	/**
	 * Cancel ongoing network operations.
	 */
	protected void cancelOngoingNetworkOperations() {
		// Responses that arrive after this find no table entry, so analyzeNetworkResponse takes
		// its unexpected-error branch for them, or are dropped if the same id was invoked again.
		networkOperationsTable.clear();
		pendingOperation = null;
	}

	/**
	 * Limpia la tabla de operaciones de red y la operación pendiente.
	 */
	protected void getBmovilApplicationApi() {
		// Same effect as cancelOngoingNetworkOperations: late responses for cleared ids fall into
		// the unexpected-error branch.
		networkOperationsTable.clear();
		pendingOperation = null;
	}

	/**
	 * Obtiene el callback de comunicacion con EvtabexApi.
	 */
	public CallBackBConnect getCallback() {
		return callback;
	}

	/**
	 * Establece el callback de comunicacion con EvtabexApi.
	 * @param callBackBConnect interfaz de comunicacion entre EvtabexApi y Bmovil
	 */
	public void setCallback(CallBackBConnect callBackBConnect) {
		callback = callBackBConnect;
	}

	/**
	 * Verifica si se tiene una conexion de red disponible
	 * @param context Usado para verificar el servicio
	 * @return estado de la conexion
	 */
	private static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A network that is still connecting counts as available. With no active network the
		// result is false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

}
