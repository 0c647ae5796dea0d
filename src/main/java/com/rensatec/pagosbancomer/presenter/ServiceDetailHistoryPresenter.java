/*
 * Loads a service's payment history after a delay of four seconds and hands a merged, newest-first
 * bill list to the view. An Evtabex user with a CIE service first gets historic bills, then
 * transactions by agreement and reference. Any other service is queried for transactions by
 * service id. sortHistory keeps every transaction and adds each historic bill that matches no
 * transaction on both date and amount. When there are no transactions it keeps only historic bills
 * with status PAGADO. Each reply re-enables static widgets owned by other screens, and the newest
 * bill is passed to ServiceDetailPendingPresenter unless a payment is in progress.
 */
package com.rensatec.pagosbancomer.presenter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback;
import com.rensatec.pagosbancomer.io.RequestManager;
import com.rensatec.pagosbancomer.models.Bill;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.models.User;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.utils.FormatDateUtils;
import com.rensatec.pagosbancomer.views.activities.ServiceDetailActivity;
import com.rensatec.pagosbancomer.views.fragments.PayServiceFragment;
import com.rensatec.pagosbancomer.views.fragments.ServiceDetailPendingFragment;
import com.rensatec.pagosbancomer.viewsInterfaces.ServiceDetailHistoryView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Loads a service's payment history and merges multipagos transactions with Evtabex historic
 * bills.
 */
public class ServiceDetailHistoryPresenter implements DataHandlerCallback {

	/**
	 * Taken from DataHandler, which is first filled with the app user when it has none.
	 */
	private User user;
	private Service serviceDetail;
	private Company companyDetail;
	private static Activity activity;
	private PaymentServicesSharedPreferences sharedPreferences;
	/**
	 * Static, so setView or constructing any instance replaces the view that every instance
	 * reports to.
	 */
	private static ServiceDetailHistoryView view;
	private String alias = "";
	private String newAlias = "";
	private String numReference = "";
	private String aliasLogCompany = "";
	private String agreement = "";
	private int logo;
	/**
	 * Historic bills from the latest Evtabex reply; they are merged only when the transactions
	 * reply arrives.
	 */
	private ArrayList<Bill> historicBill;

	/**
	 * Merged, newest-first history, whose indexes match the positions that getBillList is asked
	 * for.
	 */
	private ArrayList<Bill> auxBillSort;

	/**
	 * Set when a request by service id is sent or historic bills arrive; this class never clears
	 * it.
	 */
	public static Boolean flagHistory = false;

	public ServiceDetailHistoryPresenter(Service service, Company company, ServiceDetailHistoryView serviceDetailHistoryView) {
		this.serviceDetail = service;
		this.companyDetail = company;
		view = serviceDetailHistoryView;
		this.sharedPreferences = PaymentServicesSharedPreferences.getInstance();

		if (DataHandler.getUser() == null) {
			DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());
		}

