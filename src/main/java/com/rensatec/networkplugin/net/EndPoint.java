/*
 * Declares the HTTP calls a network plugin command can make: one method per verb, all taking a
 * url, params and headers, plus cookie clearing. Each result gives the status code, the response
 * headers as JSON text and the body as text, which is "" when there is none.
 */
package com.rensatec.networkplugin.net;

import com.rensatec.network.exceptions.ConnectionException;
import com.rensatec.network.exceptions.NotConnectionAvailable;
import com.rensatec.networkplugin.exception.HttpConnectionException;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP operations the plugin's commands perform. Each answers
 * {"status":code,"headers":"{...}","response":"body"}.
 */
public interface EndPoint {

    /**
     * Failures surface as exceptions: no network, connection errors, I/O and JSON errors, and
     * HttpConnectionException, which EndPointImpl throws for a missing url.
     */
    JSONObject get(String url, JsonElement params, Map<String, String> headers) throws JSONException, IOException, HttpConnectionException, ConnectionException, NotConnectionAvailable;

    JSONObject post(String url, JsonElement params, Map<String, String> headers) throws JSONException, IOException, HttpConnectionException, ConnectionException, NotConnectionAvailable;

    JSONObject put(String url, JsonElement params, Map<String, String> headers) throws JSONException, IOException, HttpConnectionException, ConnectionException, NotConnectionAvailable;

    JSONObject head(String url, JsonElement params, Map<String, String> headers) throws JSONException, IOException, HttpConnectionException, ConnectionException, NotConnectionAvailable;

    JSONObject patch(String url, JsonElement params, Map<String, String> headers) throws JSONException, IOException, HttpConnectionException, ConnectionException, NotConnectionAvailable;

    JSONObject delete(String url, JsonElement params, Map<String, String> headers) throws JSONException, IOException, HttpConnectionException, ConnectionException, NotConnectionAvailable;

    /**
     * In EndPointImpl this returns the worker's own answer.
     */
    boolean cleanAllCookies();
}
