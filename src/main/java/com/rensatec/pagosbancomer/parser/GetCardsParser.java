/*
 * Reads the "list" array through parser.parseNextValueWithArray and turns each card object into an
 * Account flagged as a TDC card with payment type "card". Every field is read with getString, so a
 * card missing any of the six keys throws. That ends the loop and returns the cards collected
 * before it.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.Account;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EVTABEX cards are moved to the front of the result
 */
public class GetCardsParser implements ParsingHandler {

    @Override
    public ArrayList<Account> parseResponse(ParserJSON parser) throws IOException {

        ArrayList<Account> listCards = new ArrayList<Account>();

        try {
            JSONArray listJSONCards = parser.parseNextValueWithArray("list");

            for (int i = 0; i < listJSONCards.length(); i++) {
                JSONObject cardObject = (JSONObject) listJSONCards.get(i);

                Account list = new Account();
                list.setAccountCardNumber(cardObject.getString("cardMask"));
                list.setTdcId(cardObject.getString("id"));
                list.setBank(cardObject.getString("bankName"));
                list.setCardType(cardObject.getString("cardType"));
                list.setStatus(cardObject.getString("status"));
                list.setLastFourCard(cardObject.getString("lastFourCard"));
                list.setIsTDC(true);
                list.setPaymentType("card");

                if (list.getBank().equals("EVTABEX")) {
                    // inserting at 0 reverses the EVTABEX cards among themselves, e.g. other A,
                    // EVTABEX B, EVTABEX C gives C, B, A
                    listCards.add(0, list);
                } else {
                    // Non-EVTABEX cards keep their input order and end up after all EVTABEX cards.
                    listCards.add(list);
                }

            }
        } catch (JSONException e) {
            // A malformed entry ends the loop; the cards before it are still returned in their
            // arranged order.
            Log.v("getCardsParser", "Ocurrio un error");
        }


        return listCards;
    }

}
