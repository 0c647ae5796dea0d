package com.rensatec.pagosbancomer.io;

import android.util.Log;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import java.io.IOException;
import java.net.CookieManager;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request body and endpoint URL for each service call and returns the response as a
 * JSON string. SIMULATION short-circuits to fixed JSON in the methods that check it. DEVELOPMENT
 * selects the development base URLs, and otherwise the production ones are used.
 */
public class ConnectionManager {

    /**
     * Static, so every ConnectionManager instance shares one cookie store. loginEvtabex sets it
     * to null at the start of every login.
     */
    public static CookieManager msCookieManager = new CookieManager();
    /**
     * Unlike msCookieManager, this field and headerFields belong to each instance. loginEvtabex
     * nulls both at the start of every login.
     */
    List<String> cookiesHeader;
    Map<String, List<String>> headerFields;

    // Base URLs: a value stored in the preferences wins over the bundled resource
    public final String BASE_URL_WADL_PRODUCTION            = sharedPreferences.getString("BASE_URL_WADL_PRODUCTION", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_WADL_PRODUCTION));
    /**
     * All six base URL fields are read once, when the instance is constructed, so a preference
     * changed later only takes effect for a ConnectionManager created after the change.
     * MultiPaymentsApp.appContext must already be set by then, or construction fails with a
     * NullPointerException.
     */
    public final String BASE_URL_WADL_DEVELOPMENT           = sharedPreferences.getString("BASE_URL_WADL_DEVELOPMENT", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_WADL_DEVELOPMENT));
    public final String BASE_SERVICES                       = sharedPreferences.getString("BASE_SERVICES", MultiPaymentsApp.appContext.getString(R.string.BASE_SERVICES));
    public final String BASE_AUTHENTICATION_LOGIN           = sharedPreferences.getString("BASE_AUTHENTICATION_LOGIN", MultiPaymentsApp.appContext.getString(R.string.BASE_AUTHENTICATION_LOGIN));
    public final String BASE_URL_EXTERNAL_DEVELOPMENT       = sharedPreferences.getString("BASE_URL_EXTERNAL_DEVELOPMENT", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_EXTERNAL_DEVELOPMENT));
    public final String BASE_URL_EXTERNAL_PRODUCTION        = sharedPreferences.getString("BASE_URL_EXTERNAL_PRODUCTION", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_EXTERNAL_PRODUCTION));


    /**
     * Sends a PUT that changes an agile operation on the external host. Unlike the other methods
     * here, it has no SIMULATION branch, so it always issues a real request; only DEVELOPMENT
     * chooses between the development and production hosts. Hashtable.get returns null for an
     * absent key, and JSONObject.put with a null value removes the key, so missing params are left
     * out of the body rather than sent as null. params itself must not be null.
     */
    public String modifyAgileOperation(int operation, Hashtable<String, String> params) throws JSONException {

        // Building the JSON for the MODIFY_AGILE_OPERATION
        JSONObject enterpriseAgreement = new JSONObject();
        // These three values end up nested five levels deep in the final body, at
        // operation.agileOperationPayment.receiver.contract.product.enterpriseAgreement. For
        // example, id "7" is sent as
        // {"operation":{"agileOperationPayment":{"receiver":{"contract":{"product":{"enterpriseAgreement":{"id":"7"}}}}}}}
        // alongside the other fields.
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
        // This wrapper object is what gets stored under the key "operation" in the top-level body.
        // The local variable name does not appear anywhere in the JSON.
        JSONObject operationParent= new JSONObject();
        operationParent.put("agileOperationPayment", agileOperationPayment);
        JSONObject agileOperation = new JSONObject();
        agileOperation.put("agileOperationType", params.get("agileOperationType"));
        agileOperation.put("reference", params.get("reference"));
        agileOperation.put("shortName", params.get("shortName"));
        agileOperation.put("operation", operationParent);

        String data = agileOperation.toString();
        // When ACTIVE_LOGS is on, the whole body is logged, including every field taken from
        // params.
        if (ConstantsRequestManager.ACTIVE_LOGS) Log.e("parser", "MODIFY_AGILE_OPERATION: " + data);

        // Return modify agile operation response
        if (ConstantsRequestManager.DEVELOPMENT) {
            // No separator is inserted between the parts, so the base URL and the SERVICIOS entry
            // must carry their own slashes. If params has no "serviceId", string concatenation
            // appends the literal text "null" to the path. An operation index outside SERVICIOS
            // throws ArrayIndexOutOfBoundsException before any request is made.
            return multipagosPutRequest(BASE_URL_EXTERNAL_DEVELOPMENT + ConstantsRequestManager.SERVICIOS[operation] + params.get("serviceId"), data, false);
        }
        else {
            return multipagosPutRequest(BASE_URL_EXTERNAL_PRODUCTION + ConstantsRequestManager.SERVICIOS[operation] + params.get("serviceId"), data, false);
        }
    }


    /**
     * Logs in with user, password, ium and sc and returns the raw JSON response text. In
     * SIMULATION it returns a fixed response without any network call. Otherwise the URL is the
     * WADL base for the current mode, then BASE_AUTHENTICATION_LOGIN, then SERVICIOS[operation].
     */
    public String loginEvtabex(int operation, Hashtable<String, String> params) throws JSONException {

        // This runs before the SIMULATION check, so even a simulated login drops the cookie state
        // of any earlier session. msCookieManager is static, so setting it to null here clears it
        // for every ConnectionManager instance, not just this one, and any code that reads it
        // after this point has to cope with null.
        msCookieManager = null;
        headerFields   = null;
        cookiesHeader  = null;
        // Keys missing from params come back as null. JSONObject.put then omits them from the
        // request body.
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
     * Fetches the current bills. The request takes no params, so the body is always exactly
     * {"paginationKey":"N"}. In SIMULATION a fixed list of three payments is returned instead.
     */
    public String getBillsEvtabex(int operation) throws IOException, JSONException {

        // Building the JSON string for the GET_BILLS
        JSONObject servicePaymentsByCurrentSearch = new JSONObject();
        // paginationKey is the string "N" here but the number 0 in getHistoricBillsEvtabex. Keep
        // each type as it is when editing either request.
        servicePaymentsByCurrentSearch.put("paginationKey", "N");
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
     * Fetches past receipts for one agreement and reference. With enterpriseAgreementId "A1" and
     * reference "R9", the body holds paymentType "RECEIPTS", enterpriseAgreementId "A1",
     * paymentReference "R9" and paginationKey 0. The param key "reference" is sent under the name
     * "paymentReference".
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
        String data = servicePaymentsByHistoricSearch.toString();
        // If either param is missing, the log line shows the text "null" while the body simply
        // leaves that key out.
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


}
