/*
 * Turns a JSON array of services into Service objects, one per element, reading the top-level
 * fields first and then the nested "extendedData" object. The service type decides where the
 * agreement data comes from: "CIE" services use the contract number, and other types use the
 * account id and the first payment concept. Each service is appended to a list held by the
 * instance, and that list is returned even when parsing stops early.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.Service;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesParser implements ParsingHandler {

	private ArrayList<Service> listServices = new ArrayList<>();

	@Override
	public ArrayList<Service> parseResponse(ParserJSON parser) throws IOException {
		JSONArray jsonResponse;
		
		try
		{
			jsonResponse = parser.generateArray();
			JSONObject jsonData;
			if(jsonResponse != null)
			{
				for (int i = 0; i < jsonResponse.length(); i++) {
					jsonData = (JSONObject) jsonResponse.get(i);
					Service service = new Service();
					service.setServiceId(jsonData.getString("id"));
					service.setName(jsonData.getString("name"));
					service.setAlias(jsonData.getString("shortName"));
					service.setType(jsonData.getString("transactionType"));
					// This status is replaced below by "paymentStatus", or by "CRD" when that key
					// is absent.
					service.setStatus(jsonData.getString("stateContract"));

					// The contract number and payment concepts are read from the service object itself
					JSONObject jsonService = jsonData;
					// From here on, jsonData points at extendedData, while jsonService keeps the
					// outer object for the contract and concept reads.
					jsonData = jsonData.getJSONObject("extendedData");

					service.setMaxDate(jsonData.getString("expirationDate"));
					service.setReference(jsonData.getString("reference"));

					service.setFee(jsonData.has("fee")? jsonData.getString("fee") : "0");
					service.setStatus(jsonData.has("paymentStatus")? jsonData.getString("paymentStatus") : "CRD");
					service.setMaxDate(jsonData.getString("expirationDate"));
					service.setPeriodicity(jsonData.has("clientPeriod")? jsonData.getString("clientPeriod") : "0");
					service.setBrokerAmount(null);

					// Non-"CIE" types need "accountId" in extendedData and a non-empty
					// "paymentConcept" array on the service, because an empty array makes
					// getJSONObject(0) throw.
					if(service.getType().equals("CIE"))
					{
						service.setAgreementId(jsonService.getString("contractNumber"));
						service.setAgreementNotification(service.getAgreementId());
					}else
					{
						service.setCompanyId(jsonData.getString("accountId"));
						service.setAgreementNotification(service.getCompanyId());

						JSONArray jsonConcepts;
						JSONObject jsonTempConcept;
						jsonConcepts = jsonService.getJSONArray("paymentConcept");
						jsonTempConcept =  jsonConcepts.getJSONObject(0);
						service.setKeycode(jsonTempConcept.has("keyCode")? jsonTempConcept.getString("keyCode") : null);
					}

					// "CRD" comes either from the payload or from the default used when
					// paymentStatus is missing, so services without that key are marked as first
					// bill.
					if(service.getStatus().equals("CRD"))
					{
						service.setFirstBill(true);
					}


					listServices.add(service);
				}
			}
		}catch(JSONException jsonEx){
			Log.v("servicesParser","Ocurrio un error");
		}
		return listServices;
	}

}
