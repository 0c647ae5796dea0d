/*
 * Runs the network operations of a subapplication and routes their results back to the screens. An
 * invoke call stores a NetworkOperation in a table keyed by operation id, shows a progress
 * indicator and sends the request through the communication proxy on a new thread. Each reply
 * becomes a ServerResponse, parsed in a way chosen by operation id. returnFromNetworkOperation
 * hands it to analyzeNetworkResponse, on the caller's UI thread when there is a caller, and that
 * method removes the table entry and dispatches on the status. While an id's entry stays in the
 * table, any further call with that id is ignored.
 */
package com.evtabex.mbanking.login;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import evtabex.api.common.commons.Constants;

import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;

import org.apache.http.Header;

import welvovia.aplicaciones.bmovil.classes.common.login.AbstractSuitePowerManager;
import dorvara.aplicaciones.bmovil.classes.io.NetworkOperation;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.bmovil.classes.model.login.AllowedData;
import welvovia.aplicaciones.bmovil.classes.model.login.ConsultaTerminosDeUsoData;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.service.CommServiceProxy;
import welvovia.aplicaciones.commservice.service.ICommService;
import welvovia.classes.gui.controllers.login.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.MigraBasicoData;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.LoginData;
import dorvara.aplicaciones.bmovil.classes.model.SolicitarAlertasData;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * Clase genérica que sirve de base para las clases que son las subaplicaciones de la Suite.
 */
public abstract class BaseSubapplication {
	
	/**
	 * Variable de utilería para debug.
	 */
	private static final String TAG = BaseSubapplication.class.getSimpleName();
	/**
	 * Bandera que indica si se está cambiando de actividad.
	 */
	protected boolean changingActivity = false;
	/**
	 * Bandera que indica si hay una sesión iniciada en esta subaplicación.
	 */
	protected boolean applicationLogged = false;
	/**
	 * Bandera que indica si esta subaplicación está en background.
	 */
	protected boolean applicationInBackground = false;
	/**
     * Proxy del servicio de comunicación.
     */
    protected ICommService serverproxy = new CommServiceProxy(SuiteAppLogin.appContext);
	/**
	 * Instancia de SuiteApp.
	 */
	protected SuiteAppLogin suiteApp = null;
	/**
	 * Operación de red pendiente.
	 */
	protected NetworkOperation pendingOperation = null;
	/**
	 * Tabla de operaciones de red.
	 */
	protected Hashtable<Integer, NetworkOperation> networkOperationsTable = null;
	/**
	 * Controlador de flujo de las subaplicaciones de la Suite.
	 */
	protected BaseViewsControllerCommons viewsController;
	/**
	 * Objeto de comunicación con el servidor.
	 */
	protected Server server;

	/**
	 * Bandera que indica si se ha presionado el botón Home en esta subaplicación.
	 */
	protected boolean isHomeKeyPressed = false;
	
	
	/**
	 * Read by showIndicatorIfScreenOn, so that no progress indicator is shown after the home key
	 * has been flagged.
	 */
	private boolean isHomeKeyPressed() {
		return isHomeKeyPressed;
	}
	
	protected void setHomeKeyPressed(boolean isHomeKeyPressed) {
		this.isHomeKeyPressed = isHomeKeyPressed;
	}
	
	public void setApplicationInBackground(boolean value) {
		this.applicationInBackground = value;
	}
	
	/**
     * Acceso a instancia de SuiteApp.
     * @return SuiteApp
     */
    public SuiteAppLogin getSuiteApp() {
            return suiteApp;
    }
    /**
     * Crea la subaplicación.
     * @param suiteAppLogin
     */
    public BaseSubapplication(SuiteAppLogin suiteAppLogin) {
    	// The communication proxy field was already built from SuiteAppLogin.appContext during
    	// field initialization, so that static context must be set before any subapplication is
    	// constructed.
    	suiteApp = suiteAppLogin;
    	this.server = new Server();

        // The table must exist before any invoke call, because isNotAlreadyCalling and the put
        // that follows both read it.
        networkOperationsTable = new Hashtable<Integer, NetworkOperation>();
		// Left null here; the constructor does not set a flow controller.
		this.viewsController = null;
		applicationLogged = false;
    }

