/*
 * Network interceptor that drops the token header from each request when its value is missing or
 * empty, and on responses only logs when a non-null token header comes back, changing nothing.
 */
package welvovia.aplicaciones.commservice.newssl;

import android.text.TextUtils;
import android.util.Log;

import com.rensatec.network.interceptor.NetworkInterceptor;
import com.rensatec.network.model.request.MutableNetworkRequest;
import com.rensatec.network.model.response.MutableNetworkResponse;

import java.util.HashMap;
import java.util.Iterator;

public class HeaderInterceptor implements NetworkInterceptor {

    private static final String TAG = HeaderInterceptor.class.getSimpleName();
    private static final String TOKEN_HEADER_KEY = "tsec";

    @Override
    public void onRequest(MutableNetworkRequest request) {
        HashMap<String, String> headers = request.getHeaders();

        // TextUtils.isEmpty is true for both null and an empty string, so the request never
        // carries a blank token header.
        if (TextUtils.isEmpty(headers.get(TOKEN_HEADER_KEY))) {
            headers.remove(TOKEN_HEADER_KEY);
        }
    }

    @Override
    public void onResponse(MutableNetworkResponse response) {
       HashMap<String, String> headersResponse = response.getHeader();

       if (headersResponse != null) {
           Iterator it = headersResponse.keySet().iterator();

           while (it.hasNext()) {
              String key = (String) it.next();

              if (headersResponse.get(key) != null) {
                 // The response key matches regardless of case, unlike the exact-case lookup on
                 // requests.
                 if (key.equalsIgnoreCase("tsec")) {
                    Log.i("TSEConResponse", "GENERANDO EL TSEC");
                 }
              }
           }
       }
    }
}
