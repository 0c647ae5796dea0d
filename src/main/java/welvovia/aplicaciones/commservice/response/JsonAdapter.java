/*
 * Turns an HTTP response into a typed object, a raw string and a numeric status on the response
 * service. For a 200 with a body, the decoded text is parsed by Gson into the requested class and
 * separately into a JSONObject. For other statuses, a blank instance of the class is created and
 * the stored response string is parsed instead. setCodesMessageToResponse then maps the JSON
 * status fields, through parseResult and parseResultExt, to 0, 1, 2, 3 or -1000 with a message
 * code and text.
 */
package welvovia.aplicaciones.commservice.response;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;
import welvovia.aplicaciones.commservice.commons.Utilities;

import dorvara.aplicaciones.bmovil.classes.io.Result;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class JsonAdapter implements IAdapter {


	/*
	 * (non-Javadoc)
	 * 
	 * @see welvovia.aplicaciones.commservice.response.IAdapter#transformResponse(welvovia.aplicaciones.commservice.response.IResponseService, java.lang.Class)
	 */
	@Override
	public void transformResponse(final IResponseService response,
			final Class<?> objResponse) throws IllegalStateException,
			IOException, JSONException {

		
		final InputStream content;
		final StringBuffer builder;
		JSONObject json = null;
		String strContenido="";
		
		if (CommContext.allowLog) Log.d("APIComm:JsonAdapter", "transformResponse statusCode: " + response.getResponse().getStatusLine().getStatusCode());
		if (CommContext.allowLog) Log.d("APIComm:JsonAdapter", "transformResponse response: " + response.getResponseString());
		if (CommContext.allowLog) Log.d("APIComm:JsonAdapter", "objResponse: " + objResponse.getSimpleName());
		
		if (response.getResponse().getStatusLine().getStatusCode() == 200
				&& response.getResponse().getEntity() != null) {

			content = response.getResponse().getEntity().getContent();
			builder = readResponse(content, response.getResponse());
			// One fixed character sequence is replaced across the whole body before logging and
			// parsing, so both parsers see the replaced text.
			final String mensaje=builder.toString().replaceAll("\u00c3\u0083\u0091", "\u00c3\u0091");
			if (CommContext.allowLog) Log.e("APIComm:JsonAdapter", mensaje);
	
				try {
					final Gson gson = new Gson();
					// Gson and JSONObject parse independently. A syntax error from either keeps
					// the raw text as the response string. If Gson succeeds but JSONObject fails,
					// the object stays set while json stays null, which later gives status -1000.
					response.setObjResponse(gson.fromJson(mensaje, objResponse));
					response.setResponseString(mensaje);
					
					json = new JSONObject(mensaje.toString());
					if (ServerCommons.ALLOW_LOG)
						Log.e("resultado server: ", mensaje);

				} catch (JSONException ex) {
					response.setResponseString(mensaje);
				} catch(JsonSyntaxException ex){
					response.setResponseString(mensaje);
				} 
			
				
				// PojoGeneral targets skip status mapping, so their status, message code and text
				// are left unchanged.
				if (objResponse!= PojoGeneral.class){
					if (ServerCommons.ALLOW_LOG) Log.w("_setCodesMessage", "!=PojoGeneral");
					setCodesMessageToResponse(json, response);
				}
			
			if (json != null) {
				if (ServerCommons.ALLOW_LOG) Log.w("_Server", "Json != null");
			} else {
				if (ServerCommons.ALLOW_LOG) Log.w("_Server", "Json = null");
			}
			
			if (response != null) {
				if (ServerCommons.ALLOW_LOG) Log.w("_Server", "Response != null");
			} else {
				if (ServerCommons.ALLOW_LOG) Log.w("_Server", "Response = null");
			} 
			
				if (objResponse!= PojoGeneral.class){
					setCodesMessageToResponse(json, response);
				}	
		} else {
			// The body, if any, is read and cleaned. It is stored as the response string only for
			// 409, 500, 430 or 403, or when the target is PojoGeneral; otherwise the earlier
			// response string is kept.
			if (response.getResponse().getEntity() != null) {
				content = response.getResponse().getEntity().getContent();
				StringBuffer errorBuilder = readResponse(content, response.getResponse());
				strContenido=Utilities.replaceSpecialCharacters(errorBuilder);

				if(ServerCommons.ALLOW_LOG) Log.e("resultado server: ", strContenido);
				if (response.getResponse().getStatusLine().getStatusCode() == 409 
						|| response.getResponse().getStatusLine().getStatusCode() == 500 
						|| response.getResponse().getStatusLine().getStatusCode() == 430 
						|| response.getResponse().getStatusLine().getStatusCode() == 403 ) {
					response.setResponseString(strContenido);
				}
				if (objResponse == PojoGeneral.class)
				{
					response.setResponseString(strContenido);
				}
			}
			try{
				
				// newInstance needs an accessible no-argument constructor; if it fails, the status
				// becomes -1000 with no message.
				response.setObjResponse(objResponse.newInstance());

				try {
					// An unparsable or null response string leaves json null, which gives status
					// -1000.
					json = new JSONObject(response.getResponseString());
				}
				catch(Exception e)
				{
					if(ServerCommons.ALLOW_LOG) e.getMessage();
				}
				
				setCodesMessageToResponse(json, response);
			} catch (InstantiationException e) {
				setCodesMessageToResponse(null, response);
			} catch (IllegalAccessException e) {
				setCodesMessageToResponse(null, response);
			}

		}

	}

	/**
	 * @param content
	 * @param response
	 * @return
	 * @throws IOException
	 */
	private StringBuffer readResponse(final InputStream content,
			final HttpResponse response) throws IOException {

		final BufferedReader reader;
		final StringBuffer builder;
		String line = "";
		// ISO-8859-1 is used when there are no headers or when the second header's text equals
		// that exact content-type string, otherwise UTF-8; e.g. a single header gives UTF-8.
		if (response.getAllHeaders() != null
				&& response.getAllHeaders().length > 0) {
			if (response.getAllHeaders().length > 1 && response.getAllHeaders()[1].toString().equals(
					"content-type: text/html;charset=ISO-8859-1"))
				reader = new BufferedReader(new InputStreamReader(content,
						"ISO-8859-1"));
			else
				reader = new BufferedReader(new InputStreamReader(content,
						"UTF-8"));
		} else {
			reader = new BufferedReader(new InputStreamReader(content,
					"ISO-8859-1"));
		}

		builder = new StringBuffer();

		try {
			// Lines are joined with no separators, and the reader is closed even if reading fails.
			while (line != null) {
				builder.append(line);
				line = reader.readLine();
			}
		} finally {
			reader.close();
		}
		return builder;
	}
	
	private void setCodesMessageToResponse(JSONObject json,IResponseService response) throws IOException, JSONException {
		Result result;

		if (json == null) {
			response.setStatus(-1000);
			response.setMessageCode(null);
			response.setMessageText(null);
		} else {
			// -1000 stays when parseResult returns null or its status matches none of the four
			// values below; in that second case the code and text are still copied.
			response.setStatus(-1000);

			result = parseResult(json);

			if (result == null) {
				response.setMessageCode(null);
				response.setMessageText(null);
				return;
			}

			final String estado = result.getStatus();

			// OK maps to 0, AVISO to 1, ERROR to 2 and AC to 3; only ERROR copies the update URL.
			if ("OK".equals(estado)) {
				response.setStatus(0);
			} else if ("AC".equals(estado)) {
				response.setStatus(3);
			} else if ("AVISO".equals(estado)) {
				response.setStatus(1);
			} else if ("ERROR".equals(estado)) {
				response.setStatus(2);
				response.setUpdateURL(result.getUpdateURL());
			}
			response.setMessageCode(result.getCode());
			response.setMessageText(result.getMessage());
		}
	}
	
	private Result parseResult(JSONObject json) throws IOException, JSONException {
		Result result;

		// Shapes are checked in order: an estado string, then a status field, then convivencia or
		// returnCode, which count as success. OK matches case-insensitively here but exactly in
		// setCodesMessageToResponse, so "ok" gives a Result whose status stays -1000.
		if(json.has("estado")) {
			final String estado = json.getString("estado");
			result = estado == null ? null :
					("OK".equalsIgnoreCase(estado) || "AC".equals(estado)) ? new Result(estado, null, null) :
							("AVISO".equals(estado) || "ERROR".equals(estado)) ? parseResultExt(json, estado) :
									null;
		} else if (json.has("status")){
			// status may be a plain number or an object with a code. Values under 250 count as OK:
			// 200 gives OK, while 404 goes to parseResultExt as ERROR. A plain status that is not
			// numeric yields null.
			if (json.optJSONObject("status") == null) {
				try{
					result = json.getInt("status") < 250 ? new Result("OK", null, null) : parseResultExt(json, "ERROR");
				} catch (JSONException e) {
					e.printStackTrace();
					result = null;
				}
			} else {
				try {
					String statusJs = json.getJSONObject("status").toString();
					JSONObject esbStatus = new JSONObject(statusJs);
					if (esbStatus.has("code")) {
						result = Integer.parseInt(esbStatus.getString("code")) < 250 ? new Result("OK", null, null) : parseResultExt(json, "ERROR");
					} else {
						result = null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					result = null;
				}
			}
		} else if (json.has("convivencia")) {
			result = new Result("OK", null, null);
		} else if (json.has("returnCode")) {
			result = new Result("OK", null, null);
		} else {
			result = null;
		}
		return result;
	} 
	
	private Result parseResultExt(JSONObject json, String estado) throws JSONException {
		String codigoMensaje = null;
		String descripcionMensaje;
		String description = null;

		// Code and text come from codigoMensaje with descripcionMensaje, falling back to
		// mensajeInformativo, or from errorCode alone; a missing mensajeInformativo throws
		// JSONException.
		if(json.has("codigoMensaje")) {
			codigoMensaje = json.getString("codigoMensaje");
			descripcionMensaje = codigoMensaje == null ? null : json.optString("descripcionMensaje", null);
			if(descripcionMensaje == null){
				descripcionMensaje = json.getString("mensajeInformativo");
			}
		} else if(json.has("errorCode")) {
			codigoMensaje = json.getString("errorCode");
			descripcionMensaje = null;
		} else {
			codigoMensaje = null;
			descripcionMensaje = null;
		}
		if(json.has("description")){
			description = json.getString("description");
			// Every occurrence of the two-character sequence in the description is replaced.
			description = description.replace("??","\u00d1");
		}
		
		Result result;
		// Only MBANK1111 reads the UR field as an update URL, and it throws if UR is absent.
		// Otherwise a description takes precedence as the text, with the code defaulting to
		// "error".
		if (codigoMensaje != null && codigoMensaje.equals("MBANK1111")) {
			String updateUrl = json.getString("UR");
			result = new Result(estado, codigoMensaje, descripcionMensaje, updateUrl);
		} else if(description != null){
			result = new Result(estado, codigoMensaje == null ? "error" : codigoMensaje, description);
		} else {
			result = new Result(estado, codigoMensaje, descripcionMensaje);
		}

		return result;
	}

}
