package com.rensatec.pagosbancomer.io;
import android.util.Log;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request picks its base URL by ConstantsRequestManager.DEVELOPMENT and appends
 * ConstantsRequestManager.SERVICIOS[service], so a service index outside that array throws
 * ArrayIndexOutOfBoundsException before any request is made.
 */
public class ConnectionManager {

/**
 * This class is responsable for connect the application to the web service.
 * 
 */

	public final String BASE_URL_MULTIPAGOS_ASO_PRODUCTION = sharedPreferences.getString("BASE_URL_MULTIPAGOS_ASO_PRODUCTION", 
			MultiPaymentsApp.appContext.getString(R.string.BASE_URL_MULTIPAGOS_ASO_PRODUCTION));
	/**
	 * These URLs are read from shared preferences, with the string resource as fallback, once per
	 * instance, so a preference changed later is only seen by a new ConnectionManager.
	 */
	public final String BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT = sharedPreferences.getString("BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT", 
			MultiPaymentsApp.appContext.getString(R.string.BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT));
	public final String BASE_URL_EXTERNAL_DEVELOPMENT = sharedPreferences.getString("BASE_URL_EXTERNAL_DEVELOPMENT", 
			MultiPaymentsApp.appContext.getString(R.string.BASE_URL_EXTERNAL_DEVELOPMENT));
	public final String BASE_URL_EXTERNAL_PRODUCTION = sharedPreferences.getString("BASE_URL_EXTERNAL_PRODUCTION", 
			MultiPaymentsApp.appContext.getString(R.string.BASE_URL_EXTERNAL_PRODUCTION));


	
	/**
	 * With org.json, putting a null value removes the key, so a missing "cardNumber" sends "{}"
	 * rather than a null field. The same holds for every optional value in this class.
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
	

	public String getTDCMultipagos(int service,Hashtable<String, String> params) throws JSONException, IOException {
		String phoneNumber = params.get("numberPhone");

		if(ConstantsRequestManager.ACTIVE_LOGS){
			Log.e("parser", "GET_TDC_MULTIPAGOS: "+phoneNumber);
		}

		// The phone number is appended to the query as is, with no URL encoding, and a missing one
		// becomes the text "null".
		return ConstantsRequestManager.DEVELOPMENT ? connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service]+"?numberPhone="+phoneNumber , true) : connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service]+"?numberPhone="+phoneNumber , true);

	}
	

	/**
	 * "amount" and "deposit_amount" must be present, since toString() is called on both. Other
	 * missing values simply drop their keys.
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
		JSONObject objEmail = new JSONObject();
		if (params.get("email") != null) {
			objEmail.put("email",params.get("email"));
		}
		JSONObject objTelephone = new JSONObject();
		objTelephone.put("telephoneNumber", phone);
		// The telephone goes into the same object as the email, so contactInformation always holds
		// exactly one entry.
		objEmail.put("telephone", objTelephone);
		contactInformationArray.put(objEmail);
		JSONObject objContactInformation = new JSONObject();
		objContactInformation.put("contactInformation", contactInformationArray);
		
		JSONObject objCommission = new JSONObject();
		objCommission.put("commission", formatCurrency(depositAmount.toString()));
		
		JSONObject objExtendedData = new JSONObject();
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
	 * "amount" and "deposit_amount" must be present here too, since both are dereferenced.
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
		// Decimal commas become dots, so "150,50" is sent as "150.50".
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

		// When an id is given, the lookup uses it alone. Otherwise agreementId and reference are
		// sent, and either is dropped if missing.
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
	
	public String getServiciosMultipagosAll(int service,Hashtable<String, String> params) throws IOException{
		String phone = params.get("phone");
		// The filter is always transactionType=ALL. The phone is appended unencoded.
		return ConstantsRequestManager.DEVELOPMENT ? connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service]+"?telephoneNumber="+phone+"&transactionType=ALL", true) : connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service]+"?telephoneNumber="+phone+"&transactionType=ALL", true);
	}

	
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
		// "transactionType" must be present or equals() throws NullPointerException. Only "MP"
		// takes this branch, and every other value sends contractNumber instead.
		if(transactionType.equals("MP")) {
			String accountId = params.get("accountId");
			// "name" feeds both the top-level name and the payment concept name.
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
		objExtendedData.put("reference", reference);
		// The extended data always carries these keys, and each one is dropped when its parameter
		// is missing.
		objExtendedData.put("leyendText", "X");
		objExtendedData.put("expirationDate",expirationDate);
		objExtendedData.put("paymentPeriod",paymentPeriod);

		objJSON.put("contactInformation", objContactInformation);
		objJSON.put("extendedData", objExtendedData);
		// The sent state is always "PA".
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
	 * This sends a PUT with serviceId appended straight onto the service path, so any separator it
	 * needs must already be part of the path or the id.
	 */
	public String updateServiceMultipagos(int service,Hashtable<String, String> params) throws JSONException{
		String phone = params.get("phone");
		String stateContract = params.get("stateContract");
		String shortName = params.get("shortName");
		String serviceId = params.get("serviceId");
		
		JSONObject objJSON = new JSONObject();
		// Only one field is updated per call, and stateContract takes precedence when both are
		// given.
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

	public String getTop11(int service, Hashtable<String, String> params) throws JSONException, IOException{
		
		// Parameters
		String topNumbers = params.get("topNumbers");		

		// This JSON body is only logged. The request itself is a GET with topNumbers in the query
		// string.
		JSONObject objJSON = new JSONObject();
		objJSON.put("top", topNumbers);	
		String sendData = objJSON.toString();
		
		// Aqui van los logs o impresion de datos
		if(ConstantsRequestManager.ACTIVE_LOGS){
			Log.i("parser", "GET_TOP_11: "+sendData);
		}
		// This line logs even when ACTIVE_LOGS is false.
		Log.i("urlParams", "GET_URL_TOP_11" + "");
		return ConstantsRequestManager.DEVELOPMENT ? connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service]+"?topNumbers="+topNumbers, false) : connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service]+"?topNumbers="+topNumbers, false);

	}

	/**
	 * The app identifiers are fixed. The credentials used depend on DEVELOPMENT and are set before
	 * the request body is built.
	 */
	public String searchCompany(int service,Hashtable<String, String> params) throws JSONException{
		String paramSearch = params.get("paramSearch");
		String pageSize = params.get("pageSize");
		String recordNumber = params.get("recordNumber");
		String appName = "multipagos-app";
		String appMobileEnabledId = "2";
		String accountEnabledId = "2";
		String apiKey = "WnZOKEMEJTPKmMZSfFoKG76KEgInHfhHze==";
		String password = "LSFvOEhTQXYzUA==";
		if(ConstantsRequestManager.DEVELOPMENT){
			apiKey = "U0S0eNiQxuhpkIxsG1XqTYlAnNIDI0WcDT==";
			password = "dT2wyZQgcgr3Nl==";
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
			// Both credentials are removed from the log copy only, and the sent body still holds
			// them.
			logData.getJSONObject("contractByFilterRequest").remove("password");
			logData.getJSONObject("contractByFilterRequest").remove("apiKey");
			Log.e("parser", "SEARCH_COMPANY: "+logData.toString());
		}
		return ConstantsRequestManager.DEVELOPMENT ? this.multipagosRequest(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service], sendData, false) : this.multipagosRequest(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service], sendData, false);
	}

	public String searchContract(int service,Hashtable<String, String> params) throws JSONException, IOException{
		String paramSearch = params.get("paramSearch");

		// paramSearch is appended to the path with no separator or encoding, so the caller
		// supplies its full form.
		return ConstantsRequestManager.DEVELOPMENT ? connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service]+paramSearch, false) : connectGetMultipagos(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service]+paramSearch, false);
	}
	
	public String searchBroker(int service,Hashtable<String, String> params) throws JSONException, IOException{
		String reference = params.get("reference");
		String contractNumber = params.get("contractNumber");
		
		// This body is only logged. The request is a GET carrying reference and contractNumber in
		// the query string.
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
	 * Unlike the other calls, this one uses the external base URLs and inserts "/" before the
	 * service path. It goes through multipagosRequestCatchNoServiceResponse instead of
	 * multipagosRequest.
	 */
	public String activateDevice(int service, Hashtable<String, String> params) throws JSONException, IOException {
		PaymentServicesSharedPreferences deviceData = PaymentServicesSharedPreferences.getInstance();
		// The stored "deviceId" is sent under the key "imei". If the preference is absent, the key
		// may be dropped from the body.
		String telefono = deviceData.getStringData("deviceId");
		JSONObject objJSON = new JSONObject();
		objJSON.put("imei", telefono);
		String sendData = objJSON.toString();
		if(ConstantsRequestManager.ACTIVE_LOGS){
			Log.e("parser", "ACTIVATE_DEVICE_IMEI: "+sendData);
		}
		return ConstantsRequestManager.DEVELOPMENT ? this.multipagosRequestCatchNoServiceResponse(BASE_URL_EXTERNAL_DEVELOPMENT + "/" + ConstantsRequestManager.SERVICIOS[service], sendData, false) : this.multipagosRequestCatchNoServiceResponse(BASE_URL_EXTERNAL_PRODUCTION+"/"+ConstantsRequestManager.SERVICIOS[service], sendData, false);
	}

	public String getTSECMP( final int service ) throws JSONException {
		JSONArray arayOfAuth = new JSONArray();
		String userID = "YOUR_USER_ID";
		String consumerID = "YOUR_CONSUMER_ID";
		String authenticationType = "04";
		// The authentication value depends on DEVELOPMENT and is wrapped in a one-element array.
		String authenticationData = ConstantsRequestManager.DEVELOPMENT?"MTdiMzNiMzg4M2Ix":"NjI1NTQyMzEzOTIz";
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
			// The whole authenticationData array is dropped from the log copy, and the sent body
			// keeps it.
			logData.getJSONObject("authentication").remove("authenticationData");
			Log.e("parser","TSEC MP: " + logData.toString());
		}
		// This request goes through generalConnectPost, which takes no trailing flag, unlike the
		// other POSTs here.
		return (ConstantsRequestManager.DEVELOPMENT?generalConnectPost(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT+ConstantsRequestManager.SERVICIOS[service], sendData):generalConnectPost(BASE_URL_MULTIPAGOS_ASO_PRODUCTION+ConstantsRequestManager.SERVICIOS[service], sendData));
	}


}
