package com.evtabex.mbanking.apicronto.io;

import evtabex.api.common.io.Parser;
import evtabex.api.common.io.ParserJSON;
import evtabex.api.common.io.ParsingException;
import evtabex.api.common.io.ParsingHandler;
import evtabex.api.common.io.Result;
import evtabex.api.common.io.ServerResponse;

import java.io.IOException;

public class ServerResponseImpl implements ServerResponse, ParsingHandler {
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
	 * Default constructor with default values.
	 */
	public ServerResponseImpl() {
		status = OPERATION_SUCCESSFUL;
		messageCode = null;
		messageText = null;
		updateURL = null;
		responseHandler = null;
	}
	
	/**
	 * Constructor with values.
	 */
	public ServerResponseImpl(int status, String messageCode, String messageText, Object data) {
		// This constructor never sets updateURL, so it stays null.
		this.status = status;
		this.messageCode = messageCode;
		this.messageText = messageText;
		this.responseHandler = data;
	}
	
	/**
	 * Initialize the server data object response.
	 */
	public ServerResponseImpl(Object handler) {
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
		if(null != parser) {
			// Status is set to unknown before parsing, so if parseResult throws, the previous
			// status does not survive.
			status = OPERATION_STATUS_UNKNOWN;
			
			Result result = parser.parseResult();
			String response = result.getStatus();
			
			// Any status text other than these four leaves status at OPERATION_STATUS_UNKNOWN. The
			// constant comes first, so a null status does not throw.
			if ("OK".equals(response))
				status = OPERATION_SUCCESSFUL;
			else if ("AC".equals(response)) {
				status = OPERATION_OPTIONAL_UPDATE;
				this.updateURL = result.getUpdateURL();
			}
			else if ("AVISO".equals(response))
				status = OPERATION_WARNING;
			else if ("ERROR".equals(response)) {
				status = OPERATION_ERROR;
				// The update URL is read for ERROR and AC; on any other status it keeps
				// its earlier value.
				this.updateURL = result.getUpdateURL();
			}
			
			messageCode = result.getCode();
			messageText = result.getMessage();

			// The data handler parses the rest of the reply only on OK or AC. On a warning, an
			// error or an unknown status it is left untouched.
			if(null != responseHandler && responseHandler instanceof ParsingHandler && 
				(OPERATION_SUCCESSFUL == status || OPERATION_OPTIONAL_UPDATE == status))
				((ParsingHandler) responseHandler).process(parser);
		} else {
			// A null parser clears the status and messages but leaves updateURL as it was.
			status = OPERATION_STATUS_UNKNOWN;
			messageCode = null;
			messageText = null;
		}
	}

	/**
	 * Process the server reply in JSON format.
	 */
	public void process(ParserJSON parser) throws IOException, ParsingException {
		// This is the same mapping as the text-parser version, applied to a JSON parser.
		if(null != parser) {
			status = OPERATION_STATUS_UNKNOWN;
			
			Result result = parser.parseResult();
			String response = result.getStatus();
			
			if ("OK".equals(response))
				status = OPERATION_SUCCESSFUL;
			else if ("AC".equals(response)) {
				status = OPERATION_OPTIONAL_UPDATE;
				this.updateURL = result.getUpdateURL();
			}
			else if ("AVISO".equals(response))
				status = OPERATION_WARNING;
			else if ("ERROR".equals(response)) {
				status = OPERATION_ERROR;
				this.updateURL = result.getUpdateURL();
			}
			
			messageCode = result.getCode();
			messageText = result.getMessage();

			if(null != responseHandler && responseHandler instanceof ParsingHandler && 
				(OPERATION_SUCCESSFUL == status || OPERATION_OPTIONAL_UPDATE == status))
				((ParsingHandler) responseHandler).process(parser);
		} else {
			status = OPERATION_STATUS_UNKNOWN;
			messageCode = null;
			messageText = null;
		}
	}
}
