/*
 * Supplies default do-nothing hooks that subclasses override: an identifier that returns 0, an
 * action handler, a network-call starter and a handler for server responses.
 */
package com.rensatec.apicuentadigital.delegates;

import com.rensatec.apicuentadigital.common.BaseActivity;
import com.rensatec.apicuentadigital.io.ServerResponse;

import java.util.Hashtable;

public class BaseDelegate {

	public long getDelegateIdentifier(){
		return 0;
	}
	
	public void performAction(Object obj)
	{
		
	}
	
	public void doNetworkOperation(int operationId,Hashtable<String,?> params, BaseActivity baseActivity)
	{
		
	}
	
	public void analyzeResponse(int operationId, ServerResponse response)
	{
		
	}
}
