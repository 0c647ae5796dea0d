/*
 * Reads the error fields of a JSON reply. process(String) parses the text and, only when it has no
 * "response" key, hands the object to parseError, which sets status, description and errorCode in
 * that order. Both ParsingHandler methods do nothing, so a parser leaves the fields unset. SyncX
 * extends this class and reuses parseError.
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

/**
 * Reply of operation 314 (sync Y): the confirmation of the activation signature.
 */
public class SyncY implements ParsingHandler {

    private String status;
    private String description;
    private String errorCode;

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
     * As SyncW: a reply without "response" is read as an error.
     */
    public void process(String result) throws IOException, ParsingException, JSONException {
        // Text that is not a JSON object throws JSONException here, and it reaches the caller
        // uncaught.
        JSONObject jSon = new JSONObject(result);

        // A reply with "response" leaves all three fields as they were.
        if (!jSon.has("response")) {
            parseError(jSon);
        }
    }

    public void parseError(JSONObject jSon) throws IOException, ParsingException, JSONException {
        // getString throws on a missing key, so the fields are set in order up to that key. For
        // example, with status and description but no errorCode, the first two are set and
        // errorCode keeps its earlier value. The exception is only printed, and only when logging
        // is on.
        try {
            setStatus(jSon.getString("status"));
            setDescription(jSon.getString("description"));
            setErrorCode(jSon.getString("errorCode"));
        } catch (JSONException e) {
            if (ServerCommons.ALLOW_LOG) e.printStackTrace();
        }
    }

    /**
     * Neither parser callback fills any field; only process(String) does.
     */
    @Override
    public void process(Parser parser) throws IOException, ParsingException {
    }

    @Override
    public void process(ParserJSON parser) throws IOException, ParsingException {
    }
}
