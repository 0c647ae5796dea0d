package welvovia.aplicaciones.bmovil.classes.io.administracion;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import evtabex.api.common.commons.NameValuePair;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;

/**
 * Performs HTTP calls to the server and parses the responses.
 */
public class HttpInvoker {

	/**
	 * Whether the HTTP response is dumped.
	 */
	public static final boolean DUMP_HTTP_RESPONSE = true;

	/**
	 * Constant indicating an undefined type.
	 */
	public static final int UNDEFINED = 0;

	/**
	 * An HTTP GET operation.
	 */
	public static final String GET = "GET";

	/**
	 * An HTTP POST operation.
	 */
	public static final String POST = "POST";

	/**
	 * Our custom parameter separator.
	 */
	private static final String PARAMETER_SEPARATOR = "*";

	/**
	 * The HTTP_CONTINUE code.
	 */
	public static final int HTTP_CONTINUE = 100;

	/**
	 * The HTTP_OK code.
	 */
	public static final int HTTP_OK = 200;

	/**
	 * The HTTP_BAD_REQUEST code.
	 */
	public static final int HTTP_BAD_REQUEST = 400;

	/**
	 * The HTTP_UNAUTHORIZED code.
	 */
	public static final int HTTP_UNAUTHORIZED = 401;

	/**
	 * The HTTP_FORBIDDEN code.
	 */
	public static final int HTTP_FORBIDDEN = 403;

	/**
	 * The HTTP_NOT_FOUND code.
	 */
	public static final int HTTP_NOT_FOUND = 404;

	/**
	 * The HTTP_INTERNAL_ERROR code.
	 */
	public static final int HTTP_INTERNAL_ERROR = 500;

	/**
	 * The HTTP_UNAVAILABLE code.
	 */
	public static final int HTTP_UNAVAILABLE = 503;

	/**
	 * The HTTP protocol name.
	 */
	public static final String HTTP = "HTTP";

	/**
	 * The HTTPS protocol name.
	 */
	public static final String HTTPS = "HTTPS";

	/**
	 * A custom size for the read buffer.
	 */
	public static final int READBUFFER_SIZE = 2048;

	/**
	 * The current HTTP connection.
	 */
	private HttpURLConnection connection = null;
	
	/**
	 * The cookies, mapped to the host that set them.
	 */
	private Hashtable<String, String> cookies = new Hashtable<String, String>();
	
	/**
	 * Use HTTP POST instead of HTTP GET for any request.
	 */
	public static final boolean USE_HTTP_POST = true;
	
	/**
	 * Retrieves the given url and returns the response bytes.
	 * @param url the url
	 * @return the response bytes
	 * @throws IOException
	 */
	public byte[] get(String url) throws IOException {
		return retrieve(url);
	}
	
	/**
	 * Simulates the HTTP Invocation of an operation. 
	 * 
	 * @param  xml       - the response to be inserted in the operation simulated
	 * @param  handler   - the subclass handler to read the xml
	 * @throws IOException
	 * @throws ParsingException
	 */
	public void simulateOperation(String xml, ParsingHandler handler) throws IOException, ParsingException {
		parse(xml, handler); 
	}
	
	/**
	 * Simulates the HTTP Invocation of an operation.
	 * 
	 * @param response
	 * @param handler
	 * @param isJson
	 * @throws IOException
	 * @throws ParsingException
	 */
	public void simulateOperation(String response, ParsingHandler handler, boolean isJson)
			throws IOException, ParsingException {
		
		// Parses the given text directly; no connection is opened and no cookies are read or sent.
		if (isJson) {
			parseJSON(response, handler);
		} else {
			parse(response, handler);
		}
	}
	
	/**
	 * Sends and receives an XML "message" to the given operation. The given
	 * ParsingHandler will parse the input stream to return the result.
	 * 
	 * @param operation the operation
	 * @param parameters the parameters
	 * @param handler the parser handler
	 * @throws IOException
	 * @throws ParsingException
	 */
	public void invokeOperation(String operation, NameValuePair[] parameters,
			ParsingHandler handler) throws IOException, ParsingException {
		invokeOperation(operation, parameters, handler, false);
	}
	
	/**
	 * Sends and receives an XML "message" to the given operation. The given
	 * ParsingHandler will parse the input stream to return the result.
	 * 
	 * @param operation the operation
	 * @param parameters the parameters
	 * @param handler the parser handler
	 * @param clearLast true if the stored cookies should be cleared first, false otherwise
	 * @throws IOException
	 * @throws ParsingException
	 */
	public void invokeOperation(String operation, NameValuePair[] parameters,
			ParsingHandler handler, boolean clearLast) throws IOException, ParsingException {
		// Clears the cookies stored for every host, not only the host of this operation.
		if (clearLast) {
			cookies.clear();
		}
		
		String parameterString = getParameterString(operation, parameters);
		// The encoded parameter string is plain ASCII, so ISO-8859-1 encoding sends it byte for
		// byte.
		retrieve(getUrl(operation), POST, "application/x-www-form-urlencoded; charset=ISO-8859-1", parameterString.getBytes("ISO-8859-1"), handler);
	}
	
	
	/**
	 * Just returns the url.
	 * @param operation the operation
	 * @return the url
	 */
	public static String getUrl(String operation) {
		return Server.getOperationUrl(operation);
	}
	
