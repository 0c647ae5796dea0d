/*
 * Turns the "servicePayments" array of a bills-to-pay reply into a list of Bill objects flagged as
 * coming from bills to pay. Dates are rewritten from yyyy-MM-dd to dd/MM/yyyy. A missing array
 * yields an empty list, and a JSONException stops the loop and returns the bills added before it.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.models.Bill;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillsParser implements ParsingHandler {

    @Override
    public Object parseResponse(ParserJSON parser) throws IOException {
        ArrayList<Bill> bills = new ArrayList<>();
        Bill bill;
        String status, reference, amountDescription, concept, account;
        try {

            // hasValue is checked first, so a reply without the key returns the empty list instead
            // of reaching parseNextValueWithArray.
            if (parser.hasValue("servicePayments")) {

                JSONArray json = parser.parseNextValueWithArray("servicePayments");

                for (int i = 0; i < json.length(); i++) {
                    JSONObject job = (JSONObject) json.get(i);
                    bill = new Bill();

                    // The amount is nested as amount.amount; when either level is missing, this
                    // code never sets the Bill's amount.
                    if (job.has("amount")) {
                        JSONObject amount = job.getJSONObject("amount");
                        if (amount.has("amount"))
                            bill.setAmount(amount.has("amount") ? amount.getString("amount") : "0.00");
                    }

                    if (job.has("receiver")) {
                        // agreementId comes from receiver.contract.product.id and is set only when
                        // all three levels are present.
                        JSONObject receiver = job.getJSONObject("receiver");
                        if (receiver.has("contract")) {
                            JSONObject contract = receiver.getJSONObject("contract");
                            if (contract.has("product")) {
                                JSONObject product = contract.getJSONObject("product");
                                // Each test of the form has(key) and not "null" maps both a
                                // missing key and a JSON null to "", because org.json's getString
                                // turns a JSON null into the text "null".
                                bill.setAgreementId(product.has("id") && !product.getString("id").equals("null") ?
                                        product.getString("id") : "");
                            }
                        }
                    }
                    bill.setExpirationDate(formatDate(job.has("expirationDate") &&
                            !job.getString("expirationDate").equals("null") ? job
                            .getString("expirationDate") : ""));
                    bill.setNotificationDate(formatDate(job.has("notificationDate") &&
                            !job.getString("notificationDate").equals("null") ? job
                            .getString("notificationDate") : ""));
                    status = job.has("paymentStatus") && !
                            job.getString("paymentStatus").equals("null") ? job
                            .getString("paymentStatus") : "";
                    bill.setStatus(Tools.validateStatus(status));
                    reference = job.has("reference") && !
                            job.getString("reference").equals("null") ? job
                            .getString("reference") : "";
                    bill.setReference(reference);
                    amountDescription = job.has("justificationLegend") && !
                            job.getString("justificationLegend").equals("null") ? job
                            .getString("justificationLegend") : "";
                    bill.setAmountDescription(amountDescription);
                    concept = job.has("concept") && !
                            job.getString("concept").equals("null") ? job
                            .getString("concept") : "";
                    bill.setConcept(concept);
                    account = job.has("account") && !
                            job.getString("account").equals("null") ? job
                            .getString("account") : "";
                    bill.setAccount(account);
                    bill.setFromBillsToPay(true);
                    //Omite los pagos con monto cero o con leyenda "M"
                    if (!bill.getAmount().equals("0.0") && !bill.getAmountDescription().equals("M")) {
                        bills.add(bill);
                    }

                }
            }
        } catch (JSONException e) {
            Log.v("BillsParser", "Ocurrio un error");
        }
        return bills;
    }

    /**
     * Reads fixed positions of a yyyy-MM-dd string: characters 8–9 as day, 5–6 as month and 0–3 as
     * year. Anything after the tenth character is ignored, so "yyyy-MM-ddTHH:mm" becomes
     * "dd/MM/yyyy". Input shorter than ten characters, including the "" used above for a missing
     * date, throws StringIndexOutOfBoundsException, and parseResponse does not catch it.
     */
    public String formatDate(String date) {
        return date.substring(8, 10) + "/" +
                date.substring(5, 7) + "/" +
                date.substring(0, 4);
    }
}
