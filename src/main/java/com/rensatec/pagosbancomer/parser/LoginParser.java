/*
 * Builds one User from a login response using ParserJSON lookups, each of which parses the whole
 * response text again. When "securityInstrument" is present it fills the profile fields of an
 * EVTABEX user, saves the contract id and the first word of the name to shared preferences,
 * records the server date through Tools, and then searches "accounts" for the first account marked
 * as the shaft account. Without that key only id and name are read, for an MP user. IO and JSON
 * errors are logged and the partly filled user is returned.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for the response associated with Login service
 */
public class LoginParser implements ParsingHandler{

    /**
     * Written by both parseResponse and saveAccountNumber; since it is created once per parser,
     * one instance is meant for one response.
     */
    User user = new User();
    private PaymentServicesSharedPreferences sharedPreferences;

    public LoginParser(){
        //Empty parser
    }

    /**
     * The presence of "securityInstrument" marks a EVTABEX user with a contract and accounts.
     * Without it, the response is read as an MP user with only id and name.
     */
    public Object parseResponse(ParserJSON parser) throws IOException {

        try{

            if(parser.hasValue("securityInstrument")){
                user.setPhoneCompany(parser.hasValue("mobilePhoneCompany") ? parser.parseNextValue("mobilePhoneCompany"):"");
                user.setStatus(parser.hasValue("state") ? parser.parseNextValue("state"):"");
                user.setSecurityInstrument(parser.hasValue("securityInstrument") ? parser.parseNextValue("securityInstrument"):"");
                user.setProfile(parser.hasValue("profile") ? parser.parseNextValue("profile"):"");
                user.setName(parser.hasValue("name") ? parser.parseNextValue("name"):"");
                user.setSecurityInstrumentState(parser.hasValue("securityInstrumentState") ? parser.parseNextValue("securityInstrumentState"):"");
                user.setEmail(parser.hasValue("email") ? parser.parseNextValue("email"):"");
                user.setUserType("EVTABEX");
                user.setContractId(parser.hasValue("contractId") ? parser.parseNextValue("contractId"):"");
                user.setServerDate(parser.hasValue("serverDate") ? parser.parseNextValue("serverDate"):"");
                // Runs before the accounts are read, so the preferences and the last login are
                // saved even if the account array later fails to parse.
                saveContractIdUser(user.getContractId(), user.getName());
                Tools.saveLastLogin(user.getServerDate());

                // An absent "accounts" key yields an empty array, leaving the shaft account number
                // unset.
                JSONArray jsonArray = parser.parseNextValueWithArray("accounts");
                JSONObject jsonObject, jsonProduct;

                // Within each product the account kinds are tried in a fixed order: check, saving,
                // cc, libreton, payroll, then prepaid card. Each break leaves the whole loop as
                // soon as a shaft account number is set, so later products are never examined.
                for (int i = 0;i < jsonArray.length();i++){
                    jsonObject = jsonArray.getJSONObject(i);
                    if (!jsonObject.has("product"))
                        continue;

                    jsonProduct = jsonObject.getJSONObject("product");

                    // The "null" check skips JSON nulls, since getJSONObject on a null value would
                    // throw and end the whole parse.
                    if (jsonProduct.has("checkAccount") && !jsonProduct.getString("checkAccount").equals("null")){
                        saveAccountNumber(jsonProduct.getJSONObject("checkAccount"));
                        if (user.getShaftAccountNumber()!=null && !user.getShaftAccountNumber().equals(""))
                            break;
                    }
                    if (jsonProduct.has("savingAccount")  && !jsonProduct.getString("savingAccount").equals("null")){
                        saveAccountNumber(jsonProduct.getJSONObject("savingAccount"));
                        if (user.getShaftAccountNumber()!=null && !user.getShaftAccountNumber().equals(""))
                            break;
                    }
                    if (jsonProduct.has("ccAccount")  && !jsonProduct.getString("ccAccount").equals("null")){
                        saveAccountNumber(jsonProduct.getJSONObject("ccAccount"));
                        if (user.getShaftAccountNumber()!=null && !user.getShaftAccountNumber().equals(""))
                            break;
                    }
                    if (jsonProduct.has("libretonAccount") && !jsonProduct.getString("libretonAccount").equals("null")){
                        saveAccountNumber(jsonProduct.getJSONObject("libretonAccount"));
                        if (user.getShaftAccountNumber()!=null && !user.getShaftAccountNumber().equals(""))
                            break;
                    }
                    if (jsonProduct.has("payrollAccount") && !jsonProduct.getString("payrollAccount").equals("null")){
                        saveAccountNumber(jsonProduct.getJSONObject("payrollAccount"));
                        if (user.getShaftAccountNumber()!=null && !user.getShaftAccountNumber().equals(""))
                            break;
                    }
                    if (jsonProduct.has("prepaidCard") && !jsonProduct.getString("prepaidCard").equals("null")){
                        saveAccountNumber(jsonProduct.getJSONObject("prepaidCard"));
                        if (user.getShaftAccountNumber()!=null && !user.getShaftAccountNumber().equals(""))
                            break;
                    }

                }
            }else{
                user.setUserId(parser.hasValue("id") ? parser.parseNextValue("id"):"");
                user.setName(parser.hasValue("name") ? parser.parseNextValue("name"):"");
                user.setUserType("MP");
            }
        }catch(IOException ex){
            Log.v("loginParser", "Ocurrio un error");
        }catch(JSONException e){
            Log.v("loginParser", "Ocurrio un error");
        }
    // In the MP branch only id, name and type are set; every other User field keeps its default.
    return  user;
    }

    /**
     * Sets the shaft account number when productBase has a shaftAccountIndicator whose value is
     * not JSON null; the indicator's actual value is not examined.
     */
    private void saveAccountNumber(JSONObject jsonAccount){
        try {
            JSONObject productBase;
            if (jsonAccount.has("productBase")){
                productBase = jsonAccount.getJSONObject("productBase");
                if (productBase.has("shaftAccountIndicator") && !productBase.getString("shaftAccountIndicator").equals("null")){
                    if (jsonAccount.has("accountNumber"))
                        user.setShaftAccountNumber(jsonAccount.has("accountNumber") ? jsonAccount.getString("accountNumber"):"");
                }
            }
        } catch (JSONException e) {
            // The JSON error is swallowed here, so the caller's loop goes on to the next account
            // kind.
            Log.v("saveAccount", "Ocurrio un error");
        }
    }

    /**
     * Stores only the first space-separated word of the name: "FIRST SECOND" is saved as "FIRST",
     * and an empty name is saved as an empty string.
     */
    private void saveContractIdUser(String customerId, String userName){
        String [] name = userName.split(" ");
        String nameToSend = name[0];
        PaymentServicesSharedPreferences.getInstance().setStringData("customerId", customerId);
        PaymentServicesSharedPreferences.getInstance().setStringData("userName", nameToSend);
        // The saved values are read back and logged only when ACTIVE_LOGS is on.
        if(ConstantsRequestManager.ACTIVE_LOGS) {
            Log.e("CONTRACT_ID", PaymentServicesSharedPreferences.getInstance().getStringData("customerId"));
            Log.e("NAME", PaymentServicesSharedPreferences.getInstance().getStringData("userName"));
        }
    }
}
