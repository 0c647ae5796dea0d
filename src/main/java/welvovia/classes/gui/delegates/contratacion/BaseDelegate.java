/*
 * Supplies empty default delegate hooks: analyzeResponse, doNetworkOperation and performAction do
 * nothing, and getDelegateIdentifier returns 0, so a subclass overrides only the hooks its screen
 * needs.
 */
package welvovia.classes.gui.delegates.contratacion;

import java.util.Hashtable;

import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

public class BaseDelegate extends BaseDelegateCommons {
	
	public void analyzeResponse(int operationId, ServerResponse response) {
		
	}

	public void doNetworkOperation(int operationId, Hashtable<String,?> params, boolean isJson, ParsingHandler handler, BaseViewControllerCommons caller) {
		
	}

	@Override
	 public void performAction(Object obj) {
         
     }

    /**
     * @return The identifier for this delegate.
     */
    public long getDelegateIdentifier() {
       
    	// Every instance reports 0, so delegates told apart by this value must override it.
    	return 0;
    }

}
