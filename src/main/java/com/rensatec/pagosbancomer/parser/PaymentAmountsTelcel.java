/*
 * Reads the total, minimum and maximum amounts from the amount, minimumAmount and maximumAmount
 * objects of a response and lists them with Spanish labels, leaving out any whose value is zero.
 * The objects are read in that order, and a missing one throws a JSONException that ends the
 * reading: the entries already added are returned, and the later ones are never read.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.PaymentAmount;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of Payment Amounts
 */
public class PaymentAmountsTelcel implements ParsingHandler {

    public PaymentAmountsTelcel(){
        //Empty Parser
    }

    public Object parseResponse(ParserJSON json) throws IOException {
        ArrayList<PaymentAmount> list = new ArrayList<>();

        try {
            PaymentAmount payment;
            // Invalid JSON or a missing "amount" object throws at once, so the returned list is
            // empty.
            JSONObject jsonReceiver = new JSONObject(json.reader);
            JSONObject jsonTotal = jsonReceiver.getJSONObject("amount");
            payment = new PaymentAmount();
            payment.setDescription("Pago Total");
            payment.setAmount(jsonTotal.has("amount")?String.valueOf(jsonTotal.getDouble("amount")):"0.0");

            // String.valueOf of a zero double gives "0.0", the same text used when the key is
            // absent, so both cases leave this entry out.
            if (!payment.getAmount().equals("0.0"))
                list.add(payment);

            JSONObject jsonMin = jsonReceiver.getJSONObject("minimumAmount");
            payment = new PaymentAmount();
            payment.setDescription("Pago Mínimo");
            payment.setAmount(jsonMin.has("amount")?String.valueOf(jsonMin.getDouble("amount")):"0.0");

            if (!payment.getAmount().equals("0.0"))
                list.add(payment);

            JSONObject jsonMax = jsonReceiver.getJSONObject("maximumAmount");
            payment = new PaymentAmount();
            payment.setDescription("Pago Máximo");
            payment.setAmount(jsonMax.has("amount")?String.valueOf(jsonMax.getDouble("amount")):"0.0");

            if (!payment.getAmount().equals("0.0"))
                list.add(payment);

        } catch (JSONException e) {
            Log.v("paymentAmountsTelcel", "Ocurrio un error");
        }

        return list;

    }

}