	/**
	 * Returns the parameter string for the given operation and parameter array.
	 * @param operation the operation
	 * @param parameters the parameters
	 * @return the parameter string
	 */
	public static String getParameterString(String operation, NameValuePair[] parameters) {
		StringBuffer parameterString = new StringBuffer("OP");
		parameterString.append(operation);
		int limit = parameters == null ? 0 : parameters.length;
		// Name and value are joined with no separator, and each pair is preceded by '*'. Operation
		// "X" with pairs (a,1),(b,2) gives "OPX*a1*b2". A null array gives just "OPX".
		for (int i = 0; i < limit; i++) {
			String name = parameters[i].getName();
			String value = parameters[i].getValue();
			parameterString.append(PARAMETER_SEPARATOR).append(name).append(value);
		}
		String rawParameters = parameterString.toString();
		String encodedParameters = encode(rawParameters);

		//generate the new parameter string
		parameterString.setLength(0);
		parameterString.append("OPERACION").append('=');
		// The OPERACION value depends only on which entry of Server.OPERATION_CODES the operation
		// equals; any other operation gets "BAN2O01".
		if (Server.OPERATION_CODES[100].equals(operation)) {
			parameterString.append("MJRS001");
		} else if (Server.OPERATION_CODES[66].equals(operation)) {
			parameterString.append("BREC001");
		} else {
			parameterString.append("BAN2O01");
		}
		parameterString.append('&').append("LOCALE").append('=');
		parameterString.append("es_ES");
		parameterString.append('&').append("PAR_INICIO.0").append('=');
		parameterString.append(encodedParameters);
		return parameterString.toString();
	}

	/**
	 * Tries to abort the current connection.
	 */
	public void abort() {
		// Every error is swallowed, so abort can be called whether or not a connection is open.
		try {
			close();
		} catch (Throwable t) {
		}
	}

	/**
	 * Sends the given data to the given URL and parses the response with the
	 * given handler.
	 * 
	 * @param httpUrl the url to retrieve
	 * @param method 
	 * @param contentType 
	 * @param postData 
	 * @param handler 
	 * @throws IOException on I/O errors
	 */
	private void retrieve(String httpUrl, String method, String contentType, byte[] postData, ParsingHandler handler) throws IOException, ParsingException {
		try {
			open(httpUrl, method, contentType, postData);
			read(handler);
		} finally {
			close();
		}
	}

	/**
	 * Retrieves the data from the given HTTP url as a byte array.
	 * 
	 * @param httpUrl the url to retrieve
	 * @throws IOException on I/O errors
	 */
	private byte[] retrieve(String httpUrl) throws IOException {
		try {
			open(httpUrl, POST, null, null);
			return read();
		} finally {
			close();
		}
	}



