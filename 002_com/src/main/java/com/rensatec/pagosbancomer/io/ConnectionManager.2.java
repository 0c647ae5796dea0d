package com.rensatec.pagosbancomer.io;
import android.text.TextUtils;
import android.util.Log;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.akamai.AkamaiManager;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.newssl.NewSSLPinningVerifier;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionManager {
    public static CookieManager msCookieManager = new CookieManager();
    List<String> cookiesHeader;
    Map<String, List<String>> headerFields;
    public NewSSLPinningVerifier verifier;
    // DATA FOR CONNECT HOST
    public final String BASE_URL_WADL_PRODUCTION = sharedPreferences.getString("BASE_URL_WADL_PRODUCTION",
            MultiPaymentsApp.appContext.getString(R.string.BASE_URL_WADL_PRODUCTION));
    public final String BASE_URL_WADL_DEVELOPMENT = sharedPreferences.getString("BASE_URL_WADL_DEVELOPMENT",
            MultiPaymentsApp.appContext.getString(R.string.BASE_URL_WADL_DEVELOPMENT));
    public final String BASE_AUTHENTICATION = sharedPreferences.getString("BASE_AUTHENTICATION",
            MultiPaymentsApp.appContext.getString(R.string.BASE_AUTHENTICATION));
    public final String BASE_ALOWED = sharedPreferences.getString("BASE_ALOWED",
            MultiPaymentsApp.appContext.getString(R.string.BASE_ALOWED));

    // HELPER FUNCTIONS
    // Se utiliza para el procesamiento de Logouts; limpia las cookies y las cabeceras guardadas
    public String connectLogout(String direccion) {
        // Sends a bodyless POST carrying the stored cookies, then empties the shared cookie store.
        // The store is cleared whether the server accepts the logout or not, and any failure
        // returns "".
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
            // Only connecting is bounded, at 10 000 ms; reading the response keeps the
            // connection's default read timeout.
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
                // The verifier and headers have to be set before getOutputStream or
                // getResponseCode opens the connection, because setRequestProperty throws
                // IllegalStateException once connected.
                inicializarSSLPinning();
                urlConnection.setHostnameVerifier(verifier);
            }
            // Seteamos cookie
            if (msCookieManager.getCookieStore().getCookies().size() > 0) {
                // Cookies are joined with ";" using HttpCookie.toString, so cookies a=1 and b=2
                // are sent as "a=1;b=2".
                urlConnection.setRequestProperty("Cookie", TextUtils.join(";", msCookieManager.getCookieStore().getCookies()));
            }
            // Opening and closing the output stream with nothing written sends the POST with an
            // empty body.
            urlConnection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.flush();
            wr.close();
            // Limpieza de las cabeceras y cookies guardadas
            headerFields = null;
            cookiesHeader = null;
            msCookieManager.getCookieStore().removeAll();

            // Getting the response code
            if (urlConnection.getResponseCode() == 200) {
                rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = rd.readLine()) != null) {
                    // readLine strips line breaks, so a multi-line body comes back as one joined
                    // line.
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
                // If the error body is not a JSON object, parsing throws and the outer catch
                // returns "".
                JsonObject gsonObject = (JsonObject) parser.parse(new InputStreamReader(urlConnection.getErrorStream())).getAsJsonObject();
                if (ConstantsRequestManager.ACTIVE_LOGS) {
                    Log.e("URL", direccion);
                    Log.e("cadenaRespuesta", gsonObject.toString());
                }
                return gsonObject.toString();
            }
        } catch (Exception e) {
            // Bad URLs, network errors, unreadable error bodies and parse failures all end here,
            // so callers get "" for every failure.
            Log.e("Error", "Ocurrio un error");
        }
        return "";
    }

    // Funcion que ejecuta el request general
    public String multipagosRequest(String direccion, String urlEntrada, boolean hasDeviceID) {
        // POST with the current user's Tsec header and an optional device id. Both 200 and 204
        // count as success, and only a successful response stores its Set-Cookie values in the
        // shared store.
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
            String Tsec = MultiPaymentsApp.getInstance().getUser_2().getTsec();
            urlConnection.setRequestProperty("Tsec", Tsec);
            urlConnection.setRequestProperty("LAN", "android");
            urlConnection.setRequestProperty("X-acf-sensor-data", AkamaiManager.getSensorData());
            if (hasDeviceID) {
                // The device id comes from stored preferences and is sent only when hasDeviceID is
                // true.
                String deviceID =  PaymentServicesSharedPreferences.getInstance().getStringData("deviceId");
                urlConnection.setRequestProperty("BCS-Device-Id", deviceID);
            }
            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.e("Url", "URL: " + url.toString());
                Log.e("Headers", urlConnection.getRequestProperties().toString());
                Log.e("Metodo", "POST");
                Log.e("CadenaEntrada", urlEntrada);
            }
            // NEW SSL PINNING
            if (ConstantsRequestManager.SSLPINNING) {
                inicializarSSLPinning();
                urlConnection.setHostnameVerifier(verifier);
            }
            // Writing data to connection
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            wr.write(urlEntrada.getBytes());
            wr.flush();
            wr.close();

            // Getting the response code
            int statusCode = urlConnection.getResponseCode();
            // A 204 has no body, so that case returns "".
            if (statusCode == 200 || statusCode == 204) {
                // Manejo de las cookies para tenerlas en algo utilizar en peticiones posteriores
                headerFields = null;
                cookiesHeader = null;
                headerFields = urlConnection.getHeaderFields();
                cookiesHeader = headerFields.get("Set-Cookie");
                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {
                        // Only the first cookie parsed from each header is kept. It is stored
                        // without a URI, and an equal cookie (same name, domain and path) already
                        // in the store is replaced.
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
                JsonObject gsonObject = (JsonObject) parser.parse(new InputStreamReader(urlConnection.getErrorStream())).getAsJsonObject();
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
        // Same flow as multipagosRequest, except that a non-JSON error body is turned into a
        // generic JSON reply instead of ending in "".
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
            String Tsec = MultiPaymentsApp.getInstance().getUser_2().getTsec();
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
                Log.e("CadenaEntrada", urlEntrada);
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
                    // A body that is valid JSON but not an object, such as an array, makes
                    // getAsJsonObject throw IllegalStateException. That exception is not caught
                    // here, so it reaches the outer catch and the method returns "".
                    gsonObject = (JsonObject) parser.parse(new InputStreamReader(urlConnection.getErrorStream())).getAsJsonObject();
                } catch (JsonIOException | JsonSyntaxException error) {
                    // Example result for a 503 with an HTML body:
                    // {"http-status":503,"error-message":"Algo salió mal. Intentalo más tarde."}.
                    gsonObject = new JsonObject();
                    // getResponseCode returns the already received status; it sends no second
                    // request.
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
        // PUT variant. Unlike the POST methods, only 200 is treated as success, so a 204 goes to
        // the error parse.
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
            // Cookies are stored only on a 200 response.
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setRequestMethod("PUT");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-type", "application/json");
            String Tsec = MultiPaymentsApp.getInstance().getUser_2().getTsec();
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
                JsonObject gsonObject = (JsonObject) parser.parse(new InputStreamReader(urlConnection.getErrorStream())).getAsJsonObject();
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
        // No request method is set and output is not enabled, so the connection issues a GET.
        // Cookies are neither sent nor stored. Although IOException is declared, every exception
        // is caught, and failures return "".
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
            // Same 10 000 ms connect timeout as the other methods.
            urlConnection.setConnectTimeout(10000);
            // not using post
            urlConnection.setRequestProperty("Content-type", "application/json");
            String Tsec = MultiPaymentsApp.getInstance().getUser_2().getTsec();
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
                // Success means a 200 status; any other status is parsed from the error stream as
                // a JSON object.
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
                JsonObject gsonObject = (JsonObject) parser.parse(new InputStreamReader(urlConnection.getErrorStream())).getAsJsonObject();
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
        // Builds {"phoneNumber":<user>,"sc":"PS"}. org.json's put with a null value removes the
        // key, so a missing "user" entry leaves phoneNumber out of the request.
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("phoneNumber", requestParams.get("user"));
        jsonRequest.put("sc", "PS");
        String requestString = jsonRequest.toString();
        String responseString;
        // SIMULATION wins over DEVELOPMENT, and production is the fallback. In simulation a fixed
        // reply with state "NE" is returned and no request is made.
        if (ConstantsRequestManager.SIMULATION) {
            responseString = "{\"response\":{\"creationDate\":null,\"serverDate\":\"8/2/16 11:34 AM\",\"securityInstrument\":null,\"securityInstrumentState\":null,\"state\":\"NE\",\"profile\":null,\"mobilePhoneCompany\":null,\"alertIndicator\":null},\"status\":{\"code\":200,\"description\":\"Exito\"}}";
        } else if (ConstantsRequestManager.DEVELOPMENT) {
            // The URL is a plain concatenation of base, path and service name with no separator
            // added, so the stored parts must already carry their slashes. An index outside
            // SERVICIOS throws ArrayIndexOutOfBoundsException here, and it is not caught.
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
        // Checks whether the phone number may use the service. The stored header and cookie state
        // is reset before the request is made.
        msCookieManager = null;
        headerFields = null;
        cookiesHeader = null;
        JSONObject jsonRequest = new JSONObject();
        // This request uses the key "cellphone", not the "phoneNumber" key that getUserStatus
        // sends.
        jsonRequest.put("cellphone", requestParams.get("user"));
        String requestString = jsonRequest.toString();
        String responseString;
        // In simulation a fixed active user (state "A1") is returned, and no request is made.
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
            // The base URL is joined with BASE_ALOWED rather than BASE_AUTHENTICATION. The index
            // rules are the same as in getUserStatus.
            responseString = generalConnectPost(BASE_URL_WADL_DEVELOPMENT + BASE_ALOWED +
                    ConstantsRequestManager.SERVICIOS[coneccionServicio], requestString);
        } else {
            responseString = generalConnectPost(BASE_URL_WADL_PRODUCTION + BASE_ALOWED +
                    ConstantsRequestManager.SERVICIOS[coneccionServicio], requestString);
        }
        return responseString;
    }

}
