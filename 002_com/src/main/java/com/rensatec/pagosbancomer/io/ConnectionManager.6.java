package com.rensatec.pagosbancomer.io;
import android.util.Log;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds request bodies and URLs for the bank and multipayment services and returns the raw
 * response text. When ConstantsRequestManager.SIMULATION is set it takes precedence over
 * DEVELOPMENT, and the methods that check it return fixed JSON without any network call.
 */
public class ConnectionManager {

	/**
	 * Each base URL is read once, when the instance is built. A stored preference under the same
	 * key wins over the string resource, so a preference changed later only takes effect in a new
	 * instance.
	 */
	public final String BASE_URL_WADL_PRODUCTION = sharedPreferences.getString("BASE_URL_WADL_PRODUCTION", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_WADL_PRODUCTION));
	public final String BASE_URL_WADL_DEVELOPMENT = sharedPreferences.getString("BASE_URL_WADL_DEVELOPMENT", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_WADL_DEVELOPMENT));
	public final String BASE_SERVICES = sharedPreferences.getString("BASE_SERVICES", MultiPaymentsApp.appContext.getString(R.string.BASE_SERVICES));

	//Multipagos ASO
	public final String BASE_URL_MULTIPAGOS_ASO_PRODUCTION = sharedPreferences.getString("BASE_URL_MULTIPAGOS_ASO_PRODUCTION", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_MULTIPAGOS_ASO_PRODUCTION));
	public final String BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT = sharedPreferences.getString("BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT", MultiPaymentsApp.appContext.getString(R.string.BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT));

	/**
	 * Looks up a company by the "agreementId" entry. Outside simulation, that value is appended as
	 * given to the service path and sent as a GET with cookies.
	 */
	public String companySearchEvtabex(int serviceNumber, Hashtable<String, String> params) throws JSONException, IOException {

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
	 * Fetches payable amounts for "reference" under "agreementId". One agreement goes through a
	 * JSON POST; every other agreement goes to the multipayment service with a provider id taken
	 * from the table below.
	 */
	public String paymentAmountsEvtabex(int serviceNumber, Hashtable<String, String> params) throws JSONException, IOException {

		String reference = params.get("reference");
		String agreement = params.get("agreementId");
		String accountReference = params.get("agreementId");

		String response = "";

		String urlGet;

		String companyID = "";

		boolean specialAgreementSCB = false;

		// "agreementId" is required: a missing entry makes agreement null and this comparison
		// throws a NullPointerException.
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

			// Only this branch has a simulated response. The other branch below always makes a
			// real request.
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

			// Matching is done on the number after leading zeros are stripped. For example,
			// "000071488" becomes "71488", and an all-zero value like "000" keeps a single "0". An
			// agreement not listed here leaves companyID as the empty string, and that empty
			// string is still sent as providerId.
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

			// Only this one agreement uses the GET-with-query form. Every other agreement gets the
			// POST form with an invoices body.
			if (agreementParsed.equals("681997")) {
				SERVICIOS = "3";
			} else {
				SERVICIOS = "2";
			}

			// The route index into ConstantsRequestManager.SERVICIOS follows from SERVICIOS: "3"
			// gives 34 and "2" gives 39.
			if (SERVICIOS.equals("1")) {
				internalServiceNumber = 37;
			} else if (SERVICIOS.equals("2")) {
				internalServiceNumber = 39;
			} else {
				internalServiceNumber = 34;
			}

			// Unlike the other URLs in this class, this one has no BASE_SERVICES segment between
			// the base and the route.
			if (ConstantsRequestManager.DEVELOPMENT) {
				urlGet = BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT + ConstantsRequestManager.SERVICIOS[internalServiceNumber];
			} else {
				urlGet = BASE_URL_MULTIPAGOS_ASO_PRODUCTION + ConstantsRequestManager.SERVICIOS[internalServiceNumber];
			}

			if (SERVICIOS.equals("1")) {

				urlGet = urlGet + "?providerId=" + companyID + "&serviceId=" + reference;

			} else if (SERVICIOS.equals("3")) {

				// contractNumber is the raw agreementId with its leading zeros kept, not
				// agreementParsed. Both values are appended to the URL unchanged.
				urlGet = urlGet + "?reference=" + reference + "&contractNumber=" + accountReference;

			}

			if (ConstantsRequestManager.ACTIVE_LOGS) {
				Log.e("parser", "PAYMENT_AMOUNTS: " + urlGet);
			}

			if (SERVICIOS.equals("1") || SERVICIOS.equals("3")) {

				response = connectGetMultipagos(urlGet, false);

			} else {

				// The body has the form {"providerId": companyID, "invoices": [{"type":
				// "entertainment", "accountNumber": reference}]}, always with exactly one account.
				JSONObject param = new JSONObject();
				JSONObject account = new JSONObject();
				JSONArray accounts = new JSONArray();
				JSONObject invoice = new JSONObject();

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
	 * Registers a bill payment for an agreement. codeOtp travels alongside the JSON body, not
	 * inside it.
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

		// amount is stored as the string it arrived as, not as a number.
		JSONObject amountTransaction = new JSONObject();
		amountTransaction.put("amount", amount);

		JSONArray checksNumber = new JSONArray();

		// With org.json, putting a null value removes the key. Any parameter missing from params
		// is therefore left out of the body rather than sent as null.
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

		// cieGuide must be present in params, or this line throws. An empty value leaves the key
		// out of the body.
		if (!cieGuide.equals("")) {
			param.put("cieGuide", cieGuide);
		}

		// The agreement id ends up nested as receiver.contract.product.enterpriseAgreement.id.
		JSONObject enterpriseAgreement = new JSONObject();
		enterpriseAgreement.put("id", agreementId);

		JSONObject product = new JSONObject();
		product.put("enterpriseAgreement", enterpriseAgreement);

		JSONObject contract = new JSONObject();
		contract.put("product", product);

		JSONObject receiver = new JSONObject();
		receiver.put("contract", contract);

		param.put("receiver", receiver);

		String parameters = param.toString();

		if (ConstantsRequestManager.ACTIVE_LOGS) {
			Log.e("parser", "ADD_BILL_MIGRATION: " + parameters);
		}

		String response = "";

		if (ConstantsRequestManager.SIMULATION) {
			response = "{\"status\":{\"code\":\"200\", \"description\":\"Operación exitosa\"}}";
		} else if (ConstantsRequestManager.DEVELOPMENT) {
			// codeOtp is passed as the third argument here. The special-agreement POST above
			// passes an empty string in that position.
			response = connectPostWithCookies(BASE_URL_WADL_DEVELOPMENT + BASE_SERVICES + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, codeOtp);
		} else {
			response = connectPostWithCookies(BASE_URL_WADL_PRODUCTION + BASE_SERVICES + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, codeOtp);
		}

		return response;

	}

	/**
	 * Asks the multipayment service about a phone number, sent as {"contactInformation":
	 * [{"telephone": {"telephoneNumber": phone}}]}.
	 */
	public String checkUserMultipagos(int serviceNumber, Hashtable<String, String> params) throws JSONException {

		String phone = params.get("phone");

		JSONObject phoneH = new JSONObject();
		phoneH.put("telephoneNumber", phone);

		JSONObject phoneG = new JSONObject();
		phoneG.put("telephone", phoneH);

		JSONArray phones = new JSONArray();
		phones.put(phoneG);

		JSONObject param = new JSONObject();
		param.put("contactInformation", phones);

		String parameters = param.toString();

		if (ConstantsRequestManager.ACTIVE_LOGS) {
			Log.e("parser", "CHECK_USER_MULTIPAGOS: " + parameters);
		}

		String response = "";

		// This method, like the other multipayment calls below, has no simulation branch, so it
		// always goes to the network.
		if (ConstantsRequestManager.DEVELOPMENT) {
			response = multipagosRequest(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, false);
		} else {
			response = multipagosRequest(BASE_URL_MULTIPAGOS_ASO_PRODUCTION + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, false);
		}

		return response;
	}

	/**
	 * The login request sends the phone under "telephone", not nested the way checkUserMultipagos
	 * and createUserMultipagos send it. The third argument is true here and in the other account
	 * calls below, and false in the lookups above.
	 */
	public String loginMultipagos(int serviceNumber, Hashtable<String, String> params) throws JSONException {

		String phone = params.get("phone");
		String password = params.get("password");

		JSONObject param = new JSONObject();
		param.put("telephone", phone);
		param.put("password", password);

		String parameters = param.toString();

		// parameters was serialized before this block runs, so masking the parsed copy cannot
		// change the body that is sent.
		if (ConstantsRequestManager.ACTIVE_LOGS) {
			// log a copy with the password masked
			JSONObject logged = new JSONObject(parameters);
			logged.put("password", "****");
			Log.e("parser", "LOGIN_MULTIPAGOS: " + logged);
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
	 * Creates a multipayment user. email and telephone share the single contactInformation entry.
	 */
	public String createUserMultipagos(int serviceNumber, Hashtable<String, String> params) throws JSONException {

		String phone = params.get("phone");
		String password = params.get("password");
		String email = params.get("email");
		String name = params.get("name");

		JSONObject phoneType = new JSONObject();
		// The carrier name is a fixed value and does not depend on the phone number given.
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

		// As with login, only the logged copy is masked. The request still carries the real
		// password.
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
	 * Registers a card for an external customer. The expiration month and year are sent as the
	 * strings received.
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

		// Both the card number and cvv are masked in the log, but they are sent unmasked in the
		// request.
		if (ConstantsRequestManager.ACTIVE_LOGS) {
			// log a copy with the card data masked
			JSONObject logged = new JSONObject(parameters);
			logged.put("cardNumber", "****");
			logged.put("cvv", "***");
			Log.e("parser", "CREATE_TDC_MULTIPAGOS: " + logged);
		}

		String response;

		if (ConstantsRequestManager.DEVELOPMENT) {
			// This is the only call here that goes through multipagosRequestCatchNoServiceResponse
			// instead of multipagosRequest.
			response = multipagosRequestCatchNoServiceResponse(BASE_URL_MULTIPAGOS_ASO_DEVELOPMENT + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, true);
		} else {
			response = multipagosRequestCatchNoServiceResponse(BASE_URL_MULTIPAGOS_ASO_PRODUCTION + ConstantsRequestManager.SERVICIOS[serviceNumber], parameters, true);
		}

		return response;
	}

}
