/*
 * Subapplication that installs its own views controller at construction and leaves network
 * response handling to the base class.
 */
package mtto.com.evtabex.mbanking;

import mtto.welvovia.aplicaciones.bmovil.classes.gui.controllers.BmovilViewsController;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class BmovilApp extends BaseSubapplication {

	/**
	 * BmovilApp constructor.
	 * 
	 * @param suiteApp
	 *            The suite application.
	 */
	public BmovilApp(SuiteAppMtto suiteApp) {
		super(suiteApp);
		// Replaces the null controller set by the base constructor; the cast in
		// getBmovilViewsController relies on the field holding this type.
		viewsController = new BmovilViewsController(this);
	}

	/**
	 * @return The BmovilViewsController.
	 */
	public BmovilViewsController getBmovilViewsController() {
		return (BmovilViewsController) viewsController;
	}

	/**
	 * Overrides only to pass every argument unchanged to the base analysis.
	 */
	@Override
	protected void analyzeNetworkResponse(final Integer operationId, final ServerResponse response, final Throwable t, final BaseViewControllerCommons caller, final boolean callerHandlesErrorMessage) {
		// Call the super processing.
		super.analyzeNetworkResponse(operationId, response, t, caller, callerHandlesErrorMessage);
	}

}
