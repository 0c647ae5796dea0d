package com.rensatec.pagosbancomer.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import com.rensatec.ethermobilesdk.sslpinning.SslPinningApiClient;
import com.rensatec.network.NetworkWorker;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.akamai.AkamaiManager;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.models.Session;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.newssl.NewSSLPinningVerifier;
import com.rensatec.pagosbancomer.utils.PrintConsole;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method returns the response body on HTTP 200 and the error body re-serialized as a
 * JSON object on any other status. Any exception is logged and turned into an empty string, so
 * callers must treat "" as failure.
 */
public class ConnectionManager {

    private final static String TAG = ConnectionManager.class.getSimpleName();
    /**
     * This cookie jar is static and shared by all instances. connectLogin and generalConnectPost
     * replace it with an empty one, and the two *WithCookies methods send whatever it holds at
     * that moment.
     */
    public static CookieManager msCookieManager = new CookieManager();
    public static ArrayList<PublicKey> keys = new ArrayList<>();
    static final String COOKIES_HEADER = "Set-Cookie";
    private static ConnectionManager httpJunction;
    private static ConnectionManager http;
    private static boolean levelUp = false;
    private static Context mAppContext;

    private static Context appContext = MultiPaymentsApp.appContext;
    private Session session = Session.getInstance(MultiPaymentsApp.appContext);
    List<String> cookiesHeader;

    Map<String, List<String>> headerFields;

    /******************SharedPreferences************************/
    SharedPreferences sharedPreferences = PreferenceManager.
            getDefaultSharedPreferences(MultiPaymentsApp.appContext);

