/*
 * Sends banking operations to the server as HTTP POST form bodies and hands the reply text to a
 * ParsingHandler. invokeOperation gets the URL from Server and builds a query-style parameter
 * string, in plain or JSON form. retrieve splits that string into three form fields, posts them,
 * reads the body as ISO-8859-1, then parses it with Parser or ParserJSON according to the same
 * isJson flag. One DefaultHttpClient with 30-second timeouts is held by a lazily created shared
 * instance, and abort replaces it. simulateOperation builds the same parameters but parses a
 * response string given by the caller, with no network call.
 */
package welvovia.aplicaciones.bmovil.classes.io.administracion;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evtabex.mbanking.administracion.Utilities;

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
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import evtabex.api.common.commons.NameValuePair;

import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;

public class ClienteHttp {


	/**
	 * Comes before each name/value pair inside the PAR_INICIO.0 value that getParameterString
	 * builds.
	 */
	private static final String PARAMETER_SEPARATOR = "*";
	
	private static ClienteHttp instance = null;
	
	
	/**
	 * Obtiene la instancia del cliente para accesar el servidor.
	 * @return La instancia del cliente para accesar el servidor.
	 */
	public static ClienteHttp getCurrent() {
		// Created on the first call; later calls return the same object, though the public
		// constructor can still make separate ones.
		if (instance == null) {
			instance = new ClienteHttp();
		}
		return instance;
	}
	

	/**
	 * abort replaces this field, so code should read it again after abort rather than keep a
	 * reference to the old client.
	 */
	public DefaultHttpClient client; 
	
    public ClienteHttp() {

		createClient();
	}
    
    private void createClient() {
    	
    	// The null check lets abort reuse this method after it sets client to null.
    	if (client == null) {
    		client =  new DefaultHttpClient();

	        // Set HTTP parameters
	        BasicHttpParams params = new BasicHttpParams();
	        // Set timeouts
	        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
	        // Both the connect and the read timeout are 30 seconds, given in milliseconds.
	        HttpConnectionParams.setSoTimeout(params, 30 * 1000);
	        
	        client.setParams(params);
    	}
    }
    
    
	
	
	
	/**
	 * Envia una solicitud sincronizada al server.
	 * @param operation Operacion a realizar.
	 * @param params Parametros adicionales de la operacion.
	 * @param handlerResult Parseador para la respuesta.
	 * @param genericResult No se utiliza.
	 * @param isJson Indica si los parametros y la respuesta son JSON.
	 * @throws IOException 
	 * @throws ParsingException 
	 * @throws URISyntaxException 
	 */
	public void invokeOperation(String operation, NameValuePair[] params, ParsingHandler handlerResult, boolean genericResult, boolean isJson)throws IOException, ParsingException, URISyntaxException {
		String url = getUrl(operation);
		
		String parameterString; 
		if(isJson){
			parameterString = getParameterStringWithJSON(operation, params);
			if(Server.ALLOW_LOG) Log.e("REQUEST", "params: " + parameterString);
		}else{
			parameterString = getParameterString(operation, params);
			if(Server.ALLOW_LOG) Log.e("REQUEST", "params: " + parameterString);
		}
		
		
		if(Server.ALLOW_LOG) Log.e("REQUEST", "url: " + url + "?" + parameterString);
		
		// The POST body is built from parameterString alone, not from a postData array.
		retrieve(url, null, null, handlerResult, isJson, parameterString);
		
	}
	
