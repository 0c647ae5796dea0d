/*
 * Runs the network requests of the biometric enrollment flow and turns their answers into
 * responses for the calling view controller. invokeNetworkOperation registers one NetworkOperation
 * per operation id in networkOperationsTable, may show the caller's activity indicator, and sends
 * the request on a new background thread. When the request ends, returnFromNetworkOperation hides
 * the indicator and runs analyzeNetworkResponse on the caller's UI thread; that method removes the
 * table entry and forwards either the server response or a generated error response. The parser
 * methods copy the raw JSON answers into instance fields, static Enroll and Terminos values and
 * tracking events, so the request thread and later callers share that state.
 */
package com.evtabex.biometricenrollapi.io;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.common.fabric.HelperFabricCrashlytics;
import evtabex.api.common.gui.controllers.BaseViewController;
import evtabex.api.common.gui.controllers.BaseViewsController;
import evtabex.api.common.io.ParsingException;
import evtabex.api.common.io.ParsingHandler;
import evtabex.api.common.io.ServerResponse;

import com.evtabex.base.SuiteApp;
import com.evtabex.biometricenrollapi.R;
import com.evtabex.biometricenrollapi.commons.AbstractSuitePowerManager;
import com.evtabex.biometricenrollapi.implementations.InitBiometricEnroll;
import com.evtabex.biometricenrollapi.models.Enroll;
import com.evtabex.biometricenrollapi.models.Terminos;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import welvovia.aplicaciones.commservice.commons.ApiConstants;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.service.CommServiceProxy;
import welvovia.aplicaciones.commservice.service.ICommService;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Holds the per-session network state: the Server, the table of running operations keyed by
 * operation id, the most recent operation and the view flags that decide whether an activity
 * indicator is shown.
 */
public class BaseSubapplication {

    /**
     * The parser methods write the last parsed answer into these fields, and later calls overwrite
     * them, so each one holds only the most recent value of its kind.
     */
    String status = "";
    String codigoMensaje = "";
    String descripcionMensaje = "";
    String code = "";
    String descripcion = "";
    String estado = "";
    /**
     * Filled by parserResultTerms and used as the message text of the terms response; set to an
     * empty string when that JSON cannot be parsed.
     */
    String consentimiento = "";
    /**
     * Replaced by a new proxy on every request thread, so it points at whichever request ran last.
     */
    protected ICommService serverproxy;
    ICommService iCommService;
    /**
     * Rebuilt by parserResult before each tracking event is sent.
     */
    HashMap<String, String> hmapTrack;
    AlertDialog mAlertDialog;
    /**
     * Assigned only by the terms request branch, and read by parserConnection(IResponseService,
     * ParsingHandler) to choose between JSON and plain parsing.
     */
    private ParametersTO parametersTO;
    protected ProgressDialog mProgressDialog;
    private Session session;
    /**
     * Name sent with each tracking event; the request thread and parserResult read and write it,
     * partly under a lock on this object.
     */
    private String operationName = "";

    // #region Variables.
    /**
     * Flag set to true when the activity is changing.
     */
    protected boolean changingActivity = false;
    /**
     * Whether the user has logged into the application.
     */
    protected boolean applicationLogged = false;
    /**
     * Sets if the application is in background or not.
     */
    protected boolean applicationInBackground = false;
    // #endregion

    // #region Interface objects.
    /**
     * Main activity
     */
    protected AppCompatActivity suiteApp = null;
    /**
     * Server for network communications
     */
    protected Server server = null;
    /**
     * Controller for the views transitions
     */
    protected BaseViewsController viewsController = null;
    /**
     * Last network operation started
     */
    protected NetworkOperation pendingOperation = null;
    /**
     * Network operations
     */
    protected Hashtable<Integer, NetworkOperation> networkOperationsTable = null;
    /**
     * Boolean indicating whether the home key was pressed
     */
    protected boolean isHomeKeyPressed = false;
    // #endregion


    public BaseSubapplication(AppCompatActivity suiteApp)
    {
        // The activity supplies the application context for string resources, sessions and the
        // proxy, so it must not be null.
        this.suiteApp = suiteApp;
        this.server = new Server();
        this.networkOperationsTable = new Hashtable<Integer, NetworkOperation>();
        // The views controller stays null until setViewsController is called, and requestMenu and
        // cierraAplicacion need it set first.
        this.viewsController = null;
        this.applicationLogged = false;
        this.iCommService = new CommServiceProxy(suiteApp);
    }

    // #region Getters and Setters.

    /**
     * Checks if a change of activity is in process.
     *
     * @return True if a change of activity is in process, false if not.
     */
    public boolean isChangingActivity() {
        return changingActivity;
    }

    /**
     * Check if the home key was pressed.
     *
     * @return True if the home key was pressed, false if not.
     */
    private boolean isHomeKeyPressed() {
        return isHomeKeyPressed;
    }

    /**
     * While this flag is true, invokeNetworkOperation leaves the activity indicator hidden and
     * only logs.
     */
    protected void setHomeKeyPressed(boolean homeKeyPressed) {
        this.isHomeKeyPressed = homeKeyPressed;
    }


    /**
     * Sets if the activity is changing or not.
     *
     * @param changingActivity the new flag to indicate if the activity is changing
     */
    public void setChangingActivity(boolean changingActivity) {
        this.changingActivity = changingActivity;
    }

    /**
     * Checks if the user has logged into the application.
     *
     * @return True if the user has logged into the application, false if not.
     */
    public boolean isApplicationLogged() {
        return applicationLogged;
    }

    /**
     * Sets if the user has logged into the application or not.
     *
     * @param applicationLogged the new flag to set if the user has logged
     */
    public void setApplicationLogged(boolean applicationLogged) {
        this.applicationLogged = applicationLogged;
    }

