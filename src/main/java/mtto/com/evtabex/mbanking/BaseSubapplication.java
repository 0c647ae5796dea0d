package mtto.com.evtabex.mbanking;

import android.content.DialogInterface;
import android.util.Log;

import com.evtabex.base.SuiteApp;

import java.io.IOException;
import java.util.Hashtable;

import dorvara.aplicaciones.bmovil.classes.io.NetworkOperation;
import mtto.welvovia.classes.gui.controllers.BaseViewController;
import mtto.welvovia.classes.gui.controllers.BaseViewsController;

import welvovia.aplicaciones.commservice.commons.ApiConstants;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.response.ResponseServiceImpl;

import dorvara.aplicaciones.bmovil.classes.common.AbstractSuitePowerManager;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.controls.BaseViewControllerCommon;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * Runs network operations on a background thread, tracked by operation id. Results and failures
 * are handed back to the calling controller on its UI thread.
 */
public abstract class BaseSubapplication {

	/**
	 * Flag to indicate if the application is changing activity.
	 */
	protected boolean changingActivity = false;

	/**
	 * Flag to indicate if the application is logged into an active session.
	 */
	protected boolean applicationLogged = false;

	/**
	 * The suite app.
	 */
	protected SuiteAppMtto suiteApp = null;

	/**
	 * Represents the network operation that has been caught and waits for receiving a valid session.
	 */
	protected NetworkOperation pendingOperation = null;

	/**
	 * Table with current network operations. 
	 */
	protected Hashtable<Integer, NetworkOperation> networkOperationsTable = null;

	protected BaseViewsControllerCommons viewsController;




	/**
	 * Flag to indicate when the home key has been pressed.
	 */
	protected boolean homeKeyPressed = false;

	/**
	 * BaseSubapplication constructor.
	 * 
	 * @param suiteApp
	 *            The suite application.
	 */
	public BaseSubapplication(SuiteAppMtto suiteApp) {
		this.suiteApp = suiteApp;
		// Keyed by operation id, so the table holds at most one operation per id.
		networkOperationsTable = new Hashtable<Integer, NetworkOperation>();
		viewsController = null;
		applicationLogged = false;
	}



	/**
	 * @return the changingActivity
	 */
	public boolean isChangingActivity() {
		return changingActivity;
	}



	/**
	 * @return the homeKeyPressed
	 */
	private boolean isHomeKeyPressed() {
		return homeKeyPressed;
	}



	/**
	 * @param changingActivity the changingActivity to set
	 */
	public void setChangingActivity(boolean changingActivity) {
		this.changingActivity = changingActivity;
	}



	/**
	 * @return the logged
	 */
	public boolean isApplicationLogged() {
		return applicationLogged;
	}



	/**
	 * @param logged the logged to set
	 */
	public void setApplicationLogged(boolean logged) {
		this.applicationLogged = logged;
	}



	/**
	 * @return the suiteApp
	 */
	public SuiteAppMtto getSuiteApp() {
		return suiteApp;
	}



	/**
	 * @param suiteApp the suiteApp to set
	 */
	public void setSuiteApp(SuiteAppMtto suiteApp) {
		this.suiteApp = suiteApp;
	}



	/**
	 * @return the viewsController
	 */
	public BaseViewsControllerCommons getViewsController() {
		return viewsController;
	}



	/**
	 * @param controller the viewsController to set
	 */
	public void setViewsController(BaseViewsController controller) {
		this.viewsController = controller;
	}



	/**
	 * Invoke a network operation and shows a loading message.
	 * 
	 * @param operationId
	 *            The operation identifier.
	 * @param params
	 *            The parameters of the operation.
	 * @param isJson
	 *            Flag to indicate if the response must be JSON.
	 * @param handler
	 *            The parsing handler to process the response.
	 * @param caller
	 *            The base view controller that request the execution of the operation and will be notified when the operation is finished.
	 */

	public void invokeNetworkOperation(final int operationId, final Hashtable<String, ?> params, final boolean isJson, final ParsingHandler handler, final BaseViewController caller) {
		invokeNetworkOperation(operationId, params, isJson, handler, caller, false);
	}

