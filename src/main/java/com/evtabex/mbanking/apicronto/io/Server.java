/*
 * Runs the network requests of the Cronto activation flow on worker threads and turns their
 * replies into calls on the license and instance delegates, or into error reports. The instance
 * entry points store the Cronto in the shared static field, show the owner controller's progress
 * indicator, build a ParametersTO and send it through CommServiceProxy or ConnectionFactory. They
 * then wrap the reply in a ServerResponseImpl and pass it to processNetworkResponse through
 * returnFromNetworkOperation. The static caller-based path instead registers a NetworkOperation in
 * the shared table. Its static returnFromNetworkOperation hands the reply to
 * analyzeNetworkResponse on the caller's UI thread, which forwards it, or a locally built error
 * reply, to the caller's processNetworkResponse.
 */
package com.evtabex.mbanking.apicronto.io;

import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.common.gui.controllers.BaseViewController;
import evtabex.api.common.io.ParsingException;
import evtabex.api.common.io.ParsingHandler;
import evtabex.api.common.io.ServerResponse;

import com.evtabex.mbanking.apicronto.R;
import com.evtabex.mbanking.apicronto.common.CrontoConstants;
import com.evtabex.mbanking.apicronto.gui.delegates.MultiDeviceInstanceDelegate;
import com.evtabex.mbanking.apicronto.gui.delegates.MultiDeviceLicenseDelegate;
import com.evtabex.mbanking.apicronto.implementations.InitCronto;
import com.evtabex.mbanking.apicronto.models.Cronto;
import com.evtabex.mbanking.apicronto.models.GetMessage;
import com.evtabex.mbanking.apicronto.models.GetMessage2;
import com.evtabex.mbanking.apicronto.models.SyncW;
import com.evtabex.mbanking.apicronto.models.SyncX;
import com.evtabex.mbanking.apicronto.models.SyncY;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;

