/*
 * Lists the user's saved payment services and drives navigation from them. onCreateView sends a
 * tracking page state, reads an optional service and company from the host intent, creates a
 * MyServicesPresenter with this fragment as its view, and wires the empty-list label. The
 * presenter then calls back through the MyServiceView methods to show either the recycler list or
 * the no-services panel, to open the detail screen, or to open the company catalogue. serviceTemp,
 * companyTemp and the presenter are static, so the static update() works without an instance.
 * onResume decides from intent extras and app flags whether to reload the list.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.common.TrackingHelper;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.presenter.MyServicesPresenter;
import com.rensatec.pagosbancomer.views.activities.ServiceDetailActivity;
import com.rensatec.pagosbancomer.views.adapters.MyServicesAdapter;
import com.rensatec.pagosbancomer.viewsInterfaces.AlertCalificationStore;
import com.rensatec.pagosbancomer.viewsInterfaces.MyServiceView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyServicesFragment extends BaseFragment implements MyServiceView, View.OnClickListener {

	private View rootView;
	private ImageButton btnAddService;
	private RecyclerView listServices;
	/**
	 * These fields are static so the static update() can reach them. A new presenter replaces the
	 * old one on every onCreateView, so update() uses the most recently created fragment's
	 * presenter while that fragment is alive.
	 */
	private static Service serviceTemp;
	private static Company companyTemp;
	private TextView addService;
	private LinearLayout lnNoServices;
	private LinearLayout lnServices;

	private MyServicesAdapter adapter;

	private GuiTools guiTools;
	/**
	 * findViewByIdAndScaleNoServicesView can run on every refresh; this flag limits scaling of its
	 * views to the first call per fragment instance, so repeated calls don't scale them again.
	 */
	private boolean scaleNoServiceView = false;

	/**
	 * Parent of the container, captured in onCreateView and handed to the tracking helper's
	 * viewed-percentage calls.
	 */
	public ViewGroup viewHuella;

	/**
	 * Set by onPause, then read and cleared by onResume to skip a reload.
	 */
	public boolean isBackground= false;


	private static MyServicesPresenter presenter;
	/**
	 * Remembers the presenter this instance created, so onDestroy clears the static field only
	 * when no newer fragment has replaced it.
	 */
	private MyServicesPresenter ownPresenter;
	/**
	 * Read by showTop11: when non-empty and favorites are on, it is shown instead of the
	 * presenter's list.
	 */
	public static ArrayList<Company> companyPersonalizable;
	/**
	 * Set from the intent on each onCreateView, read by showDetail and reset to false there after
	 * one use.
	 */
	public static boolean fromPromotions = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_my_services, container, false);
		// A null container, meaning the fragment is not placed in a view group, throws a
		// NullPointerException here.
		viewHuella = (ViewGroup) container.getParent();
		Tools.setupApp(R.string.screen_my_services, getActivity());
		FacebookAnalytics.eventsLogger(getActivity());
		FacebookAnalytics.screenName(R.string.screen_my_services, getActivity());
		FabricTwitter.screenName(R.string.screen_my_services, getActivity());
		// Must run after viewHuella is assigned, because the tracking call reads it.
		advancedFingerConsultaServicios();


		Intent intent = getActivity().getIntent();

		// A missing extra yields false, so a normal launch clears any value left over from an
		// earlier promotion launch.
		MyServicesFragment.fromPromotions = intent.getBooleanExtra("fromPromotion", false);
		if(MyServicesFragment.fromPromotions){
			// getSerializableExtra returns null for a missing key, so a promotion intent without
			// these extras leaves both fields null.
			serviceTemp = (Service) intent.getSerializableExtra("Service");
			companyTemp = (Company) intent.getSerializableExtra("Company");
		}
		// Created after the temporary values are set; the new presenter replaces the static one
		// for all callers, including update().
		presenter = new MyServicesPresenter(this,getActivity());
		ownPresenter = presenter;
		init();
		return rootView;
	}

	//Method which start all.
	private void init() {
		Tools.resetTimer();
		// The activity is stored in the app singleton before the views are bound and tracking is
		// sent.
		setConfigPaymentServicesApp();
		findViewByIdEmptyView();
		scaleViewEmptyView();
		advancedFinger();
	}

	@Override
	public void onStart(){
    	super.onStart();
	}


	@Override
	public void onResume() {
		super.onResume();

		// With the rating extra set, the list is always reloaded. If showDialogCalificacion
		// returns false, the reload happens now; otherwise each dialog button triggers it, and
		// accepting also sets the from-store flag.
		if(this.getActivity().getIntent().getBooleanExtra("showCalification", false)) {
			if (!Tools.showDialogCalificacion(new AlertCalificationStore() {
				@Override
				public void aceptarAlertStore() {
					presenter.updateServicesWithoutNewService();
					MultiPaymentsApp.getInstance().setIsFromStore(true);
				}

				@Override
				public void cancelAlertStore() {
					presenter.updateServicesWithoutNewService();
				}
			})) {
				presenter.updateServicesWithoutNewService();
			}
		}else if (MultiPaymentsApp.getInstance().idFromStore()) {
			presenter.updateServicesWithoutNewService();
			MultiPaymentsApp.getInstance().setIsFromStore(false);
		}else if (!isBackground){
			presenter.updateServicesWithoutNewService();
		}else{
			isBackground=false;
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		isBackground=true;
	}

	@Override
	public void setConfigPaymentServicesApp(){

		MultiPaymentsApp.getInstance().setActivity(getActivity());
		MultiPaymentsApp.getInstance().setViewContext(getActivity());

	}

	//Find View By ID.
	private void findViewByIdEmptyView() {
		addService = (TextView) rootView.findViewById(R.id.lblAddService);

		addService.setOnClickListener(this);
	}

	//Scale view for different sizes screens
	private void scaleViewEmptyView() {

		System.gc();

		guiTools = GuiTools.getCurrent();
		guiTools.init(getActivity().getWindowManager());
		guiTools.scale(addService);

	}

	@Override
	public void findViewByIdAndShowListServices( ArrayList<Company> companyList,  ArrayList<Service> servicesList) {

		// Each call drops the old list references and builds a fresh adapter from the lists passed
		// in.
		listServices = null;
		adapter = null;

		lnServices = (LinearLayout) rootView.findViewById(R.id.lnServicesList);
		lnServices.setVisibility(View.VISIBLE);

		listServices = (RecyclerView) rootView.findViewById(R.id.listServices);
		// guiTools is set in scaleViewEmptyView during init, so this must be called after init to
		// give the adapter a non-null helper.
		adapter = new MyServicesAdapter(getActivity(),MyServicesFragment.this, guiTools, servicesList,  companyList, getActivity());

		listServices.setAdapter(adapter);
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		// setHasFixedSize(true) tells RecyclerView that adapter changes do not alter its own size.
		listServices.setHasFixedSize(true);
		listServices.setLayoutManager(llm);

		// lnNoServices stays null until the empty panel is first shown; hiding it keeps the two
		// panels mutually exclusive.
		if (lnNoServices != null)
			lnNoServices.setVisibility(View.GONE);
	}

	/**
	 * Method which gets the clicked service and asks for its company.
	 * @param view is service click.
	 */
	public void getServiceAndCompany(View view){

		// getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view that is not a
		// bound child, and that value is passed on to the presenter unchecked.
		int position = listServices.getChildAdapterPosition(view);
		// Stored in the static field so showDetail can read the selected service later.
		serviceTemp = presenter.getServicesList(position);
		presenter.getCompany(serviceTemp);
	}

	/**
	 * Method which asks to confirm deleting the given service.
	 * @param view is service click.
	 */
	public void deleteService(View view){
		int position = listServices.getChildAdapterPosition(view);
		serviceTemp = presenter.getServicesList(position);
		presenter.showMessageDelete(guiTools, serviceTemp);
	}

	/**
	 * Method which sent information service to other activity
	 * @param companyTemp information to send Company.java
	 */
	@Override
	public void showDetail(Company companyTemp) {
		Gson gson = new Gson();
		MultiPaymentsApp.setActivityChange(true);

		Intent intentServiceDetail = new Intent(getActivity(),ServiceDetailActivity.class);

		// In this branch the service is fetched again through presenter.getServices and the static
		// companyTemp is used. In the else branch, companyTemp is the method parameter, which
		// shadows the static field.
		if(presenter.isNewServices() || MyServicesFragment.fromPromotions ){
			intentServiceDetail.putExtra("service", gson.toJson(presenter.getServices(serviceTemp)));
			intentServiceDetail.putExtra("company", gson.toJson(MyServicesFragment.companyTemp));
		}else{
			intentServiceDetail.putExtra("service", gson.toJson(serviceTemp));
			intentServiceDetail.putExtra("company", gson.toJson(companyTemp));
		}
		// Both flags are reset after one use, so the next detail opening takes the plain path
		// unless something sets them again.
		presenter.setNewServices(false);
		MyServicesFragment.fromPromotions = false;
		// Request code 2 tags the result returned by the detail screen.
		startActivityForResult(intentServiceDetail, 2);


		getActivity().overridePendingTransition(R.anim.transition_left_in, R.anim.transition_left_out);
	}

	/**
	 * Method which shows the view used when there are no services,
	 * with the button for add service.
	 */
	@Override
	public void findViewByIdAndScaleNoServicesView() {

		//Find View By ID.
		lnNoServices = (LinearLayout) rootView.findViewById(R.id.lnNoServices);
		btnAddService = (ImageButton) rootView.findViewById(R.id.btnAddService);

		//Set Value and event on view.
		lnNoServices.setVisibility(View.VISIBLE);
		// onClick ignores which view was clicked, so this button and the addService label behave
		// the same.
		btnAddService.setOnClickListener(this);

		//Scale view for diferent sizes screens
		if (!scaleNoServiceView) {
			guiTools.scale(btnAddService);
			guiTools.scale(rootView.findViewById(R.id.lblNoServices));

			scaleNoServiceView = true;
		}

		if (lnServices != null)
			lnServices.setVisibility(View.GONE);
	}

	/**
	 * Method which asks the main activity to open the companies catalogue,
	 * using the personalized companies when favorites are enabled.
	 * @param companies companies to show.
	 */
	@Override
	public void showTop11(ArrayList<Company> companies) {
		// The static list may never have been set, so null is checked first. With, for example,
		// three personalised companies and flagFavorite "false", the companies argument is shown
		// instead.
		if(MyServicesFragment.companyPersonalizable != null) {
			if (MyServicesFragment.companyPersonalizable.size() > 0 && Tools.flagFavorite.equals("true")){
				MultiPaymentsApp.getInstance().getMainActivity().showCompaniesCatalogue(MyServicesFragment.companyPersonalizable);
			}else{
				MultiPaymentsApp.getInstance().getMainActivity().showCompaniesCatalogue(companies);
			}
		}else{
			MultiPaymentsApp.getInstance().getMainActivity().showCompaniesCatalogue(companies);
		}
	}

	@Override
	public void onClick(View v) {

		// Every click first sends the payment-page tracking state, then an AppsFlyer event, then
		// asks the presenter for the top companies.
		advancedFingerPago();
		AppsFlyerLib.getInstance().trackEvent(
				getActivity(),
				"Principal_Mis Servicios_Qué quieres pagar",
				null
		);
		presenter.getTop11Companies();
	}

	/**
	 * Method which stores the given service and company,
	 * and call UpdateServices() method
	 * @param dService Service type Object.
	 * @param dCompany Company type Object.
	 */
	public static void update(Service dService, Company dCompany) {
		// The values are stored even when no presenter exists, and then no refresh happens.
		serviceTemp = dService;
		companyTemp = dCompany;
		if (presenter != null) {
			presenter.updateServices();
		}
	}

	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Example: fragment A is created, then fragment B replaces the static presenter;
        // destroying A leaves B's presenter in place.
        if (presenter == ownPresenter) {
        	presenter = null;
        }
        ownPresenter = null;
	        
        try {
        	// rootView is null if onCreateView never ran; the catch logs that case.
        	unbindDrawables(rootView.findViewById(R.id.layout_my_services));
        } catch (NullPointerException e) {
			Log.e("myServicesFragment", "Ocurrió un error");
		}
        
        System.gc();
    }
    
    /**
	 * Elimina los drawables
	 * 
	 * @param view
	 *            View
	 */
	public void unbindDrawables(View view) {
	    if(view != null)
	    	try {
	    		if (view.getBackground() != null) {
	    			// Same teardown as ItemWizardFragment.unbindDrawables: detach the drawable
	    			// callbacks depth-first, then empty each group after its children.
	    			view.getBackground().setCallback(null);
	            }
	            if (view instanceof ViewGroup) {
	                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	                    unbindDrawables(((ViewGroup) view).getChildAt(i));
	                }
	                ((ViewGroup) view).removeAllViews();
	                ((ViewGroup) view).removeAllViewsInLayout();
	                ((ViewGroup) view).removeView(view);
	            }
	            
	        } catch (Exception e) {
				Log.e("myServicesFragment", "Ocurrió un error");
	        }
	}

	/**
	 * Builds the page-state map for this screen and sends it through
	 * TrackingHelper.huellaAvanzada. Because it uses getContext(), it must run while the fragment
	 * is attached.
	 */
	public void advancedFinger(){
		Map<String, Object> trackState = new HashMap<String, Object>();
		TrackingHelper th = new TrackingHelper(
				getContext().getApplicationContext());

		trackState.put("pageSegment","personas");
		trackState.put("pageName", "app:privada:personas:mis servicios");
		trackState.put("siteSection1", "mis servicios");
		trackState.put("siteSection2", "");//mandar vacio
		trackState.put("siteSection3", "");//mandar vacio
		trackState.put("siteSection4", "");//mandar vacio
		trackState.put("siteSection4", "");//mandar vacio
		trackState.put("siteSection5", "");//mandar vacio
		trackState.put("siteSection6", "");//mandar vacio
		trackState.put("siteSection7", "");//mandar vacio
		trackState.put("siteSection8", "");//mandar vacio
		trackState.put("siteSection9", "");//mandar vacio
		trackState.put("siteSection10", "");//mandar vacio
		trackState.put("authenticationStatus", "logado");
		trackState.put("language", "ES");
		trackState.put("area", "privada");
		trackState.put("georegion", "MX");
		trackState.put("pageType", "informacion");
		trackState.put("previousPageType", "informacion");
		trackState.put("contentVersion", this.getResources().getString(R.string.app_version_1));
		// The environment label depends only on the ConstantsRequestManager.DEVELOPMENT flag.
		trackState.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android": "online:app:pro:android");
		trackState.put("userProfile", "001001");
		trackState.put("customerID", ""); //mandar vacio
		// The helper receives this page's own name to work out the previous page.
		trackState.put("previousPageName",th.getPreviousPage("app:privada:personas:mis servicios"));
		// Both viewed-percentage values are computed from viewHuella, the container's parent
		// captured in onCreateView.
		trackState.put("maxPercentViewed",th.getPercentPageView(viewHuella));
		trackState.put("initialPercentViewed",th.getInitialPercentPageView(viewHuella));
		trackState.put("verticalPixels",th.getNumVerticalPixels());
		trackState.put("timeParting",th.getTimeParting());
		trackState.put("sessionInterval",th.getSessionInterval());
		trackState.put("returningVisitor",th.getReturningVisitor());
		trackState.put("GPSGeolocation",",");
		trackState.put("businessUnit", "BBVA Mexico");
		trackState.put("visitsPageNumber", "+1");
		trackState.put("siteAppName", "App BBVA Multipagos");
		trackState.put("age", "");   //mandar vacio
		trackState.put("gender", "");//mandar vacio
		trackState.put("mcid", th.getMarketingCloudId());
		th.huellaAvanzada(trackState,false);
	}

	/**
	 * Sent from onCreateView before the presenter exists. It uses the app-wide context and puts
	 * the app user into customerID.
	 */
	private void advancedFingerConsultaServicios(){
		Map<String, Object> trackState = new HashMap<String, Object>();
		TrackingHelper th = new TrackingHelper(
				MultiPaymentsApp.appContext);

		trackState.put("pageSegment","personas");
		trackState.put("pageName", "app:privada:personas:mis servicios:consulta servicio");
		trackState.put("siteSection1", "mis servicios");
		trackState.put("siteSection2", "mis servicios:consulta servicio");
		trackState.put("siteSection3", "");//mandar vacio
		trackState.put("siteSection4", "");//mandar vacio
		trackState.put("siteSection4", "");//mandar vacio
		trackState.put("siteSection5", "");//mandar vacio
		trackState.put("siteSection6", "");//mandar vacio
		trackState.put("siteSection7", "");//mandar vacio
		trackState.put("siteSection8", "");//mandar vacio
		trackState.put("siteSection9", "");//mandar vacio
		trackState.put("siteSection10", "");//mandar vacio
		trackState.put("authenticationStatus", "logado");
		trackState.put("language", "ES");
		trackState.put("area", "privada");
		trackState.put("georegion", "MX");
		trackState.put("pageType", "informacion");
		trackState.put("contentVersion", ":::");
		trackState.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
		trackState.put("userProfile", ""); //mandar vacio
		trackState.put("customerID",MultiPaymentsApp.getInstance().getAppUser());
		trackState.put("previousPageName",th.getPreviousPage("app:privada:personas:mis servicios:consulta servicio"));
		trackState.put("maxPercentViewed",th.getPercentPageView(viewHuella));
		trackState.put("initialPercentViewed",th.getInitialPercentPageView(viewHuella));
		trackState.put("verticalPixels",th.getNumVerticalPixels());
		trackState.put("timeParting",th.getTimeParting());
		trackState.put("sessionInterval",th.getSessionInterval());
		trackState.put("returningVisitor",th.getReturningVisitor());
		trackState.put("GPSGeolocation","0.0,0.0");
		trackState.put("businessUnit", "BBVA Mexico");
		trackState.put("visitsPageNumber", "+1");
		trackState.put("siteAppName", "App BBVA Multipagos");
		trackState.put("age", "25");
		trackState.put("gender", "masculino");
		trackState.put("mcid", th.getMarketingCloudId());
		th.huellaAvanzada(trackState,false);
	}

	/**
	 * Sent on every click, before the AppsFlyer event. pageType is "transaccion" here, unlike the
	 * other two page states.
	 */
	private void advancedFingerPago(){
		Map<String, Object> trackState = new HashMap<String, Object>();
		TrackingHelper th = new TrackingHelper(
				MultiPaymentsApp.appContext);

		trackState.put("pageSegment","personas");
		trackState.put("pageName", "app:privada:personas:pago servicio");
		trackState.put("siteSection1", "pago servicio");
		trackState.put("siteSection2", "");//mandar vacio
		trackState.put("siteSection3", "");//mandar vacio
		trackState.put("siteSection4", "");//mandar vacio
		trackState.put("siteSection4", "");//mandar vacio
		trackState.put("siteSection5", "");//mandar vacio
		trackState.put("siteSection6", "");//mandar vacio
		trackState.put("siteSection7", "");//mandar vacio
		trackState.put("siteSection8", "");//mandar vacio
		trackState.put("siteSection9", "");//mandar vacio
		trackState.put("siteSection10", "");//mandar vacio
		trackState.put("authenticationStatus", "logado");
		trackState.put("language", "ES");
		trackState.put("area", "privada");
		trackState.put("georegion", "MX");
		trackState.put("pageType", "transaccion");
		trackState.put("contentVersion", ":::");
		trackState.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
		trackState.put("userProfile", ""); //mandar vacio
		trackState.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
		trackState.put("previousPageName",th.getPreviousPage("app:privada:personas:pago servicio"));
		trackState.put("maxPercentViewed",th.getPercentPageView(viewHuella));
		trackState.put("initialPercentViewed",th.getInitialPercentPageView(viewHuella));
		trackState.put("verticalPixels",th.getNumVerticalPixels());
		trackState.put("timeParting",th.getTimeParting());
		trackState.put("sessionInterval",th.getSessionInterval());
		trackState.put("returningVisitor",th.getReturningVisitor());
		trackState.put("GPSGeolocation","0.0,0.0");
		trackState.put("businessUnit", "BBVA Mexico");
		trackState.put("visitsPageNumber", "+1");
		trackState.put("siteAppName", "App BBVA Multipagos");
		trackState.put("age", "25");
		trackState.put("gender", "masculino");
		trackState.put("mcid", th.getMarketingCloudId());
		th.huellaAvanzada(trackState,false);
	}
}
