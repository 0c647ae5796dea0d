/*
 * Sends one GET request through Volley when created, for the user id in the launch extras, and
 * logs the JSON reply or the error. The base address is read from default shared preferences when
 * the object is constructed, with a string resource as fallback. The request queue is stopped when
 * the activity is destroyed.
 */
package com.rensatec.pagosbancomer.opinator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequestActivity extends Activity {

    private ProgressDialog pDialog;
    private RequestQueue queue;
    private String TAG = JsonRequestActivity.class.getSimpleName();

    /**
     * These initializers run during construction, before onCreate, so MultiPaymentsApp.appContext
     * must already be set. A changed preference is picked up only by a new instance.
     */
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MultiPaymentsApp.appContext);
    String BASE_OPI = sharedPreferences.getString("BASE_OPI", MultiPaymentsApp.appContext.getString(R.string.BASE_OPI));

    private String tag_json_obj = "jobj_req", tag_json_arry = "jarray_req";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // The launching intent must carry extras: getExtras() returns null otherwise and this line
        // throws.
        String user = b.getString("user");
        makeJsonObjReq(user);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatcher threads, so no further queued requests run once
        // the activity is destroyed.
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }

    private void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.hide();
    }

    private void makeJsonObjReq(String user) {
        // Any earlier queue is stopped first, so at most one queue per activity is running.
        if (queue != null)
            queue.stop();
        queue = Volley.newRequestQueue(getApplicationContext());
        String url = BASE_OPI + "?id=" + user + "&designator=App_Multipagos_pago";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response", response.toString());
                try {
                    // getString throws JSONException when either key is missing; the exception is
                    // logged and the reply is otherwise dropped.
                    String status = response.getString("responseMsg");
                    String result = response.getString("responseObject");
                } catch (JSONException e) {
                    Log.e("JsonRequestActivity", "Ocurrió un error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
            }
        });
        queue.add(jsonObjReq);
    }
}
