/*
 * Fetches a brand's list of service base URIs over HTTP GET and passes it to an
 * IMonitoringCallback as a map from service name to URL. execute() builds the URL from the
 * constructor's domain and brand id, sets a 30-second timeout and hands the request to
 * HttpHandler. The result arrives later in the anonymous ICallback. Every failure reports
 * MonitoringErrorType.CSDS_ERROR: a transport error, an empty body, invalid JSON or a missing or
 * empty "baseURIs" array.
 */
package com.evdedex.monitoring.requests;

import android.text.TextUtils;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.http.HttpHandler;
import com.evdedex.infra.network.http.request.HttpGetRequest;
import com.evdedex.monitoring.Command;
import com.evdedex.monitoring.sdk.callbacks.IMonitoringCallback;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSDSRequest implements Command {

    private final static String TAG = CSDSRequest.class.getSimpleName();
    /**
     * The first placeholder takes the domain and the second the brand id, so brand b is requested
     * at the path /csdr/account/b/service/baseURI.json with version 1.0 on host d.
     */
    private final static String CSDS_URL = "https://%1$s/csdr/account/%2$s/service/baseURI.json?version=1.0";
    private static final int CSDS_REQUEST_TIMEOUT = 30000; // 30 seconds
    private IMonitoringCallback mCallback;
    private String mBrandId;
    private String mDomain;

    public CSDSRequest(String domain, String brandId, IMonitoringCallback callback) {
        mCallback = callback;
        mBrandId = brandId;
        mDomain = domain;
    }

    @Override
    public void execute() {
        // Declared final so the callback closures can put the URL into their error messages.
        final String cSDSRequestUrl = String.format(CSDS_URL, mDomain, mBrandId);
        HttpGetRequest request = new HttpGetRequest(cSDSRequestUrl);
        request.setTimeout(CSDS_REQUEST_TIMEOUT);
        request.setCallback(new ICallback<String, Exception>() {
            @Override
            public void onSuccess(String csdsString) {

                if (!TextUtils.isEmpty(csdsString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(csdsString);
                        JSONArray serviceObjects = jsonObject.optJSONArray("baseURIs");
                        // An absent or empty "baseURIs" array is reported as a brand that was not
                        // found, not as a successful empty map.
                        if (serviceObjects == null || serviceObjects.length() == 0) {
                            mCallback.onError(MonitoringErrorType.CSDS_ERROR, new Exception("CSDS response: Brand not found. url = " + cSDSRequestUrl));
                        } else {
                            HashMap<String, String> serviceMap = parseCSDSResponse(serviceObjects);
                            mCallback.onSuccess(serviceMap);
                        }
                    } catch (JSONException e) {
                        mCallback.onError(MonitoringErrorType.CSDS_ERROR, new Exception("CSDS response: invalid JSON. url = " + cSDSRequestUrl + ". error: " + e.getMessage()));
                    }
                } else {
                    mCallback.onError(MonitoringErrorType.CSDS_ERROR, new Exception("CSDS response: csdsString is empty"));
                }
            }

            @Override
            public void onError(Exception e) {
                mCallback.onError(MonitoringErrorType.CSDS_ERROR, new Exception("CSDS failed! url = " + cSDSRequestUrl + ". error: " + e.getMessage()));
            }
        });

        HttpHandler.execute(request);
    }

    /**
     * optString yields an empty string when "service" or "baseURI" is missing, so such entries map
     * under or to an empty string. A repeated service name keeps the URL from its later entry,
     * because put overwrites.
     */
    private HashMap<String, String> parseCSDSResponse(JSONArray serviceObjects) throws JSONException {
        HashMap<String, String> serviceMap = new HashMap<>(serviceObjects.length());
        for (int i = 0; i < serviceObjects.length(); i++) {
            JSONObject serviceObject = serviceObjects.optJSONObject(i);
            String serviceName = serviceObject.optString("service");
            String url = serviceObject.optString("baseURI");
            LPMobileLog.d(TAG, "serviceName: " + serviceName + " : " + url);
            serviceMap.put(serviceName, url);
        }
        return serviceMap;
    }
}