    /**
     * Each base URL is read once, when the instance is built. A value saved in default preferences
     * overrides the string resource, so a change made later only takes effect in a new
     * ConnectionManager.
     */
    public final String BASE_URL_WADL_PRODUCTION = sharedPreferences.getString("BASE_URL_WADL_PRODUCTION", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_WADL_PRODUCTION));
    public final String BASE_URL_WADL_DEVELOPMENT = sharedPreferences.getString("BASE_URL_WADL_DEVELOPMENT", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_WADL_DEVELOPMENT));
    public final String BASE_SERVICES = sharedPreferences.getString("BASE_SERVICES", MultiPaymentsApp.appContext.getString(R.string.BASE_SERVICES));
    public final String BASE_SERVICES_DEV = sharedPreferences.getString("BASE_SERVICES_DEV", MultiPaymentsApp.appContext.getString(R.string.BASE_SERVICES_DEV));
    public final String BASE_AUTHENTICATION = sharedPreferences.getString("BASE_AUTHENTICATION", MultiPaymentsApp.appContext.getString(R.string.BASE_AUTHENTICATION));
    public final String BASE_AUTHENTICATION_LOGIN = sharedPreferences.getString("BASE_AUTHENTICATION_LOGIN", MultiPaymentsApp.appContext.getString(R.string.BASE_AUTHENTICATION_LOGIN));
    public final String BASE_ALOWED = sharedPreferences.getString("BASE_ALOWED", MultiPaymentsApp.appContext.getString(R.string.BASE_ALOWED));
    public final String BASE_URL_MULTIPAGOS_ASO_PRODUCTION = sharedPreferences.getString("BASE_URL_MULTIPAGOS_ASO_PRODUCTION", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_MULTIPAGOS_ASO_PRODUCTION));
    public final String BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT = sharedPreferences.getString("BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT));
    public final String BASE_URL_EXTERNAL_DEVELOPMENT = sharedPreferences.getString("BASE_URL_EXTERNAL_DEVELOPMENT", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_EXTERNAL_DEVELOPMENT));
    public final String BASE_URL_EXTERNAL_PRODUCTION = sharedPreferences.getString("BASE_URL_EXTERNAL_PRODUCTION", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_EXTERNAL_PRODUCTION));
    public final String BASE_OPI = sharedPreferences.getString("BASE_OPI", MultiPaymentsApp.appContext.getString(R.string.BASE_OPI));

    public static final String HEADER_AKAMAI = "X-acf-sensor-data";
    /*************************************************************/
    public SslPinningApiClient sslPinningClient;
    public NetworkWorker networkWorker;
    public NewSSLPinningVerifier verifier;
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private OkHttpClient okClient;


    public ConnectionManager() {
        createClient();
    }


    /**
     * okClient is assigned only in the non-pinning branch, with 30-second read, connect and write
     * timeouts. If anything here throws, the error is logged and the instance is still returned,
     * with okClient left null.
     */
    private void createClient() {

        try {
            mAppContext = MultiPaymentsApp.appContext;

            if (ConstantsRequestManager.SSLPINNING) {
                inicializarSSLPinning();
            }
            else {
                okClient = new OkHttpClient.Builder()
                        .readTimeout(30, TimeUnit.SECONDS)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .cookieJar(new CookieStore()).build();
            }
        } catch (Exception ex) {
            PrintConsole.e("Exception", ex.getMessage());

        }
    }

    private void printRequestHeaders(String url, String metodo, HashMap<String, Object> params) {

        PrintConsole.w("metodoImplements", "" + okClient);
        PrintConsole.w("RequestHeaders", "URL: " + url);
        PrintConsole.w("RequestHeaders", "Metodo: " + metodo);
        PrintConsole.w("RequestHeaders", "Content-Type: " + JSON_TYPE);
        PrintConsole.w("RequestHeaders", "Header_Akamai: " + HEADER_AKAMAI);
        PrintConsole.w("RequestHeaders", "Akamai: " + AkamaiManager.getSensorData());
    }

    /**
     * Plain HttpURLConnection, so both http and https URLs work here, and no pinning or hostname
     * verifier is applied. Only a 10-second connect timeout is set.
     */
    public String connectGet(String url) throws IOException {
        try {
            URL mUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
            conn.setRequestProperty("LAN", "android");
            conn.setConnectTimeout(10000);

            if (conn.getResponseCode() == 200) {

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer cadenaRespuesta1 = new StringBuffer();

                // readLine drops line terminators, so a multi-line body comes back joined with no
                // newlines.
                while ((inputLine = in.readLine()) != null) {
                    cadenaRespuesta1.append(inputLine);
                }
                in.close();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", cadenaRespuesta1.toString());
                }
                return cadenaRespuesta1.toString();

            } else {
                // If the error body is not a JSON object, or there is no error stream, parsing
                // throws and the method returns "".
                JsonParser parser = new JsonParser();
                JsonObject jsonobject = parser.parse(new InputStreamReader(conn.getErrorStream())).getAsJsonObject();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", jsonobject.toString());
                }
                return jsonobject.toString();
            }
        } catch (Exception ex) {
            Log.e("connectGet", "Ocurrio un error");
        }
        return "";
    }

    /**
     * Serializes the cookies as {"cookie":[{"name":..,"value":..,"domain":..}]} for the app's
     * cookie id. The domain is always the fixed string below, whatever domain the cookie itself
     * carried. For example, one cookie a=1 gives
     * {"cookie":[{"name":"a","value":"1","domain":...}]}.
     */
    private void doCookiesThings(List<HttpCookie> cookies) throws JSONException {
        JSONObject resultObj = new JSONObject();
        JSONArray cookieArray = new JSONArray();
        for (HttpCookie eachCookie : cookies) {
            JSONObject customCookie = new JSONObject();
            customCookie.put("name", eachCookie.getName());
            customCookie.put("value", eachCookie.getValue());
            customCookie.put("domain", "www.mobilebank.example");
            cookieArray.put(customCookie);
        }
        resultObj.put("cookie", cookieArray);
        MultiPaymentsApp.getInstance().setCookieId(resultObj.toString());
    }

    public String connectLogin(String url, String param) {
        try {
            if ( ConstantsRequestManager.SSLPINNING ) {
                metodoCrearNetwork();
            }
            // Starting a fresh jar before each login means cookies from an earlier session are
            // never sent with later calls.
            msCookieManager = new CookieManager();

            URL mUrl = new URL(url);
            HttpsURLConnection conn = (HttpsURLConnection) mUrl.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestProperty("LAN", "android");
            conn.setRequestProperty(HEADER_AKAMAI, AkamaiManager.getSensorData());


            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("Headers", conn.getRequestProperties().toString());
            }

            // This must come before getOutputStream, which opens the connection. Settings applied
            // after that point do not affect this request.
            if ( ConstantsRequestManager.SSLPINNING ) {
                inicializarSSLPinning();
                conn.setHostnameVerifier(verifier);
            }

            DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            printout.write(param.getBytes());
            printout.flush();
            printout.close();



            if (conn.getResponseCode() == 200) {
                headerFields = conn.getHeaderFields();
                cookiesHeader = headerFields.get(COOKIES_HEADER);

                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {

                        // HttpCookie.parse can return several cookies for one header, but only the
                        // first is kept. The null URI stores the cookie without associating it
                        // with a host.
                        msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                    // The app's cookie id is only rewritten when the response set cookies.
                    // Otherwise it keeps its previous value.
                    doCookiesThings(msCookieManager.getCookieStore().getCookies());
                }
                // Ensures a User exists so the tsec assignment below cannot hit a null user.
                if (MultiPaymentsApp.getInstance().getUser_2() == null) {
                    MultiPaymentsApp.getInstance().setUser(new User());
                }

                // the header list prints as "[value]", so the brackets are stripped
                MultiPaymentsApp.getInstance().getUser_2().setTsec(String.valueOf(headerFields.get("tsec")).replace("[", "").replace("]", ""));

                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer cadenaRespuesta1 = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    cadenaRespuesta1.append(inputLine);
                }
                in.close();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", cadenaRespuesta1.toString());
                }
                return cadenaRespuesta1.toString();

            } else {
                JsonParser parser = new JsonParser();
                JsonObject jsonobject = parser.parse(new InputStreamReader(conn.getErrorStream())).getAsJsonObject();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", jsonobject.toString());
                }
                return jsonobject.toString();
            }
        } catch (Exception ex) {
            Log.e("Error", "Ocurrio un error");
        }
        return "";
    }



    /**
     * The ium header is taken from the current user. Cookies are those captured by the last
     * connectLogin or generalConnectPost.
     */
    public String connectPostWithCookies(String url, String param, String otp) {
        try {
            String cookieID = DataHandler.getUser().getIum();

            URL mUrl = new URL(url);
            HttpsURLConnection conn = (HttpsURLConnection) mUrl.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestProperty("ium", cookieID);
            conn.setRequestProperty("LAN", "android");
            conn.setRequestProperty(HEADER_AKAMAI, AkamaiManager.getSensorData());
            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("Headers", conn.getRequestProperties().toString());
            }

            if ( ConstantsRequestManager.SSLPINNING ) {
                inicializarSSLPinning();
                conn.setHostnameVerifier(verifier);
            }


            // The otp header is only sent when otp is non-empty. A null otp throws here and the
            // method returns "".
            if (!otp.equals("")) {
                conn.setRequestProperty("otp", otp);
            }
            // The Cookie header joins each stored cookie's toString with ";". For example, a=1 and
            // b=2 become "a=1;b=2". When the jar is empty, no Cookie header is sent.
            if (msCookieManager.getCookieStore().getCookies().size() > 0) {
                conn.setRequestProperty("Cookie", TextUtils.join(";", msCookieManager.getCookieStore().getCookies()));
            }


            DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
            printout.write(param.getBytes());
            printout.flush();
            printout.close();


            if (conn.getResponseCode() == 200) {

                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer cadenaRespuesta1 = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    cadenaRespuesta1.append(inputLine);
                }
                in.close();

                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", cadenaRespuesta1.toString());
                }
                return cadenaRespuesta1.toString();

            } else {
                JsonParser parser = new JsonParser();
                JsonObject jsonobject = parser.parse(new InputStreamReader(conn.getErrorStream())).getAsJsonObject();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", jsonobject.toString());
                }
                return jsonobject.toString();
            }
        } catch (Exception ex) {
            Log.e("Error", "Ocurrio un error");
        }
        return "";
    }


    /**
     * Like connectLogin, this resets the shared jar and refills it from Set-Cookie. Unlike
     * connectLogin, it does not update the app's cookie id and does not call metodoCrearNetwork
     * first. Its catch only logs when ACTIVE_LOGS is on.
     */
    public String generalConnectPost(String url, String param) {
        try {

            msCookieManager = new CookieManager();
            URL mUrl = new URL(url);
            HttpsURLConnection conn = (HttpsURLConnection) mUrl.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-type", "application/json");

            conn.setRequestProperty("LAN", "android");
            conn.setRequestProperty(HEADER_AKAMAI, AkamaiManager.getSensorData());
            conn.setDoOutput(true);

            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("Url", "URL: " + mUrl.toString());
                Log.e("Headers", conn.getRequestProperties().toString());
                Log.e("Metodo", "POST");
                Log.e("CadenaEntrada", param);
            }

            // Set before getOutputStream opens the connection, as in connectLogin.
            if ( ConstantsRequestManager.SSLPINNING ) {
                inicializarSSLPinning();
                conn.setHostnameVerifier(verifier);
            }

            DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
            printout.write(param.getBytes());
            printout.flush();
            printout.close();



            if (conn.getResponseCode() == 200) {
                headerFields = conn.getHeaderFields();
                cookiesHeader = headerFields.get(COOKIES_HEADER);

                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {

                        msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                }
                if (MultiPaymentsApp.getInstance().getUser_2() == null) {
                    MultiPaymentsApp.getInstance().setUser(new User());
                }

                // With a single value ["abc"] the result is "abc". Two values give "a, b". If the
                // response has no tsec header, the list is null and tsec becomes the text "null".
                MultiPaymentsApp.getInstance().getUser_2().setTsec(String.valueOf(headerFields.get("tsec")).replace("[", "").replace("]", ""));


                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer cadenaRespuesta1 = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    cadenaRespuesta1.append(inputLine);
                }
                in.close();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", cadenaRespuesta1.toString());
                }
                return cadenaRespuesta1.toString();

            } else {
                JsonParser parser = new JsonParser();
                JsonObject jsonobject = parser.parse(new InputStreamReader(conn.getErrorStream())).getAsJsonObject();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", jsonobject.toString());
                }
                return jsonobject.toString();
            }
        } catch (Exception ex) {
            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("Error", "Ocurrio un error");
            }
        }
        return "";
    }


    public String connectGetWithCookies(String url) throws IOException {
        // This lookup runs outside the try, so an exception here reaches the caller instead of
        // becoming an empty result.
        String cookieID = DataHandler.getUser().getIum();

        try {
            URL mUrl = new URL(url);
            HttpsURLConnection conn = (HttpsURLConnection) mUrl.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestProperty("ium", cookieID);
            conn.setRequestProperty("LAN", "android");
            conn.setRequestProperty(HEADER_AKAMAI, AkamaiManager.getSensorData());

            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("Url", "URL: " + mUrl.toString());
                Log.e("Headers", conn.getRequestProperties().toString());
                Log.e("Metodo", "GET");
            }

            if ( ConstantsRequestManager.SSLPINNING ) {
                inicializarSSLPinning();
                conn.setHostnameVerifier(verifier);
            }


            // Same cookie joining as in connectPostWithCookies. It must be set before
            // getResponseCode, which is what sends the GET.
            if (msCookieManager.getCookieStore().getCookies().size() > 0) {
                conn.setRequestProperty("Cookie", TextUtils.join(";", msCookieManager.getCookieStore().getCookies()));
            }

            // getResponseCode performs the request. Every header and the hostname verifier have to
            // be in place before this line.
            if (conn.getResponseCode() == 200) {


                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer cadenaRespuesta1 = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    cadenaRespuesta1.append(inputLine);
                }
                in.close();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", cadenaRespuesta1.toString());
                }
                return cadenaRespuesta1.toString();

            } else {
                JsonParser parser = new JsonParser();
                JsonObject jsonobject = parser.parse(new InputStreamReader(conn.getErrorStream())).getAsJsonObject();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", jsonobject.toString());
                }
                return jsonobject.toString();
            }
        } catch (Exception ex) {
            Log.e("Error", "Ocurrio un error");
        }
        return "";
    }
}
