/*
 * Reads one company-service JSON object into a new Company. Agreement and reference rules come
 * from the top level, names from the nested "company" object, and sender, ranking and reader
 * settings from "extendData". Besides missing keys, the literal text "null" is treated as absent
 * and replaced by a default or by null. The agreement id is zero-padded to nine characters after
 * its raw length is recorded. A JSONException, including one from a missing "company" or
 * "extendData" object, ends parsing and returns whatever fields were set by then.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.Company;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanySearchParser implements ParsingHandler {

	@Override
	public Object parseResponse(ParserJSON parser) throws IOException {
		
		Company company = new Company();
		
		try {
			JSONObject companyService = new JSONObject(parser.reader);
			
			company.setAgreementId(companyService.has("id") ? companyService.getString("id") : "");
			company.setAgreementLength(company.getAgreementId().length());
			company.setAgreementId(getNewAgreementID(company.getAgreementId(), company.getAgreementLength()));
			// A reference length of 0 counts as missing, so the maximum falls back to 30 and the
			// minimum to 1.
			company.setMaxReferenceLength((companyService.has("maxReferenceLength") && companyService.getInt("maxReferenceLength") != 0 ? companyService.getInt("maxReferenceLength") : 30));
			company.setMinReferenceLength((companyService.has("minReferenceLength") && companyService.getInt("minReferenceLength") != 0 ? companyService.getInt("minReferenceLength") : 1));
			// The text "null" is compared as well as has(), so a key present with that value also
			// gets the default "A".
			company.setReferenceIndicator((companyService.has("referenceIndicator") && !companyService.getString("referenceIndicator").equals("null") ? companyService.getString("referenceIndicator") : "A"));
			
			JSONObject companyName = companyService.getJSONObject("company");
			
			// Short name and name fall back to null rather than an empty string.
			company.setShortName((companyName.has("shortName") && !companyName.getString("shortName").equals("null") ? companyName.getString("shortName") : null));
			company.setName((companyName.has("name") && !companyName.getString("name").equals("null") ? companyName.getString("name") : null));
			// A missing status defaults to "B".
			company.setStatus((companyService.has("status") && !companyService.getString("status").equals("null") ? companyService.getString("status") : "B"));
			
			JSONObject extendData = companyService.getJSONObject("extendData");
			
			company.setCompanyId(extendData.has("senderId") ? extendData.getString("senderId") : "");
			company.setRanking(extendData.has("enterpriseRanking") ? extendData.getInt("enterpriseRanking") : 0);
			// A missing or "null" notice type passes null, which getExpirationNotice turns into a
			// null id.
			company.setExpirationNotificationType(getExpirationNotice((extendData.has("expirationNotificationType") && !extendData.getString("expirationNotificationType").equals("null") ? extendData.getString("expirationNotificationType") : null)));
			company.setReaderType((extendData.has("readerType") && !extendData.getString("readerType").equals("null") ? extendData.getString("readerType") : "00"));
			// The default of "S" makes the amount editable unless the service says otherwise.
			company.setMultiAmountIndicator(isEditableAmount((extendData.has("multiAmountIndicator") && !extendData.getString("multiAmountIndicator").equals("null") ? extendData.getString("multiAmountIndicator") : "S")));
			// Periodicity comes from the top-level frequencyPayment and defaults to "M".
			company.setPeriodicity((companyService.has("frequencyPayment") && !companyService.getString("frequencyPayment").equals("null") ? companyService.getString("frequencyPayment") : "M"));
			company.setPaymentMode((companyService.has("paymentMode") && !companyService.getString("paymentMode").equals("null") ? companyService.getString("paymentMode") : null));
			company.setAgreementNotification(company.getAgreementId());
			
		} catch (JSONException e) {
			Log.v("companySearchParser", "Ocurrio un error");
		}
		
		return company;
	}
	
	/**
	 * Uses the same nine-character left padding. For example, "1234567" gets two zeros and becomes
	 * "001234567"; longer ids come back unchanged.
	 */
	public String getNewAgreementID(String agreementId, int size) {
		String aux = "";
		
		if (size < 9) {
			size = 9 - size;
			
			for (int i=0; i<size; i++) {
				aux += "0";
			}
			
			agreementId = aux + agreementId;
		}
		
		return agreementId;
	}
	
	/**
	 * Any code other than "M", "A" and "O" also gives null.
	 */
	public String getExpirationNotice(String expirationNotice) {
		
		String id = null;
		
		// a missing notice type maps to no id
		if (expirationNotice == null) {
			return id;
		}
		
		switch (expirationNotice) {
		case "M":
			id = "01";
			break;
			
		case "A":
			id = "02";
			break;
			
		case "O":
			id = "03";
			break;
		}
		
		return id;
	}
	
	/**
	 * Only the exact string "S" counts as editable.
	 */
	private boolean isEditableAmount(String editableAmount) {
		return editableAmount.equals("S") ? true : false;
	}
}
