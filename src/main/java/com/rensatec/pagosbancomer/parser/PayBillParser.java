/*
 * Reads a payment confirmation response into one Bill, copying the main transaction id, the
 * operation date, the service payment id as the authorization code, the folio and the server
 * operation date. Empty text values are replaced by a single space, except the folio, which
 * becomes null. The operation date is then changed to "DD/MM/YYYY" and, from that result, to
 * "YYYY-MM-DD" for email use.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.Bill;

import java.io.IOException;

/**
 * Parser of PayBill
 */
public class PayBillParser implements ParsingHandler {

    public PayBillParser() {
        //Empty Parser
    }

    public Object parseResponse(ParserJSON json) throws IOException {

        Bill bill = new Bill();

        try {
            if (json.hasValue("mainTransactionId")){
                // Each value is looked up twice, and every lookup parses the full response again.
                bill.setMainTransactionID(json.parseNextValue("mainTransactionId").length() > 0 ? json.parseNextValue("mainTransactionId") : " ");
            }

            if (json.hasValue("operationDate")) {
                // Expected as "DD?MM?YYYY...", the layout formatDate below slices by position.
                bill.setPaymentDate(json.parseNextValue("operationDate").length() > 0 ? json.parseNextValue("operationDate") : " ");
            }

            if (json.hasValue("servicePaymentId")){
                String service = json.parseNextValue("servicePaymentId").length() > 0 ? json.parseNextValue("servicePaymentId") : " ";
                if(!service.isEmpty()) {
                    // Left-pads to nine characters with spaces and then turns every space into
                    // '0', so "4567" becomes "000004567" and a lone " " becomes nine zeros.
                    bill.setAuth(String.format("%9s", service).replace(' ', '0'));
                }
            }

            if (json.hasValue("folio")){
                // An empty folio is stored as null, unlike the other fields, which get a space.
                bill.setFolio(json.parseNextValue("folio").length() > 0 ? json.parseNextValue("folio") : null);
            }

            if (json.hasValue("operationDateServer")){
                bill.setOperationDateServer(json.parseNextValue("operationDateServer").length() > 0 ? json.parseNextValue("operationDateServer") : " " );
            }

            // Must run before the next line, which reads the already reformatted date; a missing
            // or blank date becomes "".
            bill.setPaymentDate(formatDate(bill.getPaymentDate()));
            // The input here is exactly 10 characters ("DD/MM/YYYY") or empty, so only
            // "YYYY-MM-DD" results and no time is appended.
            bill.setPaymentDateEmail(formatPaymentDate(bill.getPaymentDate()));
        } catch (IOException ex) {
            Log.v("PayBillParser", "Ocurrio un error");
        }
        return bill;
    }

    //Metodo que formatea la fecha
    public String formatDate(String date){
        // A non-blank date needs at least 10 characters; positions 0-1, 3-4 and 6-9 are rejoined
        // with "/", so any separators in the input are replaced.
        return date == null || date.trim().isEmpty()?"":date.substring(0,2)+"/"+date.substring(3,5)+"/"+date.substring(6,10);
    }

    //Metodo que formatea la fecha
    public String formatPaymentDate(String paymentDate) {
        // Reorders "DD?MM?YYYY" to "YYYY-MM-DD"; a longer input must reach 19 characters, and its
        // time part is appended with no separator.
        String date = "";
        if (!paymentDate.equals("")) {
            String day = paymentDate.substring(0, 2);
            String month = paymentDate.substring(3, 5);
            String year = paymentDate.substring(6, 10);
            date = year + "-" + month + "-" + day;
            date += paymentDate.length() > 10 ? paymentDate.substring(11, 19) : "";
        }
        return date;

    }
}
