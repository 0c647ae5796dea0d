/*
 * Turns the "servicePayments" array of a response into Bill objects and returns them sorted by
 * days to pay, highest first, leaving out every bill whose validated status is "PENDIENTE". For
 * each payment it reads the amount, the receiver contract product (agreement id plus a last-update
 * timestamp from which the date, hour and an email-style date are derived), the sender contract
 * product (account and its masked form) and the top-level fields. An absent key or the text "null"
 * becomes an empty string. Bills gather in the public listHistoricBill field, which is sorted and
 * returned even when a JSONException cuts the loop short.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.models.Bill;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for the response associated with HistoricBills service
 */
public class HistoricBillsParser implements ParsingHandler {

    /**
     * Filled only by parseResponse and never cleared, so a second call on the same instance
     * appends to the bills of the first call.
     */
    public ArrayList<Bill> listHistoricBill = new ArrayList<>();

    public HistoricBillsParser() {
        //Empty parser
    }

    public Object parseResponse(ParserJSON parser) throws IOException {

        try {
            // parseNextValueWithArray gives an empty array when the key is missing or the text is
            // not a JSON object, so the loop then runs zero times and an empty list comes back.
            JSONArray array = parser.parseNextValueWithArray("servicePayments");
            JSONObject jsonPayment;
            JSONObject jsonReceiver;
            JSONObject jsonProduct;
            JSONObject jsonSender;
            JSONObject jsonContra;
            JSONObject jsonAmount;

            for (int i = 0; i < array.length(); i++) {

                // Each element must be a JSON object for this cast to succeed.
                jsonPayment = (JSONObject) array.get(i);
                Bill bill = new Bill();

                if (jsonPayment.has("amount")) {
                    jsonAmount = jsonPayment.getJSONObject("amount");
                    // When the nested object has no "amount", setAmount is not called at all, so
                    // the Bill keeps its own default amount.
                    if (jsonAmount.has("amount")) {
                        bill.setAmount(jsonAmount.has("amount")?jsonAmount.getString("amount"):"0.00");
                    }
                }

                if (jsonPayment.has("receiver")) {
                    jsonReceiver = jsonPayment.getJSONObject("receiver");
                    if (jsonReceiver.has("contract")) {
                        jsonContra = jsonReceiver.getJSONObject("contract");
                        if (jsonContra.has("product")) {
                            jsonProduct = jsonContra.getJSONObject("product");
                            // org.json's getString turns a JSON null into the text "null", which
                            // is why that literal is checked and mapped to an empty id.
                            bill.setAgreementId(jsonProduct.has("id")?!jsonProduct.getString("id").equals("null")?jsonProduct.getString("id"):"":"");
                            // Characters 11 to 18 are the time part of a timestamp shaped like
                            // "YYYY-MM-DDThh:mm:ss", so the value needs at least 19 characters;
                            // formatPaymentHour then rebuilds "hh:mm:ss" from it.
                            bill.setPaymentHour(formatPaymentHour(jsonProduct.has("datetimeLastupdate")?jsonProduct.getString("datetimeLastupdate").equals("null")?"":jsonProduct.getString("datetimeLastupdate").substring(11,19):""));
                            // formatDate yields "DD/MM/YYYY", the exact pattern getNumberDaysToPay
                            // parses later to compute the days to pay.
                            bill.setPaymentDate(formatDate(jsonProduct.has("datetimeLastupdate")?!jsonProduct.getString("datetimeLastupdate").equals("null")?jsonProduct.getString("datetimeLastupdate"):"":""));
                            // Joins the two formatted parts, for example "DD/MM/YYYY hh:mm:ss";
                            // with no timestamp both parts are empty and the result is a single
                            // space.
                            bill.setDate(bill.getPaymentDate()+" "+bill.getPaymentHour());
                            // formatPaymentDate keeps the first 10 characters and appends
                            // characters 11 to 18 with no separator, giving "YYYY-MM-DDhh:mm:ss".
                            bill.setPaymentDateEmail(formatPaymentDate(jsonProduct.has("datetimeLastupdate")?!jsonProduct.getString("datetimeLastupdate").equals("null")?jsonProduct.getString("datetimeLastupdate"):"":""));
                        }
                    }
                }

                if (jsonPayment.has("sender")) {
                    jsonSender = jsonPayment.getJSONObject("sender");
                    if (jsonSender.has("contract")) {
                        jsonContra = jsonSender.getJSONObject("contract");
                        if (jsonContra.has("product")) {
                            jsonProduct = jsonContra.getJSONObject("product");
                            // A JSON null account becomes an empty string, which skips the masking
                            // below.
                            bill.setAccount(jsonProduct.has("accountNumber")?!jsonProduct.getString("accountNumber").equals("null")?jsonProduct.getString("accountNumber"):"":"");
                            if (bill.getAccount()!=null && !bill.getAccount().equals("")) {
                                // The mask is five asterisks followed by the last five characters
                                // of the account, so the account must have at least five
                                // characters.
                                bill.setCardMask("*****" + bill.getAccount().substring(bill.getAccount().length()-5,bill.getAccount().length()));
                            }
                            // Bank, type and payment type are fixed values here and are set only
                            // when a sender product exists.
                            bill.setBank("EVTABEX");
                            bill.setType("CIE");
                            bill.setPaymentType("account");
                        }
                    }
                }

                // companyID and the fields after it are read from the payment object itself, so
                // they are filled whether or not receiver and sender exist.
                bill.setCompanyServiceID(jsonPayment.has("companyID")?!jsonPayment.getString("companyID").equals("null")?jsonPayment.getString("companyID"):"":"");
                bill.setType("CIE");
                bill.setConcept(jsonPayment.has("concept")?!jsonPayment.getString("concept").equals("null")?jsonPayment.getString("concept"):"":"");
                bill.setExpirationDate(formatDate(jsonPayment.has("expirationDate")?!jsonPayment.getString("expirationDate").equals("null")?jsonPayment.getString("expirationDate"):"":""));
                bill.setNotificationDate(formatDate(jsonPayment.has("notificationDate")?!jsonPayment.getString("notificationDate").equals("null")?jsonPayment.getString("notificationDate"):"":""));
                // The validated status is compared with "PENDIENTE" below to decide whether the
                // bill is kept.
                bill.setStatus(Tools.validateStatus(jsonPayment.has("paymentStatus")?!jsonPayment.getString("paymentStatus").equals("null")?jsonPayment.getString("paymentStatus"):"":""));
                bill.setReference(jsonPayment.has("reference")?!jsonPayment.getString("reference").equals("null")?jsonPayment.getString("reference"):"":"");
                bill.setAuth(jsonPayment.has("cieGuide")?!jsonPayment.getString("cieGuide").equals("null")?jsonPayment.getString("cieGuide"):"":"");
                // Unlike the other dates, justificationDate is stored as received, without
                // formatting.
                bill.setJustificationDate(jsonPayment.has("justificationDate")?!jsonPayment.getString("justificationDate").equals("null")?jsonPayment.getString("justificationDate"):"":"");

                //se calcula la diferencia entre la fecha de hoy y la fecha de pago
                bill.setExpirationDays(getNumberDaysToPay(bill.getPaymentDate()));

                //Si es PENDIENTE no se agrega a la lista
                if(!bill.getStatus().equals("PENDIENTE")){
                    // Only non-pending bills reach the list; a pending bill is built and then
                    // dropped.
                    listHistoricBill.add(bill);
                }
            }
        } catch (JSONException e) {
            // The error is only logged; control falls through to the sort, so the bills added
            // before the failure are still returned.
            Log.v("historicBillsParser", "Ocurrio un error");
        }

        /**
         *	Ordenar la lista de pagos por los dias de vigencia, de mayor a menor.
         */
        Collections.sort(listHistoricBill, new Comparator<Bill>() {

            // Comparing rhs against lhs reverses the natural order: bills with 10 and 3 days end
            // up as 10 first, then 3.
            @Override
            public int compare(Bill lhs, Bill rhs) {
                // Holds rhs's days even though it is compared as the left operand; swapping the
                // two would sort ascending.
                Integer lhsDay = new Integer(rhs.getExpirationDays());
                return lhsDay.compareTo(new Integer(lhs.getExpirationDays()));
            }

        });
        // Returns the field itself, so the caller and this parser share one list object.
        return listHistoricBill;

    }

