/*
 * Runs one HTTP request for a plugin command and turns any outcome into a single callback. execute
 * unpacks the RequestParams into URL, params and headers and passes them to the subclass's
 * executeHttpCommand, which picks the HTTP method by calling the shared mEndPoint. A returned
 * JSONObject is sent as an event, and each exception type is mapped to an error payload sent
 * through sendError. Exactly one of sendEvent or sendError is called per execution.
 */
package com.rensatec.networkplugin.command;

import com.rensatec.androidtoolkit.plugin.command.AbstractCommand;
import com.rensatec.androidtoolkit.plugin.command.callback.CommandCallback;
import com.rensatec.androidtoolkit.plugin.response.Errors;
import com.rensatec.androidtoolkit.utils.Tracer;
import com.rensatec.network.exceptions.ConnectionException;
import com.rensatec.network.exceptions.NotConnectionAvailable;
import com.rensatec.network.exceptions.SslConnectionException;
import com.rensatec.network.model.response.NetworkResponse;
import com.rensatec.networkplugin.command.params.RequestParams;
import com.rensatec.networkplugin.command.response.HttpErrorResponse;
import com.rensatec.networkplugin.exception.HttpConnectionException;
import com.rensatec.networkplugin.net.EndPoint;
import com.rensatec.networkplugin.utils.JsonUtils;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpOperationCommand extends AbstractCommand<RequestParams> {

    /**
     * Shared by all subclasses, which call the method matching their HTTP verb on it. It is set
     * once in the constructor.
     */
    protected EndPoint mEndPoint;

    /**
     * Constructor.
     *
     * @param mEndPoint End point to operate.
     */
    public HttpOperationCommand(EndPoint mEndPoint) {
        // Declares RequestParams as this command's parameter type, matching the generic argument
        // of AbstractCommand.
        super(RequestParams.class, 2);
        this.mEndPoint = mEndPoint;
    }

    /**
     * Executes the network operation.
     *
     * @param params   Parameters for perform the network operation.
     * @param callback Callback for return the response of an action or the error.
     */
    @Override
    protected void execute(RequestParams params, CommandCallback callback) {
        try {
            // A null params object or a failing getter throws here and reaches the final
            // catch-all, so the caller gets ErrorDefault instead of an uncaught exception.
            callback.sendEvent(executeHttpCommand(params.getURl(), params.getParams(), params.getHeaders()));
        } catch (SslConnectionException | SSLException e) {
            // SSLException is a subclass of IOException, so this clause must stay above the
            // IOException catch or Java will not compile it. Status is 0 because no HTTP response
            // exists.
            Tracer.e(e, "Ssl connection exception \n\nUrl: " + e.getMessage());
            callback.sendError(HttpErrorResponse.httpError(0, "Ssl connection exception"));
        } catch (ConnectionException e) {
            Tracer.e(e, "Cannot connect to server");
            // These defaults apply when the exception carries no response: status 0, and null
            // headers and body make httpError leave out the "headers" and "response" keys.
            int code = 0;
            String headers = null;
            String body = null;
            // Reading the response can fail on its own. Catching that here keeps whatever values
            // were already read (for example a real status code with null headers) and still sends
            // the error below.
            try {
                NetworkResponse response = e.getResponse();
                if (response != null) {
                    code = response.getCode();
                    headers = JsonUtils.toJson(response.getHeader()).toString();
                    // A missing body becomes an empty string, so the "response" key is present
                    // whenever a response object exists.
                    body = response.getBody() == null ? "" : response.getBody().string();
                }
            } catch (Exception ce) {
                Tracer.e(ce, "Error forwarding network response");
            }

            callback.sendError(HttpErrorResponse.httpError(code, e.getMessage(), headers, body));
        } catch (NotConnectionAvailable netex) {
            Tracer.e(netex, "Cannot connect to server");
            callback.sendError(HttpErrorResponse.httpError(0, netex.getMessage()));
        } catch (HttpConnectionException e) {
            Tracer.e(e, "Error when we were trying to connect");
            // Uses the exception's own code as the status, together with its message.
            callback.sendError(HttpErrorResponse.httpError(e.code, e.getMessage()));
        } catch (UnknownHostException ex) {
            // UnknownHostException is also an IOException, so it must be caught above the generic
            // IOException clause to keep its message and status 0.
            callback.sendError(HttpErrorResponse.httpError(0, ex.getMessage()));
        } catch (IOException e) {
            Tracer.e(e, "Error when we were trying to connect");
            // Any other I/O failure loses its detail and maps to the toolkit's default error.
            callback.sendError(Errors.ErrorDefault);
        } catch (JSONException e) {
            Tracer.e(e, "Error while trying to create params");
            callback.sendError("Json exception");
        } catch (ClassCastException e) {
            Tracer.e(e, e.getMessage());
            // A ClassCastException is reported as a malformed parameter instead of a generic
            // failure.
            callback.sendError(Errors.ErrorMalformedParam);
        } catch (Exception e) {
            Tracer.e(e, e.getMessage());
            callback.sendError(Errors.ErrorDefault);
        }
    }

    /**
     * Execute command depending on http. But all return a JSONObject.
     * Network Exception and SslException could be throw when
     * was doing the connection.
     */
    protected abstract JSONObject executeHttpCommand(String url, JsonElement params, Map<String, String> headers) throws JSONException, IOException, HttpConnectionException, ConnectionException, NotConnectionAvailable;
}