		user = DataHandler.getUser();
	}

	public void setView(ServiceDetailHistoryView serviceDetailHistoryView) {
		this.view = serviceDetailHistoryView;
	}

	public String getAlias() {
		return alias;
	}

	public Service getService() {
		return serviceDetail;
	}

	public Company getCompany() {
		return companyDetail;
	}

	/**
	 * Needs sortHistory to have run first. With more than one bill it returns the bill at
	 * position, or null when position is out of range (3 bills, position 5 gives null). With
	 * exactly one bill it returns that bill for any position.
	 */
	public Bill getBillList(int position) {
		if(auxBillSort.size()>1){
		for (int i = 0; i < auxBillSort.size(); i++) {
			if (i == position) {
				return auxBillSort.get(i);
			}
		}
		return null;
	} else{
			return auxBillSort.get(0);
		}
	}

	/**
	 * Latest transactions reply, or an empty list after a non-session failure.
	 */
	ArrayList<Bill> bills = null;

	private void sortHistory() {
		ArrayList<Bill> aux = new ArrayList<Bill>();
		if (bills != null && bills.size() > 0) {
			aux.addAll(bills);
			/**************BEGIN OF CHECK DUPLICATED AND ADD OF HISTORY BILLS IF THEY DONT HAVE DUPLICATES WITH THE PAYMENT BILLS **********/
			if (historicBill != null && historicBill.size() > 0) {
				for (Bill billHistorico : historicBill) {
					boolean BillEqual = false;
					for (Bill billPaid : bills) {
						// Amounts are parsed as floats on every comparison, so a non-numeric
						// amount throws NumberFormatException.
						float amountPayed = Float.parseFloat((billPaid.getAmount()));
						float amountHist = Float.parseFloat((billHistorico.getAmount()));
						// A historic bill is a duplicate when compareTwoDates accepts both dates
						// and the amounts are equal. For example, a transaction of "100.00" and a
						// historic bill of "100" on the same date both parse to 100.0, so the
						// historic bill is dropped.
						if (FormatDateUtils.compareTwoDates(billPaid.getDate(), billHistorico.getDate()) && amountPayed == amountHist) {
							BillEqual = true;
							break;
						}
					}
					if (!BillEqual) {
						aux.add(billHistorico);
					}
				}
			}
		}
		 /**************END OF CHECK DUPLICATED AND ADD OF HISTORY BILLS IF THEY DONT HAVE DUPLICATES WITH THE PAYMENT BILLS **********/
/**************BEGIN OF ADD HISTORY BILLS IF THE SERVICES DONT HAVE PAYMENT BILLS **********/
		else {
			if (historicBill != null && historicBill.size() > 0) {
				for (Bill bill : historicBill) {
					// With no transactions, only historic bills whose status is exactly PAGADO are
					// shown.
					if (bill.getStatus().equals("PAGADO")) {
						aux.add(bill);
					}
				}
			}
		}
		/**************END OF ADD HISTORY BILLS IF THE SERVICES DONT HAVE PAYMENT BILLS **********/

auxBillSort = new ArrayList<Bill>();
if (aux.size() > 0) {
	for (Bill bill : aux) {
		// Inserting at index 0 reverses aux. The stable sort and the reverse below then put the
		// newest date first while bills with equal dates end up back in aux order, with
		// transactions ahead of historic bills.
		auxBillSort.add(0, bill);
	}
}
		if (auxBillSort != null && auxBillSort.size() > 0) {

			Collections.sort(auxBillSort, new Comparator<Bill>(){
				@Override
				public int compare(Bill bill, Bill bill2) {
					// Bills are ordered by their dates, parsed with the common date format list.
					return FormatDateUtils.parseDate(FormatDateUtils.getCommonDateFormatList(), bill.getDate(), 0).compareTo(FormatDateUtils.parseDate(FormatDateUtils.getCommonDateFormatList(), bill2.getDate(), 0));
				}
			});
			Collections.reverse(auxBillSort);

			Tools.hideActivityIndicator();
			view.setHistoric(auxBillSort);
			// While no payment is in progress, the newest bill becomes the pending screen's last
			// amount, or null when there is no history.
			if(!PayServiceFragment.isPay) {
				Log.e("IS PAY",""+ PayServiceFragment.isPay);
				ServiceDetailPendingPresenter.setLastAmount(auxBillSort.get(0));
			}
		} else {
			Tools.hideActivityIndicator();
			view.setNoHistoricBills();
			if(!PayServiceFragment.isPay) {
				ServiceDetailPendingPresenter.setLastAmount(null);
			}
		}
	}

	public void getTransactions() {

		// Periodicity "0", "Unico" or "U" skips any request. It returns before agreement and
		// reference are stored.
		if (serviceDetail.getPeriodicity().equals("0") || serviceDetail.getPeriodicity().equals("Unico") || serviceDetail.getPeriodicity().equals("U")) {
			view.setNoHistoricBills();
			return;
		}

		agreement = serviceDetail.getAgreementId();
		numReference = serviceDetail.getReference();
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				Tools.showActivityIndicator(MultiPaymentsApp.getInstance().getServiceDetailActivity().getString(R.string.alert_operation), MultiPaymentsApp.getInstance().getServiceDetailActivity().getString(R.string.alert_connecting));
				// A Evtabex user with a CIE service first fetches Evtabex historic bills
				// (operation 4). That response then requests transactions by agreement and
				// reference. All other cases request transactions by service id directly.
				if ((user.getUserType().equals("EVTABEX")) && (serviceDetail.getType().equals("CIE"))) {
					getHistoricBill();
				} else {
					DataHandler.setPresenter(ServiceDetailHistoryPresenter.this);
					// Asks by phone and service id, with agreement and reference left null.
					DataHandler.getMultipagosTransactions(user.getPhone(), serviceDetail.getServiceId(), null, null, "6");
					flagHistory = true;
				}
			}
		}, 4000);
	}

	public void getHistoricBill() {
		view.setConfigPaymentServicesApp();
		if (Tools.isNetworkAvailable()) {
			DataHandler.setPresenter(this);
			DataHandler.getHistoricBillsEvtabex(agreement, numReference);
		} else {
			Tools.hideActivityIndicator();
			Tools.alertNetworkUnAvailable();
		}
	}

	public void getTransactionsCIE() {
		view.setConfigPaymentServicesApp();
		if (Tools.isNetworkAvailable()) {
			DataHandler.setPresenter(this);
			// Uses the agreement and reference stored by getTransactions before its delayed
			// request.
			DataHandler.getMultipagosTransactions(user.getPhone(), null, agreement, numReference, "6");
		} else {
			Tools.alertNetworkUnAvailable();
		}
	}

	/* (non-Javadoc)
	 * @see com.rensatec.pagosbancomer.dataProvider.DataHandlerCallback#processDataSuccessfulToPresenter(java.lang.Object, int)
	 */
	@Override
	public void processDataSuccessfulToPresenter(Object object, int operation) {
		// Object and Boolean replies only hide the indicator and re-enable the static back and
		// remember buttons, each of which may be null when its screen does not exist.
		Tools.hideActivityIndicator();
		if (ServiceDetailActivity.imbBack != null) ServiceDetailActivity.imbBack.setEnabled(true);
		if (ServiceDetailPendingFragment.btnRemember != null) {
			ServiceDetailPendingFragment.btnRemember.setEnabled(true);
		}
	}

	@Override
	public void processDataSuccessfulToPresenter(Boolean success, int operation) {
		Tools.hideActivityIndicator();
		if (ServiceDetailActivity.imbBack != null) ServiceDetailActivity.imbBack.setEnabled(true);
		if (ServiceDetailPendingFragment.btnRemember != null) {
			ServiceDetailPendingFragment.btnRemember.setEnabled(true);
		}
	}

	@Override
	public void processDataSuccessfulToPresenter(ArrayList<?> object, int operation) {
		view.setConfigPaymentServicesApp();
		Tools.resetTimer();
		Tools.hideActivityIndicator();
		switch (operation) {
			// 27: multipayment transaction history
			case RequestManager.GET_TRANSACTIONS_MULTIPAGOS:
				// Merged with whatever historicBill holds at this moment, which is null unless an
				// Evtabex reply came first.
				bills = (ArrayList<Bill>) object;
				sortHistory();
				view.setBack();
				// A one-shot flag from the pending presenter: it is cleared here after the
				// remember button is made clickable again.
				if (ServiceDetailPendingPresenter.isClickable) {
					ServiceDetailPendingPresenter.isClickable = false;
					if (ServiceDetailPendingFragment.btnRemember != null) {
						ServiceDetailPendingFragment.btnRemember.setClickable(true);
						ServiceDetailPendingFragment.btnRemember.setEnabled(true);
					}
				}
				if (ServiceDetailActivity.imbBack != null) ServiceDetailActivity.imbBack.setEnabled(true);
				break;
			// 4: Evtabex historic bills
			case RequestManager.HISTORIC_BILLS_EVTABEX:
				// The historic bills are only stored here. The follow-up transactions request sets
				// off sortHistory when its reply arrives.
				flagHistory = true;
				view.setNoBack();
				if (historicBill != null && historicBill.size() > 0) {
					historicBill = null;
				}
				historicBill = (ArrayList<Bill>) object;
				getTransactionsCIE();
				if (ServiceDetailActivity.imbBack != null) ServiceDetailActivity.imbBack.setEnabled(true);
				if (ServiceDetailPendingFragment.btnRemember != null) {
					ServiceDetailPendingFragment.btnRemember.setEnabled(true);
				}
				break;
		}
	}

	@Override
	public void processDataFailureToPresenter(String error, String description, int operation, String errorCode) {
		Tools.resetTimer();
		Tools.hideActivityIndicator();

		switch (operation) {

			case RequestManager.GET_TRANSACTIONS_MULTIPAGOS:
				view.setNoHistoricBills();
				if (ServiceDetailActivity.imbBack != null) ServiceDetailActivity.imbBack.setEnabled(true);
				if (ServiceDetailPendingFragment.btnRemember != null) {
					ServiceDetailPendingFragment.btnRemember.setEnabled(true);
				}
				// "2": session expired
				if ((errorCode != null) && (errorCode.equals("2"))) {
					Tools.showPopUpMessageSession();
				} else {
					// Any non-session failure is handled as an empty transactions reply.
					// sortHistory then shows only the PAGADO historic bills, so a CIE service
					// whose transactions fail still lists its paid Evtabex bills.
					processDataSuccessfulToPresenter(new ArrayList<Object>(), operation);
				}

				break;
			case RequestManager.HISTORIC_BILLS_EVTABEX:
				// After this failure no transactions request follows, so the history stays empty.
				Tools.showAlertError(error, description);
				view.setNoHistoricBills();
				if (ServiceDetailActivity.imbBack != null) ServiceDetailActivity.imbBack.setEnabled(true);
				if (ServiceDetailPendingFragment.btnRemember != null) {
					ServiceDetailPendingFragment.btnRemember.setEnabled(true);
				}
				break;
		}

	}
}
