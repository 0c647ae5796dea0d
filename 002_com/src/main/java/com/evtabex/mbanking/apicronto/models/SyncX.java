package com.evtabex.mbanking.apicronto.models;

import evtabex.api.common.io.Parser;
import evtabex.api.common.io.ParserJSON;
import evtabex.api.common.io.ParsingException;
import evtabex.api.common.io.ParsingHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Reply of operation 313 (sync X): the instance activation message in two halves
 * (message1 + message2).
 */
public class SyncX implements ParsingHandler {

    private String message1;
    private String message2;
    private String status;
    private String description;
    private String errorCode;

    public String getMessage1() {
        return message1;
    }

    public void setMessage1(String message1) {
        this.message1 = message1;
    }

    public String getMessage2() {
        return message2;
    }

    public void setMessage2(String message2) {
        this.message2 = message2;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * As SyncW: with "response" its keys are required; without it the reply is read as an error.
     */
    public void process(String result) throws IOException, ParsingException, JSONException {
        JSONObject jSon = new JSONObject(result);

        if (jSon.has("response")) {
            setMessage1(jSon.getJSONObject("response").getString("message1"));
            setMessage2(jSon.getJSONObject("response").getString("message2"));
        } else {
            parseError(jSon);
        }
    }

    public void parseError(JSONObject jSon) throws IOException, ParsingException, JSONException {
        try {
            setStatus(jSon.getString("status"));
            setDescription(jSon.getString("description"));
            setErrorCode(jSon.getString("errorCode"));
        } catch (JSONException e) {
            if (ServerCommons.ALLOW_LOG) e.printStackTrace();
        }
    }

    @Override
    public void process(Parser parser) throws IOException, ParsingException {
    }

    @Override
    public void process(ParserJSON parser) throws IOException, ParsingException {
        setMessage1(parser.parseNextValue("message1"));
        setMessage2(parser.parseNextValue("message2"));
    }
}
