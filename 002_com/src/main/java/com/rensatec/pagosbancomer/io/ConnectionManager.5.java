package com.rensatec.pagosbancomer.io;

import android.util.Log;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.parser.Tramas;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance reads its four URL parts from shared preferences once, during construction, and
 * falls back to the string resources when a key is absent. A preference changed later only affects
 * instances created after the change. Request URLs are built as base WADL host + services path +
 * ConstantsRequestManager.SERVICIOS[index], so every index passed in must be within SERVICIOS.
 */
public class ConnectionManager{

    /************************ CONNECTION MANAGER VARIABLES **************************/

    public final String BASE_URL_WADL_PRODUCTION = sharedPreferences.getString("BASE_URL_WADL_PRODUCTION", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_WADL_PRODUCTION));
    public final String BASE_URL_WADL_DEVELOPMENT = sharedPreferences.getString("BASE_URL_WADL_DEVELOPMENT", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_WADL_DEVELOPMENT));
    public final String BASE_SERVICES = sharedPreferences.getString("BASE_SERVICES", MultiPaymentsApp.appContext.getString(R.string.BASE_SERVICES));
    public final String BASE_SERVICES_DEV = sharedPreferences.getString("BASE_SERVICES_DEV", MultiPaymentsApp.appContext.getString(R.string.BASE_SERVICES_DEV));


    /********************* END CONNECTION MANAGER VARIABLES *************************/

    /**
     * This request pay the service CIE
     * @param index
     * @param values
     * @return
     * @throws JSONException
     */
    public String payBillCIE(int index, Hashtable<String,String> values) throws JSONException {
        // Builds the CIE payment body. A key missing from values gives a null local, and
        // JSONObject.put with a null value leaves that key out of the body rather than sending
        // null.
        String amount = values.get("operationAmount");
        String concept = values.get("concept");
        String account = values.get("account");
        String companyServiceId = values.get("companyServiceId");
        String reference = values.get("reference");
        String alias = values.get("alias");
        String status = values.get("status");
        // The OTP is never added to the JSON body. It is passed separately as the third argument
        // of connectPostWithCookies.
        String codeOTP = values.get("codeOtp");
        String serviceId;

        // Drops the first two characters before sending, e.g. "AB1234" becomes "1234". Throws if
        // companyServiceId is missing or shorter than two characters, before any request is made.
        serviceId = companyServiceId.substring(2);

        JSONObject obj = new JSONObject();
        obj.put("account",account);
        obj.put("operationAmount",amount);
        obj.put("concept",concept);
        obj.put("companyServiceId",serviceId);
        obj.put("reference",reference);
        obj.put("alias",alias);
        obj.put("status",status);

        String cadena = obj.toString();

        // The full request body is written to the error log only when ACTIVE_LOGS is set.
        if(ConstantsRequestManager.ACTIVE_LOGS){
            Log.e("parser", "PAY_BILL: "+cadena);
        }

        // SIMULATION is checked before DEVELOPMENT. When it is set, the canned response is
        // returned and no connection is opened. Otherwise DEVELOPMENT only chooses the host; the
        // path is the same in both branches.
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
        // The caller's "id" entry is sent under the key "agileOperationId".
        String id = values.get("id");

        JSONObject obj = new JSONObject();
        obj.put("agileOperationId", id);

        String cadena = obj.toString();

        // The path part is BASE_SERVICES_DEV in both the development and the production branch;
        // only the WADL host switches. Delete sends an empty OTP.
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
        obj.put("id",enterpriseAgreementId);

        String cadena = obj.toString();

        if(ConstantsRequestManager.ACTIVE_LOGS){
            Log.e("parser", "MODIFY_SERVICE: "+cadena);
        }

        // Same order as the other requests: SIMULATION first, then DEVELOPMENT picks the host,
        // with the BASE_SERVICES_DEV path in both cases.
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
        // The account is read from "mainAccountNumber", not "account" as in payBillCIE.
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

        // periodicity and paymentDeadline are sent only as a pair, and only when a non-empty
        // deadline is given. Without one, periodPay is ignored. With a deadline but a null
        // periodPay, only paymentDeadline reaches the body.
        if(paymentDeadline!=null && !paymentDeadline.equals("")){
            obj.put("periodicity",periodPay);
            obj.put("paymentDeadline", paymentDeadline);
        }

        String cadena = obj.toString();

        if(ConstantsRequestManager.ACTIVE_LOGS){
            Log.e("parser", "ADD_NEW_SERVICE: "+cadena);
        }

        // The canned response carries "code" as the number 200, while the other canned responses
        // use the string "200". Parsers of this reply must accept both.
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

        // The accounts request always posts an empty object "{}" as its body and sends no OTP.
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
        // All three fields are optional to this method. Absent ones are left out of the body, not
        // sent as null.
        String message = values.get("message");
        String receiverReference = values.get("receiverReference");
        String address = values.get("address");

        JSONObject obj = new JSONObject();
        obj.put("message",message);
        obj.put("receiverReference",receiverReference);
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

        // Builds the body for registering a token. Each value is copied under the same key name it
        // was read from.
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

        // The companies request takes no values and uses GET, so it sends no body and no OTP.
        PaymentServicesSharedPreferences paymentServicesSharedPreferences = PaymentServicesSharedPreferences.getInstance();

        if(ConstantsRequestManager.ACTIVE_LOGS){
            Log.e("parser", "COMPANIES");
        }

        // A true "userMultiPagos" preference is checked first. It returns the bundled
        // Tramas.companysProduction() list even when neither SIMULATION nor DEVELOPMENT is set, so
        // no network call is made for that user.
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
        // The amount is wrapped in its own object, giving "amount":{"amount":...} in the body. A
        // missing "amount" entry throws a NullPointerException here, before any request.
        amt.put("amount",formatCurrency(amount.toString()));

        /*JSON Array*/
        JSONArray jsonChecksNumber = new JSONArray();

        /*JSON Data*/
        JSONObject root = new JSONObject();
        root.put("amount",amt);
        root.put("checksNumber",jsonChecksNumber);
        // The full companyServiceId is sent under "companyID", without the two-character trim done
        // in payBillCIE.
        root.put("companyID",companyServiceId);
        root.put("expirationDate",expirationDate);
        root.put("notificationDate",notificationDate);
        // operationDate and justificationDate are always sent as the fixed value "0001-01-01",
        // whatever the caller passes in.
        root.put("operationDate","0001-01-01");
        root.put("paymentStatus",paymentStatus);
        root.put("reference",reference);
        root.put("justificationDate", "0001-01-01");

        // The receiver is built from the inside out. The result is
        // receiver.contract.product.enterpriseAgreement.id = agreementId, e.g.
        // {"receiver":{"contract":{"product":{"enterpriseAgreement":{"id":"123"}}}}}.
        JSONObject agreement = new JSONObject();
        agreement.put("id",enterpriseAgreementId);

        JSONObject productAgr = new JSONObject();
        productAgr.put("enterpriseAgreement",agreement);

        JSONObject jsonProduct = new JSONObject();
        jsonProduct.put("product",productAgr);

        JSONObject jsonReceiver = new JSONObject();
        jsonReceiver.put("contract",jsonProduct);

        root.put("receiver",jsonReceiver);

        String cadena = root.toString();

        if(ConstantsRequestManager.ACTIVE_LOGS){
            Log.e("parser", "ADD_BILL: "+cadena);
        }

        // SIMULATION returns a fixed success without sending the body. Otherwise the OTP from
        // "codeOtp" goes with the request to the BASE_SERVICES path on the chosen host.
        return ConstantsRequestManager.SIMULATION
                ?  "{\"status\":{\"code\":\"200\", \"description\":\"Operación exitosa\"}}"
                : ConstantsRequestManager.DEVELOPMENT
                ?  connectPostWithCookies((BASE_URL_WADL_DEVELOPMENT+BASE_SERVICES+ConstantsRequestManager.SERVICIOS[index]), cadena, codeOTP)
            :  connectPostWithCookies((BASE_URL_WADL_PRODUCTION+BASE_SERVICES+ConstantsRequestManager.SERVICIOS[index]), cadena, codeOTP);

    }

}
