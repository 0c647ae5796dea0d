/*
 * Runs paged company searches and agreement detail lookups for the search screen. Two counters
 * pair search requests with their answers, so the view allows selection again only once every
 * search sent has been answered, whether it succeeded or failed. Page counts arrive through the
 * Object callback into totalPages, and company lists arrive through the list callback. There page
 * 0 replaces the shown results and later pages append. The public page, loading and totalPages
 * fields are shared with the caller, which must set page because nothing here changes it.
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
import com.rensatec.pagosbancomer.viewsInterfaces.SearchView;

import java.util.ArrayList;

public class SearchPresenter implements DataHandlerCallback {

	private Activity activity;
	private SearchView view;
	private Company company;
	/**
	 * Replaced, not merged, by the list in each search reply.
	 */
	private ArrayList<Company> companies = new ArrayList<Company>();
	/**
	 * Counts searches sent against searches answered. For example, two quick searches make the
	 * sent count 2, the first answer brings the answered count to 1, and selection stays off until
	 * the second answer makes both 2.
	 */
	private int searchCounter = 0;
	private int searchCounterResponse = 0;
	public int totalPages = 1;
	public boolean loading = false;
	public int page = 0;

	public SearchPresenter(Activity activity, SearchView view) {
		this.activity = activity;
		this.view = view;
		// searchCompany does not register itself, unlike getAgreementDetail, so search replies
		// depend on this registration.
		DataHandler.setPresenter(this);
	}

	public void searchCompany(CharSequence q, int page) {
		if (Tools.isNetworkAvailable()) {
			searchCounter++;
			// The query and the page are sent as strings, with a fixed page size of 10.
			DataHandler.searchCompany(q + "", page + "", "10");
		} else {
			Tools.alertNetworkUnAvailable();
			// Hides an indicator the caller may have shown, since searchCompany shows none itself.
			Tools.hideActivityIndicator();
		}
	}

	public void getAgreementDetail(Company company) {
		this.company = company;
		if (Tools.isNetworkAvailable()) {
			Tools.showActivityIndicator(activity.getString(R.string.alert_operation), activity.getString(R.string.alert_connecting));
			DataHandler.setPresenter(this);
			DataHandler.searchContract(company.getAgreementId());
		} else {
			Tools.alertNetworkUnAvailable();
			Tools.hideActivityIndicator();
		}
	}

	@Override
	public void processDataSuccessfulToPresenter(Object object, int operation) {
		switch (operation) {
			// 32: company search (page count)
			case RequestManager.SEARCH_COMPANY:
				// The reply for a search carries the total page count as an Integer.
				totalPages = (Integer) object;
				break;

			// 33: agreement detail
			case RequestManager.SEARCH_CONTRACT:
				Tools.hideActivityIndicator();
				Company company = (Company) object;
				view.showNewServiceInfo(company);
				break;
		}
	}

	@Override
	public void processDataSuccessfulToPresenter(ArrayList<?> object, int operation) {
		switch (operation) {
			case RequestManager.SEARCH_COMPANY:
				// The answered count rises here and on failure alike, so a failed search cannot
				// keep selection locked.
				searchCounterResponse++;
				if (searchCounter == searchCounterResponse) {
					view.allowSelection(true);
				}

				companies = (ArrayList<Company>) object;
				// Page 0 replaces the list. A later page appends and clears loading so the caller
				// can ask for the next page.
				if (page == 0) {
					view.setSearch(companies);
				} else {
					loading = false;
					view.addCompanies(companies);
				}
				break;
		}
	}

	@Override
	public void processDataFailureToPresenter(String error, String description, int operation, String errorCode) {
		// Every failure gets the generic web-service alert. A failed search then also gets the
		// search error alert.
		Tools.alertErrorWebServices(error, description);
		Tools.resetTimer();
		switch (operation) {
			case RequestManager.SEARCH_COMPANY:
				searchCounterResponse++;
				if (searchCounter == searchCounterResponse) {
					view.allowSelection(true);
				}
				Tools.showAlertError(MultiPaymentsApp.getInstance().getActivity().getString(R.string.code_search), MultiPaymentsApp.getInstance().getActivity().getString(R.string.error_connecting));
				break;
		}
	}

	/**
	 * Boolean results are ignored by the search screen.
	 */
	@Override
	public void processDataSuccessfulToPresenter(Boolean object, int operation) {

	}
}
