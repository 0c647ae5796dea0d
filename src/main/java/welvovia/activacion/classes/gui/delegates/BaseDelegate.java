package welvovia.activacion.classes.gui.delegates;

import welvovia.activacion.classes.gui.controllers.BaseViewController;
import welvovia.aplicaciones.commservice.commons.ParametersTO;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

/**
 * Base class for ViewController delegates.
 * 
 */
public class BaseDelegate extends BaseDelegateCommons {

	/**
	 * @return the identifier for this delegate.
	 */
	public long getDelegateIdentifier() {
		// Delegates that keep this default all report 0, so they cannot be told apart by
		// identifier.
		return 0;
	}
	
	/**
	 * Performs an action on the view; does nothing in the base class.
	 * @param obj An object which will be used to perform an action on the caller.
	 */
	@Override
	public void performAction(final Object obj) {
	}
	
	/**
	 * Hook for starting a Server communication; does nothing in the base class.
	 * @param operationId the request's identifier.
	 * @param params the request's parameters.
	 * @param callerController the view where the communications should be executed.
	 * @param isJson whether the request is sent as JSON.
	 */
	public void doNetworkOperation(final int operationId, final ParametersTO params, final BaseViewController callerController, final boolean isJson) {

	}
	
	/**
	 * Hook for analyzing a Server response; does nothing in the base class.
	 */
	public void analyzeResponse(final int operationId, final ServerResponse response) {
	}

}
