package com.rensatec.pagosbancomer.views.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.common.TrackingHelper;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.Bill;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.presenter.ServiceDetailHistoryPresenter;
import com.rensatec.pagosbancomer.views.activities.ServiceDetailActivity;
import com.rensatec.pagosbancomer.views.adapters.BillsAdapter;
import com.rensatec.pagosbancomer.viewsInterfaces.ServiceDetailHistoryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the bill history of one service. The presenter reports back through setHistoric, or
 * setNoHistoricBills when there are no bills.
 */
public class ServiceDetailHistoryFragment extends BaseFragment implements ServiceDetailHistoryView{


	private ViewGroup viewHuella;
	private View rootView;
	BillsAdapter adapter;
	private Service service;
	private Company company;
	/**
	 * Static, so every instance and update() share the presenter of the most recently created
	 * view.
	 */
	private static ServiceDetailHistoryPresenter presenter;
	private GuiTools guiTools;
	LinearLayout noServices;
	LinearLayout billsLayout;
	private RecyclerView listBill;

	/**
	 * When the system re-creates the fragment it uses the empty constructor, so service and
	 * company are null in that case until onCreateView takes them from the arguments set here.
	 */
	@SuppressLint("ValidFragment")
	public  ServiceDetailHistoryFragment(final Service service, final Company company){
		this.service = service;
		this.company = company;
		final Bundle arguments = new Bundle();
		arguments.putSerializable("service", service);
		arguments.putSerializable("company", company);
		setArguments(arguments);
	}

	public ServiceDetailHistoryFragment(){
		//mandatory empty constructor
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		if (this.service == null && getArguments() != null) {
			this.service = (Service) getArguments().getSerializable("service");
			this.company = (Company) getArguments().getSerializable("company");
		}
		//Creates presenter, send service and company
		presenter = new ServiceDetailHistoryPresenter(this.service,this.company,this);
		//sets a view
		presenter.setView(this);
		this.rootView = inflater.inflate(R.layout.layout_detail_service_history, container, false);
		Tools.resetTimer();
		//Scale the empty view
		scaleViewEmptyView();
		// Needs a non-null container. The tracking call below measures this view.
		this.viewHuella = (ViewGroup) container.getParent();
		init();
		advancedFingerHistorial();
		return this.rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (presenter != null && presenter.getService() == this.service) {
			presenter = null;
		}
	}
	//initializes the linearLayout empty and search bills in the presenter
	private void init(){
		this.noServices= (LinearLayout) this.rootView.findViewById(R.id.ln_nobills);
		this.billsLayout = (LinearLayout) this.rootView.findViewById(R.id.ln_bills);
		ServiceDetailActivity.showPromotion = false;
		presenter.getTransactions();
	}
	//recives as parameter the view to find the coordinates of the position that is selected in the bill recyclerView
	public void showBill(final View v){
		// listBill is assigned only in setHistoric, so a bill can be shown only after history has
		// arrived.
		final int posActual= this.listBill.getChildAdapterPosition(v);
		final Bill bill = this.presenter.getBillList(posActual);
		bill.setAlias(this.service.getAlias());
		// Without a company, the service name is used and no agreement id is set.
		if(this.company!=null){
			bill.setCompanyName(this.company.getShortName());
			bill.setAgreementId(this.company.getAgreementId());
		}else{
			bill.setCompanyName(this.service.getName());
		}
		MultiPaymentsApp.getInstance().getServiceDetailActivity().showBillDialog(bill);
	}
	//create a Gui Tools
	private void scaleViewEmptyView(){
		System.gc();
		this.guiTools = GuiTools.getCurrent();
		this.guiTools.init(getActivity().getWindowManager());
	}
	//set Context for MultiPaymentsApp
	@Override
	public void setConfigPaymentServicesApp() {
		MultiPaymentsApp.getInstance().setViewContext(getActivity());
		MultiPaymentsApp.getInstance().setActivity(getActivity());

	}
	//It hides the progress dialog sets the layout for bills history, and is populated in the recyclerView items in a list
	@Override
	public void setHistoric(final ArrayList<Bill> list) {
		//Hides activity indicator
		Tools.hideActivityIndicator();
		// noServices is checked for null here, but billsLayout is used directly.
		if (this.noServices != null) {
			this.noServices.setVisibility(View.GONE);
		}
		this.billsLayout.setVisibility(View.VISIBLE);

		//Releases the previous adapter
		this.adapter = null;
		//Creates reference to the recyclerview
		this.listBill = (RecyclerView) this.rootView.findViewById(R.id.list_bill);
		//Populating recyclerView
		this.adapter = new BillsAdapter(getActivity(),
				ServiceDetailHistoryFragment.this,
				ServiceDetailHistoryFragment.this.guiTools, list, getActivity(), this.presenter.getService());
		// Each history result gets a new adapter. The layout manager is set after the adapter.
		this.listBill.setAdapter(this.adapter);
		//Creates layout manager for RecyclerView
		final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		//items of the listBill RecyclerView keep a fixed size
		this.listBill.setHasFixedSize(true);
		//Sets layoutManager to RecyclerView
		this.listBill.setLayoutManager(mLayoutManager);
	}
	//Shows the layout for no bills if it is not visible yet
	@Override
	public void setNoHistoricBills() {
		if (this.noServices != null) {
			this.billsLayout.setVisibility(View.GONE);
			// Only the first time the view is shown does it scale the message, so repeated calls
			// do not scale it again.
			if (this.noServices.getVisibility() != View.VISIBLE) {
				this.noServices.setVisibility(View.VISIBLE);
				final View view = this.rootView.findViewById(R.id.txt_message_one);
				this.guiTools.scale(view);
			}
		}
	}
	//Makes the back button of the activity not clickable
	@Override
	public void setNoBack() {
		// imbBack is static on the activity, so this affects whichever activity set it last; it is
		// null once that activity is destroyed.
		if (ServiceDetailActivity.imbBack != null)
			ServiceDetailActivity.imbBack.setClickable(false);
	}
	//Makes the back button of the activity clickable
	@Override
	public void setBack() {
		if (ServiceDetailActivity.imbBack != null)
			ServiceDetailActivity.imbBack.setClickable(true);
	}
	//Send request for actualitation in the Presenter
	public static void  update(){
		// Does nothing if no view currently holds a presenter.
		if (presenter != null) {
			presenter.getTransactions();
		}
	}