    public void setSuiteApp(final SuiteAppLogin suiteApp) {
    	this.suiteApp = suiteApp;
    }
    
public Server getServer() {
	return server;
}

public void setServer(Server server) {
	this.server = server;
}
    
    
	/**
	 * Realiza una invocación al servicio de comunicación.
	 * @param operationId
	 * @param params
	 * @param caller view container
	 * @param objResponse
	 */
	
	public void invokeNetworkOperation(int operationId,
			Hashtable<String, ?> params, BaseViewController caller, Class<?> objResponse){
		// Defaults callerHandlesError to false, so the generic error alerts are used.
		invokeNetworkOperation(operationId, params, caller, false, objResponse);
	}
	
	public void invokeNetworkOperation(int operationId,
			Hashtable<String, ?> params, BaseViewController caller, final boolean callerHandlesError, Class<?> objResponse) {
		// Fills the progress title and message from the alert_operation and alert_connecting
		// resources, then delegates to the Hashtable overload.
		invokeNetworkOperation(operationId, params, caller,
				SuiteAppLogin.appContext.getString(R.string.alert_operation),
				SuiteAppLogin.appContext.getString(R.string.alert_connecting),
				callerHandlesError, objResponse);
	}

	
	/**
	 * Realiza una invocación al servicio de comunicación.
	 * @param operationId
	 * @param params
	 * @param caller view container
	 * @param callerHandlesError
	 * @param objResponse
	 */
	public void invokeNetworkOperation(final int operationId, final ParametersTO params,
			final BaseViewController caller, final boolean callerHandlesError, Class<?> objResponse) {
		// Same defaults as above, but routed to the ParametersTO overload, which parses its reply
		// differently.
		invokeNetworkOperation(operationId, params, caller,
				SuiteAppLogin.appContext.getString(R.string.alert_operation),
				SuiteAppLogin.appContext.getString(R.string.alert_connecting),
				callerHandlesError, objResponse);
	}
	
