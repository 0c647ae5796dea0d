package com.rensatec.pagosbancomer.io;

import android.content.Context;
import android.util.Log;

import com.rensatec.cellscore.app.ComponentManager;
import com.rensatec.ethermobilesdk.sslpinning.SslPinningApi;
import com.rensatec.ethermobilesdk.sslpinning.SslPinningApiClient;
import com.rensatec.ethermobilesdk.sslpinning.SslPinningApiConfig;
import com.rensatec.network.NetworkWorker;
import com.rensatec.network.impl.OkHttpNetworkWorker;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.newssl.HeaderInterceptor;
import com.rensatec.pagosbancomer.newssl.NewSSLPinningVerifier;
import com.rensatec.pagosbancomer.parser.StatusParser;
import com.rensatec.pagosbancomer.utils.PrintConsole;
import com.rensatec.sl.ar.android.sslpinning.exception.InitializationException;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Hashtable;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request body and URL for each numbered operation, sends it, and wraps the JSON reply
 * in a RequestManagerResponse. It also sets up the network worker and the SSL pinning client.
 */
public class ConnectionManager {

    /**
     * This is read once, when the class is loaded. If the application context is not set by then,
     * it stays null, and createNetworkWorker returns null for every instance.
     */
    private static Context appContext = MultiPaymentsApp.appContext;

    // Variables Pinning

    public NewSSLPinningVerifier verifier;
    public NetworkWorker networkWorker;
    public SslPinningApiClient sslPinningClient;

    /*********************************************************************************************
     * SELECT BASE_URL
     *********************************************************************************************/

    public final String BASE_URL_MULTIPAGOS_ASO_PRODUCTION = sharedPreferences.getString("BASE_URL_MULTIPAGOS_ASO_PRODUCTION",
            MultiPaymentsApp.appContext.getString(R.string.BASE_URL_MULTIPAGOS_ASO_PRODUCTION));
    /**
     * Each base URL prefers a stored preference under its own key and falls back to the string
     * resource. The value is fixed when the instance is constructed.
     */
    public final String BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT = sharedPreferences.getString("BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT",
            MultiPaymentsApp.appContext.getString(R.string.BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT));
    public final String BASE_URL_EXTERNAL_DEVELOPMENT = sharedPreferences.getString("BASE_URL_EXTERNAL_DEVELOPMENT",
            MultiPaymentsApp.appContext.getString(R.string.BASE_URL_EXTERNAL_DEVELOPMENT));
    public final String BASE_URL_EXTERNAL_PRODUCTION = sharedPreferences.getString("BASE_URL_EXTERNAL_PRODUCTION",
            MultiPaymentsApp.appContext.getString(R.string.BASE_URL_EXTERNAL_PRODUCTION));

    /*********************************************************************************************
     * SENDNOTIFICATION
     *********************************************************************************************/

    public String sendNotificationRegalii(int operation, Hashtable<String, String> params) throws JSONException, IOException {
        String parameters = "";
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectPaymentAmount = new JSONObject();
        JSONObject jsonObjectCurrency = new JSONObject();

        // Hashtable.get gives null for a missing key. org.json drops a key whose value is put as
        // null, so an absent parameter is left out of the body instead of being sent as null.
        String amount = params.get("amount");
        String accountNumber = params.get("accountNumber");
        String providerId = params.get("providerId");

        // The currency is fixed to MXN here, while enrollmentCard takes it from params. The amount
        // goes into the body as a JSON string, not a number.
        jsonObjectCurrency.put("code", "MXN");
        jsonObjectPaymentAmount.put("amount", amount);
        jsonObjectPaymentAmount.put("currency", jsonObjectCurrency);
        jsonObject.put("paymentAmount", jsonObjectPaymentAmount);
        jsonObject.put("providerId", providerId);
        jsonObject.put("accountNumber", accountNumber);


        parameters = jsonObject.toString();
        // This body log is written regardless of ACTIVE_LOGS, unlike the enrollment and promotion
        // logs.
        Log.e("parser", "REGALII NOTIFICACTION: " + parameters);

        // The service path is appended to the base URL with no separator, so the base URL or the
        // SERVICIOS entry must supply it. The operation must be a valid index into SERVICIOS.
        String url = (ConstantsRequestManager.DEVELOPMENT) ? (BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT + ConstantsRequestManager.SERVICIOS[operation]) : (BASE_URL_MULTIPAGOS_ASO_PRODUCTION + ConstantsRequestManager.SERVICIOS[operation]);

        return multipagosRequest(url, parameters, false);
    }

