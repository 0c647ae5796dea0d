/*
 * Base for a sub-application that runs server operations off the UI thread and routes their
 * results back to the calling screen. invokeNetworkOperation registers an operation by id in
 * networkOperationsTable and may show the caller's activity indicator. On a new thread it then
 * builds a ConnectionFactory, sends the request and parses the response.
 * returnFromNetworkOperation hides the indicator and posts analyzeNetworkResponse to the caller's
 * UI thread. That method removes the operation from the table and, by response status, chooses
 * between the caller's handler, an error alert and a session-closing dialog. While an id is in the
 * table, another call with the same id is ignored.
 */
package evtabex.api.codigoqr.implementations;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import evtabex.api.codigoqr.R;
import evtabex.api.codigoqr.config.SuiteAppCodigoQRApi;
import evtabex.api.codigoqr.io.ConnectionFactory;
import dorvara.aplicaciones.bmovil.classes.io.NetworkOperation;
import evtabex.api.codigoqr.utils.ScreenUtils;

import com.evtabex.base.SuiteApp;

import java.io.IOException;
import java.util.Hashtable;

import welvovia.aplicaciones.commservice.commons.ParametersTO;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

public abstract class BaseSubapplication {

    private String LOGGER = BaseSubapplication.class.getSimpleName();

    protected boolean changingActivity = false;
    protected boolean applicationLogged = false;
    protected boolean applicationInBackground = false;
    /**
     * Last operation started. It is cleared on an error response or on cancel, and set again when
     * the session has expired.
     */
    protected NetworkOperation pendingOperation = null;
    /**
     * In-flight operations keyed by operation id. An entry lives from invokeNetworkOperation until
     * analyzeNetworkResponse removes it, and while it is present it blocks a second call with the
     * same id.
     */
    protected Hashtable<Integer, NetworkOperation> networkOperationsTable = null;
    protected BaseViewsControllerCommons viewsController;
    protected boolean isHomeKeyPressed = false;
    protected Server server = new Server();

    /**
     * Starts with an empty operation table, no views controller and logged out;
     * CodigoQRFacade.configurar sets the logged flag later.
     */
    public BaseSubapplication() {
        networkOperationsTable = new Hashtable<>();
        viewsController = null;
        applicationLogged = false;
    }

    public boolean isChangingActivity() {
        return changingActivity;
    }

    public void setChangingActivity(boolean changingActivity) {
        this.changingActivity = changingActivity;
    }

    private boolean isHomeKeyPressed() {
        return isHomeKeyPressed;
    }

    public void setApplicationLogged(boolean applicationLogged) {
        this.applicationLogged = applicationLogged;
    }

