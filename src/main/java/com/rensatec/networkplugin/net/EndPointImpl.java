/*
 * Turns each verb into a NetworkRequest, sends it through NetworkWorker and packs the
 * NetworkResponse into the JSONObject the plugin answers with. All six verbs share perform. It
 * checks the url, copies the headers, puts the params in the query or the body, and reads the
 * code, headers and body of the response. Cookie clearing is passed straight to the worker.
 */
package com.rensatec.networkplugin.net;

import android.net.Uri;

import com.rensatec.network.NetworkWorker;
import com.rensatec.network.constant.Method;
import com.rensatec.network.exceptions.ConnectionException;
import com.rensatec.network.exceptions.NotConnectionAvailable;
import com.rensatec.network.model.NetworkRequest;
import com.rensatec.network.model.response.NetworkResponse;
import com.rensatec.networkplugin.exception.HttpConnectionException;
import com.rensatec.networkplugin.utils.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs the plugin's operations through the app's NetworkWorker. GET and HEAD send the params
 * of a JSON object as the query; the other methods send them as the JSON body.
 */
public class EndPointImpl implements EndPoint {

    /**
     * For body methods, this header's value is moved out of the header map and becomes the
     * request's content type.
     */
    private static final String CONTENT_TYPE = "Content-Type";

    private final NetworkWorker mNetworkWorker;

    public EndPointImpl(NetworkWorker networkWorker) {
        mNetworkWorker = networkWorker;
    }

    @Override
    public JSONObject get(String url, JsonElement params, Map<String, String> headers) throws JSONException, IOException, HttpConnectionException, ConnectionException, NotConnectionAvailable {
        return perform(Method.GET, url, params, headers);
    }

    @Override
    public JSONObject post(String url, JsonElement params, Map<String, String> headers) throws JSONException, IOException, HttpConnectionException, ConnectionException, NotConnectionAvailable {
        return perform(Method.POST, url, params, headers);
    }

    @Override
    public JSONObject put(String url, JsonElement params, Map<String, String> headers) throws JSONException, IOException, HttpConnectionException, ConnectionException, NotConnectionAvailable {
        return perform(Method.PUT, url, params, headers);
    }

    @Override
    public JSONObject head(String url, JsonElement params, Map<String, String> headers) throws JSONException, IOException, HttpConnectionException, ConnectionException, NotConnectionAvailable {
        return perform(Method.HEAD, url, params, headers);
    }

    @Override
    public JSONObject patch(String url, JsonElement params, Map<String, String> headers) throws JSONException, IOException, HttpConnectionException, ConnectionException, NotConnectionAvailable {
        return perform(Method.PATCH, url, params, headers);
    }

    @Override
    public JSONObject delete(String url, JsonElement params, Map<String, String> headers) throws JSONException, IOException, HttpConnectionException, ConnectionException, NotConnectionAvailable {
        return perform(Method.DELETE, url, params, headers);
    }

    @Override
    public boolean cleanAllCookies() {
        return mNetworkWorker.cleanAllCookies();
    }

    private JSONObject perform(Method method, String url, JsonElement params, Map<String, String> headers) throws JSONException, IOException, HttpConnectionException, ConnectionException, NotConnectionAvailable {
        // A null or empty url fails at once with status 0, before anything is sent.
        if (url == null || url.isEmpty()) {
            throw new HttpConnectionException("Missing url", 0);
        }
        // A copy, so removing Content-Type below leaves the caller's map untouched; null headers
        // become an empty map.
        HashMap<String, String> requestHeaders = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().method(method);
        // POST, PUT, PATCH and DELETE carry a body; GET and HEAD carry only a query.
        boolean withBody = method != Method.GET && method != Method.HEAD;
        if (withBody) {
            builder.url(url);
            // Absent or JSON-null params send no body; anything else, including an array or a
            // primitive, goes as its JSON text.
            if (params != null && !params.isJsonNull()) {
                builder.body(params.toString(), "UTF-8");
            }
            // Content-Type is taken out so it is not also sent as an ordinary header, and null is
            // passed when there is none. The lookup is case-sensitive, so a "content-type" key
            // stays among the headers.
            builder.contentType(requestHeaders.containsKey(CONTENT_TYPE) ? requestHeaders.remove(CONTENT_TYPE) : null);
        } else {
            builder.url(withQuery(url, params));
        }
        builder.headers(requestHeaders);

        // Network and connection failures from the worker propagate to the caller.
        NetworkResponse response = mNetworkWorker.execute(builder.build());
        JSONObject result = new JSONObject();
        result.put("status", response.getCode());
        // Headers go in as JSON text, not as a nested object, so the page must parse them again.
        result.put("headers", JsonUtils.toJson(response.getHeader()).toString());
        // string() is called once; a missing body or null text gives "" in the result.
        String body = response.getBody() == null ? null : response.getBody().string();
        result.put("response", body == null ? "" : body);
        return result;
    }

    private static String withQuery(String url, JsonElement params) {
        // Params that are not a JSON object, such as an array, are dropped for GET and HEAD.
        if (params == null || !params.isJsonObject()) {
            return url;
        }
        Uri.Builder uri = Uri.parse(url).buildUpon();
        JsonObject query = params.getAsJsonObject();
        for (String key : query.keySet()) {
            JsonElement value = query.get(key);
            uri.appendQueryParameter(key, value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return uri.build().toString();
    }
}
