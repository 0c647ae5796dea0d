package evtabex.api.codigoqr.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import evtabex.api.common.commons.NameValuePair;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;

/**
 * Sends form-encoded POST operations over HttpURLConnection and keeps cookies per host between
 * calls. All calls on one instance share the single connection field.
 */
public class HttpInvoker {

	/**
	 * True to read the whole response into a string before parsing it, false
	 * to parse the connection stream directly
	 */
	public static final boolean DUMP_HTTP_RESPONSE = true;

	/**
	 * True if we want to use post method
	 */
	public static final boolean USE_HTTP_POST = true;

	/**
	 * Constants that match with the HTTP Standard Status Codes
	 */
	public static final int UNDEFINED = 0;
	public static final int HTTP_CONTINUE = 100;
	public static final int HTTP_OK = 200;
	public static final int HTTP_BAD_REQUEST = 400;
	public static final int HTTP_UNAUTHORIZED = 401;
	public static final int HTTP_FORBIDDEN = 403;
	public static final int HTTP_NOT_FOUND = 404;
	public static final int HTTP_INTERNAL_ERROR = 500;
	public static final int HTTP_UNAVAILABLE = 503;

	/**
	 * The separator token used for the Parameters
	 */
	private static final String PARAMETER_SEPARATOR = "*";

	/**
	 * Value for build the post request
	 */
	public static final String POST = "POST";
	public static final String GET = "GET";

	/**
	 * Constant used for indicate the http or https
	 */
	public static final String HTTP = "HTTP";
	public static final String HTTPS = "HTTPS";

	/**
	 * The size of the buffer used for recived the data
	 */
	public static final int READBUFFER_SIZE = 2 * 1024;

	/**
	 * ISO-8859-1 is a 1 Byte codepage
	 */
	private static final String CODEPAGE = "ISO-8859-1";

	/**
	 * The current HTTP connection
	 */
	private HttpURLConnection connection = null;

	/**
	 * A mapping between cookie name and url host.
	 */
	private Hashtable<String, String> cookies = new Hashtable<String, String>();

	/**
	 * Returns the url for an operation
	 * 
	 * @param op
	 *            the operation constant
	 * @return the corresponding url
	 */
	public static String getUrl(String op) {

		return Server.getOperationUrl(op);
	}

	/**
	 * Returns the parameter string of the specified parameters, this method
	 * encode the data string
	 * 
	 * @param op
	 *            the operation ID
	 * @param params
	 *            the parameters of the operation
	 * @return the parameter string in a encoded format
	 */
	public static String getParameterString(String op, NameValuePair[] params) {
		// Example: op "X" with pairs (a,1) and (b,2) builds "OPX*a1*b2", with name and value
		// joined directly. The result is then
		// "OPERACION=BAN2O01&LOCALE=es_ES&PAR_INICIO.0=OPX*a1*b2".
		StringBuffer parameters = null;
		String result = null;

		parameters = new StringBuffer();
		parameters.append("OP");
		parameters.append(op);

		String paramStr = null;
		String valueStr = null;

		if (params != null) {
			int length = params.length;

			for (int i = 0; i < length; i++) {
				NameValuePair nameValuePair = params[i];

				paramStr = nameValuePair.getName();

				valueStr = nameValuePair.getValue();

				parameters.append(PARAMETER_SEPARATOR);
				parameters.append(paramStr);
				parameters.append(valueStr);
			}
		}
		
		// Only the OP string is encoded. The outer field names and values are appended as they
		// are.
		result = encode(parameters.toString());
		
		parameters.setLength(0);
		
		parameters.append("OPERACION");
		parameters.append('=');
		
		// Indexes 100 and 66 of Server.OPERATION_CODES get their own OPERACION value; every other
		// op uses the default.
		if (Server.OPERATION_CODES[100].equals(op)) {
			parameters.append("MJRS001");
		} else if (Server.OPERATION_CODES[66].equals(op)) {
			parameters.append("BREC001");
		} else {
			parameters.append("BAN2O01");
		}
		
		parameters.append('&');
		parameters.append("LOCALE");
		parameters.append('=');
		parameters.append("es_ES");
		parameters.append('&');
		parameters.append("PAR_INICIO");
		parameters.append('.');
		parameters.append('0');
		parameters.append('=');
		parameters.append(result);

		result = parameters.toString();

		return result;
	}

