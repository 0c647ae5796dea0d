/*
 * Sub-application tied to a SuiteAppApiReactivacion parent. Construction passes the parent to the
 * shared base class and then attaches a BmovilViewsController. Both network hooks pass their
 * arguments unchanged to the base class, so all request and response handling is inherited.
 */
package com.evtabex.mbanking.reactivacion;

import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.reactivacion.BmovilViewsController;

import dorvara.aplicaciones.bmovil.classes.controls.BaseSubAplicationCommon;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class BmovilApp extends BaseSubAplicationCommon {

	/**
	 * Constructor with the suite app as param.
	 * 
	 * @param suiteApp
	 *            Parent suiteApp for the bmovil app.
	 */
	public BmovilApp(final SuiteAppApiReactivacion suiteApp) {
		super(suiteApp);
		// The views controller is created only after super(...) returns, so it receives a fully
		// built application; getBmovilViewsController depends on this field holding a
		// BmovilViewsController.
		viewsController = new BmovilViewsController(this);
	}

	/**
	 * @return the viewsController
	 */
	public BmovilViewsController getBmovilViewsController() {
		// The cast holds as long as nothing replaces the inherited field that the constructor
		// sets.
		return (BmovilViewsController) viewsController;
	}

	@Override
	protected void invokeNetworkOperation(final int operationId,
			final Hashtable<String, ?> params, final boolean isJson,
			final ParsingHandler handler,
			final BaseViewControllerCommons caller, final String title,
			final String message, final boolean callerHandlesError) {
		super.invokeNetworkOperation(operationId, params, isJson, handler,
				caller, title, message, callerHandlesError);
	}

	@Override
	protected void analyzeNetworkResponse(final Integer operationId,
			final ServerResponse response, final Throwable throwable,
			final BaseViewControllerCommons caller,
			final boolean callerHandlesError) {
		super.analyzeNetworkResponse(operationId, response, throwable, caller,
				callerHandlesError);

	}
}