    /**
     * Checks if the application is in background or not.
     *
     * @return True if the application is in background, false if not.
     */
    public boolean isApplicationInBackground() {
        return applicationInBackground;
    }

    /**
     * Sets if the application is in background or not.
     *
     * @param applicationInBackground the new flag to set if the application is in background
     */
    public void setApplicationInBackground(boolean applicationInBackground) {
        this.applicationInBackground = applicationInBackground;
    }

    /**
     * Obtains the current main activity.
     *
     * @return The current main activity.
     */
    public AppCompatActivity getSuiteApp() {
        return suiteApp;
    }

    /**
     * Sets a new reference to the main activity of the application.
     *
     * @param suiteApp the new reference to set to the main activity
     */
    public void setSuiteApp(AppCompatActivity suiteApp) {
        this.suiteApp = suiteApp;
    }

    /**
     * Returns the current views controller.
     *
     * @return The current views controller.
     */
    public BaseViewsController getViewsController() {
        return viewsController;
    }

    /**
     * Sets a new views controller to the application.
     *
     * @param viewsController the new views controller to set
     */
    public void setViewsController(BaseViewsController viewsController) {
        this.viewsController = viewsController;
    }

    /**
     * Returns the current pending operation.
     *
     * @return The current pending operation.
     */
    public NetworkOperation getPendingOperation() {
        return pendingOperation;
    }

    /**
     * Sets a new pending operation.
     *
     * @param pendingOperation the new pending operation
     */
    public void setPendingOperation(NetworkOperation pendingOperation) {
        this.pendingOperation = pendingOperation;
    }

    /**
     * Returns the current server object.
     *
     * @return The current server object.
     */
    public Server getServer() {
        return server;
    }

    /**
     * Sets a new server object.
     *
     * @param server the new server object
     */
    public void setServer(Server server) {
        this.server = server;
    }

    /**
     * Returns a hashtable of network operations.
     *
     * @return A hashtable of network operations.
     */
    public Hashtable<Integer, NetworkOperation> getNetworkOperationsTable() {
        return networkOperationsTable;
    }

    /**
     * Sets a new hashtable of network operations.
     *
     * @param networkOperationsTable the new hashtable of network operations
     */
    public void setNetworkOperationsTable(Hashtable<Integer, NetworkOperation> networkOperationsTable) {
        this.networkOperationsTable = networkOperationsTable;
    }
    // #endregion

    // #region Connection management.

    /**
     * Invokes a network operation with the specified operation identifier, and the specified parameters.
     *
     * @param operationId the operation identifier
     * @param params      the parameters of a network operation
     * @param caller      the BaseViewController which called the network operation
     */
    public void invokeNetworkOperation(int operationId, Hashtable<String, ?> params, BaseViewController caller, Class<?> objresponse) {
        // Uses the default error handling, with the caller not in charge of errors.
        invokeNetworkOperation(operationId, params, caller, false, objresponse);
    }

    /**
     * Invokes a network operation with the specified operation identifier, and the specified parameters.
     *
     * @param operationId       the operation identifier
     * @param params            the parameters of a network operation
     * @param caller            the BaseViewController which called the network operation
     * @param callerHandlesError true so the caller is on charge of handling the errors, false otherwise
     */
    public void invokeNetworkOperation(int operationId, Hashtable<String, ?> params, BaseViewController caller, boolean callerHandlesError, Class<?> objresponse) {
        // Fills in the indicator title and message from the string resources of the application
        // context.
        invokeNetworkOperation(operationId, params, caller, suiteApp.getApplicationContext().getString(R.string.alert_operation), suiteApp.getApplicationContext().getString(R.string.alert_connecting), callerHandlesError, objresponse);
    }

