package com.evtabex.mbanking.administracion;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.SuiteApp;

import java.io.IOException;
import java.util.Hashtable;

import dorvara.aplicaciones.bmovil.classes.common.AbstractSuitePowerManager;
import dorvara.aplicaciones.bmovil.classes.io.NetworkOperation;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.controllers.administracion.BaseViewsController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * Base for sub-applications. It keeps one in-flight network operation per operation id, runs each
 * on its own thread and hands the response back to the caller's UI thread.
 */
public abstract class BaseSubapplication {
    
    //Flag to indicate we are changind activities
    protected boolean changingActivity;
    
    //True if the application (logged or not) is in this moment active/openned 
    protected boolean applicationLogged;
    
    //True if the application (logged or not) is in this moment active/openned and it's in background
    protected boolean applicationInBackground;
    
    //Reference to the parent application (shell)
    protected SuiteAppAdmonApi suiteApp;
    
    //Object that handles the current flow of the application
    protected BaseViewsControllerCommons viewsController;
    
    //Reference to the last network operation
    protected NetworkOperation pendingOperation;
    
    //Server connection
    protected Server server;
    
    //Hashtable that ensures that the same network operation is not invoked more than once 
    protected Hashtable<Integer, NetworkOperation> networkOperationsTable;
    
    //home key pressed
    protected boolean isHomeKeyPressed;

    
    //Constructor, sets this application's suite
    public BaseSubapplication(SuiteAppAdmonApi suiteApp){
        changingActivity = false;
        applicationLogged = false;
        applicationInBackground = false;
        this.suiteApp = null;
        this.suiteApp = suiteApp;
        pendingOperation = null;
        server =  new Server();
        // Keyed by operation id. While an id is present, further calls with that id are dropped.
        networkOperationsTable = new Hashtable<Integer, NetworkOperation>();
        isHomeKeyPressed = false;
        viewsController = null;
        this.applicationLogged = false;
    }
    
    
    /**
     * @return the changingActivity
     */
    public boolean isChangingActivity() {
        return changingActivity;
    }

    /**
     * @return is the home key pressed flag
     */
    private boolean isHomeKeyPressed() {

		return isHomeKeyPressed;
	}

	/**
	 * @param value
	 * the home key pressed flag
	 * 
	 */

	protected void setHomeKeyPressed(boolean value) {

		this.isHomeKeyPressed = value;
	}

    /**
     * @param changingActivity the changingActivity to set
     */
    public void setChangingActivity(boolean changingActivity) {
        this.changingActivity = changingActivity;
    }
    
    /**
     * @return the applicationLogged
     */
    public boolean isApplicationLogged() {
        return applicationLogged;
    }
    
    /**
     * @param applicationLogged the applicationLogged to set
     */
    public void setApplicationLogged(boolean applicationLogged) {
        this.applicationLogged = applicationLogged;
    }
    
    /**
     * @return the applicationInBackground
     */
    public boolean isApplicationInBackground() {
        return applicationInBackground;
    }
    
    /**
     * @param applicationInBackground the applicationInBackground to set
     */
    public void setApplicationInBackground(boolean applicationInBackground) {
        this.applicationInBackground = applicationInBackground;
    }
    
    /**
     * @return the suiteApp
     */
    public SuiteAppAdmonApi getSuiteApp() {
        return suiteApp;
    }
    
    /**
     * @param suiteApp the suiteApp to set
     */
    public void setSuiteApp(SuiteAppAdmonApi suiteApp) {
        this.suiteApp = suiteApp;
    }
    
    /**
     * @return the viewsController
     */
    public BaseViewsControllerCommons getViewsController() {
        return viewsController;
    }
    
    /**
     * @param activitiesController the viewsController to set
     */
    public void setViewsController(BaseViewsController activitiesController) {
        this.viewsController = activitiesController;
    }
    
    /**
     * @return the pendingOperation
     */
    public NetworkOperation getPendingOperation() {
        return pendingOperation;
    }
    
    /**
     * @param pendingOperation the pendingOperation to set
     */
    public void setPendingOperation(NetworkOperation pendingOperation) {
        this.pendingOperation = pendingOperation;
    }
    
    /**
     * @return the server
     */
    public Server getServer() {
        return server;
    }
    
    /**
     * @param server the server to set
     */
    public void setServer(Server server) {
        this.server = server;
    }
    
    /**
     * @return the networkOperationsTable
     */
    public Hashtable<Integer, NetworkOperation> getNetworkOperationsTable() {
        return networkOperationsTable;
    }
    