    /*********************************************************************************************
     * GET MARKETING PROMOTIONS
     *********************************************************************************************/

    public String getMarketingPromotions(int operation, Hashtable<String, String> params) throws JSONException, IOException {

        String date = params.get("date");
        String customerId = params.get("userId");

        // customerId and date are concatenated without URL encoding, so they must already be
        // URL-safe. statusCode is sent as a key with no value.
        String url = (ConstantsRequestManager.DEVELOPMENT) ? (BASE_URL_EXTERNAL_DEVELOPMENT + "/" + ConstantsRequestManager.SERVICIOS[operation] + "?customerId=" + customerId + "&promotionTypeCode=" + "PS"
                + "&statusCode&operationDate=" + date + "&channel=" + "PAYS") : (BASE_URL_EXTERNAL_PRODUCTION + "/" + ConstantsRequestManager.SERVICIOS[operation] + "?customerId=" + customerId + "&promotionTypeCode=" + "PS"
                + "&statusCode&operationDate=" + date + "&channel=" + "PAYS");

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
        jsonObject.put("chargeAmount", jsonObjectChargeAmount);

        parameters = jsonObject.toString();

        if (ConstantsRequestManager.ACTIVE_LOGS) {
            Log.e("parser", "ENROLLMENT_CARD: " + parameters);
        }

        String url = (ConstantsRequestManager.DEVELOPMENT) ? (BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT + ConstantsRequestManager.SERVICIOS[operation]) : (BASE_URL_MULTIPAGOS_ASO_PRODUCTION + ConstantsRequestManager.SERVICIOS[operation]);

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

        jsonObject.put("id", id);
        jsonObject.put("status", jsonObjectStatus);
        jsonObject.put("operationAmount", jsonObjectAmount);
        jsonObject.put("channel", "PAYS");

        parameters = jsonObject.toString();

        if (ConstantsRequestManager.ACTIVE_LOGS) {
            Log.d("STATUS PROMOTION MODIFY", statusId);
        }

        // The path is fixed here, so the operation index does not affect the URL.
        String url = (ConstantsRequestManager.DEVELOPMENT) ? BASE_URL_EXTERNAL_DEVELOPMENT + "/" + "marketingPromotions" + "/V02/" : BASE_URL_EXTERNAL_PRODUCTION + "/" + "marketingPromotions" + "/V02/";

        return multipagosPutRequest(url, parameters, false);
    }

    /*********************************************************************************************
     * DO NETWORK OPERATION
     *********************************************************************************************/

