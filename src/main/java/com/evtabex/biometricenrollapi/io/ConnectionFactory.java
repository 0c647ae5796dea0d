/*
 * Runs one server operation through the commservice layer and turns its reply into a
 * ServerResponseImpl. The constructor only stores the operation id, raw parameters, format flags,
 * context and an optional response object whose class tells the service what to build.
 * processConnectionWithParams must run first: it fills the ParametersTO field from the Server
 * flags and the parameters, then sends the request. parserConnection later reads that same field
 * to choose JSON or ParserImpl parsing. Only status 0 leads to parsing the body.
 */
package com.evtabex.biometricenrollapi.io;

import android.content.Context;

import evtabex.api.common.io.ParsingException;
import evtabex.api.common.io.ParsingHandler;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import welvovia.aplicaciones.commservice.commons.ApiConstants;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.response.ResponseServiceImpl;
import welvovia.aplicaciones.commservice.service.CommServiceProxy;
import welvovia.aplicaciones.commservice.service.ICommService;

/**
 * 
 * The Class ConnectionFactory.
 */
public class ConnectionFactory {
		
	/** The operation id. */
	private int operationId;
	
	/** The params. */
	private Hashtable<String, ?> params;
	
	/** The is json. */
	private boolean isJson;	

	/** The is json value. */
	private ApiConstants.isJsonValueCode isJsonValueCode;

	/** The context. */
	private Context context;
	
	/** The response object. */
	private Object responseObject;
	
	/** The parameters. */
	private ParametersTO parameters;
	
	/**
	 * Instantiates a new connection factory.
	 * 
	 * @param operationId the operation id
	 * @param params the params
	 * @param isJson the is json
	 * @param responseObject the response object
	 * @param context the context
	 * @param isJsonValueCode the is json value code
	 */
 	public ConnectionFactory(int operationId, Hashtable<String, ?> params,
							 boolean isJson, Object responseObject, Context context, ApiConstants.isJsonValueCode isJsonValueCode) {
		super();
		this.operationId = operationId;
		this.params = params;
		this.responseObject = responseObject;
		this.isJson = isJson;
		this.isJsonValueCode = isJsonValueCode;
		this.context = context;
	}

	/**
	 * Process connection with params.
	 * 
	 * @return the i respuesta service
	 * @throws Exception
	 */
 	
 	public IResponseService processConnectionWithParams() throws Exception{
		Integer idOperation = operationId;
		parameters = new ParametersTO();
	    parameters.setSimulation(Server.SIMULATION);
	    // In simulation mode the production and development flags are left unset. Otherwise
	    // production is always the inverse of Server.DEVELOPMENT.
	    if(!Server.SIMULATION){
	    	parameters.setProduction(!Server.DEVELOPMENT);
	        parameters.setDevelopment(Server.DEVELOPMENT);
	    }
	    parameters.setOperationId(idOperation);
	
	    Hashtable<String, String> tempParams = new Hashtable<String, String>();
	
	    // Each value is cast to String, so a parameter table holding any other value type throws
	    // ClassCastException before the request is sent.
	    for (Map.Entry<String, ?> parameter : params.entrySet()) {
			String key = parameter.getKey();
			Object value = parameter.getValue();
	    	if(value == null)
		    	value = "";
		    tempParams.put(key, (String) value);
		}
	    
	    parameters.setParameters(tempParams);
	    parameters.setJson(isJson);
	    parameters.setIsJsonValue(isJsonValueCode);
	
	    /** crear objeto respuesta */
	    new ResponseServiceImpl();

	    ICommService service = new CommServiceProxy(context); 
	    try {
			// With no response object, the class of Object is passed as the target type. Each
			// listed checked exception is rewrapped in a plain Exception with the original as its
			// cause; other runtime exceptions propagate as thrown.
			return service.request(parameters,
					responseObject == null ? new Object().getClass() : responseObject.getClass());
		} catch (UnsupportedEncodingException e) {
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
 
	}
 	
 	
 	/**
 	 * Parser connection.
 	 * 
 	 * @param service the service
 	 * @param owner the owner
 	 * @return the server response
 	 * @throws Exception
 	 */
 	public ServerResponseImpl parserConnection(IResponseService service, ParsingHandler owner) throws Exception{
 		ServerResponseImpl port = null;
	    ParsingHandler handlerObj = null;
	    ParsingHandler handler = owner;
	    
	    // If the service already produced a ParsingHandler as its response object, that object is
	    // preferred over owner as the handler.
	    if(service.getStatus() == 0){
	    	if(service.getObjResponse() instanceof ParsingHandler)
	    		handlerObj = (ParsingHandler) service.getObjResponse();
	    	// Reads the field set by processConnectionWithParams, so that call must come first on
	    	// the same instance.
	    	if(parameters.isJson()){
	    		// With JSON and no owner handler, the reply is not parsed. The response then
	    		// carries the service's handler object if there is one, otherwise null.
	    		if( handler != null ){
	    			ParserJSONImpl parse = new ParserJSONImpl( service.getResponseString() );
	        		if( handlerObj == null )
	        			handlerObj = handler;
	        		try {
						// IOException and ParsingException from the handler are printed and
						// rewrapped; runtime exceptions propagate unchanged.
						handlerObj.process(parse);
					} catch (IOException e) {
						e.printStackTrace();
						throw new Exception(e);
					} catch (ParsingException e) {
						e.printStackTrace();
						throw new Exception(e);
					}
	    		}
		    	port = new ServerResponseImpl(service.getStatus(),
										      service.getMessageCode(),
										      service.getMessageText(),
										      handlerObj);
	    	}else{
	    		Reader reader = null;

	    		try {
		    		reader = new StringReader(service.getResponseString());
		    		ParserImpl parser = new ParserImpl( reader );
			    	// In this branch the ServerResponseImpl itself processes the parser. With an
			    	// owner, it wraps handlerObj (the service object, or owner unchanged by the
			    	// cast); without one, it is built from status, code and text with no handler.
			    	if( handler != null){
				    	if( handlerObj == null )
				    		handlerObj = (ParsingHandler) handler.getClass().cast( handler );
				    	port = new ServerResponseImpl( handlerObj);
				    	port.process(parser);
			    	}else{
			    		port = new ServerResponseImpl(service.getStatus(),
												      service.getMessageCode(),
												      service.getMessageText(),
												      null);
			    		port.process(parser);
			    	}
	    		} catch (Exception e) {
	    			// Every failure here, including a handler failure inside port.process, reaches
	    			// the caller as a new Exception whose cause is the original.
	    			throw new Exception(e);
	    		} finally {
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
				// For a non-zero status no body is parsed, and the response holds only the status,
				// message code and message text.
				port = new ServerResponseImpl(service.getStatus(),
											  service.getMessageCode(),
											  service.getMessageText(),
											  null);
			} catch (Exception e) {
				throw new Exception(e);
			}
		}

		// Never null on a normal return, because each branch above either assigns port or throws.
		return port;
 	}
 	
}
