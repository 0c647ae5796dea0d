/*
 * Empty default delegate for the login screens. Each hook does nothing and the identifier is 0.
 * Subclasses override analyzeResponse and their own doNetworkOperation overloads.
 */
package welvovia.classes.gui.delegates.login;

import java.util.Hashtable;

import welvovia.classes.gui.controllers.login.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

public class BaseDelegate extends BaseDelegateCommons {

	@Override
	public void performAction(Object obj) {
 
	}
	  /**
     * @return The identifier for this delegate.
     */
    public long getDelegateIdentifier() {
    	return 0;
    }
	
	  public void analyzeResponse(int operationId, ServerResponse response){
      
  }
	  
	  /**
	   * This overload takes only the id, the parameters and a login BaseViewController, with no
	   * JSON flag or parsing handler.
	   */
	  public void doNetworkOperation(int operationId, Hashtable<String,?> params,BaseViewController caller) {
	  }
	
}
