/*
 * Keeps the password-change campaign view and activity, and makes sure DataHandler holds a user
 * before taking that user for itself. It implements DataHandlerCallback, but all four callbacks
 * are empty, so any result routed to it through DataHandler is dropped.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;

import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.viewsInterfaces.PasswordChangeCampaignView;

import java.util.ArrayList;

public class PasswordChangeCampaignPresenter implements DataHandlerCallback {
	
	private PasswordChangeCampaignView view;
	private User user;
	private Activity activity;
	
	public PasswordChangeCampaignPresenter(PasswordChangeCampaignView view, Activity activity) {
		this.view = view;
		this.activity = activity;
		
		// Falls back to the app's getAppUser when DataHandler holds no user, then reads it back so
		// both share the same object.
		if (DataHandler.getUser() == null)
			DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());
		
		this.user= DataHandler.getUser();
	}

	/**
	 * None of the callbacks below act, so no activity indicator is hidden and no error is shown
	 * for any request code.
	 */
	@Override
	public void processDataSuccessfulToPresenter(ArrayList<?> data, int requestCode) {		
	}

	@Override
	public void processDataSuccessfulToPresenter(Boolean data, int requestCode) {		
	}

	@Override
	public void processDataSuccessfulToPresenter(Object data, int requestCode) {		
	}

	@Override
	public void processDataFailureToPresenter(String errorCode,	String errorMessage, int requestCode, String sesion) {		
	}

}
