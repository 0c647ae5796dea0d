/*
 * Reads a JSON array of companies from the parser's reader and builds one Company per element.
 * Companies whose transactionType is "CIE" also get a list of subsidiary agreements, and the first
 * subsidiary's subContractNumber becomes the company's own agreement id and notification value.
 * Results pile up in an instance field, so each call on the same instance appends to what earlier
 * calls returned. A JSONException stops the loop, and the companies parsed before it are returned.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.Company;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompaniesTop11Parser implements ParsingHandler {

	private ArrayList<Company> listCompanies = new ArrayList<Company>();
	
	@Override
	public ArrayList<Company> parseResponse(ParserJSON parser) throws IOException {
		try {
			
			JSONArray jArray = new JSONArray(parser.reader);
			
			for (int i=0; i<jArray.length(); i++) {
				JSONObject company = (JSONObject) jArray.get(i);
				
				Company companyTemp = new Company();
				
				companyTemp.setCompanyId(company.getString("id"));
				companyTemp.setName(company.getString("name"));
				companyTemp.setType(company.getString("transactionType"));
				
				ArrayList <Company> listSubsidairy = new ArrayList <Company>();
				
				// Only "CIE" companies read the subsidiaries array; other types get an empty
				// agreements list. getJSONArray throws if "subsidiaries" is absent, which ends
				// parsing for this company and all later ones.
				if (companyTemp.getType().equals("CIE")) {
					JSONArray Subsidairy = company.getJSONArray("subsidiaries");
					
					for (int j=0; j<Subsidairy.length(); j++) {
						JSONObject SubsidairyObject = (JSONObject) Subsidairy.get(j);
						
						Company SubsidairyTemp = new Company();
						
						SubsidairyTemp.setName(SubsidairyObject.getString("shortName"));
						SubsidairyTemp.setShortName(SubsidairyObject.getString("shortName"));
						SubsidairyTemp.setAgreementId(SubsidairyObject.getString("subContractNumber"));
						// Ranking arrives as a string. A non-numeric value throws
						// NumberFormatException, which the JSONException handler does not catch.
						SubsidairyTemp.setRanking(Integer.parseInt(SubsidairyObject.getString("ranking")));
						// Subsidiaries take the parent's transactionType, so each one is "CIE".
						SubsidairyTemp.setType(company.getString("transactionType"));
						SubsidairyTemp.setAgreementNotification(SubsidairyTemp.getAgreementId());
						
						listSubsidairy.add(SubsidairyTemp);
					}
				}
				
				companyTemp.setAgreements(listSubsidairy);
				
				// The list set just above is never null, so only the size check decides. With an
				// empty list the company keeps no agreement id.
				if (companyTemp.getAgreements() != null && companyTemp.getAgreements().size() > 0) {
					companyTemp.setAgreementId(companyTemp.getAgreements().get(0).getAgreementId());
					companyTemp.setAgreementNotification(companyTemp.getAgreementId());
				}
				
				listCompanies.add(companyTemp);
			}
		} catch (JSONException e) {
			Log.v("companiesTop11", "Ocurrio un error");
		}
		return listCompanies;
	}

}
