/*
 * Binds this sub-application to a suite and installs a BmovilViewsController as its views
 * controller, which the getter reads back through a cast; each network method only forwards its
 * arguments to the inherited version.
 */
package com.evtabex.mbanking.activacion;

import java.util.Hashtable;

import welvovia.activacion.aplicaciones.bmovil.classes.gui.controllers.BmovilViewsController;
import welvovia.activacion.classes.gui.controllers.BaseViewController;
import welvovia.aplicaciones.commservice.commons.ParametersTO;

import dorvara.aplicaciones.bmovil.classes.controls.BaseSubAplicationCommon;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class BmovilApp extends BaseSubAplicationCommon {

	public BmovilApp(SuiteApp suiteApp) {
		super(suiteApp);
		// Fills the views controller slot inherited from the base class; getBmovilViewsController
		// casts this field, so storing another controller type there later would make that cast
		// throw ClassCastException.
		viewsController = new BmovilViewsController(this);
	}

	public BmovilViewsController getBmovilViewsController() {
		return (BmovilViewsController)viewsController;
	}

	@Override
	protected void invokeNetworkOperation(int operationId,
			Hashtable<String, ?> params, boolean isJson, ParsingHandler handler,
			BaseViewControllerCommons caller, String dialogTitle,
			String dialogBody, boolean callerHandlesError) {
		super.invokeNetworkOperation(operationId, params, isJson, handler,
				caller, dialogTitle, dialogBody, callerHandlesError);
	}

	/**
	 * Takes a prebuilt ParametersTO in place of the separate params table, JSON flag and parsing
	 * handler, and passes everything on unchanged.
	 */
	protected void invokeNetworkOperation(int operationId,
			ParametersTO parameters, BaseViewController caller,
			String dialogTitle, String dialogBody, boolean callerHandlesError) {
		super.invokeNetworkOperation(operationId, parameters, caller,
				dialogTitle, dialogBody, callerHandlesError);
	}

	/**
	 * Adds no handling of its own, so the inherited analysis alone decides what the caller sees.
	 */
	@Override
	protected void analyzeNetworkResponse(Integer operationId,
			ServerResponse response, Throwable throwable, BaseViewControllerCommons caller,
			boolean callerHandlesError) {
		super.analyzeNetworkResponse(operationId, response, throwable, caller,
				callerHandlesError);
	}

}
