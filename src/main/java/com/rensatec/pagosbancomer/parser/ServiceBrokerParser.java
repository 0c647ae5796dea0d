/*
 * Reads a broker response into a single Service, taking the payment status from extendedData, the
 * broker amount, a message from the payment concept's name, and the fixed type "MP".
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.Service;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of Service object.
 */

public class ServiceBrokerParser implements ParsingHandler {

    /**
     * The same Service object is returned from every call, so a second parse overwrites fields on
     * the object the first caller received.
     */
    private Service service = new Service();

    public ServiceBrokerParser(){
        //Empty Parser
    }

    /**
     * Narrows the interface's Object return type to Service, so callers need no cast.
     */
    public Service parseResponse(ParserJSON parser) throws IOException {

        try {
            JSONObject jsonReceiver = new JSONObject(parser.reader);
            if (jsonReceiver.has("extendedData")){
                JSONObject jsonAux = jsonReceiver.getJSONObject("extendedData");
                service.setStatus(jsonAux.has("paymentStatus")?jsonAux.getString("paymentStatus"):null);
            }
            // Any amount containing "-" is replaced by "0.00", so "-12.50" becomes "0.00" while
            // "12.50" is kept; a missing amount also becomes "0.00".
            service.setBrokerAmount((jsonReceiver.has("amount") && !jsonReceiver.getString("amount").contains("-")?jsonReceiver.getString("amount"):"0.00"));
            if (jsonReceiver.has("paymentConcept")){
                JSONObject jsonPayment = jsonReceiver.getJSONObject("paymentConcept");
                // The fallback message is used only when paymentConcept exists but has no name;
                // without paymentConcept the message stays unset.
                service.setMessage(jsonPayment.has("name")?jsonPayment.getString("name"):"Tu saldo aún no se encuentra disponible");
            }
            // Set last, so a JSONException in an earlier step leaves the type unset.
            service.setType("MP");
        } catch (JSONException e) {
            Log.v("serviceBrokerParser", "Ocurrio un error");
        }
        return service;
    }
}