	private void open(String httpUrl, String method, String contentType, byte[] postData) throws IOException {
		// Disconnects any earlier connection first, because this instance holds a single
		// connection at a time.
		close();
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(httpUrl).openConnection();
			connection.setAllowUserInteraction(false);
			connection.setDoOutput(true);
			if (POST.equals(method)) {
				connection.setRequestMethod(POST);
				// Cookies and the Content-Type and Content-Length headers must be set before
				// connect(); HttpURLConnection rejects request properties once connected.
				setCookies(connection, httpUrl);
				if (postData != null) {
					if (contentType != null) {
						connection.setRequestProperty("Content-Type", contentType);
					}
					String postDataLength = Integer.toString(postData.length);
					connection.setRequestProperty("Content-Length", postDataLength);
					connection.connect();
					out = connection.getOutputStream();
					out.write(postData);
					for (int i = 0; i < postData.length; i++) {
					}
				}
			} else {
				// Both branches send POST, so get() also issues a POST, with no body.
				connection.setRequestMethod(POST);
				setCookies(connection, httpUrl);
			}
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
	
	/**
	 * Reads and returns all the data in the current connection.
	 * @return the data in the current connection
	 * @throws IOException
	 */
	private byte[] read() throws IOException {
		int rc = connection.getResponseCode();
		// Only 200 and 100 are accepted. Any other code throws, e.g. "Response code = 404 (Not
		// Found)", and cookies from that response are not stored.
		if (rc != HTTP_OK && rc != HTTP_CONTINUE) {
			StringBuffer buffer = new StringBuffer();
			throw new IOException(buffer.append("Response code = ").append(rc).append(" (").append(connection.getResponseMessage()).append(')').toString());
		}
		// Cookies are stored before the body is read, so they are kept even if reading the body
		// fails.
		getCookies(connection);
		return read(connection);
	}

	/**
	 * Starts the connection and parses its data using the given ParsingHandler.
	 * 
	 * @param handler the parsing handler
	 * @throws IOException on I/O errors
	 * @throws ParsingException 
	 */
	private void read(ParsingHandler handler) throws IOException, ParsingException {
		int rc = connection.getResponseCode();
		if (rc != HTTP_OK && rc != HTTP_CONTINUE) {
			StringBuffer buffer = new StringBuffer();
			throw new IOException(buffer.append("Response code = ").append(rc).append(" (").append(connection.getResponseMessage()).append(')').toString());
		}
		getCookies(connection);
		read(connection, handler);
	}

	/**
	 * Parses the data available in the given connection using the given
	 * ParsingHandler.
	 * 
	 * @param connection an open HTTP connection
	 * @param handler the parsing handler
	 * @throws IOException on I/O errors
	 * @throws ParsingException 
	 */
    private static void read(HttpURLConnection connection, ParsingHandler handler) throws IOException, ParsingException {
		byte[] responseBuffer = read(connection);
		parse(new String(responseBuffer, "ISO-8859-1"), handler);		
	}

	/**
	 * Parses the data available in the given connection using the given
	 * ParsingHandler.
	 * 
	 * @param connection an open HTTP connection
	 * @param handler the parsing handler
	 * @throws IOException on I/O errors
	 * @throws ParsingException 
	 */
    private static void parse(HttpURLConnection connection, ParsingHandler handler) throws IOException, ParsingException {
		InputStream in = null;
		InputStreamReader reader = null;
		try {
			in = connection.getInputStream();
			reader = new InputStreamReader(in, "ISO-8859-1");
			Parser parser = new Parser(reader);
			handler.process(parser);
		} finally {
			if (reader != null) {
				// closing the reader also closes the stream
				try { reader.close(); in = null; } catch (Throwable t) {}
			}
			if (in != null) {
				try { in.close(); } catch (Throwable t) {}
			}
		}
	}

	/**
	 * Parses the given response body using the given ParsingHandler.
	 * 
	 * @param responseBody the response body
	 * @param handler the parsing handler
	 * @throws IOException on I/O errors
	 * @throws ParsingException 
	 */
    private static void parse(String responseBody, ParsingHandler handler) throws IOException, ParsingException {
		StringReader reader = null;
		try {
			reader = new StringReader(responseBody);
			Parser parser = new Parser(reader);
			handler.process(parser);
		} finally {
			if (reader != null) {
				try { reader.close(); } catch (Throwable t) {}
			}
		}
	}
    
    /**
     * Parses the given JSON response using the given ParsingHandler.
     *
     * @param response the JSON response
     * @param handler  the parsing handler
     * @throws IOException      on I/O errors
     * @throws ParsingException
     */
    private static void parseJSON(String response, ParsingHandler handler)
            throws IOException, ParsingException {
        ParserJSON parser = new ParserJSON(response);
        handler.process(parser);
    }
	
	/**
	 * Returns all the data available in the given HTTP connection.
	 * 
	 * @param connection an open HTTP connection
	 * @return the data available in the given HTTP connection
	 * @throws IOException on I/O errors
	 */
	private static byte[] read(HttpURLConnection connection) throws IOException {
		byte buffer[];
		InputStream in = null;
		try {
			in = connection.getInputStream();
			int contentLength = connection.getContentLength();
			// With a known length, reading stops after exactly contentLength bytes; an earlier end
			// of stream throws.
			if (contentLength > 0) {
				buffer = new byte[contentLength];
				for (int current = 0, next; current != contentLength; current += next) {
					if ((next = in.read(buffer, current, contentLength - current)) == -1) {
						throw new IOException("Response ended before Content-Length");
					}
				}
			} else {
				// unknown length: read byte by byte, growing the buffer as needed
				byte[] bytes = new byte[READBUFFER_SIZE];
				int current = 0;
				int scale = 1;
				for (int next; (next = in.read()) != -1;) {
					// The buffer grows linearly, not by doubling: 2048, then 4096, then 6144
					// bytes, copying the old contents each time.
					if (current >= bytes.length) {
						scale++;						
						byte[] replace = new byte[READBUFFER_SIZE * scale];
						System.arraycopy(bytes, 0, replace, 0, bytes.length);
						bytes = replace;
					}
					bytes[current++] = (byte) next;
				}
				// Trims the buffer to the bytes actually read, so an empty body gives a
				// zero-length array.
				buffer = new byte[current];
				System.arraycopy(bytes, 0, buffer, 0, current);				
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Throwable t) {
				}
			}
		}
		return buffer;
	}

