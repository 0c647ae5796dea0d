/*
 * Reads one payment object and returns a list holding at most one PaymentAmount labeled "Pago
 * Total". With an "extendedData" block, the entry is added only when paymentStatus is present and
 * is not UNKNOWN, UNAVAILABLE or INVALID; its amount is then the top-level "amount" string.
 * Without that block, the amount comes from the first invoice's totalAmount or from a top-level
 * totalAmount, defaulting to "0.0". An empty list means no payable status was found or the JSON
 * failed to parse.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.PaymentAmount;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBalance implements ParsingHandler {

	@Override
	public Object parseResponse(ParserJSON parser) throws IOException {
				
		ArrayList<PaymentAmount> listPayment = new ArrayList<PaymentAmount>();
		
		try {
			
			JSONObject payment = new JSONObject(parser.reader);
			
			if (payment.has("extendedData")) {
				JSONObject extendedData = payment.getJSONObject("extendedData");
				
				// A missing paymentStatus also yields an empty list.
				if (extendedData.has("paymentStatus") && !extendedData.getString("paymentStatus").equals("UNKNOWN") && !extendedData.getString("paymentStatus").equals("UNAVAILABLE") && !extendedData.getString("paymentStatus").equals("INVALID")) {
					PaymentAmount paymentTemp = new PaymentAmount();
					
					paymentTemp.setDescription("Pago Total");
					paymentTemp.setAmount(payment.has("amount") ? payment.getString("amount") : "0.0");
					
					listPayment.add(paymentTemp);
				} 
			} else {
				PaymentAmount paymentTemp = new PaymentAmount();
				
				paymentTemp.setDescription("Pago Total");
				
				if (payment.has("invoices")) {
					// optJSONArray returns null when "invoices" is not an array, and the next
					// check treats that like an empty list.
					JSONArray invoiceArray = payment.optJSONArray("invoices");
					
					if (invoiceArray != null && invoiceArray.length() > 0) {
						JSONObject invoice = invoiceArray.getJSONObject(0);
						// Only the first invoice counts. getDouble followed by String.valueOf
						// renders, for example, 250 as "250.0".
						paymentTemp.setAmount(invoice.has("totalAmount") ? String.valueOf(invoice.getDouble("totalAmount")) : "0.0");
					} else {
						paymentTemp.setAmount("0.0");
					}
				} else 
					paymentTemp.setAmount(payment.has("totalAmount") ? String.valueOf(payment.getDouble("totalAmount")) : "0.0");
				
				listPayment.add(paymentTemp);
			}
		} catch (JSONException e) {
			Log.v("getBalance", "Ocurrio un error");
		}
		
		return listPayment;
	}
}
