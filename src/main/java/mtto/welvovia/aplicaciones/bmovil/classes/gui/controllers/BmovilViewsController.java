package mtto.welvovia.aplicaciones.bmovil.classes.gui.controllers;

import mtto.com.evtabex.mbanking.BmovilApp;
import mtto.welvovia.classes.gui.controllers.BaseViewsController;

/**
 * Screen navigation of the maintenance module: its screens' delegates stay in the base map under
 * their keys, and the module's application sends their operations.
 */
public class BmovilViewsController extends BaseViewsController {

	private BmovilApp bmovilApp;

	public BmovilViewsController(final BmovilApp bmovilApp) {
		this.bmovilApp = bmovilApp;
	}

	public BmovilApp getBmovilApp() {
		return bmovilApp;
	}

	/**
	 * Back on a module screen: as in the administration module, nothing more than the screen's
	 * own going back.
	 */
	public void touchAtras() {
	}
}
