/*
 * Looks up the contract details of a company and passes them to an AgreementServiceView.
 * getAgreementDetail keeps the company, shows a progress indicator, sets this object as
 * DataHandler's presenter and requests the agreement id. The SEARCH_CONTRACT reply arrives in
 * processDataSuccessfulToPresenter, which copies the kept company's non-null values onto the
 * returned Company and then shows it. Any failure hides the indicator and shows a generic
 * connection error.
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
import com.rensatec.pagosbancomer.viewsInterfaces.AgreementServiceView;

import java.util.ArrayList;

public class AgreementServicePresenter implements DataHandlerCallback {

	private AgreementServiceView view;
	private Activity activity;
	/**
	 * Set by getAgreementDetail and read when the reply arrives, so that method has to run before
	 * a reply is handled.
	 */
	private Company company;

	public AgreementServicePresenter(Activity activity_,
			AgreementServiceView view_) {
		super();
		this.activity = activity_;
		this.view = view_;
	}

	public void getAgreementDetail(Company company) {
		this.company = company;
		if (Tools.isNetworkAvailable()) {
			Tools.showActivityIndicator(
					activity.getString(R.string.alert_operation),
					activity.getString(R.string.alert_connecting));
			DataHandler.setPresenter(this);
			DataHandler.searchContract(company.getAgreementId());
		} else {
			Tools.alertNetworkUnAvailable();
			Tools.hideActivityIndicator();
		}
	}

	@Override
	public void processDataSuccessfulToPresenter(Object object, int requestCode) {
		Company agrement;
		switch (requestCode) {
		// company service response
		case RequestManager.SEARCH_CONTRACT:
			Tools.hideActivityIndicator();
			agrement = (Company) object;
			// Each of these values is copied from the kept company only when it is non-null;
			// otherwise the reply's own value stays.
			if (company.getCompanyId() != null) {
				agrement.setCompanyId(company.getCompanyId());
				agrement.setAccountId(company.getCompanyId());
			}
			if (company.getKeycode() != null) {
				agrement.setKeycode(company.getKeycode());
			}
			if (company.getType() != null) {
				agrement.setType(company.getType());
			}
			if (company.getEmail() != null) {
				agrement.setEmail(company.getEmail());
			}
			view.showNewServiceInfo(agrement);
			break;

		default:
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
	 * The error text comes from the current activity's string resources, not from the arguments,
	 * so every failure shows the same message.
	 */
	@Override
	public void processDataFailureToPresenter(String httpErrorCode,
			String messageError, int serviceCode, String mp) {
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
