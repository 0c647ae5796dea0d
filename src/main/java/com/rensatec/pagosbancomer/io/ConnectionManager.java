/*
 * Builds and sends HTTP requests to the app's banking and payments back ends and returns the raw
 * JSON text to its callers. doNetWorkOperation is the entry point. It switches on an operation
 * code and calls one builder method, which turns a Hashtable of parameters into a JSON body or a
 * query string. The builder picks a canned simulation string, a development URL or a production
 * URL from the ConstantsRequestManager flags, then delegates to one of a few HttpURLConnection
 * helpers that add the common headers, optional SSL pinning and stored cookies. Cookies live in
 * the static msCookieManager and the tsec token in the app user, so a login or token request has
 * to run before the requests that send them. Helper failures come back as the empty string rather
 * than as exceptions, and the two parsers at the end turn that string into a response object.
 */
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
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import java.util.Hashtable;
import com.rensatec.pagosbancomer.parser.Tramas;
import com.rensatec.cellscore.app.ComponentManager;
import com.rensatec.ethermobilesdk.sslpinning.SslPinningApi;
import com.rensatec.ethermobilesdk.sslpinning.SslPinningApiConfig;
import com.rensatec.network.impl.OkHttpNetworkWorker;
import com.rensatec.pagosbancomer.newssl.HeaderInterceptor;
import com.rensatec.pagosbancomer.parser.StatusParser;
import com.rensatec.sl.ar.android.sslpinning.exception.InitializationException;
import java.net.CookiePolicy;
import okhttp3.JavaNetCookieJar;

/**
 * Each instance carries its own base URLs, pinning objects and header snapshot, but the cookie
 * manager and the application context are static, so every instance shares them. A request made
 * through one instance can therefore change the cookies that a request through another instance
 * sends. No builder keeps state between calls apart from these shared fields and the app user held
 * by MultiPaymentsApp.
 */
public class ConnectionManager {

    private final static String TAG = ConnectionManager.class.getSimpleName();
    /**
     * The field is static, so every ConnectionManager shares it. connectLogin and
     * generalConnectPost replace it with a fresh manager. connectPostWithCookies,
     * connectGetWithCookies and connectLogout read its store to build the Cookie header, the
     * multipagos helpers add to it, and logout empties it. Cookies are added with a null URI,
     * which the java.net store accepts as cookies not tied to any URI, so they go to every host
     * that these helpers contact.
     */
    public static CookieManager msCookieManager = new CookieManager();
    public static ArrayList<PublicKey> keys = new ArrayList<>();
    /**
     * Response header name whose values are turned into cookies after a successful connectLogin or
     * generalConnectPost. The multipagos helpers look up the same name as a literal string, so
     * renaming this constant does not change them.
     */
    static final String COOKIES_HEADER = "Set-Cookie";
    private static ConnectionManager httpJunction;
    private static ConnectionManager http;
    private static boolean levelUp = false;
    private static Context mAppContext;

    /**
     * Captured once, when the class is first loaded, from MultiPaymentsApp.appContext. If that
     * static is still null at that moment, this field stays null for the life of the process:
     * createNetworkWorker then returns no worker, and inicializarSSLPinning hands a null context
     * to the pinning library.
     */
    private static Context appContext = MultiPaymentsApp.appContext;
    private Session session = Session.getInstance(MultiPaymentsApp.appContext);
    /**
     * Set-Cookie list from the most recent successful login, general or multipagos response, or
     * null when that response had none. connectLogout, getUserAllowed and loginEvtabex reset it to
     * null before they start.
     */
    List<String> cookiesHeader;

    /**
     * Full header map of the most recent successful login, general or multipagos response. It is
     * read only to extract cookies and the tsec value right after the response arrives, and it is
     * cleared by logout and by the methods that prepare a login.
     */
    Map<String, List<String>> headerFields;

    /******************SharedPreferences************************/
    SharedPreferences sharedPreferences = PreferenceManager.
            getDefaultSharedPreferences(MultiPaymentsApp.appContext);

