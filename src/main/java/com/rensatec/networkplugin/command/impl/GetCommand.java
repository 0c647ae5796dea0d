/*
 * Implements GET by sending the shared request fields to the endpoint's get method, leaving
 * callbacks and error handling to HttpOperationCommand.
 */
package com.rensatec.networkplugin.command.impl;

import com.rensatec.network.exceptions.ConnectionException;
import com.rensatec.network.exceptions.NotConnectionAvailable;
import com.rensatec.networkplugin.command.HttpOperationCommand;
import com.rensatec.networkplugin.exception.HttpConnectionException;
import com.rensatec.networkplugin.net.EndPoint;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCommand extends HttpOperationCommand {

    public GetCommand(EndPoint endPoint) {
        super(endPoint);
    }

    @Override
    protected JSONObject executeHttpCommand(String url, JsonElement params, Map<String, String> headers) throws JSONException, IOException, HttpConnectionException, ConnectionException, NotConnectionAvailable {
        // Returns the endpoint's JSON result as is. Checked exceptions are not handled here, so
        // the base class turns them into error payloads.
        return mEndPoint.get(url, params, headers);
    }
}