	private void retrieve(String url, String proxyHost, byte[] postData,
			ParsingHandler handlerResult, boolean isJson, String parameterString)throws IOException, ParsingException, URISyntaxException {

		String result = null;
		BufferedReader read = null;
		

		try {
			
			HttpPost post  = new HttpPost();
			
			
			
			
			post.setURI(new URI(url));
			
			post.addHeader("Lan", "android");
			
			// Expects the format the builders below produce, e.g.
			// "OPERACION=BAN2O01&LOCALE=es_ES&PAR_INICIO.0=OPX*a1", which splits on '&' into three
			// parts and each part on '=' into name and value; a value holding '&' or '=' is cut at
			// that character.
			String [] parametros = parameterString.split("&");
			String [] cOperacion = parametros[0].split("=");
			String [] cLoc = parametros[1].split("=");
			String [] cPar = parametros[2].split("=");
			
			List<org.apache.http.NameValuePair> nameValuePairs = new ArrayList<org.apache.http.NameValuePair>();
			
			nameValuePairs.add(new BasicNameValuePair(cOperacion[0],cOperacion[1]));
			nameValuePairs.add(new BasicNameValuePair(cLoc[0],cLoc[1]));
			nameValuePairs.add(new BasicNameValuePair(cPar[0],cPar[1]));
			
			// UrlEncodedFormEntity form-encodes the three values, so the body is a standard
			// application/x-www-form-urlencoded body.
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			
			// Placeholder only; the execute call below replaces it.
			HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
			
	        // Drops expired pooled connections before the request, so a stale connection is not
	        // reused.
	        client.getConnectionManager().closeExpiredConnections();
	        
	        
			if (Server.ALLOW_LOG) Utilities.printRequestEntity(post);
			
			response = client.execute(post);
			
			List<Cookie> cookies = client.getCookieStore().getCookies();
			for(Cookie cookie:cookies){
				if(Server.ALLOW_LOG) Log.e("COOKIES", cookie.getName()+" "+cookie.getValue());
			}
			

			// The body is always decoded as ISO-8859-1, whatever charset the response declares.
			read = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "ISO-8859-1"));
			