	/**
	 * Prepara la implementación de cada operación de red.
	 *
	 * @param operationId El identificador de la operación de red.
	 * @param params Los parámetros para la generación de la cadena de entrada.
	 * @param caller El objeto llamador.
	 * @param progressTitle El título a mostrar
	 * @param progressMessage El mensaje a mostrar.
	 */
	protected void invokeNetworkOperation(final int operationId, final Hashtable<String, ?> params,
			final BaseViewController caller, final String progressTitle, final String progressMessage, final boolean callerHandlesError, final Class<?> objResponse) {
		
		// The boxed id is both the table key and the operation id sent in ParametersTO.
		final Integer opId = Integer.valueOf(operationId);
			
		// A second call with an id that is still in the table is dropped silently: no indicator,
		// no request and no callback.
		if (isNotAlreadyCalling(opId)) {
			try {
				NetworkOperation operation = new NetworkOperation(operationId, params, caller);
				// Registered before the worker starts, so a repeat call made meanwhile is
				// rejected; the entry is removed only in analyzeNetworkResponse.
				networkOperationsTable.put(opId, operation);
				pendingOperation = operation;
				// The indicator is shown on the calling thread, before the request begins.
				showIndicatorIfScreenOn(caller, progressTitle, progressMessage);
				
				// The request runs off the calling thread; every outcome inside run is reported
				// through returnFromNetworkOperation.
				new Thread(new Runnable() {
					public void run() {
						try {
					    	ParametersTO pTO = new ParametersTO();
							// The environment flags come from ServerCommons; in simulation mode,
							// production and development keep their ParametersTO defaults.
							pTO.setSimulation(ServerCommons.SIMULATION);
							if(!ServerCommons.SIMULATION) {
								pTO.setProduction(!ServerCommons.DEVELOPMENT);
								pTO.setDevelopment(ServerCommons.DEVELOPMENT);
							}
							pTO.setOperationId(opId);
							// Hashtable.clone gives the worker a shallow copy, so the caller
							// adding or removing keys afterwards does not change this request.
							pTO.setParameters(params.clone());
							// Operaciones cuya respuesta se procesa como JSON
							pTO.setJson(operationId == 66
									|| operationId == 130
									|| operationId == 65
									|| operationId == 45);
					    	
					    	// A blocking call; it is safe here only because this is the worker
					    	// thread.
					    	final IResponseService response = serverproxy.request(pTO, objResponse);
					    	
							// Any nonzero proxy status is turned into a plain Exception, so the
							// catch reports a throwable with a null response.
							if(response.getStatus()==0) {
								ServerResponse serverResponse = null;
								
								// Solo para solicitar alertas
								if (operationId == 66) {
									
									// For 66 and 130 the proxy already returns a typed object; if
									// it is of another type, the cast throws and the catch below
									// reports the failure.
									serverResponse = new ServerResponse(
											(SolicitarAlertasData) response
													.getObjResponse());
								} else if (operationId == 130) {
									serverResponse = new ServerResponse(
											(MigraBasicoData) response
													.getObjResponse());									
								} else if (operationId == 65) {
									// For 65 the raw body is parsed with ParserJSON into a
									// terms-of-use data object.
									ParserJSON parser = new ParserJSON(
											response.getResponseString());
									ConsultaTerminosDeUsoData terminosDeUso = new ConsultaTerminosDeUsoData();
									terminosDeUso.process(parser);
									serverResponse = new ServerResponse(terminosDeUso);
								} else if (operationId == 45) {
									ParserJSON parser = new ParserJSON(
											response.getResponseString());
									// objResponse is created by reflection, so it needs an
									// accessible no-argument constructor; otherwise the exception
									// ends in the catch below.
									serverResponse = new ServerResponse(objResponse.newInstance());
									serverResponse.process(parser);
								} else if (operationId == 3 || operationId == 348) {
									// For login ids 3 and 348 with ARQSERVICE off, the body is
									// parsed as text. With it on, only the tsec header is read
									// into a LoginData, as an empty string when the header is
									// absent.
									if (!ServerCommons.ARQSERVICE) {
										StringReader sr = new StringReader(
												response.getResponseString());
										Parser parser = new Parser(sr);
										serverResponse = new ServerResponse(objResponse.newInstance());
										serverResponse.process(parser);
									} else {
										LoginData data = new LoginData();
										// When several tsec headers come back, only the first
										// value is kept.
										Header[] tsec =response.getResponse().getHeaders("tsec");
										if(tsec.length>0)
											data.setTsec(tsec[0].getValue());
										else
											data.setTsec("");
										serverResponse = new ServerResponse(data);
									}
								} else if(operationId == 186) {
									// For 186 the JSON body fills an AllowedData.
									ParserJSON parser = new ParserJSON(response.getResponseString());
									AllowedData allowedData = new AllowedData();
									allowedData.process(parser);
									serverResponse = new ServerResponse(allowedData);

								} else {
									// Every other id is parsed as text with Parser into a new
									// objResponse instance.
									StringReader sr = new StringReader(response.getResponseString());
									Parser parser = new Parser(sr);
									serverResponse = new ServerResponse(objResponse.newInstance());
									serverResponse.process(parser);
								}
					    	
								// The response is rebuilt from status, message code, text and
								// payload, and the update URL and raw body are copied over, so in
								// every branch it carries the raw string in responsePlain.
								String serverUpdateURL = serverResponse.getUpdateURL(); 
								serverResponse = new ServerResponse(serverResponse.getStatus(),
										serverResponse.getMessageCode(),serverResponse.getMessageText(),
										serverResponse.getResponse());
								serverResponse.setUpdateURL(serverUpdateURL);
								serverResponse.setResponsePlain(response.getResponseString());

								returnFromNetworkOperation(opId, serverResponse, caller, null, callerHandlesError);
							} else {
								throw new Exception();
							}
						} catch (Exception e) {
							// Parsing, reflection, cast and status failures all end here, with a
							// null response and the exception as the throwable.
							returnFromNetworkOperation(opId, null, caller, e, callerHandlesError);
						}
					}
				}).start();
			} catch (Exception e) {
				// Covers failures that happen before the worker starts, such as building the
				// operation.
				returnFromNetworkOperation(opId, null, caller, e, callerHandlesError);
			}
		}
	}
	
	
	
