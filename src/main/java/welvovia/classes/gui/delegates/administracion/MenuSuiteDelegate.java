package welvovia.classes.gui.delegates.administracion;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import welvovia.aplicaciones.keystore.KeyStoreWrapper;
import welvovia.classes.gui.controllers.administracion.MenuSuiteViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import evtabex.api.common.commons.Tools;

/**
 * Delegate of the administration module's suite menu: the mobile banking option hands back to the
 * bank's main menu, the soft token option opens the soft token contracting, the contact dialog
 * dials the bank's line, and back closes the suite.
 */
public class MenuSuiteDelegate extends BaseDelegate {

	private MenuSuiteViewController menuSuiteViewController;

	/** Set when the menu is asked to open with the mobile banking option already chosen. */
	private boolean bMovilSelected;

	public void setMenuSuiteViewController(final MenuSuiteViewController menuSuiteViewController) {
		this.menuSuiteViewController = menuSuiteViewController;
	}

	public boolean isbMovilSelected() {
		return bMovilSelected;
	}

	public void setbMovilSelected(final boolean bMovilSelected) {
		this.bMovilSelected = bMovilSelected;
	}

	/**
	 * The mobile banking option: the choice is used once and the bank's main menu is shown.
	 */
	public void bmovilSelected() {
		bMovilSelected = false;
		SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showMenuPrincipal();
	}

	/**
	 * The soft token option of the menu.
	 */
	public void onBtnContinuarclick(final View v) {
		softtokenSelected();
	}

	public void softtokenSelected() {
		SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
				.showContratacionSotfttoken(menuSuiteViewController);
	}

	/**
	 * Puts in the session the phone and seed the keystore keeps, when the session has none yet.
	 */
	public void cargaTelSeedKeystore() {
		final Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		final KeyStoreWrapper keyStore = KeyStoreWrapper.getInstance(SuiteAppAdmonApi.appContext);
		if (Tools.isEmptyOrNull(session.getUsername()) && !Tools.isEmptyOrNull(keyStore.getUserName())) {
			session.setUsername(keyStore.getUserName());
		}
		if (session.getSeed() == 0 && !Tools.isEmptyOrNull(keyStore.getSeed())) {
			try {
				session.setSeed(Long.parseLong(keyStore.getSeed()));
			} catch (NumberFormatException e) {
				// A seed that is not a number stays out of the session.
			}
		}
	}

	/**
	 * Opens the dialer with the bank's number.
	 */
	public void llamarLineaEvtabex(final String numero) {
		final Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + numero));
		try {
			menuSuiteViewController.startActivity(intent);
		} catch (android.content.ActivityNotFoundException ex) {
			menuSuiteViewController.showErrorMessage(menuSuiteViewController.getString(R.string.menuSuite_noCallMessage));
		}
	}

	/**
	 * Back on the suite menu closes the suite.
	 */
	public void onBackPressed() {
		SuiteAppAdmonApi.getInstance().cierraAplicacionSuite();
	}
}
