/*
 * Shows a payment confirmation dialog for paying a service with a chosen account or card, and
 * hands the user's input to a PayServicePresenter, which reports back through the PayServiceView
 * methods. onCreateView inflates the layout, builds the presenter and runs init, which wires and
 * scales the views and then asks the presenter for the data shown. The pay button checks the
 * token, email and CVV through the presenter before paying by account or by card. A card payment
 * may switch to an embedded 3D Secure page whose callback URL is turned into a Bill. Closing uses
 * a fragment transaction that waits for onResume if the fragment is paused.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appsflyer.AppsFlyerLib;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.FabricTwitter;
import com.rensatec.pagosbancomer.common.FacebookAnalytics;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.common.TrackingHelper;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.Account;
import com.rensatec.pagosbancomer.models.Bill;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.presenter.PayServicePresenter;
import com.rensatec.pagosbancomer.views.activities.ServiceDetailActivity;
import com.rensatec.pagosbancomer.viewsInterfaces.PayServiceView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayServiceFragment extends BaseFragment implements PayServiceView, View.OnClickListener {


	private ServiceDetailActivity serviceDetailActivity;
	private Service service;
	private Company company;
	private Account paymentMethod;

	public static Boolean isPay = false;
	/**
	 * True only between onResume and onPause; close() reads it to decide whether to commit its
	 * removal now or leave it for onResume.
	 */
	private boolean isFragmentInForeground = false;


	// Presenter
	private PayServicePresenter presenter;

	private RelativeLayout headerLayout;
	private RelativeLayout secureLayout;

	private View rootView;

	// Company information.
	private ImageView companyLogo;
	private TextView txtLogo;
	private TextView txtAgreement;
	private ImageView cardLogo;
	private TextView lblAccount;
	private TextView lbltotal;

	private LinearLayout layoutCVV;
	private EditText edtCVV;

	private LinearLayout layoutOTP;
	private EditText edtCodeOTP;
	private TextView txtCodeSecurity;
	private TextView txtCaption1;

	private LinearLayout layoutPayButton;
	private ImageButton imgBack;
	private Button btnPayService;
	/**
	 * Filled in onActivityCreated with the parent of the root view and handed to TrackingHelper to
	 * measure how much of the page was viewed.
	 */
	public ViewGroup viewHuella;

	private android.webkit.WebView secured3DWebView;
	private ScrollView scrollViewPay;

	/**
	 * Removal built by close() while the fragment was paused; onResume commits it and resets this
	 * to null.
	 */
	private FragmentTransaction mFragmentTransaction = null;
	private FragmentManager fragmentManagerInstance;

	private LinearLayout layoutEmail;
	private EditText edtEmail;

	/**
	 * Leaves service, company and paymentMethod null, and onCreateView builds the presenter with
	 * them as they are, so only the five-argument constructor supplies what setData and the pay
	 * flow read.
	 */
	public PayServiceFragment(){

	}

	/**
	 * Only keeps the references; rootView stays null until onCreateView inflates the layout.
	 */
	public PayServiceFragment(ServiceDetailActivity serv, Service service, Company company, Account accMeth, FragmentManager fragmentManager) {
		this.serviceDetailActivity = serv;
		this.service = service;
		this.company = company;
		this.paymentMethod = accMeth;
		this.fragmentManagerInstance = fragmentManager;
		this.rootView = null;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("PayServiceFragment","onCreateView");

		// Any failure while inflating or wiring the screen is logged and rethrown unchecked, so
		// setup errors end the screen instead of leaving it half built.
		try {

			rootView = inflater.inflate(R.layout.layout_pay_service, container, false);


			// The fragment is passed twice, once as the view and once in the second role the
			// presenter constructor defines.
			presenter = new PayServicePresenter(this, service, company, paymentMethod, this);

			Tools.setupApp(R.string.screen_pay_service, getActivity());
			FacebookAnalytics.eventsLogger(getActivity());
			FacebookAnalytics.screenName(R.string.screen_pay_service, getActivity());
			FabricTwitter.screenName(R.string.screen_pay_service, getActivity());


			layoutPayButton = (LinearLayout) rootView.findViewById(R.id.layout_pay_button);
			headerLayout = (RelativeLayout) rootView.findViewById(R.id.layoutHeader);
			secureLayout = (RelativeLayout) rootView.findViewById(R.id.secureLayout);
			scrollViewPay = (ScrollView) rootView.findViewById(R.id.scrollview_pay);
			secured3DWebView = (android.webkit.WebView) rootView.findViewById(R.id.secureWebView);



			// Must run after rootView and presenter exist, because findViewById and scaleView read
			// rootView and scaleView hands GuiTools to the presenter.
			init();
		} catch (Exception e) {
			Log.e("PayServiceFragment", "onCreateView", e);
			throw new RuntimeException(e);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Read after the view is attached, since rootView has no parent while onCreateView is
		// still running.
		viewHuella = (ViewGroup) rootView.getParent();

	}




	/**
	 * Sets up the screen and loads the payment data.
	 */
	private void init() {
		// Registers the hosting activity with the app singleton before any alert or indicator is
		// shown from this screen.
		setConfigPaymentServicesApp();
		// Start timer again.
		Tools.resetTimer();

		// Method for full screen.
		fullScreen();
		findViewById();

		scaleView();

		// presenter.setData runs on the main thread 100 ms later, after onCreateView has returned
		// the inflated view.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				presenter.setData();
			}
		}, 100);


	}




	/**
	 * Override method from PayServiceView
	 */
	@Override
	public  void setConfigPaymentServicesApp(){

		MultiPaymentsApp.getInstance().setViewContext(getActivity());
		MultiPaymentsApp.getInstance().setActivity(getActivity());

	}

	/**
	 * Full sreen.
	 */
	private void fullScreen() {

		// Runs inside onCreateView, before the dialog gets its content, which requestFeature
		// requires.
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationLefth;
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// A transparent window background lets only the drawn parts of the layout show.
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		window.setAttributes(wlp);
	}

	/**
	 * FindViewsById of layout_pay_service.
	 *
	 */
	private void findViewById() {

		// Company name.
		txtLogo = (TextView) rootView.findViewById(R.id.lblCompany);
		// Agreement holder.
		txtAgreement = (TextView) rootView.findViewById(R.id.lblAgreement);
		// Company main logo.
		companyLogo = (ImageView) rootView.findViewById(R.id.imgLogo);
		// Card logo.
		cardLogo = (ImageView) rootView.findViewById(R.id.cardLogo);
		// Card number.
		lblAccount = (TextView) rootView.findViewById(R.id.lblAccount);

		// Pay total;
		lbltotal = (TextView) rootView.findViewById(R.id.lblTotal);

		// Layout with Security Number.
		layoutCVV = (LinearLayout) rootView.findViewById(R.id.layoutCVV);
		layoutOTP = (LinearLayout) rootView.findViewById(R.id.layoutOTP);
		layoutEmail = (LinearLayout) rootView.findViewById(R.id.layoutEmail);
		// EditText for Security Number.
		edtCVV = (EditText) rootView.findViewById(R.id.edtCVV);
		edtEmail = (EditText) rootView.findViewById(R.id.edt_registration_view_email);


		// Security code holder.
		txtCodeSecurity = (TextView) rootView.findViewById(R.id.txt_code_security);
		txtCaption1 = (TextView) rootView.findViewById(R.id.txt_caption1);

		// Security code input holder.
		edtCodeOTP = (EditText) rootView.findViewById(R.id.edtCodeOTP);

		// Back button.
		imgBack = (ImageButton) rootView.findViewById(R.id.imgBack);
		// Both clickable views share onClick, which tells them apart by identity.
		imgBack.setOnClickListener(this);

		// Confirm payment.
		btnPayService = (Button) rootView.findViewById(R.id.btnPayService);
		btnPayService.setOnClickListener(this);

	}

	/**
	 * Scale the views contains on the fragment.
	 *
	 */
	private void scaleView() {
		// GuiTools is set up with the window manager's display before any view is scaled;
		// text-bearing views are scaled with the extra true argument.
		System.gc();
		GuiTools gt = GuiTools.getCurrent();
		gt.init(getActivity().getWindowManager());
		// The presenter receives the same GuiTools instance that scales this screen.
		presenter.setGuiTools(gt);

		gt.scale(rootView.findViewById(R.id.imgBack));
		gt.scale(rootView.findViewById(R.id.imgLogo));
		gt.scale(rootView.findViewById(R.id.lblCompany), true);
		gt.scale(rootView.findViewById(R.id.cardLogo));
		gt.scale(rootView.findViewById(R.id.lblAccount), true);
		gt.scale(rootView.findViewById(R.id.txtTotal), true);
		gt.scale(rootView.findViewById(R.id.lblTotal), true);
		gt.scale(rootView.findViewById(R.id.txt_caption1), true);
		gt.scale(rootView.findViewById(R.id.txt_code_security), true);
		gt.scale(rootView.findViewById(R.id.edtCodeOTP), true);
		gt.scale(rootView.findViewById(R.id.edt_registration_view_email), true);
		gt.scale(rootView.findViewById(R.id.textEmail), true);
		gt.scale(rootView.findViewById(R.id.txtCVV), true);
		gt.scale(rootView.findViewById(R.id.edtCVV), true);
		gt.scale(rootView.findViewById(R.id.imgCVV));
		gt.scale(rootView.findViewById(R.id.btnPayService));
		gt.scale(rootView.findViewById(R.id.txtTitle));
		gt.scale(rootView.findViewById(R.id.secureWebView));


		gt.scale(txtAgreement, true);

	}

	/**
	 * Override method from PayServiceView.
	 */
	@Override
	public void setData(Account payWith, String accountAmount, String amount,
						String agreement, int resource, String company) {

		// A resource of 0 means no logo exists: the default logo is shown with the company name as
		// text; otherwise the logo alone is shown and the name is hidden.
		if (resource == 0) {
			companyLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_default_color));
			companyLogo.setVisibility(View.VISIBLE);
			txtLogo.setVisibility(View.VISIBLE);
			txtLogo.setText(company);
		} else {
			companyLogo.setImageDrawable(getResources().getDrawable(resource));
			companyLogo.setVisibility(View.VISIBLE);
			txtLogo.setVisibility(View.GONE);
		}
		String numbers = payWith.getAccountCardNumber();
		lbltotal.setText(amount);
		// The first matching branch wins, so a card from bank "EVTABEX" gets that bank's icon
		// whatever its card type; an unmatched type leaves iconCard at 0.
		int iconCard=0;
		if(payWith.getBank().equals("EVTABEX")){
			iconCard = getResources().getIdentifier("card_bbva", "drawable", getActivity().getPackageName());
		}else if(payWith.getCardType().equals("AMEX")){
			iconCard = getResources().getIdentifier("card_amex", "drawable", getActivity().getPackageName());
		}else if(payWith.getCardType().equals("MASTER")){
			iconCard = getResources().getIdentifier("card_mastercard", "drawable", getActivity().getPackageName());
		}else if(payWith.getCardType().equals("VISA")){
			iconCard = getResources().getIdentifier("card_visa", "drawable", getActivity().getPackageName());
		}




		// Account payments replace the icon with the debit one and show only the last five digits,
		// e.g. "0123456789" becomes "*****56789"; the number needs at least five characters or
		// substring throws.
		if (payWith.getPaymentType().equals("account")) {
			iconCard = getResources().getIdentifier("card_debit", "drawable", getActivity().getPackageName());
			lblAccount.setText("*****" + numbers.substring(numbers.length() - 5, numbers.length()));

			// The account amount replaces the amount set above, and the service amount becomes its
			// deposit amount, which the analytics methods later log.
			lbltotal.setText(accountAmount);
			service.setAmount(service.getDepositAmount());

		} else {
			// Cards show the number as received; users of type "EVTABEX" also get the email field,
			// and every card payment shows the CVV field.
			lblAccount.setText(numbers);
			if(presenter.getUser().getUserType().equals("EVTABEX")){
				layoutEmail.setVisibility(View.VISIBLE);
			}
			showCVV();

		}
		// The CVV length comes from the constructor's paymentMethod rather than payWith: 4 digits
		// for "AMEX", 3 for any other type.
		if(paymentMethod.getCardType().equals("AMEX")){
			edtCVV.setFilters( new InputFilter[] {new InputFilter.LengthFilter(4)  });
		}else{
			edtCVV.setFilters( new InputFilter[] {new InputFilter.LengthFilter(3)  });
		}



		// TextUtils.isGraphic is false for an empty or whitespace-only string, so a blank
		// agreement hides the line.
		if (agreement != null && TextUtils.isGraphic(agreement)) {
			txtAgreement.setText(getString(R.string.generic_company_agreement, agreement));
			txtAgreement.setVisibility(View.VISIBLE);
		} else {
			txtAgreement.setVisibility(View.GONE);
		}



		cardLogo.setImageResource(iconCard);



	}

	/**
	 * Override method from PayServiceView.
	 */
	@Override
	public void showCVV() {
		this.layoutCVV.setVisibility(View.VISIBLE);


	}

	/**
	 * Override method from PayServiceView.
	 */
	@Override
	public void showSecurityCode(int isSC, String message) {
		// Mode 0 hides the security section; 1 shows the given code masked with the information
		// caption; 2 shows it unmasked with another caption and a warning; 3 shows an input field
		// for the user to type the code. Other values leave the views unchanged.
		if (isSC == 0) {
			layoutOTP.setVisibility(View.GONE);
			edtCodeOTP.setVisibility(View.GONE);
			txtCodeSecurity.setVisibility(View.GONE);
		} else if (isSC == 1) {
			layoutOTP.setVisibility(View.VISIBLE);
			edtCodeOTP.setVisibility(View.GONE);
			txtCodeSecurity.setVisibility(View.VISIBLE);
			txtCodeSecurity.setText(message);
			txtCodeSecurity.setTransformationMethod(PasswordTransformationMethod.getInstance());
			txtCaption1.setText(getResources().getString(R.string.add_service_information_code));

		} else if (isSC == 2) {
			layoutOTP.setVisibility(View.VISIBLE);
			edtCodeOTP.setVisibility(View.GONE);
			txtCodeSecurity.setVisibility(View.VISIBLE);
			txtCodeSecurity.setText(message);
			txtCaption1.setText(getResources().getString(R.string.add_service_info_no_security_code));
			alertValidateTokenMovil();

		} else if (isSC == 3) {
			layoutOTP.setVisibility(View.VISIBLE);
			txtCodeSecurity.setVisibility(View.GONE);
			edtCodeOTP.setVisibility(View.VISIBLE);
			edtCodeOTP.setTransformationMethod(PasswordTransformationMethod.getInstance());
			txtCaption1.setText(getResources().getString(R.string.add_service_information_code_t6));

		}

	}

	@Override
	public void alertValidateTokenMovil() {
		// Refreshes the activity held by the app singleton, then shows the warning 500 ms later on
		// the main thread.
		setConfigPaymentServicesApp();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Tools.alertWarning(getResources().getString(R.string.add_service_dialog_error_alta_token));
			}
		}, 500);

	}

	@Override
	public void open3DSecure(String urlString) {

		// The indicator stays up until onPageFinished hides it.
		Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));

		// The form and pay button stay hidden until the callback URL with the app scheme is
		// intercepted below.
		layoutPayButton.setVisibility(View.GONE);
		scrollViewPay.setVisibility(View.GONE);
		secureLayout.setVisibility(View.VISIBLE);


		Log.d("3DSecure",urlString);


		secured3DWebView.getSettings().setJavaScriptEnabled(true);
		secured3DWebView.getSettings().setLoadWithOverviewMode(true);
		secured3DWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

		secured3DWebView.setWebViewClient(new WebViewClient() {

			// Only this older error callback reports to the user, with a toast; the two newer
			// error callbacks below do nothing.
			@Override
			public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
			}

			// Both overloads pass the URL to the private helper, so every API level handles the
			// callback the same way.
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return shouldOverrideUrlLoading(url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
				return shouldOverrideUrlLoading(request.getUrl().toString());
			}

			@Override
			public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
				//Ignore errors
			}

			@Override
			public void onReceivedHttpError(android.webkit.WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				//Ignore errors
			}

			// Handles the app's callback scheme returned by the 3D Secure page.
			private boolean shouldOverrideUrlLoading(String url) {
				try {
					// The whole URL is decoded before parsing; if decoding fails, the raw URL is
					// parsed instead.
					url = URLDecoder.decode(url, "UTF-8");
				}catch (UnsupportedEncodingException ue){

					Log.e("payServiceFragment","Ocurrió un error");
				}

				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();

				Log.i("checandom", "shouldOverrideUrlLoading() URL : " + url);
				Log.i("checandom", "Scheme : " + scheme);

				// Only the "multipagosapp" scheme is intercepted: returning true stops the WebView
				// from loading it, while any other URL returns false and loads normally.
				if (scheme.equals("multipagosapp")) {

					layoutPayButton.setVisibility(View.VISIBLE);


					scrollViewPay.setVisibility(View.VISIBLE);
					secureLayout.setVisibility(View.GONE);

					String code = uri.getQueryParameter("code");
					String msg = uri.getQueryParameter("message");

					// A code of "1" is handled as a failure: the flag is reset and the message
					// from the URL is shown; any other code turns the query parameters into a
					// Bill.
					if(code.equals("1")){
						presenter.setFlagPayCIEMP(0);
						Tools.showAlertError(getString(R.string.code_sendPaymentCIE),msg);
					}else{

						String reference = uri.getQueryParameter("reference");
						String order = uri.getQueryParameter("order");
						String auth = uri.getQueryParameter("authorization");
						String amount = uri.getQueryParameter("amount");
						String depositAmount = uri.getQueryParameter("deposit_amount");
						String status = uri.getQueryParameter("status");
						String type = uri.getQueryParameter("type");
						String orderDate = uri.getQueryParameter("date");
						// Adds a ":00" seconds field to the date, and the result is stored both as
						// the bill date and as the payment date.
						orderDate = orderDate+":00";
						Bill bill = new Bill();
						bill.setOrder(order);
						bill.setAuth(auth);
						bill.setAmount(amount);
						bill.setDepositAmount(depositAmount);
						bill.setReference(reference);
						bill.setStatus(status);
						bill.setDate(orderDate);
						bill.setPaymentDate(orderDate);
						// Fixed to "card", since this path serves card payments only.
						bill.setPaymentType("card");


						// The "type" parameter is not stored in the Bill but passed to the
						// presenter alongside it.
						presenter.bill3Dsecure(bill, type);

					}

					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				// Runs after every page that finishes loading, including the first 3D Secure page.
				Tools.hideActivityIndicator();
				super.onPageFinished(view, url);
			}

		});

		// Loading starts only after the client is installed, so the first navigation is already
		// intercepted.
		secured3DWebView.loadUrl(urlString);

	}

	/**
	 * Override method from PayServiceView.
	 */
	@Override
	public void showNewServiceInfo(final Company compnaia) {

		// The dialog closes first; 2000 ms later the indicator is hidden and the new service goes
		// to the activity held by the app singleton, not to the one given to the constructor.
		Tools.showActivityIndicator(getActivity().getString(R.string.alert_operation), getActivity().getString(R.string.alert_connecting));
		close();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Tools.hideActivityIndicator();
				MultiPaymentsApp.getInstance().getServiceDetailActivity().addNewService(compnaia);
			}
		}, 2000);
	}

	/**
	 * Override method from PayServiceView.
	 */
	@Override
	public void showPoints() {
	}

	/**
	 * Override method from PayServiceView.
	 */
	@Override
	public void setDataAnalytics() {
		FacebookAnalytics.eventsLogger(getActivity());
		// For account payments this amount is the deposit amount copied in setData.
		FacebookAnalytics.logPurchase(service.getAmount());
		FabricTwitter.logPurchase(service.getAmount(),"Cliente","Cuenta");

	}

	/**
	 * Override method from PayServiceView.
	 */
	@Override
	public void setDataAnalyticsMultipagosMP() {
		FacebookAnalytics.eventsLogger(getActivity());
		FacebookAnalytics.logPurchase(service.getAmount());
		// The user type only picks the label pair "Cliente" or "Externo";
		// setDataAnalyticsMultipagosCIE sends the same events.
		if(presenter.getUser().getUserType().equals("EVTABEX")){
			FabricTwitter.logPurchase(service.getAmount(),"Cliente","Tarjeta");
		}else{
			FabricTwitter.logPurchase(service.getAmount(),"Externo","Tarjeta");

		}

	}

	/**
	 * Override method from PayServiceView.
	 */
	@Override
	public void setDataAnalyticsMultipagosCIE() {
		FacebookAnalytics.eventsLogger(getActivity());
		FacebookAnalytics.logPurchase(service.getAmount());
		if(presenter.getUser().getUserType().equals("EVTABEX")){
			FabricTwitter.logPurchase(service.getAmount(),"Cliente","Tarjeta");
		}else{
			FabricTwitter.logPurchase(service.getAmount(),"Externo","Tarjeta");

		}

	}

	/**
	 * Remove phone keypad.
	 */
	public void removePhoneKeypad() {
		// Uses the root view's window token, so it works whichever field holds focus;
		// HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
		InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Releases the drawables of the layout.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// rootView is null if onCreateView never ran; that NullPointerException is caught and
			// logged so destruction goes on.
			unbindDrawables(rootView.findViewById(R.id.layout_pay_service));
		} catch (java.lang.NullPointerException npe){
			Log.e("payServiceFragment","Ocurrió un error");
		}

		System.gc();
	}

	/**
	 * Detaches the background drawables of the view and its children and removes the children.
	 *
	 * @param view root of the hierarchy to release
	 */
	public void unbindDrawables(View view) {

		if (view != null) {

			try {
				// Clearing the callback drops the drawable's reference back to its view.
				if (view.getBackground() != null) {
					view.getBackground().setCallback(null);
				}
				if (view instanceof ViewGroup) {
					// Children are released depth-first before their parent removes them; an
					// exception ends the work on that subtree only.
					for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

						unbindDrawables(((ViewGroup) view).getChildAt(i));

					}
					((ViewGroup) view).removeAllViews();
					((ViewGroup) view).removeAllViewsInLayout();
					((ViewGroup) view).removeView(view);
				}

			}catch (java.lang.Exception e){

				Log.e("payServiceFragment","Ocurrió un error");
			}
		}
	}


	private void payServiceMP(){

		// With the email field visible (card payments by "EVTABEX" users), the email is validated
		// before the CVV; otherwise only the CVV is checked and the email text is still passed,
		// possibly empty.
		if(layoutEmail.getVisibility() ==View.VISIBLE){
			if(presenter.validateEmail(edtEmail.getText().toString().trim())){
				if(presenter.validateCVV(edtCVV.getText().toString().trim())){
					presenter.payServiceMP(edtCVV.getText().toString().trim(), edtEmail.getText().toString().trim());
				}
			}
		}else{
			if(presenter.validateCVV(edtCVV.getText().toString().trim())){
				presenter.payServiceMP(edtCVV.getText().toString().trim(), edtEmail.getText().toString().trim());
			}
		}


	}
	/**
	 *OnCliCk
	 */
	@Override
	public void onClick(View v) {

		// Views are compared by identity with the fields set in findViewById.
		if (v == imgBack) {
			removePhoneKeypad();
			close();
		} else if(v==btnPayService){
			// Flag reset, tracking, the pay marker, the tracked event and hiding the keypad all
			// run before any validation, so they happen even when validation then stops the
			// payment.
			presenter.setFlagPayCIEMP(0);
			advancedFingerConfirmaPago();
			MultiPaymentsApp.getInstance().setPayService(true);
			AppsFlyerLib.getInstance().trackEvent(getActivity(), "SR_Pendiente_Pagar ahora_Confirmar pago", null);
			removePhoneKeypad();

			// For "EVTABEX" users, a true result from showAlertTokenMovil stops here; otherwise
			// the typed OTP is validated and the payment goes by account or by card. Other users
			// skip the token and always pay by card.
			if(presenter.getUser().getUserType().equals("EVTABEX")){
				if(!presenter.showAlertTokenMovil()){

					if(presenter.validateToken(edtCodeOTP.getText().toString().trim())){

						if(paymentMethod.getPaymentType().equals("account")){
							presenter.payService();
						}else{
							payServiceMP();
						}
					}
				}
			}else{
				//cuentas externas
				payServiceMP();
			}

		}
	}

	private void advancedFingerConfirmaPago(){

		// Builds the page-tracking map for the confirmation step and sends it through
		// TrackingHelper.huellaAvanzada.
		final String pageName = "app:privada:personas:pago servicio:4 confirmacion";
		Map<String, Object> info = new HashMap<String, Object>();
		TrackingHelper track =new TrackingHelper(MultiPaymentsApp.appContext);
		info.put("pageSegment","personas");
		info.put("pageName",pageName);
		info.put("siteSection1","pago servicio");
		info.put("siteSection2","pago servicio:4 confirmacion");
		info.put("siteSection3","");
		info.put("siteSection4","");
		info.put("siteSection4","");
		info.put("siteSection5","");
		info.put("siteSection6","");
		info.put("siteSection7","");
		info.put("siteSection8","");
		info.put("siteSection9","");
		info.put("siteSection10","");
		info.put("authenticationStatus","logado");
		info.put("language","ES");
		info.put("area","privada");
		info.put("georegion","MX");
		info.put("pageType","transaccion");
		info.put("contentVersion",":::");
		// The environment tag follows ConstantsRequestManager.DEVELOPMENT.
		info.put("siteEnvironment",ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
		info.put("userProfile","");
		info.put("customerID",MultiPaymentsApp.getInstance().getAppUser());
		info.put("previousPageName",track.getPreviousPage(pageName));
		// Both view percentages use viewHuella, which is set in onActivityCreated.
		info.put("maxPercentViewed",track.getPercentPageView(viewHuella));
		info.put("initialPercentViewed",track.getInitialPercentPageView(viewHuella));
		info.put("verticalPixels",track.getNumVerticalPixels());
		info.put("timeParting",track.getTimeParting());
		info.put("sessionInterval",track.getSessionInterval());
		info.put("returningVisitor",track.getReturningVisitor());
		info.put("GPSGeolocation","40.500586899999995,-3.6644311999999997");
		info.put("businessUnit","BBVA Mexico");
		info.put("visitsPageNumber","+1");
		info.put("siteAppName","App BBVA Multipagos");
		info.put("age","25");
		info.put("gender","masculino");
		info.put("mcid",track.getMarketingCloudId());

		TrackingHelper.huellaAvanzada(info,false);

	}
	/**
	 * Commits a pending close transaction once the fragment is in the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Set before the pending check, so a close() arriving after this point commits right away.
		isFragmentInForeground = true;
		//Verify if have some transaction pending
		if (mFragmentTransaction != null) {
			mFragmentTransaction.commit();
			mFragmentTransaction = null;
		}
	}

	/**
	 * Marks the fragment as no longer in the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isFragmentInForeground = false;
	}

	/**
	 * This methods close this fragment; if it is not in the foreground the removal is committed on resume.
	 */
	@Override
	public void close() {
		// Does nothing without an activity. Builds a removal and commits it now if the fragment is
		// in the foreground, else keeps it for onResume; a second close while paused replaces the
		// earlier pending transaction.
		FragmentActivity activity = getActivity();
		if (activity != null) {
			mFragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			mFragmentTransaction.remove(PayServiceFragment.this);

			if (isFragmentInForeground) {
				mFragmentTransaction.commit();
				mFragmentTransaction = null;
			}

		}
	}
}
