/*
 * Supplies do-nothing defaults for a delegate: performAction, analyzeResponse and
 * doNetworkOperation have empty bodies, and getDelegateIdentifier returns 0, so a subclass
 * overrides only the hooks it needs.
 */
package mtto.welvovia.classes.gui.delegates;

import java.util.Hashtable;

import mtto.welvovia.classes.gui.controllers.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

public class BaseDelegate extends BaseDelegateCommons
{
	@Override
	public void performAction(Object obj){
	};
	
	public void analyzeResponse(int operationId, ServerResponse response) {
		
	}
	
	public void doNetworkOperation(final int operationId,
								   final Hashtable<String, ?> params,
								   final boolean isJson,
								   final ParsingHandler handler,
								   final BaseViewController caller) {

	}
	
	public long getDelegateIdentifier() {
		return 0;
	}
	
}
