/*
 * Parses an enrollment reply that comes in one of two JSON shapes and keeps the extracted strings
 * for its getters. If the top level has "response", the message fields are read from that nested
 * object and code and description from a sibling "status" object. Otherwise, if it has
 * "errorCode", status, description and errorCode are read from the top level. When neither key is
 * present, nothing is read and the constructor's values remain. Each value is stored in its field
 * and then passed to its setter, which stores the same value again.
 */
package com.evtabex.biometricenrollapi.models;

import android.util.Log;

import evtabex.api.common.io.Parser;
import evtabex.api.common.io.ParserJSON;
import evtabex.api.common.io.ParsingException;
import evtabex.api.common.io.ParsingHandler;

import com.evtabex.biometricenrollapi.io.ParserJSONImpl;
import com.evtabex.biometricenrollapi.io.Server;

import java.io.IOException;

import org.json.JSONObject;

public class Enrolamiento implements ParsingHandler {

    /**
     * Only the getter and setter touch this reference; parsing never sets it, so it stays null
     * unless a caller assigns it.
     */
    Enrolamiento enroll;
    private String description;
    private String errorCode;
    private String statusResponse;
    /**
     * The constructor does not initialise this field, so it stays null unless the error shape is
     * parsed.
     */
    private String statusString;
    private String codigoMensaje;
    private String descripcionMensaje;
    private String code;

    public Enrolamiento getEnroll() {
        return enroll;
    }

    public void setEnroll(Enrolamiento enroll) {
        this.enroll = enroll;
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

    public String getStatusResponse() {
        return statusResponse;
    }

    public void setStatusResponse(String statusResponse) {
        this.statusResponse = statusResponse;
    }

    public String getCodigoMensaje() {
        return codigoMensaje;
    }

    public void setCodigoMensaje(String codigoMensaje) {
        this.codigoMensaje = codigoMensaje;
    }

    public String getDescripcionMensaje() {
        return descripcionMensaje;
    }

    public void setDescripcionMensaje(String descripcionMensaje) {
        this.descripcionMensaje = descripcionMensaje;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatusString() {
        return statusString;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    @Override
    public void process(Parser parser) throws IOException, ParsingException {
        if (Server.ALLOW_LOG)
            Log.e("_Parser", "Parser");
    }

    /**
     * Sets every string field to empty except statusString, so getters return "" rather than null
     * for keys a reply lacks.
     */
    public Enrolamiento() {
        if (Server.ALLOW_LOG)
            Log.e("_Parser", "Enrolamiento");
        description = "";
        errorCode = "";
        statusResponse = "";
        codigoMensaje = "";
        descripcionMensaje = "";
        code = "";
    }

    @Override
    public void process(ParserJSON parser) throws IOException, ParsingException {

        if (Server.ALLOW_LOG) Log.e("_Parser", "ParserJSON");
        // The branch is chosen by key: {"response":{...},"status":{...}} takes the first path,
        // {"errorCode":...,"status":...,"description":...} the second, and a reply with neither
        // takes the last.
        if (parser.hasValue("response")) {

            if (Server.ALLOW_LOG)
                Log.e("_Parser", "HaveTagResponse: ");

            JSONObject jsonObjectResponse = parser.parserNextObject("response", false);
            // The sibling "status" object is fetched without a presence check, unlike "response"
            // just above.
            JSONObject jsonObjectError = parser.parserNextObject("status", false);

            // Wrapping the nested object in its own parser makes the following lookups find keys
            // inside "response" rather than at the top level.
            ParserJSON parserHijoResponse = new ParserJSONImpl(jsonObjectResponse.toString());

            // Inside "response" each key is optional; a missing one keeps the empty default.
            if (parserHijoResponse.hasValue("status")) {
                statusResponse = parserHijoResponse.parseNextValue("status", false);
                setStatusResponse(statusResponse);
                if (Server.ALLOW_LOG)
                    Log.w("_Parser", "statusResponse: " + statusResponse);
            }
            if (parserHijoResponse.hasValue("codigoMensaje")) {
                codigoMensaje = parserHijoResponse.parseNextValue("codigoMensaje", false);
                setCodigoMensaje(codigoMensaje);
                if (Server.ALLOW_LOG)
                    Log.w("_Parser", "codigoMensaje: " + codigoMensaje);
            }
            if (parserHijoResponse.hasValue("descripcionMensaje")) {
                descripcionMensaje = parserHijoResponse.parseNextValue("descripcionMensaje", false);
                setDescripcionMensaje(descripcionMensaje);
                if (Server.ALLOW_LOG)
                    Log.w("_Parser", "descripcionMensaje: " + descripcionMensaje);
            }

            // "code" and "description" are read from the "status" object without the hasValue
            // checks used for the "response" fields.
            ParserJSON parserHijoError = new ParserJSONImpl(jsonObjectError.toString());
            code = parserHijoError.parseNextValue("code", false);
            setCode(code);
            if (Server.ALLOW_LOG)
                Log.w("_Parser", "code: " + code);

            description = parserHijoError.parseNextValue("description", false);
            setDescription(description);
            if (Server.ALLOW_LOG)
                Log.w("_Parser", "description: " + description);

        } else if (parser.hasValue("errorCode")) {

            if (Server.ALLOW_LOG)
                Log.e("_Parser", "No Have TagResponse: ");

            // In this shape the top-level "status" goes to statusString, not statusResponse, so
            // callers must read the getter matching the shape that arrived.
            statusString = parser.parseNextValue("status", false);
            setStatusString(statusString);
            if (Server.ALLOW_LOG)
                Log.w("_Parser", "status: " + statusString);

            description = parser.parseNextValue("description", false);
            setDescription(description);
            if (Server.ALLOW_LOG)
                Log.w("_Parser", "description: " + description);

            errorCode = parser.parseNextValue("errorCode", false);
            setErrorCode(errorCode);
            if (Server.ALLOW_LOG)
                Log.w("_Parser", "errorCode: " + errorCode);

        } else {
            if (Server.ALLOW_LOG)
                Log.e("_Parser", "Ninguno ");
        }
    }
}
