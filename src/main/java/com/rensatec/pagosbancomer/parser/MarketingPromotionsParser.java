/*
 * Converts the "promotions" array of a response into a list of Promotion objects. For each entry
 * it copies the id and priority, the status id, and the reference, payment amount and agreement id
 * from the suggested operation. Agreement ids are zero-padded to nine digits. Nested values that
 * are absent stay unset. A JSONException stops the loop, and the promotions built so far are
 * returned.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.Promotion;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketingPromotionsParser implements ParsingHandler{

    /**
     * Never cleared, so repeated calls on one instance keep appending; the list itself is what
     * gets returned.
     */
    private ArrayList<Promotion> arrServices = new ArrayList<Promotion>();
    public MarketingPromotionsParser(){
        //Empty parser
    }

    public Object parseResponse(ParserJSON parser) throws IOException {
        // Read outside the try, but a missing array comes back empty rather than throwing, which
        // gives an empty result.
        JSONArray jsonArray = parser.parseNextValueWithArray("promotions");
        JSONObject jsonObject,jsonAux,jsonDetail;

        try{
            for(int i = 0;i < jsonArray.length();i++){
                jsonObject = jsonArray.getJSONObject(i);
                Promotion currentPromotion = new Promotion();

                // Only id and priority fall back to an empty string; the other fields are set only
                // when their keys exist.
                currentPromotion.setId(jsonObject.has("id") ? jsonObject.getString("id") : "");
                currentPromotion.setPriority(jsonObject.has("priority") ? jsonObject.getString("priority") : "");

                if (jsonObject.has("status")) {
                    jsonAux = jsonObject.getJSONObject("status");
                    if (jsonAux.has("id"))
                        currentPromotion.setStatus(jsonAux.getString("id"));
                }

                if (jsonObject.has("suggestedOperation")) {
                    jsonAux = jsonObject.getJSONObject("suggestedOperation");
                    if (jsonAux.has("reference"))
                        currentPromotion.setReference(jsonAux.getString("reference"));

                    if (jsonAux.has("paymentAmount")) {
                        jsonDetail = jsonAux.getJSONObject("paymentAmount");
                        if (jsonDetail.has("amount"))
                            currentPromotion.setAmount(jsonDetail.getString("amount"));
                    }

                    if (jsonAux.has("agreement")) {
                        jsonDetail = jsonAux.getJSONObject("agreement");
                        // The id must be numeric and fit in an int; it is padded to nine digits,
                        // so "1234" becomes "000001234".
                        if (jsonDetail.has("id"))
                            currentPromotion.setAgreementId( String.format("%09d", Integer.parseInt(jsonDetail.getString("id"))));
                    }
                }

                // A promotion is added even if only its id and priority were filled.
                arrServices.add(currentPromotion);
            }
        }catch(JSONException e){
            Log.v("MarketingPromotionsParser", "Ocurrio un error");
        }
        return arrServices;
    }
}