	/**
	 * Realiza una invocación al servicio de comunicación con parámetros ParametersTO.
	 * @param operationId
	 * @param params
	 * @param caller view container
	 * @param progressTitle
	 * @param progressMessage
	 * @param callerHandlesError
	 * @param objResponse
	 */
	protected void invokeNetworkOperation(final int operationId, final ParametersTO params,
			final BaseViewController caller, final String progressTitle, final String progressMessage, final boolean callerHandlesError, Class<?> objResponse) {
		
		final Integer opId = operationId;
			
		// Same duplicate guard, sharing the table with the Hashtable overload, so one id cannot be
		// in flight through both.
		if (isNotAlreadyCalling(opId)) {
			try {
				NetworkOperation operation = new NetworkOperation(operationId, params, caller);
				networkOperationsTable.put(opId, operation);
				pendingOperation = operation;
				
				showIndicatorIfScreenOn(caller, progressTitle, progressMessage);
				
				new Thread(new Runnable() {
					public void run() {
						try {
					    	// pTO refers to the caller's own ParametersTO, so the setters below
					    	// change the object that was passed in.
					    	ParametersTO pTO = params;
							pTO.setSimulation(ServerCommons.SIMULATION);
							if(!ServerCommons.SIMULATION) {
								pTO.setProduction(!ServerCommons.DEVELOPMENT);
								pTO.setDevelopment(ServerCommons.DEVELOPMENT);
							}
							pTO.setOperationId(opId);
							pTO.setParameters(params.getParameters());
							// Only operation 178 is flagged as JSON in this overload.
							pTO.setJson(operationId == 178);

							// paramsUrl is copied only when present.
							if(params.getParamsUrl()!=null){
								pTO.setParamsUrl(params.getParamsUrl());
							}
							pTO.setMethodType(params.getMethodType());
							pTO.setAddCadena(params.isAddCadena());
							pTO.setForceArq(params.isForceArq());
					    	
					    	// The proxy is always asked for PojoGeneral here, whatever objResponse
					    	// is.
					    	final IResponseService response = serverproxy.request(pTO, PojoGeneral.class);
					    	
							// On status 0 the payload is a freshly constructed objResponse with no
							// parsing applied; the body reaches the caller only through
							// responsePlain.
							if(response.getStatus()==0) {
								StringReader sr = new StringReader(response.getResponseString());
								new Parser(sr);

								ServerResponse serverResponse = new ServerResponse(objResponse.newInstance());
								serverResponse.setResponsePlain(response.getResponseString());

								returnFromNetworkOperation(opId, serverResponse, caller, null, callerHandlesError);
							} else {
								throw new Exception();
							}
						} catch (Exception e) {
							returnFromNetworkOperation(opId, null, caller, e, callerHandlesError);
						}
					}
				}).start();
			} catch (Exception e) {
				returnFromNetworkOperation(opId, null, caller, e, callerHandlesError);
			}
		}
	}

	/**
	 * Does nothing without a caller; otherwise shows the indicator only when the screen is on and
	 * the home flag is clear, and logs when it is not.
	 */
	private void showIndicatorIfScreenOn(final BaseViewController caller,
			final String progressTitle, final String progressMessage) {
		if (null != caller) {
			boolean canShowIndicator = false;

			canShowIndicator = AbstractSuitePowerManager.getSuitePowerManager().isScreenOn() && !isHomeKeyPressed();
		
			if (canShowIndicator){
				caller.muestraIndicadorActividad(progressTitle, progressMessage);
			}else{
				if(Server.ALLOW_LOG) Log.d(TAG,"La aplicación estaba bloqueada.");
			}
		}
	}

