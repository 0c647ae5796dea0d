package com.rensatec.apicuentadigital.io;

/**
 * Code and description of a reply's status, as ParserJSON.parseResult reads them.
 */
public class Result {

	private final String code;

	private final String message;

	public Result(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
