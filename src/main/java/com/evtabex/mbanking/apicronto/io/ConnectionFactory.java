package com.evtabex.mbanking.apicronto.io;

import android.content.Context;

import evtabex.api.common.io.ParsingException;
import evtabex.api.common.io.ParsingHandler;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import welvovia.aplicaciones.commservice.commons.ApiConstants;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.response.ResponseServiceImpl;
import welvovia.aplicaciones.commservice.service.CommServiceProxy;
import welvovia.aplicaciones.commservice.service.ICommService;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Conexion de proceso con parametros de k content. (Content-Type)
 * 
 */
public class ConnectionFactory {
	/**
	 * ID de la operacion para validacion de session.
	 */
	private int operationId;

	/**
	 * Objeto para el parser de respuesta al servidor.
	 */
	private Object responseObject;

	/**
	 * Parametros con la configuracion de la nueva conexion.
	 */
	private ParametersTO parametersTO;

	private Context context;

	/**
	 * Parametros enviados al servidor.
	 */
	private Hashtable<String, ?> params;

	/**
	 * Configuracion de comunicacion. Declaracion.
	 */
	private ParametersTO parameters;

	/**
	 * (opcional) isJsonValueCode parametro para agregar una cadena para JSON.
	 */
	private ApiConstants.isJsonValueCode jsonValueCode;

	/**
	 * (opcional) isJson indica si el flujo es en json.
	 */
	private boolean isJson;

	/**
	 * Conexion con procesos extra.
	 * 
	 * @param operationId
	 *            ID de la Operacion para identificarla a nivel de servicio.
	 * @param params
	 *            Parametros enviados para la operacion.
	 * @param responseObject
	 *            Objeto de respuesta.
	 * @param isJson
	 *            Indica si el flujo es en json.
	 * @param jsonValueCode
	 *            (opcional) indica si se implementa un JSON con el valor.
	 */
	public ConnectionFactory(int operationId, Hashtable<String, ?> params, boolean isJson, Object responseObject, Context context, ApiConstants.isJsonValueCode jsonValueCode, ParametersTO parametersTO) {
		super();
		this.operationId = operationId;
		this.params = params;
		this.responseObject = responseObject;
		this.isJson = isJson;
		this.jsonValueCode = jsonValueCode;
		this.context = context;
		this.parametersTO = parametersTO;
	}

	/**
	 * Conexion de proceso para la Operacion.
	 * 
	 * @return Respuesta del servicio.
	 * @throws Exception
	 *             Conexion al servidor.
	 */
	public IResponseService processConnectionWithParams() throws Exception {

		/**
		 * Id de operacion.
		 */
		final Integer operationId = this.operationId;
		IResponseService response = null;

		// The request settings are rebuilt on every call. parserConnection reads
		// parameters.isJson(), so on the same instance this method must run before
		// parserConnection.
		parameters = new ParametersTO();
		parameters.setSimulation(ServerCommons.SIMULATION);
		// The production and development flags are set only outside simulation. In simulation they
		// keep whatever a new ParametersTO starts with.
		if (!ServerCommons.SIMULATION) {
			parameters.setProduction(!ServerCommons.DEVELOPMENT);
			parameters.setDevelopment(ServerCommons.DEVELOPMENT);
		}
		parameters.setOperationId(operationId);

		/**
		 * Copia de los parametros reemplazando los valores nulos por cadenas vacias.
		 */
		Hashtable<String, String> cleanParams = new Hashtable<String, String>();
		// params must not be null. Every value must be a String or null, because the cast below
		// throws ClassCastException for any other type.
		Iterator<?> it = params.entrySet().iterator();
		Map.Entry<String, ?> entry;

		for (; it.hasNext();) {
			entry = (Map.Entry<String, ?>) it.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value == null)
				value = "";
			cleanParams.put(key, (String) value);
		}

		// Method, URL parameters, body and headers come from the ParametersTO given to the
		// constructor, so it must not be null.
		this.parameters.setParameters(parametersTO.getParameters());
		this.parameters.setMethodType(parametersTO.getMethodType());
		this.parameters.setParamsUrl(parametersTO.getParamsUrl());
		this.parameters.setBodyRaw(parametersTO.getBodyRaw());
		this.parameters.setBodyType(parametersTO.getBodyType());
		this.parameters.setOperationId(operationId);
		this.parameters.setHeaders(parametersTO.getHeaders());
		// These four values are fixed here whatever the caller passed, including the isJson and
		// jsonValueCode given to the constructor.
		this.parameters.setForceArq(true);
		this.parameters.setAddCadena(false); //Se define si la cadena migrada se agrega a la url
		// parserConnection branches on this flag, so with false it takes the plain-text path.
		this.parameters.setJson(false);
		this.parameters.setIsJsonValue(ApiConstants.isJsonValueCode.NONE); //Se agrega una algun valor JSON a los parametros

		ResponseServiceImpl responseServiceImpl = new ResponseServiceImpl();

		ICommService commService = new CommServiceProxy(context);
		try {
			Class myClass;
			// With no response object, Object's class is passed as the target type for the reply.
			if (responseObject == null) {
				myClass = new Object().getClass();
			} else
				myClass = responseObject.getClass();

			response = commService.request(this.parameters, myClass);

		}
		catch (UnsupportedEncodingException e) {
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

		return response;
	}

	/**
	 * A status of 0 means the body is parsed. Any other status builds a response from the status,
	 * code and text only, with no handler.
	 */
	public ServerResponseImpl parserConnection(IResponseService response, ParsingHandler handler) throws Exception {
		/**
		 * Parser del Response.
		 */
		Reader responseReader = null;
		ServerResponseImpl serverResponse;
		if (response.getStatus() == 0) {
			ParsingHandler responseHandler = null;

			// A handler already carried in the reply takes precedence over the handler argument.
			if (response.getObjResponse() instanceof ParsingHandler)
				responseHandler = (ParsingHandler) response.getObjResponse();

			if (parameters.isJson()) {
				// With a null handler argument nothing is parsed, but a handler found in the reply
				// is still attached.
				if (handler != null) {
					ParserJSONImpl parser = new ParserJSONImpl(response.getResponseString());
					if (responseHandler == null)
						responseHandler = handler;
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
				serverResponse = new ServerResponseImpl(response.getStatus(), response.getMessageCode(), response.getMessageText(), responseHandler);
			} else {
				try {
					responseReader = new StringReader(response.getResponseString());

					// Process the response.
					ParserImpl parser = new ParserImpl(responseReader);
					if (handler != null) {
						ParsingHandler model = responseHandler;
						if (model == null) {
							// The cast returns the same instance, so the model is the handler
							// argument itself.
							Class clazz = handler.getClass();
							model = (ParsingHandler) clazz.cast(handler);
						}
						serverResponse = new ServerResponseImpl(model);
						serverResponse.process(parser);
					} else {
						serverResponse = new ServerResponseImpl(response.getStatus(), response.getMessageCode(), response.getMessageText(), responseHandler);
						serverResponse.process(parser);
					}

				} catch (Exception ex) {
					throw new Exception(ex);
				} finally {
					// The reader is closed in finally. A failure while closing replaces any
					// exception already in flight.
					if (responseReader != null) {
						try {
							responseReader.close();
						} catch (Throwable ex) {
							throw new Exception(ex);
						}
					}
				}
			}
		} else {
			try {
				serverResponse = new ServerResponseImpl(response.getStatus(), response.getMessageCode(), response.getMessageText(), null);
			} catch (Exception e) {
				throw new Exception(e);
			}
		}
		return serverResponse;
	}
}
