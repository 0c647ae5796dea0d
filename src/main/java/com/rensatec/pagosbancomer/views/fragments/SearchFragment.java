/*
 * Shows a company search as a full-window dialog with a scrolling, paged result list, and routes a
 * tapped company to the next screen. Typing more than two characters resets to page 0 and asks the
 * SearchPresenter, which is given this fragment as its view; results come back through the
 * SearchView callbacks setSearch, addCompanies and allowSelection. Scrolling near the end of the
 * list requests the next page, using the presenter's page, loading and totalPages fields and the
 * stored search text. Taps are ignored until allowSelection(true) arrives, and each onStart sends
 * an analytics map through TrackingHelper.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.common.TrackingHelper;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.presenter.SearchPresenter;
import com.rensatec.pagosbancomer.views.adapters.CompaniesAdapter;
import com.rensatec.pagosbancomer.viewsInterfaces.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchFragment extends BaseFragment implements View.OnClickListener, SearchView {

	/**
	 * Backing list for the result rows: setSearch passes this same reference to CompaniesAdapter,
	 * addCompanies appends to it, and selectItem indexes it by adapter position.
	 */
	ArrayList<Company> companyArray;
	private View rootView;
	private SearchPresenter presenter;
	private EditText inputSearch;//field search
	private RecyclerView listCompanies;
	private ImageButton btnBack;//button close
	/**
	 * Saved on each qualifying keystroke so getMoreCompanies asks for later pages with the same
	 * text.
	 */
	CharSequence search;//current search text
	private CompaniesAdapter adapter;
	private GuiTools guiTools;
	private ProgressBar progressBar;
	/**
	 * Set to false when a search starts; selectItem does nothing until allowSelection(true) sets
	 * it again.
	 */
	private Boolean allowSelection = false;

	/**
	 * Root view given to TrackingHelper for the percent-viewed values; it is set in
	 * onActivityCreated, which runs before onStart reads it.
	 */
	public ViewGroup viewHuella;

	public SearchFragment() {

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		System.gc();
		// Failures here are only logged, not rethrown, and init() below still runs.
		try {
			this.rootView = inflater.inflate(R.layout.layout_search, container, false);
			this.presenter = new SearchPresenter(getActivity(), this);
			Tools.setupApp(R.string.screen_search, getActivity());
			FacebookAnalytics.eventsLogger(getActivity());
			FacebookAnalytics.screenName(R.string.screen_search,getActivity());
			FabricTwitter.screenName(R.string.screen_search,getActivity());
		} catch (Exception e){
			Log.e("searchFragment", "Ocurrió un error");
		}

		init();
		return this.rootView;
	}

	private void init(){
		Tools.resetTimer();
		fullScreen();
		findViewByIdAndScaleView();
		setListenerSearch();
	}

	/**
	 * Uses getDialog(), so the fragment has to be shown as a dialog; requestFeature must run
	 * before the dialog content is set, which DialogFragment does after onCreateView returns.
	 */
	private void fullScreen() {

		getDialog().getWindow().getAttributes().windowAnimations= R.style.DialogAnimationLefth;
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		final Window window = getDialog().getWindow();
		final WindowManager.LayoutParams wlp = window.getAttributes();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Writes the changed attributes, including the animation style set above, back to the
		// window.
		window.setAttributes(wlp);
	}

	private void findViewByIdAndScaleView(){
		//Creates reference to the Field Search
		this.inputSearch = (EditText) this.rootView.findViewById(R.id.inputSearch);
		//Create reference to the button Close

		this.btnBack = (ImageButton) this.rootView.findViewById(R.id.btn_close);
		this.btnBack.setOnClickListener(this);
		this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progressBarSearch);

		/*Menu Scale source*/
		System.gc();
		// GuiTools is a shared instance; init with the window manager has to come before the scale
		// calls.
		this.guiTools = GuiTools.getCurrent();
		this.guiTools.init(getActivity().getWindowManager());
		this.guiTools.scale(this.btnBack);
		this.guiTools.scale(this.rootView.findViewById(R.id.lblSearchCompany));

	}

	//searchListener by text changes, if the length of the string is greater than two search and progress bar and Company
	private void setListenerSearch(){

		this.inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				// Example: "ab" is ignored and leaves any earlier results on screen, while "abc"
				// starts a search; the progress bar and the disabled back button stay that way
				// until allowSelection runs.
				if (s.length() > 2) {
					search = s.toString();
					SearchFragment.this.presenter.page  = 0;
					SearchFragment.this.allowSelection = false;
					SearchFragment.this.progressBar.setVisibility(View.VISIBLE);
					SearchFragment.this.btnBack.setEnabled(false);
					// Each keystroke past the threshold sends a new first-page request; earlier
					// requests are not cancelled here.
					SearchFragment.this.presenter.searchCompany(SearchFragment.this.search,SearchFragment.this.presenter.page);

				}
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {

			}
		});

	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceStateResume) {
		super.onActivityCreated(savedInstanceStateResume);
		this.viewHuella = (ViewGroup) this.rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the tracking event is sent again each time the dialog comes back
		// to the foreground.
		advancedFingerBusqueda();

	}

	@Override
	public void setSearch(final ArrayList<Company> companyArray) {

		this.companyArray = null;
		this.listCompanies = null;
		this.adapter = null;
		System.gc();

		this.companyArray = companyArray;

		this.listCompanies = (RecyclerView) this.rootView.findViewById(R.id.listCompanies);

		final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

		this.listCompanies.setHasFixedSize(true);
		this.listCompanies.setLayoutManager(mLayoutManager);
		this.listCompanies.setOnScrollListener(new RecyclerView.OnScrollListener(){
			int scrollOffset = 0;

			@Override
			//method from search more pages
			public void onScrolled(final RecyclerView recyclerView,final int dx,final int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Only downward scrolls (positive dy) can trigger paging.
				if(dy > 0){
					final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					final int visibleItemCount = layoutManager.getChildCount();
					final int totalItemCount = layoutManager.getItemCount();
					final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
					// Loads more when three rows or fewer are left below the first visible one;
					// e.g. total 20, visible 6, first 11 gives 14 <= 14 and loads, while first 10
					// gives 14 <= 13 and does not.
					if ((totalItemCount - visibleItemCount) <= (firstVisibleItemPosition + 3)) {
						getMoreCompanies();
					}
				}

			}
			@Override
			public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
				super.onScrollStateChanged(recyclerView, newState);

			}
		});

		this.adapter = new CompaniesAdapter(getActivity(),
				SearchFragment.this.guiTools, companyArray,
				getActivity(),
				SearchFragment.this);



		if (this.adapter != null && this.listCompanies != null) {

			this.listCompanies.setAdapter(this.adapter);

		}
	}
	@Override
	public void addCompanies(ArrayList<Company> compnaies) {
		// Needs setSearch to have run first, since companyArray and adapter stay null until then.
		companyArray.addAll(compnaies);
		adapter.notifyDataSetChanged();


	}

	public void getMoreCompanies(){
		// The loading flag stops repeated scroll events from sending duplicate requests, and pages
		// are zero-based; with totalPages 3, page goes 0 to 1 to 2 and stops there because 2 > 2
		// is false. This class sets loading to true but never clears it.
		if(!presenter.loading && presenter.totalPages - 1> presenter.page  ){
			presenter.loading = true;
			this.presenter.page++;
			this.presenter.searchCompany(this.search,this.presenter.page);
		}
	}

	public void selectItem(final View view) {
		if (this.allowSelection) {
			// Turns the tapped row view into its adapter position, which must line up with
			// companyArray.
			final int posActual = this.listCompanies
					.getChildAdapterPosition(view);
			final Company selectedCompany = this.companyArray.get(posActual);
			// A CIE company with exactly one agreement, an "MP" user and that exact agreement id
			// gets the restriction warning; alertWarning also dismisses this dialog when its
			// button is pressed.
			if(selectedCompany.getType().equals("CIE")&&(selectedCompany.getAgreements().size()==1)
				&&MultiPaymentsApp.getInstance().getAppUser().getUserType().equals("MP")&&selectedCompany.getAgreements().get(0).getAgreementId().equals("001277332")){
				alertWarning(getResources().getString(R.string.restricciones_empresa), SearchFragment.this);
			}else{
				// If company has only one agreement
				if (selectedCompany.getAgreements().size() == 1) {
					if (Tools.isNetworkAvailable()) {
						Tools.showActivityIndicator(
								getActivity().getString(
										R.string.alert_operation),
								getActivity().getString(
										R.string.alert_connecting));
						// For CIE the agreement detail is fetched after a 2000 ms delay, and the
						// activity indicator shown above stays up meanwhile; other types go to
						// showNewServiceInfo with the first agreement.
						if (selectedCompany.getType().equals("CIE")) {
							MultiPaymentsApp.setActivityChange(true);
							final Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									System.gc();
									SearchFragment.this.presenter
											.getAgreementDetail(selectedCompany
													.getAgreements().get(0));
								}
							}, 2000L);
						} else {
							MultiPaymentsApp.setActivityChange(true);
							showNewServiceInfo(selectedCompany.getAgreements()
									.get(0));
						}
					} else {
						// Without a network the request is skipped; the user gets the alert and
						// the indicator is hidden.
						Tools.alertNetworkUnAvailable();
						Tools.hideActivityIndicator();
					}
				} else {
					// If company has more than one agreement
					MultiPaymentsApp.setActivityChange(true);
					// With several agreements, after 1000 ms this dialog is dismissed and the main
					// activity shows the agreement list for the company.
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							System.gc();
							dialogDismiss();
							MultiPaymentsApp
									.getInstance()
									.getMainActivity()
									.showAgreementsList(selectedCompany);
						}
					}, 1000L);
				}
			}

		}

	}

	@Override
	public void allowSelection(final Boolean allowSelection) {
		this.allowSelection = allowSelection;
		this.progressBar.setVisibility(View.INVISIBLE);
		this.btnBack.setEnabled(true);

	}

	private void dialogDismiss(){
		if (getDialog() != null) {

			getDialog().dismiss();

		}
	}

	@Override
	public void onClick(final View v) {
		if(v == this.btnBack){

			dialogDismiss();
			// Closing the search returns to the companies catalogue filled with DataHandler's top
			// list.
			MultiPaymentsApp.getInstance().getMainActivity().showCompaniesCatalogue(DataHandler.getCompaniesListTop11());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// A NullPointerException here, for example when rootView was never inflated, is logged
			// and does not stop destruction.
			this.unbindDrawables(this.rootView.findViewById(R.id.layout_search));
		} catch (NullPointerException e) {
			Log.e("SearchFragment", "Ocurrio un error");
		}
		System.gc();

	}

	/**
	 * Walks the tree depth-first, clearing each background drawable's callback before its parent's
	 * children are removed, so every child is visited before removeAllViews empties the group.
	 */
	public void unbindDrawables(final View view) {
		if (view != null) {
			//-- liberar memoria
			try {
				if (view.getBackground() != null) {
					view.getBackground().setCallback(null);
				}
				if (view instanceof ViewGroup) {
					for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
						this.unbindDrawables(((ViewGroup) view).getChildAt(i));
					}
					((ViewGroup) view).removeAllViews();
					((ViewGroup) view).removeAllViewsInLayout();
					((ViewGroup) view).removeView(view);
				}
			} catch (Exception e) {
				Log.e("SearchFragment", "Ocurrio un error");
			}
		}
	}

	/**
	 * Builds a non-cancelable alert from the app's view context; pressing its button cancels the
	 * alert and then dismisses the given fragment when it is not null.
	 */
	public static void alertWarning(final String messge, final DialogFragment dialogFragment) {

		final Dialog dialog = new Dialog(MultiPaymentsApp.getInstance().getViewContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.layout_alert);
		final TextView lblTitle = (TextView) dialog.findViewById(R.id.lblTitle);
		lblTitle.setText(R.string.alert_txt_title_warning);
		final TextView lblMessage = (TextView) dialog.findViewById(R.id.lblMessage);
		lblMessage.setText(messge);

		final Button btnAccept = (Button) dialog.findViewById(R.id.btnAccept);
		btnAccept.setText(R.string.alert_txt_continue);
		btnAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				dialog.cancel();
				if(dialogFragment!=null){
					dialogFragment.dismiss();
				}

			}
		});
		final GuiTools guiTools = GuiTools.getCurrent();
		// Scales the alert using the window manager of the activity held by MultiPaymentsApp, not
		// the fragment's own.
		guiTools.init(MultiPaymentsApp.getInstance().getActivity().getWindowManager());
		guiTools.scale(dialog.findViewById(R.id.lblTitle));

		guiTools.scale(dialog.findViewById(R.id.lblMessage));
		guiTools.scale(dialog.findViewById(R.id.btnAccept));
		dialog.show();
	}

	//Calling service shows information
	@Override
	public void showNewServiceInfo(final Company compnaia) {
		// The dialog is dismissed at once while the indicator stays up; after 2000 ms the
		// indicator is hidden and the main activity adds the service, a step that uses only the
		// passed company and no view of this fragment.
		Tools.showActivityIndicator(
				getActivity().getString(R.string.alert_operation), getActivity()
						.getString(R.string.alert_connecting));
		dialogDismiss();
		final Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Tools.hideActivityIndicator();
				MultiPaymentsApp.getInstance().getMainActivity()
						.addNewService(compnaia);
			}
		},2000L);
	}

	/**
	 * Builds the page-view analytics map: most values are fixed strings, and the view-based
	 * percentages read viewHuella.
	 */
	private void advancedFingerBusqueda(){

		Map<String, Object> mapHuella ;
		TrackingHelper trackingHelperHuella;

		mapHuella = new HashMap<String, Object>();
		trackingHelperHuella = new TrackingHelper(MultiPaymentsApp.appContext);

		mapHuella.put("pageSegment","personas");
		mapHuella.put("pageName","app:privada:personas:pago servicio:busqueda");
		mapHuella.put("siteSection1","pago servicio");
		mapHuella.put("siteSection2","pago servicio:busqueda");
		mapHuella.put("siteSection3","");
		mapHuella.put("siteSection4","");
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
		// The DEVELOPMENT flag picks the environment label: true gives "online:app:de:android",
		// false gives "online:app:pro:android".
		mapHuella.put("siteEnvironment",ConstantsRequestManager.DEVELOPMENT?"online:app:de:android":"online:app:pro:android");
		mapHuella.put("userProfile","");
		mapHuella.put("customerID",MultiPaymentsApp.getInstance().getAppUser());
		mapHuella.put("previousPageName",trackingHelperHuella.getPreviousPage("app:privada:personas:mis servicios:consulta servicio:notificaciones"));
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
