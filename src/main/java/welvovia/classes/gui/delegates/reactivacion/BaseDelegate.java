/*
 * Empty default delegate for the reactivacion screens. performAction, analyzeResponse and
 * doNetworkOperation do nothing. Unlike the sibling base delegates, it declares no
 * getDelegateIdentifier.
 */
package welvovia.classes.gui.delegates.reactivacion;

import java.util.Hashtable;

import dorvara.aplicaciones.bmovil.classes.controls.BaseViewControllerCommon;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

public class BaseDelegate extends BaseDelegateCommons {
    
	@Override
	 public void performAction(Object obj) {
         
     }

   
    public void analyzeResponse(int operationId, ServerResponse response){
        
    }

	  /**
	   * The caller type here is BaseViewControllerCommon from the controls package, not
	   * BaseViewControllerCommons.
	   */
	  public void doNetworkOperation(int operationId, Hashtable<String,?> params,boolean isJson,ParsingHandler handler,BaseViewControllerCommon caller) {
	  }
}
