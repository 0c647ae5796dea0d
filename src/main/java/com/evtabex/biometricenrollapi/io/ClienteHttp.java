/*
 * Sends operations to the server as form-encoded POSTs and hands the text reply to a
 * ParsingHandler. invokeOperation takes the URL from Server and a three-pair parameter string from
 * getParameterStringWithJSON. retrieve then splits that string back into form fields, executes the
 * request on the shared DefaultHttpClient, reads the body as ISO-8859-1 and routes it to parseJSON
 * or parse. simulateOperation follows the same parsing path with a supplied reply instead of a
 * network call. abort shuts down the client and replaces it, so later calls use a fresh client
 * with the same timeouts.
 */
package com.evtabex.biometricenrollapi.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import evtabex.api.common.commons.NameValuePair;
import evtabex.api.common.io.ParsingException;
import evtabex.api.common.io.ParsingHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ClienteHttp {

	private static final String PARAMETER_SEPARATOR = "*";

	/**
	 * Shared by retrieve, getImageFromServer and abort. abort assigns a new instance here, so a
	 * reference obtained earlier from getClient points to a shut-down client.
	 */
	DefaultHttpClient client;


	public DefaultHttpClient getClient() {
		return client;
	}

	public void setClient(DefaultHttpClient client) {
		this.client = client;
	}

	public ClienteHttp(){
		 createClient();
	}

	private void createClient(){
		client = new DefaultHttpClient();
		BasicHttpParams params = new BasicHttpParams();
		// The connect and socket-read timeouts are both 30 000 ms. abort calls this method again,
		// so a replacement client keeps the same limits.
		HttpConnectionParams.setConnectionTimeout(params, (30 * 1000));
		HttpConnectionParams.setSoTimeout(params, (30 * 1000));
		client.setParams(params);
	}

	/**
	 * isJson selects the parser for the reply. The request body is always the fixed three pairs
	 * built by getParameterStringWithJSON, with params folded into the JSON of the third pair.
	 */
	public void invokeOperation(final String operation, final NameValuePair[] params,
                                final ParsingHandler handler, boolean isDevelopment, boolean isJson)
			throws IOException, ParsingException, URISyntaxException {
		String url = getUrl(operation);
		String parameters = getParameterStringWithJSON(operation, params);

		if(Server.ALLOW_LOG) Log.e("REQUEST", "params: " + parameters);
		if(Server.ALLOW_LOG) Log.w("_REQUEST", "url: " + url + '?' + parameters);

		retrieve(url, null, null, handler, isJson, parameters);
	}

	/**
	 * Expects originalParams to hold at least three '&'-separated "name=value" items. If there are
	 * fewer, or an item has no '=', the resulting array index exception is raised inside the try,
	 * where it is caught and logged.
	 */
	private void retrieve(final String url, String method, byte[] body, final ParsingHandler handler, boolean isJson, String originalParams)
			throws IOException, ParsingException, URISyntaxException {

		BufferedReader in = null;
		String result = null;
		try {
			URI uri = null;

			uri = new URI(url);
			HttpPost get = new HttpPost();

			get.setURI(uri);

			get.addHeader("Lan", "android");

			// The parameter string holds three "name=value" pairs separated by '&'
			String[] separado = originalParams.split("&");
			// Worked example: "OPERACION=SGRS001&LOCALE=es_ES&PAR_INICIO.0={...}" becomes the form
			// fields OPERACION, LOCALE and PAR_INICIO.0. UrlEncodedFormEntity then percent-encodes
			// each value.
			String[] name = separado[0].split("=");
			String[] operacion = separado[1].split("=");
			String[] jsonSend = separado[2].split("=");
			List<org.apache.http.NameValuePair> nameValuePairs = new ArrayList<org.apache.http.NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(name[0],name[1]));
			nameValuePairs.add(new BasicNameValuePair(operacion[0],operacion[1]));
			nameValuePairs.add(new BasicNameValuePair(jsonSend[0],jsonSend[1]));
			get.setEntity(new UrlEncodedFormEntity(nameValuePairs));


			// execute replaces this value on the next step. The real response's status is not
			// checked, and its body is read whatever the status is.
			HttpResponse httpResponse = new BasicHttpResponse(HttpVersion.HTTP_1_1, HttpStatus.SC_OK, "OK");
			if(Server.ALLOW_LOG) Log.d("[CGI]  >> ", client.toString());

			httpResponse = client.execute(get);

			in = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "ISO-8859-1"));
			// A platform line separator is appended after every line read, so the result ends with
			// a separator even when the body did not.
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();

			result = sb.toString();
			if(Server.ALLOW_LOG) {
				Log.d("debugRespuesta", result);
				// The second log removes everything from each '<' to the next '>', giving a
				// tag-free view of an XML reply.
				Log.d("debugRespuestaParseada", result.replaceAll("\\<.*?>",""));
			}
		} catch(Exception e) {
			if (Server.ALLOW_LOG) Log.e(this.getClass().getName(), "Ha ocurrido una excepción en la respuesta.", e);
			e.printStackTrace();
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch(IOException e) {
					if (Server.ALLOW_LOG) e.printStackTrace();
				}
			}
		}

		if(result.length() > 1000) {
			if(Server.ALLOW_LOG) Log.e("RESULT", "result: " + result);
		} else {
			if(Server.ALLOW_LOG) Log.e("RESULT", "result: " + result);
		}

		// JSON replies go to ParserJSONImpl through parseJSON; all others go to ParserImpl over a
		// StringReader through parse.
		if(isJson)
			parseJSON(result, handler);
		else
			parse(result, handler);
	}

	public static String getUrl(final String operation){
		return Server.getOperationUrl(operation);
	}

	/**
	 * Puts "operacion" and every name/value of params into one JSONObject, then wraps its text as
	 * the third pair after the fixed OPERACION and LOCALE pairs. A later duplicate name overwrites
	 * an earlier one, including "operacion". Null params give a JSON object holding only
	 * "operacion".
	 */
	public static String getParameterStringWithJSON(final String operation, final NameValuePair[] params) {
		if(Server.ALLOW_LOG) Log.e("Entra", "aqui con jsOn");
		JSONObject jsobj = new JSONObject();
		try {
			jsobj.put("operacion", operation);
		} catch (JSONException e) {
			if(Server.ALLOW_LOG) e.printStackTrace();
		}


		if(params != null) {
			for(int i=0; i<params.length; i++) {
				try {
					jsobj.put(params[i].getName(), params[i].getValue());
				} catch (JSONException e) {
					if(Server.ALLOW_LOG) e.printStackTrace();
				}
			}
		}

		String param = jsobj.toString();
		// replaceAll takes a regex, so the four-backslash literal matches a single backslash;
		// every backslash is removed, turning "\/" into "/", for example.
		param = param.replaceAll("\\\\", "");

		StringBuffer result = new StringBuffer();
		result.append("OPERACION").append('=').append("SGRS001").append('&');
		result.append("LOCALE").append('=').append("es_ES").append('&');
		result.append("PAR_INICIO.0").append('=').append(param);

		return result.toString();
	}

	/**
	 * Percent-encodes by hand. A space becomes '+', and '/' and '&' get fixed escapes. Letters,
	 * the range ',' to ';' (digits, '-', '.', ':', ';'), '?', '_' and '*' pass unchanged. Any
	 * other char becomes '%' plus its lowercase hex code: '=' (0x3D) gives "%3d". A null input
	 * returns null.
	 */
	public static String encode(String s) {
		if(s != null) {
			try {
				StringBuffer result = new StringBuffer(s.length() * 3);

				int l = s.length();
				char c;

				for(int i=0; i<l; i++) {
					c = s.charAt(i);
					if(c == ' ') result.append('+');
					else if(c == '/') result.append("%2F");
					else if(c == '&') result.append("%26");
					else if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= ',' && c <= ';') || c == '?' || c == '_' || c == '*')
						result.append(c);
					else {
						result.append('%');
						// Verificamos que el valor hexadecimal es menor a 0x10 para agregar el 0
						if( c > 0xf )
							result.append(Integer.toHexString(c));
						else
							result.append( "0" +  Integer.toHexString(c));
					}
				}

				s = result.toString();
			} catch(Exception e) {
				s = null;
			}
		}

		return s;
	}

	/**
	 * The reader is closed even when the handler throws. IOException and ParsingException from the
	 * handler still reach the caller.
	 */
	private static void parse(final String string, final ParsingHandler handler) throws IOException, ParsingException {
		Reader reader = null;

		try {
			reader = new StringReader(string);
			handler.process(new ParserImpl(reader));
		} finally {
			if(reader != null) {
				try { reader.close(); } catch(Throwable t) {}
			}
		}
	}

	/**
	 * Unlike parse, any exception from the handler is caught and only logged, so a failure in JSON
	 * processing does not reach the caller.
	 */
	private static void parseJSON(final String string, final ParsingHandler handler) throws IOException, ParsingException {
		try {
			handler.process(new ParserJSONImpl(string));
		} catch (Exception ex){
			if(Server.ALLOW_LOG)
				Log.w("Fail from ClienteHtpp", ex.getLocalizedMessage());
		}
	}

	/**
	 * Posts to the given URL with no body. Returns null unless the status is 200 and an entity is
	 * present; BitmapFactory also returns null for bytes it cannot decode.
	 */
	public Bitmap getImageFromServer(String url) throws IOException {
		HttpResponse response = null;

		HttpPost httpPost = new HttpPost(url);
		response = client.execute(httpPost);

		Bitmap bm = null;
		int statusCode = response.getStatusLine().getStatusCode();
		if(statusCode == HttpStatus.SC_OK)
		{
			HttpEntity entity = response.getEntity();
			if(entity != null)
			{
				byte[] bytes = EntityUtils.toByteArray(entity);
				bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

		}
		return bm;
	}

	/*************************************************************************
	 * CANCELAR CONEXION
	 *************************************************************************/

	public synchronized void abort() {
		// Shutting down the connection manager ends the old client's connections. createClient
		// then assigns a fresh client, so later calls on this object go through the new one.
		synchronized(client) {
            	client.getConnectionManager().shutdown();
            	this.createClient();
            }
	}

	/**
	 * Builds the same URL and parameter string as a real call, joining them with '?' or with '&'
	 * if the URL already has a query, but only to log them. The mockup text then goes through the
	 * same parse or parseJSON step as a server reply.
	 */
	public void simulateOperation(final String operation, final NameValuePair[] params, final ParsingHandler handler, String mockupResponse, boolean isJson)
			throws IOException, ParsingException, URISyntaxException {
		String url = getUrl(operation);
		String parameters = getParameterStringWithJSON(operation, params);

		char paramSep = '?';
		if(url.indexOf('?') != -1) {
			paramSep = '&';
		}

		StringBuffer fullUrl = new StringBuffer(url).append(paramSep).append(parameters);
		if(Server.ALLOW_LOG) Log.e("REQUEST", "url: " + fullUrl);
		if(mockupResponse.length() > 1000) {
			if(Server.ALLOW_LOG) Log.e("RESULT", "result: " + mockupResponse);
		} else {
			if(Server.ALLOW_LOG) Log.e("RESULT", "result: " + mockupResponse);
		}

		if(isJson)
			parseJSON(mockupResponse, handler);
		else
			parse(mockupResponse, handler);
	}

	/**
	 * Defaults to the non-JSON ParserImpl path.
	 */
	public void simulateOperation(final String operation, final NameValuePair[] params, final ParsingHandler handler, String mockupResponse)
			throws IOException, ParsingException, URISyntaxException {
		simulateOperation(operation, params, handler, mockupResponse, false);
	}
}
