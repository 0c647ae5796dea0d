package welvovia.classes.gui.delegates.administracion;

import java.util.Hashtable;

import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.delegates.BaseDelegateCommons;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

/**
 * Base of the administration delegates: each one answers its screen's actions, sends its
 * operations through the administration application and reads their answers.
 */
public class BaseDelegate extends BaseDelegateCommons {

	@Override
	public void performAction(Object obj) {
	}

	public long getDelegateIdentifier() {
		// Returns 0 unless a subclass overrides it.
		return 0;
	}

	public void analyzeResponse(int operationId, ServerResponse response) {
	}

	public void doNetworkOperation(int operationId, Hashtable<String, ?> params, boolean isJson, ParsingHandler handler, BaseViewController caller) {
	}
}
