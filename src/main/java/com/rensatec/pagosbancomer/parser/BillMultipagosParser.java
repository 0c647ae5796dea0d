/*
 * Converts payment-service JSON into Bill models. parseResponse reads the reply to a single card
 * payment, and parseBillsResponse reads a "payments" array into a list ordered by days to pay.
 * Both results live in instance fields, so one parser instance keeps filling the same Bill and
 * appending to the same list across calls. getNumberDaysToPay turns a yyyy-MM-dd date into a day
 * count through Tools.getDiffDates for that ordering. A JSONException is logged, and whatever was
 * filled before it is returned.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.models.Bill;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillMultipagosParser implements ParsingHandler {

    private Bill bill = new Bill();
    private ArrayList<Bill> bills = new ArrayList<>();

    @Override
    public Bill parseResponse(ParserJSON parser) throws IOException, JSONException {
        try {
            JSONObject jsonResponse = new JSONObject(parser.reader);
            // An empty object, or one whose extendedData object is empty, is treated as a
            // notification, and no payment fields are read.
            if (jsonResponse.length() == 0) {
                bill.setIsNotification(true);
            } else if (jsonResponse.has("extendedData") && jsonResponse.getJSONObject("extendedData").length() <= 0) {
                Log.i("CFE", "PARSEO DE NOTIFICACION");
                bill.setIsNotification(true);
            } else {
                // Both a JSON null and an empty string leave 3D-Secure off. When it is on, this
                // reply fills only the URL and none of the payment fields below.
                if (jsonResponse.has("authenticationUrl") && !jsonResponse.isNull("authenticationUrl") && jsonResponse.getString("authenticationUrl").length() > 0) {
                    bill.setIs3DSecure(true);
                    bill.setSecured3DUrl(jsonResponse.getString("authenticationUrl"));
                }
                if (!bill.is3DSecure()) {
                    bill.setDepositAmount(jsonResponse.has("amount") ? jsonResponse.getString("amount") : null);
                    if (jsonResponse.has("commission")) {
                        JSONObject jsonResult = jsonResponse.getJSONObject("commission");
                        // Without a commission object the amount falls back to the deposit amount;
                        // with one that lacks its inner "commission" key, the amount becomes null.
                        bill.setAmount(jsonResult.has("commission") ? jsonResult.getString("commission") : null);
                    } else {
                        bill.setAmount(bill.getDepositAmount());
                    }
                    if (jsonResponse.has("extendedData")) {
                        JSONObject jsonResult = jsonResponse.getJSONObject("extendedData");
                        bill.setOrder(jsonResult.has("orderCode") ? jsonResult.getString("orderCode") : null);
                        bill.setReference(jsonResult.has("referenceTransaction") ? jsonResult.getString("referenceTransaction") : null);
                    }
                    bill.setAuth(jsonResponse.has("autorizationCode") ? jsonResponse.getString("autorizationCode") : null);
                    bill.setStatus(jsonResponse.has("status") ? jsonResponse.getString("status") : "");
                    bill.setAgreementId(jsonResponse.has("providerId") ? jsonResponse.getString("providerId") : "");
                    Calendar calendar = Calendar.getInstance();
                    // The date is the device's current time, not a value from the reply, and
                    // Locale.US keeps the digits ASCII.
                    String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(calendar.getTime());
                    bill.setDate(date);
                    bill.setPaymentDate(date);
                    bill.setType("MP");
                    bill.setPaymentType("card");
                }
            }
        } catch (JSONException e) {
            Log.v("parseResponse", "Ocurrio un error");
        }
        return bill;
    }

    public ArrayList<Bill> parseBillsResponse(ParserJSON parser) throws IOException, JSONException {
        try {
            JSONArray jsonResponse = parser.parseNextValueWithArray("payments");
            for (int i = 0; i < jsonResponse.length(); i++) {
                JSONObject obj = (JSONObject) jsonResponse.get(i);
                Bill billAux = new Bill();
                billAux.setDepositAmount(obj.has("amount") ? obj.getString("amount") : null);
                if (obj.has("commission")) {
                    JSONObject jsonResult = obj.getJSONObject("commission");
                    billAux.setAmount(jsonResult.has("commission") ? jsonResult.getString("commission") : null);
                } else {
                    billAux.setAmount(billAux.getDepositAmount());
                }
                if (obj.has("extendedData")) {
                    JSONObject jsonResult = obj.getJSONObject("extendedData");
                    billAux.setTimestamp(jsonResult.has("paymentDate") ? jsonResult.getString("paymentDate") : "");
                    // Only the first 19 characters of extendedData.paymentDate are kept. A missing
                    // value is taken as "" and a shorter one is kept whole.
                    billAux.setPaymentDate(billAux.getTimestamp().substring(0, Math.min(19, billAux.getTimestamp().length())));
                    billAux.setDate(billAux.getPaymentDate());
                    billAux.setCardMask(jsonResult.has("cardMask") ? jsonResult.getString("cardMask") : "");
                    billAux.setCardType(jsonResult.has("cardType") ? jsonResult.getString("cardType") : "");
                    billAux.setReference(jsonResult.has("referenceTransaction") ? jsonResult.getString("referenceTransaction") : null);
                }
                billAux.setAuth(obj.has("autorizationCode") ? obj.getString("autorizationCode") : null);

                // Bank, payment type and type are fixed values for every entry.
                billAux.setBank("VARIOS");
                billAux.setPaymentType("card");
                // When serviceDTO is present, its alias replaces this one, even with "" if
                // serviceDTO has no alias.
                billAux.setAlias(obj.has("alias") ? obj.getString("alias") : "");
                billAux.setStatus(obj.has("paymetStatus") ? obj.getString("paymetStatus") : "");
                billAux.setServiceStatus(obj.has("serviceStatus") ? obj.getString("serviceStatus") : "");
                if (obj.has("serviceDTO")) {
                    JSONObject serviceDTO = obj.getJSONObject("serviceDTO");
                    billAux.setAlias(serviceDTO.has("alias") ? serviceDTO.getString("alias") : "");
                    billAux.setAgreementId(serviceDTO.has("contract") ? serviceDTO.getString("contract") : "");
                }
                billAux.setType("MP");
                // Days are computed before the replacements below, because the date parser expects
                // the hyphens of yyyy-MM-dd.
                billAux.setExpirationDays(getNumberDaysToPay(billAux.getPaymentDate()));
                // Together these turn "yyyy-MM-ddTHH:mm:ss" into "yyyy/MM/dd HH:mm:ss", which is
                // then copied to date and timestamp.
                billAux.setPaymentDate(billAux.getPaymentDate().replace("-", "/"));
                billAux.setPaymentDate(billAux.getPaymentDate().replace("T", " "));
                billAux.setDate(billAux.getPaymentDate());
                billAux.setTimestamp(billAux.getPaymentDate());
                bills.add(billAux);
            }
        } catch (JSONException e) {
            Log.v("ParseBillResponse", "Ocurrio un error");
        }
        // The sort is descending by days to pay: values 3, 10 and -2 come out as 10, 3, -2. It
        // runs even after a JSONException, over everything collected so far, including entries
        // from earlier calls.
        Collections.sort(bills, new Comparator<Bill>() {
            @Override
            public int compare(Bill lhs, Bill rhs) {
                return new Integer(rhs.getExpirationDays()).compareTo(new Integer(lhs.getExpirationDays()));
            }
        });
        return bills;
    }

    public int getNumberDaysToPay(String limitPayDateString) {
        int days = 0;
        Date todaysDate = Tools.getDateDevice();
        // DateFormat.parse(String) reads only the leading yyyy-MM-dd and ignores any text after
        // it, such as the time part. An empty or unparseable string leaves days at 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            days = Integer.parseInt(Tools.getDiffDates(todaysDate, sdf.parse(limitPayDateString)));
        } catch (ParseException e) {

            Log.v("NumberToPay", "Ocurrio un error");
        }
        return days;
    }
}
