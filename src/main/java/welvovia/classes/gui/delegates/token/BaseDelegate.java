/*
 * Empty default delegate for the token screens. performAction, analyzeResponse and
 * doNetworkOperation are no-ops. getDelegateIdentifier returns 0 until a subclass overrides the
 * hooks it uses.
 */
package welvovia.classes.gui.delegates.token;

import java.util.Hashtable;

import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

public class BaseDelegate extends BaseDelegateCommons {
	
	@Override
	public void performAction(Object obj) {
	}
	  /**
     * @return The identifier for this delegate.
     */
    public long getDelegateIdentifier() {
    	// Fixed at 0 for every instance of this base class.
    	return 0;
    }
	
	  public void analyzeResponse(int operationId, ServerResponse response){
    }
	  
	
	  public void doNetworkOperation(int operationId, Hashtable<String,?> params,boolean isJson,ParsingHandler handler,BaseViewControllerCommons caller) {
	  }
}