	/**
	 * Disconnects the current connection.
	 */
	private void close() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
	
	/**
	 * Encodes the string
	 * @param s the string
	 * @return the string encoded
	 */
	public static String encode(String s) {
		String encoded = null;
		// A null input returns null.
		if (s != null) {
			try {
				StringBuffer buffer = new StringBuffer(s.length() * 3);
				for (int i = 0, len = s.length(); i < len; i++) {
					char c = s.charAt(i);
					if (c == '&') {
						buffer.append("%26");
					} else if (c == ' ') {
						buffer.append('+');
					} else if (((c >= ',' && c <= ';') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')  || c == '_' || c == '?' || c == '*')) {
						buffer.append(c);
					} else {
						buffer.append('%');
						// Values up to 0xF get a leading zero ('\t' becomes "%09"). Characters
						// above 0xFF yield more than two hex digits.
						if (c > 0xF) {
							buffer.append(Integer.toHexString(c));
						} else {
							buffer.append("0" + Integer.toHexString(c));
						}
					}
				}
				encoded = buffer.toString();
			} catch (Exception e) {
				encoded = null;
			}
		}
		return encoded;
	}
	
	/**
	 * Stores the cookies set by the response of the given connection.
	 * @param connection
	 * @throws IOException
	 */
	private void getCookies (HttpURLConnection connection) throws IOException {
		// Header index 0 is the status line, which has a null key, so the scan starts at 1 and
		// stops at the first null key.
		int i = 1;
		try {
			while (connection.getHeaderFieldKey (i) != null) {
				String key = connection.getHeaderFieldKey(i);
				String field = connection.getHeaderField(i);
				// Each Set-Cookie value is cut at its first ';' and the resulting "name=value"
				// text becomes the key, mapped to the lower-cased request host. A new value for an
				// existing name replaces the entry stored for that name and host. A header
				// with no ';' is stored whole.
				if (key.toLowerCase().equals("set-cookie")) {
					String value = field.indexOf(";") == -1 ? field : field.substring(0, field.indexOf(";"));
					String host = connection.getURL().getHost();
					if (host != null) {
						host = host.toLowerCase();
						int eq = value.indexOf("=");
						String name = (eq >= 0 ? value.substring(0, eq) : value) + "=";
						for (String stored : new ArrayList<String>(cookies.keySet())) {
							if (stored.startsWith(name) && host.equals(cookies.get(stored))) {
								cookies.remove(stored);
							}
						}
						cookies.put(value, host);
					}
				}
				i++;
			}	
		} catch (Exception e) {
			// A failure while reading headers becomes an IOException only when Server.ALLOW_LOG is
			// set; otherwise cookies gathered so far are kept and the response is still read.
			if (Server.ALLOW_LOG) {
				throw new IOException(e.getMessage());
			}
		}
	}
	
	/**
	 * Adds the stored cookies matching the host of the given url to the connection.
	 * @param connection
	 * @param httpUrl
	 * @throws IOException
	 */
	private void setCookies(HttpURLConnection connection, String httpUrl) throws IOException {
		try {
			String realHost = httpUrl.trim();
			int start = realHost.startsWith("https", 0) ? 8 : 7;
			int slash = realHost.indexOf("/", start);
			int semiColon = realHost.indexOf(":", start);
			realHost = slash == -1 && semiColon == -1 ?
					realHost.substring(start, realHost.length()) :
					slash == -1 ?
							realHost.substring(start, semiColon) :
							semiColon == -1 ?
									realHost.substring(start, slash) :
									slash < semiColon ?
											realHost.substring(start, slash) :
											realHost.substring(start, semiColon);
			realHost = realHost.toLowerCase();
			StringBuffer buffer = new StringBuffer();
			Enumeration<String> keys = cookies.keys();
			while (keys.hasMoreElements()) {
				String value = keys.nextElement();
				String host = cookies.get(value);
			
				// Domain match: a cookie stored for "example" is also sent to "api.example". Every
				// match is followed by "; ", including the last one.
				if (realHost.equals(host) || realHost.endsWith("." + host)) {
					buffer.append(value);
					buffer.append("; ");
				}
			}
			
			String cookie = buffer.toString();
			if (cookie != null && !cookie.equals("")) {
				connection.setRequestProperty("cookie", cookie);
			}
		} catch (Exception e) {
			// As in getCookies, an error here is rethrown only when Server.ALLOW_LOG is set;
			// otherwise the request goes out without a cookie header.
			if (Server.ALLOW_LOG) {
				throw new IOException(e.getMessage());
			}
		}
	}	

}