	/**
	 * Builds the tracking data for the history page. This page is also passed as the previous
	 * page.
	 */
	private void advancedFingerHistorial(){

		Map<String, Object> mapHuella ;
		TrackingHelper trackingHelperHuella;

		mapHuella = new HashMap<String, Object>();
		trackingHelperHuella = new TrackingHelper(MultiPaymentsApp.appContext);

		mapHuella.put("pageSegment","personas");
		mapHuella.put("pageName","app:privada:personas:mis servicios:consulta servicio:historial");
		mapHuella.put("siteSection1","mis servicios");
		mapHuella.put("siteSection2","mis servicios:consulta servicio");
		mapHuella.put("siteSection3","mis servicios:consuta servicio:historial");
		mapHuella.put("siteSection4","");
		// Putting the same key twice in a HashMap keeps only the last value.
		mapHuella.put("siteSection4","");
		mapHuella.put("siteSection5","");
		mapHuella.put("siteSection6","");
		mapHuella.put("siteSection7","");
		mapHuella.put("siteSection8","");
		mapHuella.put("siteSection9","");
		mapHuella.put("siteSection10","");
		mapHuella.put("authenticationStatus","logado");
		mapHuella.put("language","ES");
		mapHuella.put("area","privada");
		mapHuella.put("georegion","MX");
		mapHuella.put("pageType","informacion");

		mapHuella.put("contentVersion",":::");
		mapHuella.put("siteEnvironment",ConstantsRequestManager.DEVELOPMENT?"online:app:de:android":"online:app:pro:android");
		mapHuella.put("userProfile","");
		mapHuella.put("customerID",MultiPaymentsApp.getInstance().getAppUser());
		mapHuella.put("previousPageName",trackingHelperHuella.getPreviousPage("app:privada:personas:mis servicios:consulta servicio:historial"));
		mapHuella.put("maxPercentViewed",trackingHelperHuella.getPercentPageView(viewHuella));
		mapHuella.put("initialPercentViewed",trackingHelperHuella.getInitialPercentPageView(viewHuella));
		mapHuella.put("verticalPixels",trackingHelperHuella.getNumVerticalPixels());
		mapHuella.put("timeParting",trackingHelperHuella.getTimeParting());
		mapHuella.put("sessionInterval",trackingHelperHuella.getSessionInterval());
		mapHuella.put("returningVisitor",trackingHelperHuella.getReturningVisitor());
		mapHuella.put("GPSGeolocation","0.0,0.0");
		mapHuella.put("businessUnit","Sample Bank");
		mapHuella.put("visitsPageNumber","+1");
		mapHuella.put("siteAppName","Sample Pay");
		mapHuella.put("age","25");
		mapHuella.put("gender","masculino");
		mapHuella.put("mcid",trackingHelperHuella.getMarketingCloudId());

		TrackingHelper.huellaAvanzada(mapHuella,false);
	}

}
