package dorvara.aplicaciones.bmovil.classes.io;


import java.io.IOException;

/**
 * Reply of a server operation: status, message code and text, update URL and the data object
 * (a ParsingHandler that reads the rest of the reply, or the plain body).
 */
public class ServerResponse implements ParsingHandler {
	private static final long serialVersionUID = 1l;
	
	/**
	 * The operation finished successfully
	 */
	public static final int OPERATION_SUCCESSFUL = 0;
	
	/**
	 * The server has returned a warning operation.
	 */
	public static final int OPERATION_WARNING = 1;
	
	/**
	 * The server has returned an error operation.
	 */
	public static final int OPERATION_ERROR = 2;

	/**
	 * The server has returned an alert update operation.
	 */
	public static final int OPERATION_OPTIONAL_UPDATE = 3;
	
	/**
	 * The session has expired.
	 */
	public static final int OPERATION_SESSION_EXPIRED = -100;
	
	/**
	 * The status of the operation is unknown (probably the response processing failed due to a parsing error)
	 */
	public static final int OPERATION_STATUS_UNKNOWN = -1000;
	
	/**
	 * The status of the operation response.
	 */
	private int status;
	
	/**
	 * The message code returned by the server.
	 */
	private String messageCode;
	
	/**
	 * The message text returned by the server.
	 */
	private String messageText;
	
	/**
	 * The URL to update the application.
	 */
	private String updateURL;
	
	/**
	 * The data object returned by the server.
	 */
	private Object responseHandler;

	/**
	 * The reply body as received, for callers that read it themselves.
	 */
	private String responsePlain;
	
	/**
	 * Default constructor with default values.
	 */
	public ServerResponse() {
		status = OPERATION_SUCCESSFUL;
		messageCode = null;
		messageText = null;
		updateURL = null;
		responseHandler = null;
	}
	
	/**
	 * Constructor with values.
	 */
	public ServerResponse(int status, String messageCode, String messageText, Object data) {
		// This constructor never sets updateURL, so it stays null.
		this.status = status;
		this.messageCode = messageCode;
		this.messageText = messageText;
		this.responseHandler = data;
	}
	
	/**
	 * Initialize the server data object response.
	 */
	public ServerResponse(Object handler) {
		this();
		this.responseHandler = handler;
	}
	
	/**
	 * Get the status of the operation.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Get the message code of the operation.
	 */
	public String getMessageCode() {
		return messageCode;
	}

	/**
	 * Get the message text of the operation.
	 */
	public String getMessageText() {
		return messageText;
	}

	/**
	 * Get the data object of the operation.
	 */
	public Object getResponse() {
		return responseHandler;
	}
	
	/**
	 * Get the URL to update the application.
	 */
	public String getUpdateURL(){
		return updateURL;
	}
	
	/**
	 * Process the server reply.
	 */
	public void process(Parser parser) throws IOException, ParsingException {
		if(begin(parser) && readResult(parser.parseResult()))
			((ParsingHandler) responseHandler).process(parser);
	}

	/**
	 * Process the server reply in JSON format: the same mapping as the text-parser version.
	 */
	public void process(ParserJSON parser) throws IOException, ParsingException {
		if(begin(parser) && readResult(parser.parseResult()))
			((ParsingHandler) responseHandler).process(parser);
	}

	/**
	 * Status is set to unknown before parsing, so if parseResult throws, the previous status does
	 * not survive. A null parser also clears the messages but leaves updateURL as it was; false
	 * then, as there is nothing to parse.
	 */
	private boolean begin(Object parser) {
		status = OPERATION_STATUS_UNKNOWN;
		if(null == parser) {
			messageCode = null;
			messageText = null;
		}
		return null != parser;
	}

	/**
	 * Takes the status, message code and text of the reply's result; true when the data handler is
	 * to parse the rest of the reply.
	 */
	private boolean readResult(Result result) {
		String response = result.getStatus();
		
		// Any status text other than these four leaves status at OPERATION_STATUS_UNKNOWN. The
		// constant comes first, so a null status does not throw.
		if ("OK".equals(response))
			status = OPERATION_SUCCESSFUL;
		else if ("AC".equals(response))
			status = OPERATION_OPTIONAL_UPDATE;
		else if ("AVISO".equals(response))
			status = OPERATION_WARNING;
		else if ("ERROR".equals(response)) {
			status = OPERATION_ERROR;
			// The update URL is read only for ERROR, not for AC; on any other status it keeps
			// its earlier value.
			this.updateURL = result.getUpdateURL();
		}
		
		messageCode = result.getCode();
		messageText = result.getMessage();

		// The data handler parses the rest of the reply only on OK or AC. On a warning, an
		// error or an unknown status it is left untouched.
		return null != responseHandler && responseHandler instanceof ParsingHandler &&
			(OPERATION_SUCCESSFUL == status || OPERATION_OPTIONAL_UPDATE == status);
	}

	public void setUpdateURL(String updateURL) {
		this.updateURL = updateURL;
	}

	public String getResponsePlain() {
		return responsePlain;
	}

	public void setResponsePlain(String responsePlain) {
		this.responsePlain = responsePlain;
	}
}
