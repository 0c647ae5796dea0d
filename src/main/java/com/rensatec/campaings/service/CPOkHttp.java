/*
 * Assembles the OkHttp pieces for one web call: a client chosen by environment, a UTF-8 JSON body
 * written by hand from a string table, a GET or POST request, and a blocking execution. Parameter
 * values go through escapeJson before being spliced into the JSON. The POST reads its ium header
 * from the CPSession instance captured at construction. A caller builds the client, body and
 * request, then passes the client and request to getResponse.
 */
package com.rensatec.campaings.service;

import com.rensatec.campaings.common.CPConstants;
import com.rensatec.campaings.session.CPSession;
import com.rensatec.campaings.utils.CPPrintConsole;

import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 *
 * OkHttp, componente para la creación de las peticiones hacia los servicios web
 */
public class CPOkHttp {
	/**
	 * Held from construction, so after CPSession.resetInstance this object still reads the earlier
	 * session's ium.
	 */
	private CPSession session = CPSession.getInstance();
	public CPOkHttp(){}

	public OkHttpClient getClient(CPConstants.AMBIENTE ambiente){
		OkHttpClient client;
		switch (ambiente){
			case PRODUCCION:
				// Production takes the client built by CPCustomTrust; every other environment gets
				// a fresh client with a 30-second connect timeout and its own new CPCookieStore.
				CPCustomTrust cpCustomTrust = new CPCustomTrust();
				client = cpCustomTrust.CustomTrust();
				break;
			default:
				client = new OkHttpClient.Builder()
						.connectTimeout(30, TimeUnit.SECONDS)
						.cookieJar(new CPCookieStore())
						.build();
				break;
		}
		return client;
	}

	public RequestBody getBody(CPConstants.OPERACION operacion, Hashtable<String, String> params){
		final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		final RequestBody body;
		String jsonBody = ""; //BODY CAMBIO DE CONTRASEÑA
		// Only getChangePass uses jsonBodySpring; every other operation, getCampaignSSO included,
		// gets the single cveAcceso body.
		if(operacion == CPConstants.OPERACION.getChangePass){
			jsonBody = jsonBodySpring(operacion, params);     //BODY CAMBIO DE CONTRASEÑA, PERO PARA SPRING
			// El body lleva contraseñas, solo se registra su longitud
			CPPrintConsole.w("body", "length " + jsonBody.length());
			body = RequestBody.create(JSON, jsonBody);

		}else {//BODY ACTUALIZAR ACCESO
			jsonBody = jsonBodySpringAc(params);          //BODY ACTUALIZAR ACCESO, PERO PARA SPRING
			CPPrintConsole.w("body", "length " + jsonBody.length());
			body = RequestBody.create(JSON, jsonBody);

		}
		return body;
	}

	/**
	 * Builds a bare request with no headers; OkHttp's builder defaults the method to GET.
	 */
	public Request methodGet(CPConstants.HEADERS headersVal, String serviceUrl){
		final Request.Builder builder = new Request.Builder();
		builder.url(serviceUrl);
		return builder.build();
	}

	/**
	 * OkHttp rejects a null header value, so the session's ium must be set before a POST is built.
	 */
	public Request methodPost(CPConstants.HEADERS headersVal, String serviceUrl, okhttp3.RequestBody body){
		final Request.Builder builder = new Request.Builder()
				.header("Content-Type", "application/json")
				.header("ium", session.getIum())
				.url(serviceUrl)
				.post(body);
		return builder.build();

	}

	public Response getResponse(OkHttpClient client, Request request){
		Response response;
		try {
			// execute blocks until the reply arrives, so this must run off the main thread; on
			// IOException the result is null and the caller must check for it.
			response = client.newCall(request).execute();
		} catch (IOException e) {
			CPPrintConsole.e("IOException", e.getMessage());
			response = null;
		}
		return response;
	}

	/**
	 * Armar Json del Body, dependiendo del tipo de servicio (SPRING)
	 */
	private String jsonBodySpring(CPConstants.OPERACION operacion,Hashtable<String, String> params){
		String json = "";
		switch (operacion){
			case getChangePass:
				// A missing or non-true flag omits unifica; when true, the raw value is written
				// unquoted, e.g. "true" gives "unifica":true. A missing key turns escapeJson's
				// null into the text null, e.g. "cveAcceso":"null".
				if(!Boolean.valueOf(params.get("unifica"))) {
					json = "{" + "\"cadenaAutenticacion\":" + "\"" + escapeJson(params.get("key_cad_auth")) + "\"," +
							"\"cveAcceso\":" + "\"" + escapeJson(params.get("key_pass")) + "\"," +
							"\"newpass\":" + "\"" + escapeJson(params.get("key_new_pass")) + "\"}";
				}else{
					json = "{" + "\"cadenaAutenticacion\":" + "\"" + escapeJson(params.get("key_cad_auth")) + "\"," +
							"\"cveAcceso\":" + "\"" + escapeJson(params.get("key_pass")) + "\"," +
							"\"newpass\":" + "\"" + escapeJson(params.get("key_new_pass")) + "\"," +
							"\"unifica\":" + params.get("unifica") +
							"}";
				}
				break;
			case updateAccess:
				json = "{" + "\"cveAcceso\":" + "\""+escapeJson(params.get("key_pass"))+ "\"}";
				break;
			default: json ="";break;
		}
		return json;
	}

	/**
	 * Armar Json del Body para actualizar nip(SPRING)
	 */
	private String jsonBodySpringAc(Hashtable<String, String> params){
		String json = "";
		json = "{" + "\"cveAcceso\":" + "\""+escapeJson(params.get("key_pass"))+ "\"}";
		return json;
	}

	/**
	 * Escapa comillas, diagonales invertidas y caracteres de control para un valor de cadena JSON.
	 * Un valor nulo se devuelve nulo.
	 */
	private static String escapeJson(String value){
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}


}
