/*
 * Reads one company object from the parser's reader into a Company and always tags it "CIE". Each
 * field comes from its key or, when the key is missing, from a fixed default. The contract number
 * is left-padded with zeros to nine characters by getNewAgreementID, and its unpadded length is
 * stored separately. extendedData supplies the expiration notice, amount editing, reader code and
 * reference limits; the same defaults apply whether the block is missing or only a key inside it
 * is. On a JSONException the fields set before the failure are kept, and the partly filled company
 * is returned.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.Company;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyParametersParser implements ParsingHandler {
	
	/**
	 * The company is held in a field, so every call on one instance fills and returns the same
	 * object.
	 */
	private Company company = new Company();
	
	@Override
	public Company parseResponse(ParserJSON parser) throws IOException {
		
		try {
			JSONObject company = new JSONObject(parser.reader);
		
			
			this.company.setAgreementId(company.has("contractNumber") ? company.getString("contractNumber") : "");
			// The length is taken before padding. For example, "1234" stores 4, while the id
			// becomes "000001234".
			this.company.setAgreementLength(this.company.getAgreementId().length());
			this.company.setAgreementId(getNewAgreementID(this.company.getAgreementId(), this.company.getAgreementId().length()));
			// The ranking is 9999 when the key is absent.
			this.company.setRanking(company.has("ranking") ? company.getInt("ranking") : 9999);
			this.company.setName(company.has("name") ? company.getString("name") : "");
			this.company.setShortName(company.has("shortName") ? company.getString("shortName") : "");
			this.company.setCompanyId(company.has("companyServiceId") ? company.getString("companyServiceId") : "");
			this.company.setStatus(company.has("agreementStatus") ? company.getString("agreementStatus") : "");
			this.company.setPaymentMode(company.has("paymentModality") ? company.getString("paymentModality") : "");
			this.company.setPeriodicity(company.has("periodicity") ? company.getString("periodicity") : "");
			
			this.company.setType("CIE");
			this.company.setAgreementNotification(this.company.getAgreementId());
			
			if (company.has("extendedData")) {
				JSONObject extendedData = company.getJSONObject("extendedData");
				
				// A missing notice defaults to "M", which maps to "01".
				this.company.setExpirationNotificationType(extendedData.has("expirationNotice") ? getExpirationNotice(extendedData.getString("expirationNotice")) : getExpirationNotice("M"));
				this.company.setMultiAmountIndicator(extendedData.has("enableEditAmount") ? isEditableAmount(extendedData.getString("enableEditAmount")) : true); 
				this.company.setReaderType(extendedData.has("code") ? extendedData.getString("code") : "00");
				// referenceMin and referenceMax are read as strings and converted with
				// Integer.valueOf, defaulting to 1 and 40. A non-numeric string throws
				// NumberFormatException, which is not caught here.
				this.company.setMinReferenceLength(Integer.valueOf(extendedData.has("referenceMin") ? extendedData.getString("referenceMin") : "1"));
				this.company.setMaxReferenceLength(Integer.valueOf(extendedData.has("referenceMax") ? extendedData.getString("referenceMax") : "40"));
				this.company.setReferenceIndicator(extendedData.has("referenceType") ? extendedData.getString("referenceType") : "A");
				
			} else {
				this.company.setExpirationNotificationType(getExpirationNotice("M"));
				this.company.setMultiAmountIndicator(true);
				this.company.setReaderType("00");
				this.company.setMinReferenceLength(1);
				this.company.setMaxReferenceLength(40);
				this.company.setReferenceIndicator("A");
			}
			
		} catch (JSONException e) {
			Log.v("companyParameterParser", "Ocurrio un error");
		}
				
		return this.company;
	}
	
	/**
	 * Prepends 9 - size zeros. For example, "12345" with size 5 gets four zeros and becomes
	 * "000012345". Ids of nine or more characters come back unchanged, and an empty id becomes
	 * nine zeros.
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
	 * Maps "M", "A" and "O" to "01", "02" and "03"; any other code yields null. A null argument
	 * throws NullPointerException from the switch.
	 */
	public String getExpirationNotice(String expirationNotice) {
		
		String id = null;
		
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