	/**
	 * This method reads the response in a byte array and parses it with the
	 * given handler
	 * 
	 * @param connection
	 *            the connection with the http response/request
	 * @param handler
	 *            the parsing handler
	 * @throws IOException
	 */
	private static void read(HttpURLConnection connection,
			ParsingHandler handler) throws IOException, ParsingException {

		byte b[] = read(connection);
		
		// DUMP_HTTP_RESPONSE is a constant true, so the bytes already read are decoded as
		// ISO-8859-1 and parsed as a string.
		if (DUMP_HTTP_RESPONSE) {
			parse(new String(b, CODEPAGE), handler);
		} else {
			parse(connection, handler);
		}
	}

	private static void parse(HttpURLConnection connection,
			ParsingHandler handler) throws IOException, ParsingException {
		// Create the parser
		InputStream in = null;
		InputStreamReader reader = null;

		try {
			in = connection.getInputStream();
			reader = new InputStreamReader(in, CODEPAGE);
			// Parse the response
			handler.process(new Parser(reader));
		} finally {
			// Close the streams
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}

				reader = null;
			}

			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}

				in = null;
			}
		}
	}

	/**
	 * Parse a String
	 * 
	 * @param responseString
	 *            to be parsed
	 * @param handler
	 *            the ready parse handler
	 * @throws IOException
	 *             on any I/O failure
	 * @throws ParsingException
	 *             on parse error (wrong XML)
	 */
	private static void parse(String responseString, ParsingHandler handler)
			throws IOException, ParsingException {

		Reader theReader = null;

		try {
			theReader = new StringReader(responseString);
			// Parse the response
			handler.process(new Parser(theReader));
		} finally {
			// Close the stream
			if (theReader != null) {
				try {
					theReader.close();
				} catch (Exception e) {
				}

				theReader = null;
			}
		}
	}
	
	private static void parseJSON(String responseString, ParsingHandler handler)
			throws IOException, ParsingException {

		handler.process(new ParserJSON(responseString));
	}

	/**
	 * Interface method to read the response data, the size of the data is
	 * provide from the HTTP Header, else is obtained while byte is reading from
	 * the Connection buffer
	 * 
	 * @param connection
	 *            the connection to be readed
	 * @return a byte array with the length of all the response data
	 * @throws IOException
	 *             on any communication failure
	 */
	private static byte[] read(HttpURLConnection connection) throws IOException {
		byte data[] = null;
		InputStream in = null;

		try {
			in = connection.getInputStream();

			// getContentLength returns -1 when the header is absent. That case, and a declared
			// length of 0, fall through to the growing buffer below.
			int bytesAvailable = connection.getContentLength();

			if (bytesAvailable > 0) {
				data = new byte[bytesAvailable];

				int totalBytesReaded = 0;
				int bytesReaded = 0;

				// Stops when the declared length has arrived; an early end of the stream throws.
				while ((totalBytesReaded != bytesAvailable)
						&& (bytesReaded != -1)) {

					bytesReaded = in.read(data, totalBytesReaded,
							bytesAvailable - totalBytesReaded);

					if (bytesReaded == -1) {
						throw new IOException("Response ended before Content-Length");
					}

					totalBytesReaded += bytesReaded;
				}
			} else {
				// Without a length, the buffer grows by READBUFFER_SIZE each time it fills. For
				// example, 5000 bytes pass through capacities 2048, 4096 and 6144, then are
				// trimmed to 5000.
				byte buffer[] = new byte[READBUFFER_SIZE];
				int index = 0;
				int limit = 1;
				int value = -1;

				while (true) {
					value = in.read();

					if (value == -1) {
						break;
					}

					if (index >= buffer.length) {
						limit++;

						byte aux[] = new byte[limit * READBUFFER_SIZE];
						System.arraycopy(buffer, 0, aux, 0, buffer.length);
						buffer = aux;
					}

					buffer[index++] = (byte) value;
				}

				data = new byte[index];
				System.arraycopy(buffer, 0, data, 0, index);
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Throwable t) {
				}
			}
		}

		return data;
	}

	/**
	 * Encode the text in a understable format for the communication
	 * 
	 * @param data
	 *            to encode
	 * @return the data encoded
	 */
	public static String encode(String data) {

		String encodedData;

		if (null == data) {
			encodedData = null;
		} else {
			try {
				// '&' becomes %26 and a space becomes '+'. Letters, the range ',' to ';' (digits,
				// '-', '.', '/', ':'), '_', '?' and '*' pass through. Everything else becomes '%'
				// plus the char's lowercase hex, e.g. '=' gives %3d and U+20AC gives %20ac with
				// four digits.
				StringBuffer sb = new StringBuffer(data.length() * 3);

				int length = data.length();
				char c;

				for (int index = 0; index < length; index++) {
					c = data.charAt(index);
					if (c == '&') {
						sb.append("%26");
					} else if (c == ' ') {
						sb.append('+');
					} else if ((',' <= c && ';' >= c) || ('A' <= c && 'Z' >= c)
							|| ('a' <= c && 'z' >= c) || '_' == c || '?' == c
							|| '*' == c) {

						sb.append(c);
					} else {
						sb.append('%');
						// Single-digit codes get a leading zero, so a newline becomes %0a, not %a.
						if (c > 0x000F) {
							sb.append(Integer.toHexString(c));
						} else {
							sb.append("0" + Integer.toHexString(c));
						}
					}
				}

				data = sb.toString();
				encodedData = data;
			} catch (Exception e) {
				// Any failure yields null rather than a partial string.
				encodedData = null;
			}
		}

		return encodedData;
	}

	/**
	 * Sends a bodiless POST to url and returns the raw body. Codes other than 200 and 100 throw
	 * IOException.
	 */
	public byte[] get(String url) throws IOException {
		return retrieve(url);
	}

	/**
	 * Invokes an operation with the data specified
	 * 
	 * @param op
	 *            the operation code
	 * @param params
	 *            the parameters of the operation
	 * @param handler
	 *            the parsing handler
	 * @throws IOException
	 *             on any communication failure
	 * @throws ParsingException
	 *             on parsing error
	 */
	public void invokeOperation(String op, NameValuePair[] params,
			ParsingHandler handler) throws IOException, ParsingException {
		invokeOperation(op, params, handler, false);
	}

	/**
	 * Invokes an operation with the data specified
	 * 
	 * @param op
	 *            the operation code
	 * @param params
	 *            the parameters of the operation
	 * @param handler
	 *            the parsing handler
	 * @param clearCookies
	 *            True if the stored cookies must be cleared before the
	 *            operation.
	 * @throws IOException
	 *             on any communication failure
	 * @throws ParsingException
	 *             on parsing error
	 */
	public void invokeOperation(String op, NameValuePair[] params,
			ParsingHandler handler, boolean clearCookies) throws IOException,
			ParsingException {

		// Clearing drops the stored cookies for every host, not only this operation's host.
		if (clearCookies) {

			cookies.clear();
		}
		
		// getParameterString yields only ASCII, so the ISO-8859-1 bytes match its chars one to
		// one.
		byte[] paramsByte = getParameterString(op, params).getBytes(CODEPAGE);
		
		retrieve(Server.getOperationUrl(op), POST,
				"application/x-www-form-urlencoded; charset=" + CODEPAGE,
				paramsByte, handler);
	}

	/**
	 * Open the connection and parses the response, this match with the HTTP
	 * protocol
	 * 
	 * @param url
	 *            the resource where must direct the connection
	 * @param method
	 *            HTTP method values: POST/GET
	 * @param contentType
	 *            HTTP Content-Type
	 * @param data
	 *            the data to be send to the resource
	 * @param handler
	 *            the serialization handler for the response
	 * @throws IOException
	 *             on any communication failure
	 */
	private void retrieve(String url, String method, String contentType,
			byte[] data, ParsingHandler handler) throws IOException,
			ParsingException {

		// The finally block closes the connection even when reading or parsing fails.
		if (DUMP_HTTP_RESPONSE) {
			try {
				// Open the connection
				open(url, method, contentType, data);

				// Read the response
				read(handler);
			} finally {
				// Close the connection
				close();
			}
		} else { // Open the Comm layer
			open(url, method, contentType, data);

			// This is the default handler
			parse(connection, handler);

			// Close the connection
			close();
		}

	}

	/**
	 * Interface method to open the connection with the HTTP protocol and read
	 * the response data
	 * 
	 * @param url
	 *            to be open
	 * @return a byte array with the length of all the response data
	 * @throws IOException
	 *             on any communication failure
	 */
	private byte[] retrieve(String url) throws IOException {
		// Opened as POST with no data, so no Content-Type, Content-Length or body is sent.
		try {
			// Open the connection
			open(url, POST, null, null);

			// Read the response and return it
			return read();
		} finally {
			// Close the connection
			close();
		}
	}

	/**
	 * Open the connection and sends the data, this match with the HTTP
	 * protocol
	 * 
	 * @param url
	 *            the resource where must direct the connection
	 * @param method
	 *            HTTP method values: POST/GET
	 * @param contentType
	 *            HTTP Content-Type
	 * @param data
	 *            the data to be send to the resource
	 * @throws IOException
	 *             on any communication failure
	 */
	private void open(String url, String method, String contentType,
			byte[] data) throws IOException {

		OutputStream stream = null;

		// Disconnects any connection left from an earlier call before opening a new one.
		close();

		try {
			connection = (HttpURLConnection) new URL(url).openConnection();

			// the connection will not be accessed by human agents
			connection.setAllowUserInteraction(false);

			// Output is enabled for every request, whether or not a body is sent.
			connection.setDoOutput(true);

			// Every method ends up as POST. Other methods only differ in sending no body or
			// content headers.
			if (POST.equals(method)) {
				// Indicate the HTTP POST method
				connection.setRequestMethod(POST);

				setCookies(connection, url);

				if (data != null) {

					if (contentType != null) {
						connection.setRequestProperty("Content-Type",
								contentType);
					}

					// Content-Length is the byte count of the already encoded body.
					String lenStr = Integer.toString(data.length);
					connection.setRequestProperty("Content-Length", lenStr);

					// Request properties must be set before connect; HttpURLConnection rejects
					// changes to them once connected.
					connection.connect();

					stream = connection.getOutputStream();
					stream.write(data);
				}
			} else {
				// Other methods are sent as POST as well
				connection.setRequestMethod(POST);

				setCookies(connection, url);
			}
		} finally {
			// Close the streams
			if (stream != null) {
				// A failure closing the body stream propagates as IOException.
				stream.close();
			}
		}
	}

	/**
	 * Interface method to read the response data, the size of the data is
	 * provide from the HTTP Header, else is obtained while byte is reading from
	 * the Connection buffer
	 * 
	 * @return a byte array with the length of all the response data
	 * @throws IOException
	 *             on any communication failure
	 */
	private byte[] read() throws IOException {

		int responseCode = connection.getResponseCode();

		// Only 200 and 100 count as success, and cookies are stored only from these responses. Any
		// other code throws, e.g. "Response code = 404 (Not Found)".
		if (responseCode == HTTP_OK || responseCode == HTTP_CONTINUE) {

			getCookies(connection);

			return read(connection);
		} else {

			StringBuffer msg = new StringBuffer();

			msg.append("Response code = ");
			msg.append(responseCode);
			msg.append(" (");
			msg.append(connection.getResponseMessage());
			msg.append(")");

			throw new IOException(msg.toString());
		}
	}

	/**
	 * Interface method to read the response data, the size of the data is
	 * provide from the HTTP Header, else is obtained while byte is reading from
	 * the Connection buffer
	 * 
	 * @param handler
	 *            the parsing handler
	 * @throws IOException
	 *             on any communication failure
	 */
	private void read(ParsingHandler handler) throws IOException,
			ParsingException {

		int responseCode = connection.getResponseCode();

		if (responseCode == HTTP_OK || responseCode == HTTP_CONTINUE) {

			getCookies(connection);

			read(connection, handler);
		} else {

			StringBuffer msg = new StringBuffer();

			msg.append("Response code = ");
			msg.append(responseCode);
			msg.append(" (");
			msg.append(connection.getResponseMessage());
			msg.append(")");

			throw new IOException(msg.toString());
		}
	}

	/**
	 * Close the connection if is open
	 */
	private void close() {

		if (null != connection) {
			// Nulling the field lets close be called repeatedly, as open does first, without a
			// second disconnect.
			connection.disconnect();
			connection = null;
		}
	}

	/**
	 * This method assistant the handling of cookies returned by the server
	 * 
	 * @param conection
	 *            The conection to be readed
	 * @throws IOException
	 */
	private void getCookies(HttpURLConnection conection) throws IOException {
		// Header index 0 of HttpURLConnection is the status line, whose key is null. Scanning
		// therefore starts at 1 and stops at the first null key.
		int i = 1;

		try {
			String headerName = null;
			String headerValue = null;

			while (conection.getHeaderFieldKey(i) != null) {
				headerName = conection.getHeaderFieldKey(i);
				headerValue = conection.getHeaderField(i);

				// The stored key is the whole "name=value" cut at the first ';', if any, and the
				// stored value is the lowercase host. A new value for the same name and host
				// replaces the old entry.
				if (headerName.toLowerCase().equals("set-cookie")) {
					// this mask remove the attributes for the cookies, keeping
					// only name=value
					int semicolon = headerValue.indexOf(";");
					if (semicolon != -1) {
						headerValue = headerValue.substring(0, semicolon);
					}

					String url = conection.getURL().getHost();
					if (url != null) {
						url = url.toLowerCase();

						int eq = headerValue.indexOf('=');
						String cookieName = (eq >= 0 ? headerValue.substring(0, eq)
								: headerValue) + "=";
						Enumeration<String> keys = cookies.keys();
						while (keys.hasMoreElements()) {
							String key = keys.nextElement();
							if (key.startsWith(cookieName)
									&& url.equals(cookies.get(key))) {
								cookies.remove(key);
							}
						}

						cookies.put(headerValue, url);
					}
				}

				i++;
			}
		} catch (Exception ex) {
			// Errors are rethrown only when Server.ALLOW_LOG is set. Otherwise cookies stored
			// before the error are kept and the remaining headers are skipped.
			if (Server.ALLOW_LOG) {
				throw new IOException(ex.getMessage());
			}
		}
	}

	/**
	 * This method sends the stored cookies whose host matches the url
	 * 
	 * @param conection
	 *            The conection where the cookies are set
	 * @param url
	 *            The url of the request
	 * @throws IOException
	 */
	private void setCookies(HttpURLConnection conection, String url)
			throws IOException {

		try {
			int index = 0;
			int indexFinal = 0;
			String cookieStr = null;
			String cookiesPropiedades = null;

			url = url.trim();

			if (url.startsWith("https", 0)) {
				index = 8;
			} else {
				index = 7;
			}

			indexFinal = url.indexOf("/", index);

			int indexPort = url.indexOf(":", index);

			if (indexFinal == -1 && indexPort == -1) {
				url = url.substring(index, url.length());
			} else {
				if (indexFinal == -1) {
					url = url.substring(index, indexPort);
				} else if (indexPort == -1) {
					url = url.substring(index, indexFinal);
				} else {
					if (indexFinal < indexPort) {
						url = url.substring(index, indexFinal);
					} else {
						url = url.substring(index, indexPort);
					}
				}
			}

			url = url.toLowerCase();

			StringBuffer cookieValues = new StringBuffer();
			Enumeration<String> cookiesEnum = cookies.keys();

			while (cookiesEnum.hasMoreElements()) {
				cookieStr = cookiesEnum.nextElement();
				cookiesPropiedades = cookies.get(cookieStr);
				// A cookie is sent when the request host equals its stored host or ends with
				// '.' plus it, so cookies stored for "b.c" also go to "a.b.c".
				if (url.equals(cookiesPropiedades)
						|| url.endsWith("." + cookiesPropiedades)) {
					cookieValues.append(cookieStr);
					cookieValues.append("; ");
				}
			}

			// Entries are joined with "; ", including a trailing one, e.g. "k=v; m=n; ".
			cookieStr = cookieValues.toString();

			if (cookieStr != null && !cookieStr.equals("")) {
				conection.setRequestProperty("cookie", cookieStr);
			}
		} catch (Exception ex) {
			// As in getCookies, errors are rethrown only with ALLOW_LOG. Otherwise the request
			// goes out without a cookie header.
			if (Server.ALLOW_LOG) {
				throw new IOException(ex.getMessage());
			}
		}
	}
}
