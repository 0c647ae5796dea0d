/*
 * Builds a comm-service request from an operation id and a parameter table, sends it, and turns
 * the reply into a ServerResponse. A caller runs processConnectionWithParams first, which stores
 * the ParametersTO in a field, then passes its result to parserConnection, which reads that
 * field's JSON flag to choose between ParserJSON and Parser. Calling parserConnection first leaves
 * the field null. Checked failures are mostly rethrown wrapped in a plain Exception.
 */
package evtabex.api.codigoqr.io;

import com.evtabex.base.SuiteApp;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.response.ResponseServiceImpl;
import welvovia.aplicaciones.commservice.service.CommServiceProxy;
import welvovia.aplicaciones.commservice.service.ICommService;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class ConnectionFactory {

	/**
	 * Each non-null value must be a String, because the copy loop casts every value to String and
	 * any other type raises ClassCastException.
	 */
	private Hashtable<String, ?> params;

	private int operationId;
	
	private ParametersTO parameters;
	
	/**
	 * Only its class is used, as the response class handed to the comm service; when null,
	 * Object's class is passed instead.
	 */
	private Object responseObject;
	
	private boolean isJson;
	
	/**
	 * Constructor
	 * 
	 * @param operation the operation to process
	 * @param params hashtable data of the operation
	 * @param isJson whether the operation uses JSON
	 * @param responseObject handle to process response
	 */
	public ConnectionFactory(int operation,
							 Hashtable<String, ?> params,
							 boolean isJson,
							 Object responseObject) {
	
		operationId = operation;
		this.params = params;
		this.responseObject = responseObject;
		this.isJson = isJson;
	}
	
	public IResponseService processConnectionWithParams() throws Exception {
		Integer operation = operationId;
		
		 // Stored in the field because parserConnection later reads its JSON flag, so both calls
		 // must use the same instance in this order.
		 parameters = new ParametersTO();
		
		 // In simulation the production and development flags are left unset; otherwise production
		 // is always the negation of Server.DEVELOPMENT.
		 if (Server.SIMULATION) {
			 parameters.setSimulation(true);
		 } else {
			 parameters.setSimulation(false);
			 parameters.setProduction(!Server.DEVELOPMENT);
			 parameters.setDevelopment(Server.DEVELOPMENT);
		 }
		 
		 parameters.setOperationId(operation);
		 
		 Hashtable<String, String> stringParams = new Hashtable<String, String>();
		 
		 for (Map.Entry<String, ?> entry : params.entrySet()) {

				String key = entry.getKey();

				Object value = entry.getValue();

				// En el caso de que sea nula la cambiamos por vacío
				if (value == null) {
					value = "";
				}

				stringParams.put(key, (String) value);
			}
		 
		 parameters.setParameters(stringParams);
		 parameters.setJson(isJson);
		
			IResponseService responseService = new ResponseServiceImpl();
			ICommService commServiceProxy = new CommServiceProxy(SuiteApp.appContext);
			try {
				// Only the five listed checked types are wrapped; unchecked exceptions from
				// request propagate as they are.
				responseService = commServiceProxy.request(parameters, responseObject==null?(new Object().getClass()):(responseObject.getClass()));
			}  catch (UnsupportedEncodingException e) {
				throw new Exception(e);
			} catch (ClientProtocolException e) {
				throw new Exception(e);
			} catch (IllegalStateException e) {
				throw new Exception(e);
			} catch (IOException e) {
				throw new Exception(e);
			} catch (JSONException e) {
				throw new Exception(e);
			}
		
		return responseService;
	}

	public ServerResponse parserConnection(IResponseService responseService, ParsingHandler handler)
			throws Exception {
		ServerResponse serverResponse = null;
		
		// Status 0 is the only success case; any other status yields a ServerResponse with the
		// service's status, code and text and a null handler.
		if (responseService.getStatus() == 0) {
			
			ParsingHandler responseHandler = null;
		
			// The service supplies a handler only when its response object already implements
			// ParsingHandler.
			if (responseService.getObjResponse() instanceof ParsingHandler) {
				responseHandler = (ParsingHandler) responseService.getObjResponse();
			}
		
			if (parameters.isJson()) {
				// In the JSON branch the handler argument only decides whether parsing happens.
				// The parsed data goes into the handler taken from the service response, or into a
				// fresh instance of the given handler's class when the service provides none.
				if (handler != null) {
					if (responseHandler == null)
						responseHandler = (ParsingHandler) handler.getClass().getConstructor().newInstance();
					ParserJSON parser = new ParserJSON(responseService.getResponseString());
					
					try {
						responseHandler.process(parser);
					} catch (IOException e) {
						e.printStackTrace();

						throw new Exception(e);
					} catch (ParsingException e) {
						e.printStackTrace();

						throw new Exception(e);
					}
				}

				// Status, code and text are copied from the service even when no handler was
				// given, in which case the handler slot may still hold the service's own handler
				// or null.
				serverResponse = new ServerResponse(responseService.getStatus(),
						responseService.getMessageCode(), responseService.getMessageText(), responseHandler);
			} else {
				// Unlike the JSON branch, status, code and text are not copied from the service
				// here; the ServerResponse is built from the handler alone and then fed the
				// parser.
				if (handler != null) {

					Reader theReader = null;

					try {
						theReader = new StringReader(responseService.getResponseString());
						Parser parser =  new Parser(theReader);

						// Without a handler from the service, use a fresh instance of the given handler's class
						if (responseHandler == null)
							responseHandler = (ParsingHandler) handler.getClass().getConstructor().newInstance();
                        
						serverResponse = new ServerResponse(responseHandler);
						serverResponse.process(parser);

					} catch (Exception e) {
						// Reflection and parsing failures in this block are wrapped once more in a
						// plain Exception.
						throw new Exception(e);
					} finally {
						// Cerrar el stream
						if (theReader != null) {
							// A failure while closing is also rethrown, and being thrown from
							// finally it replaces any exception raised in the try block.
							try {
								theReader.close();
							} catch (Throwable t) {
								throw new Exception(t);
							}
						}
					}
				} else {
					try {
						serverResponse = new ServerResponse(responseService.getStatus(),
								responseService.getMessageCode(), responseService.getMessageText(), null);

					} catch (Exception e) {
						throw new Exception(e);
					}
				}
			}

		} else {
			try {
				serverResponse = new ServerResponse(responseService.getStatus(),
						responseService.getMessageCode(), responseService.getMessageText(), null);
			} catch (Exception e) {
				throw new Exception(e);
			}
		}
		return serverResponse;
	}
}
