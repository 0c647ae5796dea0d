/*
 * Registers a new Multipagos user through DataHandler and handles the answer. createMultipagosUser
 * keeps the user argument, registers this presenter as DataHandler's callback and starts the
 * request. A true answer for the handled request code stores a Multipagos-user flag and that user
 * value in shared preferences, then opens the login screen.
 */
package com.rensatec.pagosbancomer.presenter;

import android.content.Context;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.viewsInterfaces.ValidateEmailView;

import java.util.ArrayList;

public class ValidateEmailPresenter implements DataHandlerCallback
{
	private Context mContext;
	private ValidateEmailView mView;
	/**
	 * Kept from the request until the success callback, which saves it under "celphone".
	 */
	private String mUser;

	public ValidateEmailPresenter(Context context, ValidateEmailView view)
	{
		mContext = context;
		mView    = view;
	}
	
	public void createMultipagosUser(String user, String name, String phone)
	{
		if (Tools.isNetworkAvailable())
		{
			mUser = user;
			Tools.showActivityIndicator(mContext.getString(R.string.alert_operation),
										mContext.getString(R.string.alert_connecting));
			
			DataHandler.setPresenter(this);

			DataHandler.createMultipagosUser(user, name, phone, "MULTIPAGOS USER");
		}
		else
			Tools.alertNetworkUnAvailable();
	}

	@Override
	public void processDataSuccessfulToPresenter(ArrayList<?> result, int requestCode) {}

	@Override
	public void processDataSuccessfulToPresenter(Object result, int requestCode) {}
	
	@Override
	public void processDataSuccessfulToPresenter(Boolean result, int requestCode)
	{
		// Only request code 20 is handled. A true result saves the user and goes to login, a false
		// one only hides the indicator, and any other code is ignored.
		if((20 == requestCode)&&(result))
		{
			PaymentServicesSharedPreferences sharedPreferences = PaymentServicesSharedPreferences.getInstance();
				sharedPreferences.setBooleanData("userMultiPagos", true);
				sharedPreferences.setStringData("celphone", mUser);
			
			Tools.hideActivityIndicator();
			
			mView.showLogin();
		}
		else if(20 == requestCode)
			Tools.hideActivityIndicator();
	}

	@Override
	public void processDataFailureToPresenter(String error, String message, int requestCode, String code)
	{
		// Every failure shows the server's message under the registration title, whatever the
		// request code.
		Tools.hideActivityIndicator();
		Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_registerMP), message);
	}
}
