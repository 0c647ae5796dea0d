/*
 * Builds one request for the communication proxy from an operation id and a parameter table, sends
 * it, and turns the reply into a ServerResponse. The constructor only stores its inputs.
 * processConnectionWithParams copies them into a ParametersTO, adds extra settings for operations
 * 156, 176, 177 and 297, and sends it. parserConnection reads the ParametersTO that
 * processConnectionWithParams built, so it must be called afterwards on the same instance.
 * Simulation, production and development flags come from the token Server settings.
 */
package com.evtabex.mbanking.administracion;

import android.util.Log;

import com.evtabex.base.SuiteApp;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import welvovia.aplicaciones.bmovil.classes.io.token.Server;
import welvovia.aplicaciones.bmovil.classes.model.administracion.FirmaData;
import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.ContentType;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.response.ResponseServiceImpl;
import welvovia.aplicaciones.commservice.service.CommServiceProxy;
import welvovia.aplicaciones.commservice.service.ICommService;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class ConnectionFactory {

	/**
	 * Selects the per-operation branches in both methods; 156 also changes how a non-JSON reply is
	 * parsed.
	 */
	private int operationId;
	private Hashtable<String, ?> params;
	/**
	 * Its class tells the proxy what to build for the reply; operation 156 replaces it with a
	 * FirmaData, and null makes the proxy get Object's class.
	 */
	private Object responseObject;
	private boolean isJson;
	
	/**
	 * Set by processConnectionWithParams and read by parserConnection for its JSON flag.
	 */
	private ParametersTO parameters;

	public ConnectionFactory(int operationId, Hashtable<String, ?> params,boolean isJson,Object handler){
		this.operationId = operationId;
		this.params = params;
		this.responseObject = handler;
		this.isJson = isJson;
	}
	
	public IResponseService processConnectionWithParams() throws Exception {

		Integer operacion = operationId;
		parameters = new ParametersTO();
		parameters.setSimulation(Server.SIMULATION);
		// Production is the opposite of DEVELOPMENT, and neither flag is set in simulation:
		// DEVELOPMENT true gives production false and development true.
		if (!Server.SIMULATION) {
			parameters.setProduction(!Server.DEVELOPMENT);
			parameters
					.setDevelopment(Server.DEVELOPMENT);
		}
		parameters.setOperationId(operacion);
		// Copies params with null values turned into empty strings, e.g. {a=null, b="1"} becomes
		// {a="", b="1"}; every value is cast to String, so any other value type throws
		// ClassCastException.
		Hashtable parametrosFinales = new Hashtable();
		for ( Iterator it = params.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String,?> e = (Map.Entry<String,?>) it.next();
			String key = e.getKey();
			Object value = e.getValue();
			if(value == null)
				value = "";

			parametrosFinales.put(key, (String)value);
		}
		parameters.setParameters(parametrosFinales);
		parameters.setJson(isJson);
		// For the signature upload, params must hold numeroCelular, firmaCadena and cardNumber,
		// because toString on a missing key throws NullPointerException.
		if(operacion == 156){
			if (dorvara.aplicaciones.bmovil.classes.io.Server.ALLOW_LOG) Log.d("SERVER", "processConnectionWithParams: Envio firma");
			Gson gson = new Gson();

			Hashtable<String, Object> data = new Hashtable<String, Object>();
			Object vcelNumber = params.get("numeroCelular");
			String cellphoneNumber = vcelNumber.toString();
			Object vFirma = params.get("firmaCadena");
			String digitalSignatureImage = vFirma.toString();
			Object vNumbCard = params.get("cardNumber");
			String cardNumber = vNumbCard.toString();

			if (dorvara.aplicaciones.bmovil.classes.io.Server.ALLOW_LOG) {
				Log.d("SERVER", "processConnectionWithParams: cellphoneNumber = ["+cellphoneNumber+"]");
				Log.d("SERVER", "processConnectionWithParams: digitalSignatureImage = ["+digitalSignatureImage+"]");
				// The card number is masked so it never reaches the log
				Log.d("SERVER", "processConnectionWithParams: cardNumber = [****]");
			}

			data.put("cellphoneNumber", cellphoneNumber);
			data.put("digitalSignatureImage", digitalSignatureImage);
			data.put("cardNumber", cardNumber);

			// Gson writes the table as one flat JSON object whose three string fields become the
			// request body.
			String json = gson.toJson(data);


			// The JSON goes as a raw POST body, so the cadena is not appended and the form
			// parameters end up as an empty table.
			parameters.setMethodType(MethodType.POST);
			parameters.setBodyRaw(json);
			parameters.setBodyType(BodyType.RAW);
			parameters.setAddCadena(false);

			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", ContentType.JSON.getContentType());
			parameters.setHeaders(headers);

			parameters.setParameters(null);
			parameters.setRequestCleanCoockies(true);
			parameters.setParameters(new Hashtable<String, String>());
			parameters.setForceArq(true);
			// Makes the proxy build a FirmaData, whatever handler the caller passed in.
			responseObject = new FirmaData();
		}else if(operacion == 176 || operacion == 177){
			// 176 and 177 are sent form-encoded; with ARQSERVICE on, params must contain ium,
			// which moves from the body into a header, and in either case ium is removed from the
			// body.
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/x-www-form-urlencoded");
			if (ServerCommons.ARQSERVICE) {
				headers.put("ium", ((Map) parameters.getParameters()).get("ium").toString());
			}
			parameters.setHeaders(headers);
			((Map) parameters.getParameters()).remove("ium");
			parameters.setAddCadena(true);
			parameters.setMethodType(MethodType.POST);
		}
		else if(operacion == 297){
			// The bases parameter is posted unchanged as the raw body; the Content-Type, ium and
			// otp headers are added only when ARQSERVICE is on, and then all three keys must be
			// present.
			parameters.setMethodType(MethodType.POST);
			parameters.setBodyRaw(((Map)parameters.getParameters()).get("bases").toString());
			parameters.setAddCadena(false);

			Map<String, String> headers = new HashMap<String, String>();
			if (ServerCommons.ARQSERVICE) {
				headers.put("Content-Type", ContentType.JSON.getContentType());
				headers.put("ium", ((Map) parameters.getParameters()).get("ium").toString());
				headers.put("otp", ((Map) parameters.getParameters()).get("otp").toString());
			}
			parameters.setHeaders(headers);
			parameters.setBodyType(BodyType.RAW);
			parameters.setParameters(new Hashtable<String, String>());
			parameters.setForceArq(true);
		}

		new ResponseServiceImpl();
		ICommService commService = new CommServiceProxy(SuiteApp.appContext);

		try {
			// The proxy is told which class to build for the reply; with no handler it gets
			// Object's class.
			return commService.request(parameters,responseObject == null? (new Object()).getClass() : responseObject.getClass());
		} catch (UnsupportedEncodingException e) {
			// Each checked failure of the request is rethrown inside a plain Exception, keeping
			// its cause.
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
	 * Status 0 counts as success and the body is parsed into a handler; any other status yields a
	 * ServerResponse with only status, message code, message text and a null handler.
	 */
	public ServerResponse parserConnection(IResponseService response,ParsingHandler responseObj) throws Exception {

		ServerResponse serverResponse = null;

		if (response.getStatus() == 0) {
			// Procesar respuesta
			ParsingHandler handler = null;
			// The proxy may already have built a handler. If not, one is created
			// from the class of responseObj, which needs a public no-argument constructor.
			if (response.getObjResponse() instanceof ParsingHandler) {
				handler = (ParsingHandler) response.getObjResponse();
			}
			// With a JSON reply and a null responseObj, no parsing happens and the handler stays
			// whatever the proxy produced, or null.
			if (parameters.isJson()) {
				if (null != responseObj) {
					if (null == handler) {
						handler = responseObj.getClass().getConstructor().newInstance();
					}
					ParserJSON parser = new ParserJSON(
							response.getResponseString());
					try {
						handler.process(parser);
					} catch (IOException e) {
						e.printStackTrace();
						throw new Exception(e);
					} catch (ParsingException e) {
						e.printStackTrace();
						throw new Exception(e);
					}
				}
				serverResponse = new ServerResponse(response.getStatus(),
						response.getMessageCode(), response.getMessageText(),
						handler);
			} else {

				if (null != responseObj) {
					Reader reader = null;
					try {

						reader = new StringReader(response.getResponseString());
						Parser parser = new Parser(reader);
						if (null == handler) {
							handler = responseObj.getClass().getConstructor().newInstance();
						}
						// Operation 156 skips parsing and keeps the raw reply text in a new
						// FirmaData; other operations let ServerResponse drive the Parser with the
						// handler.
						if (operationId == 156) {
							FirmaData tkresp = new FirmaData();
							tkresp.setResponse(response.getResponseString());
							serverResponse = new ServerResponse(tkresp);
						} else {
							serverResponse = new ServerResponse(handler);
							serverResponse.process(parser);
						}
					} catch (Exception e) {
						throw new Exception(e);
					} finally {
						// Cerrar lector.
						if (null != reader) {
							try {
								// Runs on success and failure; an exception thrown while closing
								// replaces any exception already in flight.
								reader.close();
							} catch (Throwable e) {
								throw new Exception(e);
							}
						}
					}

				} else {
					serverResponse = new ServerResponse(response.getStatus(),
							response.getMessageCode(),
							response.getMessageText(), null);
				}
			}
		} else {

			// Retornar error:
			try {
				serverResponse = new ServerResponse(response.getStatus(),
						response.getMessageCode(), response.getMessageText(),
						null);
			} catch (Exception e) {
				throw new Exception(e);
			}
		}

		return serverResponse;
	}

}
