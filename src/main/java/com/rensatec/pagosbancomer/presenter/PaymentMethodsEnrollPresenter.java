/*
 * Enrolls and removes a payment card. Each action checks the network, shows the activity
 * indicator, registers this presenter with DataHandler and starts the request. The Boolean success
 * callback or the failure callback for the matching request code then hides the indicator and
 * reports the outcome. DataHandler.setPresenter must come before each request so that the reply
 * reaches this instance. The user comes from DataHandler, filled from the app when it is empty.
 */
package com.rensatec.pagosbancomer.presenter;

import android.content.Context;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.models.Account;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.viewsInterfaces.PaymentMethodsEnrollView;

import java.util.ArrayList;

public class PaymentMethodsEnrollPresenter implements DataHandlerCallback {

	private Context context;
	private PaymentMethodsEnrollView view;
	private User user;
	
	/**
	 * Constructor
	 * @param context
	 * @param view
	 */
	public PaymentMethodsEnrollPresenter(Context context, PaymentMethodsEnrollView view) {
		
		this.context = context;
		this.view = view;
		
		if (DataHandler.getUser() == null)
			DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());
		
		this.user= DataHandler.getUser();
	}
	
	/**
	 * Method to Enroll Card
	 */
	public void enrollmentCard(Account account) {
		
		if (Tools.isNetworkAvailable()) {
			
			// The penny-drop amount is formatted through a string resource and then sent with the
			// user's phone and the card's tdc id.
			String amount = context.getString(R.string.payment_methods_enroll_amount_formatted,
					account.getPennyDropAmount());
			
			Tools.showActivityIndicator(context.getString(R.string.alert_operation), context.getString(R.string.alert_connecting));
			DataHandler.setPresenter(this);
			DataHandler.enrollmentCard(amount, user.getPhone(), account.getTdcId());
		}
		else {
			// When offline, no indicator is shown and no request is sent.
			Tools.alertNetworkUnAvailable();
		}
	}
	
	/**
	 * Method to remove one card
	 */
	public void removeCard(Account account) {
		
		if (Tools.isNetworkAvailable()) {
			Tools.showActivityIndicator(
					context.getString(R.string.alert_operation),
					context.getString(R.string.alert_connecting));
			DataHandler.setPresenter(this);
			DataHandler.removeMultipagosTDC(account.getTdcId());
		} else
			Tools.alertNetworkUnAvailable();
	}

	@Override
	public void processDataSuccessfulToPresenter(ArrayList<?> data,	int requestCode) {
		
	}

	@Override
	public void processDataSuccessfulToPresenter(Boolean data, int requestCode) {
		
		// Only these two request codes are handled; any other code leaves the indicator showing.
		switch (requestCode) {

		case RequestManager.REMOVE_TDC_MULTIPAGOS:
			Tools.hideActivityIndicator();
			view.removeCardSuccess();
			break;
			
		case RequestManager.ENROLLMENT_CARD:
			Tools.hideActivityIndicator();
			view.enrollmentSuccess();
			break;	
		}
	}

	@Override
	public void processDataSuccessfulToPresenter(Object data, int requestCode) {
		
	}

	@Override
	public void processDataFailureToPresenter(String errorCode, String errorMessage,
			int requestCode, String session) {
		
		switch (requestCode) {

		case RequestManager.REMOVE_TDC_MULTIPAGOS:
			Tools.hideActivityIndicator();
			// A failed removal goes to a generic error alert under the deleteCards code, while a
			// failed enrollment is passed back to the view.
			Tools.showAlertError(
					MultiPaymentsApp.getInstance().getActivity().getString(
							R.string.code_deleteCards),
							errorMessage);
			break;
			
		case RequestManager.ENROLLMENT_CARD:
			Tools.hideActivityIndicator();
			view.enrollmentFail(errorMessage);
			break;
			

		}
	}

}