	/**
	 * Devuelve el resultado de una invocación a una operación de red.
	 *
	 * @param operationId
	 *            El identificador de la operación.
	 * @param response
	 *            La respuesta del servidor.
	 * @param throwable
	 *            El error ocurrido en la operación.
	 * @param caller
	 *            El objeto invocador.
	 * @param callerHandlesError
	 *            Indica si debe manejar el error de la invocación.
	 *
	 */
	protected void returnFromNetworkOperation(final Integer operationId,
			final ServerResponse response,
			final BaseViewController caller, final Throwable throwable,
			final boolean callerHandlesError) {
		
		// With a caller, the analysis is posted to its UI thread; without one, it runs with a null
		// controller.
		if (null != caller){
			analyzeResponseOnUiThread(operationId, response, caller, throwable, callerHandlesError);
		} else {
			// Calling run directly, not start, makes the analysis execute on the current thread;
			// any throwable is only logged, and only when ALLOW_LOG is set.
			new Thread(new Runnable() {
				public void run() {
					try {
						analyzeNetworkResponse(operationId, response, throwable, null, callerHandlesError);
					} catch (Throwable e) {
						StringBuffer buffer = new StringBuffer(" :: returnFromNetworkOperation ");
						buffer.append(e.getClass().getName());
						buffer.append(" (");
						buffer.append(e.getMessage());
						buffer.append(")");
						if(Server.ALLOW_LOG) Log.d(TAG,buffer.toString());
					}
				}
			}).run();
		}
	}

	private void analyzeResponseOnUiThread(final Integer operationId,
			final ServerResponse response, final BaseViewController caller,
			final Throwable throwable, final boolean callerHandlesError) {
			// Operation 4 keeps its indicator; for every other id it is hidden before the analysis
			// is posted.
			if (!operationId.equals(4)) {
				caller.ocultaIndicadorActividad();
			}
			// Posting to the UI thread lets the controller methods below show dialogs and change
			// views.
			caller.runOnUiThread(new Runnable() {
				public void run() {
					try {
						analyzeNetworkResponse(operationId, response, throwable, caller, callerHandlesError);
					} catch (Throwable e) {
						if (Server.ALLOW_LOG) {
							Log.d(TAG, "Exception on analyzeNetworkResponse.", e);
						}

						if (null != caller) {
							StringBuffer buffer = new StringBuffer(e.getClass().getName());
							buffer.append(" (");
							buffer.append(e.getMessage());
							buffer.append(")");
							if (Server.ALLOW_LOG){
								Log.d(" :: returnFromNetworkOperation", buffer.toString());
							}

							caller.showErrorMessage(SuiteAppLogin.appContext.getString(R.string.only_error_catch_common));

							caller.ocultarBtnLogin(operationId);
						}
					}
				}
			});
		
	}

	/**
	 * Analiza las respuestas de una operación de red.
	 *
	 * @param operationId
	 *            El identificador de la operación.
	 * @param response
	 *            La respuesta del servidor.
	 * @param throwable
	 *            El error ocurrido en la operación.
	 * @param controller
	 *            El objeto invocador.
	 * @param callerHandlesError
	 *            Indica si debe manejar el error de la invocación.
	 */
	protected void analyzeNetworkResponse(final Integer operationId, final ServerResponse response, final Throwable throwable,
			final BaseViewController controller, final boolean callerHandlesError) {
		// A missing entry means no live operation for this id; an unexpected-error message is
		// shown and nothing else happens.
		final NetworkOperation operation = networkOperationsTable.get(operationId);
		
		if (null == operation) {
			controller.ocultaIndicadorActividad();
			controller.showErrorMessage(R.string.error_unexpected);
			return;
		}
		
		// Removed before dispatching, so the same id can be invoked again, even from within the
		// handlers below.
		networkOperationsTable.remove(operationId);
		// An inactive operation's result is discarded silently once its entry is gone.
		if(!operation.isActive()) {
			return;
		}

		if (null != response) {
			// caller is the view stored with the operation, and controller is the argument:
			// success and warning go to controller, optional update goes to caller.
			final BaseViewController caller = (BaseViewController) operation.getCaller();
			switch (response.getStatus()) {
			case ServerResponse.OPERATION_SESSION_EXPIRED:
				// Session expiry keeps the operation as pending and sets session validity to 1;
				// nothing is shown here.
				pendingOperation = operation;
				Session.getInstance(SuiteAppLogin.appContext).setValidity(1);
				break;
			case ServerResponse.OPERATION_SUCCESSFUL:
			case ServerResponse.OPERATION_WARNING:
				controller.processNetworkResponse(operationId, response);
				break;
			case ServerResponse.OPERATION_ERROR:
				analyzeErrorResponse(operationId, response, caller,
						callerHandlesError, controller);
				break;
			case ServerResponse.OPERATION_OPTIONAL_UPDATE:
				caller.processNetworkResponse(operationId, response);
				break;
			// An unrecognized status is shown as a format error.
			default:
				controller.ocultaIndicadorActividad();
				controller.showErrorMessage(R.string.error_format);
				break;
			}
		} else if (null != throwable) {
			controller.ocultaIndicadorActividad();

			controller.ocultarBtnLogin(operationId);

			controller.showErrorMessage(getErrorMessage(throwable));
		} else {
			controller.ocultaIndicadorActividad();

			controller.ocultarBtnLogin(operationId);
			
			controller.showErrorMessage(R.string.only_error_catch_common);
		}
	}

