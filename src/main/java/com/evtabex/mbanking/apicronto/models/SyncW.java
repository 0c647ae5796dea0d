/*
 * Holds the result of a Cronto activation exchange: a challenge code and two activation messages
 * on success, or a status, description and error code on failure. The string overload of process
 * parses raw JSON text and chooses between those two sets of fields by whether a "response" key
 * exists, sending the failure case to parseError. The ParserJSON overload fills only the success
 * fields, and the Parser overload leaves every field unchanged.
 */
package com.evtabex.mbanking.apicronto.models;

import evtabex.api.common.io.Parser;
import evtabex.api.common.io.ParserJSON;
import evtabex.api.common.io.ParsingException;
import evtabex.api.common.io.ParsingHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class SyncW implements ParsingHandler {

	/**
	 * Starts at 0, and none of the parsing methods here change it.
	 */
	private int code = 0;
	private String challangeCode;
	private String InitCronto;
	private String activationMessage1;
	private String activationMessage2;
	/**
	 * Filled only through setResponse; none of the process methods store the parsed object here.
	 */
	private JSONObject response;

	private String status;
	private String description;
	private String errorCode;


	/**
	 * @return the errorCode
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}



	/**
	 * @return the InitCronto
	 */
	public String getInitCronto() {
		return InitCronto;
	}

	/**
	 * @param initCronto the initCronto to set
	 */
	public void setInitCronto(String initCronto) {
		InitCronto = initCronto;
	}

	/**
	 * @return the activationMessage1
	 */
	public String getActivationMessage1() {
		return activationMessage1;
	}

	/**
	 * @param activationMessage1 the activationMessage1 to set
	 */
	public void setActivationMessage1(String activationMessage1) {
		this.activationMessage1 = activationMessage1;
	}

	/**
	 * @return the activationMessage2
	 */
	public String getActivationMessage2() {
		return activationMessage2;
	}

	/**
	 * @param activationMessage2 the activationMessage2 to set
	 */
	public void setActivationMessage2(String activationMessage2) {
		this.activationMessage2 = activationMessage2;
	}


	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @return the challangeCode
	 */
	public String getChallangeCode() {
		return challangeCode;
	}

	/**
	 * @param challangeCode the challangeCode to set
	 */
	public void setChallangeCode(String challangeCode) {
		this.challangeCode = challangeCode;
	}

	public JSONObject getResponse() {
		return response;
	}

	public void setResponse(JSONObject response) {
		this.response = response;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	private String getDataFromJson(JSONObject jSon, String param, String defaultValue) throws JSONException {
		// isNull is true both for a missing key and for an explicit JSON null, so either case
		// returns defaultValue.
		if(jSon.isNull(param)) return defaultValue;
		else return jSon.getString(param);
	}

	public String parseValidString(JSONObject jSon, String param) {
		// A missing key gives "" from optString, so the first test covers absence, and isNull also
		// catches an explicit JSON null. The literal "NO_VALUE" in any letter case maps to "" as
		// well, so for example {"x":"no_value"} yields "".
		if(jSon.optString(param).equalsIgnoreCase("") || 
				jSon.isNull(param) ||
				jSon.optString(param).equalsIgnoreCase("NO_VALUE")) 
			return "";
		return jSon.optString(param);
	}


	public void process(String result) throws IOException, ParsingException, JSONException {
		JSONObject jSon = new JSONObject(result);

		if (jSon.has("response")){
			// A missing nested key or a missing "response" object throws JSONException out of
			// process here, unlike parseError, which catches it.
			setChallangeCode(jSon.getJSONObject("response").getString("challangeCode"));
			setActivationMessage1(jSon.getJSONObject("response").getString("activationMessage1"));
			setActivationMessage2(jSon.getJSONObject("response").getString("activationMessage2"));
		}else{
			parseError(jSon);
		}
	}

	public void parseError(JSONObject jSon) throws IOException,
	ParsingException, JSONException {
		// The three fields are set in order, so if "description" is missing, status is already
		// updated and errorCode keeps its previous value.
		try{
			setStatus(jSon.getString("status"));
			setDescription(jSon.getString("description"));
			setErrorCode(jSon.getString("errorCode"));
		}catch (JSONException e) {
			// A failure is only printed when ServerCommons.ALLOW_LOG is set; otherwise it is
			// dropped and process returns normally.
			if (ServerCommons.ALLOW_LOG) e.printStackTrace();
		}
	}

	@Override
	public void process(Parser parser) throws IOException, ParsingException {
		
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		// Reads the three success values through parseNextValue, which leaves the error fields as
		// they were.
		setChallangeCode(parser.parseNextValue("challangeCode"));
		setActivationMessage1(parser.parseNextValue("activationMessage1"));
		setActivationMessage2(parser.parseNextValue("activationMessage2"));
	}



}