	public void invokeNetworkOperation(final int operationId, final Hashtable<String, ?> params, final boolean isJson, final ParsingHandler handler, final BaseViewControllerCommon caller) {
		invokeNetworkOperation(operationId, params, isJson, handler, caller, false);
	}



	/**
	 * Invoke a network operation and shows a loading message.
	 * 
	 * @param operationId
	 *            The operation identifier.
	 * @param params
	 *            The parameters of the operation.
	 * @param isJson
	 *            Flag to indicate if the response must be JSON.
	 * @param handler
	 *            The parsing handler to process the response.
	 * @param caller
	 *            The base view controller that request the execution of the operation and will be notified when the operation is finished.
	 * @param callerHandlesErrorMessage
	 *            Whether the error message should be handled by the caller, like opening modal view
	 */
	public void invokeNetworkOperation(final int operationId, final Hashtable<String, ?> params, final boolean isJson, final ParsingHandler handler, final BaseViewController caller, boolean callerHandlesErrorMessage) {
		// Supplies the default loading title and message from string resources.
		invokeNetworkOperation(operationId, params, isJson, handler, caller, 
				SuiteApp.appContext.getString(R.string.alert_operation), 
				SuiteApp.appContext.getString(R.string.alert_connecting), callerHandlesErrorMessage);

	}

	public void invokeNetworkOperation(final int operationId, final ParametersTO params, final Boolean isJson,
									   final Object handler, final BaseViewControllerCommons caller, boolean callerHandlesErrorMessage) {
		invokeNetworkOperation(operationId, params, isJson, handler, caller,
				SuiteApp.appContext.getString(R.string.alert_operation),
				SuiteApp.appContext.getString(R.string.alert_connecting), callerHandlesErrorMessage);

	}

	public void invokeNetworkOperation(final int operationId, final Hashtable<String, ?> params, final boolean isJson, final ParsingHandler handler, final BaseViewControllerCommon caller, boolean callerHandlesErrorMessage) {
		invokeNetworkOperation(operationId, params, isJson, handler, caller, SuiteApp.appContext.getString(R.string.alert_operation), SuiteApp.appContext.getString(R.string.alert_connecting), callerHandlesErrorMessage);

	}

