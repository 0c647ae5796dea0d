/*
 * Main suite menu activity. onCreate binds the option and contact buttons, shows the version text
 * and scales the layout. onResume registers the screen with the suite views controller and gets or
 * creates the menu delegate, which receives most button actions. Two flags serialize input.
 * areButtonsDisabled blocks taps from the first click until onResume, the contact dialog,
 * onAnimationEnd or setButtonsDisabled clears it. isFlipPerforming blocks a second flip between
 * the softtoken panel and the options until the animation ends.
 */
package welvovia.classes.gui.controllers.administracion;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CambioPerfilDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.views.administracion.FlipAnimation;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ContratacionSofttokenViewController;
import dorvara.classes.common.GuiTools;
import welvovia.classes.gui.delegates.administracion.MenuSuiteDelegate;

import dorvara.aplicaciones.bmovil.classes.common.Constants;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class MenuSuiteViewController extends BaseViewController implements View.OnClickListener, DialogInterface.OnClickListener, Animation.AnimationListener {
	
	private FrameLayout baseLayout;
	private ImageButton firstMenuOption;
	private ImageButton secondMenuOption;
	private ImageButton contactButton;
	private LinearLayout menuOptionsLayout;
	
	private ContratacionSofttokenViewController contratacionSTViewController;
	private TextView txtVersion;

	private boolean shouldHideLogin;
	/**
	 * Set before a flip starts and cleared in onAnimationEnd; while it is true, the plegar methods
	 * return at once.
	 */
	private boolean isFlipPerforming;
	/**
	 * Set on the first handled tap, so repeated taps are ignored until something re-enables the
	 * buttons.
	 */
	private boolean areButtonsDisabled = false;
	
	private MenuSuiteDelegate delegate;
	public boolean comesFromNov=false;
	
	public void setComesFromNov(Boolean comesFromNov){
		this.comesFromNov= comesFromNov;
	}
	
	public BmovilViewsController parentManager;
	
	public void setIsFlipPerforming(Boolean isFlipPerforming){
		this.isFlipPerforming= isFlipPerforming;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, 2, SuiteAppAdmonApi.getResourceId("layout_suite_menu_principal_admon", "layout"));
		
		parentManager = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
		
		parentViewsController = SuiteAppAdmonApi.getInstance().getSuiteViewsController();
		baseLayout = (FrameLayout)findViewById(SuiteAppAdmonApi.getResourceId("suite_menu_options_layout", "id"));
		
		menuOptionsLayout = (LinearLayout)findViewById(SuiteAppAdmonApi.getResourceId("suite_menu_options_view", "id"));
		
		firstMenuOption = (ImageButton)findViewById(SuiteAppAdmonApi.getResourceId("suite_menu_option_first", "id"));
		firstMenuOption.setOnClickListener(this);
		
		secondMenuOption = (ImageButton)findViewById(SuiteAppAdmonApi.getResourceId("suite_menu_option_second", "id"));
		secondMenuOption.setOnClickListener(this);
		
		contactButton = (ImageButton)findViewById(SuiteAppAdmonApi.getResourceId("suite_contact_button", "id"));
		contactButton.setOnClickListener(this);
		txtVersion = (TextView)findViewById(SuiteAppAdmonApi.getResourceId("textVersion","id"));
		// The label is the version string resource, followed by a space and the application
		// version read through Tools.getDoubleAmountFromServerString.
		txtVersion.setText(SuiteAppAdmonApi.appContext.getString(R.string.administrar_app_version)+" "+Tools.getDoubleAmountFromServerString(Constants.APPLICATION_VERSION));
		
		scaleForCurrentScreen();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registering here rather than in onCreate makes this screen current again whenever it
		// returns to the foreground. It also clears the controller's activity-changing flag.
		parentViewsController.setCurrentActivityApp(this);

		// This is the same key SuiteViewsController.showMenuSuite uses, so the bmovil selection
		// flag it sets on the delegate is the one read below.
		delegate = (MenuSuiteDelegate)parentViewsController.getBaseDelegateForKey(3686556128721775830L);
		if(delegate == null){
			delegate = new MenuSuiteDelegate();
			parentViewsController.addDelegateToHashMap(3686556128721775830L, delegate);
		}
		delegate.setMenuSuiteViewController(this);

		if (contratacionSTViewController != null) {
			contratacionSTViewController.setVisibility(View.GONE);
		} 
		
		if (menuOptionsLayout != null) {
			menuOptionsLayout.setVisibility(View.VISIBLE);
		} else {
            if (Server.ALLOW_LOG) Log.w("WTF","");
		}
		// Activamos todos los botones del menu nuevamente.
		areButtonsDisabled = false;
		// When the delegate is flagged as bmovil selected, the selection runs again on resume.
		// Buttons are re-enabled both before and after that call, so they end enabled.
		if(delegate.isbMovilSelected()){
			delegate.bmovilSelected();
		}
		areButtonsDisabled = false;
		// comesFromNov hides the options for this resume only and is reset, so later resumes show
		// them.
		if (comesFromNov) {
			menuOptionsLayout.setVisibility(LinearLayout.GONE);
			comesFromNov=false;
		}
		delegate.cargaTelSeedKeystore();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		hideSoftKeyboard();
	}
	
	@Override
	public void onClick(View v) {
		// Drops taps while disabled. Each handled tap disables the buttons, and the delegate or a
		// later callback must re-enable them.
		if(areButtonsDisabled)
			return;
		
		areButtonsDisabled = true;
		if(v == firstMenuOption){
			if(ServerCommons.ALLOW_LOG)
				Log.e("firstMenuOption","ok");
			delegate.bmovilSelected();
		}
		else if(v == secondMenuOption){
			delegate.onBtnContinuarclick(v);
		}
		else if(v == contactButton){
			// The cast requires parentViewsController to be a SuiteViewsController, which onCreate
			// takes from SuiteAppAdmonApi.
			SuiteViewsController controller = (SuiteViewsController)this.parentViewsController;
			controller.showContactanos();
		}
	}
	
	public void setButtonsDisabled(boolean disableButtons){
		areButtonsDisabled = disableButtons;
	}
	
	public void plegarOpcion(){

		if(isFlipPerforming)
			return;

		isFlipPerforming= true;

		menuOptionsLayout.getVisibility();
	}

	public void plegarOpcionAplicacionDesactivada(){
		if(isFlipPerforming)
			return;

		isFlipPerforming= true;
		menuOptionsLayout.getVisibility();
	}
	
	private void llamarLineaEvtabex(String numero) {
		
		delegate.llamarLineaEvtabex(numero);
	}

	public FrameLayout getBaseLayout() {
		return baseLayout;
	}
	
	public boolean getShouldHideLogin() {
		return shouldHideLogin;
	}
	
	public void setShouldHideLogin(boolean shouldHideLogin) {
		this.shouldHideLogin = shouldHideLogin;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Positive and neutral place a call to the local or away number; negative only falls
		// through to re-enable the buttons.
		if (id == DialogInterface.BUTTON_POSITIVE)
			llamarLineaEvtabex(getString(R.string.menuSuite_callLocalNumber));
		else if (id == DialogInterface.BUTTON_NEUTRAL)
			llamarLineaEvtabex(getString(R.string.menuSuite_callAwayNumber));
		areButtonsDisabled = false;
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		// Only the profile change response is handled here
		if (operationId == 27){
			BmovilViewsController parentManager = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
			// An existing delegate is taken out of the map before use and a new one is not added,
			// so the delegate handling this reply is not left in the map.
			CambioPerfilDelegate cambioPerfilDelegate = (CambioPerfilDelegate)parentManager.getBaseDelegateForKey(-6369379760045356012L);
			
			if(cambioPerfilDelegate == null){
				cambioPerfilDelegate = new CambioPerfilDelegate();
			}else{
				parentManager.removeDelegateFromHashMap(-6369379760045356012L);
			}
			cambioPerfilDelegate.setChangeAdvancedToBasic(true);
			cambioPerfilDelegate.analyzeResponse(operationId, response);
		}
	}

    public void restableceMenu() {	
		if (contratacionSTViewController != null) {
			contratacionSTViewController.setVisibility(View.GONE);
			baseLayout.removeView(contratacionSTViewController);
			contratacionSTViewController = null;
		}
		
		menuOptionsLayout.setVisibility(View.VISIBLE);
    }

	@Override
	public void goBack() {
		delegate.onBackPressed();
	}

	@Override
	public void onAnimationEnd(android.view.animation.Animation animation) {
		 // Because of this cast, only FlipAnimation instances may use this listener.
		 FlipAnimation flipAnim = (FlipAnimation)animation;

		   // A reverse flip returns to the options, so the softtoken panel is removed from the
		   // layout; both flags are cleared in either direction.
		   if(!flipAnim.isForward()){
			   if(contratacionSTViewController != null){
				   baseLayout.removeView(contratacionSTViewController);
			   }
		   }
		   
		   isFlipPerforming = false;
		   areButtonsDisabled = false;
	}

	@Override
	public void onAnimationRepeat(android.view.animation.Animation animation) {
		isFlipPerforming = true;
	}

	@Override
	public void onAnimationStart(android.view.animation.Animation animation) {
		isFlipPerforming = true;
	}
	
	private void scaleForCurrentScreen() {
		GuiTools gTools = GuiTools.getCurrent();
		// init receives this activity's window manager before any view is scaled.
		gTools.init(getWindowManager());
		
		gTools.scale(baseLayout);
		gTools.scale(menuOptionsLayout);

		gTools.scale(firstMenuOption);
		gTools.scale(secondMenuOption);
		
		gTools.scale(findViewById(SuiteAppAdmonApi.getResourceId("suite_advertising_image", "id")));
		gTools.scale(contactButton);

	}
		
	private void softtokenSelected() {
		delegate.softtokenSelected();
	}
	
	public void setContratacionSTViewController(ContratacionSofttokenViewController controller) {
		contratacionSTViewController = controller;
	}
	
	public ContratacionSofttokenViewController getContratacionSTViewController() {
		return contratacionSTViewController;
	}
	
	public void plegarOpcionST() {
		if(isFlipPerforming)
			return;

		isFlipPerforming= true;
		
		// GONE means the options are already flipped away, so the animation is reversed to bring
		// them back; otherwise it flips forward to the softtoken panel.
		int visibleFlag = menuOptionsLayout.getVisibility();
		
		FlipAnimation flipAnim = new FlipAnimation(menuOptionsLayout,contratacionSTViewController);
		flipAnim.setAnimationListener(this);
		if (visibleFlag == View.GONE)
			flipAnim.reverse();
		baseLayout.startAnimation(flipAnim);
	}

}
