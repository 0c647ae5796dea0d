package evtabex.api.common.gui.delegates;

import java.util.Hashtable;

import evtabex.api.common.gui.controllers.BaseViewController;
import evtabex.api.common.io.ServerResponse;

/**
 * Delegate of a screen of the API modules: it holds the screen's logic, runs its network
 * operations and analyses their replies.
 */
public interface BaseDelegate {

	/** Id under which the delegate is kept by its views controller. */
	long getDelegateIdentifier();

	/** Performs the action the screen asks for. */
	void performAction(Object obj);

	/** Runs a network operation for the screen. */
	void doNetworkOperation(int operationId, Hashtable<String, ?> params, BaseViewController caller);

	/** Analyses the reply of a network operation. */
	void analyzeResponse(int operationId, ServerResponse response);
}
