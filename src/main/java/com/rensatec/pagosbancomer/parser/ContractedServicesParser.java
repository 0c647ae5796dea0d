/*
 * Turns the array returned by parser.generateArray into Service objects of type "CIE". Agreement,
 * authorization and status come from the path
 * operation.agileOperationPayment.receiver.contract.product.enterpriseAgreement, with each level
 * checked by has(). Periodicity is the first character of the agile operation description.
 * Services that are single-payment ("U" or "0"), or whose periodicity is the text "null", are left
 * out. A JSONException ends the loop, and the services kept so far are returned.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.Service;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractedServicesParser implements ParsingHandler {

	@Override
	public Object parseResponse(ParserJSON parser) throws IOException {
		
		ArrayList<Service> listContractedService = new ArrayList<Service>();
		
		
		try {
			JSONArray listService = parser.generateArray();
			
			for (int i=0; i<listService.length(); i++) {
				JSONObject service = (JSONObject) listService.get(i);
				
				Service serviceTemp = new Service();
				
				serviceTemp.setType("CIE");
				serviceTemp.setServiceId(service.has("id") ? service.getString("id") : "");
				serviceTemp.setReference(service.has("reference") ? service.getString("reference") : "");
				serviceTemp.setAlias(service.has("shortName") ? service.getString("shortName") : "");
				
				if (service.has("operation")) {
					JSONObject operation = service.getJSONObject("operation");
					
					if (operation.has("agileOperationPayment")) {
						JSONObject agileOperationPayment = operation.getJSONObject("agileOperationPayment");
						
						if (agileOperationPayment.has("receiver")) {
							JSONObject receiver = agileOperationPayment.getJSONObject("receiver");
							
							if(receiver.has("contract")) {
								JSONObject contract = receiver.getJSONObject("contract");
								
								if(contract.has("product")) {
									JSONObject product = contract.getJSONObject("product");
									
									if(product.has("enterpriseAgreement")) {
										JSONObject enterpriseAgreement = product.getJSONObject("enterpriseAgreement");
										
										serviceTemp.setAgileOperationAuthorization(enterpriseAgreement.has("authorization") ? enterpriseAgreement.getString("authorization") : "");
										serviceTemp.setAgreementId(enterpriseAgreement.has("id") ? enterpriseAgreement.getString("id") : "");
										
										// Status and agile-operation status both read the same
										// field and default to "BC".
										serviceTemp.setStatus(enterpriseAgreement.has("status") ? enterpriseAgreement.getString("status") : "BC");
										serviceTemp.setAgileOperationStatus(enterpriseAgreement.has("status") ? enterpriseAgreement.getString("status") : "BC");
									}
								}
							}
						}
						
						// getString throws when "description" is missing, which ends parsing of
						// this service and all later ones.
						String desc = agileOperationPayment.getString("description");
						// A description of "null" gives periodicity "M"; otherwise the first
						// character is used, so a description starting with "Q" gives "Q". An
						// empty description throws StringIndexOutOfBoundsException, which is not
						// caught here.
						serviceTemp.setPeriodicity(desc.equalsIgnoreCase("null") ? "M" : desc.substring(0,1));
						serviceTemp.setAgileOperationDescription(desc);
						
						// formatDate needs at least 10 characters, so a missing date is not
						// passed to it and is set as ""
						serviceTemp.setDateCreated(agileOperationPayment.has("entryDate") ? formatDate(agileOperationPayment.getString("entryDate")) : "");
						serviceTemp.setMaxDate(agileOperationPayment.has("paymentDeadline") ? formatDate(agileOperationPayment.getString("paymentDeadline")) : "");
						
					}
				}
				
				// The notification value copies the agreement id, which this parser leaves unset
				// when the enterpriseAgreement path is absent.
				serviceTemp.setAgreementNotification(serviceTemp.getAgreementId());
				
				// New reference and new agreement start empty for every service.
				serviceTemp.setNewReference("");
				serviceTemp.setNewAgreement("");
				
				// Keeps a service only when its periodicity is neither a single-payment code nor
				// the text "null". For example, "U" and "0" are dropped, while "M" is kept.
				if (!isServiceSinglePayment(serviceTemp.getPeriodicity())) {
					
					if (!serviceTemp.getPeriodicity().equalsIgnoreCase("null")) {
						listContractedService.add(serviceTemp);
					}
				}
			}
			
		} catch (JSONException e) {
			Log.v("contractServicesParser", "Ocurrio un error");
		}
		return listContractedService;
		
	}
	
	/**
	 * Builds dd/MM/yyyy from fixed positions: characters 8-9 give the day, 5-6 the month and 0-3
	 * the year. Anything from position 10 on is ignored.
	 */
	public String formatDate(String date) {
		return date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);
	}
	
	/**
	 * Only "U" and "0" count as single payment. A null periodicity throws NullPointerException.
	 */
	private boolean isServiceSinglePayment(String priodicity) {
		if (priodicity.equals("U") || priodicity.equals("0")) {
			return true;
		} else {
			return false;
		}
	}
}