    //Se formatea la fecha
    public String formatDate(String date) {
        // Expects a "YYYY-MM-DD..." prefix of at least 10 characters and reorders it to
        // "DD/MM/YYYY" from positions 8-9, 5-6 and 0-3; an empty string stays empty.
        return !date.equals("") ? date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4) : "";
    }

    //Se formatea la hora
    public String formatPaymentHour(String paymentHour) {
        // Takes positions 0-1, 3-4 and 6-7 of an 8-character time, so whatever separators the
        // input uses become ":".
        return !paymentHour.equals("") ? paymentHour.substring(0, 2) + ":" + paymentHour.substring(3, 5) + ":" + paymentHour.substring(6, 8) : "";

    }

    //Se formatea la fecha
    public static String formatPaymentDate(String paymentDate) {
        String date = "";
        if (!paymentDate.equals("")) {
            date = paymentDate.substring(0, 10);
            // Any value longer than 10 characters must reach at least 19 characters for this
            // substring.
            date += paymentDate.length() > 10 ? paymentDate.substring(11, 19) : "";
        }
        return date;
    }

    //Se calculan los dias entre hoy y la fecha de pago
    public int getNumberDaysToPay(String datePayment) {
        // The device's current date is the starting point of the difference.
        Date date = Tools.getDateDevice();
        // This pattern matches formatDate's "DD/MM/YYYY" output, which is what callers pass in.
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd/MM/yyyy");
        int daysToPay = 0;

        try {
            // An empty date, as produced when there is no last-update timestamp, fails to parse;
            // the ParseException is caught and the result stays 0.
            String diffDate = Tools.getDiffDates(date, simpleDate.parse(datePayment));
            daysToPay = Integer.parseInt(diffDate);
        } catch (ParseException ex) {
            Log.v("daysToPay", "Ocurrio un error");
        }
        return daysToPay;

    }

}