    /**
     * @param networkOperationsTable the networkOperationsTable to set
     */
    public void setNetworkOperationsTable(
            Hashtable<Integer, NetworkOperation> networkOperationsTable) {
        this.networkOperationsTable = networkOperationsTable;
    }
   
    
    
    
    /**
     * callerHandlesError defaults to false, so status-2 errors that match no special case are
     * shown as an alert.
     */
    public void invokeNetworkOperation(final int operationId, final Hashtable<String, ?> params, boolean isJson, ParsingHandler handler, BaseViewController caller){
    	invokeNetworkOperation(operationId, params, isJson, handler, caller, false);
    }
    
    //Call a network operation
    public void invokeNetworkOperation(final int operationId, final Hashtable<String, ?> params, boolean isJson, ParsingHandler handler, BaseViewController caller, boolean callerHandlesError){
        // The dialog texts come from the string resources "alert_operation" and
        // "alert_connecting".
        String dialogTitle =  suiteApp.appContext.getString(SuiteAppAdmonApi.getResourceId("alert_operation","string"));
        String dialogBody = suiteApp.appContext.getString(SuiteAppAdmonApi.getResourceId("alert_connecting","string"));

        invokeNetworkOperation(operationId, params, isJson, handler, caller, dialogTitle, dialogBody, callerHandlesError);
        
    }
    
