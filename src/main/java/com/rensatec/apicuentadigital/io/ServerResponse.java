package com.rensatec.apicuentadigital.io;

import java.io.IOException;

/**
 * One operation's reply: the status code and message of the reply and, when the code is
 * CODE_OK, the model the operation's handler filled. A reply that could not be read (no
 * connection, no JSON) leaves the code null.
 */
public class ServerResponse implements ParsingHandler {

	public final String CODE_OK = ParserJSON.STATUS_OK;

	private final ParsingHandler handler;

	private String CODE;

	private String MESSAGE;

	public ServerResponse(ParsingHandler handler) {
		this.handler = handler;
	}

	public String getCODE() {
		return CODE;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public Object getResponse() {
		return handler;
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		if (parser == null) {
			return;
		}
		Result result = parser.parseResult();
		if (result == null) {
			return;
		}
		CODE = result.getCode();
		MESSAGE = result.getMessage() == null ? "" : result.getMessage();
		if (CODE_OK.equalsIgnoreCase(CODE) && handler != null) {
			handler.process(parser);
		}
	}
}
