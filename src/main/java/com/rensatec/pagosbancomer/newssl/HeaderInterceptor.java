/*
 * Hooks into the network layer's request and response path around a "tsec" header. Before each
 * request it drops that header when the value is null or empty, so no blank header is sent. After
 * each response it scans the header map, matching the key case-insensitively, and writes an info
 * log when a non-null "tsec" value is present. The value itself is not stored.
 */
package com.rensatec.pagosbancomer.newssl;

import android.text.TextUtils;
import android.util.Log;

import com.rensatec.network.interceptor.NetworkInterceptor;
import com.rensatec.network.model.request.MutableNetworkRequest;
import com.rensatec.network.model.response.MutableNetworkResponse;

import java.util.HashMap;

public class HeaderInterceptor implements NetworkInterceptor {


    private static final String TAG = HeaderInterceptor.class.getSimpleName();

    @Override
    public void onRequest(MutableNetworkRequest request) {
        HashMap<String, String> mUrlRequest = request.getHeaders();

        // TextUtils.isEmpty treats a missing key (null) the same as "". When the key is absent,
        // the removal simply does nothing.
        if (TextUtils.isEmpty(mUrlRequest.get("tsec"))) {
            mUrlRequest.remove("tsec");
        }
    }

    @Override
    public void onResponse(MutableNetworkResponse response) {

        MutableNetworkResponse mResponse = response;

        HashMap<String, String> mHeader = mResponse.getHeader();
        if (mHeader != null) {
            for (String key : mHeader.keySet()) {
                String value = mHeader.get(key);
                if (value != null && key.equalsIgnoreCase("tsec")) {
                    Log.i("TSEConResponse", "GENERANDO EL TSEC");
                }

            }
        }

    }
}