    //Call a network operation
    protected void invokeNetworkOperation(final int operationId, final Hashtable<String, ?> params, boolean isJson, ParsingHandler handler, final BaseViewControllerCommons caller, String dialogTitle, String dialogBody,  final boolean callerHandlesError){
        final Integer opId = Integer.valueOf(operationId);
        final BaseViewControllerCommons currentViewController = caller;
        final ParsingHandler currentParsingHandler = handler;
        final boolean currentJson = isJson;
        final Hashtable<String, ?> currentParams = params;
        
        // A duplicate call is ignored without any callback to the caller or the handler.
        if (isNotAlreadyCalling(opId.intValue())){
            try{
                //Add the operation to the table of ongoing operations.
                final NetworkOperation operation = new NetworkOperation(operationId, currentParams, currentViewController);
                // The entry is registered before the thread starts, so a second call with this id
                // is already rejected. Only analyzeNetworkResponse or
                // cancelOngoingNetworkOperations removes it.
                networkOperationsTable.put(opId, operation);
                
                pendingOperation = operation;
                
                //If a Caller was passed, show the activity indicator while the screen is on.
                if (caller != null){                 
                    // The indicator is shown only while the screen is on and the home-key flag is
                    // false. Otherwise the call goes ahead and the case is only logged.
                    if(AbstractSuitePowerManager.getSuitePowerManager().isScreenOn() && !isHomeKeyPressed()){
                    	caller.muestraIndicadorActividad(dialogTitle, dialogBody);
                    }else if(Server.ALLOW_LOG){
                    	Log.d(this.getClass().getSimpleName(), "La aplicación estaba bloqueada.");
                    }
                }

                //Create a new thread to make the network call
                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        try{
                            //Make the network connection
							ParametersTO parameters = new ParametersTO();
							parameters.setOperationId(opId);
							parameters.setParameters(currentParams);
							parameters.setJson(currentJson);
							
							ConnectionFactory factory = new ConnectionFactory(opId, currentParams, currentJson, currentParsingHandler);
							// This runs on the worker thread. Any Throwable, including parsing
							// failures, reaches the catch and is returned with a null response.
							ServerResponse response = factory.parserConnection(factory.processConnectionWithParams(), currentParsingHandler);
                            //Send the server response
                            if (!isReplacedOperation(opId, operation)){
                                returnFromNetworkOperation(opId, response, caller, null, callerHandlesError);
                            }
                        }
                        catch (Throwable e){
                            e.printStackTrace();
                            if (!isReplacedOperation(opId, operation)){
                                returnFromNetworkOperation(opId, null, caller, e, callerHandlesError);
                            }
                        }
                    }
                }).start();
            }
            catch (Throwable e){
                // Failures before the thread starts are reported the same way, with a null
                // response and the exception.
                returnFromNetworkOperation(opId, null, caller, e, callerHandlesError);
            }
        }
    }
    
    //
    //Handles the return of a network operation from the network thread
    //If there is no caller, then the caller is the base application
    //
    protected void returnFromNetworkOperation(final Integer operationId, final ServerResponse response, final BaseViewControllerCommons caller, final Throwable throwable,final  boolean callerHandlesError){
        //Return if it was called by a particular view controller
        if (caller != null){ 
            //These operations keep the activity indicator visible
            if (!operationId.equals(4)
            		&& !operationId.equals(97)
            		&& !operationId.equals(89)
            		&& !operationId.equals(96)) {
                // Hidden here for all other ids. For ids 4, 97, 89 and 96 the indicator stays on
                // until the receiving screen handles it.
                caller.ocultaIndicadorActividad();
            }                                           
                         
            //Post an interface update to the thread that owns the caller 
            caller.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    // Runs on the caller's UI thread. Exceptions from the analysis are caught here
                    // and never propagate into the UI thread.
                    try{
                        //Analyze the response sent from the server
                        analyzeNetworkResponse(operationId, response, throwable, caller, callerHandlesError);
                    }
                    catch (Throwable t){
                        if (Server.ALLOW_LOG) Log.d(this.getClass().getSimpleName(), "Exception on analyzeNetworkResponse.", t);
                        if (caller != null){
                            // The message is "ClassName (message)", for example
                            // "java.lang.NullPointerException (null)".
                            StringBuffer errorMessageBuffer = new StringBuffer(t.getClass().getName()).append(" (").append(t.getMessage()).append(")");
                            caller.showErrorMessage(errorMessageBuffer.toString());                            
                        }
                    }
                }
            });
        }
        //No caller, update the interface from the current thread.
        else{
            // run() is called directly, so no new thread starts. The analysis completes on the
            // current thread before this method returns.
            new Thread(new Runnable(){
                @Override
                public void run(){
                    try{
                        //Analyze the response sent from the server
                        analyzeNetworkResponse(operationId, response, throwable, null, callerHandlesError);
                    }
                    catch (Throwable t){
                        // With no caller, errors are only logged, and only when Server.ALLOW_LOG
                        // is set.
                        String message = new StringBuffer(t.getClass().getName()).append(" (").append(t.getMessage()).append(")").toString();
                        if (Server.ALLOW_LOG) 
                            Log.d(this.getClass().getSimpleName()+" :: returnNetOperation", message);
                    }
                }
            }).run();
        }
    }
    
    /**
     * Consumes the table entry for the id. A response whose id is no longer in the table ends in
     * error_unexpected.
     */
    protected void analyzeNetworkResponse(Integer operationId, ServerResponse response, Throwable throwable, BaseViewControllerCommons caller, boolean callerHandlesError){
		NetworkOperation operation = networkOperationsTable.get(operationId);
       if (operation != null){
            // Removed before dispatch, so the same id can be invoked again, even from inside the
            // response handler.
            networkOperationsTable.remove(operationId);
            
            // An inactive operation is dropped without hiding the indicator or notifying anyone.
            if (operation.isActive()){
                if (response != null){
                    final BaseViewControllerCommons operationCaller = operation.getCaller();
                    
                    // Status -100 returns to the suite menu and keeps the operation pending.
                    // Statuses 0, 1 and 3 go to the original caller. Status 2 is a server error.
                    // Any other value is a format error.
                    int status = response.getStatus();
		             switch(status){
		                case ServerResponse.OPERATION_SESSION_EXPIRED:
		                	pendingOperation = operation;
		                	Session.getInstance(SuiteAppAdmonApi.appContext).setValidity(1);
		                	suiteApp.getSuiteViewsController().showMenuSuite(true);
		                	break;

		                case ServerResponse.OPERATION_SUCCESSFUL:
		                case ServerResponse.OPERATION_WARNING:
		                case ServerResponse.OPERATION_OPTIONAL_UPDATE:
		                	// Uses the caller stored in the operation. When the call came through
		                	// invokeNetworkOperation, it is the same object as the caller
		                	// argument.
		                	operationCaller.processNetworkResponse(operationId, response);
		                	break;
	                
	                case ServerResponse.OPERATION_ERROR: 
	                	// Every status-2 error clears the pending operation, whichever branch
	                	// follows.
	                	pendingOperation=null;
	                    String errorCode = response.getMessageCode();

	                    //Caso generico (errores que requieren aviso de cierra de sesion)
	                    if (operationId != 47 
	                    		&& operationId != 3 
	                    		&& operationId != 348 
	                    		&& operationId != 51
	                    		&& operationId != 48
	                    		&& operationId != 57
	                    		&& ("CNE0362".equals(errorCode) || "CNE0010".equals(errorCode))){
	                        
	                        // The session is closed only if a session callback is registered.
	                        // Otherwise tapping the alert just dismisses it.
	                        caller.showInformationAlert(response.getMessageText(), new DialogInterface.OnClickListener(){
	                            @Override
	                            public void onClick(DialogInterface dialog, int which){
	                                if (SuiteAppAdmonApi.getCallBackSession()!= null) {
		                                SuiteAppAdmonApi.getInstance()
										.getBmovilApplication()
										.getViewsController()
										.getCurrentViewController()
										.muestraIndicadorActividad(
											SuiteApp.appContext.getString(R.string.alert_closeSession), 
											SuiteApp.appContext.getString(R.string.alert_thank_you));
	                                	SuiteAppAdmonApi.getCallBackSession().cierraSesion();
	                                }
	                            }
	                        });
	                    }
	                    else if((operationId == 3 || operationId == 348) && "NKR6666".equals(errorCode)){
		                	// Similar user login with the data in memory
				            Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
				            String username = session.getUsername();
				            String password = session.getPassword();
				            // For NKR6666 on ids 3 and 348, session validity is set to -1 and no
				            // alert is shown.
				            Session.getInstance(SuiteAppAdmonApi.appContext).setValidity(-1);
				            Bundle params = new Bundle();
							params.putString("username",username);
							params.putString("password",password);
	                    }
	                    else if(operationId == 5
	                    		|| operationId == 6
	                    		|| operationId == 7
	                    		|| operationId == 23
	                    		|| operationId == 15
	                    		|| operationId == 101
	                    		|| operationId == 31){
	                    	if(Server.ALLOW_LOG) Log.d("BaseSubapplication","ERROR Transferencias >>> operationError = " + operationId + " errorCode = "+errorCode );
	                    	// These transfer ids get the profile-dependent handling in
	                    	// mostrarErrorTransfer instead of the generic alert.
	                    	mostrarErrorTransfer(response, errorCode, operationCaller, caller, operationId);
	                    }
	                    else if(response.getMessageCode().equals("68")
	                    		&& (operationId == 43 || operationId == 44 || operationId == 41
	                    			|| operationId == 10 || operationId == 65 || operationId == 187)){
	                    	// Expired TSEC: the session is closed
	                    	operationCaller.showInformationAlertEspecial(SuiteApp.appContext.getString(R.string.label_information),
	                    			"", SuiteApp.appContext.getString(R.string.tsec_caducado_session),
	                    			new DialogInterface.OnClickListener() {
	                    		@Override
	                    		public void onClick(DialogInterface dialog, int which) {
	                    			if (ServerCommons.ALLOW_LOG) Log.d("SessionnTSEC", "Se cierra sesion por TSEC caducado ");
	                    			// Closes through the BConnect callback of
	                    			// com.evtabex.base.SuiteApp, not the session callback used
	                    			// for CNE0362 and CNE0010.
	                    			SuiteApp.getCallBackBConnect().cierraSesion();
	                    		}
	                    	});
	                    }
	                    else {
	                    	// When true, the operation's caller receives the error response
	                    	// through processNetworkResponse. When false, a generic alert shows
	                    	// the code and the server text.
	                    	if(callerHandlesError){
	                    		// this error should be handled by the caller
	                    		operationCaller.processNetworkResponse(operationId, response);
	                    	}
	                    	 else
	                    		 caller.showInformationAlertEspecial(suiteApp.appContext.getString(R.string.label_error),errorCode,response.getMessageText(),null);
	                    }
	                    break;
	           	
	                default:
	                    // An unknown status hides the indicator and is shown as a format error.
	                    caller.ocultaIndicadorActividad();
	                    caller.showErrorMessage(com.evtabex.mbanking.administracion.R.string.error_format);
	                    break;
	            }
	        }
	        else if (throwable != null) {
	            // No response but an exception: getErrorMessage chooses the text.
	            caller.ocultaIndicadorActividad();
	            caller.showErrorMessage(getErrorMessage(throwable));
	        }
	        else{
	            // No response and no exception is treated as a communications error.
	            caller.ocultaIndicadorActividad();
	        	caller.showErrorMessage(com.evtabex.mbanking.administracion.R.string.error_communications);
	        }
            }
        }
       else {
    	   // Reached when the id was already consumed or cancelled, for example after
    	   // cancelOngoingNetworkOperations.
    	   caller.ocultaIndicadorActividad();
    	   caller.showErrorMessage(R.string.error_unexpected);
       }
        
    }

    /**
     * Shows the error of a transfer operation, depending on the client profile and the main account type.
     */
    private void mostrarErrorTransfer(ServerResponse response, String errorCode, BaseViewControllerCommons operationCaller,
            BaseViewControllerCommons caller, int operationId) {
        // CNE0234, CNE0235 and CNE0236 depend on the profile. A basico profile whose main account
        // is not "TC" gets the fixed transfer notice. A recortado profile passes the response to
        // the screen. Any other profile, and any other code, gets the generic alert.
        Constants.Perfil perfilUsuario = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
        Account cuentaEje = Tools.obtenerCuentaEje();
        // A missing main account counts as type "", so a basico profile without one also gets the
        // notice.
        String tipoCuenta = cuentaEje == null ? "" : cuentaEje.getType();
        if (!"CNE0234".equals(errorCode) && !"CNE0235".equals(errorCode) && !"CNE0236".equals(errorCode)) {
            caller.ocultaIndicadorActividad();
            caller.showInformationAlertEspecial(operationCaller.getString(R.string.label_error), errorCode,
                    response.getMessageText(), null);
        } else if (Constants.Perfil.basico.equals(perfilUsuario) && !tipoCuenta.equals("TC")) {
            String cuerpoMensaje = operationCaller.getString(R.string.transferir_aviso_texto);
            caller.ocultaIndicadorActividad();
            caller.showInformationAlertEspecial(operationCaller.getString(R.string.label_error), errorCode,
                    cuerpoMensaje, null);
        } else if (Constants.Perfil.recortado.equals(perfilUsuario)) {
            operationCaller.processNetworkResponse(operationId, response);
        } else {
            caller.ocultaIndicadorActividad();
            caller.showInformationAlertEspecial(operationCaller.getString(R.string.label_error), errorCode,
                    response.getMessageText(), null);
        }
    }
    
    /**
     * Provides a human-readable error message for the given exception.
     * @param e The exception to describe.
     * @return A string that describes the error.
     */
    protected String getErrorMessage(Throwable e){
        // Parsing and number-format failures map to error_format. Everything else, IOException
        // included, maps to error_communications. A null exception yields "".
        StringBuffer errorMessageBuffer = new StringBuffer();
        
        if (e != null){
            if (e instanceof NumberFormatException){
                errorMessageBuffer.append(suiteApp.appContext.getString(com.evtabex.mbanking.administracion.R.string.error_format));
            }
            else if(e instanceof ParsingException) {
        		errorMessageBuffer.append(suiteApp.appContext.getString(com.evtabex.mbanking.administracion.R.string.error_format));        	
            }
            else if (e instanceof IOException){
                errorMessageBuffer.append(suiteApp.appContext.getString(com.evtabex.mbanking.administracion.R.string.error_communications));
            }
            else{
                errorMessageBuffer.append(suiteApp.appContext.getString(com.evtabex.mbanking.administracion.R.string.error_communications));
            }
        }       
        
        return errorMessageBuffer.toString();
    }
    
    protected void cancelOngoingNetworkOperations(){
        // Threads already running still finish. Their responses then find no table entry and end
        // in the error_unexpected branch, or are dropped if the same id was invoked again.
        networkOperationsTable.clear();
        pendingOperation = null;
    }

    
    /**
     * Returns true if the given operation id is not already invoked,
     * false in otherwise.
     * @param operationId The operation id to query.
     * @return true if operation id is not invoked, false otherwise. 
     */
    private boolean isNotAlreadyCalling(int operationId){
        return !networkOperationsTable.containsKey(operationId);
    }

    /**
     * Returns true if the table holds a different operation for the given id.
     */
    private boolean isReplacedOperation(Integer operationId, NetworkOperation operation){
        NetworkOperation current = networkOperationsTable.get(operationId);
        return current != null && current != operation;
    }
    
    
    /**
     * Cierra la aplicacion
     */
    public void cierraAplicacion() {
        // After this, viewsController and server are null, and requestMenu throws
        // NullPointerException.
        viewsController.cierraViewsController();
        viewsController = null;
        server = null;
        applicationLogged = false;
    }
    
    public void requestMenu(Context caller){
    	// Set before navigating, so the flag is already true while the menu screen is being shown.
    	changingActivity = true;
    	viewsController.showMenuInicial();
    }
    
}
