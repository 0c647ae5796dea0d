/*
 * Gives delegate subclasses empty defaults for the response, action and network hooks, so each
 * subclass overrides only what it uses.
 */
package dorvara.classes.gui.delegates;

import java.util.Hashtable;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.FirmaAutografaViewController;

public class BaseDelegate extends BaseDelegateCommons {
	
	public void analyzeResponse(int operacionId, ServerResponse response) {}

	@Override
	public void performAction(Object obj) {
	}
	
	public void doNetworkOperation(int operationId, Hashtable<String, ?> params, FirmaAutografaViewController firmaAutografaViewController, boolean callerHandlesProgress, Class<?> responseClass)
	{
	}
	
	public long getDelegateIdentifier() {
		// A delegate that does not override this reports identifier 0.
		return 0;
	}
	

}
