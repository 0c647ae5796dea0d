/*
 * Collects accounts from an array of entries whose "product" may hold checkAccount, savingAccount,
 * ccAccount, libretonAccount, payrollAccount and prepaidCard. Each kind that is present and not
 * "null" becomes its own Account, tagged with that kind and passed to saveAccountBallance. That
 * method fills balance, number and alias and adds the account to the shared listAccount field. An
 * account is added only when it has a productBase.balance object and a non-empty number. Because
 * the list is a field, calls on one instance append to the same list.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.Account;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountsParser implements ParsingHandler {

	private ArrayList<Account> listAccount = new ArrayList<Account>();
	
	@Override
	public Object parseResponse(ParserJSON parser) throws IOException {
		
		// generateArray runs outside the try, so any exception it throws reaches the caller
		// instead of being logged here.
		JSONArray jArray = parser.generateArray();
		try {
			
			for (int i=0; i<jArray.length(); i++) {
				// getJSONObject throws if an element is not an object, which stops the loop with
				// the accounts found so far.
				JSONObject account =  jArray.getJSONObject(i);
				
				if (account.has("product")) {
					JSONObject product = account.getJSONObject("product");
					
					if (product.has("checkAccount")) {
						// Comparing against "null" skips kinds whose value is JSON null. Any other
						// non-object value makes getJSONObject throw, and that ends the whole
						// loop.
						if (!product.getString("checkAccount").equals("null")) {
							JSONObject checkAccount = product.getJSONObject("checkAccount");
							
							Account accountTemp = new Account();
							accountTemp.setAccountType("checkAccount");
							
							saveAccountBallance(checkAccount, accountTemp);
						}
					}
					
					if (product.has("savingAccount")) {
						if (!product.getString("savingAccount").equals("null")) {
							JSONObject savingAccount = product.getJSONObject("savingAccount");
							
							Account accountTemp = new Account();
							accountTemp.setAccountType("savingAccount");
							
							saveAccountBallance(savingAccount, accountTemp);
						}
					}
					
					if (product.has("ccAccount")) {
						if (!product.getString("ccAccount").equals("null")) {
							JSONObject ccAccount = product.getJSONObject("ccAccount");
							
							Account accountTemp = new Account();
							accountTemp.setAccountType("ccAccount");
							
							saveAccountBallance(ccAccount, accountTemp);
						}
					}
					
					if (product.has("libretonAccount")) {
						if (!product.getString("libretonAccount").equals("null")) {
							JSONObject libretonAccount = product.getJSONObject("libretonAccount");
							
							Account accountTemp = new Account();
							accountTemp.setAccountType("libretonAccount");
							
							saveAccountBallance(libretonAccount, accountTemp);
						}
					}
					
					if (product.has("payrollAccount")) {
						if (!product.getString("payrollAccount").equals("null")) {
							JSONObject payrollAccount = product.getJSONObject("payrollAccount");
							
							Account accountTemp = new Account();
							accountTemp.setAccountType("payrollAccount");
							
							saveAccountBallance(payrollAccount, accountTemp);
						}
					}
					
					if (product.has("prepaidCard")) {
						if (!product.getString("prepaidCard").equals("null")) {
							JSONObject prepaidCard = product.getJSONObject("prepaidCard");
							
							Account accountTemp = new Account();
							accountTemp.setAccountType("prepaidCard");
							
							saveAccountBallance(prepaidCard, accountTemp);
						}
					}
				}
			}
			
		} catch(JSONException e) {
			Log.v("getAccountsParser", "Ocurrio un error");
		}
		
		return listAccount;
	}
	
	/**
	 * Walks productBase, then balance, then availableBalance, then amount. Without productBase or
	 * balance the account is discarded. A missing availableBalance or amount still lets the
	 * account through, but its balance stays unset.
	 */
	private void saveAccountBallance(JSONObject account, Account accountTemp) {
		
		try {
			if (account.has("productBase")) {
				JSONObject productBase = account.getJSONObject("productBase");
				
				if (productBase.has("balance")) {
					JSONObject balance = productBase.getJSONObject("balance");
					
					if (balance.has("availableBalance")) {
						JSONObject availableBalance = balance.getJSONObject("availableBalance");
						
						if (availableBalance.has("amount")) {
							// Zero written as "0.0" or "0", and the text "null", all become "0.0".
							// Other amounts are kept as text, for example "1500.25".
							accountTemp.setAccountBalance(!availableBalance.getString("amount").equals("0.0") && !availableBalance.getString("amount").equals("0") && !availableBalance.getString("amount").equals("null") ? availableBalance.getString("amount") : "0.0");
						}
					}
					
					if (account.has("accountNumber")) {
						// A missing accountNumber leaves the number unset, and the check below
						// then drops the account.
						accountTemp.setAccountCardNumber(account.has("accountNumber") ? account.getString("accountNumber") : "");
					}
					
					if (account.has("shortName")) {
						accountTemp.setAccountAlias(account.has("shortName") ? account.getString("shortName") : "");
					}
					
					// Every account gets the fixed bank and card type "EVTABEX" and the payment
					// type "account".
					accountTemp.setBank("EVTABEX");
					accountTemp.setCardType("EVTABEX");
					accountTemp.setPaymentType("account");
						
					// A null or empty number drops the account even when a balance was read.
					if (accountTemp.getAccountCardNumber() != null && !accountTemp.getAccountCardNumber().equals("")) {
						listAccount.add(accountTemp);
					}
				}
			}
		} catch (JSONException e) {
			// A JSONException here loses only this account; the caller moves on to the next kind.
			Log.v("saveAccountBallance", "Ocurrio un error");
		}
	}
}
