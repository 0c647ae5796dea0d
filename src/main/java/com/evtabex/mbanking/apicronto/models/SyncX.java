package com.evtabex.mbanking.apicronto.models;

import evtabex.api.common.io.ParserJSON;
import evtabex.api.common.io.ParsingException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of operation 313 (sync X): the instance activation message in two halves
 * (message1 + message2); its error fields are read as SyncY's.
 */
public class SyncX extends SyncY {

    private String message1;
    private String message2;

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

    @Override
    public void process(ParserJSON parser) throws IOException, ParsingException {
        setMessage1(parser.parseNextValue("message1"));
        setMessage2(parser.parseNextValue("message2"));
    }
}
