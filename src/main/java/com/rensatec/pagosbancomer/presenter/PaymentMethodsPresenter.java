/*
 * Loads the user's accounts and cards through DataHandler, merges them into one list in
 * paymentMethods, and lets the user create or delete cards. getUserCards picks the first request
 * from the user type and the service. The DataHandler callbacks then chain further requests, with
 * getCardsMP marking that a card load should follow an accounts load. setPaymentMethods merges
 * each result and either starts that follow-up load or tells the view to show the list or the
 * empty state. Deleting goes through showMessageDelete, which records the account in accountDelete
 * so the success callback can drop it before cards are reloaded.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.models.Account;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.viewsInterfaces.PaymentMethodsView;

import java.util.ArrayList;

public class PaymentMethodsPresenter implements DataHandlerCallback {

	private Activity activity;
	private PaymentMethodsView view;
	/**
	 * Set when a deletion is confirmed and read by the REMOVE_TDC_MULTIPAGOS success callback.
	 */
	private Account accountDelete;
	private User user;
	private Service service;
	/**
	 * Null until the first setPaymentMethods call; kept across loads and cleared by getUserCards.
	 */
	private ArrayList<Account> paymentMethods;
	/**
	 * True after an accounts load when cards should be fetched next. It also lets the card-failure
	 * path skip the error alert for that follow-up load.
	 */
	private boolean getCardsMP = false;

	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param view
	 */
	public PaymentMethodsPresenter(Activity activity, PaymentMethodsView view, Service service) {

		this.activity = activity;
		this.view = view;
		this.service = service;

		if (DataHandler.getUser() == null)
			DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());

		this.user = DataHandler.getUser();
	}

	/**
	 * Gets the user cards
	 */
	public void getUserCards() {

		// Clearing first means a fresh load is not compared against the previous results.
		if (paymentMethods != null)
			paymentMethods.clear();

		// "MP" users get cards only, except that agreement 001277332 shows no cards. "EVTABEX"
		// users get cards for MP services and accounts otherwise. Any other type gets accounts.
		if (user.getUserType().equals("MP")) {

			if (service != null && service.getAgreementId() != null && service.getAgreementId().equals("001277332")) {
				view.showNoCards();
			}
			else {
				getCards();
			}
		}
		else if (user.getUserType().equals("EVTABEX")) {

			if (service != null && service.getType().equals("MP")) {
				getCards();
			}
			else {
				getAccounts();
			}
		}
		else {
			getAccounts();
		}
	}

	/**
	 * Gets only the card from the user
	 */
	public void getCards() {
		if (Tools.isNetworkAvailable()) {
			Tools.showActivityIndicator(activity.getString(R.string.alert_operation),
					activity.getString(R.string.alert_connecting));
			DataHandler.setPresenter(this);
			DataHandler.getMultipagosTDC(user.getPhone());
		} else {
			// When offline, it alerts, hides any indicator and sends no request.
			Tools.alertNetworkUnAvailable();
			Tools.hideActivityIndicator();
		}
	}

	/**
	 * Method to remove one card
	 */
	public void removeCard(Account account) {
		// There is no network check and no indicator here; the success callback still calls
		// hideActivityIndicator.
		DataHandler.setPresenter(this);
		DataHandler.removeMultipagosTDC(account.getTdcId());
	}

	/**
	 * Gets all evtabex accounts
	 */
	public void getAccounts() {
		if (Tools.isNetworkAvailable()) {
			Tools.showActivityIndicator(activity.getString(R.string.alert_operation),
					activity.getString(R.string.alert_connecting));
			DataHandler.setPresenter(this);
			DataHandler.getAllAccountsEvtabex();

		} else {
			Tools.alertNetworkUnAvailable();
		}
	}

	/**
	 * Sets the accounts
	 * 
	 * @param accounts
	 */
	public void setPaymentMethods(ArrayList<Account> accounts) {

		if (paymentMethods == null)
			paymentMethods = new ArrayList<Account>();

		// This validation is done to not repeat the data
		if (paymentMethods.size() > 0) {

			// For each held account, the first incoming account with the same card number is
			// removed from accounts, so an account that arrives in two loads is added once. For
			// example, held [A] and incoming [A, C] leaves [C] to add.
			for (Account accountBD : paymentMethods) {

				for (Account account : accounts) {

					if (account.getAccountCardNumber().equals(accountBD.getAccountCardNumber())) {
						accounts.remove(account);
						break;
					}
				}
			}
		}

		if (accounts != null && accounts.size() > 0) {

			for (Account account : accounts) {

				// EVTABEX accounts go to the front: the first one takes index 0, and later ones
				// take index 1 behind it. For example, incoming B1, B2, B3, X onto an empty list
				// gives B1, B3, B2, X.
				if (account.getBank().equals("EVTABEX")) {

					if (paymentMethods.size() > 0
							&& paymentMethods.get(0).getBank().equals("EVTABEX")) {
						paymentMethods.add(1, account);
					} else {
						paymentMethods.add(0, account);
					}
				} else {
					paymentMethods.add(account);
				}
			}
		}

		// When getCardsMP is set, the view is not updated yet. The card load's callback calls this
		// method again with getCardsMP false, and that second call shows the list or the empty
		// state.
		if (getCardsMP)
			getCards();
		else if (paymentMethods.size() > 0)
			view.showCardsList(paymentMethods);
		else
			view.showNoCards();
	}

	/**
	 * Method to create one card
	 */
	public void createCard(String idUser, String name, String expDate, String sevenD, String issuerId, String phone) {

		if (Tools.isNetworkAvailable()) {
			Tools.showActivityIndicator(activity.getString(R.string.alert_operation),
					activity.getString(R.string.alert_connecting));
			DataHandler.setPresenter(this);
			DataHandler.createMultipagosTDC(idUser, name, expDate, sevenD, issuerId, phone);
		} else {
			Tools.alertNetworkUnAvailable();
		}
	}

	/**
	 * Shows the message to confirm accion
	 * 
	 * @param account
	 * @param guiTool
	 */
	public void showMessageDelete(final Account account, GuiTools guiTool) {

		// The dialog cannot be cancelled and has no title, and the layout's title view is hidden,
		// so only the two buttons close it.
		final Dialog dialog = new Dialog(activity);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alert_delete);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();

		Button btnAccept = (Button) dialog.findViewById(R.id.btnNow);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnLate);
		TextView txtMessage = (TextView) dialog.findViewById(R.id.lblMessage);
		View txtTitle = dialog.findViewById(R.id.lblTitle);

		txtTitle.setVisibility(View.GONE);
		btnAccept.setText(activity.getString(R.string.popup_delete_card_delete));
		btnCancel.setText(activity.getString(R.string.popup_delete_card_cancel));
		txtMessage.setText(activity.getString(R.string.popup_delete_card_text2));

		guiTool.scale(btnAccept);
		guiTool.scale(btnCancel);
		guiTool.scale(txtMessage, true);

		btnAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// accountDelete has to be set before removeCard runs, so that the success callback
				// knows which entry to remove.
				accountDelete = account;
				removeCard(account);
				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void processDataSuccessfulToPresenter(ArrayList<?> data, int requestCode) {

		switch (requestCode) {

		case RequestManager.GET_ACCOUNTS_EVTABEX:
			Tools.hideActivityIndicator();
			// Evtabex users also load their cards afterwards, except for these agreements
			if (user.getUserType().equals("EVTABEX") && service != null && service.getAgreementId() != null
					&& (service.getAgreementId().equals("001277332")
							|| service.getAgreementId().equals("000052659")
							|| service.getAgreementId().equals("000055629")
							|| service.getAgreementId().equals("000479477")
							|| service.getAgreementId().equals("000597848")
							|| service.getAgreementId().equals("000645656")
							|| service.getAgreementId().equals("000686204")
							|| service.getAgreementId().equals("000698792"))) {
				// For the listed agreements only accounts are shown. In every other case
				// getCardsMP makes setPaymentMethods fetch cards next, and that includes users who
				// are not EVTABEX.
				getCardsMP = false;
			} else {
				getCardsMP = true;
			}
			setPaymentMethods((ArrayList<Account>) data);
			break;

		case RequestManager.GET_CARDS_MULTIPAGOS:
			Tools.hideActivityIndicator();
			// Reset before merging, so setPaymentMethods ends by showing the result instead of
			// requesting cards again.
			getCardsMP = false;
			// For these agreements the returned cards are discarded and the view shows the empty
			// state, even if accounts were merged earlier.
			if (service != null && service.getAgreementId() != null
					&& (service.getAgreementId().equals("001277332")
							|| service.getAgreementId().equals("000052659")
							|| service.getAgreementId().equals("000055629")
							|| service.getAgreementId().equals("000479477")
							|| service.getAgreementId().equals("000597848")
							|| service.getAgreementId().equals("000645656")
							|| service.getAgreementId().equals("000686204")
							|| service.getAgreementId().equals("000698792"))) {

				view.showNoCards();
			} else {
				setPaymentMethods((ArrayList<Account>) data);
			}
			break;
		}
	}

	@Override
	public void processDataSuccessfulToPresenter(Object data, int requestCode) {

		switch (requestCode) {

		case RequestManager.CREATE_TDC_MULTIPAGOS:
			Tools.hideActivityIndicator();
			view.showPaymentMethodsEnrollView((Account) data);
			break;
		}
	}

	@Override
	public void processDataSuccessfulToPresenter(Boolean data, int requestCode) {

		switch (requestCode) {

		case RequestManager.REMOVE_TDC_MULTIPAGOS:
			Tools.hideActivityIndicator();
			// On true, the account is removed locally and cards are fetched again, and
			// setPaymentMethods merges the fresh result. On false, only the indicator is hidden.
			if (data) {
				paymentMethods.remove(accountDelete);
				getCards();
			}
			break;
		}
	}

	@Override
	public void processDataFailureToPresenter(String errorCode, String errorMessage, int requestCode, String sesion) {

		// The timer is reset on every failure, before the request code is checked.
		Tools.resetTimer();

		switch (requestCode) {

		case RequestManager.GET_CARDS_MULTIPAGOS:
			Tools.hideActivityIndicator();
			// A session value of "2" shows the session pop-up in place of the normal error
			// handling.
			if (sesion != null && sesion.equals("2"))
				Tools.showPopUpMessageSession();
			else {
				// When this was the follow-up card load after an accounts load, the alert is
				// skipped and the accounts already merged are still shown.
				if (!getCardsMP) {
					Tools.showAlertError(
							MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_getCards),
							MultiPaymentsApp.getInstance().getActivity().getString(R.string.error_connecting));
				} else
					getCardsMP = false;

				if (paymentMethods != null && paymentMethods.size() > 0) {
					view.showCardsList(paymentMethods);
				} else
					view.showNoCards();
			}
			break;

		case RequestManager.CREATE_TDC_MULTIPAGOS:
			Tools.hideActivityIndicator();
			if (sesion != null && sesion.equals("2"))
				Tools.showPopUpMessageSession();
			else {
				// This exact server message is replaced by a localized string; any other message
				// is shown as received.
				if (errorMessage.equals("TDC Registrada Anteriormente")) {
					errorMessage = MultiPaymentsApp.getInstance().getActivity()
							.getString(R.string.msg_error_create_cards);
				}

				Tools.showAlertError(
						MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_createCards),
						errorMessage);
			}
			break;

		case RequestManager.REMOVE_TDC_MULTIPAGOS:
			Tools.hideActivityIndicator();
			if (sesion != null && sesion.equals("2"))
				Tools.showPopUpMessageSession();
			else
				Tools.showAlertError(
						MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_deleteCards),
						errorMessage);
			break;

		// Any other request code, including GET_ACCOUNTS_EVTABEX, goes to the generic web-service
		// error alert without the session check.
		default:
			Tools.hideActivityIndicator();
			Tools.alertErrorWebServices(errorCode, errorMessage);
			break;
		}
	}
}
