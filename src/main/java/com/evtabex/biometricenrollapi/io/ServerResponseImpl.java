package com.evtabex.biometricenrollapi.io;

import android.util.Log;

import evtabex.api.common.io.Parser;
import evtabex.api.common.io.ParserJSON;
import evtabex.api.common.io.ParsingHandler;
import evtabex.api.common.io.Result;
import evtabex.api.common.io.ServerResponse;

import java.io.IOException;

/**
 * Result of one operation: the parsed status string mapped to a constant, the message code and
 * text, and a model object that parses the rest of the payload.
 */
public class ServerResponseImpl implements ServerResponse, ParsingHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * Constant indicating the operation was unknown.
	 */
	public static final int OPERATION_STATUS_UNKNOWN = -1000;

	/**
	 * Constant indicating that the session is expired.
	 */
	public static final int OPERATION_SESSION_EXPIRED = -100;


	/**
	 * Constant indicating the operation was completed successfully.
	 */
	public static final int OPERATION_SUCCESSFUL = 0;


	/**
	 * status Aviso
	 */
	public static final int OPERATION_WARNING = 1;

	/**
	 * status ERROR
	 */
	public static final int OPERATION_ERROR = 2;

	/**
	 * status AC
	 */
	public static final int OPERATION_OPTIONAL_UPDATE = 3;
	/**
	 * status.
	 */
	private int status;

	/**
	 * messageCode.
	 */
	private String messageCode;

	/**
	 * messageText.
	 */
	private String messageText;
	
	/**
	 * Update URL.
	 */
	private String updateURL;

	/**
	 * responseHandler.
	 */
	private Object responseHandler;

	/**
	 * Public class constructor.
	 */
	public ServerResponseImpl() {
		status = OPERATION_SUCCESSFUL;
		messageCode = null;
		messageText = null;
		updateURL = null;
		responseHandler = null;
	}

	/**
	 * Public class constructor.
	 * @param status The status.
	 * @param messageCode The messageCode.
	 * @param messageText The messageText.
	 * @param responseHandler The responseHandler.
	 */
	public ServerResponseImpl(int status, String messageCode, String messageText, Object responseHandler) {
		this.status = status;
		this.messageCode = messageCode;
		this.messageText = messageText;
		this.responseHandler = responseHandler;
	}

	/**
	 * Public class constructor.
	 * @param responseHandler The responseHandler.
	 */
	public ServerResponseImpl(Object responseHandler) {
		// messageCode, messageText and updateURL stay null, and status reads as successful until
		// process runs.
		this.status = OPERATION_SUCCESSFUL;
		this.responseHandler = responseHandler;
	}

	/**
	 * Return the operation status.
	 * @return A constant indicating the operation status.
	 * 
	 */
	@Override
	public int getStatus() {
		return status;
	}

	/**
	 * This method returns the operation message code.
	 * @return A string with the result code.
	 */
	@Override
	public String getMessageCode() {
		return messageCode;
	}

	/**
	 * This method returns an operation message.
	 * @return A string with the result message.
	 */
	@Override
	public String getMessageText() {
		return messageText;
	}

	/**
	 * This method returns the associated model object.
	 * @return The object containing the response from the server.
	 */
	@Override
	public Object getResponse() {
		return responseHandler;
	}
	
	/**
	 * Return the Update URL.
	 * @return A string with the update URL.
	 */
	@Override
	public String getUpdateURL() {
		return updateURL;
	}

	/**
	 * This method parse and process an operation response.
	 * @param parser Parser
	 * @throws IOException On communications error.
	 * @throws evtabex.api.common.io.ParsingException On parsing error.
	 */
	@Override
	public void process(Parser parser) throws IOException, evtabex.api.common.io.ParsingException {
		if (Server.ALLOW_LOG) Log.e(Server.ALLOW_LOG?"_ServerResponseImpl":"", "parser");
		if (parser != null) {
			if (Server.ALLOW_LOG) Log.e(Server.ALLOW_LOG?"_ServerResponseImpl":"", "result: "+ parser.parseResult());
			// Starts as unknown, so a status other than OK, AC, AVISO or ERROR, or a null status,
			// stays OPERATION_STATUS_UNKNOWN.
			status = OPERATION_STATUS_UNKNOWN;
			Result result = parser.parseResult();
			String resultStatus = result.getStatus();
			if("OK".equals(resultStatus)) {
				status = OPERATION_SUCCESSFUL;
			} else if("AC".equals(resultStatus)) {
				status = OPERATION_OPTIONAL_UPDATE;
			} else if("AVISO".equals(resultStatus)) {
				status = OPERATION_WARNING;
			} else if("ERROR".equals(resultStatus)) {
				status = OPERATION_ERROR;
				// updateURL is only assigned on ERROR, and other statuses keep any earlier value.
				updateURL = result.getUpdateURL();
			}
			messageCode = result.getCode();
			messageText = result.getMessage();
			if (responseHandler != null && responseHandler instanceof ParsingHandler) {
				// In this path the model parses only on OK and AC. AVISO, ERROR and unknown leave
				// it untouched.
				if (status == OPERATION_SUCCESSFUL || status == OPERATION_OPTIONAL_UPDATE) {
					((ParsingHandler)responseHandler).process(parser);
				}
			}
		} else {
			// updateURL is not cleared here.
			status = OPERATION_STATUS_UNKNOWN;
			messageCode = null;
			messageText = null;
		}
	}

	/**
	 * This method parse and process an operation response.
	 * @param parserJSON ParserJSON
	 * @throws IOException On communications error.
	 * @throws evtabex.api.common.io.ParsingException On JSON parsing error.
	 */
	@Override
	public void process(ParserJSON parserJSON) throws IOException, evtabex.api.common.io.ParsingException {
		if (Server.ALLOW_LOG) Log.e(Server.ALLOW_LOG?"_ServerResponseImpl":"","parserJSON");
		if (parserJSON != null) {
			if (Server.ALLOW_LOG) Log.e(Server.ALLOW_LOG?"_ServerResponseImpl":"", "result: " + parserJSON.parseResult());
			status = OPERATION_STATUS_UNKNOWN;
			Result result = parserJSON.parseResult();
			String resultStatus = result.getStatus();
			if("OK".equals(resultStatus)) {
				status = OPERATION_SUCCESSFUL;
			} else if("AC".equals(resultStatus)) {
				status = OPERATION_OPTIONAL_UPDATE;
			} else if("AVISO".equals(resultStatus)) {
				status = OPERATION_WARNING;
			} else if("ERROR".equals(resultStatus)) {
				status = OPERATION_ERROR;
				updateURL = result.getUpdateURL();
			}
			messageCode = result.getCode();
			messageText = result.getMessage();
			if (responseHandler != null && responseHandler instanceof ParsingHandler) {
				// In the JSON path the model parses on OK and AC. AVISO, ERROR and unknown skip
				// it.
				if (status == OPERATION_SUCCESSFUL || status == OPERATION_OPTIONAL_UPDATE) {
					((ParsingHandler)responseHandler).process(parserJSON);
				}
			}
		} else {
			status = OPERATION_STATUS_UNKNOWN;
			messageCode = null;
			messageText = null;
		}
	}
}
