/*
 * Fetches the contract details of a company and shows the result in a CompaniesCatalogueView.
 * getAgreementDetail sets this object as DataHandler's presenter and requests the agreement id.
 * The SEARCH_CONTRACT reply hides the progress indicator and passes the Company on unchanged.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.viewsInterfaces.CompaniesCatalogueView;

import java.util.ArrayList;

public class CompaniesCataloguePresenter implements DataHandlerCallback {

	private CompaniesCatalogueView view;
	private Activity activity;

	public CompaniesCataloguePresenter(Activity activity_,
			CompaniesCatalogueView view_) {
		view = view_;
		activity = activity_;

	}

	/**
	 * No network check is made and no indicator is started here, yet the reply still hides the
	 * indicator.
	 */
	public void getAgreementDetail(Company cpyTD) {		
		DataHandler.setPresenter(this);	
		DataHandler.searchContract(cpyTD.getAgreementId());			
		
	}

	@Override
	public void processDataSuccessfulToPresenter(Object object, int requestCode) {
		Company agrement;
		switch (requestCode) {
		// company service response
		case RequestManager.SEARCH_CONTRACT:
			Tools.hideActivityIndicator();
			agrement = (Company) object;
			view.showNewServiceInfo(agrement);
			break;
		}		
	}

	@Override
	public void processDataSuccessfulToPresenter(Boolean response,
			int requestCode) {

	}

	@Override
	public void processDataSuccessfulToPresenter(ArrayList<?> array,
			int requestCode) {

	}

	/**
	 * Failures ignore their arguments, show a fixed connection error from string resources and
	 * then reset the timer.
	 */
	@Override
	public void processDataFailureToPresenter(String httpErrorCode,
			String messageError, int requestCode, String JSON) {
		Tools.hideActivityIndicator();
		Tools.showAlertError(
				MultiPaymentsApp
						.getInstance()
						.getActivity()
						.getString(R.string.code_getParametria),
				MultiPaymentsApp.getInstance().getActivity()
						.getString(R.string.error_connecting));
		Tools.resetTimer();
	}
}