	/**
	 * Clears pendingOperation first, then picks one of three branches from the id and message
	 * code.
	 */
	private void analyzeErrorResponse(final Integer operationId,
			final ServerResponse response, final BaseViewController caller,
			final boolean callerHandlesError,
			final BaseViewController controller) {
		pendingOperation = null;
		// CNE0362 or CNE0010 on any id except 47, 3, 348, 51, 48 and 57 shows the server text, and
		// its OK button closes the bmovil session. For example, id 5 with CNE0010 ends here and
		// never reaches the transfer handling.
		if(operationId != 47 && operationId != 3 && operationId != 348 && operationId != 51
				&& operationId != 48 && operationId != 57
				&& ("CNE0362".equals(response.getMessageCode()) || "CNE0010".equals(response.getMessageCode()))){
			controller.showInformationAlert(response.getMessageText(),
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SuiteAppLogin.getInstance().getBmovilApplication().closeSession(
									Session.getInstance(SuiteAppLogin.appContext).getUsername(),
									Session.getInstance(SuiteAppLogin.appContext).getIum(), Session.getInstance(SuiteAppLogin.appContext).getClientNumber());
						}
					});
		}else if((operationId == 3
				|| operationId == 348)
				&& "NKR6666".equals(response.getMessageCode())) {
			
			
			// For login ids 3 and 348 with NKR6666, session validity is set to -1 and no message
			// is shown.
			Session mSession = Session.getInstance(SuiteAppLogin.appContext);
			final String username = mSession.getUsername();
			final String password = mSession.getPassword();
			
			mSession.setValidity(-1);

			final Bundle extras = new Bundle();
			extras.putString("username", username);
			extras.putString("password", password);

		} else{
			// Only id 5 gets the transfer error handling; for other ids, callerHandlesError
			// decides between passing the response to the caller and showing a generic alert with
			// code and text.
			if (isError(operationId)) {
				if (Server.ALLOW_LOG) {
					Log.d(TAG,"ERROR Transferencias >>> operationError = "+operationId + " errorCode = "+response.getMessageCode());}
				mostrarErrorTransfer(response, response.getMessageCode(), caller, controller, operationId);
			} else {
				if (callerHandlesError) {
					caller.processNetworkResponse(operationId, response);
				} else {
					controller.showInformationAlertEspecial(controller
							.getString(R.string.label_error), response.getMessageCode(), response
							.getMessageText(), null);
				}
			}
		}
	}

	/**
	 * Codes CNE0234, CNE0235 and CNE0236 are handled by client profile and main account type;
	 * every other code shows the server text.
	 */
	private void mostrarErrorTransfer(final ServerResponse response, final String messageCode, final BaseViewController caller,
			final BaseViewController controller, final int operationId) {
				Constants.Perfil perfil = Session.getInstance(SuiteAppLogin.appContext).getClientProfile();
				Account eje = Tools.obtenerCuentaEje();	
				
				// An empty type stands in for a missing main account, so the TC comparison below
				// needs no null check.
				String tipoCuentaEje = "";
				if(eje==null){
					tipoCuentaEje="";
				}else{
					tipoCuentaEje=eje.getType();}
				
				if ( ("CNE0234".equals(messageCode) || "CNE0235".equals(messageCode) || "CNE0236".equals(messageCode))  ) {
					// Example: a basico profile whose main account type is TC, with CNE0235, skips
					// this branch, is not recortado, and so gets the server text.
					if ((Constants.Perfil.basico.equals(perfil) && !tipoCuentaEje.equals("TC"))) {
						String labelAviso = caller.getString(R.string.transferir_aviso_texto);
						controller.ocultaIndicadorActividad();
						controller.showInformationAlertEspecial(caller.getString(R.string.label_error),messageCode, labelAviso,null);			
						} 					
					
					else if (Constants.Perfil.recortado.equals(perfil)) {
						caller.processNetworkResponse(operationId, response);
					} else {
						controller.ocultaIndicadorActividad();
						controller.showInformationAlertEspecial(caller.getString(R.string.label_error), messageCode, response
								.getMessageText(), null);			
				}
			}else{
			controller.ocultaIndicadorActividad();
			controller.showInformationAlertEspecial(caller.getString(R.string.label_error), messageCode, response
					.getMessageText(), null);
			}
			}

	/**
	 * True only for operation 5.
	 */
	private boolean isError(final int operationId) {
		return operationId == 5;
	}

	/**
	 * Verifica si una operación está siendo invocada actualmente.
	 * @param operationId El identificador de la operación.
	 * @return true si la operación no está siendo invocada.
	 */
	//Valida que la operacion no se encuentre en el Hashtable
	private boolean isNotAlreadyCalling(int operationId) {
		// True when no entry with this id is waiting in the table.
		return !networkOperationsTable.containsKey(operationId);
	}
	
	/**
	 * Obtiene el mensaje de error correspondiente al objeto Throwable.
	 * @param throwable El objeto Throwable.
	 * @return El mensaje de error.
	 */
	protected String getErrorMessage(Throwable throwable) {
		// Order of checks: NumberFormatException and ParsingException give the format error, and
		// IOException gives the generic error. Any other throwable gives the disconnected message
		// when there is no network, else the connection error. A null throwable yields an empty
		// string.
		StringBuffer errorText = new StringBuffer();
		
		if(null != throwable){
			if(throwable instanceof NumberFormatException){
				errorText.append(SuiteAppLogin.appContext.getString(R.string.error_format));
			} else if(throwable instanceof ParsingException){
				errorText.append(SuiteAppLogin.appContext.getString(R.string.error_format));
			} else if(throwable instanceof IOException){
				errorText.append(SuiteAppLogin.appContext.getString(R.string.only_error_catch_common));
			} 
			else if (!isNetworkAvailable(SuiteAppLogin.appContext)){
				errorText.append(SuiteAppLogin.appContext.getString(R.string.menuSuite_alert_disconnected));
			} 		
			else {
				errorText.append(SuiteAppLogin.appContext.getString(R.string.only_error_connexion_common));
			}
		}
	
		return errorText.toString();
	}
	
	/**
	* Verifica si la red está disponible.
	*
	* @param context
	*             Contexto de la aplicación.
	* @return true si la red está disponible.
	*/
	public static boolean isNetworkAvailable(Context context) {
	       // Counts the active network as available when it is connected or connecting; no active
	       // network gives false.
	       ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	       NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	       return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
	
	/**
	 * Muestra el mensaje de error de que no se encuentra disponible la red.
	 * 
	 * @param caller El objeto invocador.
	 */
	public static void showMsgError(BaseViewController caller) {
		// Shows the common connection error resource on the given view.
		caller.showErrorMessage(R.string.only_error_connexion_common);
	}
}
