/*
 * Keeps the unify-accesses campaign view and activity, and takes its user from DataHandler after
 * filling it from the app when it is empty. Its four DataHandlerCallback methods have empty
 * bodies, so any success or failure delivered to it has no effect.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;

import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.viewsInterfaces.PasswordUnifyAccessesCampaignView;

import java.util.ArrayList;

public class PasswordUnifyAccessesCampaignPresenter implements DataHandlerCallback {
	
	private PasswordUnifyAccessesCampaignView view;
	private User user;
	private Activity activity;
	
	public PasswordUnifyAccessesCampaignPresenter(PasswordUnifyAccessesCampaignView view, Activity activity) {
		this.view = view;
		this.activity = activity;
		
		// When DataHandler has no user, the app's getAppUser is stored there first, and the field
		// is then read from DataHandler.
		if (DataHandler.getUser() == null)
			DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());
		
		this.user= DataHandler.getUser();
	}

	/**
	 * All callbacks below are empty: results for any request code are ignored, and no indicator is
	 * hidden.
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
