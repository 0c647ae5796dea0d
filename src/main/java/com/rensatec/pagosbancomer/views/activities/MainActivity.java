/*
 * Hosts the signed-in area of the app: a drawer menu of seven entries whose selection swaps the
 * fragment in the main frame, launches an outside app or opens a share chooser. onCreate binds a
 * presenter to this view, then init finds and scales the views, builds the action-bar header,
 * shows the user's name and last login, registers this activity with the app singleton, shows the
 * services list and builds the drawer. Logout goes through the presenter and sets the static
 * isHome flag, so the next onResume calls close and returns to the login screen in a fresh task.
 * Card-scan results come back through onActivityResult and are routed by isAddService to the
 * new-service dialog or the payment-methods fragment.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.appsflyer.AppsFlyerLib;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.common.TrackingHelper;
import com.rensatec.pagosbancomer.dataProvider.DataHandler;
import com.rensatec.pagosbancomer.io.ConstantsRequestManager;
import com.rensatec.pagosbancomer.models.Company;
import com.rensatec.pagosbancomer.models.NavigationItem;
import com.rensatec.pagosbancomer.presenter.MainActivityPresenter;
import com.rensatec.pagosbancomer.update.PublicConfigDataManager;
import com.rensatec.pagosbancomer.views.adapters.NavigationAdapter;
import com.rensatec.pagosbancomer.views.fragments.AgreementServiceFragment;
import com.rensatec.pagosbancomer.views.fragments.CompaniesCatalogueDialogFragment;
import com.rensatec.pagosbancomer.views.fragments.ContactFragment;
import com.rensatec.pagosbancomer.views.fragments.MyServicesFragment;
import com.rensatec.pagosbancomer.views.fragments.NewServiceDialogFragment;
import com.rensatec.pagosbancomer.views.fragments.NotificationsFragment;
import com.rensatec.pagosbancomer.views.fragments.PaymentMethodsFragment;
import com.rensatec.pagosbancomer.views.fragments.SearchFragment;
import com.rensatec.pagosbancomer.views.fragments.TermsConditionsFragment;
import com.rensatec.pagosbancomer.views.fragments.WebView;
import com.rensatec.pagosbancomer.viewsInterfaces.MainActivityView;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements MainActivityView {

	public static Map<String, Object> appData = new HashMap<String, Object>();

	/**
	 * Kept so setTitleActionBar can inflate a fresh header layout without looking the inflater up
	 * again.
	 */
	private LayoutInflater mInflater;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private RelativeLayout rlMenu;
	/**
	 * The current header view; showHeader installs it, and setTitleActionBar replaces it with a
	 * new inflation that callers must pass to bar.setCustomView themselves.
	 */
	private View mCustomView;
	private TextView txtTitle,txtUser ,lastLogin;
	private Button btnExit;
	private ListView lstItemMenu;
	private String[] titles;
	private GuiTools guiTools;
	private ActionBar bar;
	private NavigationAdapter adapter;
	private ArrayList<NavigationItem> itmMenu;
	private LinearLayout lnFragment;
	/**
	 * Chooses where the next card-scan result goes: true sends it to newServiceDialogFragment,
	 * false to cards; onActivityResult clears it after one use.
	 */
	private boolean isAddService = false;
	/**
	 * Set by addNewService and read by onActivityResult when isAddService is true.
	 */
	private NewServiceDialogFragment newServiceDialogFragment;
	/**
	 * Set by showCards and read by onActivityResult for scans made while isAddService is false.
	 */
	private PaymentMethodsFragment cards;
	private MainActivityPresenter presenter;
	private PublicConfigDataManager openweb;
	/**
	 * Header view handed to TrackingHelper to measure the viewed percentage; setDataMenu points it
	 * at the header inflated in showHeader, and later title changes do not move it.
	 */
	public ViewGroup viewHuella;
	private boolean isBack = false;
	/**
	 * Static, so it outlives this instance: exit sets it to true, init clears it, and onResume
	 * uses it to decide between closing and resuming normally.
	 */
	public static boolean isHome = false;
	/**
	 * Static flag set by the terms-and-conditions entry before the terms fragment is created:
	 * false for users of type EVTABEX, true for every other user type.
	 */
	public static boolean isFLAP = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception thrown by the presenter setup, setContentView or init is caught here, so
		// the activity can stay up with some fields still null; onPostCreate guards against this
		// for the drawer toggle.
		try{
			presenter = new MainActivityPresenter();
			// The presenter keeps this activity as its MainActivityView, which is how exit's
			// logout sequence reaches back to this screen.
			presenter.setView(this);
			setContentView(R.layout.layout_main_activity);
			init();
		}catch (Exception e){

		}
	}

	/**
	 * Called before a card scan is launched from the new-service flow, so that onActivityResult
	 * sends the result to the new-service dialog instead of the cards screen.
	 */
	public void setAddService(boolean addService) {
		this.isAddService = addService;
	}

	/**
	 * Order matters: findViewById binds the views that setUser writes into, scaleView sets
	 * guiTools for showHeader and setDataMenu, and showHeader creates the bar and header view that
	 * createMenu and the menu handlers use.
	 */
	private void init() {
		// Restarts the shared inactivity timer in Tools; onResume and onUserInteraction restart it
		// again, and close cancels it.
		Tools.resetTimer();
		findViewById();
		scaleView();
		showHeader();
		setUser();
		setConfigPaymentServicesApp();
		showServices();
		createMenu();
		isHome = false;
	}

	@Override
	public void setConfigPaymentServicesApp() {
		// Registers this activity three ways on the app singleton; the menu handlers later reach
		// it through getActivity to get a package manager and to start activities.
		MultiPaymentsApp.getInstance().setActivity(this);
		MultiPaymentsApp.getInstance().setMainActivity(this);
		MultiPaymentsApp.getInstance().setViewContext(this);
	}

	private void showHeader() {
		bar = getSupportActionBar();
		mInflater = LayoutInflater.from(this);
		// Inflated with no parent, so layout parameters come from the action bar once
		// setCustomView attaches it.
		mCustomView = mInflater.inflate(R.layout.layout_action_bar, null);
		txtTitle = (TextView) mCustomView.findViewById(R.id.txt_title);
		txtTitle.setText(getResources().getString(R.string.menu_action_bar));
		guiTools.scale(txtTitle);
		bar.setCustomView(mCustomView);
		// Without this flag the action bar would ignore the custom view and show its default
		// title.
		bar.setDisplayShowCustomEnabled(true);
	}


	private void createMenu() {
		// The shadow is drawn on the START edge, the side the menu panel rlMenu opens from.
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
								  GravityCompat.START);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Both accessibility descriptions reuse the same string resource; the overridden callbacks
		// only call super, so the toggle keeps its default behaviour of animating the home
		// indicator.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.alert_button, R.string.alert_button) {
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			@Override
			public void onDrawerOpened(View drawerView) {

				super.onDrawerOpened(drawerView);
			}
		};
		// The toggle acts as the drawer listener so the indicator follows the drawer's open and
		// close state; onPostCreate and onConfigurationChanged keep it in step.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		setDataMenu();
	}

	private void setDataMenu(){
		lstItemMenu = (ListView) findViewById(R.id.lstMenu);
		// Clearing titles first makes no difference, since the next line replaces the array
		// anyway.
		if(titles != null)
			titles = null;
		titles = getResources().getStringArray(R.array.nav_options);
		// getItemsMenu reads titles, so titles must be loaded before the adapter is built.
		adapter = new NavigationAdapter(this, getItemsMenu(), guiTools);
		lstItemMenu.setAdapter(adapter);
		// Set here, after showHeader, so the tracking methods get the first header view inflated
		// rather than null.
		viewHuella = (ViewGroup) mCustomView;
		onItemClick();
	}

	/**
	 * Only builds a new header and sets its text; it does not show it, so every caller follows
	 * with bar.setCustomView(mCustomView).
	 */
	private void setTitleActionBar(String title){
		txtTitle = null;
		mCustomView = mInflater.inflate(R.layout.layout_action_bar, null);
		txtTitle = (TextView) mCustomView.findViewById(R.id.txt_title);
		txtTitle.setText(title);
		guiTools.scale(txtTitle);
	}

	@SuppressWarnings("static-access")
	private void onItemClick() {
		lstItemMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
				System.gc();
				// Each selection first closes the drawer and clears the activity-change flag, then
				// makes the fragment container visible before any branch below runs.
				mDrawerLayout.closeDrawer(rlMenu);
				MultiPaymentsApp.setActivityChange(false);
				lnFragment.setVisibility(lnFragment.VISIBLE);
				// Positions 0 to 6 match the order of the seven titles that getItemsMenu takes
				// from the nav_options array; any other position does nothing.
				switch (position) {
					// Services list: a tracking hit, title reset to the main header text, then
					// MyServicesFragment replaces the frame.
					case 0:
						advancedFingerMisServicios();
						setTitleActionBar(getResources()
								.getString(R.string.menu_action_bar));
						bar.setCustomView(mCustomView);
						showServices();
						break;
					// Cards screen: showCards also stores the new fragment in cards, where later
					// scan results are delivered.
					case 1:
						advancedFingerMisTarjetas();
						setTitleActionBar(getResources()
								.getString(R.string.menu_cards));
						bar.setCustomView(mCustomView);
						showCards();
						break;
					case 2:
						advancedFingerTerminos();
						setTitleActionBar(getResources().getString(
								R.string.terminos_condiciones));
						bar.setCustomView(mCustomView);
						MultiPaymentsApp.setActivityChange(true);
						System.gc();
						// The user type only sets the static isFLAP; both branches show the same
						// terms fragment.
						if(MultiPaymentsApp.getInstance().getAppUser().getUserType().equals("EVTABEX")){
							isFLAP = false;
							showTermsAndConditions();
						}
						else {
							isFLAP = true;
							showTermsAndConditions();
						}
						break;
					// Opens a store web page in another task; the flags keep that launch out of
					// this app's history.
					case 3:
						advancedFingerMasApps();
						MultiPaymentsApp.setActivityChange(true);
						System.gc();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=6321507411823178986")).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
						break;
					case 4:
						advancedFingerContactanos();
						// This reads DataHandler's user while case 2 reads getAppUser. setUser
						// makes them the same object during init. EVTABEX users leave the app,
						// either to the installed app or to its store page, while other users get
						// the in-app contact screen and a title change.
						if(DataHandler.getUser().getUserType().equals("EVTABEX")) {
							// The EVTABEX path does not touch the title or the fragment frame; it
							// only tracks an event and leaves the app.
							MultiPaymentsApp.setActivityChange(true);
							System.gc();
							// Tools decides whether the target app is installed; if so its
							// launcher intent is started through the activity held by the app
							// singleton, otherwise the store listing for that package is opened.
							if(Tools.validateLineaEvtabexPackage(MainActivity.this)){
								AppsFlyerLib.getInstance().trackEvent(MultiPaymentsApp.getInstance().getActivity(), "Contáctanos_Abrir Canal móvil", null);

								Intent intent = MainActivity.this.getPackageManager()
										.getLaunchIntentForPackage(
												"com.rensatec.conmigo");
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								MultiPaymentsApp.getInstance().getActivity().startActivity(intent);
							}else{
								AppsFlyerLib.getInstance().trackEvent(MultiPaymentsApp.getInstance().getActivity(), "Contáctanos_Descarga app", null);
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.rensatec.conmigo")));
							}
						}
						else{
							setTitleActionBar(getResources().getString(R.string.contactanos));
							bar.setCustomView(mCustomView);
							showContact();
						}
						break;
					// Share: lists every activity that accepts plain-text ACTION_SEND and builds
					// one explicit intent per activity with the message text, so the chooser can
					// show each app with its own label and icon.
					case 5:
						advancedFingerCompartir();
						MultiPaymentsApp.setActivityChange(true);
						System.gc();
						PackageManager pm = MultiPaymentsApp.getInstance().getActivity().getPackageManager();
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						List<ResolveInfo> launchables = pm.queryIntentActivities(sendIntent, 0);
						List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
						for (int i = 0; i < launchables.size(); i++) {
							ResolveInfo launchable = launchables.get(i);
							String packageName = launchable.activityInfo.packageName;
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_SEND);
							intent.setComponent(new ComponentName(packageName,launchable.activityInfo.name));
							intent.setType("text/plain");

							// Packages whose name contains twitter get a shorter message with a
							// hashtag; every other package gets the long message.
							if (packageName.contains("twitter")) {
								intent.putExtra(Intent.EXTRA_TEXT, "Conoce #Multipagos, tu App para controlar el pago de servicios (Luz, Teléfono, etc.), descárgala http://bit.ly/2bgbP10 @BBVA");

							} else {
								intent.putExtra(Intent.EXTRA_TEXT, "Conoce Multipagos, la App para que nunca se te vuelva a pasar pagar la Luz, Telmex, tu Plan Telcel, Izzi, SKY o tus tarjetas Liverpool o Amex, descárgala en tu tienda de " +
										"aplicaciones  Android o iPhone \nhttp://bit.ly/2bgbP10");

								// Email apps are covered by the mailto chooser below
								if(packageName.contains("android.email")) {
									continue;
								}else if(packageName.contains("android.gm")){
									continue;
								}

							}

							// The label and icon come from the resolved activity, so an app with
							// two matching activities shows up twice with that activity's own
							// label.
							intentList.add(new LabeledIntent(intent, packageName,launchable.loadLabel(pm), launchable.icon));
						}

						// The chooser's base intent is a mailto: SENDTO, so email apps come in
						// through it, with a subject, while the share intents built above join as
						// initial intents; this is why email packages were skipped in the loop.
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
						emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Conoce Multipagos");
						emailIntent.putExtra(Intent.EXTRA_TEXT, "Conoce Multipagos, la App para que nunca se te vuelva a pasar pagar la Luz, Telmex, tu Plan Telcel, Izzi, SKY o tus tarjetas Liverpool o Amex, descárgala en tu tienda de " +
								"aplicaciones  Android o iPhone \nhttp://bit.ly/2bgbP10");

						Intent openInChooser = Intent.createChooser(emailIntent, "Compartir con...")
								.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
						startActivity(openInChooser);

						break;
					// Frequent questions: shows the WebView fragment in the frame under its own
					// title, and sends no tracking hit.
					case 6:
						setTitleActionBar(getResources().getString(R.string.preguntas_frecuentes));
						bar.setCustomView(mCustomView);
						MultiPaymentsApp.setActivityChange(true);
						System.gc();
						showFrequentQuestions();
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Assumes nav_options holds at least seven entries; fewer makes titles[6] throw
	 * ArrayIndexOutOfBoundsException, and extra entries are never shown.
	 */
	private ArrayList<NavigationItem> getItemsMenu() {
		itmMenu = new ArrayList<NavigationItem>();
		itmMenu.add( new NavigationItem(titles[0]));
		itmMenu.add( new NavigationItem(titles[1]));
		itmMenu.add( new NavigationItem(titles[2]));
		itmMenu.add( new NavigationItem(titles[3]));
		itmMenu.add( new NavigationItem(titles[4]));
		itmMenu.add( new NavigationItem(titles[5]));
		itmMenu.add( new NavigationItem(titles[6]));
		return itmMenu;
	}

	/**
	 * Binds the views from layout_main_activity; the header title is bound later in showHeader
	 * because it lives in a separately inflated layout.
	 */
	private void findViewById() {
		mDrawerLayout = (DrawerLayout)findViewById(R.id.base_views);
		lnFragment = (LinearLayout) findViewById(R.id.lnFragment);
		rlMenu = (RelativeLayout) findViewById(R.id.rl_menu);
		txtUser = (TextView) findViewById(R.id.txt_user);
		btnExit = (Button) findViewById(R.id.btn_exit);
		lastLogin = (TextView) findViewById(R.id.txt_lastLogin);
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}

	/**
	 * Runs before showHeader, so mCustomView and txtTitle are still null at this point; showHeader
	 * and setTitleActionBar scale the header title themselves once it exists.
	 */
	private void scaleView() {
		System.gc();
		// guiTools is first assigned here, and showHeader, setTitleActionBar and setDataMenu all
		// rely on it.
		guiTools = GuiTools.getCurrent();
		guiTools.init(getWindowManager());
		guiTools.scale(mCustomView);
		guiTools.scale(rlMenu);
		guiTools.scale(txtUser);
		guiTools.scale(txtTitle);
		guiTools.scale(btnExit);
		guiTools.scale(lastLogin);
	}

	private void setUser(){
		// Copies the app singleton's user into DataHandler, so later reads from either source in
		// this class see the same user.
		DataHandler.setUser(MultiPaymentsApp.getInstance().getAppUser());
		String userName = "";
		if(DataHandler.getUser().getName() != null && !DataHandler.getUser().getName().isEmpty()){
			// Keeps at most the first two space-separated words: a name A B C shows as A B, a
			// one-word name shows whole, and a null or empty name shows an empty label.
			String[] storeName = DataHandler.getUser().getName().split(" ");
			if(storeName.length > 1){
				userName = storeName[0] + " " + storeName[1];
				txtUser.setText(userName);
			}else{
				userName = storeName[0];
				txtUser.setText(userName);
			}
		}else{
			userName = "";
			txtUser.setText(userName);
		}
		setLastLogin();
	}

	private void setLastLogin(){
		// The label is written only when the user has a non-empty server date; it uses
		// Tools.lastLogin when set, otherwise the device's current date formatted by Tools.
		if(DataHandler.getUser().getServerDate() != null && !DataHandler.getUser().getServerDate().equals("")){
			if(Tools.lastLogin.equals("")) {
				lastLogin.setText("Último login: " + Tools.formatDate(Tools.getDateDevice()));
			}
			else{
				lastLogin.setText("Último login: " + Tools.lastLogin);
			}
		}
	}

	@Override
	public void exit(){
		System.gc();
		mDrawerLayout.closeDrawer(rlMenu);
		presenter.logout();
		presenter.cleanLists();
		presenter.removeIUM();
		isHome = true;
	}

	private void postLogout(){

	}

	@Override
	public void close(){
		System.gc();
		Tools.cancelTimer();
		postLogout();
		// NEW_TASK together with CLEAR_TASK clears the current task, this activity included, so
		// the login screen becomes the only one left.
		Intent in = new Intent(MainActivity.this, LoginActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(in);
	}

	/**
	 * Returns false when the layout was never bound, so callers can check the drawer before or
	 * without a successful init.
	 */
	public boolean isDraweOpen() {
		if (mDrawerLayout != null)
			return mDrawerLayout.isDrawerOpen(rlMenu);
		else
			return false;
	}

	/**
	 * Each show method replaces whatever is in frameFragment without adding to the back stack;
	 * back navigation is disabled on this screen anyway.
	 */
	private void showServices() {
		System.gc();
		MultiPaymentsApp.setActivityChange(true);
		MyServicesFragment services = new MyServicesFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frameFragment, services).commit();
	}

	private void showNotification(){
		MultiPaymentsApp.setActivityChange(true);
		System.gc();
		NotificationsFragment notification = new NotificationsFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frameFragment, notification).commit();
	}

	/**
	 * Public so other screens can return to the cards list; each call creates a new fragment and
	 * replaces the one held in cards.
	 */
	public void showCards() {
		System.gc();
		MultiPaymentsApp.setActivityChange(true);
		cards = new PaymentMethodsFragment(this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frameFragment, cards).commit();
	}

	private void showTermsAndConditions() {
		System.gc();
		MultiPaymentsApp.setActivityChange(true);
		TermsConditionsFragment terms = new TermsConditionsFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frameFragment, terms).commit();
	}

	private void showFrequentQuestions(){
		System.gc();
		MultiPaymentsApp.setActivityChange(true);
		WebView web = new WebView();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frameFragment, web).commit();
	}

	public void showContact() {
		System.gc();
		MultiPaymentsApp.setActivityChange(true);
		ContactFragment contact = new ContactFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frameFragment, contact).commit();
	}

	/**
	 * The catalogue, search, agreements and new-service screens open as dialogs that cannot be
	 * cancelled, each under its own tag in the support fragment manager, so they can be found with
	 * findFragmentByTag.
	 */
	public void showCompaniesCatalogue(ArrayList<Company> companies) {
		MultiPaymentsApp.setActivityChange(true);
		System.gc();
		FragmentManager fragmentManager = getSupportFragmentManager();
		CompaniesCatalogueDialogFragment catalogue = new CompaniesCatalogueDialogFragment(companies, fragmentManager);
		catalogue.setCancelable(false);
		catalogue.show(fragmentManager, "CompaniesCatalogue");
	}

	public void showSearch(){
		MultiPaymentsApp.setActivityChange(true);
		System.gc();
		FragmentManager fragmentManager = getSupportFragmentManager();
		SearchFragment search = new SearchFragment();
		search.setCancelable(false);
		search.show(fragmentManager, "SearchFragment");
	}

	public void showAgreementsList(Company company) {
		MultiPaymentsApp.setActivityChange(true);
		FragmentManager fragmentManager = getSupportFragmentManager();
		AgreementServiceFragment agreements = new AgreementServiceFragment(company);
		agreements.setCancelable(false);
		agreements.show(fragmentManager, "AgreementsFragment");
	}

	public void addNewService(Company company) {
		MultiPaymentsApp.setActivityChange(true);
		System.gc();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The dialog is kept in a field so a later card scan can fill in its card number.
		newServiceDialogFragment = new NewServiceDialogFragment(company, fragmentManager);
		newServiceDialogFragment.setCancelable(false);
		newServiceDialogFragment.show(fragmentManager, "NewServiceInfoFragment");
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		try {
			// If init failed in onCreate, mDrawerToggle is still null; the exception is caught and
			// logged here instead of stopping the activity.
			mDrawerToggle.syncState();
		}catch(NullPointerException e){
			Log.e("", "Ocurrió un error");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the drawer indicator is rebuilt for the new configuration; this relies on
		// createMenu having run.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home button opens or closes the drawer; the event still goes to super, and its
		// result is what this method returns.
		if(item.getItemId() == android.R.id.home){
			if (mDrawerLayout.isDrawerOpen(rlMenu)) {
				mDrawerLayout.closeDrawer(rlMenu);
			} else {
				mDrawerLayout.openDrawer(rlMenu);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		// After exit has set isHome, coming back to this screen goes straight to close; otherwise
		// the app is marked resumed and the inactivity timer restarts.
		if(isHome){
			isHome = false;
			close();
		}else{
			MultiPaymentsApp.activityResumed();
			MultiPaymentsApp.setActivityChange(false);
			Tools.resetTimer();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with activityResumed in onResume so the app singleton can tell whether this screen
		// is in the foreground.
		MultiPaymentsApp.activityPaused();
	}

	@Override
	public void onUserInteraction(){
		// Any touch or key event restarts the inactivity timer.
		Tools.resetTimer();
	}

	public void markServicesBackground(){
		MyServicesFragment services = new MyServicesFragment();
		services.isBackground = true;
	}

	//Respuesta una vez escaneada la tarjeta
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this one result code is handled; every other result is ignored after the call to
		// super.
		if (resultCode == 13274384) { // Codigo de resultado del escaneo de tarjeta.
			try {
				if (isAddService) {
					isAddService = false;

					// Only the formatted card number goes to the new-service dialog; expiry, name
					// and CVV are not used on this path.
					CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

					newServiceDialogFragment.setResultCard(scanResult.getFormattedCardNumber());
				} else {
					CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

					// Card data goes to the cards screen only when the scan's expiry is valid;
					// otherwise the scan is dropped without notice.
					if (scanResult.isExpiryValid()) {

						// Pads the month to two digits, so 3 becomes 03 while 11 stays 11.
						String month = "" + scanResult.expiryMonth;
						if (month.length() < 2) {
							month = "0" + month;
						}

						String year = "" + scanResult.expiryYear;
						// Keeps the last two digits of the year, so a four-digit year gives its
						// two-digit form.
						year = year.substring(year.length() - 2);

						cards.setResultCard(scanResult.getFormattedCardNumber(),
								month, year, scanResult.cardholderName,
								scanResult.cvv, scanResult.getCardType().name);
					}
				}
			}catch(NullPointerException e)
				{
					Log.e("isAddService", "Ocurrio un error");
				}
		}
	}

	// Back navigation is disabled on this screen
	@Override
	public void onBackPressed() {}

	/**
	 * Each advancedFinger method builds the same tracking map and differs only in pageName,
	 * siteSection1 and the page passed to getPreviousPage; huellaAvanzada sends the map.
	 */
	private void advancedFingerMisTarjetas(){
		Map<String, Object> data = new HashMap<String, Object>();
		TrackingHelper tracking = new TrackingHelper(MultiPaymentsApp.appContext);

		data.put("pageSegment", "personas");
		data.put("pageName", "app:privada:personas:mis tarjetas");
		data.put("siteSection1", "mis tarjetas");
		data.put("siteSection2", "");
		data.put("siteSection3", "");
		data.put("siteSection4", "");
		data.put("siteSection4", "");
		data.put("siteSection5", "");
		data.put("siteSection6", "");
		data.put("siteSection7", "");
		data.put("siteSection8", "");
		data.put("siteSection9", "");
		data.put("siteSection10", "");
		data.put("authenticationStatus", "logado");
		data.put("language", "ES");
		data.put("area", "privada");
		data.put("georegion", "MX");
		data.put("pageType", "informacion");
		data.put("contentVersion", ":::");
		// DEVELOPMENT picks which environment label goes into every hit.
		data.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
		data.put("userProfile", "");
		data.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
		// TrackingHelper is given the current page name and returns the value stored as
		// previousPageName.
		data.put("previousPageName", tracking.getPreviousPage("app:privada:personas:mis tarjetas"));
		// Both view percentages are measured on viewHuella, the first header view, so later title
		// changes do not change what is measured.
		data.put("maxPercentViewed", tracking.getPercentPageView(viewHuella));
		data.put("initialPercentViewed", tracking.getInitialPercentPageView(viewHuella));
		data.put("verticalPixels", tracking.getNumVerticalPixels());
		data.put("timeParting", tracking.getTimeParting());
		data.put("sessionInterval", tracking.getSessionInterval());
		data.put("returningVisitor", tracking.getReturningVisitor());
		data.put("GPSGeolocation", ",");
		data.put("businessUnit", "BBVA Mexico");
		data.put("visitsPageNumber", "+1");
		data.put("siteAppName", "App BBVA Multipagos");
		data.put("age", "");
		data.put("gender", "");
		data.put("mcid", tracking.getMarketingCloudId());

		TrackingHelper.huellaAvanzada(data, false);
	}

	/**
	 * Sent for menu entry 0 before the services list is shown.
	 */
	private void advancedFingerMisServicios(){
		Map<String, Object> data = new HashMap<String, Object>();
		TrackingHelper tracking = new TrackingHelper(MultiPaymentsApp.appContext);

		data.put("pageSegment", "personas");
		data.put("pageName", "app:privada:personas:mis servicios");
		data.put("siteSection1", "mis servicios");
		data.put("siteSection2", "");
		data.put("siteSection3", "");
		data.put("siteSection4", "");
		data.put("siteSection4", "");
		data.put("siteSection5", "");
		data.put("siteSection6", "");
		data.put("siteSection7", "");
		data.put("siteSection8", "");
		data.put("siteSection9", "");
		data.put("siteSection10", "");
		data.put("authenticationStatus", "logado");
		data.put("language", "ES");
		data.put("area", "privada");
		data.put("georegion", "MX");
		data.put("pageType", "informacion");
		data.put("contentVersion", ":::");
		data.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
		data.put("userProfile", "");
		data.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
		data.put("previousPageName", tracking.getPreviousPage("app:privada:personas:mis servicios"));
		data.put("maxPercentViewed", tracking.getPercentPageView(viewHuella));
		data.put("initialPercentViewed", tracking.getInitialPercentPageView(viewHuella));
		data.put("verticalPixels", tracking.getNumVerticalPixels());
		data.put("timeParting", tracking.getTimeParting());
		data.put("sessionInterval", tracking.getSessionInterval());
		data.put("returningVisitor", tracking.getReturningVisitor());
		data.put("GPSGeolocation", ",");
		data.put("businessUnit", "BBVA Mexico");
		data.put("visitsPageNumber", "+1");
		data.put("siteAppName", "App BBVA Multipagos");
		data.put("age", "");
		data.put("gender", "");
		data.put("mcid", tracking.getMarketingCloudId());

		TrackingHelper.huellaAvanzada(data, false);
	}

	/**
	 * Sent for menu entry 2 before the terms screen is shown, whatever the user type.
	 */
	private void advancedFingerTerminos(){
		Map<String, Object> data = new HashMap<String, Object>();
		TrackingHelper tracking = new TrackingHelper(MultiPaymentsApp.appContext);

		data.put("pageSegment", "personas");
		data.put("pageName", "app:privada:personas:terminos y condiciones");
		data.put("siteSection1", "terminos y condiciones");
		data.put("siteSection2", "");
		data.put("siteSection3", "");
		data.put("siteSection4", "");
		data.put("siteSection4", "");
		data.put("siteSection5", "");
		data.put("siteSection6", "");
		data.put("siteSection7", "");
		data.put("siteSection8", "");
		data.put("siteSection9", "");
		data.put("siteSection10", "");
		data.put("authenticationStatus", "logado");
		data.put("language", "ES");
		data.put("area", "privada");
		data.put("georegion", "MX");
		data.put("pageType", "informacion");
		data.put("contentVersion", ":::");
		data.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
		data.put("userProfile", "");
		data.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
		data.put("previousPageName", tracking.getPreviousPage("app:privada:personas:terminos y condiciones"));
		data.put("maxPercentViewed", tracking.getPercentPageView(viewHuella));
		data.put("initialPercentViewed", tracking.getInitialPercentPageView(viewHuella));
		data.put("verticalPixels", tracking.getNumVerticalPixels());
		data.put("timeParting", tracking.getTimeParting());
		data.put("sessionInterval", tracking.getSessionInterval());
		data.put("returningVisitor", tracking.getReturningVisitor());
		data.put("GPSGeolocation", ",");
		data.put("businessUnit", "BBVA Mexico");
		data.put("visitsPageNumber", "+1");
		data.put("siteAppName", "App BBVA Multipagos");
		data.put("age", "");
		data.put("gender", "");
		data.put("mcid", tracking.getMarketingCloudId());

		TrackingHelper.huellaAvanzada(data, false);
	}

	/**
	 * Sent for menu entry 3 before the store page is opened.
	 */
	private void advancedFingerMasApps(){
		Map<String, Object> data = new HashMap<String, Object>();
		TrackingHelper tracking = new TrackingHelper(MultiPaymentsApp.appContext);

		data.put("pageSegment", "personas");
		data.put("pageName", "app:privada:personas:mas aplicaciones");
		data.put("siteSection1", "mas aplicaciones");
		data.put("siteSection2", "");
		data.put("siteSection3", "");
		data.put("siteSection4", "");
		data.put("siteSection4", "");
		data.put("siteSection5", "");
		data.put("siteSection6", "");
		data.put("siteSection7", "");
		data.put("siteSection8", "");
		data.put("siteSection9", "");
		data.put("siteSection10", "");
		data.put("authenticationStatus", "logado");
		data.put("language", "ES");
		data.put("area", "privada");
		data.put("georegion", "MX");
		data.put("pageType", "informacion");
		data.put("contentVersion", ":::");
		data.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
		data.put("userProfile", "");
		data.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
		data.put("previousPageName", tracking.getPreviousPage("app:privada:personas:mas aplicaciones"));
		data.put("maxPercentViewed", tracking.getPercentPageView(viewHuella));
		data.put("initialPercentViewed", tracking.getInitialPercentPageView(viewHuella));
		data.put("verticalPixels", tracking.getNumVerticalPixels());
		data.put("timeParting", tracking.getTimeParting());
		data.put("sessionInterval", tracking.getSessionInterval());
		data.put("returningVisitor", tracking.getReturningVisitor());
		data.put("GPSGeolocation", ",");
		data.put("businessUnit", "BBVA Mexico");
		data.put("visitsPageNumber", "+1");
		data.put("siteAppName", "App BBVA Multipagos");
		data.put("age", "");
		data.put("gender", "");
		data.put("mcid", tracking.getMarketingCloudId());

		TrackingHelper.huellaAvanzada(data, false);
	}

	/**
	 * Sent for menu entry 4 for all users, before the EVTABEX check picks between leaving the app
	 * and showing the contact screen.
	 */
	private void advancedFingerContactanos(){
		Map<String, Object> data = new HashMap<String, Object>();
		TrackingHelper tracking = new TrackingHelper(MultiPaymentsApp.appContext);

		data.put("pageSegment", "personas");
		data.put("pageName", "app:privada:personas:contacto");
		data.put("siteSection1", "contacto");
		data.put("siteSection2", "");
		data.put("siteSection3", "");
		data.put("siteSection4", "");
		data.put("siteSection4", "");
		data.put("siteSection5", "");
		data.put("siteSection6", "");
		data.put("siteSection7", "");
		data.put("siteSection8", "");
		data.put("siteSection9", "");
		data.put("siteSection10", "");
		data.put("authenticationStatus", "logado");
		data.put("language", "ES");
		data.put("area", "privada");
		data.put("georegion", "MX");
		data.put("pageType", "informacion");
		data.put("contentVersion", ":::");
		data.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
		data.put("userProfile", "");
		data.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
		data.put("previousPageName", tracking.getPreviousPage("app:privada:personas:contacto"));
		data.put("maxPercentViewed", tracking.getPercentPageView(viewHuella));
		data.put("initialPercentViewed", tracking.getInitialPercentPageView(viewHuella));
		data.put("verticalPixels", tracking.getNumVerticalPixels());
		data.put("timeParting", tracking.getTimeParting());
		data.put("sessionInterval", tracking.getSessionInterval());
		data.put("returningVisitor", tracking.getReturningVisitor());
		data.put("GPSGeolocation", ",");
		data.put("businessUnit", "BBVA Mexico");
		data.put("visitsPageNumber", "+1");
		data.put("siteAppName", "App BBVA Multipagos");
		data.put("age", "");
		data.put("gender", "");
		data.put("mcid", tracking.getMarketingCloudId());

		TrackingHelper.huellaAvanzada(data, false);
	}

	/**
	 * Sent for menu entry 5 before the share chooser is built.
	 */
	private void advancedFingerCompartir(){
		Map<String, Object> data = new HashMap<String, Object>();
		TrackingHelper tracking = new TrackingHelper(MultiPaymentsApp.appContext);

		data.put("pageSegment", "personas");
		data.put("pageName", "app:privada:personas:compartir");
		data.put("siteSection1", "compartir");
		data.put("siteSection2", "");
		data.put("siteSection3", "");
		data.put("siteSection4", "");
		data.put("siteSection4", "");
		data.put("siteSection5", "");
		data.put("siteSection6", "");
		data.put("siteSection7", "");
		data.put("siteSection8", "");
		data.put("siteSection9", "");
		data.put("siteSection10", "");
		data.put("authenticationStatus", "logado");
		data.put("language", "ES");
		data.put("area", "privada");
		data.put("georegion", "MX");
		data.put("pageType", "informacion");
		data.put("contentVersion", ":::");
		data.put("siteEnvironment", ConstantsRequestManager.DEVELOPMENT ? "online:app:de:android" : "online:app:pro:android");
		data.put("userProfile", "");
		data.put("customerID", MultiPaymentsApp.getInstance().getAppUser());
		data.put("previousPageName", tracking.getPreviousPage("app:privada:personas:compartir"));
		data.put("maxPercentViewed", tracking.getPercentPageView(viewHuella));
		data.put("initialPercentViewed", tracking.getInitialPercentPageView(viewHuella));
		data.put("verticalPixels", tracking.getNumVerticalPixels());
		data.put("timeParting", tracking.getTimeParting());
		data.put("sessionInterval", tracking.getSessionInterval());
		data.put("returningVisitor", tracking.getReturningVisitor());
		data.put("GPSGeolocation", ",");
		data.put("businessUnit", "BBVA Mexico");
		data.put("visitsPageNumber", "+1");
		data.put("siteAppName", "App BBVA Multipagos");
		data.put("age", "");
		data.put("gender", "");
		data.put("mcid", tracking.getMarketingCloudId());

		TrackingHelper.huellaAvanzada(data, false);
	}
}