    public RequestManagerResponse doNetWorkOperation(int operation, Hashtable<String, String> params) throws JSONException {

        // Dispatches by operation index, which is also passed on to each builder. Indexes with no
        // case, such as 39, fall out of the switch and return null, as does any IOException. A
        // JSONException from a builder or from sinStatusParser is not caught here and reaches the
        // caller.
        String connect;
        RequestManagerResponse requestManagerResponse = null;

        try {
            switch (operation) {
                case 0: {//.- JSON With Status
                    connect = getUserStatus(operation, params);
                    return conStatusParser(connect);
                }
                case 1: {//.- JSON With Status
                    connect = loginEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case 2: {//.- JSON With Status
                    connect = logoutEvtabex(operation);
                    return conStatusParser(connect);
                }
                case 3: {//.- JSON With Status
                    connect = getBillsEvtabex(operation);
                    return conStatusParser(connect);
                }
                case 4: {//.- JSON With Status
                    connect = getHistoricBillsEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case 5: {//.- JSON With Status
                    connect = contractedServicesEvtabex(operation);
                    return conStatusParser(connect);
                }
                case 6: {//.-  JSON With Status
                    connect = payBillCIE(operation, params);
                    return conStatusParser(connect);
                }
                case 7: {//.-  JSON With Status
                    connect = deleteServiceEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case 8: {//.-  JSON With Status
                    connect = modifyServiceAliasEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case 9: {//.-  JSON With Status
                    connect = addNewServiceEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case 10: {//.-  JSON With Status
                    connect = getAccountsEvtabex(operation);
                    return conStatusParser(connect);
                }
                case 11: {//.-  JSON With Status
                    connect = sendMailEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case 12: {//.-  JSON With Status
                    connect = saveTokenIDEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case 13: {//.-  JSON With Status
                    connect = getCompaniesTop11(operation);
                    return conStatusParser(connect);
                }
                case 14: {//.-  JSON With Status
                    connect = addServiceBillEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case 15: {//.-  JSON With Status
                    connect = companySearchEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case 16: {//.- JSON Without Status
                    connect = paymentAmountsEvtabex(operation, params);
                    return sinStatusParser(connect);
                }
                case 17: {//.-  JSON With Status
                    connect = addBillMigrationEvtabex(operation, params);
                    return conStatusParser(connect);
                }
                case 18: {//.-  JSON Without Status
                    connect = checkUserMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case 20: {//.-  JSON Without Status
                    connect = createUserMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case 19: {//.-  JSON Without Status
                    connect = loginMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case 21: {//.-  JSON Without Status
                    connect = getTDCMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case 22: {//.-  JSON Without Status
                    connect = createTDCMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case 23: {//.-  JSON Without Status
                    connect = removeTDCMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case 24: {//.-  JSON Without Status
                    connect = enrollmentCard(operation, params);
                    return sinStatusParser(connect);
                }
                case 25: {//.-  JSON Without Status
                    connect = createTransactionMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case 26: {//.-  JSON Without Status
                    connect = createTransactionCIEMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case 27: {//.-  JSON Without Status
                    connect = getTransactionsMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case 28: {//.-  JSON Without Status
                    connect = addServiceMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case 29: {//.-  JSON Without Status
                    connect = getServiciosMultipagosAll(operation, params);
                    return sinStatusParser(connect);
                }
                case 30: {//.-  JSON Without Status
                    connect = updateServiceMultipagos(operation, params);
                    return sinStatusParser(connect);
                }
                case 31: {//.-  JSON Without Status
                    connect = getTop11(operation, params);
                    return sinStatusParser(connect);
                }
                case 32: {//.-  JSON Without Status
                    connect = searchCompany(operation, params);
                    return sinStatusParser(connect);
                }
                case 33: {//.-  JSON Without Status
                    connect = searchContract(operation, params);
                    return sinStatusParser(connect);
                }
                case 34: {//.-  JSON Without Status
                    connect = searchBroker(operation, params);
                    return sinStatusParser(connect);
                }
                case 35: {//.-  JSON Without Status
                    connect = activateDevice(operation, params);
                    return sinStatusParser(connect);
                }
                case 36: {//.-  JSON With Status
                    connect = getUserAllowed(operation, params);
                    return conStatusParser(connect);
                }
                // Cases 16 and 37 call the same builder, as do cases 36 and 43 and cases 44 and
                // 45. Only the operation index passed on differs.
                case 37: {//.- JSON Without Status
                    connect = paymentAmountsEvtabex(operation, params);
                    return sinStatusParser(connect);
                }
                case 38:
                    connect = getTSECMP(operation);
                    return sinStatusParser(connect);
                case 40:
                    connect = sendNotificationRegalii(operation, params);
                    return sinStatusParser(connect);
                case 41:
                    connect = getMarketingPromotions(operation, params);
                    return sinStatusParser(connect);
                case 42:
                    connect = modifyPromotions(operation, params);
                    return sinStatusParser(connect);
                case 43: {  //.- JSON With Status
                    connect = getUserAllowed(operation, params);
                    return conStatusParser(connect);
                }
                case 44: {//.-  JSON Without Status
                    connect = modifyAgileOperation(operation, params);
                    return sinStatusParser(connect);
                }
                case 45: {//.-  JSON Without Status
                    connect = modifyAgileOperation(operation, params);
                    return sinStatusParser(connect);
                }
            }
        } catch (IOException ex) {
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
            // A null body throws NullPointerException here. An empty body is replaced by "{}"
            // before parsing. An IOException from the parser leaves the result null.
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

        return response;
    }

    public RequestManagerResponse sinStatusParser(String data) throws JSONException {
        RequestManagerResponse response = null;
        JSONObject jsonObject;
        JSONArray jsonArray;

        try {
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
                // Any body that is neither a JSON object nor empty must parse as an array. If it
                // does not, the JSONException thrown here leaves the method and reaches the
                // caller. Every path that returns sets the flag to true, so a returned response
                // always carries a true flag.
                jsonArray = new JSONArray(data);
                response = new RequestManagerResponse();
                response.setRespuesta(jsonArray.toString());
                response.setFlag(true);
            }
            // This error log is also written for an empty body and for an array body, even though
            // both produce a normal response.
            Log.e("Error", "Ocurrio un error");
        }

        return response;
    }

    public static String formatCurrency(String amount) {
        // Whichever separator appears last is taken as the decimal point. "1.234,56" becomes
        // "1234.56", and "1,234.56" also becomes "1234.56". With only a dot, as in "1.234", only
        // commas are removed, so it stays "1.234". With no separator both indexes are -1, and the
        // else branch leaves the text unchanged. A null amount throws here.
        if (amount.lastIndexOf(",") > amount.lastIndexOf(".")) {
            amount = amount.replace(".", "");
            amount = amount.replace(",", ".");
        } else {
            amount = amount.replace(",", "");
        }
        // This parse only validates the text, and a non-numeric amount throws
        // NumberFormatException. The parsed value is printed, but the method returns the
        // normalised string.
        Double retAmount = new Double(amount);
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

        // A null worker gets no header interceptor and is not registered, and the networkWorker
        // field keeps the null.
        if (networkWorker != null) {
            networkWorker.addInterceptor(new HeaderInterceptor());
            ComponentManager.add(NetworkWorker.class.getName(), networkWorker);
        }
    }

    private NetworkWorker createNetworkWorker() {
        try {
            CookieManager cookieManager = new CookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            // One CookieManager backs both the OkHttp cookie jar and the worker, so both share the
            // same cookie store. The policy accepts cookies from every host.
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

        // The production pinning config is the default. DEVELOPMENT switches to the test config;
        // the same flag selects the development base URLs.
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
            sslPinningClient = new SslPinningApi(sslPinningApiConfig).createClient(appContext);
            if (ConstantsRequestManager.ACTIVE_LOGS) {
                Log.i("metodoImplements", "*******************  sslPinningClient TERMINADO ******************* ");
            }
        } catch (InitializationException e) {
            e.printStackTrace();
        }

        // The verifier is built even when client creation threw InitializationException. In that
        // case it receives whatever sslPinningClient held before, which is null on the first call.
        verifier = new NewSSLPinningVerifier(sslPinningClient);

        if (ConstantsRequestManager.ACTIVE_LOGS) {
            Log.i("metodoImplements", "*******************  metodoImplements TERMINADO ******************* ");
        }
    }

    /*********************************************************************************************
     * END OF PINNING
     *********************************************************************************************/

    private String errorJson(String arg) {
        // Returns the "error-message" value. It returns "" when that key is absent or the text is
        // not a JSON object.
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