    /**
     * Java runs field initializers in textual order, so sharedPreferences above has to stay
     * declared before these URL fields, or it would still be null when they read from it. Each
     * base address is the value stored in the default shared preferences under the same key, or
     * the matching string resource when no value is stored. The values are read once per instance,
     * so a changed preference reaches only ConnectionManager objects created afterwards.
     */
    public final String BASE_URL_WADL_PRODUCTION = sharedPreferences.getString("BASE_URL_WADL_PRODUCTION", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_WADL_PRODUCTION));
    public final String BASE_URL_WADL_DEVELOPMENT = sharedPreferences.getString("BASE_URL_WADL_DEVELOPMENT", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_WADL_DEVELOPMENT));
    /**
     * Path segment placed between a WADL base and a SERVICIOS entry for the logged-in bill,
     * account, mail, token and company requests. URLs are built by plain string concatenation, so
     * any slash between the pieces has to be inside the stored values themselves.
     */
    public final String BASE_SERVICES = sharedPreferences.getString("BASE_SERVICES", MultiPaymentsApp.appContext.getString(R.string.BASE_SERVICES));
    /**
     * Used in place of BASE_SERVICES by the contracted-services, delete, alias and add-service
     * requests, in both their development and production branches.
     */
    public final String BASE_SERVICES_DEV = sharedPreferences.getString("BASE_SERVICES_DEV", MultiPaymentsApp.appContext.getString(R.string.BASE_SERVICES_DEV));
    /**
     * Authentication path used only by getUserStatus. Login and logout use
     * BASE_AUTHENTICATION_LOGIN instead, and their URLs differ only by the SERVICIOS index passed
     * in.
     */
    public final String BASE_AUTHENTICATION = sharedPreferences.getString("BASE_AUTHENTICATION", MultiPaymentsApp.appContext.getString(R.string.BASE_AUTHENTICATION));
    public final String BASE_AUTHENTICATION_LOGIN = sharedPreferences.getString("BASE_AUTHENTICATION_LOGIN", MultiPaymentsApp.appContext.getString(R.string.BASE_AUTHENTICATION_LOGIN));
    /**
     * Path for the allowed-user check. getUserAllowed uses it for both of the operation codes that
     * reach that method.
     */
    public final String BASE_ALOWED = sharedPreferences.getString("BASE_ALOWED", MultiPaymentsApp.appContext.getString(R.string.BASE_ALOWED));
    /**
     * Base for the multipagos services. Most multipagos builders append a SERVICIOS entry directly
     * after it with no separator. paymentAmountsEvtabex also uses the development variant for one
     * route.
     */
    public final String BASE_URL_MULTIPAGOS_ASO_PRODUCTION = sharedPreferences.getString("BASE_URL_MULTIPAGOS_ASO_PRODUCTION", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_MULTIPAGOS_ASO_PRODUCTION));
    public final String BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT = sharedPreferences.getString("BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT));
    /**
     * Base for external services. activateDevice, getMarketingPromotions and modifyPromotions
     * insert a slash after it, while modifyAgileOperation appends the SERVICIOS entry directly.
     */
    public final String BASE_URL_EXTERNAL_DEVELOPMENT = sharedPreferences.getString("BASE_URL_EXTERNAL_DEVELOPMENT", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_EXTERNAL_DEVELOPMENT));
    public final String BASE_URL_EXTERNAL_PRODUCTION = sharedPreferences.getString("BASE_URL_EXTERNAL_PRODUCTION", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_EXTERNAL_PRODUCTION));
    public final String BASE_OPI = sharedPreferences.getString("BASE_OPI", MultiPaymentsApp.appContext.getString(R.string.BASE_OPI));

    /**
     * Header name under which the value of AkamaiManager.getSensorData() is sent. connectLogin,
     * connectPostWithCookies, generalConnectPost and connectGetWithCookies use this constant.
     * connectLogout and the multipagos helpers spell the same name as a literal, so renaming the
     * constant alone would not change those requests.
     */
    public static final String HEADER_AKAMAI = "X-acf-sensor-data";
    /*************************************************************/
    public SslPinningApiClient sslPinningClient;
    /**
     * Set by metodoCrearNetwork, which connectLogin calls when pinning is on. It stays null until
     * then, or when createNetworkWorker could not build a worker.
     */
    public NetworkWorker networkWorker;
    /**
     * Hostname verifier rebuilt by every inicializarSSLPinning call. Each HTTPS helper installs it
     * on its own connection when SSLPINNING is on, so the value present after the last call is the
     * one that helper uses.
     */
    public NewSSLPinningVerifier verifier;
    /**
     * Printed only by printRequestHeaders. The HttpURLConnection helpers set their own
     * Content-type header of application/json without a charset.
     */
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    /**
     * Built only when pinning is off. With pinning on, createClient never assigns it, so it stays
     * null for that instance.
     */
    private OkHttpClient okClient;


    /**
     * All client setup happens during construction. createClient catches every exception, so a
     * failed setup is only logged and the constructor still returns an instance, with okClient or
     * the pinning fields possibly unset.
     */
    public ConnectionManager() {
        createClient();
    }


    /**
     * Chooses between two setups by the SSLPINNING flag. With pinning on, it prepares the pinning
     * client and hostname verifier through inicializarSSLPinning. With pinning off, it builds an
     * OkHttp client with 30 second connect, read and write timeouts and a CookieStore jar.
     */
    private void createClient() {

        try {
            // Overwrites the static context with the application context each time an instance is
            // created. Every instance therefore sees the latest value.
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
            // Only the message is logged and the stack trace is dropped. Throwable.getMessage()
            // may be null for some exception types, in which case the log shows no detail at all.
            PrintConsole.e("Exception", ex.getMessage());

        }
    }

    /**
     * Debug dump of the URL, the method name, the content type and the sensor-data header value
     * through PrintConsole. The params map is accepted but not printed.
     */
    private void printRequestHeaders(String url, String metodo, HashMap<String, Object> params) {

        PrintConsole.w("metodoImplements", "" + okClient);
        PrintConsole.w("RequestHeaders", "URL: " + url);
        PrintConsole.w("RequestHeaders", "Metodo: " + metodo);
        PrintConsole.w("RequestHeaders", "Content-Type: " + JSON_TYPE);
        PrintConsole.w("RequestHeaders", "Header_Akamai: " + HEADER_AKAMAI);
        PrintConsole.w("RequestHeaders", "Akamai: " + AkamaiManager.getSensorData());
    }

    /**
     * Plain GET through HttpURLConnection with no pinning, no cookies and no session headers, only
     * the LAN marker. Because it does not cast to HttpsURLConnection, it works for both http and
     * https URLs. A 200 body is returned with its line breaks removed. Any other status returns
     * the JSON error body re-serialised by Gson. Any exception returns the empty string, so the
     * declared IOException never escapes.
     */
    public String connectGet(String url) throws IOException {
        try {
            URL mUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
            conn.setRequestProperty("LAN", "android");
            // Bounds only the connect phase, to 10 seconds. No read timeout is set, so reading the
            // body relies on the connection's default read timeout.
            conn.setConnectTimeout(10000);

            // For a GET, getResponseCode is the call that opens the connection, sends the request
            // and waits for the status line. Every request property therefore has to be set before
            // this point.
            if (conn.getResponseCode() == 200) {

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer cadenaRespuesta = new StringBuffer();

                // readLine drops each line terminator and the lines are appended with nothing
                // between them. A body of the two lines "{" and "}" therefore comes back as "{}".
                // JSON is unaffected, but multi-line text values lose their breaks.
                while ((inputLine = in.readLine()) != null) {
                    cadenaRespuesta.append(inputLine);
                }
                in.close();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", cadenaRespuesta.toString());
                }
                return cadenaRespuesta.toString();

            } else {
                // Error bodies are parsed with Gson and returned through toString, so formatting
                // whitespace is dropped but the content is kept. An error body that does not parse
                // to a JSON object throws, and the method ends in the outer catch with the empty
                // string.
                JsonParser parser = new JsonParser();
                JsonObject jsonobject;
                try {
                    // The nested finally blocks close the reader and then disconnect even when
                    // parsing throws. Only this error branch disconnects. The success branch above
                    // only closes its reader.
                    InputStreamReader errorReader = new InputStreamReader(conn.getErrorStream());
                    try {
                        jsonobject = parser.parse(errorReader).getAsJsonObject();
                    } finally {
                        errorReader.close();
                    }
                } finally {
                    conn.disconnect();
                }
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", jsonobject.toString());
                }
                return jsonobject.toString();
            }
        } catch (Exception ex) {
            // Every failure, including a malformed URL, a refused connection or an unparseable
            // error body, ends here and produces the empty-string result below. Only a fixed text
            // is logged, not the exception.
            Log.e("connectGet", "Ocurrio un error");
        }
        // The empty string is the failure signal shared by all helpers. conStatusParser and
        // sinStatusParser both turn it into an empty JSON object, so a failed request reaches
        // callers as {} rather than as an error.
        return "";
    }

    /**
     * Serialises the given cookies as {"cookie":[{"name":...,"value":...,"domain":...}]} and hands
     * the text to MultiPaymentsApp.setCookieId. Each entry gets the same fixed domain string
     * rather than the cookie's own domain. It is called only from connectLogin, after the login
     * response's cookies have been added to the shared store.
     */
    private void saveCookieId(List<HttpCookie> cookies) throws JSONException {
        JSONObject resultObj = new JSONObject();
        JSONArray cookieArray = new JSONArray();
        // Entries follow the order of the list returned by the cookie store. An empty list still
        // stores {"cookie":[]}, which replaces any cookie id saved before.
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

    /**
     * POSTs the login body and, on a 200 reply, records the session state that later requests
     * depend on: the cookies go into msCookieManager and the app-wide cookie id, and the tsec
     * header goes into the app user. The result is the response body, the JSON error body for any
     * other status, or the empty string on any exception.
     */
    public String connectLogin(String url, String param) {
        try {
            // With pinning on, a network worker with its own cookie jar is built and registered
            // before the request. metodoCrearNetwork is called only from here, so the worker
            // exists only after the first login attempt.
            if ( ConstantsRequestManager.SSLPINNING ) {
                metodoCrearNetwork();
            }
            // Replacing the shared manager drops the cookies of any earlier session, so afterwards
            // the store holds only what this login returns. Because the field is static, this also
            // resets the cookies used by every other instance.
            msCookieManager = new CookieManager();

            URL mUrl = new URL(url);
            // The cast requires an https URL. An http URL yields a plain HttpURLConnection, the
            // cast throws ClassCastException, and the method returns the empty string.
            HttpsURLConnection conn = (HttpsURLConnection) mUrl.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            // setDoOutput(true) is what allows getOutputStream further down. Without it that call
            // throws, and the request ends in the empty-string result.
            conn.setDoOutput(true);

            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestProperty("LAN", "android");
            // AkamaiManager.getSensorData() is called once for each request, and its value becomes
            // this header before the connection opens.
            conn.setRequestProperty(HEADER_AKAMAI, AkamaiManager.getSensorData());


            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("Headers", conn.getRequestProperties().toString());
            }

            // Pinning is prepared after the headers and before the connection opens. The hostname
            // verifier has to be on the connection before getOutputStream connects, because the
            // hostname is checked during the TLS handshake.
            if ( ConstantsRequestManager.SSLPINNING ) {
                inicializarSSLPinning();
                conn.setHostnameVerifier(verifier);
            }

            // getOutputStream opens the connection, so every request property has to be set above
            // this line. setRequestProperty on an already connected HttpURLConnection throws
            // IllegalStateException.
            DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
            // String.getBytes() without an argument uses the platform default charset, which on
            // Android is UTF-8. Accented characters in param are therefore sent as UTF-8 bytes.
            printout.write(param.getBytes());
            printout.flush();
            printout.close();



            // getResponseCode waits for the status line. The header map and the input stream read
            // below are only meaningful after this call.
            if (conn.getResponseCode() == 200) {
                headerFields = conn.getHeaderFields();
                cookiesHeader = headerFields.get(COOKIES_HEADER);

                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {

                        // HttpCookie.parse returns a list, and only its first cookie is kept for
                        // each Set-Cookie line. For a line "a=1; Path=/" that is the cookie a with
                        // value 1. A store that already holds a cookie with the same name and
                        // domain replaces it.
                        msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                    // saveCookieId runs only when the response carried Set-Cookie headers. A login
                    // reply without cookies therefore leaves the cookie id saved earlier in
                    // MultiPaymentsApp untouched.
                    saveCookieId(msCookieManager.getCookieStore().getCookies());
                }
                // The tsec line below writes into the app user, so one is created here the first
                // time, when MultiPaymentsApp has none yet.
                if (MultiPaymentsApp.getInstance().getAppUser() == null) {
                    MultiPaymentsApp.getInstance().setAppUser(new User());
                }

                // the header list prints as "[value]", so the brackets are stripped
                MultiPaymentsApp.getInstance().getAppUser().setTsec(String.valueOf(headerFields.get("tsec")).replace("[", "").replace("]", ""));

                // On a 200 the body comes from getInputStream. The else branch reads
                // getErrorStream instead, because HttpURLConnection.getInputStream throws for
                // error statuses.
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer cadenaRespuesta = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    cadenaRespuesta.append(inputLine);
                }
                in.close();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", cadenaRespuesta.toString());
                }
                return cadenaRespuesta.toString();

            } else {
                JsonParser parser = new JsonParser();
                // For any status other than 200 the body has to be a JSON object. A plain-text or
                // empty error body makes Gson or the object conversion throw, and the method then
                // returns the empty string.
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
     * POST for requests made after login. It adds the ium header taken from DataHandler's user, an
     * otp header when one is given, and a Cookie header built from the shared store. It does not
     * read cookies or tsec from the reply, so it never changes the session state that connectLogin
     * set up.
     */
    public String connectPostWithCookies(String url, String param, String otp) {
        try {
            // The user is fetched inside the try. If DataHandler has no user yet, the resulting
            // exception is caught below like a network failure, and the method returns the empty
            // string.
            String cookieID = DataHandler.getUser().getIum();

            URL mUrl = new URL(url);
            HttpsURLConnection conn = (HttpsURLConnection) mUrl.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-type", "application/json");
            // The ium value goes out as a header on every logged-in POST and GET.
            // connectGetWithCookies sends the same header.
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


            // otp must not be null: callers pass the empty string to mean that there is no OTP,
            // which leaves the header out. A null value would throw inside this try and make the
            // method return the empty string.
            if (!otp.equals("")) {
                conn.setRequestProperty("otp", otp);
            }
            // All stored cookies are sent in a single Cookie header, formed by joining each
            // HttpCookie's toString form with a semicolon and no space. With an empty store the
            // header is left out entirely.
            if (msCookieManager.getCookieStore().getCookies().size() > 0) {
                conn.setRequestProperty("Cookie", TextUtils.join(";", msCookieManager.getCookieStore().getCookies()));
            }


            // Headers are fixed once getOutputStream connects, which is why the otp and Cookie
            // headers are added before this line rather than after the body is written.
            DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
            printout.write(param.getBytes());
            printout.flush();
            printout.close();


            // Only 200 counts as success here. Any other status, including another 2xx code, takes
            // the error branch and must then carry a JSON error body.
            if (conn.getResponseCode() == 200) {

                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer cadenaRespuesta = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    cadenaRespuesta.append(inputLine);
                }
                in.close();

                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", cadenaRespuesta.toString());
                }
                return cadenaRespuesta.toString();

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
     * POST without the ium or Tsec session headers that still starts a new cookie session. It
     * replaces the shared cookie manager, stores any Set-Cookie values from a 200 reply and copies
     * that reply's tsec header into the app user. getUserStatus, getUserAllowed and getTSECMP use
     * it. Together with connectLogin, it is one of the two places in this class that set the Tsec
     * later sent by the multipagos helpers.
     */
    public String generalConnectPost(String url, String param) {
        try {

            // Replacing the manager here wipes the cookies of any previous login. Calling this
            // method after connectLogin therefore discards the logged-in cookies for every
            // instance.
            msCookieManager = new CookieManager();
            URL mUrl = new URL(url);
            HttpsURLConnection conn = (HttpsURLConnection) mUrl.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-type", "application/json");

            conn.setRequestProperty("LAN", "android");
            conn.setRequestProperty(HEADER_AKAMAI, AkamaiManager.getSensorData());
            // setDoOutput comes after the headers here, unlike in connectLogin. The order does not
            // matter as long as everything is set before getOutputStream.
            conn.setDoOutput(true);

            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("Url", "URL: " + mUrl.toString());
                Log.e("Headers", conn.getRequestProperties().toString());
                Log.e("Metodo", "POST");
                Log.e("CadenaEntrada", param);
            }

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
                // Unlike connectLogin, the cookies are kept only in msCookieManager. saveCookieId
                // is not called, so the cookie id held by MultiPaymentsApp is not updated by this
                // request.
                cookiesHeader = headerFields.get(COOKIES_HEADER);

                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {

                        msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                }
                if (MultiPaymentsApp.getInstance().getAppUser() == null) {
                    MultiPaymentsApp.getInstance().setAppUser(new User());
                }

                // One tsec value abc prints as "[abc]", which the two replace calls turn into abc.
                // A missing header gives String.valueOf(null), the text "null", and two values
                // would give "a, b".
                MultiPaymentsApp.getInstance().getAppUser().setTsec(String.valueOf(headerFields.get("tsec")).replace("[", "").replace("]", ""));


                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer cadenaRespuesta = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    cadenaRespuesta.append(inputLine);
                }
                in.close();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", cadenaRespuesta.toString());
                }
                return cadenaRespuesta.toString();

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
            // Failures are logged here only when ACTIVE_LOGS is on, whereas the other helpers
            // always write their error line.
            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("Error", "Ocurrio un error");
            }
        }
        return "";
    }


    /**
     * Logged-in GET that sends the ium header and the stored cookies. getCompaniesTop11 and
     * companySearchEvtabex use it. Like connectPostWithCookies, it neither reads nor saves cookies
     * from the reply.
     */
    public String connectGetWithCookies(String url) throws IOException {
        // Read before the try, so an exception while fetching the user or its ium leaves this
        // method and propagates to the caller instead of becoming the empty-string result.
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

            // Pinning is set up after the headers and before getResponseCode, which is the call
            // that connects for a GET. The verifier is therefore in place for the handshake.
            if ( ConstantsRequestManager.SSLPINNING ) {
                inicializarSSLPinning();
                conn.setHostnameVerifier(verifier);
            }


            // The Cookie header is added after pinning setup. Any point before the connection
            // opens works, because only getResponseCode connects here.
            if (msCookieManager.getCookieStore().getCookies().size() > 0) {
                conn.setRequestProperty("Cookie", TextUtils.join(";", msCookieManager.getCookieStore().getCookies()));
            }

            if (conn.getResponseCode() == 200) {


                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer cadenaRespuesta = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    cadenaRespuesta.append(inputLine);
                }
                in.close();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", url);
                    Log.e("cadenaRespuesta", cadenaRespuesta.toString());
                }
                return cadenaRespuesta.toString();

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


    // HELPER FUNCTIONS
    // Se utiliza para el procesamiento de Logouts; limpia las cookies y las cabeceras guardadas
    public String connectLogout(String direccion) {
        try {
            // Declaring object type URL
            URL url;
            // Declaring object type HttpsURLConnection
            HttpsURLConnection urlConnection = null;
            // Declaring auxiliar objects to proccess inputs from the response
            BufferedReader rd;
            String line;
            StringBuffer auxBuffer = new StringBuffer();
            // Building the connection
            url = new URL(direccion);
            urlConnection = (HttpsURLConnection) url.openConnection();
            // 10 * 1000 milliseconds is the same 10 second connect timeout that the other helpers
            // write as 10000.
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-type", "application/json");
            urlConnection.setRequestProperty("LAN", "android");
            urlConnection.setRequestProperty("X-acf-sensor-data", AkamaiManager.getSensorData());
            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("Url", "URL: " + url.toString());
                Log.e("Headers", urlConnection.getRequestProperties().toString());
            }
            // NEW SSL PINNING
            if (ConstantsRequestManager.SSLPINNING) {
                inicializarSSLPinning();
                urlConnection.setHostnameVerifier(verifier);
            }
            // Seteamos cookie
            if (msCookieManager.getCookieStore().getCookies().size() > 0) {
                // The stored cookies still go out with the logout request, because the Cookie
                // header is built here, before the store is emptied further down.
                urlConnection.setRequestProperty("Cookie", TextUtils.join(";", msCookieManager.getCookieStore().getCookies()));
            }
            // No body is written: the output stream is opened, flushed and closed while still
            // empty, so the POST carries no content.
            urlConnection.setDoOutput(true);
            // Opening the output stream connects. The Cookie header built above is copied text, so
            // clearing the store afterwards does not remove it from this request.
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.flush();
            wr.close();
            // Limpieza de las cabeceras y cookies guardadas
            headerFields = null;
            // The session state is cleared before the response is read. It is therefore dropped
            // even when the server answers with an error status or an unparseable error body. It
            // stays in place only if the connection itself failed above.
            cookiesHeader = null;
            // removeAll empties the store but keeps the same manager object. Later requests then
            // find an empty store rather than a null field.
            msCookieManager.getCookieStore().removeAll();

            // Getting the response code
            if (urlConnection.getResponseCode() == 200) {
                rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = rd.readLine()) != null) {
                    auxBuffer.append(line);
                }
                rd.close();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", direccion);
                    Log.e("cadenaRespuesta", auxBuffer.toString());
                }
                return auxBuffer.toString();
            } else {
                JsonParser parser = new JsonParser();
                JsonObject gsonObject = parser.parse(new InputStreamReader(urlConnection.getErrorStream())).getAsJsonObject();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", direccion);
                    Log.e("cadenaRespuesta", gsonObject.toString());
                }
                return gsonObject.toString();
            }
        } catch (Exception e) {
            Log.e("Error", "Ocurrio un error");
        }
        return "";
    }

    // Funcion que ejecuta el request general
    public String multipagosRequest(String direccion, String urlEntrada, boolean hasDeviceID) {
        try {
            // Declaring object type URL
            URL url;
            // Declaring object type HttpsURLConnection
            HttpsURLConnection urlConnection = null;
            // Declaring auxiliar objects to proccess inputs from the response
            BufferedReader rd;
            String line;
            StringBuffer auxBuffer = new StringBuffer();
            // Building the connection
            url = new URL(direccion);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-type", "application/json");
            // The Tsec header comes from the app user that connectLogin or generalConnectPost
            // filled in. Before either has run, getAppUser() returns null, this line throws, and
            // the method returns the empty string.
            String Tsec = MultiPaymentsApp.getInstance().getAppUser().getTsec();
            urlConnection.setRequestProperty("Tsec", Tsec);
            urlConnection.setRequestProperty("LAN", "android");
            urlConnection.setRequestProperty("X-acf-sensor-data", AkamaiManager.getSensorData());
            // With hasDeviceID the stored deviceId preference goes out as BCS-Device-Id. The
            // login, user-creation, card and transaction builders pass true. checkUserMultipagos,
            // searchCompany and the amount and notification requests pass false.
            if (hasDeviceID) {
                String deviceID =  PaymentServicesSharedPreferences.getInstance().getStringData("deviceId");
                urlConnection.setRequestProperty("BCS-Device-Id", deviceID);
            }
            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("Url", "URL: " + url.toString());
                Log.e("Headers", urlConnection.getRequestProperties().toString());
                Log.e("Metodo", "POST");
                // Only the body length is logged, for example "longitud: 42" for a 42 character
                // body, so passwords and card fields do not appear in this log line.
                Log.e("CadenaEntrada", "longitud: " + urlEntrada.length());
            }
            // NEW SSL PINNING
            if (ConstantsRequestManager.SSLPINNING) {
                inicializarSSLPinning();
                urlConnection.setHostnameVerifier(verifier);
            }
            // Writing data to connection
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.write(urlEntrada.getBytes());
            wr.flush();
            wr.close();

            // Getting the response code
            int statusCode = urlConnection.getResponseCode();
            if (statusCode == 200 || statusCode == 204) {
                // Manejo de las cookies para tenerlas en algo utilizar en peticiones posteriores
                headerFields = null;
                // The fields are nulled and then reassigned from this response. Cookies are added
                // to the existing store, not to a fresh manager, so they accumulate on top of the
                // login cookies. A cookie with the same name and domain replaces the earlier one.
                cookiesHeader = null;
                headerFields = urlConnection.getHeaderFields();
                // Uses the literal Set-Cookie, the same value as COOKIES_HEADER.
                cookiesHeader = headerFields.get("Set-Cookie");
                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {
                        msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                }
                // estatus code 200 o 204
                rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = rd.readLine()) != null) {
                    auxBuffer.append(line);
                }
                rd.close();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", direccion);
                    Log.e("cadenaRespuesta", auxBuffer.toString());
                }
                return auxBuffer.toString();
            } else {
                // Estatus code diferente a 200 y 204
                JsonParser parser = new JsonParser();
                // Any other status has to carry a JSON object body.
                // multipagosRequestCatchNoServiceResponse is the variant that still returns JSON
                // when Gson cannot parse the error body.
                JsonObject gsonObject = parser.parse(new InputStreamReader(urlConnection.getErrorStream())).getAsJsonObject();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", direccion);
                    Log.e("cadenaRespuesta", gsonObject.toString());
                }
                return gsonObject.toString();
            }
        } catch (Exception e) {
            Log.e("Error", "Ocurrio un error");
        }
        return "";
    }

    // Funcion que ejecuta el request general
    public String multipagosRequestCatchNoServiceResponse(String direccion, String urlEntrada, boolean hasDeviceID) {
        // Identical to multipagosRequest up to the error branch: same headers, same 200 or 204
        // success rule and same cookie handling. Only an unparseable error body is treated
        // differently.
        try {
            // Declaring object type URL
            URL url;
            // Declaring object type HttpsURLConnection
            HttpsURLConnection urlConnection = null;
            // Declaring auxiliar objects to proccess inputs from the response
            BufferedReader rd;
            String line;
            StringBuffer auxBuffer = new StringBuffer();
            // Building the connection
            url = new URL(direccion);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-type", "application/json");
            String Tsec = MultiPaymentsApp.getInstance().getAppUser().getTsec();
            urlConnection.setRequestProperty("Tsec", Tsec);
            urlConnection.setRequestProperty("LAN", "android");
            urlConnection.setRequestProperty("X-acf-sensor-data", AkamaiManager.getSensorData());
            if (hasDeviceID) {
                String deviceID =  PaymentServicesSharedPreferences.getInstance().getStringData("deviceId");
                urlConnection.setRequestProperty("BCS-Device-Id", deviceID);
            }
            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("Url", "URL: " + url.toString());
                Log.e("Headers", urlConnection.getRequestProperties().toString());
                Log.e("Metodo", "POST");
                Log.e("CadenaEntrada", "longitud: " + urlEntrada.length());
            }
            // NEW SSL PINNING
            if (ConstantsRequestManager.SSLPINNING) {
                inicializarSSLPinning();
                urlConnection.setHostnameVerifier(verifier);
            }
            // Writing data to connection
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.write(urlEntrada.getBytes());
            wr.flush();
            wr.close();

            // Getting the response code
            int statusCode = urlConnection.getResponseCode();
            if (statusCode == 200 || statusCode == 204) {
                // Manejo de las cookies para tenerlas en algo utilizar en peticiones posteriores
                headerFields = null;
                cookiesHeader = null;
                headerFields = urlConnection.getHeaderFields();
                cookiesHeader = headerFields.get("Set-Cookie");
                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {
                        msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                }
                // estatus code 200 o 204
                rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = rd.readLine()) != null) {
                    auxBuffer.append(line);
                }
                rd.close();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", direccion);
                    Log.e("cadenaRespuesta", auxBuffer.toString());
                }
                return auxBuffer.toString();
            } else {
                // Estatus code diferente a 200 y 204; si el cuerpo no es JSON se arma una respuesta generica
                JsonObject gsonObject;
                try {
                    JsonParser parser = new JsonParser();
                    // JsonSyntaxException covers malformed text and JsonIOException covers a read
                    // failure. Other failures are not caught here, such as a valid JSON value that
                    // is not an object, for which getAsJsonObject throws IllegalStateException.
                    // They end in the outer catch with the empty string.
                    gsonObject = parser.parse(new InputStreamReader(urlConnection.getErrorStream())).getAsJsonObject();
                } catch (JsonIOException | JsonSyntaxException error) {
                    // The fallback object has two fields. For example, a 503 reply with an HTML
                    // body becomes {"http-status":503,"error-message":"Algo salió mal. Intentalo
                    // más tarde."}. errorJson reads the same error-message key.
                    gsonObject = new JsonObject();
                    gsonObject.addProperty("http-status", urlConnection.getResponseCode());
                    gsonObject.addProperty("error-message", "Algo salió mal. Intentalo más tarde.");
                }
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", direccion);
                    Log.e("cadenaRespuesta", gsonObject.toString());
                }
                return gsonObject.toString();
            }
        } catch (Exception e) {
            Log.e("Error", "Ocurrio un error");
        }
        return "";
    }

    // Funcion que ejecuta el request general
    public String multipagosPutRequest(String direccion, String urlEntrada, boolean hasDeviceID) {
        try {
            // Declaring object type URL
            URL url;
            // Declaring object type HttpsURLConnection
            HttpsURLConnection urlConnection = null;
            // Declaring auxiliar objects to proccess inputs from the response
            BufferedReader rd;
            String line;
            StringBuffer auxBuffer = new StringBuffer();
            // Building the connection
            url = new URL(direccion);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(10 * 1000);
            // PUT instead of POST. Success here is a 200 only, so a 204 reply takes the error
            // branch.
            urlConnection.setRequestMethod("PUT");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-type", "application/json");
            String Tsec = MultiPaymentsApp.getInstance().getAppUser().getTsec();
            urlConnection.setRequestProperty("Tsec", Tsec);
            urlConnection.setRequestProperty("LAN", "android");
            urlConnection.setRequestProperty("X-acf-sensor-data", AkamaiManager.getSensorData());
            if (hasDeviceID) {
                String deviceID =  PaymentServicesSharedPreferences.getInstance().getStringData("deviceId");
                urlConnection.setRequestProperty("BCS-Device-Id", deviceID);
            }
            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("Url", "URL: " + url.toString());
                Log.e("Headers", urlConnection.getRequestProperties().toString());
                Log.e("Metodo", "PUT");
                // Unlike the POST helpers, which log only the body length, this PUT logs the whole
                // body when ACTIVE_LOGS is on.
                Log.e("CadenaEntrada", urlEntrada);
            }
            // NEW SSL PINNING
            if (ConstantsRequestManager.SSLPINNING) {
                inicializarSSLPinning();
                urlConnection.setHostnameVerifier(verifier);
            }
            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("URL", direccion);
            }
            // Writing data to connection
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.write(urlEntrada.getBytes());
            wr.flush();
            wr.close();

            // Getting the response code
            if (urlConnection.getResponseCode() == 200) {
                // Manejo de las cookies para tenerlas en algo utilizar en peticiones posteriores
                headerFields = null;
                // Cookies from a successful PUT reply are added to the shared store just as the
                // POST helpers add theirs.
                cookiesHeader = null;
                headerFields = urlConnection.getHeaderFields();
                cookiesHeader = headerFields.get("Set-Cookie");
                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {
                        msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                }
                // estatus code 200
                rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = rd.readLine()) != null) {
                    auxBuffer.append(line);
                }
                rd.close();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", direccion);
                    Log.e("cadenaRespuesta", auxBuffer.toString());
                }
                return auxBuffer.toString();
            } else {
                // Estatus code diferente a 200
                JsonParser parser = new JsonParser();
                JsonObject gsonObject = parser.parse(new InputStreamReader(urlConnection.getErrorStream())).getAsJsonObject();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", direccion);
                    Log.e("cadenaRespuesta", gsonObject.toString());
                }
                return gsonObject.toString();
            }
        } catch (Exception e) {
            Log.e("Error", "Ocurrio un error");
        }
        return "";
    }

    // Funcion que ejecuta el request general
    public String connectGetMultipagos(String direccion, boolean hasDeviceID) throws IOException {
        try {
            // Declaring object type URL
            URL url;
            // Declaring object type HttpsURLConnection
            HttpsURLConnection urlConnection = null;
            // Declaring auxiliar objects to proccess inputs from the response
            BufferedReader rd;
            String line;
            StringBuffer auxBuffer = new StringBuffer();
            // Building the connection
            url = new URL(direccion);
            urlConnection = (HttpsURLConnection) url.openConnection();
            // No request method is set, so HttpURLConnection uses its default GET. The
            // Content-type header is still sent even though the request has no body.
            urlConnection.setConnectTimeout(10000);
            // not using post
            urlConnection.setRequestProperty("Content-type", "application/json");
            // As in multipagosRequest, the app user must already exist with a Tsec, or this line
            // throws and the method returns the empty string.
            String Tsec = MultiPaymentsApp.getInstance().getAppUser().getTsec();
            urlConnection.setRequestProperty("Tsec", Tsec);
            urlConnection.setRequestProperty("LAN", "android");
            urlConnection.setRequestProperty("X-acf-sensor-data", AkamaiManager.getSensorData());
            if (hasDeviceID) {
                String deviceID =  PaymentServicesSharedPreferences.getInstance().getStringData("deviceId");
                urlConnection.setRequestProperty("BCS-Device-Id", deviceID);
            }
            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("Url", "URL: " + url.toString());
                Log.e("Headers", urlConnection.getRequestProperties().toString());
                Log.e("Metodo", "GET");
            }
            // NEW SSL PINNING
            if (ConstantsRequestManager.SSLPINNING) {
                inicializarSSLPinning();
                urlConnection.setHostnameVerifier(verifier);
            }
            // Getting the response code
            if (urlConnection.getResponseCode() == 200) {
                // estatus code 200
                rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = rd.readLine()) != null) {
                    auxBuffer.append(line);
                }
                rd.close();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", direccion);
                    Log.e("cadenaRespuesta", auxBuffer.toString());
                }
                return auxBuffer.toString();
            } else {
                // Estatus code diferente a 200
                JsonParser parser = new JsonParser();
                JsonObject gsonObject = parser.parse(new InputStreamReader(urlConnection.getErrorStream())).getAsJsonObject();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", direccion);
                    Log.e("cadenaRespuesta", gsonObject.toString());
                }
                return gsonObject.toString();
            }
        } catch (Exception e) {
            Log.e("Error", "Ocurrio un error");
        }
        return "";
    }

    // Se utiliza para saber el estatus del usuario
    public String getUserStatus(int coneccionServicio, Hashtable<String, String> requestParams) throws IOException, JSONException {
        // The body is {"phoneNumber":<user>,"sc":"PS"}. When params has no user entry, phoneNumber
        // is left out, because org.json removes a key that is put with a null value.
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("phoneNumber", requestParams.get("user"));
        jsonRequest.put("sc", "PS");
        String requestString = jsonRequest.toString();
        String responseString;
        // SIMULATION is checked before DEVELOPMENT, so the canned reply wins even when both flags
        // are set. Every builder in this class that has a simulation branch checks in this order.
        if (ConstantsRequestManager.SIMULATION) {
            responseString = "{\"response\":{\"creationDate\":null,\"serverDate\":\"8/2/16 11:34 AM\",\"securityInstrument\":null,\"securityInstrumentState\":null,\"state\":\"NE\",\"profile\":null,\"mobilePhoneCompany\":null,\"alertIndicator\":null},\"status\":{\"code\":200,\"description\":\"Exito\"}}";
        } else if (ConstantsRequestManager.DEVELOPMENT) {
            // The URL is the WADL base plus BASE_AUTHENTICATION plus SERVICIOS[coneccionServicio].
            // The operation code therefore doubles as an index into SERVICIOS and has to be within
            // that array, or the lookup throws ArrayIndexOutOfBoundsException.
            responseString = generalConnectPost(BASE_URL_WADL_DEVELOPMENT + BASE_AUTHENTICATION +
                    ConstantsRequestManager.SERVICIOS[coneccionServicio], requestString);
        } else {
            responseString = generalConnectPost(BASE_URL_WADL_PRODUCTION + BASE_AUTHENTICATION +
                    ConstantsRequestManager.SERVICIOS[coneccionServicio], requestString);
        }
        return responseString;
    }

    // Se utiliza para saber si el usuario esta permitido
    public String getUserAllowed(int coneccionServicio, Hashtable<String, String> requestParams) throws IOException, JSONException {
        // Clears the shared cookie manager and the header fields before the check.
        // generalConnectPost installs a new manager on the network path, but in SIMULATION no
        // request runs. msCookieManager then stays null until connectLogin or generalConnectPost
        // assigns one.
        msCookieManager = null;
        headerFields = null;
        cookiesHeader = null;
        JSONObject jsonRequest = new JSONObject();
        // The phone number is sent under the key cellphone here, whereas getUserStatus sends it as
        // phoneNumber.
        jsonRequest.put("cellphone", requestParams.get("user"));
        String requestString = jsonRequest.toString();
        String responseString;
        if (ConstantsRequestManager.SIMULATION) {
            responseString = "{\n" +
                    "  \"status\": {\n" +
                    "    \"description\": \"Exito\",\n" +
                    "    \"code\": 200\n" +
                    "  },\n" +
                    "  \"response\": {\n" +
                    "    \"state\": \"A1\",\n" +
                    "    \"creationDate\": \"2015-12-14 00:00:00:000000\",\n" +
                    "    \"profile\": \"ADVANCED\",\n" +
                    "    \"securityInstrument\": \"SOFTWARE_TOKEN\",\n" +
                    "    \"mobilePhoneCompany\": \"IUSACELL\",\n" +
                    "    \"alertIndicator\": \"1\",\n" +
                    "    \"securityInstrumentState\": \"ACTIVE\",\n" +
                    "    \"serverDate\": \"1/22/16 5:41 PM\"\n" +
                    "  }\n" +
                    "}\n";

        } else if (ConstantsRequestManager.DEVELOPMENT) {
            // Two operation codes reach this method, so the SERVICIOS entry they index decides
            // which allowed-check address is called.
            responseString = generalConnectPost(BASE_URL_WADL_DEVELOPMENT + BASE_ALOWED +
                    ConstantsRequestManager.SERVICIOS[coneccionServicio], requestString);
        } else {
            responseString = generalConnectPost(BASE_URL_WADL_PRODUCTION + BASE_ALOWED +
                    ConstantsRequestManager.SERVICIOS[coneccionServicio], requestString);
        }
        return responseString;
    }


    /**
     * Builds a nested agile-operation document and PUTs it to the external base without the device
     * id header. From the outside in the nesting is operation, agileOperationPayment, receiver,
     * contract, product and enterpriseAgreement, with authorization, id and status at the
     * innermost level. There is no simulation branch, so the method always reaches the network.
     * Two switch cases in doNetWorkOperation lead here.
     */
    public String modifyAgileOperation(int operation, Hashtable<String, String> params) throws JSONException {

        // Building the JSON for the MODIFY_AGILE_OPERATION
        JSONObject enterpriseAgreement = new JSONObject();
        // Each params.get may return null for a missing entry. org.json then leaves that key out
        // of its object instead of writing a JSON null.
        enterpriseAgreement.put("authorization", params.get("authorization"));
        enterpriseAgreement.put("id", params.get("id"));
        enterpriseAgreement.put("status", params.get("status"));
        JSONObject product = new JSONObject();
        product.put("enterpriseAgreement", enterpriseAgreement);
        JSONObject contract = new JSONObject();
        contract.put("product", product);
        JSONObject receiver = new JSONObject();
        receiver.put("contract", contract);
        JSONObject agileOperationPayment = new JSONObject();
        agileOperationPayment.put("cellphoneNumber", params.get("cellphoneNumber"));
        agileOperationPayment.put("receiver", receiver);
        agileOperationPayment.put("description", params.get("description"));
        JSONObject operationParent= new JSONObject();
        operationParent.put("agileOperationPayment", agileOperationPayment);
        JSONObject agileOperation = new JSONObject();
        agileOperation.put("agileOperationType", params.get("agileOperationType"));
        agileOperation.put("reference", params.get("reference"));
        agileOperation.put("shortName", params.get("shortName"));
        agileOperation.put("operation", operationParent);

        String data = agileOperation.toString();
        if (ConstantsRequestManager.ACTIVE_LOGS) Log.e("parser", "MODIFY_AGILE_OPERATION: " + data);

        // Return modify agile operation response
        if (ConstantsRequestManager.DEVELOPMENT) {
            // serviceId is concatenated directly after the SERVICIOS entry, so any slash between
            // the two has to be part of the entry. A missing serviceId is appended as the text
            // "null".
            return multipagosPutRequest(BASE_URL_EXTERNAL_DEVELOPMENT + ConstantsRequestManager.SERVICIOS[operation] + params.get("serviceId"), data, false);
        }
        else {
            return multipagosPutRequest(BASE_URL_EXTERNAL_PRODUCTION + ConstantsRequestManager.SERVICIOS[operation] + params.get("serviceId"), data, false);
        }
    }


    /**
     * Prepares a fresh login. It clears the cookie and header state, builds
     * {"user","password","ium","sc"} from params and sends that body through connectLogin, which
     * stores the returned cookies and tsec. In SIMULATION it returns a canned profile instead, and
     * apart from the cleared fields it touches no session state.
     */
    public String loginEvtabex(int operation, Hashtable<String, String> params) throws JSONException {

        // Nulling the static manager affects every instance. connectLogin assigns a new manager
        // before it reads the field, so on the network path the null is never dereferenced.
        msCookieManager = null;
        headerFields   = null;
        cookiesHeader  = null;
        String user     = params.get("user");
        String password = params.get("password");
        String ium      = params.get("ium");
        String sc       = params.get("sc");
        JSONObject request = new JSONObject();
        request.put("user"     , user);
        request.put("password" , password);
        request.put("ium"      , ium);
        request.put("sc"       , sc);
        String data = request.toString();
        // Only the user is logged; the request body carries the credentials
        if (ConstantsRequestManager.ACTIVE_LOGS) Log.e("parser", "LOGIN_EVTABEX: user " + user);

        // Return Login in the Evtabex service
        if (ConstantsRequestManager.SIMULATION)
            return "{\n" +
                    "  \"status\": {\n" +
                    "    \"description\": \"Exito\",\n" +
                    "    \"code\": 200\n" +
                    "  },\n" +
                    "  \"response\": {\n" +
                    "    \"name\": \"MARIO ALBERTO RUIZ TORRES\",\n" +
                    "    \"state\": \"A1\",\n" +
                    "    \"profile\": \"BASIC\",\n" +
                    "    \"email\": \"mario.ruiz@correo.example\",\n" +
                    "    \"accounts\": [\n" +
                    "      {\n" +
                    "        \"product\": {\n" +
                    "          \"savingAccount\": {\n" +
                    "            \"productBase\": {\n" +
                    "              \"branch\": {\n" +
                    "                \"bank\": {\n" +
                    "                  \"address\": {\n" +
                    "                    \"country\": {}\n" +
                    "                  },\n" +
                    "                  \"country\": {}\n" +
                    "                },\n" +
                    "                \"region\": {}\n" +
                    "              },\n" +
                    "              \"currency\": {\n" +
                    "                \"code\": \"MXP\"\n" +
                    "              },\n" +
                    "              \"type\": \"AH\",\n" +
                    "              \"balance\": {\n" +
                    "                \"currentBalance\": {\n" +
                    "                  \"currency\": {},\n" +
                    "                  \"amount\": 0\n" +
                    "                },\n" +
                    "                \"grantedBalance\": {\n" +
                    "                  \"currency\": {}\n" +
                    "                },\n" +
                    "                \"totalBalance\": {\n" +
                    "                  \"currency\": {}\n" +
                    "                },\n" +
                    "                \"balance\": {\n" +
                    "                  \"currency\": {}\n" +
                    "                },\n" +
                    "                \"pendingBalance\": {\n" +
                    "                  \"currency\": {},\n" +
                    "                  \"amount\": 0\n" +
                    "                },\n" +
                    "                \"cuttingBalance\": {\n" +
                    "                  \"currency\": {},\n" +
                    "                  \"amount\": 0.94\n" +
                    "                },\n" +
                    "                \"balanceAtDate\": {\n" +
                    "                  \"currency\": {}\n" +
                    "                },\n" +
                    "                \"availableBalance\": {\n" +
                    "                  \"currency\": {}\n" +
                    "                },\n" +
                    "                \"retentionBalance\": {\n" +
                    "                  \"currency\": {},\n" +
                    "                  \"amount\": 0\n" +
                    "                }\n" +
                    "              },\n" +
                    "              \"shaftAccountIndicator\": \"O\",\n" +
                    "              \"errorInfo\": {},\n" +
                    "              \"status\": \"N\"\n" +
                    "            },\n" +
                    "            \"id\": \"VPTRP5XCHBN91EKYX2YGKC7WHSQNHJH3KNM4H50KR4K4QCW6HKXG\",\n" +
                    "            \"accountNumber\": \"00743445002896022464\",\n" +
                    "            \"shortName\": \"0001AH2464\",\n" +
                    "            \"indicatorJointAccount\": \"I\"\n" +
                    "          }\n" +
                    "        }\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"product\": {\n" +
                    "          \"savingAccount\": {\n" +
                    "            \"productBase\": {\n" +
                    "              \"branch\": {\n" +
                    "                \"bank\": {\n" +
                    "                  \"address\": {\n" +
                    "                    \"country\": {}\n" +
                    "                  },\n" +
                    "                  \"country\": {}\n" +
                    "                },\n" +
                    "                \"region\": {}\n" +
                    "              },\n" +
                    "              \"currency\": {\n" +
                    "                \"code\": \"MXP\"\n" +
                    "              },\n" +
                    "              \"type\": \"AH\",\n" +
                    "              \"balance\": {\n" +
                    "                \"currentBalance\": {\n" +
                    "                  \"currency\": {},\n" +
                    "                  \"amount\": 0\n" +
                    "                },\n" +
                    "                \"grantedBalance\": {\n" +
                    "                  \"currency\": {}\n" +
                    "                },\n" +
                    "                \"totalBalance\": {\n" +
                    "                  \"currency\": {}\n" +
                    "                },\n" +
                    "                \"balance\": {\n" +
                    "                  \"currency\": {}\n" +
                    "                },\n" +
                    "                \"pendingBalance\": {\n" +
                    "                  \"currency\": {},\n" +
                    "                  \"amount\": 0\n" +
                    "                },\n" +
                    "                \"cuttingBalance\": {\n" +
                    "                  \"currency\": {},\n" +
                    "                  \"amount\": 0\n" +
                    "                },\n" +
                    "                \"balanceAtDate\": {\n" +
                    "                  \"currency\": {}\n" +
                    "                },\n" +
                    "                \"availableBalance\": {\n" +
                    "                  \"currency\": {}\n" +
                    "                },\n" +
                    "                \"retentionBalance\": {\n" +
                    "                  \"currency\": {},\n" +
                    "                  \"amount\": 0\n" +
                    "                }\n" +
                    "              },\n" +
                    "              \"errorInfo\": {},\n" +
                    "              \"status\": \"N\"\n" +
                    "            },\n" +
                    "            \"id\": \"MEZF6AXH52Y7MYADZ0PCSNZTSTAPKW57F80ZW5NYP48BSK6CM4X0\",\n" +
                    "            \"accountNumber\": \"00743468002670350745\",\n" +
                    "            \"shortName\": \"0002AH0745\",\n" +
                    "            \"indicatorJointAccount\": \"I\"\n" +
                    "          }\n" +
                    "        }\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"folio\": \"0081328001\",\n" +
                    "    \"contractId\": \"24667020\",\n" +
                    "    \"securityInstrument\": \"null\",\n" +
                    "    \"mobilePhoneCompany\": \"IUSACELL\",\n" +
                    "    \"alertIndicator\": \"1\",\n" +
                    "    \"securityInstrumentState\": \"ACTIVE\",\n" +
                    "    \"serverDate\": \"1/22/16 5:30 PM\"\n" +
                    "  }\n" +
                    "}";
        else if (ConstantsRequestManager.DEVELOPMENT)
            return connectLogin(BASE_URL_WADL_DEVELOPMENT + BASE_AUTHENTICATION_LOGIN + ConstantsRequestManager.SERVICIOS[operation], data);
        else
            return connectLogin(BASE_URL_WADL_PRODUCTION + BASE_AUTHENTICATION_LOGIN + ConstantsRequestManager.SERVICIOS[operation], data);

    }


    /**
     * Logout sends no body; only the URL is built, from the same base and login path as
     * loginEvtabex. The simulated reply carries code as the string "200", whereas the other
     * simulated replies use the number 200. A parser of these responses therefore has to accept
     * both forms.
     */
    public String logoutEvtabex(int operation) {

        // Return Logout in the Evtabex service
        if (ConstantsRequestManager.SIMULATION)
            return  "{\"status\":{\"code\":\"200\", \"description\":\"Operación exitosa\"}}";
        else if (ConstantsRequestManager.DEVELOPMENT)
            return connectLogout(BASE_URL_WADL_DEVELOPMENT + BASE_AUTHENTICATION_LOGIN + ConstantsRequestManager.SERVICIOS[operation]);
        else
            return connectLogout(BASE_URL_WADL_PRODUCTION + BASE_AUTHENTICATION_LOGIN + ConstantsRequestManager.SERVICIOS[operation]);

    }


    /**
     * Requests the current bills, using the session cookies and no OTP. The empty third argument
     * tells connectPostWithCookies to leave out the otp header.
     */
    public String getBillsEvtabex(int operation) throws IOException, JSONException {

        // Building the JSON string for the GET_BILLS
        JSONObject servicePaymentsByCurrentSearch = new JSONObject();
        // paginationKey is the string "N" here but the number 0 in getHistoricBillsEvtabex. Keep
        // each type as it is when editing either request.
        servicePaymentsByCurrentSearch.put("paginationKey", "N");
        // The body is always {"paginationKey":"N"}. No value from the caller enters it, so only
        // the operation index varies between calls.
        String data = servicePaymentsByCurrentSearch.toString();

        // Return GET BILLS
        if (ConstantsRequestManager.SIMULATION)
            return "{ \n" +
                    "  \"response\": { \n" +
                    "    \"servicePayments\": [ \n" +
                    "{ \n" +
                    "        \"amount\": { \n" +
                    "          \"currency\": { \n" +
                    "            \"id\":\"MXN\", \n" +
                    "            \"code\":\"MXN\", \n" +
                    "            \"name\":\"MXN\" \n" +
                    "           }, \n" +
                    "          \"amount\": 50 \n" +
                    "         }, \n" +
                    "        \"commission\": { \n" +
                    "          \"amount\": { \n" +
                    "            \"currency\": { \n" +
                    "              \"id\":\"MXN\", \n" +
                    "              \"code\":\"MXN\", \n" +
                    "              \"name\":\"MXN\" \n" +
                    "             }, \n" +
                    "            \"amount\": 0 \n" +
                    "           } \n" +
                    "         }, \n" +
                    "        \"companyID\":\"000182251\", \n" +
                    "        \"expirationDate\":\"2016-07-01T00:00:00.0-0500\", \n" +
                    "        \"notificationDate\":\"2016-06-20T00:00:00.0-0500\", \n" +
                    "        \"operationDate\":\"0001-01-01T00:00:00.0-0600\", \n" +
                    "        \"paymentStatus\":\"PC\", \n" +
                    "        \"receiver\": { \n" +
                    "          \"contract\": { \n" +
                    "            \"product\": { \n" +
                    "              \"id\":\"000182251\", \n" +
                    "              \"branchUpdate\":\"O0P6\", \n" +
                    "              \"datetimeLastupdate\":\"2016-04-15-16.35.46.303715\" \n" +
                    "             } \n" +
                    "           } \n" +
                    "         }, \n" +
                    "        \"reference\":\"555511112222\", \n" +
                    "        \"sender\": { \n" +
                    "          \"contract\": { \n" +
                    "            \"product\": {}, \n" +
                    "            \"participants\": [ \n" +
                    "               { \n" +
                    "                \"customer\": { \n" +
                    "                  \"person\": { \n" +
                    "                    \"id\":\"D0061936\" \n" +
                    "                   } \n" +
                    "                 } \n" +
                    "               } \n" +
                    "             ] \n" +
                    "           } \n" +
                    "         }, \n" +
                    "        \"justificationDate\":\"0001-01-01T00:00:00.0-0600\", \n" +
                    "        \"justificationAmount\": { \n" +
                    "          \"currency\": { \n" +
                    "            \"id\":\"MXN\", \n" +
                    "            \"code\":\"MXN\", \n" +
                    "            \"name\":\"MXN\" \n" +
                    "           }, \n" +
                    "          \"amount\": 0 \n" +
                    "         } \n" +
                    "       },\n" +
                    "{ \n" +
                    "        \"amount\": { \n" +
                    "          \"currency\": { \n" +
                    "            \"id\":\"MXN\", \n" +
                    "            \"code\":\"MXN\", \n" +
                    "            \"name\":\"MXN\" \n" +
                    "           }, \n" +
                    "          \"amount\": 269 \n" +
                    "         }, \n" +
                    "        \"commission\": { \n" +
                    "          \"amount\": { \n" +
                    "            \"currency\": { \n" +
                    "              \"id\":\"MXN\", \n" +
                    "              \"code\":\"MXN\", \n" +
                    "              \"name\":\"MXN\" \n" +
                    "             }, \n" +
                    "            \"amount\": 0 \n" +
                    "           } \n" +
                    "         }, \n" +
                    "        \"companyID\":\"000182251\", \n" +
                    "        \"expirationDate\":\"2016-10-30T00:00:00.0-0500\", \n" +
                    "        \"notificationDate\":\"2016-06-22T00:00:00.0-0500\", \n" +
                    "        \"operationDate\":\"0001-01-01T00:00:00.0-0600\", \n" +
                    "        \"paymentStatus\":\"PC\", \n" +
                    "        \"receiver\": { \n" +
                    "          \"contract\": { \n" +
                    "            \"product\": { \n" +
                    "              \"id\":\"000084946\", \n" +
                    "              \"branchUpdate\":\"O0P6\", \n" +
                    "              \"datetimeLastupdate\":\"2016-04-15-16.35.46.303715\" \n" +
                    "             } \n" +
                    "           } \n" +
                    "         }, \n" +
                    "        \"reference\":\"8511586126\", \n" +
                    "        \"sender\": { \n" +
                    "          \"contract\": { \n" +
                    "            \"product\": {}, \n" +
                    "            \"participants\": [ \n" +
                    "               { \n" +
                    "                \"customer\": { \n" +
                    "                  \"person\": { \n" +
                    "                    \"id\":\"D0061936\" \n" +
                    "                   } \n" +
                    "                 } \n" +
                    "               } \n" +
                    "             ] \n" +
                    "           } \n" +
                    "         }, \n" +
                    "        \"justificationDate\":\"0001-01-01T00:00:00.0-0600\", \n" +
                    "        \"justificationAmount\": { \n" +
                    "          \"currency\": { \n" +
                    "            \"id\":\"MXN\", \n" +
                    "            \"code\":\"MXN\", \n" +
                    "            \"name\":\"MXN\" \n" +
                    "           }, \n" +
                    "          \"amount\": 0 \n" +
                    "         } \n" +
                    "       },\n" +
                    "{ \n" +
                    "        \"amount\": { \n" +
                    "          \"currency\": { \n" +
                    "            \"id\":\"MXN\", \n" +
                    "            \"code\":\"MXN\", \n" +
                    "            \"name\":\"MXN\" \n" +
                    "           }, \n" +
                    "          \"amount\": 1256 \n" +
                    "         }, \n" +
                    "        \"commission\": { \n" +
                    "          \"amount\": { \n" +
                    "            \"currency\": { \n" +
                    "              \"id\":\"MXN\", \n" +
                    "              \"code\":\"MXN\", \n" +
                    "              \"name\":\"MXN\" \n" +
                    "             }, \n" +
                    "            \"amount\": 0 \n" +
                    "           } \n" +
                    "         }, \n" +
                    "        \"companyID\":\"000182251\", \n" +
                    "        \"expirationDate\":\"2016-11-03T00:00:00.0-0500\", \n" +
                    "        \"notificationDate\":\"2016-06-24T00:00:00.0-0500\", \n" +
                    "        \"operationDate\":\"0001-01-01T00:00:00.0-0600\", \n" +
                    "        \"paymentStatus\":\"PC\", \n" +
                    "        \"receiver\": { \n" +
                    "          \"contract\": { \n" +
                    "            \"product\": { \n" +
                    "              \"id\":\"000681997\", \n" +
                    "              \"branchUpdate\":\"O0P6\", \n" +
                    "              \"datetimeLastupdate\":\"2016-04-15-16.35.46.303715\" \n" +
                    "             } \n" +
                    "           } \n" +
                    "         }, \n" +
                    "        \"reference\":\"82328612318\", \n" +
                    "        \"sender\": { \n" +
                    "          \"contract\": { \n" +
                    "            \"product\": {}, \n" +
                    "            \"participants\": [ \n" +
                    "               { \n" +
                    "                \"customer\": { \n" +
                    "                  \"person\": { \n" +
                    "                    \"id\":\"D0061936\" \n" +
                    "                   } \n" +
                    "                 } \n" +
                    "               } \n" +
                    "             ] \n" +
                    "           } \n" +
                    "         }, \n" +
                    "        \"justificationDate\":\"0001-01-01T00:00:00.0-0600\", \n" +
                    "        \"justificationAmount\": { \n" +
                    "          \"currency\": { \n" +
                    "            \"id\":\"MXN\", \n" +
                    "            \"code\":\"MXN\", \n" +
                    "            \"name\":\"MXN\" \n" +
                    "           }, \n" +
                    "          \"amount\": 0 \n" +
                    "         } \n" +
                    "       }\n" +
                    "     ], \n" +
                    "    \"pagination\": {} \n" +
                    "   }, \n" +
                    "  \"status\": { \n" +
                    "    \"code\": 200, \n" +
                    "    \"description\":\"Exito\" \n" +
                    "   } \n" +
                    " }";
        else if (ConstantsRequestManager.DEVELOPMENT)
            return connectPostWithCookies(BASE_URL_WADL_DEVELOPMENT + BASE_SERVICES + ConstantsRequestManager.SERVICIOS[operation], data, "");
        else
            return connectPostWithCookies(BASE_URL_WADL_PRODUCTION + BASE_SERVICES + ConstantsRequestManager.SERVICIOS[operation], data, "");

    }


    /**
     * Historic bill search for one agreement and one reference, both taken from params. A missing
     * entry drops its key from the body. paymentType is fixed at RECEIPTS, and the request goes
     * out with cookies and no OTP.
     */
    public String getHistoricBillsEvtabex(int operation, Hashtable<String, String> params) throws IOException, JSONException {

        // Building the JSON string for the HISTORIC_BILLS
        String enterpriseAgreementId = params.get("enterpriseAgreementId");
        String paymentReference = params.get("reference");
        JSONObject servicePaymentsByHistoricSearch = new JSONObject();
        servicePaymentsByHistoricSearch.put("paymentType", "RECEIPTS");
        servicePaymentsByHistoricSearch.put("enterpriseAgreementId", enterpriseAgreementId);
        servicePaymentsByHistoricSearch.put("paymentReference", paymentReference);
        servicePaymentsByHistoricSearch.put("paginationKey", 0);
        // For example, agreement 000182251 and reference 555511112222 give a body with paymentType
        // RECEIPTS, those two values, and a numeric paginationKey of 0.
        String data = servicePaymentsByHistoricSearch.toString();
        if (ConstantsRequestManager.ACTIVE_LOGS) Log.e("parser", "HISTORIC_BILLS: enterpriseAgreementId " + enterpriseAgreementId + " paymentReference " + paymentReference);

        // Return HISTORIC BILLS
        if (ConstantsRequestManager.SIMULATION)
            return "{\n" +
                    "  \"response\": {\n" +
                    "    \"servicePayments\": [\n" +
                    "      {\n" +
                    "        \"amount\": {\n" +
                    "          \"currency\": {\n" +
                    "            \"id\": \"MXN\",\n" +
                    "            \"code\": \"MXN\",\n" +
                    "            \"name\": \"MXN\"\n" +
                    "          },\n" +
                    "          \"amount\": 60\n" +
                    "        },\n" +
                    "        \"commission\": {\n" +
                    "          \"amount\": {\n" +
                    "            \"currency\": {\n" +
                    "              \"id\": \"MXN\",\n" +
                    "              \"code\": \"MXN\",\n" +
                    "              \"name\": \"MXN\"\n" +
                    "            },\n" +
                    "            \"amount\": 0\n" +
                    "          }\n" +
                    "        },\n" +
                    "        \"companyID\": \"000182251\",\n" +
                    "        \"expirationDate\":\"2016-10-03T00:00:00.0-0500\", \n" +
                    "        \"notificationDate\":\"2016-06-24T00:00:00.0-0500\", \n" +
                    "        \"operationDate\":\"2016-10-03T00:00:00.0-0600\", \n" +
                    "        \"paymentStatus\": \"RC\",\n" +
                    "        \"cieGuide\": \"108652345\",\n" +
                    "        \"receiver\": {\n" +
                    "          \"contract\": {\n" +
                    "            \"product\": {\n" +
                    "              \"id\": \"000681997\",\n" +
                    "              \"branchUpdate\": \"O0P6\",\n" +
                    "              \"datetimeLastupdate\":\"2016-10-03.35.46.303715\" \n" +
                    "            }\n" +
                    "          }\n" +
                    "        },\n" +
                    "        \"reference\": \"82328612318\",\n" +
                    "        \"sender\": {\n" +
                    "          \"contract\": {\n" +
                    "            \"product\": {\"accountNumber\":\"0178874743\"},\n" +
                    "            \"participants\": [\n" +
                    "              {\n" +
                    "                \"customer\": {\n" +
                    "                  \"person\": {\n" +
                    "                    \"id\": \"D0061936\"\n" +
                    "                  }\n" +
                    "                }\n" +
                    "              }\n" +
                    "            ]\n" +
                    "          }\n" +
                    "        },\n" +
                    "        \"justificationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
                    "        \"justificationAmount\": {\n" +
                    "          \"currency\": {\n" +
                    "            \"id\": \"MXN\",\n" +
                    "            \"code\": \"MXN\",\n" +
                    "            \"name\": \"MXN\"\n" +
                    "          },\n" +
                    "          \"amount\": 0\n" +
                    "        }\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"pagination\": {}\n" +
                    "  },\n" +
                    "  \"status\": {\n" +
                    "    \"code\": 200,\n" +
                    "    \"description\": \"Exito\"\n" +
                    "  }\n" +
                    "}";
        else if (ConstantsRequestManager.DEVELOPMENT)
            return connectPostWithCookies(BASE_URL_WADL_DEVELOPMENT + BASE_SERVICES + ConstantsRequestManager.SERVICIOS[operation], data, "");
        else
            return connectPostWithCookies(BASE_URL_WADL_PRODUCTION + BASE_SERVICES + ConstantsRequestManager.SERVICIOS[operation], data, "");

    }

    /**
     * Método que devuelve los servicios contratados por evtabex
     * @return String (JSON)
     */
    public String contractedServicesEvtabex(int indice) throws IOException, JSONException {

        // Both pagination keys are put with a null value, which org.json treats as removing the
        // key. The body actually sent is therefore the empty object {}.
        JSONObject paramsArr = new JSONObject();

        paramsArr.put("previousPaginationKey", null);
        paramsArr.put("paginationKey", null);

        String params = paramsArr.toString();

        String response;

        if (ConstantsRequestManager.SIMULATION) {
            response =
            "{\n" +
            "  \"response\": [\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"P4GP0AZCT984T9BG844J4MT2F9W7QJNB8KMC50XNC426SQP2QEHG\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"1234523456\",\n" +
            "      \"shortName\": \"MI CASA\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5560606060\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"001294350\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PA\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"PYS03\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": null,\n" +
            "          \"description\":\"M\",\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-03-13T00:00:00.0-0600\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "          \"paymentDeadline\": \"2016-04-05T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"MZRCXZ2Y6YS9QAGAJ0XQ0QQYX7FKWEWHCPY78R3PJMH4K51J9290\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"123412341234\",\n" +
            "      \"shortName\": \"CASA PLAYA\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5560606060\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000035241\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PE\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": \"\",\n" +
            "          \"description\": \"M\",\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-13T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0500\",\n" +
            "          \"paymentDeadline\": \"2016-11-05T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"45TWXSFBG5KMW0CKKV92132R9GGPDKQ2Y7BZTJ83M1955CRF3RH0\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"555511112222\",\n" +
            "      \"shortName\": \"CASA MAMA\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5560606060\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000182251\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PA\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": null,\n" +
            "          \"description\": \"M\",\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-13T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "          \"paymentDeadline\": \"2016-04-01T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"FTRJF42MT0HDGWC2MMCT19KKTQGP2MMXWBQZBBEPC8K0WXMZHSGG\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"82328612318\",\n" +
            "      \"shortName\": \"CASA PAPA\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5560606060\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000681997\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PA\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": null,\n" +
            "          \"description\": \"M\",\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-13T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "          \"paymentDeadline\": \"2016-04-03T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"FTRJF42MT0HDGWC2MMCT19KKTM4RA34VQH0CWMJG0NCGRWGT0KTG\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"8511586126\",\n" +
            "      \"shortName\": \"CASA ABUELOS\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5560606060\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000084946\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PA\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": null,\n" +
            "          \"description\": \"M\",\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-13T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "          \"paymentDeadline\": \"2016-04-30T00:00:00.0-0500\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"FTRJF42MT0HDGWC2MMCT19KKTMGFM5YFB88J15SDMZCWSYYACJ40\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"85245612316\",\n" +
            "      \"shortName\": \"CASA CDMX\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5560606060\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000081093\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PE\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": \"\",\n" +
            "          \"description\": \"M\",\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-13T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0500\",\n" +
            "          \"paymentDeadline\": \"2016-04-30T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"FTRJF42MT0HDGWC2MMCT19KKTNG28KPYQ7YZGGGRWQPC9PXF9CH0\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"8528612123\",\n" +
            "      \"shortName\": \"CASA CUERNAVACA\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5560606060\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000583390\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PA\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": null,\n" +
            "          \"description\": null,\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-26T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "          \"paymentDeadline\": \"2016-04-06T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    }\n" +
            "  ],\n" +
            "  \"status\": {\n" +
            "    \"code\": 200,\n" +
            "    \"description\": \"Exito\"\n" +
            "  }\n" +
            "}";
        }
        else if(ConstantsRequestManager.DEVELOPMENT)
            response = connectPostWithCookies(BASE_URL_WADL_DEVELOPMENT +
                    BASE_SERVICES_DEV + ConstantsRequestManager.SERVICIOS[indice],params, "");
        else
            response = connectPostWithCookies(BASE_URL_WADL_PRODUCTION +
                    BASE_SERVICES_DEV + ConstantsRequestManager.SERVICIOS[indice],params, "");
        // response holds the canned text, the server body, a JSON error body, or the empty string
        // after a failure. conStatusParser handles every one of these in doNetWorkOperation.
        return response;
    }


    /********************* END CONNECTION MANAGER VARIABLES *************************/

    /**
     * This request pay the service CIE
     * @param index
     * @param values
     * @return
     * @throws JSONException
     */
    public String payBillCIE(int index, Hashtable<String,String> values) throws JSONException {
        // All values come from the Hashtable. Missing entries become null, and org.json then drops
        // them from the body, except companyServiceId, which has to be present for the substring
        // call below.
        String amount = values.get("operationAmount");
        String concept = values.get("concept");
        String account = values.get("account");
        String companyServiceId = values.get("companyServiceId");
        String reference = values.get("reference");
        String alias = values.get("alias");
        String status = values.get("status");
        // codeOtp is sent as the otp header. It has to be present, at least as the empty string,
        // because connectPostWithCookies calls equals on it, and a null would turn the whole
        // request into the empty-string result.
        String codeOTP = values.get("codeOtp");
        String serviceId;

        // Drops the first two characters, so "AB000182251" becomes "000182251". A value shorter
        // than two characters throws StringIndexOutOfBoundsException, and a missing one throws
        // NullPointerException. doNetWorkOperation catches neither, so both reach its caller.
        serviceId = companyServiceId.substring(2);

        // operationAmount is sent as the caller's string, unchanged. formatCurrency is not applied
        // to it, so the caller decides the decimal separator.
        JSONObject obj = new JSONObject();
        obj.put("account",account);
        obj.put("operationAmount",amount);
        obj.put("concept",concept);
        obj.put("companyServiceId",serviceId);
        obj.put("reference",reference);
        obj.put("alias",alias);
        obj.put("status",status);

        String cadena = obj.toString();

        if(ConstantsRequestManager.ACTIVE_LOGS){
            Log.e("parser", "PAY_BILL: "+cadena);
        }

        // The simulated reply carries code as the string "200", together with a transaction id and
        // a service payment id. The network branches forward codeOTP as the otp header.
        return ConstantsRequestManager.SIMULATION
                ?   "{ \"status\": { \"code\": \"200\", \"description\": \"Exito\"},\"response\":{\"mainTransactionId\": \"80030011\",\"operationDate\": \"12-05-2016\",\"servicePaymentId\": \"4035120\"}}"
                : ConstantsRequestManager.DEVELOPMENT
                ?   connectPostWithCookies((BASE_URL_WADL_DEVELOPMENT+BASE_SERVICES+ ConstantsRequestManager.SERVICIOS[index]), cadena, codeOTP)
                :   connectPostWithCookies((BASE_URL_WADL_PRODUCTION+BASE_SERVICES+ ConstantsRequestManager.SERVICIOS[index]), cadena, codeOTP);

    }

    /**
     * This request delete the service
     * @param index
     * @param values
     * @return
     * @throws JSONException
     */
    public String deleteServiceEvtabex(int index, Hashtable<String,String> values) throws IOException, JSONException {
        String id = values.get("id");

        JSONObject obj = new JSONObject();
        // The only body field is agileOperationId, taken from the id entry. A missing id therefore
        // sends {}.
        obj.put("agileOperationId", id);

        String cadena = obj.toString();

        // Sent with cookies and no OTP. The simulated reply is the fixed success object with a
        // string status code.
        return ConstantsRequestManager.SIMULATION
                ?   "{\"status\":{\"code\":\"200\", \"description\":\"Operación exitosa\"}}"
                : ConstantsRequestManager.DEVELOPMENT
                ?   connectPostWithCookies((BASE_URL_WADL_DEVELOPMENT+BASE_SERVICES_DEV+ConstantsRequestManager.SERVICIOS[index]), cadena, "")
                :   connectPostWithCookies((BASE_URL_WADL_PRODUCTION+BASE_SERVICES_DEV+ConstantsRequestManager.SERVICIOS[index]), cadena, "");

    }

    /**
     * This request modify the alias of the service
     * @param index
     * @param values
     * @return
     * @throws JSONException
     */
    public String modifyServiceAliasEvtabex(int index, Hashtable<String,String> values) throws JSONException {
        String companyServiceId = values.get("companyServiceId");
        String reference = values.get("reference");
        String alias = values.get("alias");
        String phoneNumber = values.get("phoneNumber");
        String status = values.get("status");
        String enterpriseAgreementId = values.get("enterpriseAgreementId");

        JSONObject obj = new JSONObject();
        obj.put("companyServiceId",companyServiceId);
        obj.put("reference",reference);
        obj.put("alias",alias);
        obj.put("phoneNumber",phoneNumber);
        obj.put("status",status);
        // The agreement id goes out under the key id, read from the enterpriseAgreementId entry.
        obj.put("id",enterpriseAgreementId);

        String cadena = obj.toString();

        if(ConstantsRequestManager.ACTIVE_LOGS){
            Log.e("parser", "MODIFY_SERVICE: "+cadena);
        }

        // Sent with cookies and no OTP, under the BASE_SERVICES_DEV segment in both environments.
        return ConstantsRequestManager.SIMULATION
                ?   "{\"status\":{\"code\":\"200\", \"description\":\"Operación exitosa\"}}"
                : ConstantsRequestManager.DEVELOPMENT
                ?  connectPostWithCookies((BASE_URL_WADL_DEVELOPMENT+BASE_SERVICES_DEV+ConstantsRequestManager.SERVICIOS[index]), cadena, "")
                :  connectPostWithCookies((BASE_URL_WADL_PRODUCTION+BASE_SERVICES_DEV+ConstantsRequestManager.SERVICIOS[index]), cadena, "");

    }

    /**
     * This request add a new service
     * @param index
     * @param values
     * @return
     * @throws JSONException
     */
    public String addNewServiceEvtabex(int index, Hashtable<String,String> values) throws JSONException {
        String companyServiceId = values.get("companyServiceId");
        String reference = values.get("reference");
        String alias = values.get("alias");
        String accountNumber = values.get("mainAccountNumber");
        String phoneNumber = values.get("phoneNumber");
        String codeOTP = values.get("codeOtp");
        String paymentDeadline =  values.get("paymentDeadline");
        String periodPay = values.get("periodPay");

        JSONObject obj = new JSONObject();

        obj.put("companyServiceId",companyServiceId);
        obj.put("reference",reference);
        obj.put("alias",alias);
        obj.put("mainAccountNumber",accountNumber);
        obj.put("phoneNumber", phoneNumber);

        // periodicity and paymentDeadline travel together. Both are added only when a non-empty
        // deadline is given, so a periodPay without a deadline is dropped.
        if(paymentDeadline!=null && !paymentDeadline.equals("")){
            obj.put("periodicity",periodPay);
            obj.put("paymentDeadline", paymentDeadline);
        }

        String cadena = obj.toString();

        if(ConstantsRequestManager.ACTIVE_LOGS){
            Log.e("parser", "ADD_NEW_SERVICE: "+cadena);
        }

        // codeOtp is forwarded as the otp header, unlike the alias and delete requests, which pass
        // the empty string. The simulated reply uses a numeric 200 code and an errorInfo code S.
        return ConstantsRequestManager.SIMULATION
                ?   "{\n" +
                    "  \"status\": {\n" +
                    "    \"description\": \"Exito\",\n" +
                    "    \"code\": 200\n" +
                    "  },\n" +
                    "  \"response\": {\n" +
                    "    \"id\": null,\n" +
                    "    \"authorizationInfo\": null,\n" +
                    "    \"entityId\": null,\n" +
                    "    \"operationDate\": null,\n" +
                    "    \"executionDate\": null,\n" +
                    "    \"expirationDate\": null,\n" +
                    "    \"errorInfo\": {\n" +
                    "      \"errorCode\": \"S\",\n" +
                    "      \"errorMessage\": null\n" +
                    "    },\n" +
                    "    \"finalBalanceSender\": null,\n" +
                    "    \"finalBalanceReceiver\": null,\n" +
                    "    \"additionalInfo\": null,\n" +
                    "    \"internationalStatus\": null\n" +
                    "  }\n" +
                    "}"
                : ConstantsRequestManager.DEVELOPMENT
                ?   connectPostWithCookies((BASE_URL_WADL_DEVELOPMENT+BASE_SERVICES_DEV+ConstantsRequestManager.SERVICIOS[index]), cadena, codeOTP)
            : connectPostWithCookies((BASE_URL_WADL_PRODUCTION+BASE_SERVICES_DEV+ConstantsRequestManager.SERVICIOS[index]), cadena, codeOTP);

    }

    /**
     * This request get the accounts of the customer
     * @param index
     * @return  List of accounts
     * @throws IOException
     */
    public String getAccountsEvtabex(int index) throws IOException {

        // The body is the empty object {}. The method takes no parameters apart from the operation
        // index, so every call sends the same request.
        String cadena = new JSONObject().toString();

        return ConstantsRequestManager.SIMULATION
                ?  "{\n" +
                   "  \"status\": {\n" +
                   "    \"description\": \"Exito\",\n" +
                   "    \"code\": 200\n" +
                   "  },\n" +
                   "  \"response\": [\n" +
                   "    {\n" +
                   "      \"product\": {\n" +
                   "        \"savingAccount\": {\n" +
                   "          \"productBase\": {\n" +
                   "            \"branch\": {\n" +
                   "              \"bank\": {\n" +
                   "                \"address\": {\n" +
                   "                  \"country\": {}\n" +
                   "                },\n" +
                   "                \"country\": {}\n" +
                   "              },\n" +
                   "              \"region\": {}\n" +
                   "            },\n" +
                   "            \"currency\": {\n" +
                   "              \"code\": \"MXP\"\n" +
                   "            },\n" +
                   "            \"type\": \"AH\",\n" +
                   "            \"balance\": {\n" +
                   "              \"currentBalance\": {\n" +
                   "                \"currency\": {},\n" +
                   "                \"amount\": 0\n" +
                   "              },\n" +
                   "              \"grantedBalance\": {\n" +
                   "                \"currency\": {}\n" +
                   "              },\n" +
                   "              \"totalBalance\": {\n" +
                   "                \"currency\": {}\n" +
                   "              },\n" +
                   "              \"balance\": {\n" +
                   "                \"currency\": {}\n" +
                   "              },\n" +
                   "              \"pendingBalance\": {\n" +
                   "                \"currency\": {},\n" +
                   "                \"amount\": 1500\n" +
                   "              },\n" +
                   "              \"cuttingBalance\": {\n" +
                   "                \"currency\": {},\n" +
                   "                \"amount\": 1000\n" +
                   "              },\n" +
                   "              \"balanceAtDate\": {\n" +
                   "                \"currency\": {}\n" +
                   "              },\n" +
                   "              \"availableBalance\": {\n" +
                   "                \"currency\": {},\n" +
                   "                \"amount\": 1500\n" +
                   "              },\n" +
                   "              \"retentionBalance\": {\n" +
                   "                \"currency\": {},\n" +
                   "                \"amount\": 0\n" +
                   "              }\n" +
                   "            },\n" +
                   "            \"shaftAccountIndicator\": \"O\",\n" +
                   "            \"errorInfo\": {},\n" +
                   "            \"status\": \"N\"\n" +
                   "          },\n" +
                   "          \"id\": \"VPTRP5XCHBN91EKYX2YGKC7WHSQNHJH3KNM4H50KR4K4QCW6HKXG\",\n" +
                   "          \"accountNumber\": \"00743445002896022464\",\n" +
                   "          \"shortName\": \"0001AH2464\",\n" +
                   "          \"indicatorJointAccount\": \"I\"\n" +
                   "        }\n" +
                   "      }\n" +
                   "    },\n" +
                   "    {\n" +
                   "      \"product\": {\n" +
                   "        \"savingAccount\": {\n" +
                   "          \"productBase\": {\n" +
                   "            \"branch\": {\n" +
                   "              \"bank\": {\n" +
                   "                \"address\": {\n" +
                   "                  \"country\": {}\n" +
                   "                },\n" +
                   "                \"country\": {}\n" +
                   "              },\n" +
                   "              \"region\": {}\n" +
                   "            },\n" +
                   "            \"currency\": {\n" +
                   "              \"code\": \"MXP\"\n" +
                   "            },\n" +
                   "            \"type\": \"AH\",\n" +
                   "            \"balance\": {\n" +
                   "              \"currentBalance\": {\n" +
                   "                \"currency\": {},\n" +
                   "                \"amount\": 0\n" +
                   "              },\n" +
                   "              \"grantedBalance\": {\n" +
                   "                \"currency\": {}\n" +
                   "              },\n" +
                   "              \"totalBalance\": {\n" +
                   "                \"currency\": {}\n" +
                   "              },\n" +
                   "              \"balance\": {\n" +
                   "                \"currency\": {}\n" +
                   "              },\n" +
                   "              \"pendingBalance\": {\n" +
                   "                \"currency\": {},\n" +
                   "                \"amount\": 300\n" +
                   "              },\n" +
                   "              \"cuttingBalance\": {\n" +
                   "                \"currency\": {},\n" +
                   "                \"amount\": 500\n" +
                   "              },\n" +
                   "              \"balanceAtDate\": {\n" +
                   "                \"currency\": {}\n" +
                   "              },\n" +
                   "              \"availableBalance\": {\n" +
                   "                \"currency\": {},\n" +
                   "                \"amount\": 300\n" +
                   "              },\n" +
                   "              \"retentionBalance\": {\n" +
                   "                \"currency\": {},\n" +
                   "                \"amount\": 0\n" +
                   "              }\n" +
                   "            },\n" +
                   "            \"errorInfo\": {},\n" +
                   "            \"status\": \"N\"\n" +
                   "          },\n" +
                   "          \"id\": \"MEZF6AXH52Y7MYADZ0PCSNZTSTAPKW57F80ZW5NYP48BSK6CM4X0\",\n" +
                   "          \"accountNumber\": \"00743468002670350745\",\n" +
                   "          \"shortName\": \"0002AH0745\",\n" +
                   "          \"indicatorJointAccount\": \"I\"\n" +
                   "        }\n" +
                   "      }\n" +
                   "    }\n" +
                   "  ]\n" +
                   "}"
                : ConstantsRequestManager.DEVELOPMENT
                ?   connectPostWithCookies((BASE_URL_WADL_DEVELOPMENT+BASE_SERVICES+ConstantsRequestManager.SERVICIOS[index]), cadena, "")
            : connectPostWithCookies((BASE_URL_WADL_PRODUCTION+BASE_SERVICES+ConstantsRequestManager.SERVICIOS[index]), cadena, "");

    }

    /**
     * This request send a mail
     * @param index
     * @param values
     * @return  {"status":{"code":"200","description":"Operación exitosa"}}
     * @throws JSONException
     */
    public String sendMailEvtabex(int index, Hashtable<String,String> values) throws JSONException {
        String message = values.get("message");
        String receiverReference = values.get("receiverReference");
        String address = values.get("address");

        JSONObject obj = new JSONObject();
        obj.put("message",message);
        obj.put("receiverReference",receiverReference);
        // The body is {"message","receiverReference","address"}, copied from the entries of the
        // same names. Missing entries are left out.
        obj.put("address",address);

        String cadena = obj.toString();

        if(ConstantsRequestManager.ACTIVE_LOGS){
            Log.e("parser", "SEND_MAIL: "+cadena);
        }

        return ConstantsRequestManager.SIMULATION
                ?   "{\"status\":{\"code\":\"200\", \"description\":\"Operación exitosa\"}}"
                : ConstantsRequestManager.DEVELOPMENT
                ?   connectPostWithCookies((BASE_URL_WADL_DEVELOPMENT+BASE_SERVICES+ConstantsRequestManager.SERVICIOS[index]), cadena, "")
            :  connectPostWithCookies((BASE_URL_WADL_PRODUCTION+BASE_SERVICES+ConstantsRequestManager.SERVICIOS[index]), cadena, "");

    }

    /**
     * This request save the token of the service
     * @param index
     * @param values
     * @return
     * @throws JSONException
     */
    public String saveTokenIDEvtabex(int index, Hashtable<String, String> values) throws JSONException {

        String companyCode = values.get("companyCode");
        String actionType = values.get("actionType");
        String operationSystem = values.get("operationSystem");
        String receiverApplication = values.get("receiverApplication");
        String token = values.get("token");

        JSONObject obj = new JSONObject();
        obj.put("companyCode",companyCode);
        obj.put("actionType",actionType);
        obj.put("operationSystem",operationSystem);
        obj.put("receiverApplication",receiverApplication);
        // The five entries are copied one to one into the body under the same names. The request
        // is sent with cookies and without an OTP.
        obj.put("token",token);

        String cadena = obj.toString();

        if(ConstantsRequestManager.ACTIVE_LOGS){
            Log.e("parser", "SAVE_TOKEN_ID: "+cadena);
        }

        return ConstantsRequestManager.SIMULATION
                ?   "{\"status\":{\"code\":\"200\", \"description\":\"Operación exitosa\"}}"
                : ConstantsRequestManager.DEVELOPMENT
                ?   connectPostWithCookies((BASE_URL_WADL_DEVELOPMENT+BASE_SERVICES+ConstantsRequestManager.SERVICIOS[index]), cadena, "")
            : connectPostWithCookies((BASE_URL_WADL_PRODUCTION+BASE_SERVICES+ConstantsRequestManager.SERVICIOS[index]), cadena, "");

    }

    /**
     * This request get the companys/supplier list
     * @param index
     * @return
     * @throws IOException
     */
    public String getCompaniesTop11(int index) throws IOException {

        // Three sources are checked in order: the userMultiPagos preference, then SIMULATION, then
        // a logged-in GET. A true preference returns the list from Tramas.companysProduction()
        // even in production, and no request is made.
        PaymentServicesSharedPreferences paymentServicesSharedPreferences = PaymentServicesSharedPreferences.getInstance();

        if(ConstantsRequestManager.ACTIVE_LOGS){
            Log.e("parser", "COMPANIES");
        }

        return paymentServicesSharedPreferences.getBooleanData("userMultiPagos")
            ?   Tramas.companysProduction()
                : ConstantsRequestManager.SIMULATION
            ?   Tramas.companysProduction()
                : ConstantsRequestManager.DEVELOPMENT
                    ? connectGetWithCookies((BASE_URL_WADL_DEVELOPMENT+BASE_SERVICES+ConstantsRequestManager.SERVICIOS[index]))
                    : connectGetWithCookies((BASE_URL_WADL_PRODUCTION+BASE_SERVICES+ConstantsRequestManager.SERVICIOS[index]));

    }

    /**
     * This request add a service bill with the bank services (services with can only pay with bill)
     * @param index
     * @param values
     * @return
     * @throws JSONException
     */
    public String addServiceBillEvtabex(int index, Hashtable<String, String> values) throws JSONException {

        // The agreement id is read from "agreementId" here, while modifyServiceAliasEvtabex reads
        // "enterpriseAgreementId".
        String enterpriseAgreementId = values.get("agreementId");
        String reference = values.get("reference");
        String amount = values.get("amount");
        String expirationDate = values.get("expirationDate");
        String notificationDate = values.get("notificationDate");
        String paymentStatus = values.get("paymentStatus");
        String companyServiceId = values.get("companyServiceId");
        String codeOTP = values.get("codeOtp");

        JSONObject amt = new JSONObject();
        // amount.toString() returns the same String, so a missing amount throws
        // NullPointerException here. formatCurrency turns "1.234,50" and "1,234.50" alike into
        // "1234.50" before the value is nested under amount.
        amt.put("amount",formatCurrency(amount.toString()));

        /*JSON Array*/
        JSONArray jsonChecksNumber = new JSONArray();

        /*JSON Data*/
        JSONObject root = new JSONObject();
        root.put("amount",amt);
        // checksNumber is always sent as an empty array.
        root.put("checksNumber",jsonChecksNumber);
        root.put("companyID",companyServiceId);
        root.put("expirationDate",expirationDate);
        root.put("notificationDate",notificationDate);
        // operationDate and justificationDate are fixed at 0001-01-01 rather than taken from
        // params. addBillMigrationEvtabex sends the caller's dates instead.
        root.put("operationDate","0001-01-01");
        root.put("paymentStatus",paymentStatus);
        root.put("reference",reference);
        root.put("justificationDate", "0001-01-01");

        JSONObject agreement = new JSONObject();
        agreement.put("id",enterpriseAgreementId);

        JSONObject productAgr = new JSONObject();
        productAgr.put("enterpriseAgreement",agreement);

        JSONObject jsonProduct = new JSONObject();
        jsonProduct.put("product",productAgr);

        JSONObject jsonReceiver = new JSONObject();
        jsonReceiver.put("contract",jsonProduct);

        // The agreement id ends up four levels deep, at
        // receiver.contract.product.enterpriseAgreement.id, the same path that
        // modifyAgileOperation and addBillMigrationEvtabex use.
        root.put("receiver",jsonReceiver);

        String cadena = root.toString();

        if(ConstantsRequestManager.ACTIVE_LOGS){
            Log.e("parser", "ADD_BILL: "+cadena);
        }

        // The codeOtp entry is forwarded as the otp header, so it has to be present, at least as
        // the empty string.
        return ConstantsRequestManager.SIMULATION
                ?  "{\"status\":{\"code\":\"200\", \"description\":\"Operación exitosa\"}}"
                : ConstantsRequestManager.DEVELOPMENT
                ?  connectPostWithCookies((BASE_URL_WADL_DEVELOPMENT+BASE_SERVICES+ConstantsRequestManager.SERVICIOS[index]), cadena, codeOTP)
            :  connectPostWithCookies((BASE_URL_WADL_PRODUCTION+BASE_SERVICES+ConstantsRequestManager.SERVICIOS[index]), cadena, codeOTP);

    }

	/**
	 * Looks up one agreement with a GET whose URL is the WADL base, then BASE_SERVICES, then the
	 * agreement id. serviceNumber does not enter the URL, so this request does not use SERVICIOS.
	 */
	public String companySearchEvtabex(int serviceNumber, Hashtable<String, String> params) throws JSONException, IOException {

		// reference holds the agreementId entry, and that value becomes the last URL segment,
		// appended without a separator or encoding.
		String reference = params.get("agreementId");
		if (ConstantsRequestManager.ACTIVE_LOGS) {
			Log.i("parser", "COMPANY_SEARCH: " + reference);
		}

		String response = "";

		if (ConstantsRequestManager.SIMULATION) {

			response = "{\n" +
					"  \"id\": \"000084555\",\n"
					+ "  \"authorization\": null,\n" +
					"  \"businessLine\": {\n" +
					"    \"id\": null,\n" +
					"    \"name\": null\n" +
					"  },\n" +
					"  \"cashIndicator\": null,\n" +
					"  \"city\": {\n" +
					"    \"id\": null,\n" +
					"    \"name\": null\n" +
					"  },\n" +
					"  \"clasification\": null,\n" +
					"  \"commercialName\": null,\n" +
					"  \"conceptFormat\": null,\n" +
					"  \"conceptIndicator\": null,\n" +
					"  \"conceptValidationRoutine\": null,\n" +
					"  \"creditCardIndicator\": null,\n" +
					"  \"currency\": {\n" +
					"    \"id\": null,\n" +
					"    \"code\": null,\n" +
					"    \"name\": null\n" +
					"  },\n" +
					"  \"owner\": null,\n" +
					"  \"formalName\": null,\n" +
					"  \"helpConcept\": null,\n" +
					"  \"helpImageUrl\": null,\n" +
					"  \"helpPaymentType\": null,\n" +
					"  \"helpReference\": null,\n" +
					"  \"helpThirdMessage\": null,\n" +
					"  \"immediatePaymentIndicator\": null,\n" +
					"  \"issuingCompany\": null,\n" +
					"  \"logoUrl\": null,\n" +
					"  \"maxChecksLimit\": 0,\n" +
					"  \"maxConceptLength\": 0,\n" +
					"  \"maxReferenceLength\": 16,\n" +
					"  \"minConceptLength\": 0,\n" +
					"  \"minReferenceLength\": 14,\n" +
					"  \"onlinePaymentIndicator\": null,\n" +
					"  \"paymentType\": null,\n" +
					"  \"referenceFormat\": null,\n" +
					"  \"referenceIndicator\": \"N\",\n" +
					"  \"referenceValidationRoutine\": null,\n" +
					"  \"region\": {\n" +
					"    \"id\": null,\n" +
					"    \"name\": null\n" +
					"  },\n" +
					"  \"remittanceIndicator\": null,\n" +
					"  \"rupCode\": null,\n" +
					"  \"rupIndicator\": null,\n" +
					"  \"serviceIndicator\": null,\n" +
					"  \"shortName\": null,\n" +
					"  \"theme\": null,\n" +
					"  \"company\": {\n" +
					"    \"id\": \"001234\",\n" +
					"    \"name\": \"MEGACABLE\",\n" +
					"    \"shortName\": \"MEGACABLE\",\n" +
					"    \"logo\": {\n" +
					"      \"href\": null,\n" +
					"      \"method\": null,\n" +
					"      \"rel\": null\n" +
					"    },\n" +
					"    \"alternativeLogo\": {\n" +
					"      \"href\": null,\n" +
					"      \"method\": null,\n" +
					"      \"rel\": null\n" +
					"    }\n" +
					"  },\n" +
					"  \"status\": \"A\",\n" +
					"  \"extendData\": {\n" +
					"    \"senderId\": \"PYS01\",\n" +
					"    \"enterpriseRanking\": \"000013\",\n" +
					"    \"readerType\": null,\n" +
					"    \"multiAmountIndicator\": null,\n" +
					"    \"partPaymentIndicator\": null,\n" +
					"    \"repeatNumberPaymentTicket\": \"01\",\n" +
					"    \"expirationNotificationType\": \"M\",\n" +
					"    \"extendedReference\": null,\n" +
					"    \"barCode\": {\n" +
					"      \"reference\": null,\n" +
					"      \"concept\": null,\n" +
					"      \"amount\": {\n" +
					"        \"currency\": {\n" +
					"          \"id\": null,\n" +
					"          \"code\": null,\n" +
					"          \"name\": null\n" +
					"        },\n" +
					"        \"amount\": 0\n" +
					"      },\n" +
					"      \"createdDate\": null,\n" +
					"      \"dateFormat\": null\n" +
					"    },\n" +
					"    \"infoMessageUserFirst\": {\n" +
					"      \"message\": null,\n" +
					"      \"informationCode\": null\n" +
					"    },\n" +
					"    \"infoMessageUserSecond\": {\n" +
					"      \"message\": null,\n" +
					"      \"informationCode\": null\n" +
					"    },\n" +
					"    \"lastUserUpdate\": \"CICSTM11\",\n" +
					"    \"logicTerminal\": \"Y065\",\n" +
					"    \"createdDate\": \"2016-07-29\",\n" +
					"    \"cancelDate\": \"0001-01-01\",\n" +
					"    \"nameCompanyGroup\": null\n" +
					"  },\n" +
					"  \"clientCommission\": {\n" +
					"    \"amount\": {\n" +
					"      \"currency\": {\n" +
					"        \"id\": null,\n" +
					"        \"code\": null,\n" +
					"        \"name\": null\n" +
					"      },\n" +
					"      \"amount\": 0\n" +
					"    },\n" +
					"    \"clause\": null,\n" +
					"    \"creditLineCommissionWithdrawalCash\": null,\n" +
					"    \"id\": null,\n" +
					"    \"chargingIndicator\": null,\n" +
					"    \"creditLineCommissionWithdrawingCash\": null,\n" +
					"    \"tax\": null\n" +
					"  },\n" +
					"  \"minimumAmount\": {\n" +
					"    \"currency\": {\n" +
					"      \"id\": null,\n" +
					"      \"code\": null,\n" +
					"      \"name\": null\n" +
					"    },\n" +
					"    \"amount\": 0\n" +
					"  },\n" +
					"  \"maximumAmount\": {\n" +
					"    \"currency\": {\n" +
					"      \"id\": null,\n" +
					"      \"code\": null,\n" +
					"      \"name\": null\n" +
					"    },\n" +
					"    \"amount\": 0\n" +
					"  },\n" +
					"  \"frequencyPayment\": null,\n" +
					"  \"paymentMode\": \"01\",\n" +
					"  \"datetimeLastupdate\": 1451887200000,\n" +
					"  \"noClientCommission\": {\n" +
					"    \"amount\": {\n" +
					"      \"currency\": {\n" +
					"        \"id\": null,\n" +
					"        \"code\": null,\n" +
					"        \"name\": null\n" +
					"      },\n" +
					"      \"amount\": null\n" +
					"    },\n" +
					"    \"clause\": null,\n" +
					"    \"creditLineCommissionWithdrawalCash\": null,\n" +
					"    \"id\": null,\n" +
					"    \"chargingIndicator\": null,\n" +
					"    \"creditLineCommissionWithdrawingCash\": null,\n" +
					"    \"tax\": null\n" +
					"  },\n" +
					"  \"enterpriseAgreementOwner\": null,\n" +
					"  \"feeList\": {\n" +
					"    \"amount\": {\n" +
					"      \"currency\": {\n" +
					"        \"id\": null,\n" +
					"        \"code\": null,\n" +
					"        \"name\": null\n" +
					"      },\n" +
					"      \"amount\": null\n" +
					"    },\n" +
					"    \"clause\": null,\n" +
					"    \"creditLineCommissionWithdrawalCash\": null,\n" +
					"    \"id\": null,\n" +
					"    \"chargingIndicator\": null,\n" +
					"    \"creditLineCommissionWithdrawingCash\": null,\n" +
					"    \"tax\": null\n" +
					"  }\n" +
					"}";

		} else if (ConstantsRequestManager.DEVELOPMENT) {

			response = connectGetWithCookies(BASE_URL_WADL_DEVELOPMENT + BASE_SERVICES + reference);

		} else {

			response = connectGetWithCookies(BASE_URL_WADL_PRODUCTION + BASE_SERVICES + reference);

		}

		return response;
	}

	/**
	 * Queries payment amounts for a reference by one of three routes chosen from the agreement
	 * number. One fixed agreement gets a POST with cookies. Agreement 681997, after leading zeros
	 * are stripped, gets a GET with query parameters. Every other agreement gets a POST of an
	 * invoice list. GET_BALANCE uses this method too, and both of its replies go to
	 * sinStatusParser.
	 */
	public String paymentAmountsEvtabex(int serviceNumber, Hashtable<String, String> params) throws JSONException, IOException {

		String reference = params.get("reference");
		// agreement and accountReference both read agreementId, so the contractNumber query
		// parameter further down also carries the agreement number.
		String agreement = params.get("agreementId");
		String accountReference = params.get("agreementId");

		String response = "";

		String urlGet;

		String companyID = "";

		boolean specialAgreementSCB = false;

		// Only the exact string 001277332, with its leading zeros, selects this route. agreement
		// must not be null, or equals throws a NullPointerException that reaches the caller.
		if (agreement.equals("001277332")) {
			specialAgreementSCB = true;
		}

		if (specialAgreementSCB) {

			JSONObject param = new JSONObject();
			param.put("numberAgreement", agreement);
			param.put("reference", reference);

			String parameters = param.toString();

			if (ConstantsRequestManager.ACTIVE_LOGS) {
				Log.e("parser", "PAYMENT_AMOUNTS: " + parameters);
			}

			// This route is the only one of the three with a simulation branch. The other two
			// always reach the network, whatever the SIMULATION flag says.
			if (ConstantsRequestManager.SIMULATION) {

				response = "{\n" +
						"\"amount\":{\n" +
						"\"currency\":null,\n" +
						"\"amount\":100.99\n" +
						"},\n" +
						"\"checksNumber\":[\n" +
						"],\n" +
						"\"commission\":null,\n" +
						"\"companyID\":null,\n" +
						"\"concept\":null,\n" +
						"\"currency\":null,\n" +
						"\"digitalTaxCertificate\":null,\n" +
						"\"errorInfo\":null,\n" +
						"\"expirationDate\":\"00010101\",\n" +
						"\"id\":null,\n" +
						"\"folio\":null,\n" +
						"\"notificationDate\":null,\n" +
						"\"operationDate\":null,\n" +
						"\"paymentStatus\":null,\n" +
						"\"paymentType\":null,\n" +
						"\"receiver\":null,\n" +
						"\"reference\":null,\n" +
						"\"scheduler\":null,\n" +
						"\"sender\":null,\n" +
						"\"tax\":null,\n" +
						"\"taxableCash\":null,\n" +
						"\"uniquePaymentReceipt\":null,\n" +
						"\"rejectionCode\":null,\n" +
						"\"justificationLegend\":null,\n" +
						"\"justificationDate\":null,\n" +
						"\"justificationAmount\":null,\n" +
						"\"customer\":null,\n" +
						"\"cieGuide\":null,\n" +
						"\"chargeIndicator\":null,\n" +
						"\"paymentRefenceNumber\":null,\n" +
						"\"minimumAmount\":{\n" +
						"\"currency\":null,\n" +
						"\"amount\":0\n" +
						"},\n" +
						"\"maximumAmount\":{\n" +
						"\"currency\":null,\n" +
						"\"amount\":0\n" +
						"},\n" +
						"\"company\":{\n" +
						"\"id\":null,\n" +
						"\"name\":null\n" +
						"},\n" +
						"\"certificate\":null,\n" +
						"\"numberAgreement\":null,\n" +
						"\"secuenceNumber\":0,\n" +
						"\"referenceNumber\":0\n" +
						"}";

			} else if (ConstantsRequestManager.DEVELOPMENT) {

				// The development URL uses the multipagos base and production uses the WADL base,
				// both followed by BASE_SERVICES and the SERVICIOS entry for serviceNumber. The
				// operation code therefore matters only on this route.
				response = connectPostWithCookies(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT + BASE_SERVICES + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, "");

			} else {

				response = connectPostWithCookies(BASE_URL_WADL_PRODUCTION + BASE_SERVICES + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, "");

			}

		} else {

			int internalServiceNumber;

			String SERVICIOS;

			boolean simulacion = ConstantsRequestManager.SIMULATION;

			// strip leading zeros from the agreement number
			String agreementParsed = agreement.replaceFirst("^0+(?!$)", "");

			if (ConstantsRequestManager.ACTIVE_LOGS) {
				Log.e("RANDOM", "2");
			}

			// Maps the stripped agreement number to a provider id. For example, "000071488" strips
			// to 71488, which gives 12540. Five agreement numbers share 43. An agreement not in
			// the list leaves companyID as the empty string, and the invoice POST then sends
			// providerId "".
			if (agreementParsed.equals("681997")) {
				companyID = "35";
			} else {
				if (agreementParsed.equals("990140")) {
					companyID = "38";
				} else {
					if (agreementParsed.equals("1294350")) {
						companyID = "6900";
					} else {
						if (agreementParsed.equals("71488")) {
							companyID = "12540";
						} else {
							if (agreementParsed.equals("71825")) {
								companyID = "2901";
							} else {
								if (agreementParsed.equals("84624")) {
									companyID = "40";
								} else {
									if (agreementParsed.equals("53710")) {
										companyID = "12492";
									} else {
										if (agreementParsed.equals("1278800")) {
											companyID = "12549";
										} else {
											if (agreementParsed.equals("570028") || agreementParsed.equals("579822") || agreementParsed.equals("579831") || agreementParsed.equals("579859") || agreementParsed.equals("570046")) {
												companyID = "43";
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// 681997 is the only agreement routed to the query-string GET. Every other agreement
			// takes the invoice POST route.
			if (agreementParsed.equals("681997")) {
				SERVICIOS = "3";
			} else {
				SERVICIOS = "2";
			}

			// The local route value picks the SERVICIOS index used further down: 39 for the
			// invoice POST and 34 for the query-string GET.
			if (SERVICIOS.equals("1")) {
				internalServiceNumber = 37;
			} else if (SERVICIOS.equals("2")) {
				internalServiceNumber = 39;
			} else {
				internalServiceNumber = 34;
			}

			// Both routes use the multipagos base followed directly by the SERVICIOS entry, with
			// no BASE_SERVICES segment in between.
			if (ConstantsRequestManager.DEVELOPMENT) {
				urlGet = BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT + ConstantsRequestManager.SERVICIOS[internalServiceNumber];
			} else {
				urlGet = BASE_URL_MULTIPAGOS_ASO_PRODUCTION + ConstantsRequestManager.SERVICIOS[internalServiceNumber];
			}

			if (SERVICIOS.equals("1")) {

				urlGet = urlGet + "?providerId=" + companyID + "&serviceId=" + reference;

			} else if (SERVICIOS.equals("3")) {

				// The query is ?reference=<reference>&contractNumber=<agreement>. Both values are
				// unencoded, and the agreement keeps its leading zeros because accountReference
				// was read before stripping.
				urlGet = urlGet + "?reference=" + reference + "&contractNumber=" + accountReference;

			}

			if (ConstantsRequestManager.ACTIVE_LOGS) {
				Log.e("parser", "PAYMENT_AMOUNTS: " + urlGet);
			}

			// The GET goes through connectGetMultipagos and the POST through multipagosRequest,
			// neither with the device id header. Both need the app user's Tsec to be set already.
			if (SERVICIOS.equals("1") || SERVICIOS.equals("3")) {

				response = connectGetMultipagos(urlGet, false);

			} else {

				JSONObject param = new JSONObject();
				JSONObject account = new JSONObject();
				JSONArray accounts = new JSONArray();
				JSONObject invoice = new JSONObject();

				// The invoice list holds one account of type entertainment whose accountNumber is
				// the reference. For companyID 12540 the body carries providerId "12540" and
				// invoices [{"type":"entertainment","accountNumber":<reference>}].
				account.put("type", "entertainment");
				account.put("accountNumber", reference);

				accounts.put(account);

				param.put("providerId", companyID);
				param.put("invoices", accounts);

				String parametros = param.toString();

				response = multipagosRequest(urlGet, parametros, false);

			}
		}

		return response;

	}

	/**
	 * Works like addServiceBillEvtabex, but the dates and the status come from params, the amount
	 * is sent without formatCurrency, and cieGuide is added only when it is non-empty. The request
	 * is sent with cookies and with codeOtp as the otp header.
	 */
	public String addBillMigrationEvtabex(int serviceNumber, Hashtable<String, String> params) throws JSONException {

		String agreementId = params.get("agreementId");
		String reference = params.get("reference");
		String amount = params.get("amount");
		String expirationDate = params.get("expirationDate");
		String notificationDate = params.get("notificationDate");
		String status = params.get("status");
		String companyServiceId = params.get("companyServiceId");
		String codeOtp = params.get("codeOtp");
		String justificationDate = params.get("justificationDate");
		String operationDate = params.get("operationDate");
		String cieGuide = params.get("cieGuide");

		JSONObject amountTransaction = new JSONObject();
		amountTransaction.put("amount", amount);

		JSONArray checksNumber = new JSONArray();

		JSONObject param = new JSONObject();
		param.put("amount", amountTransaction);
		param.put("checksNumber", checksNumber);
		param.put("companyID", companyServiceId);
		param.put("expirationDate", expirationDate);
		param.put("notificationDate", notificationDate);
		param.put("operationDate", operationDate);
		param.put("paymentStatus", status);
		param.put("reference", reference);
		param.put("justificationDate", justificationDate);

		// cieGuide has to be present, at least as the empty string. equals on a missing entry
		// throws NullPointerException, which doNetWorkOperation does not catch.
		if (!cieGuide.equals("")) {
			param.put("cieGuide", cieGuide);
		}

		JSONObject enterpriseAgreement = new JSONObject();
		enterpriseAgreement.put("id", agreementId);

		JSONObject product = new JSONObject();
		product.put("enterpriseAgreement", enterpriseAgreement);

		JSONObject contract = new JSONObject();
		contract.put("product", product);

		JSONObject receiver = new JSONObject();
		receiver.put("contract", contract);

		param.put("receiver", receiver);

		// For example, an agreement 000182251 with guide 108652345 produces a body whose receiver
		// holds that agreement id and whose top level carries cieGuide 108652345.
		String parameters = param.toString();

		if (ConstantsRequestManager.ACTIVE_LOGS) {
			Log.e("parser", "ADD_BILL_MIGRATION: " + parameters);
		}

		String response = "";

		if (ConstantsRequestManager.SIMULATION) {
			response = "{\"status\":{\"code\":\"200\", \"description\":\"Operación exitosa\"}}";
		} else if (ConstantsRequestManager.DEVELOPMENT) {
			response = connectPostWithCookies(BASE_URL_WADL_DEVELOPMENT + BASE_SERVICES + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, codeOtp);
		} else {
			response = connectPostWithCookies(BASE_URL_WADL_PRODUCTION + BASE_SERVICES + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, codeOtp);
		}

		return response;

	}

	/**
	 * Checks a phone number against the multipagos service. The body wraps it as
	 * {"contactInformation":[{"telephone":{"telephoneNumber":<phone>}}]}. There is no simulation
	 * branch, and no device id header is sent.
	 */
	public String checkUserMultipagos(int serviceNumber, Hashtable<String, String> params) throws JSONException {

		String phone = params.get("phone");

		JSONObject telephone = new JSONObject();
		telephone.put("telephoneNumber", phone);

		JSONObject contact = new JSONObject();
		contact.put("telephone", telephone);

		JSONArray phones = new JSONArray();
		phones.put(contact);

		JSONObject param = new JSONObject();
		param.put("contactInformation", phones);

		String parameters = param.toString();

		if (ConstantsRequestManager.ACTIVE_LOGS) {
			Log.e("parser", "CHECK_USER_MULTIPAGOS: " + parameters);
		}

		String response = "";

		if (ConstantsRequestManager.DEVELOPMENT) {
			response = multipagosRequest(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, false);
		} else {
			response = multipagosRequest(BASE_URL_MULTIPAGOS_ASO_PRODUCTION + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, false);
		}

		return response;
	}

	/**
	 * Sends telephone and password with the device id header. The parameters text is what goes on
	 * the wire, and the masked copy built below is used only for the log line.
	 */
	public String loginMultipagos(int serviceNumber, Hashtable<String, String> params) throws JSONException {

		String phone = params.get("phone");
		String password = params.get("password");

		JSONObject param = new JSONObject();
		param.put("telephone", phone);
		param.put("password", password);

		String parameters = param.toString();

		if (ConstantsRequestManager.ACTIVE_LOGS) {
			// log a copy with the password masked
			JSONObject logged = new JSONObject(parameters);
			logged.put("password", "****");
			Log.e("parser", "LOGIN_MULTIPAGOS: " + logged);
		}

		String response = "";

		// No simulation branch: this method always reaches the network, even with SIMULATION on.
		if (ConstantsRequestManager.DEVELOPMENT) {
			response = multipagosRequest(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, true);
		} else {
			response = multipagosRequest(BASE_URL_MULTIPAGOS_ASO_PRODUCTION + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, true);
		}

		return response;
	}

	/**
	 * Registers a user. password and name go at the top level, and one contactInformation entry
	 * holds the email and the telephone. The telephone carries a fixed cellphoneCompany name
	 * rather than one taken from params.
	 */
	public String createUserMultipagos(int serviceNumber, Hashtable<String, String> params) throws JSONException {

		String phone = params.get("phone");
		String password = params.get("password");
		String email = params.get("email");
		String name = params.get("name");

		JSONObject phoneType = new JSONObject();
		phoneType.put("name", "Telcel");

		JSONObject phoneH = new JSONObject();
		phoneH.put("telephoneNumber", phone);
		phoneH.put("cellphoneCompany", phoneType);

		JSONObject phoneG = new JSONObject();
		phoneG.put("email", email);
		phoneG.put("telephone", phoneH);

		JSONArray phones = new JSONArray();
		phones.put(phoneG);

		JSONObject param = new JSONObject();
		param.put("password", password);
		param.put("name", name);
		param.put("contactInformation", phones);

		String parameters = param.toString();

		if (ConstantsRequestManager.ACTIVE_LOGS) {
			// log a copy with the password masked
			JSONObject logged = new JSONObject(parameters);
			logged.put("password", "****");
			Log.e("parser", "CREATE_MULTIPAGOS: " + logged);
		}

		String response = "";

		if (ConstantsRequestManager.DEVELOPMENT) {
			response = multipagosRequest(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, true);
		} else {
			response = multipagosRequest(BASE_URL_MULTIPAGOS_ASO_PRODUCTION + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, true);
		}

		return response;
	}

	/**
	 * Registers a card. The card number, expiry and cvv go at the top level, and the phone and
	 * name go under externalCustomer. It uses the catching variant of the POST helper, so a
	 * non-JSON error reply still comes back as a JSON object with http-status and error-message.
	 */
	public String createTDCMultipagos(int serviceNumber, Hashtable<String, String> params) throws JSONException {

		String numberPhone = params.get("numberPhone");
		String cardNumber = params.get("cardNumber");
		String expirationMonth = params.get("expirationMonth");
		String expirationYear = params.get("expirationYear");
		String customerName = params.get("customerName");
		String cvv = params.get("cvv");

		JSONObject customer = new JSONObject();
		customer.put("numberPhone", numberPhone);
		customer.put("customerName", customerName);

		JSONObject param = new JSONObject();
		param.put("externalCustomer", customer);
		param.put("cardNumber", cardNumber);
		param.put("expirationMonth", expirationMonth);
		param.put("expirationYear", expirationYear);
		param.put("cvv", cvv);

		String parameters = param.toString();

		if (ConstantsRequestManager.ACTIVE_LOGS) {
			// log a copy with the card data masked
			JSONObject logged = new JSONObject(parameters);
			logged.put("cardNumber", "****");
			logged.put("cvv", "***");
			Log.e("parser", "CREATE_TDC_MULTIPAGOS: " + logged);
		}

		String response;

		if (ConstantsRequestManager.DEVELOPMENT) {
			response = multipagosRequestCatchNoServiceResponse(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, true);
		} else {
			response = multipagosRequestCatchNoServiceResponse(BASE_URL_MULTIPAGOS_ASO_PRODUCTION + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, true);
		}

		return response;
	}


	
	/**
	 * The body is just {"cardNumber":...}, or {} when the entry is missing. It is sent with the
	 * device id header.
	 */
	public String removeTDCMultipagos(int service,Hashtable<String, String> params) throws JSONException{
		String cardNumber = params.get("cardNumber");
		JSONObject objJSON = new JSONObject();
		objJSON.put("cardNumber", cardNumber);
		String sendData = objJSON.toString();
		if(ConstantsRequestManager.ACTIVE_LOGS){
			Log.e("parser", "REMOVE_TDC_MULTIPAGOS: "+sendData);
		}
		return ConstantsRequestManager.DEVELOPMENT ? this.multipagosRequest(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service], sendData, true) : this.multipagosRequest(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service], sendData, true);
	}
	

	/**
	 * Lists the cards for a phone number with a GET. The number goes into the query string
	 * unencoded, so it has to consist of characters that are valid in a URL, such as digits.
	 */
	public String getTDCMultipagos(int service,Hashtable<String, String> params) throws JSONException, IOException {
		String phoneNumber = params.get("numberPhone");

		if(ConstantsRequestManager.ACTIVE_LOGS){
			Log.e("parser", "GET_TDC_MULTIPAGOS: "+phoneNumber);
		}

		return ConstantsRequestManager.DEVELOPMENT ? connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service]+"?numberPhone="+phoneNumber , true) : connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service]+"?numberPhone="+phoneNumber , true);

	}
	

	/**
	 * Builds a card payment. amount and deposit_amount both pass through formatCurrency, so if
	 * either is missing the method throws before any request is made. email and idService are
	 * optional and leave their keys out when absent. The request is sent with the device id
	 * header.
	 */
	public String createTransactionMultipagos(int service, Hashtable<String, String> params) throws JSONException{
		String phone = params.get("phone");
		String order = params.get("order");
		String reference = params.get("reference");
		String amount = params.get("amount");
		String currency = params.get("currency");
		String card = params.get("card");
		String serviceMultipago = params.get("service");
		String cvv = params.get("cvv");
		String accountId = params.get("account");
		String deviceAfiliationId = params.get("node");
		String depositAmount = params.get("deposit_amount");
		String cardPointindicator = params.get("pbenabled");
		JSONArray contactInformationArray = new JSONArray();
		// The email is optional, but the contact object is always created because the telephone is
		// added to it unconditionally. contactInformation therefore always has exactly one
		// element.
		JSONObject objEmail = new JSONObject();
		if (params.get("email") != null) {
			objEmail.put("email",params.get("email"));
		}
		JSONObject objTelephone = new JSONObject();
		objTelephone.put("telephoneNumber", phone);
		objEmail.put("telephone", objTelephone);
		contactInformationArray.put(objEmail);
		JSONObject objContactInformation = new JSONObject();
		objContactInformation.put("contactInformation", contactInformationArray);
		
		JSONObject objCommission = new JSONObject();
		// commission.commission is the normalised deposit_amount, so "15,00" becomes "15.00". A
		// value that is not a number makes formatCurrency throw NumberFormatException.
		objCommission.put("commission", formatCurrency(depositAmount.toString()));
		
		JSONObject objExtendedData = new JSONObject();
		// extendedData carries the order, account, node and pbenabled entries under the names
		// orderCode, accountNumber, parentAccountId and cardPointIndicator.
		objExtendedData.put("orderCode", order);
		objExtendedData.put("accountNumber", accountId);
		objExtendedData.put("parentAccountId", deviceAfiliationId);
		objExtendedData.put("cardPointIndicator",cardPointindicator);
		
		JSONObject objJSON = new JSONObject();
		objJSON.put("commission", objCommission);
		objJSON.put("extendedData", objExtendedData);
		objJSON.put("person", objContactInformation);
		objJSON.put("reference", reference);		
		objJSON.put("currency", currency);
		objJSON.put("externalCardId", card);		
		objJSON.put("cvv", cvv);		
		objJSON.put("amount", formatCurrency(amount.toString()));		
		// The service entry is sent as id, and idService, when given, becomes serviceNumber.
		objJSON.put("id", serviceMultipago);
		if (params.get("idService") != null) {
			objJSON.put("serviceNumber", params.get("idService"));
		}

		String sendData = objJSON.toString();
		if(ConstantsRequestManager.ACTIVE_LOGS){
			// The CVV is kept out of the log
			JSONObject logData = new JSONObject(sendData);
			logData.remove("cvv");
			Log.e("parser", "CREATE_MULTIPAGOS_TRANSACTION: "+logData.toString());
		}
		return ConstantsRequestManager.DEVELOPMENT ? this.multipagosRequest(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service], sendData, true) : this.multipagosRequest(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service], sendData, true);
	}

	/**
	 * Builds a CIE payment with the same outer shape as createTransactionMultipagos, but
	 * extendedData carries contract, referenceCie and conceptCie. The amounts are only converted
	 * from comma to dot and not run through formatCurrency. The request is sent with the device id
	 * header.
	 */
	public String createTransactionCIEMultipagos(int service, Hashtable<String, String> params) throws JSONException{
		String phone = params.get("phone");
		String reference = params.get("reference");
		String amount = params.get("amount");
		String currency = params.get("currency");
		String card = params.get("card");
		String cvv = params.get("cvv");
		String contractNumber = params.get("contract");
		String referenceCie = params.get("referenceCie");
		String conceptCie = params.get("conceptCie");
		String depositAmount = params.get("deposit_amount");

		JSONArray objContactInformation = new JSONArray();
		JSONObject objTelephone = new JSONObject();
		objTelephone.put("telephoneNumber", phone);
		JSONObject objEmail = new JSONObject();
		if (params.get("email") != null) {
			objEmail.put("email",params.get("email"));
		}
		objEmail.put("telephone",objTelephone);
		objContactInformation.put(objEmail);
		JSONObject objPerson = new JSONObject();
		objPerson.put("contactInformation", objContactInformation);

		JSONObject objExtendedData = new JSONObject();
		objExtendedData.put("contractNumber",contractNumber);
		objExtendedData.put("referenceCie",referenceCie);
		objExtendedData.put("conceptCie",conceptCie);

		JSONObject objCommission = new JSONObject();
		// commission.commission takes the amount entry, and the top-level amount takes
		// deposit_amount. In each, "150,50" becomes "150.50". A missing amount or deposit_amount
		// throws NullPointerException.
		objCommission.put("commission",amount.toString().replace(",","."));

		JSONObject objJSON = new JSONObject();
		objJSON.put("commission",objCommission);
		objJSON.put("extendedData",objExtendedData);
		objJSON.put("person",objPerson);
		objJSON.put("reference",reference);
		objJSON.put("currency",currency);
		objJSON.put("externalCardId",card);
		objJSON.put("cvv",cvv);
		objJSON.put("amount", depositAmount.toString().replace(",","."));
		

		String sendData = objJSON.toString();
		if(ConstantsRequestManager.ACTIVE_LOGS){
			// The CVV is kept out of the log
			JSONObject logData = new JSONObject(sendData);
			logData.remove("cvv");
			Log.e("parser", "CREATE_MULTIPAGOS_CIE_TRANSACTION: "+logData.toString());
		}
		return ConstantsRequestManager.DEVELOPMENT ? this.multipagosRequest(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service], sendData, true) : this.multipagosRequest(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service], sendData, true);
	}

	/**
	 * Queries the transactions for a phone number. numberResults is passed inside extendedData,
	 * and the request is sent with the device id header.
	 */
	public String getTransactionsMultipagos(int service,Hashtable<String, String> params) throws JSONException{

		String telephoneNumber = params.get("telephoneNumber");
		String numberResults = params.get("numberResults");
		String id = params.get("id");
		String agreementId = params.get("agreementId");
		String reference = params.get("reference");

		JSONObject objTelephone = new JSONObject();
		objTelephone.put("telephoneNumber",telephoneNumber);

		JSONObject objInformation = new JSONObject();
		objInformation.put("telephone",objTelephone);

		JSONArray objContactArray = new JSONArray();
		objContactArray.put(objInformation);

		JSONObject objContactInformation = new JSONObject();
		objContactInformation.put("contactInformation",objContactArray);

		JSONObject objExtendedData = new JSONObject();
		objExtendedData.put("numberResults" , numberResults);

		JSONObject objJSON = new JSONObject();
		objJSON.put("extendedData", objExtendedData);
		objJSON.put("person", objContactInformation);

		// Without an id, the query names an agreement and a reference. With an id, those two
		// entries are ignored and only id is sent.
		if(id == null) {
			objJSON.put("agreementId", agreementId);
			objJSON.put("reference", reference);
		} else {
			objJSON.put("id", id);
		}
		String sendData = objJSON.toString();
		if(ConstantsRequestManager.ACTIVE_LOGS){
			Log.e("parser", "GET_TRANSACTIONS_MULTIPAGOS: "+sendData);
		}
		return ConstantsRequestManager.DEVELOPMENT ? this.multipagosRequest(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service], sendData, true) : this.multipagosRequest(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service], sendData, true);
	}
	
	/**
	 * Lists all services for a phone with a GET, with transactionType fixed to ALL in the query.
	 * The phone is appended unencoded, and the device id header is sent.
	 */
	public String getServiciosMultipagosAll(int service,Hashtable<String, String> params) throws IOException{
		String phone = params.get("phone");
		return ConstantsRequestManager.DEVELOPMENT ? connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service]+"?telephoneNumber="+phone+"&transactionType=ALL", true) : connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service]+"?telephoneNumber="+phone+"&transactionType=ALL", true);
	}

	
	/**
	 * Registers a service. transactionType must be present, since it is compared with equals. MP
	 * services carry accountId, a one-element paymentConcept list and a name; other types carry
	 * contractNumber. The body's stateContract is always PA.
	 */
	public String addServiceMultipagos(int service, Hashtable<String, String> params) throws JSONException{
		String reference = params.get("reference");
		String telephoneNumber = params.get("telephoneNumber");
		String stateContract = params.get("stateContract");
		String shortName = params.get("shortName");
		String expirationDate = params.get("expirationDate");
		String paymentPeriod = params.get("paymentPeriod");
		String transactionType = params.get("transactionType");
		
		JSONObject objJSON = new JSONObject();
		JSONObject objContactInformation = new JSONObject();
		JSONObject objTelephone = new JSONObject();
		objTelephone.put("telephoneNumber", telephoneNumber);
		objContactInformation.put("telephone", objTelephone);

		JSONObject objExtendedData = new JSONObject();
		// For MP, the name entry is read twice, as the top-level name and as the concept name, so
		// both carry the same value. keyCode comes from the lowercase keycode entry.
		if(transactionType.equals("MP")) {
			String accountId = params.get("accountId");
			String name = params.get("name");
			String keyCode = params.get("keycode");
			String conceptName = params.get("name");
			objExtendedData.put("accountId", accountId);
			JSONObject paymentConcept = new JSONObject();
			paymentConcept.put("keyCode", keyCode);
			paymentConcept.put("name", conceptName);
			JSONArray paymentConceptArray = new JSONArray();
			paymentConceptArray.put(paymentConcept);
			objJSON.put("paymentConcept", paymentConceptArray);
			objJSON.put("name", name);
		} else {
			String contractNumber = params.get("contractNumber");
			objJSON.put("contractNumber", contractNumber);
		}
		// These four extendedData fields are added for both kinds of service, and leyendText is
		// always X.
		objExtendedData.put("reference", reference);
		objExtendedData.put("leyendText", "X");
		objExtendedData.put("expirationDate",expirationDate);
		objExtendedData.put("paymentPeriod",paymentPeriod);

		objJSON.put("contactInformation", objContactInformation);
		objJSON.put("extendedData", objExtendedData);
		objJSON.put("stateContract",  "PA");
		objJSON.put("shortName",  shortName);
		objJSON.put("transactionType", transactionType);
		
		String sendData = objJSON.toString();
		if(ConstantsRequestManager.ACTIVE_LOGS){
			Log.e("parser", "CREATE_MULTIPAGOS_SERVICE: "+sendData);
		}
		return ConstantsRequestManager.DEVELOPMENT ? this.multipagosRequest(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service], sendData, true) : this.multipagosRequest(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service], sendData, true);
	}
	

	/**
	 * PUTs a one-field update to the service whose id is appended to the URL: stateContract when
	 * given, otherwise shortName. The request is sent with the device id header, and only a 200
	 * reply counts as success.
	 */
	public String updateServiceMultipagos(int service,Hashtable<String, String> params) throws JSONException{
		String phone = params.get("phone");
		String stateContract = params.get("stateContract");
		String shortName = params.get("shortName");
		String serviceId = params.get("serviceId");
		
		JSONObject objJSON = new JSONObject();
		// The two changes exclude each other. When stateContract is present, shortName is ignored
		// even if it was also given.
		if(stateContract!=null){
			objJSON.put("stateContract", stateContract);
		}else{
			objJSON.put("shortName", shortName);
		}
		
		String sendData = objJSON.toString();
		if(ConstantsRequestManager.ACTIVE_LOGS){
			Log.e("parser", "UPDATE_SERVICE: "+sendData);
		}
		return ConstantsRequestManager.DEVELOPMENT ? this.multipagosPutRequest(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service]+serviceId, sendData, true) : this.multipagosPutRequest(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service]+serviceId, sendData, true);
	}

	/**
	 * Fetches the top list with a GET that puts topNumbers in the query string. The JSON object
	 * built below is used only for the log line and is never sent.
	 */
	public String getTop11(int service, Hashtable<String, String> params) throws JSONException, IOException{
		
		// Parameters
		String topNumbers = params.get("topNumbers");		

		JSONObject objJSON = new JSONObject();
		objJSON.put("top", topNumbers);	
		String sendData = objJSON.toString();
		
		// Aqui van los logs o impresion de datos
		if(ConstantsRequestManager.ACTIVE_LOGS){
			Log.i("parser", "GET_TOP_11: "+sendData);
		}
		// This info line is written whether or not ACTIVE_LOGS is on.
		Log.i("urlParams", "GET_URL_TOP_11" + "");
		return ConstantsRequestManager.DEVELOPMENT ? connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service]+"?topNumbers="+topNumbers, false) : connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service]+"?topNumbers="+topNumbers, false);

	}

	/**
	 * POSTs a paged company search. paramSearch, pageSize and recordNumber come from params. The
	 * app name, the enabled ids, the transaction type and a credential pair are fixed, and the
	 * pair is swapped for the development values when DEVELOPMENT is set. No device id header is
	 * sent.
	 */
	public String searchCompany(int service,Hashtable<String, String> params) throws JSONException{
		String paramSearch = params.get("paramSearch");
		String pageSize = params.get("pageSize");
		String recordNumber = params.get("recordNumber");
		String appName = "multipagos-app";
		String appMobileEnabledId = "2";
		String accountEnabledId = "2";
		String apiKey = "WnPPBTCVLOMGvGZNaKqTZ31QYtXnWzfRvo==";
		String password = "LSFvOEhTQXYzUA==";
		// Only the credential pair differs between environments. appName and the two enabled ids
		// are the same in both.
		if(ConstantsRequestManager.DEVELOPMENT){
			apiKey = "U0Y4mTmSfenliXpvF2WyMJoPaUEVQ1JmDL==";
			password = "dT2shFBzmub6Qt==";
		}

		JSONObject objPagination = new JSONObject();
		objPagination.put("pageSize", pageSize);
		objPagination.put("recordNumber", recordNumber);

		JSONObject objContractByFilterRequest = new JSONObject();
		objContractByFilterRequest.put("paramSearch", paramSearch);
		objContractByFilterRequest.put("transactionType", "ALL");
		objContractByFilterRequest.put("appName", appName);
		objContractByFilterRequest.put("accountEnabledId", accountEnabledId);
		objContractByFilterRequest.put("appMobileEnabledId", appMobileEnabledId);
		objContractByFilterRequest.put("password", password);
		objContractByFilterRequest.put("apiKey", apiKey);
		
		
		JSONObject objJSON = new JSONObject();
		objJSON.put("pagination", objPagination);
		objJSON.put("contractByFilterRequest", objContractByFilterRequest);	
		
		String sendData = objJSON.toString();
		
		if(ConstantsRequestManager.ACTIVE_LOGS){
			// Credentials are kept out of the log
			JSONObject logData = new JSONObject(sendData);
			logData.getJSONObject("contractByFilterRequest").remove("password");
			logData.getJSONObject("contractByFilterRequest").remove("apiKey");
			Log.e("parser", "SEARCH_COMPANY: "+logData.toString());
		}
		return ConstantsRequestManager.DEVELOPMENT ? this.multipagosRequest(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service], sendData, false) : this.multipagosRequest(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service], sendData, false);
	}

	/**
	 * GET whose URL is the multipagos base, the SERVICIOS entry and paramSearch concatenated.
	 * paramSearch becomes a path suffix with no separator or encoding added.
	 */
	public String searchContract(int service,Hashtable<String, String> params) throws JSONException, IOException{
		String paramSearch = params.get("paramSearch");

		return ConstantsRequestManager.DEVELOPMENT ? connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service]+paramSearch, false) : connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service]+paramSearch, false);
	}
	
	/**
	 * GET with reference and contractNumber in the query string. The JSON object built from the
	 * same values is only logged.
	 */
	public String searchBroker(int service,Hashtable<String, String> params) throws JSONException, IOException{
		String reference = params.get("reference");
		String contractNumber = params.get("contractNumber");
		
		JSONObject objJSON = new JSONObject();
		objJSON.put("reference", reference);	
		objJSON.put("contractNumber", contractNumber);	
		
		String sendData = objJSON.toString();
		if(ConstantsRequestManager.ACTIVE_LOGS){
			Log.e("parser", "SEARCH_BROKER: "+sendData);
		}
		return ConstantsRequestManager.DEVELOPMENT ? connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service]+"?reference="+reference+"&contractNumber="+contractNumber, false) : connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service]+"?reference="+reference+"&contractNumber="+contractNumber, false);
	}
	


	/**
	 * Sends the stored deviceId preference under the key imei to the external base, with a slash
	 * before the service path. It goes through the catching POST variant, so a non-JSON error
	 * reply still yields a JSON object. params is not read.
	 */
	public String activateDevice(int service, Hashtable<String, String> params) throws JSONException, IOException {
		PaymentServicesSharedPreferences deviceData = PaymentServicesSharedPreferences.getInstance();
		String telefono = deviceData.getStringData("deviceId");
		JSONObject objJSON = new JSONObject();
		objJSON.put("imei", telefono);
		String sendData = objJSON.toString();
		if(ConstantsRequestManager.ACTIVE_LOGS){
			Log.e("parser", "ACTIVATE_DEVICE_IMEI: "+sendData);
		}
		return ConstantsRequestManager.DEVELOPMENT ? this.multipagosRequestCatchNoServiceResponse(BASE_URL_EXTERNAL_DEVELOPMENT + "/" + ConstantsRequestManager.SERVICIOS[service], sendData, false) : this.multipagosRequestCatchNoServiceResponse(BASE_URL_EXTERNAL_PRODUCTION+"/"+ConstantsRequestManager.SERVICIOS[service], sendData, false);
	}

	/**
	 * Requests a token by POSTing a fixed authentication document through generalConnectPost. A
	 * 200 reply's tsec header is copied into the app user and later becomes the Tsec header of the
	 * multipagos helpers. The environment flag chooses between two fixed authentication data
	 * strings and between the two bases.
	 */
	public String getTSECMP( final int service ) throws JSONException {
		JSONArray arayOfAuth = new JSONArray();
		String userID = "YOUR_USER_ID";
		String consumerID = "YOUR_CONSUMER_ID";
		String authenticationType = "04";
		String authenticationData = ConstantsRequestManager.DEVELOPMENT?"MTdiMzNiMzg4M2Ix":"NjI1NTQyMzEzOTIz";
		// The single authentication data string sits in an array, inside an object, inside another
		// array: authentication.authenticationData[0].authenticationData[0].
		arayOfAuth.put(authenticationData);

		JSONObject objectAuthenticationData = new JSONObject();
		objectAuthenticationData.put("idAuthenticationData","password");
		objectAuthenticationData.put("authenticationData",arayOfAuth);

		JSONArray arrayOfAuthenticationData = new JSONArray();
		arrayOfAuthenticationData.put(objectAuthenticationData);

		JSONObject objectAuthentication = new JSONObject();
		objectAuthentication.put("userID",userID);
		objectAuthentication.put("consumerID",consumerID);
		objectAuthentication.put("authenticationType",authenticationType);
		objectAuthentication.put("authenticationData",arrayOfAuthenticationData);

		JSONObject objectBackendUserRequest = new JSONObject();
		// backendUserRequest is always sent with three empty strings.
		objectBackendUserRequest.put("userId","");
		objectBackendUserRequest.put("accessCode","");
		objectBackendUserRequest.put("dialogId","");

		JSONObject objectJSON = new JSONObject();
		objectJSON.put("authentication",objectAuthentication);
		objectJSON.put("backendUserRequest",objectBackendUserRequest);

		String sendData = objectJSON.toString();

		if( ConstantsRequestManager.ACTIVE_LOGS) {
			// The password is kept out of the log
			JSONObject logData = new JSONObject(sendData);
			logData.getJSONObject("authentication").remove("authenticationData");
			Log.e("parser","TSEC MP: " + logData.toString());
		}
		// generalConnectPost replaces the shared cookie manager, so calling this after
		// connectLogin drops the login cookies for every instance.
		return (ConstantsRequestManager.DEVELOPMENT?generalConnectPost(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service], sendData):generalConnectPost(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service], sendData));
	}

    /*********************************************************************************************
     * SENDNOTIFICATION
     *********************************************************************************************/

    public String sendNotificationRegalii(int operation, Hashtable<String, String> params) throws JSONException, IOException {
        String parameters = "";
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectPaymentAmount = new JSONObject();
        JSONObject jsonObjectCurrency = new JSONObject();

        String amount = params.get("amount");
        String accountNumber = params.get("accountNumber");
        String providerId = params.get("providerId");

        // The currency code is fixed to MXN. amount is sent as given, without formatCurrency.
        jsonObjectCurrency.put("code", "MXN");
        jsonObjectPaymentAmount.put("amount", amount);
        jsonObjectPaymentAmount.put("currency", jsonObjectCurrency);
        jsonObject.put("paymentAmount", jsonObjectPaymentAmount);
        jsonObject.put("providerId", providerId);
        jsonObject.put("accountNumber", accountNumber);


        parameters = jsonObject.toString();
        // This log line runs regardless of ACTIVE_LOGS.
        Log.e("parser", "REGALII NOTIFICACTION: " + parameters);

        String url = (ConstantsRequestManager.DEVELOPMENT) ? (BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT + ConstantsRequestManager.SERVICIOS[operation]) : (BASE_URL_MULTIPAGOS_ASO_PRODUCTION + ConstantsRequestManager.SERVICIOS[operation]);

        // Sent without the device id header, and the reply goes to sinStatusParser. The app user's
        // Tsec must already be set.
        return multipagosRequest(url, parameters, false);
    }

    /*********************************************************************************************
     * GET MARKETING PROMOTIONS
     *********************************************************************************************/

    public String getMarketingPromotions(int operation, Hashtable<String, String> params) throws JSONException, IOException {

        // customerId is read from the userId entry.
        String date = params.get("date");
        String customerId = params.get("userId");

        // The query has the fixed values promotionTypeCode PS and channel PAYS, plus a statusCode
        // parameter with no value, as in
        // ?customerId=7&promotionTypeCode=PS&statusCode&operationDate=<date>&channel=PAYS. The
        // date and customerId are inserted unencoded.
        String url = (ConstantsRequestManager.DEVELOPMENT) ? (BASE_URL_EXTERNAL_DEVELOPMENT + "/" + ConstantsRequestManager.SERVICIOS[operation] + "?customerId=" + customerId + "&promotionTypeCode=" + "PS"
                + "&statusCode&operationDate=" + date + "&channel=" + "PAYS") : (BASE_URL_EXTERNAL_PRODUCTION + "/" + ConstantsRequestManager.SERVICIOS[operation] + "?customerId=" + customerId + "&promotionTypeCode=" + "PS"
                + "&statusCode&operationDate=" + date + "&channel=" + "PAYS");

        // Goes through connectGetMultipagos, so the app user's Tsec must already be set.
        return connectGetMultipagos(url, false);
    }

    /*********************************************************************************************
     * ENROLLMENT PAYMENTCARD
     *********************************************************************************************/

    public String enrollmentCard(int operation, Hashtable<String, String> params) throws JSONException, IOException {
        String parameters = "";
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectChargeAmount = new JSONObject();

        String phoneNumber = params.get("phoneNumber");
        String tokenCard = params.get("tokenCard");
        String amount = params.get("amount");
        String currency = params.get("currency");

        jsonObjectChargeAmount.put("amount", amount);
        jsonObjectChargeAmount.put("currency", currency);
        jsonObject.put("phoneNumber", phoneNumber);
        jsonObject.put("tokenCard", tokenCard);
        // The body is phoneNumber, tokenCard and chargeAmount {amount, currency}, all strings as
        // given.
        jsonObject.put("chargeAmount", jsonObjectChargeAmount);

        parameters = jsonObject.toString();

        if (ConstantsRequestManager.ACTIVE_LOGS) {
            Log.e("parser", "ENROLLMENT_CARD: " + parameters);
        }

        String url = (ConstantsRequestManager.DEVELOPMENT) ? (BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT + ConstantsRequestManager.SERVICIOS[operation]) : (BASE_URL_MULTIPAGOS_ASO_PRODUCTION + ConstantsRequestManager.SERVICIOS[operation]);

        // Uses the catching variant with the device id header. A non-JSON error reply becomes a
        // JSON object with http-status and error-message.
        return multipagosRequestCatchNoServiceResponse(url, parameters, true);
    }

    /*********************************************************************************************
     * MODIFY STATUS PROMOTIONS
     *********************************************************************************************/

    public String modifyPromotions(int operation, Hashtable<String, String> params) throws JSONException, IOException {
        String parameters = "";
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectStatus = new JSONObject();
        JSONObject jsonObjectAmount = new JSONObject();

        String id = params.get("id");
        String statusId = params.get("status_id");
        String amount = params.get("amount");

        jsonObjectStatus.put("id", statusId);
        jsonObjectAmount.put("amount", amount);

        // The body names the promotion by id, a status object holding status_id, the amount under
        // operationAmount, and the fixed channel PAYS.
        jsonObject.put("id", id);
        jsonObject.put("status", jsonObjectStatus);
        jsonObject.put("operationAmount", jsonObjectAmount);
        jsonObject.put("channel", "PAYS");

        parameters = jsonObject.toString();

        if (ConstantsRequestManager.ACTIVE_LOGS) {
            // Only the status id is logged, not the body.
            Log.d("STATUS PROMOTION MODIFY", statusId);
        }

        // The path is fixed to marketingPromotions/V02/ under the external base. The operation
        // argument does not select the URL here.
        String url = (ConstantsRequestManager.DEVELOPMENT) ? BASE_URL_EXTERNAL_DEVELOPMENT + "/" + "marketingPromotions" + "/V02/" : BASE_URL_EXTERNAL_PRODUCTION + "/" + "marketingPromotions" + "/V02/";

        // PUT without the device id header, so only a 200 reply counts as success.
        return multipagosPutRequest(url, parameters, false);
    }

    /*********************************************************************************************
     * DO NETWORK OPERATION
     *********************************************************************************************/

    public RequestManagerResponse doNetWorkOperation(int operation, Hashtable<String, String> params) throws JSONException {

        String connect;
        // Stays null and is returned when the operation matches no case or when an IOException is
        // caught. Every matched case returns directly from the switch.
        RequestManagerResponse requestManagerResponse = null;

        try {
            // Each operation code both selects the builder and is passed on as that builder's
            // SERVICIOS index. Cases that end in conStatusParser expect a reply wrapped in a
            // status object, and those that end in sinStatusParser take the raw JSON.
            switch (operation) {
                case RequestManager.GET_USER_STATUS_EVTABEX: {//.- JSON With Status
                    connect = getUserStatus(operation, params);
                    return conStatusParser(connect);
                }
                case RequestManager.LOGIN_EVTABEX: {//.- JSON With Status
                    connect = loginEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case RequestManager.LOGOUT_EVTABEX: {//.- JSON With Status
                    connect = logoutEvtabex(operation);
                    return conStatusParser(connect);
                }
                case RequestManager.BILLS_EVTABEX: {//.- JSON With Status
                    connect = getBillsEvtabex(operation);
                    return conStatusParser(connect);
                }
                case RequestManager.HISTORIC_BILLS_EVTABEX: {//.- JSON With Status
                    connect = getHistoricBillsEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case RequestManager.CONTRACTED_SERVICES_EVTABEX: {//.- JSON With Status
                    connect = contractedServicesEvtabex(operation);
                    return conStatusParser(connect);
                }
                case RequestManager.PAY_BILL_CIE: {//.-  JSON With Status
                    connect = payBillCIE(operation, params);
                    return conStatusParser(connect);
                }
                case RequestManager.DELETE_SERVICE_EVTABEX: {//.-  JSON With Status
                    connect = deleteServiceEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case RequestManager.MODIFY_SERVICE_ALIAS_EVTABEX: {//.-  JSON With Status
                    connect = modifyServiceAliasEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case RequestManager.ADD_NEW_SERVICE_EVTABEX: {//.-  JSON With Status
                    connect = addNewServiceEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case RequestManager.GET_ACCOUNTS_EVTABEX: {//.-  JSON With Status
                    connect = getAccountsEvtabex(operation);
                    return conStatusParser(connect);
                }
                case RequestManager.SEND_MAIL_EVTABEX: {//.-  JSON With Status
                    connect = sendMailEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case RequestManager.SAVE_TOKEN_ID_EVTABEX: {//.-  JSON With Status
                    connect = saveTokenIDEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case RequestManager.COMPANIES_TOP_11: {//.-  JSON With Status
                    connect = getCompaniesTop11(operation);
                    return conStatusParser(connect);
                }
                case RequestManager.ADD_SERVICE_BILL_EVTABEX: {//.-  JSON With Status
                    connect = addServiceBillEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case RequestManager.COMPANY_SEARCH_EVTABEX: {//.-  JSON With Status
                    connect = companySearchEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case RequestManager.PAYMENT_AMOUNTS_EVTABEX: {//.- JSON Without Status
                    connect = paymentAmountsEvtabex(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.ADD_BILL_MIGRATION_EVTABEX: {//.-  JSON With Status
                    connect = addBillMigrationEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case RequestManager.CHECK_USER_MULTIPAGOS: {//.-  JSON Without Status
                    connect = checkUserMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.CREATE_MULTIPAGOS: {//.-  JSON Without Status
                    connect = createUserMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.LOGIN_MULTIPAGOS: {//.-  JSON Without Status
                    connect = loginMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.GET_CARDS_MULTIPAGOS: {//.-  JSON Without Status
                    connect = getTDCMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.CREATE_TDC_MULTIPAGOS: {//.-  JSON Without Status
                    connect = createTDCMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.REMOVE_TDC_MULTIPAGOS: {//.-  JSON Without Status
                    connect = removeTDCMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.ENROLLMENT_CARD: {//.-  JSON Without Status
                    connect = enrollmentCard(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.CREATE_TRANSACTION_MULTIPAGOS: {//.-  JSON Without Status
                    connect = createTransactionMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.CREATE_TRANSACTION_CIE_MULTIPAGOS: {//.-  JSON Without Status
                    connect = createTransactionCIEMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.GET_TRANSACTIONS_MULTIPAGOS: {//.-  JSON Without Status
                    connect = getTransactionsMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.ADD_SERVICE_MULTIPAGOS: {//.-  JSON Without Status
                    connect = addServiceMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.GET_SERVICES: {//.-  JSON Without Status
                    connect = getServiciosMultipagosAll(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.UPDATE_SERVICE: {//.-  JSON Without Status
                    connect = updateServiceMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.TOP_11: {//.-  JSON Without Status
                    connect = getTop11(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.SEARCH_COMPANY: {//.-  JSON Without Status
                    connect = searchCompany(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.SEARCH_CONTRACT: {//.-  JSON Without Status
                    connect = searchContract(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.SEARCH_BROKER: {//.-  JSON Without Status
                    connect = searchBroker(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.ACTIVATE_DEVICE: {//.-  JSON Without Status
                    connect = activateDevice(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.GET_ALLOWED_EVTABEX: {//.-  JSON With Status
                    connect = getUserAllowed(operation, params);
                    return conStatusParser(connect);
                }
                // GET_BALANCE and PAYMENT_AMOUNTS_EVTABEX both call paymentAmountsEvtabex. The
                // code passed in matters only on the fixed-agreement route, where it picks the
                // SERVICIOS entry.
                case RequestManager.GET_BALANCE: {//.- JSON Without Status
                    connect = paymentAmountsEvtabex(operation, params);
                    return sinStatusParser(connect);
                }
                case RequestManager.GET_TSEC_MP:
                    connect = getTSECMP(operation);
                    return sinStatusParser(connect);
                case RequestManager.SEND_NOTIFICATION_REGALII:
                    connect = sendNotificationRegalii(operation, params);
                    return sinStatusParser(connect);
                case RequestManager.MARKETING_PROMOTIONS:
                    connect = getMarketingPromotions(operation, params);
                    return sinStatusParser(connect);
                case RequestManager.MODIFY_PROMOTIONS:
                    connect = modifyPromotions(operation, params);
                    return sinStatusParser(connect);
                // GET_ALLOWED_EVTABEX and this code share getUserAllowed. They differ only in the
                // SERVICIOS entry they index.
                case RequestManager.GET_ALLOWED_TO_CONFIG_KEYBOARD: {  //.- JSON With Status
                    connect = getUserAllowed(operation, params);
                    return conStatusParser(connect);
                }
                case RequestManager.MODIFY_AGILE_OPERATION: {//.-  JSON Without Status
                    connect = modifyAgileOperation(operation, params);
                    return sinStatusParser(connect);
                }
                // Operation 45 takes the same path as MODIFY_AGILE_OPERATION. Switch labels must
                // be distinct constants, so 45 is a different code from every named case above.
                case 45: {//.-  JSON Without Status
                    connect = modifyAgileOperation(operation, params);
                    return sinStatusParser(connect);
                }
            }
        } catch (IOException ex) {
            // Only IOException is caught. JSONException is declared and propagates, and runtime
            // exceptions from the builders, such as a NullPointerException for a missing required
            // param, reach the caller.
            Log.e("Error", "Ocurrio un error");
        }
        return requestManagerResponse;
    }

    /*********************************************************************************************
     * PARSERS
     *********************************************************************************************/

    public RequestManagerResponse conStatusParser(String data) {
        RequestManagerResponse response = null;

        try {
            // An empty string is the helpers' failure signal. It is replaced by {} so that
            // StatusParser still produces a response object. A null data would throw a
            // NullPointerException that the IOException catch does not handle.
            if (data.equals("")) {
                StatusParser parser = new StatusParser();
                response = parser.parseResponse("{}");
            } else {
                StatusParser parser = new StatusParser();
                response = parser.parseResponse(data);
            }
        } catch (IOException ex) {
            Log.e("Error", "Ocurrio un error");
        }

        // null when StatusParser failed with an IOException, otherwise the object it built.
        return response;
    }

    /**
     * Wraps a reply that has no status object. A JSON object or array is re-serialised and the
     * flag is always set to true, so callers must inspect the content to detect an error. The
     * empty string becomes {}. Text that is neither an object nor an array makes the JSONArray
     * constructor throw a JSONException, which propagates.
     */
    public RequestManagerResponse sinStatusParser(String data) throws JSONException {
        RequestManagerResponse response = null;
        JSONObject jsonObject;
        JSONArray jsonArray;

        try {
            // Re-serialising through org.json drops the formatting whitespace of the original
            // text.
            jsonObject = new JSONObject(data);
            response = new RequestManagerResponse();
            response.setRespuesta(jsonObject.toString());
            response.setFlag(true);
        } catch (JSONException e) {
            // Not a JSON object: an empty body becomes "{}", anything else is read as an array
            if (data.equals("")) {
                jsonObject = new JSONObject("{}");
                response = new RequestManagerResponse();
                response.setRespuesta(jsonObject.toString());
                response.setFlag(true);
            } else {
                // Reached for any text that is not a JSON object. A top-level array "[1,2]" comes
                // back as "[1,2]", while plain text throws here and leaves the method.
                jsonArray = new JSONArray(data);
                response = new RequestManagerResponse();
                response.setRespuesta(jsonArray.toString());
                response.setFlag(true);
            }
            // Written for every reply that is not a JSON object, including the empty and array
            // replies handled above.
            Log.e("Error", "Ocurrio un error");
        }

        return response;
    }

    /**
     * Normalises an amount string to a dot decimal separator with no grouping, taking whichever
     * symbol appears last as the decimal point. For example "1.234,56" becomes "1234.56",
     * "1,234.56" becomes "1234.56", "12,5" becomes "12.5" and "100" stays "100". The Double below
     * checks the result: text that is not a number throws NumberFormatException. The returned
     * value is the cleaned string, not the Double.
     */
    public static String formatCurrency(String amount) {
        // With no separators both indexes are -1, so the else branch runs and leaves the string
        // unchanged.
        if (amount.lastIndexOf(",") > amount.lastIndexOf(".")) {
            amount = amount.replace(".", "");
            amount = amount.replace(",", ".");
        } else {
            amount = amount.replace(",", "");
        }
        Double retAmount = new Double(amount);
        // The parsed value is printed to standard output on every call, independent of
        // ACTIVE_LOGS.
        System.out.println(retAmount);


        return amount;
    }

    /*********************************************************************************************
     * PINNING APPLICATION
     *********************************************************************************************/

    /**
     * Create Objet networkWorker for pinning management
     */
    public void metodoCrearNetwork() {

        networkWorker = createNetworkWorker();

        // A null worker, meaning there is no app context or building it failed, gets no header
        // interceptor and is not registered in ComponentManager.
        if (networkWorker != null) {
            networkWorker.addInterceptor(new HeaderInterceptor());
            ComponentManager.add(NetworkWorker.class.getName(), networkWorker);
        }
    }

    /**
     * Builds an OkHttp client whose cookie jar is backed by its own java.net CookieManager, which
     * accepts all cookies, and wraps the client and that manager in an OkHttpNetworkWorker. This
     * manager is separate from msCookieManager, so the worker and the HttpURLConnection helpers do
     * not share cookies. Returns null when appContext is null or when anything throws.
     */
    private NetworkWorker createNetworkWorker() {
        try {
            CookieManager cookieManager = new CookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            // JavaNetCookieJar adapts the java.net manager to OkHttp's CookieJar interface, so
            // OkHttp reads and writes cookies through it.
            JavaNetCookieJar c = new JavaNetCookieJar(cookieManager);

            OkHttpClient _client = new OkHttpClient.Builder()
                    .cookieJar(c)
                    .build();

            if (appContext != null) {
                return new OkHttpNetworkWorker(appContext, _client, cookieManager);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Method for call method from ethermobileSdk for SSL PINNING management
     */
    public void inicializarSSLPinning() {

        // Uses the production pinning configuration by default and swaps in the test configuration
        // when DEVELOPMENT is set. Both are raw resources.
        int config = R.raw.config_prod;

        if (ConstantsRequestManager.DEVELOPMENT) {
            config = R.raw.config_test;
        }

        if (ConstantsRequestManager.ACTIVE_LOGS) {
            Log.i("metodoImplements", "*******************  metodoImplements INICIADO ******************* ");
        }

        final SslPinningApiConfig sslPinningApiConfig = new SslPinningApiConfig(config, false);

        try {
            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.i("metodoImplements", "*******************  sslPinningClient INICIADO ******************* ");
            }
            // A new pinning client is created on every call. Every HTTPS helper calls this method
            // when pinning is on, so each request builds its own client and verifier.
            sslPinningClient = new SslPinningApi(sslPinningApiConfig).createClient(appContext);
            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.i("metodoImplements", "*******************  sslPinningClient TERMINADO ******************* ");
            }
        } catch (InitializationException e) {
            // On InitializationException, sslPinningClient keeps whatever it held before, which is
            // null after a first failure, and the verifier below is still built from it.
            e.printStackTrace();
        }

        verifier = new NewSSLPinningVerifier(sslPinningClient);

        if (ConstantsRequestManager.ACTIVE_LOGS) {
            Log.i("metodoImplements", "*******************  metodoImplements TERMINADO ******************* ");
        }
    }

    /*********************************************************************************************
     * END OF PINNING
     *********************************************************************************************/

    private String errorJson(String arg) {
        // Returns the error-message text of a JSON object reply, such as the fallback built by
        // multipagosRequestCatchNoServiceResponse. It returns the empty string when the key is
        // absent or the text is not a JSON object.
        String error = "";
        try {
            JSONObject jsonObject = new JSONObject(arg);
            if (jsonObject.has("error-message")) {
                error = jsonObject.getString("error-message");
            }
        } catch (JSONException exception) {
            PrintConsole.e("JSONException - errorJson", exception.getMessage());
        }
        return error;
    }
}
