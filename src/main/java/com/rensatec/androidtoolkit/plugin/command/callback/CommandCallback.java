/*
 * Pairs one request id with a target so command code can answer without knowing either: events go
 * out as success results, and every error form becomes a JSON object sent as an error result, all
 * under the same id.
 */
package com.rensatec.androidtoolkit.plugin.command.callback;

import com.rensatec.androidtoolkit.plugin.response.ErrorMessage;
import com.rensatec.androidtoolkit.plugin.response.Errors;
import com.rensatec.androidtoolkit.plugin.response.SimpleResponse;

import org.json.JSONObject;

/**
 * Sends the result of one request, under the request's id, to the target.
 */
public class CommandCallback {

    private final String mId;
    private final PluginTarget mTarget;

    public CommandCallback(String id, PluginTarget target) {
        mId = id;
        mTarget = target;
    }

    /**
     * An event with no data still sends an empty object.
     */
    public void sendEvent() {
        sendEvent(new JSONObject());
    }

    public void sendEvent(JSONObject event) {
        mTarget.send(mId, new PluginResult(PluginResult.Status.SUCCESS, event));
    }

    public void sendError(JSONObject error) {
        mTarget.send(mId, new PluginResult(PluginResult.Status.ERROR, error));
    }

    /**
     * Plain messages take the default error code.
     */
    public void sendError(String message) {
        sendError(SimpleResponse.error(Errors.ErrorDefault.getCode(), message));
    }

    public void sendError(ErrorMessage error) {
        sendError(SimpleResponse.error(error.getCode(), error.getMessage()));
    }
}