			StringBuffer s = new StringBuffer("");
			String line = "";
			// Each line is ended again with the platform separator, so the result ends with one
			// separator.
			String ls = System.getProperty("line.separator");
			while ((line = read.readLine()) != null) {
				s.append(line + ls);
			}
			read.close();
			result = s.toString();
			if (Server.ALLOW_LOG) Log.d("debugRespuesta",result);
			// This second log strips anything between angle brackets, to give a readable text-only
			// view.
			if (Server.ALLOW_LOG) Log.d("debugRespuestaParseada",(result.replaceAll("\\<.*?>","")));
			
		}
		catch(Exception e){
			if (Server.ALLOW_LOG) {
				Log.e(this.getClass().getName(), "Ha ocurrido una excepción en la respuesta." , e);
				e.printStackTrace();
			}
			
		} finally {
			if (read != null) {
				try {
					read.close();
				} catch (IOException e) {
					if (Server.ALLOW_LOG) e.printStackTrace();
				}
			}
		}
		
		// A result longer than 1000 characters always goes to Tools.trazaTexto; a shorter one is
		// logged only when ALLOW_LOG is set.
		if (result.length() > 1000)
			Tools.trazaTexto("RESULT", result);
		else
			if (Server.ALLOW_LOG) Log.e("RESULT","result: " + result);
		// The parser must match the format the request was built in, so the same isJson flag picks
		// both.
		if(isJson){
			parseJSON(result, handlerResult);
		}else{
			parse(result, handlerResult);
		}
		
	}
	
	
	
	
	/**
	 * Obtiene la url con la cual se realiza la operacion.
	 * @param operation Operacion a realizar.
	 * @return La url con la cual se realiza la operacion.
	 */
	public static String getUrl(final String operation) {
		return Server.getOperationUrl(operation);
	}

	
	/**
	 * Obtiene los datos con los cuales realiza la operacion.
	 * @param operation Operacion a realizar.
	 * @param params Parametros adicionales de la operacion.
	 * @return Los datos con los cuales realiza la operacion.
	 */
	public static String getParameterString(String operation, NameValuePair[] params) {
		// For example, operation "X" with pairs (a,"1") and (b,"2") gives "OPX*a1*b2"; each name
		// and its value are joined with no separator between them.
		StringBuffer xmlData = new StringBuffer("OP");
		xmlData.append(operation);
		if(params != null) {
			for(NameValuePair parameter:params) {
				String name 		= parameter.getName();
				String value 		= parameter.getValue();
				xmlData.append(PARAMETER_SEPARATOR);
				xmlData.append(name);
				xmlData.append(value);
			}
		}
		String parameters = xmlData.toString();
		
		// The buffer is emptied and reused to build the final form string around the parameters.
		xmlData.setLength(0);
		xmlData.append("OPERACION");
		xmlData.append('=');
		// The codes at index 100 and 66 choose their own OPERACION value, and every other
		// operation gets BAN2O01; e.g. "OPERACION=BAN2O01&LOCALE=es_ES&PAR_INICIO.0=OPX*a1*b2".
		if (Server.OPERATION_CODES[100].equals(operation)){		
			xmlData.append("MJRS001");
		}else if (Server.OPERATION_CODES[66].equals(operation)){
			xmlData.append("BREC001");
		}else{
			xmlData.append("BAN2O01");
		}
		xmlData.append('&').append("LOCALE").append('=').append("es_ES").append('&').append("PAR_INICIO.0").append('=').append(parameters);
		
		return xmlData.toString();
	}

	/**
	 * Obtiene los datos con los cuales realiza la operacion.
	 * @param operation Operacion a realizar.
	 * @param params Parametros adicionales de la operacion.
	 * @return Los datos con los cuales realiza la operacion.
	 */
	public static String getParameterStringWithJSON(String operation, NameValuePair[] params) {
		
		if(Server.ALLOW_LOG) Log.e("Entra", "aqui con jsOn");
		
		
		// The object holds "operacion" plus every parameter as a string; put replaces an earlier
		// value, so a repeated name keeps its last value.
		JSONObject jsonp = new JSONObject();
		
		
		try {
			jsonp.put("operacion",operation);
		} catch (JSONException e) {
			if(Server.ALLOW_LOG) e.printStackTrace();
		}
		if(params != null) {
			for(NameValuePair parameter:params) {
				String name 		= parameter.getName();
				String value 		= parameter.getValue();
				try {
					jsonp.put(name, value);
				} catch (JSONException e) {
					if(Server.ALLOW_LOG) e.printStackTrace();
				}
			}
		}
		// Removes every backslash from the serialized JSON, both the escape backslashes JSONObject
		// adds and any backslash inside a value.
		String jsonString = jsonp.toString().replaceAll("\\\\", "");
		StringBuffer jsonData = new StringBuffer();
		
		jsonData.append("OPERACION");
		jsonData.append('=');
		
		// The branches are checked in order and the first match wins, so the operation-code tests
		// take priority over the isjsonvalueCode flag tested below.
		if (Server.OPERATION_CODES[100].equals(operation)){		
				jsonData.append("MJRS001");
			} else if (Server.OPERATION_CODES[104].equals(operation)){		
				jsonData.append("MJRS001");			
			}  else if (Server.OPERATION_CODES[101].equals(operation)){		
				jsonData.append("MJRS001");			
			} else if (Server.OPERATION_CODES[102].equals(operation)){		
				jsonData.append("MJRS001");			
			}else if (Server.OPERATION_CODES[103].equals(operation)){		
				jsonData.append("MJRS001");			
			}		
		
		else if (operation.equals(Server.OPERATION_CODES[66]) || operation.equals(Server.OPERATION_CODES[27])){
			jsonData.append("BREC001");
		
		}
		else if (operation.equals(Server.OPERATION_CODES[87])){
		
			jsonData.append(Server.JSON_OPERATION_CONSULTA_INTERBANCARIOS);
		
		}
		else if (operation.equals(Server.OPERATION_CODES[88])){
			
			jsonData.append(Server.JSON_OPERATION_CONSULTA_INTERBANCARIOS);
		}
		else if (operation.equals(Server.OPERATION_CODES[100])){		
			jsonData.append("MEJO001");
		
		}
		
		else if (Server.isjsonvalueCode.name() == "ONECLICK")
		{
			jsonData.append("ONEC001");
		}
		else if (Server.isjsonvalueCode.name() == "CONSUMO")
		{
			jsonData.append("ONEC002");
		}
		else if (Server.isjsonvalueCode.name() == "DEPOSITOS")
		{
			jsonData.append("O300001");
		}
		
		else{
			jsonData.append("BAN2O05");
		}
			
		jsonData.append('&').append("LOCALE").append('=').append("es_ES").append('&').append("PAR_INICIO.0").append('=').append(jsonString);
	
		// The flag is reset to NONE after every JSON build, so it affects only the next request
		// and must be set just before that call.
		Server.isjsonvalueCode = Server.isJsonValueCode.NONE;
		
		return jsonData.toString();
	}
	

	/**
	 * Percent-encodes a string: '&' becomes %26, a space becomes '+', '/' becomes %2F, and ','
	 * through ';' (digits, '-', '.', ':'), letters, '_', '?' and '*' are kept. Every other
	 * character becomes '%' plus lowercase hex, e.g. 'é' gives "%e9" and a tab gives "%09". A
	 * character above 0xFF gives more than two hex digits. Null input, or any exception, returns
	 * null.
	 */
	public static String encode(String s) {
		if (s == null)
			return null;

		try {
			StringBuffer results = new StringBuffer(s.length() * 3);

			int length = s.length();

			for (int i = 0; i < length; i++) {
				char character = s.charAt(i);

				if (character == '&')
					results.append("%26");
				else if (character == ' ')
					results.append('+');
				else if (character == '/')
					results.append("%2F");
				else if (((character >= ',') && (character <= ';')) || ((character >= 'A') && (character <= 'Z'))
						|| ((character >= 'a') && (character <= 'z')) || (character == '_') || (character == '?') || (character == '*'))
					results.append(character);
				else {
					results.append('%');

					// Codes below 0x10 get a leading zero so they always show two hex digits, e.g.
					// 0x09 gives "09".
					if (character > 0x0F)
						results.append(Integer.toHexString((int) character));
					else
						results.append("0" + Integer.toHexString((int) character));
				}
			}

			return results.toString();
		} catch (Exception ex) {
			return null;
		}
	}

	


	/**
	 * The reader is closed even if the handler throws; an error while closing is ignored so that
	 * it does not hide the handler's exception.
	 */
	private static void parse(String result, ParsingHandler handlerResult)throws IOException, ParsingException {
		Reader reader =null;
		try {
			 reader = new StringReader(result);
			 Parser parser = new Parser(reader);
			 handlerResult.process(parser);
		}finally{
			if(reader!=null){
				try{
					reader.close();
				}catch(Throwable t){
					
				}
			}
			
		}
	}

	private static void parseJSON(String result, ParsingHandler handlerResult)throws IOException, ParsingException {
		
		// ParserJSON receives the whole response string at once, without a reader.
		final ParserJSON parser = new ParserJSON(result);
		handlerResult.process(parser);
	}
	
	
	/**
	 * Download an image from the specified URL, decodes it
	 * and converts it to a Bitmap
	 * @param url The image url
	 * @return The image converted to bitmap
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 * @throws IllegalStateException
	 */
	public Bitmap getImageFromServer(String url) throws IOException {
		HttpPost imgPost = new HttpPost(url);
		Bitmap result = null;

		// The image is requested with POST on the shared client; the result is null when the
		// status is not 200 or there is no entity, and decodeByteArray also returns null for bytes
		// it cannot decode.
		HttpResponse response = client.execute(imgPost); 

		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			final HttpEntity entity = response.getEntity();
			if (entity!=null){
				// Decode the bitmap response
				byte[] imgResult = EntityUtils.toByteArray(entity);
				result = BitmapFactory.decodeByteArray(imgResult, 0, imgResult.length);
			}
		}

		return result;
	}
	
	
	public synchronized void abort() {

		synchronized (client) {
			// Shutting down the manager closes every connection of this client, including any that
			// other threads are using, and a new client is made at once so later requests still
			// work.
			client.getConnectionManager().shutdown();
			// The shut down client can't be reused, so a new one is created
			client = null;
			createClient();
		}
	}
	
	//Simulador
	
	public void simulateOperation(String operation, NameValuePair[] params, ParsingHandler handlerResult, String todo)throws IOException, ParsingException, URISyntaxException {

		// Treats the supplied text as a non-JSON response.
		simulateOperation(operation, params, handlerResult, todo, false);

	}
	
	public void simulateOperation(String operation, NameValuePair[] params, ParsingHandler handlerResult, String todo, boolean isJson)throws IOException, ParsingException, URISyntaxException {

		String url = getUrl(operation);
		String parameterString;

		if(isJson){
			parameterString = getParameterStringWithJSON(operation, params);
		}else{
			parameterString = getParameterString(operation, params);
		}

		// The full GET-style URL is built only for the log; '&' is used when the URL already has a
		// query string, and '?' otherwise.
		StringBuffer completeUrl = new StringBuffer(url);
		int index = url.indexOf('?');
		if (index != -1) completeUrl.append('&');
		else completeUrl.append('?');
		completeUrl.append(parameterString);

		if(Server.ALLOW_LOG) Log.e("REQUEST", "url: " + completeUrl.toString());
		
		if (todo.length() > 1000)
			Tools.trazaTexto("RESULT", todo);
		else
			if (Server.ALLOW_LOG) Log.e("RESULT","result: " + todo);
		if(isJson) {
			parseJSON(todo, handlerResult);
		}else{
			parse(todo, handlerResult);
		}
	}
	
}