	/**
	 * Invoke a network operation and shows a loading message.
	 * 
	 * @param operationId
	 *            The operation identifier.
	 * @param params
	 *            The parameters of the operation.
	 * @param isJson
	 *            Flag to indicate if the response must be JSON.
	 * @param handler
	 *            The parsing handler to process the response.
	 * @param caller
	 *            The base view controller that request the execution of the operation and will be notified when the operation is finished.
	 * @param callerHandlesErrorMessage
	 *            Whether the error message should be handled by the caller, like opening modal view
	 */
	protected void invokeNetworkOperation(final int operationId, final Hashtable<String, ?> params, final boolean isJson, final ParsingHandler handler, final BaseViewControllerCommons caller, final String title, final String message, final boolean callerHandlesErrorMessage) {
		// The operation id is the table key, so a repeat call with the same id is ignored while
		// the first is still running.
		final Integer transactionId = Integer.valueOf(operationId);

		if (!isNotAlreadyCalling(transactionId)) {
			return;
		}
		try {
			final NetworkOperation op = new NetworkOperation(operationId, params, caller);
			networkOperationsTable.put(transactionId, op);

			// Kept so that a session-expired response can leave this operation waiting for a new
			// session.
			pendingOperation = op;



			if (caller != null) {
				// The loading indicator is shown only while the screen is on and home was not
				// pressed. Otherwise the request still runs, just without it.
				if ((AbstractSuitePowerManager.getSuitePowerManager().isScreenOn()) && !isHomeKeyPressed()) {
					caller.muestraIndicadorActividad(title, message);
				} else {
					if (ServerCommons.ALLOW_LOG) {
						Log.d(this.getClass().getSimpleName(), "La aplicación estaba bloqueada.");
					}
				}
			}

			// The request runs off the calling thread. Both results and failures come back through
			// returnFromNetworkOperation.
			new Thread(new Runnable() {

				public void run() {	
					try {

						ParametersTO parametersTO = new ParametersTO();
						parametersTO.setSimulation( ServerCommons.SIMULATION);
						parametersTO.setDevelopment( ServerCommons.DEVELOPMENT);
						parametersTO.setOperationId(operationId);
						// The worker reads a clone of the caller's table rather than the table
						// itself.
						parametersTO.setParameters(params.clone());
						parametersTO.setJson( isJson);
						if (operationId == 46) {
							parametersTO.setForceArq(true);
						}
						IResponseService resultado = new ResponseServiceImpl();

						Hashtable<String, ?> hash_params = (Hashtable<String, ?>) parametersTO.getParameters();

						ConnectionFactory cFac = new ConnectionFactory(parametersTO.getOperationId(),hash_params, parametersTO.isJson(), handler);

						resultado = cFac.processConnectionWithParams();

						ServerResponse response = cFac.parserConnection(resultado,handler);

						returnFromNetworkOperation(transactionId, response, caller, null, callerHandlesErrorMessage);

					} catch (Exception ex) {
						// Any exception on the worker becomes a null response plus the throwable,
						// which analyzeNetworkResponse sends to doOperationsUnresponse.
						if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "run: " + ex.getMessage(), ex.getCause());
						returnFromNetworkOperation(transactionId, null, caller, ex, callerHandlesErrorMessage);
					}
				}

			}
			).start();


		} catch (RuntimeException rte) {
			// Failures during setup, before the thread starts, are reported the same way but on
			// the calling thread.
			if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "run: " + rte.getMessage(), rte.getCause());
			returnFromNetworkOperation(transactionId, null, caller, rte, callerHandlesErrorMessage);
		} catch (Error e) {
			if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "run: " + e.getMessage(), e.getCause());
			returnFromNetworkOperation(transactionId, null, caller, e, callerHandlesErrorMessage);
		}
	}

	protected void invokeNetworkOperation(final int operationId, final ParametersTO params, final boolean isJson,
										  final Object handler, final BaseViewControllerCommons caller, final String title, final String message, final boolean callerHandlesErrorMessage) {
		// As in the Hashtable form, a request whose id is still in the table gets no indicator
		// and no callback.
		final Integer transactionId = operationId;

		// Ignore the request while the same operation is still running
		if (isNotAlreadyCalling(transactionId)) {
			try {
				final NetworkOperation op = new NetworkOperation(operationId, params, caller);
				networkOperationsTable.put(transactionId, op);

				pendingOperation = op;

				if (caller != null) {
					if ((AbstractSuitePowerManager.getSuitePowerManager().isScreenOn()) && !isHomeKeyPressed()) {
						// Only this overload resets this session flag before showing the
						// indicator.
						Session.getInstance(SuiteApp.appContext).setCmbPerfilHamburguesa(false);

						caller.muestraIndicadorActividad(title, message);
					} else {
						if (ServerCommons.ALLOW_LOG) {
							Log.d(this.getClass().getSimpleName(), "La aplicación estaba bloqueada.");
						}
					}
				}

				new Thread(new Runnable() {

							   public void run() {
								   try {
									   // object and params are the same instance, so the caller's
									   // ParametersTO is updated in place rather than copied.
									   ParametersTO object = params;
									   params.setOperationId(operationId);
									   params.setParameters(params.getParameters());
									   params.setJson(isJson);
									   params.setParamsUrl(params.getParamsUrl());
									   params.setMethodType(params.getMethodType());
									   IResponseService resultado = new ResponseServiceImpl();

									   Hashtable<String, ?> hash_params = (Hashtable<String, ?>) object.getParameters();

									   ConnectionFactory cFac = new ConnectionFactory(object.getOperationId(), hash_params, object.isJson(), handler, params);

									   resultado = cFac.processConnectionWithParams();

									   // No parsing step here, unlike the Hashtable form. Status,
									   // code, text and the plain response string are wrapped as
									   // they arrive, together with the handler.
									   ServerResponse response = new ServerResponse(resultado.getStatus(),
											   resultado.getMessageCode(), resultado.getMessageText(), handler);
									   response.setResponsePlain(resultado.getResponseString());

									   returnFromNetworkOperation(transactionId, response, caller, null, callerHandlesErrorMessage);

								   } catch (Exception ex) {
									   if (ServerCommons.ALLOW_LOG)
										   Log.e(this.getClass().getName(), "run: " + ex.getMessage(), ex.getCause());
									   returnFromNetworkOperation(transactionId, null, caller, ex, callerHandlesErrorMessage);
								   }
							   }

						   }
				).start();


			} catch (RuntimeException rte) {
				if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "run: " + rte.getMessage(), rte.getCause());
				returnFromNetworkOperation(transactionId, null, caller, rte, callerHandlesErrorMessage);
			} catch (Error e) {
				if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getName(), "run: " + e.getMessage(), e.getCause());
				returnFromNetworkOperation(transactionId, null, caller, e, callerHandlesErrorMessage);
			}
		}
	}

	/**
	 * Process the network operation response.
	 * 
	 * @param operationId
	 *            The operation identifier.
	 * @param response
	 *            The response.
	 * @param caller
	 *            The base view controller that request the operation.
	 * @param t
	 *            Throwable in case that has risen some exception while the invocation.
	 * @param callerHandlesErrorMessage
	 *            Whether the error message should be handled by the caller, like opening modal view
	 */
	protected void returnFromNetworkOperation(final Integer operationId, final ServerResponse response, final BaseViewControllerCommons caller, final Throwable t, final boolean callerHandlesErrorMessage) {
		// With no caller nothing is reported, and this id's table entry is removed here so that
		// later requests with that id are accepted again.
		if (caller == null) {
			networkOperationsTable.remove(operationId);
		}
		if (caller != null) {
			// These operations keep the activity indicator visible
			if(!operationId.equals(4)
					&& !operationId.equals(97) &&
					!operationId.equals(89) &&
					!operationId.equals(96))
			{
				caller.ocultaIndicadorActividad();
			}

			// Response analysis and every alert run on the caller's UI thread.
			caller.runOnUiThread(new Runnable() {

				public void run() {


					try {
						analyzeNetworkResponse(operationId, response, t, caller, callerHandlesErrorMessage);

					} catch (Exception ex) {
						if (ServerCommons.ALLOW_LOG)
							Log.d(this.getClass().getSimpleName(), "Exception on analyzeNetworkResponse.", ex);
						if (caller != null) {
							// The exception class and message are only logged; the user sees the
							// generic error string.
							final StringBuffer msg = new StringBuffer(ex.getClass().getName());
							msg.append(" (").append(ex.getMessage()).append(")");
							if (ServerCommons.ALLOW_LOG)
								Log.d(this.getClass().getSimpleName(), msg.toString());
							caller.showErrorMessage(SuiteAppMtto.appContext.getString(R.string.only_error_catch_common));
						}
					}

				}

			});
		}
	}

	/**
	 * Analyze the network operation response.
	 * 
	 * @param operationId
	 *            The operation identifier.
	 * @param response
	 *            The response.
	 * @param caller
	 *            The base view controller that request the operation.
	 * @param t
	 *            Throwable in case that has risen some exception while the invocation.
	 * @param callerHandlesErrorMessage
	 *            Whether the error message should be handled by the caller, like opening modal view
	 */
	protected void analyzeNetworkResponse(final Integer operationId, final ServerResponse response, final Throwable t, final BaseViewControllerCommons caller, final boolean callerHandlesErrorMessage) {
		// Removing the entry is what lets either overload accept this id again. The
		// entry is removed even when the operation is inactive, and its result is then dropped.
		final NetworkOperation op = networkOperationsTable.get(operationId);
		if (op != null) {

			networkOperationsTable.remove(operationId);

			if (op.isActive()) {

				if (response == null) {
					doOperationsUnresponse(t, caller);
				} else {
					doOperationsResponse(response, op, operationId, caller, callerHandlesErrorMessage);
				}
			}
		} else {
			// No entry means the id was already answered. caller is non-null here because
			// returnFromNetworkOperation checks it.
			caller.ocultaIndicadorActividad();
			caller.showErrorMessage(R.string.error_unexpected);
		}
	}



	/**
	 * Statuses 0, 1 and 3 go to the caller stored with the operation, status 2 goes through
	 * operationError, and any other status shows an error.
	 */
	private void doOperationsResponse(final ServerResponse response, final NetworkOperation op, final Integer operationId, final BaseViewControllerCommons caller, boolean callerHandlesErrorMessage) {

		final BaseViewControllerCommons opCaller = op.getCaller();
		switch (response.getStatus()) {
			case ServerResponse.OPERATION_SUCCESSFUL:

				opCaller.processNetworkResponse(operationId, response);
				break;

			case ServerResponse.OPERATION_WARNING:

				opCaller.processNetworkResponse(operationId, response);
				break;
			case ServerResponse.OPERATION_ERROR:
				operationError(operationId, response, caller, callerHandlesErrorMessage, opCaller);
				break;
			case ServerResponse.OPERATION_OPTIONAL_UPDATE:
				opCaller.processNetworkResponse(operationId, response);
				break;
			case ServerResponse.OPERATION_SESSION_EXPIRED:
				// Session expired: keep the operation and return to the calling activity
				pendingOperation = op;
				Session.getInstance(SuiteAppMtto.appContext).setValidity(1);
				SuiteAppMtto.getCallback().returnToActivity(SuiteAppMtto.appContext,
						SuiteAppMtto.getInstance().getActivityToReturn(),true);
				break;

			// Shows the generic error without hiding the indicator, unlike the default branch.
			case ServerResponse.OPERATION_STATUS_UNKNOWN:
				caller.showErrorMessage(R.string.only_error_catch_common);
				break;
			default:
				caller.ocultaIndicadorActividad();
				caller.showErrorMessage(R.string.error_format);
				break;
		}
	}

	private void operationError(Integer operationId, ServerResponse response, BaseViewControllerCommons caller, boolean callerHandlesErrorMessage, BaseViewControllerCommons opCaller) {
		// Clears the pending operation so an error never leaves one waiting for a new session.
		pendingOperation = null;
		String codigoError = response.getMessageCode();
		int operationCode = operationId;
		// The two listed codes raise an alert that returns to the activity on dismiss, except for
		// the operation ids listed here.
		if (operationCode != 47 && operationCode != 3 && operationCode != 51 && operationCode != 48 && operationCode != 57
				&& (("CNE0362".equals(codigoError)) || ("CNE0010".equals(codigoError))))
		{
			//Acceso Protegido.
			caller.showInformationAlert(response.getMessageText(),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SuiteAppMtto.getCallback().returnToActivity(SuiteAppMtto.appContext,
							SuiteAppMtto.getInstance().getActivityToReturn(),true);
				}
			});
		}
		else if (operationCode != 46 && operationCode != 179 && operationCode != 182 && operationCode != 178
				&& operationCode != ApiConstants.OP_CATALOGS && operationCode != 47)
		{
			// callerHandlesErrorMessage applies only outside the excluded ids; the excluded ids
			// always show the alert.
			if(callerHandlesErrorMessage){
				opCaller.processNetworkResponse(operationId, response);

			} else {
				caller.showInformationAlertEspecial(SuiteApp.appContext.getString(R.string.label_error), codigoError, response.getMessageText(), null);

			}
		}
		else
		{
			caller.showInformationAlertEspecial(SuiteApp.appContext.getString(R.string.label_error), codigoError, response.getMessageText(), null);
		}
	}

	private void doOperationsUnresponse(Throwable t, BaseViewControllerCommons caller) {
		if (t == null) {
			caller.ocultaIndicadorActividad();
			caller.showErrorMessage(R.string.only_error_catch_common);
		} else {
			caller.ocultaIndicadorActividad();
			caller.showErrorMessage(getErrorMessage(t));
		}
	}


	/**
	 * Both overloads consult this before registering an operation.
	 */
	private boolean isNotAlreadyCalling(final int operationId) {
		return !networkOperationsTable.containsKey(operationId);
	}
	
	/**
	 * NumberFormatException and ParsingException give the format error, and every other throwable
	 * gives the generic message. A null throwable gives an empty string.
	 */
	protected String getErrorMessage(Throwable t) {
		final StringBuffer sb = new StringBuffer();
		if (t != null) {
			if (t instanceof NumberFormatException)
				sb.append(SuiteApp.appContext.getString(R.string.error_format));
			else if (t instanceof ParsingException)
				sb.append(SuiteApp.appContext.getString(R.string.error_format));
			else if (t instanceof IOException) {
				sb.append(SuiteApp.appContext.getString(R.string.only_error_catch_common));
			} else
				sb.append(SuiteApp.appContext.getString(R.string.only_error_catch_common));
		}
		return sb.toString();
	}

}