    /**
     * Invokes a network operation, with various options in messages and error handling.
     *
     * @param operationId        the operation identifier
     * @param params             the parameters of a network operation
     * @param caller             the BaseViewController which called the network operation
     * @param title              the title for showing the indicator of activity
     * @param message            the message for showing the indicator of activity
     * @param callerHandlesError true if the caller handles error, false otherwise
     */
    protected void invokeNetworkOperation(final int operationId, final Hashtable<String, ?> params, final BaseViewController caller, final String title, final String message, final boolean callerHandlesError, final Class<?> objresponse) {

        // The boxed id is the key in networkOperationsTable, so it must match the key that
        // analyzeNetworkResponse later removes.
        final Integer opid = Integer.valueOf(operationId);
        // Stores the session in a field that creaMapTracking replaces later.
        session = Session.getInstance(getSuiteApp().getApplicationContext());
        synchronized (this) {
            // Reads the operation name by array index before the try block, so an id outside the
            // array bounds throws to the caller before anything is registered.
            operationName = ApiConstants.OPERATION_CODES[opid];
        }
        if (Server.ALLOW_LOG)
            Log.w("_InvokeNetwork", "opId: " + operationId);
        // A second call with an id already in the table is dropped silently: no indicator, no
        // request and no callback. The entry is removed only in analyzeNetworkResponse or
        // cancelOngoingNetworkOperations.
        if (isNotAlreadyCalling(opid)) {
            if (Server.ALLOW_LOG)
                Log.w("_InvokeNetwork", "isNotAlreadyCalling true");
            try {
                // The operation goes into the table before the thread starts, so a repeated call
                // with the same id during the request is seen as already running.
                final NetworkOperation operation = new NetworkOperation(operationId, params, caller);
                networkOperationsTable.put(opid, operation);
                // pendingOperation always points to the last operation started, even when others
                // are still running.
                pendingOperation = operation;

                // Showing the indicator of activity.
                if (caller != null) {
                    // The indicator appears only while the screen is on and the home key has not
                    // been pressed; otherwise the request still runs and only a log line is
                    // written.
                    if (AbstractSuitePowerManager.getSuitePowerManager().isScreenOn() && !isHomeKeyPressed()) {
                        caller.muestraIndicadorActividad(caller.getActivity(), title, message);
                    } else {
                        if (Server.ALLOW_LOG)
                            Log.d(this.getClass().getSimpleName(), "La aplicación estaba bloqueada.");
                        if (Server.ALLOW_LOG)
                            Log.d("BiometricEnroll", "La aplicación estaba bloqueada." + AbstractSuitePowerManager.getSuitePowerManager().isScreenOn());
                    }
                }

                // The request runs off the calling thread. Every path through run ends in
                // returnFromNetworkOperation, with a response or with the thrown error.
                Thread threadBaseSubApp = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // A new proxy is built for each request from the application context,
                            // not the activity.
                            serverproxy = new CommServiceProxy(suiteApp.getApplicationContext());
                            if (Server.ALLOW_LOG)
                                Log.w("threadBaseSubApp", "aqui en hilo");
                            ServerResponseImpl response = null;

                            // Ids 2 and 3 send the two JSON face requests and id 1 sends the terms
                            // request. Any other id sends nothing and leaves response null, which
                            // ends as a communications error in analyzeNetworkResponse.
                            if (opid == 2) {
                                operationName = "ENROLL_FACIAL";
                                ParametersTO parametersTO = new ParametersTO();
                                parametersTO.setOperationId(257);
                                // Production and development are set only when not simulating, and
                                // production is the inverse of the development flag: DEVELOPMENT
                                // false gives production true.
                                parametersTO.setSimulation(ServerCommons.SIMULATION);
                                if (!ServerCommons.SIMULATION) {
                                    parametersTO.setProduction(!ServerCommons.DEVELOPMENT);
                                    parametersTO.setDevelopment(ServerCommons.DEVELOPMENT);
                                }

                                // The "ium" parameter is also sent as a header, so it must be in
                                // params; a missing value throws here and is reported through the
                                // thread's catch block.
                                Map<String, String> headers = new HashMap<>();
                                headers.put("ium", params.get("ium").toString());

                                parametersTO.setHeaders(headers);
                                // Sends a shallow copy of params, so later changes to the caller's
                                // table do not reach the request.
                                parametersTO.setParameters(params.clone());
                                parametersTO.setJson(true);
                                parametersTO.setIsJsonValue(ApiConstants.isJsonValueCode.NONE);

                                IResponseService resultado;
                                // Asks for a generic Object result because the answer is parsed by
                                // hand from its raw text below.
                                resultado = serverproxy.request(parametersTO, Object.class);

                                if (Server.ALLOW_LOG) {
                                    Log.w("_EnrollAPI", "" + parametersTO.toString());
                                    Log.w("_EnrollAPI", "" + parametersTO);
                                }

                                String result = resultado.getResponseString().toString();

                                if (result != null) {
                                    if (Server.ALLOW_LOG)
                                        Log.w("_Enroll", "Respuesta: " + result);
                                    // The lock keeps operationName and the parsed fields together
                                    // while parserResult reads the name for its tracking event.
                                    synchronized (BaseSubapplication.this) {
                                        operationName = "ENROLL_FACIAL";
                                        parserResult(result);
                                    }
                                    // The message text comes from the service result, not from the
                                    // fields parserResult just filled, and no parsing handler is
                                    // attached.
                                    response = new ServerResponseImpl(resultado.getStatus(), resultado.getMessageCode(), resultado.getMessageText(), null);
                                } else {
                                    if (Server.ALLOW_LOG)
                                        Log.w("_Enroll", "Resultado Null");
                                }

                            }

                            // Starts a separate if chain, so an id of 2 matches neither this test
                            // nor the opid 1 test below.
                            if (opid == 3) {
                                operationName = "UPDATE_FACIAL";
                                ParametersTO parametersTO = new ParametersTO();
                                parametersTO.setOperationId(261);
                                parametersTO.setSimulation(ServerCommons.SIMULATION);
                                if (!ServerCommons.SIMULATION) {
                                    parametersTO.setProduction(!ServerCommons.DEVELOPMENT ? true : false);
                                    parametersTO.setDevelopment(ServerCommons.DEVELOPMENT);
                                }

                                Map<String, String> headers = new HashMap<>();
                                headers.put("ium", params.get("ium").toString());

                                parametersTO.setHeaders(headers);
                                parametersTO.setParameters(params.clone());
                                parametersTO.setJson(true);
                                parametersTO.setIsJsonValue(ApiConstants.isJsonValueCode.NONE);

                                IResponseService resultado;
                                resultado = serverproxy.request(parametersTO, Object.class);

                                if (Server.ALLOW_LOG) {
                                    Log.w("_EnrollAPI", "" + parametersTO.toString());
                                    Log.w("_EnrollAPI", "" + parametersTO);
                                }

                                String result = resultado.getResponseString().toString();

                                if (result != null) {
                                    if (Server.ALLOW_LOG)
                                        Log.w("_ActualizarBio", "Respuesta: " + result);
                                    synchronized (BaseSubapplication.this) {
                                        operationName = "UPDATE_FACIAL";
                                        parserResult(result);
                                    }
                                    response = new ServerResponseImpl(resultado.getStatus(), resultado.getMessageCode(), resultado.getMessageText(), null);
                                } else {
                                    if (Server.ALLOW_LOG)
                                        Log.w("_ActualizarBio", "Resultado Null");
                                }

                            } else if (opid == 1) {

                                if (Server.ALLOW_LOG)
                                    Log.w("_Terminos", "Consulta Terminos");

                                // Unlike the face requests, this assigns the field, which later
                                // tells parserConnection that the last request was not JSON.
                                parametersTO = new ParametersTO();
                                parametersTO.setOperationId(256);
                                parametersTO.setSimulation(ServerCommons.SIMULATION);
                                if (!ServerCommons.SIMULATION) {
                                    parametersTO.setProduction(ServerCommons.DEVELOPMENT ? false : true);
                                    parametersTO.setDevelopment(ServerCommons.DEVELOPMENT);
                                }

                                // Terms requests carry no headers and are sent as non-JSON
                                // parameters.
                                parametersTO.setParameters(params.clone());
                                parametersTO.setJson(false);
                                parametersTO.setIsJsonValue(ApiConstants.isJsonValueCode.NONE);

                                IResponseService resultado;
                                // The caller's response class is passed to the proxy here, while
                                // the face requests pass Object.
                                resultado = serverproxy.request(parametersTO, objresponse);

                                if (Server.ALLOW_LOG)
                                    Log.w("_Terminos", "resultado: " + resultado.getResponseString());
                                // May throw if the answer has no opening brace; the thread's catch
                                // block then reports that error.
                                parserResultTerms(resultado.getResponseString());
                                // The consent text parsed just before becomes the message text of
                                // the response, so a parse failure gives an empty message.
                                response = new ServerResponseImpl(resultado.getStatus(), resultado.getMessageCode(), consentimiento, null);
                            }
                            // Called on the background thread; returnFromNetworkOperation decides
                            // which thread analyzes the result.
                            returnFromNetworkOperation(opid, response, caller, null, callerHandlesError);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // Any failure, including a missing header parameter or a parse error,
                            // is delivered with a null response, which becomes a communications
                            // error for the caller.
                            returnFromNetworkOperation(opid, null, caller, e, callerHandlesError);
                        }
                    }
                });
                threadBaseSubApp.start();
            } catch (Throwable e) {
                // Catches failures while registering the operation or starting the thread; the
                // table entry may already exist and is cleared when the result is analyzed.
                returnFromNetworkOperation(opid, null, caller, e, callerHandlesError);
            }
        }
    }


    /**
     * Called whenever a network operation has finished.
     *
     * @param operationId         the operation identifier
     * @param response           the server response
     * @param caller,            the caller view controller of the network operation
     * @param throwable,         if an exception occured or null otherwise
     * @param callerHandlesError true if the caller handles error, false otherwise
     */
    protected void returnFromNetworkOperation(final Integer operationId, final ServerResponse response, final BaseViewController caller, final Throwable throwable, final boolean callerHandlesError) {

        if (response != null) {
            if (Server.ALLOW_LOG)
                Log.w("_Enroll", "returnFromNet response !=null");
        } else {
            if (Server.ALLOW_LOG)
                Log.w("_Enroll", "returnFromNet response null");
        }
        // With a caller present, the indicator is hidden from the thread that finished the
        // request, and the analysis is posted to the caller's UI thread so processNetworkResponse
        // can touch views.
        if (caller != null) {
            if (Server.ALLOW_LOG)
                Log.w("_Enroll", "returnFromNet caller!=null");
            caller.ocultaIndicadorActividad();
            caller.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (Server.ALLOW_LOG)
                            Log.w("_Enroll", "returnFromNet analyzeNetworkResponse TRY");
                        analyzeNetworkResponse(operationId, response, throwable, caller, callerHandlesError);
                    } catch (Throwable e) {
                        if (Server.ALLOW_LOG)
                            Log.d(this.getClass().getSimpleName(), "Exception on analyzeNetworkResponse.", e);
                        if (caller != null) {
                            if (Server.ALLOW_LOG)
                                Log.w("_Enroll", "returnFromNet analyzeNetworkResponse Catch");
                            // An exception thrown during analysis is shown as the class name
                            // followed by its message in parentheses; a NullPointerException with
                            // no message shows "java.lang.NullPointerException (null)".
                            StringBuffer message = new StringBuffer(e.getClass().getName());
                            message.append(" (");
                            message.append(e.getMessage());
                            message.append(")");
                            InitBiometricEnroll.getInstance().getBaseViewController().showErrorMessage(caller.getActivity(), message.toString());
                        }
                    }
                }
            });
        } else {
            // Runs synchronously on the current thread.
            Thread hilo = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Passes a null caller, and exceptions raised here are caught in this
                        // runnable so they do not reach the thread that finished the request.
                        analyzeNetworkResponse(operationId, response, throwable, null, callerHandlesError);
                    } catch (Throwable e) {
                        StringBuffer message = new StringBuffer(e.getClass().getName());
                        message.append(" (");
                        message.append(e.getMessage());
                        message.append(")");
                    }
                }
            });
            hilo.run();
        }
    }

    /**
     * Performs the operation required by a network operation.
     *
     * @param operationId         the identifier of the operation
     * @param response           the server response of the operation
     * @param caller             the caller which requires the operation
     * @param throwable          the error of the operation, or null
     * @param callerHandlesError true if the caller handles error, false otherwise
     */
    protected void analyzeNetworkResponse(Integer operationId, ServerResponse response, Throwable throwable, BaseViewController caller, boolean callerHandlesError) {
        // If the operation was cancelled, the entry is gone and the caller gets the
        // unexpected-error response instead.
        NetworkOperation operation = networkOperationsTable.get(operationId);
        if (operation != null) {
            // Removing the entry first lets the same operation id be invoked again, even if the
            // analysis below throws.
            networkOperationsTable.remove(operationId);
            // An inactive operation is removed but produces no callback at all.
            if (operation.isActive()) {
                if (Server.ALLOW_LOG)
                    Log.w("analyzeNetworkResponse", "isActive");
                if (response != null) {
                    if (Server.ALLOW_LOG)
                        Log.w("analyzeNetworkResponse", "response!=null");
                    int resultCode = response.getStatus();
                    if (Server.ALLOW_LOG)
                        Log.w("analyzeNetworkResponse", "resultCode " + resultCode);

                    switch (resultCode) {
                        // Successful, warning and optional-update statuses are forwarded unchanged
                        // to the caller.
                        case ServerResponseImpl.OPERATION_SUCCESSFUL:
                        case ServerResponseImpl.OPERATION_WARNING:
                            // Result OK and result failed.
                            caller.processNetworkResponse(operationId, response);
                            break;
                        case ServerResponseImpl.OPERATION_ERROR:
                            // OPERATION_ERROR also clears pendingOperation before the caller is
                            // notified.
                            pendingOperation = null;
                            // Clears pendingOperation before the caller gets the error response.
                            if (callerHandlesError)
                                caller.processNetworkResponse(operationId, response);
                            else
                                caller.processNetworkResponse(operationId, response);
                            break;
                        case ServerResponseImpl.OPERATION_OPTIONAL_UPDATE:
                            caller.processNetworkResponse(operationId, response);
                            break;
                        default:
                            // Any other status is replaced by a generated format-error response;
                            // for example a status outside the four known constants reaches the
                            // caller as an error response carrying the error_format text.
                            caller.ocultaIndicadorActividad();
                            response = unexpectedErrorResponse(caller.getActivity().getString(R.string.error_format));
                            caller.processNetworkResponse(operationId, response);
                            break;
                    }
                } else {
                    // A null response, from a thrown error or an unknown id, hides the shared
                    // indicator and becomes a communications error.
                    InitBiometricEnroll.getInstance().getBaseViewController().ocultaIndicadorActividad();
                    response = unexpectedErrorResponse(caller.getActivity().getString(R.string.error_communications));
                    caller.processNetworkResponse(operationId, response);
                }
            }
        } else {
            // This branch and the null-response branch hide the indicator through the shared
            // InitBiometricEnroll view controller, and both need a non-null caller for the error
            // text.
            InitBiometricEnroll.getInstance().getBaseViewController().ocultaIndicadorActividad();
            response = unexpectedErrorResponse(caller.getActivity().getString(R.string.error_unexpected));
            caller.processNetworkResponse(operationId, response);
        }
    }

    /**
     * Generates an error response from a string cause.
     * @param cause the cause of the error
     * @return the ServerResponse of the error
     */
    private ServerResponseImpl unexpectedErrorResponse(final String cause){
        // The cause is placed in the JSON text unescaped, so a quote in it makes parsing fail; the
        // exception is then printed and the response is returned as the no-argument constructor
        // built it.
        String json="{\"estado\":\"ERROR\",\"codigoMensaje\":\"\",\"descripcionMensaje\":\"" + cause + "\"}";
        ServerResponseImpl response=new ServerResponseImpl();
        try{

            parseJSON(json,response);
        }catch(IOException ex){
            ex.printStackTrace();
        } catch (ParsingException ex) {
            ex.printStackTrace();
        }
        return response;
    }
    /**
     * Lets the handler fill itself from a JSON parser over the given text.
     */
    private void parseJSON(String json,ParsingHandler handler)throws IOException, ParsingException{
        ParserJSONImpl parser = new ParserJSONImpl(json);
        handler.process(parser);
    }

    /**
     * Cancels the ongoing network operations.
     */
    protected void cancelOngoingNetworkOperations() {
        // Clearing the table means any result still in flight finds no operation and is reported
        // as an unexpected error.
        networkOperationsTable.clear();
        pendingOperation = null;
        server.cancelNetworkOperations();
    }

    /**
     * Checks if it is not already calling a given operation.
     *
     * @param operationId the operation to check
     * @return True if it is not already calling the given operation, false otherwise
     */
    private boolean isNotAlreadyCalling(int operationId) {
        // A Hashtable lookup, so an entry of any state, active or not, blocks a new call with the
        // same id.
        return !networkOperationsTable.containsKey(operationId);
    }
    // #endregion

    // #region Application management.

    /**
     * Closes the views controller, cancels network operations and marks the application as logged off.
     */
    public void cierraAplicacion() {
        // Release the interface objects.
        viewsController.cierraViewsController();
        // Afterwards both viewsController and server are null, so requestMenu, cierraAplicacion
        // and cancelOngoingNetworkOperations throw until new ones are set.
        viewsController = null;
        server.cancelNetworkOperations();
        server = null;
        applicationLogged = false;
    }

    /**
     * Shows the initial menu.
     *
     * @param context The parent activity context from where the menu is lauched
     */
    public void requestMenu(Context context) {
        // Marks the activity change before asking the views controller to show the menu.
        changingActivity = true;
        viewsController.showMenuInicial();
    }
    // #endregion

    // #region Common utilities.

    /**
     * Builds a user-facing error message for the given exception.
     *
     * @param param the exception, may be null
     * @return the error message, or an empty string when param is null
     */
    protected String getErrorMessage(Throwable param) {
        StringBuffer ret = new StringBuffer();
        if (param != null) {
            // Number-format and parsing failures map to the format message, I/O and every other
            // exception map to the communications message, and null gives an empty string.
            if (param instanceof NumberFormatException) {
                ret.append(suiteApp.getApplicationContext().getString(R.string.error_format));
            } else if (param instanceof ParsingException) {
                ret.append(suiteApp.getApplicationContext().getString(R.string.error_format));
            } else if (param instanceof IOException) {
                ret.append(suiteApp.getApplicationContext().getString(R.string.error_communications));
            } else {
                ret.append(suiteApp.getApplicationContext().getString(R.string.error_communications));
            }
        }
        return ret.toString();
    }

    /**
     * A value whose static type is ParsingHandler, or a bare null, selects the other overload
     * instead of this one.
     */
    public ServerResponseImpl parserConnection(IResponseService connection, Object handler) throws IOException, ParsingException {
        ServerResponseImpl response = null;
        Log.w("_ParseConnection", "status:  " + connection.getStatus());
        // For status 0 the proxy's response object is parsed as the handler; it must be a
        // ParsingHandler, or the cast or the process call throws.
        if (connection.getStatus() == 0) {

            ParsingHandler responseHandler = (ParsingHandler) connection.getObjResponse();
            ParsingHandler parser = null;
            ParserJSONImpl parserJSON = null;
            parserJSON = new ParserJSONImpl(connection.getResponseString());
            parser = responseHandler;

            parser.process(parserJSON);
        }

        if (handler != null) {
            if (Server.ALLOW_LOG)
                Log.w("_ServerRespImpl", "handler !=null");
        } else {
            if (Server.ALLOW_LOG)
                Log.w("_ServerRespImpl", "handler null");
        }

        // The handler argument is only attached to the response and is not used for parsing.
        response = new ServerResponseImpl(connection.getStatus(), connection.getMessageCode(), connection.getMessageText(), handler);

        return response;
    }

    /**
     * Parses only for status 0 with a non-null handler; in both status cases the response is built
     * from the status fields and the handler.
     */
    public ServerResponseImpl parserConnectionAux(IResponseService connection, ParsingHandler handler) throws Exception {
        ServerResponseImpl response = null;

        if (Server.ALLOW_LOG)
            Log.w("parseConnectionAux:", "resultado: " + connection.getResponseString());
        // Ahora realizaremos el parsing
        if (connection.getStatus() == 0) {
            if (handler != null) {

                ParserJSONImpl parser = null;
                parser = new ParserJSONImpl(connection.getResponseString());
                handler.process(parser);
            }
            if (Server.ALLOW_LOG)
                Log.w("parseConAux:", "status: " + connection.getResponseString());
            response = new ServerResponseImpl(connection.getStatus(), connection.getMessageCode(), connection.getMessageText(), handler);
            if (Server.ALLOW_LOG)
                Log.w("parseConAux:", "response: " + response.getResponse().toString());
        } else {
            response = new ServerResponseImpl(connection.getStatus(), connection.getMessageCode(), connection.getMessageText(), handler);
        }

        return response;
    }

    /**
     * Takes a service response and parses it, as JSON or with the plain parser
     * depending on the last request parameters, into a server response.
     *
     * @param connection the service response
     * @param handler    the handler that receives the parsed data, may be null
     * @throws Exception if any reading or parsing problem occurs
     */
    public ServerResponseImpl parserConnection(IResponseService connection, ParsingHandler handler) throws Exception {

        // Parses the answer only for status 0; for any other status it returns a response built
        // from the status, code and text with no handler.
        ServerResponseImpl response = null;
        Reader reader = null;
        if (connection.getStatus() == 0) {
            ParsingHandler responseHandler = null;
            // A handler supplied by the proxy's response object takes priority over the handler
            // argument in both parsing paths.
            if (connection.getObjResponse() instanceof ParsingHandler) {
                responseHandler = (ParsingHandler) connection.getObjResponse();
            }
            ParsingHandler parser = responseHandler;
            // Needs the parametersTO field to have been set, which in this class happens only in
            // the terms request branch.
            if (this.parametersTO.isJson()) {
                if (Server.ALLOW_LOG)
                    Log.w("_BaseSubApp", "parametersIsJSON");
                if (handler != null) {
                    if (Server.ALLOW_LOG)
                        Log.w("_BaseSubApp", "handler!=null");
                    ParserJSONImpl parserJSON = new ParserJSONImpl(connection.getResponseString());
                    // Without a handler argument nothing is parsed here, and the response carries
                    // the proxy's handler, which may be null.
                    parser = (responseHandler != null) ? responseHandler : handler;
                    try {
                        if (Server.ALLOW_LOG)
                            Log.w("_BaseSubApp", "parserConnection");
                        parser.process(parserJSON);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // I/O and parsing errors are rethrown wrapped in a plain Exception.
                        throw new Exception(e);
                    } catch (ParsingException e) {
                        e.printStackTrace();
                        throw new Exception(e);
                    }
                }
                if (Server.ALLOW_LOG)
                    Log.w("_BaseSubApp", "resultado: " + connection.getResponseString());
                // Also runs the face-answer parser on the same text, which updates the shared
                // fields and sends a tracking event.
                parserResult(connection.getResponseString());
                response = new ServerResponseImpl(connection.getStatus(), connection.getMessageCode(), connection.getMessageText(), parser);
            } else {
                try {


                    try {
                        // Non-JSON answers are read through a StringReader with the plain parser.
                        reader = new StringReader(connection.getResponseString());
                    } catch (Exception e) {
                        throw new Exception(e);
                    }
                    try {
                        ParserImpl readerParser = new ParserImpl(reader);
                        // Create the ServerResponse instance parsing the reader.
                        if (handler != null) {
                            // The cast returns handler itself, so this picks the proxy's handler
                            // when there is one and the argument otherwise.
                            parser = (responseHandler == null) ? handler.getClass().cast(handler) : responseHandler;
                            response = new ServerResponseImpl(parser);
                            response.process(readerParser);
                        } else {
                            // Without a handler the response is built from the status fields and
                            // then reads the rest from the parser.
                            response = new ServerResponseImpl(connection.getStatus(), connection.getMessageCode(), connection.getMessageText(), null);
                            response.process(readerParser);
                        }
                    } catch (Exception e) {
                        throw new Exception(e);
                    }
                } finally {
                    // The reader is closed whether or not parsing succeeded, and a failure while
                    // closing is rethrown wrapped.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Throwable e) {
                            throw new Exception(e);
                        }
                    }
                }
            }


        } else {

            try {
                response = new ServerResponseImpl(connection.getStatus(), connection.getMessageCode(), connection.getMessageText(), null);

            } catch (Exception e) {
                throw new Exception(e);
            }
        }

        return response;
    }

    /**
     * Reads a face enroll or update answer into the shared fields and sends one tracking event
     * named after operationName. JSON errors are printed and leave the fields partly updated.
     */
    public void parserResult(String resultado) {

        try {
            Enroll data = new Enroll();
            JSONObject additionalInfo = null;
            JSONObject objStatus = null;
            String additional = null;
            String status = null;
            // A top-level "response" key marks the success shape; without it the text is read as a
            // flat error object.
            additionalInfo = new JSONObject(resultado);
            if (additionalInfo.has("response")) {
                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "ParseResult HaveTagResponse");
                // The "response" and "status" values are each read as text and parsed again as
                // JSON objects, which carry the message fields and the code and description.
                additional = additionalInfo.getString("response");
                status = additionalInfo.getString("status");
                objStatus = new JSONObject(additional);
                this.status = objStatus.getString("status");
                this.codigoMensaje = objStatus.getString("codigoMensaje");
                this.descripcionMensaje = objStatus.getString("descripcionMensaje");
                objStatus = new JSONObject(status);
                this.code = objStatus.getString("code");
                this.descripcion = objStatus.getString("description");
                if (Server.ALLOW_LOG) {
                    Log.w("_Enroll", "ParseResult status: " + this.status);
                    Log.w("_Enroll", "ParseResult codigoMensaje: " + this.codigoMensaje);
                    Log.w("_Enroll", "ParseResult descripcionMensaje: " + this.descripcionMensaje);
                    Log.w("_Enroll", "ParseResult code: " + this.code);
                    Log.w("_Enroll", "ParseResult descripcion: " + this.descripcion);
                }

                // In the success shape the tracking map has empty message and error codes and "_"
                // as its message.
                hmapTrack = creaMapTracking("", "", "_");
                HelperFabricCrashlytics.getInstance().TrackEnrollBiometrico(hmapTrack, operationName);
                data.setDescripcionMensaje(this.descripcionMensaje);
                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "MdescripcionMensaje: " + this.descripcionMensaje);
                data.setCodigoMensaje(this.codigoMensaje);
                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "McodigoMensaje: " + this.codigoMensaje);
                // The status is stored statically on Enroll, so it stays visible to other code
                // after this call.
                Enroll.setStatusMensaje(this.status);
                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "MstatusMensaje: " + this.status);
            } else {

                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "ParseResult NoHaveTagResponse");
                objStatus = null;
                objStatus = new JSONObject(resultado);
                // optString gives an empty code when "errorCode" is missing, but
                // get("description") below throws if that key is missing.
                this.code = objStatus.optString("errorCode");
                hmapTrack = creaMapTracking("", this.code, objStatus.get("description").toString());
                HelperFabricCrashlytics.getInstance().TrackEnrollBiometrico(hmapTrack, operationName);
                // The description text decides the message. A match on this text also records the
                // enrolled error for the session user, as the biometric value joined with "-" and
                // the username, and tells the callback to close the pop-up.
                if (objStatus.get("description").toString().equals("El usuario ya esta enrolado")) {
                    this.descripcion = "Por seguridad estamos validando tu rostro, tu registro está en proceso";

                    Session sesion = Session.getInstance(SuiteApp.appContext);
                    String username = sesion.getUsername();

                    ConfigPublicDataFileWrapper.getInstance(SuiteApp.appContext).setEnrolledError(sesion.getBiometricFacial().concat("-").concat(username));
                    InitBiometricEnroll.getInstance().getBiometricCallback().onBiometricPopUpClose(true);

                } else if (objStatus.get("description").toString().equals("Baja calidad en imagen") && objStatus.get("status").toString().equals("430") && objStatus.get("errorCode").toString().equals("46")) {
                    // Requires all three values to match: the description, status "430" and
                    // errorCode "46".
                    this.descripcion = "Baja calidad en imagen";
                } else if (objStatus.get("status").toString().equals("409") && objStatus.get("errorCode").toString().equals("409")
                        || objStatus.get("status").toString().equals("409") && objStatus.get("errorCode").toString().equals("CNE0362")) {
                    // Reached when status is "409" and errorCode is "409" or "CNE0362"; the &&
                    // tests bind before the ||. For example status "409" with errorCode "CNE0362"
                    // sets the description to "CNE0361".
                    this.descripcion = "CNE0361";
                }

                // When no branch matched, descripcion keeps the value from an earlier parse, since
                // it is an instance field.
                data.setDescripcionMensaje(this.descripcion);
                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "ParseResultdescription: " + this.descripcion);
                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "ParseResultstatus: " + this.status);
                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "ParseResulterrorCode: " + this.code);
                data.setCodigoMensaje(this.code);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same two answer shapes as parserResult, but it sends no tracking events, takes the error
     * fields with getString, and returns the filled Enroll.
     */
    public Enroll parserResultActualizar(String resultado) {

        Enroll data = new Enroll();
        try {
            JSONObject additionalInfo = null;
            JSONObject objStatus = null;
            String additional = null;
            String status = null;
            additionalInfo = new JSONObject(resultado);
            if (additionalInfo.has("response")) {
                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "ParseResult HaveTagResponse");
                additional = additionalInfo.getString("response");
                status = additionalInfo.getString("status");
                objStatus = new JSONObject(additional);
                this.status = objStatus.getString("status");
                this.codigoMensaje = objStatus.getString("codigoMensaje");
                this.descripcionMensaje = objStatus.getString("descripcionMensaje");
                objStatus = new JSONObject(status);
                this.code = objStatus.getString("code");
                this.descripcion = objStatus.getString("description");
                if (Server.ALLOW_LOG) {
                    Log.w("_Enroll", "ParseResult status: " + this.status);
                    Log.w("_Enroll", "ParseResult codigoMensaje: " + this.codigoMensaje);
                    Log.w("_Enroll", "ParseResult descripcionMensaje: " + this.descripcionMensaje);
                    Log.w("_Enroll", "ParseResult code: " + this.code);
                    Log.w("_Enroll", "ParseResult descripcion: " + this.descripcion);
                }

                data.setDescripcionMensaje(this.descripcionMensaje);
                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "MdescripcionMensaje: " + this.descripcionMensaje);
                data.setCodigoMensaje(this.codigoMensaje);
                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "McodigoMensaje: " + this.codigoMensaje);
                Enroll.setStatusMensaje(this.status);
                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "MstatusMensaje: " + this.status);
            } else {

                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "ParseResult NoHaveTagResponse");
                objStatus = null;
                objStatus = new JSONObject(resultado);
                // Unlike parserResult, a missing "status", "errorCode" or "description" key throws
                // here, and the partly filled Enroll is returned.
                this.status = objStatus.getString("status");
                this.code = objStatus.getString("errorCode");
                this.descripcion = objStatus.getString("description");
                data.setDescripcionMensaje(this.descripcion);
                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "ParseResultdescription: " + this.descripcion);
                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "ParseResultstatus: " + this.status);
                if (Server.ALLOW_LOG)
                    Log.w("_Enroll", "ParseResulterrorCode: " + this.code);
                data.setCodigoMensaje(this.code);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSON error the returned Enroll holds whatever was set before the failure.
        return data;
    }

    /**
     * Reads only the flat error shape, and all three keys must be present.
     */
    public void parserResultAux(String resultado) {
        if (Server.ALLOW_LOG)
            Log.w("_Enroll", "parserResultAux");
        try {
            Enroll data = new Enroll();

            JSONObject additionalInfo = null;

            additionalInfo = new JSONObject(resultado);

            this.status = additionalInfo.getString("status");
            this.code = additionalInfo.getString("errorCode");
            this.descripcion = additionalInfo.getString("description");

            data.setDescripcionMensaje(this.descripcion);

            if (Server.ALLOW_LOG)
                Log.w("_Enroll", "description: " + data.getDescripcionMensaje());

            // Only the status goes to the static Enroll value; the description and code stay on a
            // local Enroll.
            Enroll.setStatusMensaje(this.status);

            if (Server.ALLOW_LOG)
                Log.w("_Enroll", "status: " + Enroll.getStatusMensaje());
            data.setCodigoMensaje(this.code);
            if (Server.ALLOW_LOG)
                Log.w("_Enroll", "errorCode: " + data.getCodigoMensaje());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Parsea el resultado para los terminos y condiciones.
     */
    public void parserResultTerms(String resultado) {
        // Reads the state and consent text of a terms answer into fields and static Terminos
        // values.
        try {
            if (!TextUtils.isEmpty(resultado)) {
                // Drops any text before the first opening brace; an answer with no brace makes
                // indexOf return -1, and substring then throws an exception this method does not
                // catch.
                resultado = resultado.substring(resultado.indexOf("{"));
            }

            new Terminos();
            // Empty text reaches this line unchanged and fails as JSON, which leads to the catch
            // below.
            JSONObject additionalInfo = new JSONObject(resultado);
            estado = additionalInfo.getString("estado");
            Terminos.setEstado(estado);
            // The estado field and the static Terminos state are updated before this key is read,
            // so a missing consent key leaves the new state in place and an empty consent text.
            consentimiento = additionalInfo.getString("textoConsentimiento");
            Terminos.setConsentimiento(consentimiento);

            if (Server.ALLOW_LOG) {
                Log.w("_Consentimiento", "estado: " + estado);
                Log.w("_Consentimiento", "consentimiento: " + consentimiento);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only the consent text is reset on failure; estado keeps its previous value.
            consentimiento = "";
        }
    }

    /**
     * Builds the five tracking entries, writing "_" for any null value, and replaces the session
     * field with the application-wide session.
     */
    private HashMap<String, String> creaMapTracking(String codMen, String codErr, String menErr) {
        session = Session.getInstance(SuiteApp.appContext);
        HashMap<String, String> hmapTra = new HashMap<>();
        hmapTra.put("CodigoMensaje", codMen == null ? "_" : codMen);
        hmapTra.put("EstatusCodigo", codErr == null ? "_" : codErr);
        hmapTra.put("Mensaje", menErr == null ? "_" : menErr);
        // The instrument status and type come from the session, not from the parsed answer.
        hmapTra.put("EstatusInstrumento", session.getEstatusIS() == null ? "_" : session.getEstatusIS());
        hmapTra.put("TipoInstrumento", session.getSecurityInstrument() == null ? "_" : session.getSecurityInstrument());
        return hmapTra;
    }
}
