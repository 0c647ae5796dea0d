/*
 * Emails a payment ticket and loads a marketing promotion. sendEmail packs bill and user values
 * into one fixed-width text line and passes it to DataHandler. getPromotions requests promotions;
 * the first one is kept in PayServicePresenter.firstPromotion, and its agreement is then looked
 * up. The SEARCH_CONTRACT reply is stored in the static companyWithParameters together with that
 * promotion's reference and id. The bill, activity and company are static, so all instances share
 * them and the latest constructor call decides which bill is used.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;
import android.util.Log;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.models.Account;
import com.rensatec.pagosbancomer.models.Bill;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Promotion;
import com.rensatec.pagosbancomer.models.User;

import java.util.ArrayList;

public class BillPresenter implements DataHandlerCallback {

	private static Activity activity;

	private static Bill bill;
	private ArrayList<Account> paymentMethods;
	private User user;
	public static Company companyWithParameters;
	private boolean getCardsMP = false;

	public BillPresenter(Bill bill_) {
		bill = bill_;
	}

	/**
	 * Takes the app's current activity the first time it is needed and reuses it afterwards.
	 */
	private static Activity getActivity() {
		if (activity == null) activity = MultiPaymentsApp.getInstance().getActivity();
		return activity;
	}

	/**
	 * Reads the day from characters 0–1, the month from 3–4 and the year from 6–9, and returns
	 * "<day> de <month> de <year>" with the month text from Tools.month; shorter input throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getPaymentDate(String date) {
		String day = date.substring(0, 2);
		String month = date.substring(3, 5);
		String year = date.substring(6, 10);
		return day + " de " + Tools.month(month) + " de " + year;
	}

	/**
	 * Uses a different layout from getPaymentDate: the month from characters 3–4 and the day from
	 * 8–9, joined as the Tools.monthAlias text followed by the day, then upper-cased.
	 */
	public static String getPaymentDateAlias(String date) {
		String month = date.substring(3, 5);
		String day = date.substring(8, 10);
		return (Tools.monthAlias(month) + day).toUpperCase();
	}

	public void sendEmail() {
		if (Tools.isNetworkAvailable()) {
			Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
			// Falls back to the app user when DataHandler has none, so the user's name and email
			// can be read below.
			if (DataHandler.getUser() == null) {
				DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());
			}
			user = DataHandler.getUser();
			String name;
			String account;
			String agreement;
			String currency;
			String concept;
			String reference;
			String amount;
			String date;
			String time;
			String operationDate;
			String authentication;
			// fixed-width fields of the ticket line
			name = Tools.completeWord(user.getName(), 40);
			// The account field is ten spaces when the bill has no account; otherwise it is the
			// last ten characters of the account.
			account = bill.getAccount();
			if (account == null || account.equals("")) {
				String space = "          ";
				account = space.substring(0, 10);
				account = Tools.completeWord(account, 10);
			} else {
				account = account.substring(account.length() - 10, account.length());
				account = Tools.completeWord(account, 10);
			}
			agreement = Tools.completeWord(bill.getAgreementId(), 20);
			String currencyType = "MXN";
			currency = Tools.completeWord(currencyType, 3);

			// Without a concept, the alias, a space and the date alias completed to width 30 are
			// joined, so this field is longer than 30 characters.
			if (bill.getConcept() == null || bill.getConcept().equals("")) {
				concept = bill.getAlias() + " " + Tools.completeWord(getPaymentDateAlias(bill.getPaymentDate()), 30);
			} else {
				concept = Tools.completeWord(bill.getConcept(), 30);
			}

			reference = Tools.completeWord(bill.getReference(), 40);

			// Double.parseDouble throws on a null or non-numeric amount, which stops the send
			// before any request is made.
			amount = Tools.formatToCurrencyAmount(Double.parseDouble(bill.getAmount()));
			amount = Tools.completeWord(amount, 15);
			date = Tools.completeWord(getPaymentDate(bill.getPaymentDate()).toUpperCase(), 30);
			time = Tools.completeWord(bill.getPaymentHour() + " hrs.", 15);

			operationDate = bill.getPaymentDateEmail();
			operationDate = operationDate.replace("-", "");
			operationDate = operationDate.replace(".", "");
			operationDate = Tools.completeWord(operationDate, 20);

			authentication = Tools.completeWord(bill.getAuth(), 20);
			// The line is built from the fields in this order and width: name 40, account 10,
			// agreement 20, currency 3, concept 30, reference 40, amount 15, date 30, time 15,
			// operation date 20 and authentication 20, which add up to 243 when each field keeps
			// its width.
			StringBuffer line = new StringBuffer();
			line.append(name);
			line.append(account);
			line.append(agreement);
			line.append(currency);
			line.append(concept);
			line.append(reference);
			line.append(amount);
			line.append(date);
			line.append(time);
			line.append(operationDate);
			line.append(authentication);
			if (ConstantsRequestManager.ACTIVE_LOGS)
				Log.e("tamanoString", line.toString().length() + "");
			DataHandler.setPresenter(this);	
			
			DataHandler.sendEmailEvtabex(line.toString(), bill.getReference(),user.getEmail());
		} else {
			Tools.alertNetworkUnAvailable();
		}
	}

	public void getPromotions() {
		if (Tools.isNetworkAvailable()) {
			Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
			if (DataHandler.getUser() == null) {
				DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());
			}
			user = DataHandler.getUser();
			// Users of type MP get no promotion request.
			if (!user.getUserType().equals("MP")) {
				DataHandler.setPresenter(this);				
				DataHandler.getMarketingPromotions();				
			}
		} else {
			Tools.alertNetworkUnAvailable();
		}
	}

	public void getAgreementDetail(String agreement) {
		if (Tools.isNetworkAvailable()) {
			Tools.showActivityIndicator(activity.getString(R.string.alert_operation),
					activity.getString(R.string.alert_connecting));
			DataHandler.setPresenter(this);			
			DataHandler.searchContract(agreement);
		} else {
			Tools.alertNetworkUnAvailable();
			Tools.hideActivityIndicator();
		}
	}

	@Override
	public void processDataSuccessfulToPresenter(ArrayList<?> responseList, int requestCode) {
		switch (requestCode) {
			// promotions service response
			case RequestManager.MARKETING_PROMOTIONS:
				Tools.resetTimer();
				// An empty or missing list only clears the indicator; otherwise the first
				// promotion starts the agreement lookup when it has an agreement id.
				if (responseList == null || responseList.size() == 0) {
					Tools.resetTimer();
					Tools.hideActivityIndicator();
				} else {
					PayServicePresenter.firstPromotion = (Promotion) responseList.get(0);

                    if (PayServicePresenter.firstPromotion != null) {
						if (PayServicePresenter.firstPromotion.getAgreementId() != null) {
							getAgreementDetail(PayServicePresenter.firstPromotion.getAgreementId());
						} 
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void processDataSuccessfulToPresenter(Object object, int requestCode) {
		Tools.hideActivityIndicator();
		Tools.resetTimer();
		switch (requestCode) {
		// company service response
		case RequestManager.SEARCH_CONTRACT:
			Tools.hideActivityIndicator();
			companyWithParameters = (Company) object;
			// Relies on firstPromotion having been set by the promotions reply, which happens
			// before this lookup starts.
			companyWithParameters.setReference(PayServicePresenter.firstPromotion.getReference());
			companyWithParameters.setPromotionId(PayServicePresenter.firstPromotion.getId());
			if (ConstantsRequestManager.ACTIVE_LOGS)
				Log.e("PARAMETERS PROMOTIONS", companyWithParameters.getPromotionId());
			
			companyWithParameters.getName();
			break;

		default:
			break;
		}
	}

	@Override
	public void processDataSuccessfulToPresenter(Boolean response,
			int requestCode) {

		Tools.hideActivityIndicator();
		Tools.resetTimer();

		switch (requestCode) {
		// send email service response
		case RequestManager.SEND_MAIL_EVTABEX:
			// A false reply shows no message; only true confirms that the ticket was emailed.
			if (response) {
				Tools.alertGeneric(getActivity().getString(R.string.popup_seccessful_operation),
						getActivity().getString(R.string.email_successful_ticket),
						getActivity().getString(R.string.alert_txt_continue));
			}
			break;
		// modify promotions service response
		case RequestManager.MODIFY_PROMOTIONS:
			Log.i("SE MODIFICA PROMO","TERMINA EL REQUEST");
			break;
		default:
			break;
		}

	}

	/**
	 * Every failure shows the given code and message; service code 41 also writes a log line.
	 */
	@Override
	public void processDataFailureToPresenter(String httpErrorCode,
			String messageError, int servicecode, String mp) {
		Tools.resetTimer();
		Tools.showAlertError(httpErrorCode, messageError);
		Tools.hideActivityIndicator();
		if(41 == servicecode){
			Log.i("Promotions","failure en el promotions");
		}
	}
}