import welvovia.aplicaciones.commservice.commons.ApiConstants;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.service.CommServiceProxy;
import welvovia.aplicaciones.commservice.service.ICommService;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class Server extends AppCompatActivity{
	
	private static String LOGGER = Server.class.getSimpleName();

	/**
	 * Operations started by the static caller-based invokeNetworkOperation, keyed by operation id;
	 * a second start with the same id replaces the first entry. It stays null until
	 * setNetworkOperationsTable supplies a table, and the static path needs it to be non-null.
	 */
	protected static Hashtable<Integer, NetworkOperation> networkOperationsTable =  null;

	/**
	 * Most recently registered NetworkOperation; analyzeNetworkResponse clears it when a reply has
	 * the OPERATION_ERROR status.
	 */
	protected static NetworkOperation pendingOperation = null;

	/**
	 * Written only by the syncY branch of the static invokeNetworkOperation; the Runnable in the
	 * instance returnFromNetworkOperation declares its own field of the same name.
	 */
	private static String messageError;
	
	public static boolean ALLOW_LOG = false;
	
	public static boolean EMULATOR = false;
	
	public static boolean SIMULATION = false;

	/**
	 * One Cronto shared by all instances and the static code. The instance entry points overwrite
	 * it on each call. The static caller-based invokeNetworkOperation reads it without setting it,
	 * so it uses whatever Cronto an earlier call stored.
	 */
	public static Cronto cronto;

	public static boolean DEVELOPMENT = false;

	private  InitCronto initCronto;

	public Server() {
		initCronto = InitCronto.getInstance();
	}

	/**
	 * Returns the static table, so every instance sees the same one.
	 */
	public Hashtable<Integer, NetworkOperation> getNetworkOperationsTable() {
		return networkOperationsTable;
	}

	public void setNetworkOperationsTable(
			Hashtable<Integer, NetworkOperation> networkOperationsTable) {
		// Reached through this, but the field is static, so the table set here is the one every
		// instance and the static methods use.
		this.networkOperationsTable = networkOperationsTable;
	}

	public NetworkOperation getPendingOperation() {
		return pendingOperation;
	}

	public void setPendingOperation(NetworkOperation pendingOperation) {
		// Also a static field, so the value is shared with every instance and with
		// analyzeNetworkResponse.
		this.pendingOperation = pendingOperation;
	}

	public void invokeNetworkOperation(final int operationId,
									   final ParametersTO params, final Cronto cronto,
									   final boolean callerHandlesError, final boolean isJson , final ParsingHandler parsingResponse) {

		// Stored before the request starts so processNetworkResponse can hand this Cronto to the
		// delegates when the reply arrives.
		this.cronto = cronto;
		// Continues with the ParametersTO overload, which copies the parameters and runs the
		// request on a worker thread.
		invokeNetworkOperation(operationId, params, isJson, parsingResponse);		
	}

	/**
	 * Only status 0 is dispatched by operation id: 188/312 start license activation, 189/313 start
	 * instance activation, and 190/314 confirm the Cronto (a 314 reply with an error code is
	 * reported through errorCronto). Any other status is reported through errorCronto.
	 */
	public void processNetworkResponse(int operationId,
										  ServerResponse response)
	{
		// The instance request paths pass a null response after any exception, so that case ends
		// as the communications error at the bottom.
		if(response != null) {

			// With a success status, an operation id that matches none of the branches below is
			// ignored and nothing is called.
			if (response.getStatus() == ServerResponseImpl.OPERATION_SUCCESSFUL){
				if (operationId == CrontoConstants.GeneraMensaje1){//Licence
					GetMessage syncGetMessage = (GetMessage) response.getResponse();
					MultiDeviceLicenseDelegate multiDeviceLicenseDelegate = new MultiDeviceLicenseDelegate();
					multiDeviceLicenseDelegate.setCronto(cronto);
					multiDeviceLicenseDelegate.setCodigoActivacion(syncGetMessage.getCodigoActivacion());
					// The two message halves are joined in order into one activation payload for
					// the license delegate, after its activation code is set.
					multiDeviceLicenseDelegate.performMultiDeviceActivationLicense(syncGetMessage.getMensaje1() + syncGetMessage.getMensaje2()  );

				}else if (operationId == CrontoConstants.ObtenerMsg2){//Instance
					GetMessage2 getMessage2 = (GetMessage2)response.getResponse();
					MultiDeviceInstanceDelegate multiDeviceInstanceDelegate = new MultiDeviceInstanceDelegate();
					multiDeviceInstanceDelegate.setCronto(cronto);
					// Same joining of the two halves, given to the instance delegate.
					multiDeviceInstanceDelegate.performMultiDeviceActivationInstance(getMessage2.getMensaje1() + getMessage2.getMensaje2());

				}else if (operationId == CrontoConstants.ValidaActivacion){
					// Nothing is read from the reply for this operation; only the current Cronto's
					// isEsReact2x1 value is passed on.
					InitCronto.getInstance().getCrontoValidacion().isCrontoOk(cronto.isEsReact2x1());
				}

				else if (response.getStatus() == ServerResponseImpl.OPERATION_SUCCESSFUL && operationId == CrontoConstants.syncW){
					//W
					SyncW syncW = (SyncW) response.getResponse();
					// A non-empty first activation message makes borradoArchivoPCronto run before
					// the license delegate starts; a null or empty one skips it.
					if (syncW.getActivationMessage1() != null && !syncW.getActivationMessage1().isEmpty()){
						InitCronto.getInstance().getCrontoValidacion().borradoArchivoPCronto ();
					}
					if (ServerCommons.ALLOW_LOG) {
						Log.d("syncW",syncW.getActivationMessage1() + " " + syncW.getActivationMessage2());
					}

					MultiDeviceLicenseDelegate multiDeviceLicenseDelegate = new MultiDeviceLicenseDelegate ();
					multiDeviceLicenseDelegate.setCronto(cronto);
					// The challenge code from the reply is given to the delegate before activation
					// runs.
					multiDeviceLicenseDelegate.setChallengeCode(syncW.getChallangeCode());
					multiDeviceLicenseDelegate.performMultiDeviceActivationLicense(syncW.getActivationMessage1() + syncW.getActivationMessage2());
					if (ServerCommons.ALLOW_LOG) {
						Log.d(LOGGER, "Server challenge code = " + cronto.getChallangeCode());
					}

				} else if (response.getStatus() == ServerResponseImpl.OPERATION_SUCCESSFUL && operationId == CrontoConstants.syncX) {
					//X
					if (response.getResponse() == null) {
						// A success status without a parsed SyncX hides the progress indicator and
						// reports the generic ERCRON01 activation error instead of starting the
						// instance delegate.
						InitCronto.getInstance().getOwnerController().ocultaIndicadorActividad();
						InitCronto.getInstance().getCrontoValidacion().errorCronto("ERCRON01", InitCronto.getInstance().getContext().getString(R.string.error_activacion_cronto));
					} else {
						SyncX syncX;
						syncX = (SyncX) response.getResponse();
						MultiDeviceInstanceDelegate multiDeviceInstanceDelegate = new MultiDeviceInstanceDelegate ();
						multiDeviceInstanceDelegate.setCronto(cronto);
						multiDeviceInstanceDelegate.performMultiDeviceActivationInstance(syncX.getMessage1() + syncX.getMessage2());
					}

				}else if (response.getStatus() == ServerResponseImpl.OPERATION_SUCCESSFUL && operationId == CrontoConstants.syncY){
					//y
					SyncY syncY;
					syncY = (SyncY) response.getResponse();
					// Any non-null error code, even an empty one, is reported with the reply's
					// description; only a null code confirms the Cronto.
					if (syncY.getErrorCode() != null) {
						InitCronto.getInstance().getCrontoValidacion().errorCronto(syncY.getErrorCode(), syncY.getDescription());
					} else {
						InitCronto.getInstance().getCrontoValidacion().isCrontoOk(cronto.isEsReact2x1());
					}

				}
			}else{
				// A failed status without a message code falls back to ERCRON01 with the generic
				// activation text; with a code, the server's code and text are passed on as
				// received.
				if (response.getMessageCode() == null){
					InitCronto.getInstance().getCrontoValidacion().errorCronto("ERCRON01", InitCronto.getInstance().getContext().getString(R.string.error_activacion_cronto));

				}else{
					InitCronto.getInstance().getCrontoValidacion().errorCronto( response.getMessageCode(), response.getMessageText());
					if (ServerCommons.ALLOW_LOG) {
						Log.d(LOGGER, "response.getMessageCode() " + response.getMessageCode());
					}
				}
			}

		}else{
			// The error code is empty here, unlike the server-status cases above, and the text is
			// the communications error string.
			InitCronto.getInstance().getCrontoValidacion().errorCronto("", InitCronto.getInstance().getContext().getString(R.string.error_communications_string));
		}

	}

	/**
	 * isJson is a Boolean that is unboxed when passed on, so a null value throws
	 * NullPointerException before any request starts. The overload it calls stores the Cronto
	 * again.
	 */
	public void doNetworkOperation(int operationId,
			ParametersTO params, Cronto cronto, Boolean isJson , ParsingHandler parsingResponse) {
		this.cronto = cronto;
		invokeNetworkOperation(operationId,params,cronto,false,isJson,parsingResponse);			
	}

	/**
	 * The Cronto argument is stored as the shared static cronto before the request starts.
	 */
	public void doNetworkOperation(int operationId,
			Hashtable<String, ?> params,
			boolean isJson, ParsingHandler handler,Cronto cronto) {
		this.cronto = cronto;
		// Goes to the Hashtable overload, which parses the reply with parserConnection rather than
		// the sync-model branches.
		invokeNetworkOperation(operationId, params, isJson, handler);
	}

	public void invokeNetworkOperation(final int operationId,
			final Hashtable<String, ?> params,
			final boolean isJson, final ParsingHandler handler) 
	{
		try {
			// Shown on the calling thread before the worker starts; each completion path reaches
			// returnFromNetworkOperation, which hides it.
			InitCronto.getInstance().getOwnerController().muestraIndicadorActividad(InitCronto.getInstance().getContext().getString(R.string.alert_operation_progress),
					InitCronto.getInstance().getContext().getString(R.string.alert_connecting_progress));
			
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						ICommService serverCrypt = new CommServiceProxy(InitCronto.getInstance().getContext());
						
						ParametersTO parameters = new ParametersTO();
						// Environment flags are read from ServerCommons when the worker runs, not
						// when this method is called.
						parameters.setSimulation(ServerCommons.SIMULATION);  
						parameters.setDevelopment(ServerCommons.DEVELOPMENT);
						parameters.setParameters(params);
						// JSON is always requested from the service; isJson only selects the
						// parser in parserConnection.
						parameters.setJson(true);
						parameters.setOperationId(operationId);
						
						// The handler's runtime class is given to the service as the expected
						// response type; without a handler, Object is used.
						Class<?> clase = handler==null?new Object().getClass():handler.getClass();
						IResponseService response = serverCrypt.request(parameters, clase);
						
						ServerResponseImpl serverResponse = parserConnection(response, handler, isJson); 
						
						returnFromNetworkOperation(operationId, serverResponse,null);
					} catch (Throwable e) {
						// Any failure while requesting or parsing, including the exceptions
						// parserConnection wraps, ends as a null response, which
						// processNetworkResponse reports as a communications error.
						if(ServerCommons.ALLOW_LOG) Log.e(LOGGER, "Error" + e.toString());
						returnFromNetworkOperation(operationId,null, null);
					}
				}
			});
			thread.start();

		
		} catch(Exception e) {
			e.printStackTrace();
			// Failures while showing the indicator or starting the thread are reported the same
			// way, but on the calling thread.
			returnFromNetworkOperation(operationId,null, null);
		}catch(Throwable t) {
			if(ServerCommons.ALLOW_LOG) Log.e(LOGGER, "Error" + t.toString());
			returnFromNetworkOperation(operationId,null, null);
		}
	}

	protected void returnFromNetworkOperation(final Integer operationId, final ServerResponseImpl response, final Throwable throwable) {
		// Hidden on whichever thread calls this method, which is normally the request's worker
		// thread, before the reply is processed.
		InitCronto.getInstance().getOwnerController().ocultaIndicadorActividad();

		Thread t = new Thread(new Runnable() {
			String messageError = " :: returnFromNetworkOperation";
			@Override
			public void run() {

				// Looper.prepare throws if the thread already has a Looper, hence the check; this
				// gives the current thread a message queue before processNetworkResponse runs.
				if (Looper.myLooper() == null)
					Looper.prepare();
				try {
					processNetworkResponse(operationId, response);
				} catch(Throwable t) {
					StringBuffer error = new StringBuffer(t.getClass().getName());
					error.append(" (").append(t.getMessage()).append(")");
					if(ServerCommons.ALLOW_LOG) Log.d(LOGGER, messageError + error.toString());
				}
				// Looper.loop() processes this thread's message queue and does not return until
				// that Looper is quit, so the calling thread stays here after the response is
				// handled.
				Looper.loop();

			}
		});
		// run() is called directly instead of start(), so no new thread is created and the
		// Runnable executes synchronously on the current thread.
		t.run();
	}

	/**
	 * @param response response returned by the communication service
	 * @param handler handler that receives the parsed data
	 * @param isJson is the response of a json type response
	 * @return the parsed server response
	 */
	public ServerResponseImpl parserConnection(IResponseService response, ParsingHandler handler, Boolean isJson)throws Exception {

		ServerResponseImpl serverResponse = null;
		Reader reader = null;
		// Only status 0 is parsed; any other status gives a reply with the service's status, code
		// and text and no handler.
		if(response.getStatus() == 0) {
			
			ParsingHandler responseHandler  = null;
			// A ParsingHandler already produced by the service takes priority over the caller's
			// handler in both branches.
			if(response.getObjResponse() instanceof ParsingHandler){
				responseHandler = (ParsingHandler) response.getObjResponse();
			}

			if (isJson) {

				try {
					
					// Without a caller handler no JSON is parsed, even if the service supplied a
					// handler; that handler is still attached to the result unchanged.
					if(handler!=null) {
						ParserJSONImpl parserJSON = new ParserJSONImpl(response.getResponseString());
						
						responseHandler = responseHandler==null ? handler : responseHandler;
						
						responseHandler.process(parserJSON);
					}
					// Status, code and text come from the service, not from the parsed body.
					serverResponse = new ServerResponseImpl(response.getStatus(), response.getMessageCode(), response.getMessageText(),responseHandler);
				} catch(IOException ioe) {
					ioe.printStackTrace();
					// Read and parse failures are rethrown wrapped in a plain Exception, which the
					// request thread turns into a null response.
					throw new Exception(ioe);
				} catch(ParsingException pe) {
					pe.printStackTrace();
					throw new Exception(pe);
				}
				
			} else {
				
				try {
					reader = new StringReader(response.getResponseString());
					ParserImpl parser = new ParserImpl(reader);
					if(handler != null) {

						// The cast is to the handler's own class, so it returns the same object;
						// the effective handler is the service's when present, otherwise the
						// caller's.
						handler = responseHandler==null ? (ParsingHandler)handler.getClass().cast(handler) : responseHandler;

						// The service's status, code and text are not passed in here; the result
						// depends only on the handler and what process(parser) reads.
						serverResponse = new ServerResponseImpl(handler);
						serverResponse.process(parser);

					} else {
						// Without a caller handler, the service's status, code and text are passed
						// in and the body is still processed.
						serverResponse = new ServerResponseImpl(response.getStatus(), response.getMessageCode(), response.getMessageText(), responseHandler);
						serverResponse.process(parser);
					}
				} catch (Exception e) {
					throw new Exception(e);
				} finally {
					// The reader is closed on every path; an exception while closing replaces any
					// exception already being thrown.
					if(reader!=null) {
						try {
							reader.close();
						} catch(Throwable t) {
							throw new Exception(t);
						}
					}
				}
				
			}
		}else{
			try {
				serverResponse = new ServerResponseImpl(response.getStatus(), response.getMessageCode(), response.getMessageText(), null);
			} catch (Exception e) {
				throw new Exception(e);
			}
		}
		return serverResponse;
	}

	/**
	 * Runs the operation on a worker thread, copying the given request parameters.
	 */
	public void invokeNetworkOperation(final int operationId,
			final ParametersTO params,	final boolean isJson, final ParsingHandler handler)
	{
		try {	
			// Shown on the calling thread before the worker starts.
			InitCronto.getInstance().getOwnerController().muestraIndicadorActividad(InitCronto.getInstance().getContext().getString(R.string.alert_operation_progress),
					InitCronto.getInstance().getContext().getString(R.string.alert_connecting_progress));
			
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						ParametersTO parameters = new ParametersTO();
						
						// params is first read on the worker thread, so a null params fails there
						// and ends as a null response.
						parameters.setParameters(params.getParameters());
						parameters.setMethodType(params.getMethodType());
						parameters.setParamsUrl(params.getParamsUrl());
						parameters.setBodyRaw(params.getBodyRaw());
						parameters.setBodyType(params.getBodyType());
						parameters.setOperationId(operationId);
						parameters.setHeaders(params.getHeaders());
						// These settings are fixed for every request, whatever params carries:
						// ForceArq on, AddCadena off, JSON on, isJsonValue NONE.
						parameters.setForceArq(true);
						parameters.setAddCadena(false);
						parameters.setJson(true);
						parameters.setSimulation(ServerCommons.SIMULATION);  
						parameters.setIsJsonValue(ApiConstants.isJsonValueCode.NONE);
						parameters.setDevelopment(ServerCommons.DEVELOPMENT);
						final Hashtable<String,Object> parametros = (Hashtable<String,Object>)parameters.getParameters();

						// isJson and the handler are passed to ConnectionFactory; the connection
						// context comes from InitCronto.
						ConnectionFactory connectionFactory = new ConnectionFactory(operationId,parametros,isJson,handler,InitCronto.getInstance().getContext(),ApiConstants.isJsonValueCode.NONE,parameters);	
						IResponseService response = connectionFactory.processConnectionWithParams();
						
						ServerResponseImpl serverResponse;
						// For status 0, the three sync operations parse the raw response string
						// into their model. Any other status or operation wraps the service's
						// status, code, text and response object.
						if (response.getStatus() == 0 && operationId == CrontoConstants.syncW){
							SyncW syncW = new SyncW();
							syncW.process(response.getResponseString());
							serverResponse = new ServerResponseImpl(syncW);

						} else if (response.getStatus() == 0 && operationId == CrontoConstants.syncX){

							// A missing body for syncX is reported from the worker thread, and the
							// method returns without calling returnFromNetworkOperation, so
							// processNetworkResponse never runs for it.
							if (response.getResponseString() == null) {
								InitCronto.getInstance().getOwnerController().ocultaIndicadorActividad();
								InitCronto.getInstance().getCrontoValidacion().errorCronto("ERCRON01", InitCronto.getInstance().getContext().getString(R.string.error_activacion_cronto));
								return;
							} else {
								SyncX syncX = new SyncX();
								syncX.process(response.getResponseString());
								serverResponse = new ServerResponseImpl(syncX);
							}

						}else if (response.getStatus() == 0 && operationId == CrontoConstants.syncY){
							SyncY syncY = new SyncY();
							syncY.process(response.getResponseString());
							serverResponse = new ServerResponseImpl(syncY);

						} else{
							serverResponse = new ServerResponseImpl(response.getStatus(), response.getMessageCode(), response.getMessageText(), response.getResponse());
						}
						
						serverResponse.getUpdateURL();
						// The reply reaches processNetworkResponse through
						// returnFromNetworkOperation, which runs on this worker thread.
						returnFromNetworkOperation(operationId, serverResponse, null);
					} catch (Throwable e) {
						if(ServerCommons.ALLOW_LOG) e.printStackTrace();
						if(ServerCommons.ALLOW_LOG) Log.e(LOGGER, "Error" + e.toString());
						returnFromNetworkOperation(operationId,null, null);
					}
				}
			});
			thread.start();
		
		} catch(Exception e) {
			e.printStackTrace();
			returnFromNetworkOperation(operationId,null, null);
		}catch(Throwable t) {
			if(ServerCommons.ALLOW_LOG) Log.e(LOGGER, "Error" + t.toString());
			returnFromNetworkOperation(operationId,null, null);
		}
	}

	/**
	 * Registers the operation for the caller and runs it on a worker thread.
	 */	
	public static void invokeNetworkOperation(final int operationId, 
			final ParametersTO params, final BaseViewController caller, 
			final String title, final String message,final boolean callerHandlesError, 
			final boolean isJson , final ParsingHandler handler)
	{
		final Integer opId = operationId;

		try {
			// The owner controller's indicator is shown here and the caller's a few lines below,
			// both before the worker starts.
			InitCronto.getInstance().getOwnerController().muestraIndicadorActividad(InitCronto.getInstance().getContext().getString(R.string.alert_operation_progress),
					InitCronto.getInstance().getContext().getString(R.string.alert_connecting_progress));
			
			NetworkOperation currentOperation = new NetworkOperation(opId, params, caller);
			// Requires networkOperationsTable to be set; while it is null, put throws and the
			// catch at the end reports the failure for this caller.
			networkOperationsTable.put(opId, currentOperation);
			// Registering under the id lets analyzeNetworkResponse find and remove this operation
			// when the reply arrives; pendingOperation points to the latest one.
			pendingOperation = currentOperation;
			
			caller.muestraIndicadorActividad(caller.getActivity(), title, message);

			Thread thread = new Thread(new Runnable() {
				
				public void run() {
					try {
						ParametersTO parameters = new ParametersTO();
						parameters.setParameters(params.getParameters());
						parameters.setMethodType(params.getMethodType());
						parameters.setParamsUrl(params.getParamsUrl());
						parameters.setBodyRaw(params.getBodyRaw());
						parameters.setBodyType(params.getBodyType());
						parameters.setOperationId(opId);
						parameters.setHeaders(params.getHeaders());
						parameters.setForceArq(true);
						parameters.setAddCadena(false);
						parameters.setJson(true);
						parameters.setSimulation(ServerCommons.SIMULATION);  
						parameters.setIsJsonValue(ApiConstants.isJsonValueCode.NONE);
						parameters.setDevelopment(ServerCommons.DEVELOPMENT);
						final Hashtable<String,Object> parametros = (Hashtable<String,Object>)parameters.getParameters();
						
						// Same copy and fixed settings as the instance ParametersTO overload, but
						// the connection context is the caller's activity.
						ConnectionFactory connectionFactory = new ConnectionFactory(opId,parametros,isJson,handler,caller.getActivity(), ApiConstants.isJsonValueCode.NONE,parameters);	
						IResponseService response = connectionFactory.processConnectionWithParams();
						
						ServerResponseImpl serverResponse = null;
						// Unlike the instance path, sync replies are acted on here, on the worker
						// thread. syncW starts the license delegate with the static cronto, after
						// borradoArchivoPCronto when the first activation message is non-empty.
						if (response.getStatus() == 0 && opId == CrontoConstants.syncW){
							SyncW syncW = new SyncW();
							syncW.process(response.getResponseString());
							serverResponse = new ServerResponseImpl(syncW);

							if (syncW.getActivationMessage1() != null && !syncW.getActivationMessage1().isEmpty()){
								InitCronto.getInstance().getCrontoValidacion().borradoArchivoPCronto ();
							}

							//Gestionar aqui sincronización multidevice en W
							MultiDeviceLicenseDelegate multiDeviceLicenseDelegate = new MultiDeviceLicenseDelegate ();
							multiDeviceLicenseDelegate.setCronto(cronto);
							multiDeviceLicenseDelegate.setChallengeCode(syncW.getChallangeCode());
							multiDeviceLicenseDelegate.performMultiDeviceActivationLicense(syncW.getActivationMessage1() + syncW.getActivationMessage2());

						}else if (response.getStatus() == 0 && opId == CrontoConstants.syncX){
							SyncX syncX = new SyncX ();
							if (ServerCommons.ALLOW_LOG) {
								// The body is logged when ServerCommons.ALLOW_LOG is set, then
								// parsed, and its two messages are joined for the instance
								// delegate.
								Log.d ("SYNC_X", response.getResponseString ());
							}
							syncX.process (response.getResponseString ());
							serverResponse = new ServerResponseImpl(syncX);

							MultiDeviceInstanceDelegate multiDeviceInstanceDelegate = new MultiDeviceInstanceDelegate ();
							multiDeviceInstanceDelegate.setCronto(cronto);
							multiDeviceInstanceDelegate.performMultiDeviceActivationInstance(syncX.getMessage1() + syncX.getMessage2());


						}else if (response.getStatus() == 0 && opId == CrontoConstants.syncY){
							SyncY syncY = new SyncY();
							// messageError takes the error code of a freshly built SyncY before
							// the server's reply is parsed into it.
							messageError = syncY.getErrorCode();
							syncY.process(response.getResponseString());
							serverResponse = new ServerResponseImpl(syncY);
							// Same rule as in processNetworkResponse: a non-null error code is
							// reported, and only a null one confirms the Cronto.
							if (syncY.getErrorCode() != null) {
								InitCronto.getInstance().getCrontoValidacion().errorCronto(syncY.getErrorCode(), syncY.getDescription());
							} else {
								InitCronto.getInstance().getCrontoValidacion().isCrontoOk(cronto.isEsReact2x1());
							}
						}else{
							serverResponse = new ServerResponseImpl(response.getStatus(), response.getMessageCode(), response.getMessageText(), response.getResponse());
						}
					
						serverResponse.getUpdateURL();
						// After the sync handling above, the wrapped reply still goes to
						// analyzeNetworkResponse on the caller's UI thread.
						returnFromNetworkOperation(opId, serverResponse, caller, null, callerHandlesError);
					} catch (Throwable e) {
						// Any failure is passed on with its throwable and a null response, which
						// analyzeNetworkResponse turns into a communications error.
						returnFromNetworkOperation(opId,null, caller,e, callerHandlesError);
					}
				}
			});
			thread.start();
		
		} catch(Throwable t) {
			returnFromNetworkOperation(opId,null, caller,t, callerHandlesError);
		}
	}


	protected static void returnFromNetworkOperation(final Integer operationId, final ServerResponseImpl response,
			final BaseViewController caller, Throwable throwable, final boolean callerHandlesError) {
		if(caller != null) {
			 // Hidden on the calling thread before the UI-thread work is queued.
			 caller.ocultaIndicadorActividad();

			final Throwable throwableFinal = throwable;

			// analyzeNetworkResponse runs on the caller activity's UI thread. Anything it throws
			// is shown as the class name plus the message in parentheses; a NullPointerException
			// without a message shows "java.lang.NullPointerException (null)".
			caller.getActivity().runOnUiThread(new Runnable() {

				public void run() {
					try {
						analyzeNetworkResponse(operationId, response, throwableFinal, caller, callerHandlesError);

					} catch (Throwable t) {
						if(caller != null) {
							StringBuffer error = new StringBuffer(t.getClass().getName());
							error.append(" (").append(t.getMessage()).append(")");
							InitCronto.getInstance().getBaseViewController().showErrorMessage(caller.getActivity(), error.toString());
						}
					}
				}
			});
		} else {
			final Throwable throwableFinal = throwable;

			Thread t = new Thread(new Runnable() {

				public void run() {
					try {
						analyzeNetworkResponse(operationId, response, throwableFinal, null, callerHandlesError);
					} catch (Throwable t) {
						StringBuffer error = new StringBuffer(t.getClass().getName());
						error.append(" (").append(t.getMessage()).append(")");
					}
				}
			});
			// run() is called directly, so analyzeNetworkResponse executes synchronously on the
			// current thread with a null controller, and anything it throws is caught here.
			t.run();
		}
	}

	protected static void analyzeNetworkResponse(Integer operationId, ServerResponseImpl response,
			Throwable throwable, BaseViewController controller, boolean callerHandlesError) {
		// The operation is looked up and removed before anything else, so a second reply for the
		// same id finds no entry and gets the error_unexpected reply below.
		NetworkOperation operation = networkOperationsTable.get(operationId);
		if(operation != null) {
			networkOperationsTable.remove(operationId);
			// An inactive operation is dropped silently: it has already been removed from the
			// table and nothing reaches the controller.
			if(operation.isActive()) {
				if(response != null) {
					int resultCode = response.getStatus();
					if(ServerCommons.ALLOW_LOG) Log.d(LOGGER, " resultCode" + resultCode);

					switch(resultCode) {
						case ServerResponseImpl.OPERATION_SUCCESSFUL:
						case ServerResponseImpl.OPERATION_WARNING:
							// Success and warning replies are passed on unchanged.
							controller.processNetworkResponse(operationId, response);
							break;
						
						case ServerResponseImpl.OPERATION_ERROR:
							// An error status clears pendingOperation and gives the controller a
							// locally built error reply that keeps the server's text and code.
							pendingOperation = null;
							if(callerHandlesError) {
								ServerResponseImpl statusError = unexpectedErrorResponse(response.getMessageText(),response.getMessageCode());
								controller.processNetworkResponse(operationId, statusError);
							} else {
								ServerResponseImpl statusError = unexpectedErrorResponse(response.getMessageText(),response.getMessageCode());
								controller.processNetworkResponse(operationId, statusError);
							}
							break;
						
						case ServerResponseImpl.OPERATION_OPTIONAL_UPDATE:

							// An optional-update reply is passed on unchanged.
							controller.processNetworkResponse(operationId, response);
							break;
						
						default:
							// Any other status is replaced by a format error with an empty code.
							controller.ocultaIndicadorActividad();

							String error = controller.getActivity().getString(R.string.error_format);
							ServerResponseImpl statusError = unexpectedErrorResponse(error, "");
							controller.processNetworkResponse(operationId, statusError);
							break;
					}
				}
				else {
					// A null response, from a failed request, becomes a communications error; the
					// indicator hidden here is the base view controller's.
					InitCronto.getInstance().getBaseViewController().ocultaIndicadorActividad();
					String error = controller.getActivity().getString(R.string.error_communications);
					ServerResponseImpl statusError = unexpectedErrorResponse(error, "");
					controller.processNetworkResponse(operationId, statusError);
				}
			}
		} else {
			// An id with no registered operation gets an unexpected-error reply with an empty
			// code.
			InitCronto.getInstance().getBaseViewController().ocultaIndicadorActividad();
			String error = controller.getActivity().getString(R.string.error_unexpected);
			ServerResponseImpl statusError = unexpectedErrorResponse(error, "");
			controller.processNetworkResponse(operationId, statusError);
		}
	}

	/**
	 * Builds a local error reply in the JSON shape ParserJSONImpl reads. For example, code "" and
	 * text "Fail" give {"status":"ERROR","codigoMensaje":"","descripcionMensaje":"Fail"}.
	 */
	private static ServerResponseImpl unexpectedErrorResponse(String errorText, String codigoError) {
		ServerResponseImpl response = new ServerResponseImpl();
		// Text and code are inserted without JSON escaping, so a quote or backslash in either can
		// make the string unparsable. Parse failures are only printed, and the response is
		// returned in whatever state parsing left it.
		String errorUnknown = "{\"status\":\"ERROR\",\"codigoMensaje\":\""+ 
			codigoError + "\",\"descripcionMensaje\":\"" + 
			errorText + "\"}";
		
		try {
			parseJSON(errorUnknown, response);
		} catch (IOException exc) {
			exc.printStackTrace();
		} catch (ParsingException exc) {
			exc.printStackTrace();
		}
	    return response;

	}
	
	private static void parseJSON(String json, ParsingHandler handler) throws IOException, ParsingException {
		// The ServerResponseImpl itself serves as the ParsingHandler that processes the JSON.
		handler.process(new ParserJSONImpl(json));
	}

	public static boolean ambienteDeveloment()
	{
		// True when either ServerCommons.DEVELOPMENT or ServerCommons.SIMULATION is set, so
		// simulation alone also counts here.
		if (ServerCommons.DEVELOPMENT || ServerCommons.SIMULATION )
		{
			return true;
		} else {
			return false;
		}
	}

	public static boolean ambienteSimulacion()
	{
		// Reads ServerCommons.SIMULATION, the same flag the request paths copy into ParametersTO.
		return ServerCommons.SIMULATION;
	}
}