    public void setApplicationInBackground(boolean applicationInBackground) {
        this.applicationInBackground = applicationInBackground;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    /**
     * Shorthand with callerHandlesError false, so an error response shows a generic alert instead
     * of reaching the caller.
     */
    public void invokeNetworkOperation(final int operationId, final Hashtable<String, ?> params, final boolean isJson,
                                       final ParsingHandler handler, BaseViewController caller) {
        invokeNetworkOperation(operationId, params, isJson, handler, caller, false);
    }

    /**
     * Loads the indicator's message and title by resource name, so SuiteAppCodigoQRApi.appContext
     * must be set before any call.
     */
    public void invokeNetworkOperation(final int operationId, final Hashtable<String, ?> params, final boolean isJson,
                                       final ParsingHandler handler, BaseViewController caller,
                                       boolean callerHandlesError) {
        Context context = SuiteAppCodigoQRApi.appContext;
        String message = context.getString(SuiteAppCodigoQRApi.getResourceId("alert.operation","string"));
        String title = context.getString(SuiteAppCodigoQRApi.getResourceId("alert.connecting","string"));
        invokeNetworkOperation(operationId, params, isJson, handler, caller, message, title, callerHandlesError);
    }

    protected void invokeNetworkOperation(final int operationId, final Hashtable<String,?> params, final boolean isJson,
                                          final ParsingHandler handler, BaseViewControllerCommons caller, final String activityMessage, final String activityTitle,
                                          final boolean callerHandlesError) {

        // A call whose id is already in the table is silently dropped: no indicator, no request
        // and no callback.
        if (isNotAlreadyCalling(operationId)) {
            try {
                final NetworkOperation operation = new NetworkOperation(operationId, params, caller);
                // Registered before the thread starts, so analyzeNetworkResponse finds the entry
                // even if the response comes back at once.
                networkOperationsTable.put(operationId, operation);
                pendingOperation = operation;

                if (null != caller) {
                    // The indicator is shown only while the screen is on and the home-key flag is
                    // clear; otherwise the request still runs, just without it.
                    if (ScreenUtils.isScreenOn() && !isHomeKeyPressed()) {
                        caller.muestraIndicadorActividad(activityMessage, activityTitle);
                    } else if (Server.ALLOW_LOG) { Log.d(LOGGER, "La aplicación estaba bloqueada.");}
                }
                final Integer invocationId = Integer.valueOf(operationId);
                final BaseViewControllerCommons invocationCaller = caller;
                // The request runs off the UI thread. Both a parsed response and any Throwable are
                // passed to returnFromNetworkOperation, so the outcome reaches
                // analyzeNetworkResponse, which removes the table entry.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ParametersTO parametersTO = new ParametersTO();
                            parametersTO.setOperationId(invocationId);
                            parametersTO.setParameters(params);
                            parametersTO.setJson(isJson);

                            ConnectionFactory connectionFactory = new ConnectionFactory(invocationId, params, isJson, handler);
                            ServerResponse responseTO = connectionFactory.parserConnection(connectionFactory.processConnectionWithParams(), handler);
                            returnFromNetworkOperation(invocationId, responseTO, invocationCaller, null, callerHandlesError);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            returnFromNetworkOperation(invocationId, null, invocationCaller, e, callerHandlesError);
                        }
                    }
                }).start();

            } catch (Throwable e) {
                // Failures while creating the operation or starting the thread are reported
                // through the same path as a failed request.
                returnFromNetworkOperation(operationId, null, caller, e, callerHandlesError);
            }
        }
    }

    /**
     * Runs analyzeNetworkResponse on the caller's UI thread. An exception thrown there is shown to
     * the user as the exception's class name followed by its message in parentheses.
     */
    protected void returnFromNetworkOperation(final Integer operationId, final ServerResponse response,
                                              BaseViewControllerCommons caller, final Throwable throwable, final boolean
                                                      callerHandlesError) {
        final BaseViewControllerCommons viewController = caller;
        if (null != caller) {
            // These operations keep the activity indicator visible
            if (!operationId.equals(4) &&
                    !operationId.equals(97) &&
                    !operationId.equals(89) &&
                    !operationId.equals(96)) {
                caller.ocultaIndicadorActividad();
            }

            caller.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        analyzeNetworkResponse(operationId, response, throwable, viewController, callerHandlesError);
                    } catch (Throwable e) {
                        if (Server.ALLOW_LOG) Log.d(LOGGER, "Exception on analyzeNetworkResponse.", e);
                        if (null != viewController) {
                            StringBuffer message = new StringBuffer(e.getClass().getName());
                            message.append(" (");
                            message.append(e.getMessage());
                            message.append(")");
                            viewController.showErrorMessage(message.toString());
                        }
                    }
                }
            });
        } else {
            // With no caller, run() is invoked directly, so the analysis executes on the current
            // thread and any exception is only logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        analyzeNetworkResponse(operationId, response, throwable, null, callerHandlesError);
                    } catch (Throwable e) {
                        StringBuffer message = new StringBuffer(e.getClass().getName());
                        message.append(" (");
                        message.append(e.getMessage());
                        message.append(")");
                        if (Server.ALLOW_LOG) Log.d(LOGGER, "returnFromNetworkOperation :: " + message.toString());
                    }
                }
            }).run();
        }
    }

    /**
     * A result is handled only if its operation is still in the table. The entry is removed first,
     * so a second result for the same id falls into the unexpected-error branch. An entry that is
     * no longer active is dropped without any message.
     */
    protected void analyzeNetworkResponse(final Integer operationId, final ServerResponse response,
                                          final Throwable throwable, BaseViewControllerCommons caller, final boolean callerHandlesError) {

        NetworkOperation operation = networkOperationsTable.get(operationId);

        if (null != operation) {
            networkOperationsTable.remove(operationId);

            if (operation.isActive()) {
                if (null != response) {
                    // Real response
                    BaseViewControllerCommons operationCaller = operation.getCaller();
                    // Successful, warning and optional-update statuses go to the caller stored in
                    // the operation. Any unknown status hides the indicator and shows a format
                    // error.
                    switch (response.getStatus()) {
                        // Keeps the operation as pending and sets the session validity to 1; no
                        // message is shown here.
                        case ServerResponse.OPERATION_SESSION_EXPIRED:
                            pendingOperation = operation;
                            Session session = Session.getInstance(SuiteAppCodigoQRApi.appContext);
                            session.setValidity(1);
                            break;
                        case ServerResponse.OPERATION_ERROR:
                            pendingOperation = null;
                            String code = response.getMessageCode();
                            int operationValue = operationId;
                            // The two listed message codes lead to the session-closing alert for
                            // any operation id outside the six listed here.
                            if (operationValue != 47 && operationValue != 3 && operationValue != 348
                                    && operationValue != 51 && operationValue != 48 && operationValue != 57
                                    && ("CNE0362".equals(code) || "CNE0010".equals(code))) {
                                // Expired session: close it once the user accepts the alert
                                caller.showInformationAlert(response.getMessageText(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Nothing happens on accept unless a session callback was
                                        // registered through configurar.
                                        if (SuiteAppCodigoQRApi.getCallBackSession() != null) {
                                            SuiteAppCodigoQRApi.getInstance().getBmovilViewsController()
                                                    .getCurrentViewController()
                                                    .muestraIndicadorActividad(SuiteApp.appContext.getString(R.string.alert_closeSession),
                                                            SuiteApp.appContext.getString(R.string.alert_thank_you));
                                            SuiteAppCodigoQRApi.getCallBackSession().cierraSesion();
                                        }
                                    }
                                });
                            } else if (operationValue != 3 && operationValue != 348 || !"NKR6666".equals(code)) {
                                // With callerHandlesError, the operation's own caller processes
                                // the error response. Otherwise the caller passed in shows an
                                // alert with the error label, the message code and the message
                                // text.
                                if (callerHandlesError) {
                                    operationCaller.processNetworkResponse(operationId, response);
                                } else {
                                    caller.showInformationAlertEspecial(SuiteAppCodigoQRApi.appContext.getString(R.string.label_error),
                                            code, response.getMessageText(), null);
                                }
                            } else {
                                // Reads the stored username and password into a Bundle and sets
                                // the session validity to -1.
                                Session currentSession = Session.getInstance(SuiteAppCodigoQRApi.appContext);
                                String username = currentSession.getUsername();
                                String password = currentSession.getPassword();
                                Session.getInstance(SuiteAppCodigoQRApi.appContext).setValidity(-1);
                                Bundle bundle = new Bundle();
                                bundle.putString("username", username);
                                bundle.putString("password", password);
                            }
                            break;
                        case ServerResponse.OPERATION_SUCCESSFUL:
                        case ServerResponse.OPERATION_WARNING:
                            operationCaller.processNetworkResponse(operationId, response);
                            break;
                        case ServerResponse.OPERATION_OPTIONAL_UPDATE:
                            operationCaller.processNetworkResponse(operationId, response);

                            break;
                        default:
                            caller.ocultaIndicadorActividad();
                            caller.showErrorMessage(R.string.error_format);
                    }
                } else if (null != throwable) {
                    caller.ocultaIndicadorActividad();
                    caller.showErrorMessage(getErrorMessage(throwable));
                } else {
                    // A result with neither a response nor a throwable is reported as a
                    // communications error.
                    caller.ocultaIndicadorActividad();
                    caller.showErrorMessage(R.string.error_communications);
                }
            }
        } else {
            caller.ocultaIndicadorActividad();
            caller.showErrorMessage(R.string.error_unexpected);
        }
    }

    /**
     * Forgets every in-flight operation, so their later results hit the unexpected-error branch of
     * analyzeNetworkResponse, and the same ids can be invoked again at once.
     */
    protected void cancelOngoingNetworkOperations() {
        networkOperationsTable.clear();
        pendingOperation = null;
    }

    private boolean isNotAlreadyCalling(final int operationId) {
        return !networkOperationsTable.containsKey(operationId);
    }

    /**
     * NumberFormatException and ParsingException map to the format error text; IOException and any
     * other throwable map to the communications text. A null throwable gives an empty string.
     */
    protected String getErrorMessage(Throwable throwable) {
        StringBuffer message = new StringBuffer();
        if (null != throwable) {
            if (throwable instanceof NumberFormatException) {
                message.append(SuiteAppCodigoQRApi.appContext.getString(R.string.error_format));
            } else if (throwable instanceof ParsingException) {
                message.append(SuiteAppCodigoQRApi.appContext.getString(R.string.error_format));
            } else if (throwable instanceof IOException) {
                message.append(SuiteAppCodigoQRApi.appContext.getString(R.string.error_communications));
            } else {
                message.append(SuiteAppCodigoQRApi.appContext.getString(R.string.error_communications));
            }
        }
        return message.toString();
    }

}
