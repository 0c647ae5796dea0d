/*
 * Builds a list of PaymentAmount from one of three response shapes. With "invoices", one amount is
 * read from the first invoice's totalAmount. With a top-level "totalAmount", one amount is read
 * from it. Otherwise three labeled entries (total, minimum and maximum) are read from the amount,
 * minimumAmount and maximumAmount objects. Amounts are read as doubles and turned back into text,
 * so 150 becomes "150.0". After a JSONException the list holds whatever was added before it.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.PaymentAmount;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of Payment Amounts
 */
public class PaymentAmounts implements ParsingHandler {

    public PaymentAmounts(){
        //Empty Parser
    }

    public Object parseResponse(ParserJSON json) throws IOException {
        ArrayList<PaymentAmount> list = new ArrayList<>();

        try {
            PaymentAmount payment;
            // Parses the raw text directly instead of using the ParserJSON helpers; text that is
            // not a JSON object throws and leaves the list empty.
            JSONObject jsonReceiver = new JSONObject(json.reader);
            if (jsonReceiver.has("invoices")){
                JSONArray jsonArray = jsonReceiver.optJSONArray("invoices");
                payment = new PaymentAmount();
                // An empty invoices array still yields one entry, with amount "0.0".
                if (jsonArray.length() > 0) {
                    JSONObject jsonAmount = jsonArray.getJSONObject(0);
                    // Only the first invoice is used, and no description is set for it.
                    payment.setAmount(jsonAmount.has("totalAmount")?String.valueOf(jsonAmount.getDouble("totalAmount")):"0.0");
                }else{
                    payment.setAmount("0.0");//No existe pago total
                }
                list.add(payment);
            }else{
                if (jsonReceiver.has("totalAmount")){
                    payment = new PaymentAmount();
                    payment.setAmount(jsonReceiver.has("totalAmount")?String.valueOf(jsonReceiver.getDouble("totalAmount")):"0.0");
                    list.add(payment);
                }else{
                    // Each of the three objects is required; if maximumAmount is missing, for
                    // example, the total and minimum entries stay in the list and the maximum is
                    // lost.
                    JSONObject jsonTotal = jsonReceiver.getJSONObject("amount");
                    payment = new PaymentAmount();
                    payment.setDescription("Pago Total");
                    payment.setAmount(jsonTotal.has("amount")?String.valueOf(jsonTotal.getDouble("amount")):"0.0");
                    list.add(payment);

                    JSONObject jsonMin = jsonReceiver.getJSONObject("minimumAmount");
                    payment = new PaymentAmount();
                    payment.setDescription("Pago Mínimo");
                    payment.setAmount(jsonMin.has("amount")?String.valueOf(jsonMin.getDouble("amount")):"0.0");
                    list.add(payment);

                    JSONObject jsonMax = jsonReceiver.getJSONObject("maximumAmount");
                    payment = new PaymentAmount();
                    payment.setDescription("Pago Máximo");
                    payment.setAmount(jsonMax.has("amount")?String.valueOf(jsonMax.getDouble("amount")):"0.0");
                    list.add(payment);
                }
            }
        } catch (JSONException e) {
            Log.v("PayAmounts", "Ocurrio un error");
        }

        return list;

    }

}
