/*
 * Resolves operation URLs from configuration properties into shared static tables. loadEnvironment
 * must run first: it fills the two-slot baseUrl for development or production. setupOperation then
 * joins baseUrl[server] with each transaction's path and records the result in operatonsMap and
 * operationsProviders under the configured operation code, and getURLPattern reads that back. The
 * remaining methods derive alternative URLs and substitute path parameters.
 */
package welvovia.aplicaciones.commservice.request;

import android.util.Log;

import java.util.Hashtable;
import java.util.Map;

import welvovia.aplicaciones.commservice.commons.CommContext;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class Mapper{
	public static String[] baseUrl;
	public static Map<String,String> operationsPath;
	public static int provider;
	
	/**
	 * Facilita el acceso a las operaciones identificadas por el código de OperationId 
	 */
	public static Map<String, String> operatonsMap = new Hashtable<String, String >();	
	
	/**
	 * Facilita el acceso a las operaciones identificadas por el provider, sea el ESB o el ARQ 
	 */
	public static Map<String, Integer> operationsProviders = new Hashtable<String, Integer >();
	
	private boolean emulator;

	private void setupProductionServer(){			
		String productionURL = CommContext.getConfigPropertyValue("productionURL");
		String productionEmulatorURL = CommContext.getConfigPropertyValue("productionEmulatorURL");
		
		baseUrl = new String[2];
		baseUrl[0] = productionURL;
		// Slot 1 holds the emulator host only when emulator was set; otherwise it is empty, so
		// server index 1 adds no host prefix.
		baseUrl[1] = (emulator?productionEmulatorURL:"");
		operationsPath = new Hashtable<String, String >();
	}
	
	private void setupDevelopmentServer(){
		String developmentURL = CommContext.getConfigPropertyValue("developmentURL");
		String developmentEmulatorURL = CommContext.getConfigPropertyValue("developmentEmulatorURL");
		
		baseUrl = new String[2];
		baseUrl[0] = developmentURL;
		baseUrl[1] = (emulator?developmentEmulatorURL:"");
		operationsPath = new Hashtable<String, String >();
		
	}
	
	public void loadEnvironment(boolean isDevelopment, boolean emulator ){
		this.emulator = emulator;
		if(isDevelopment)
			setupDevelopmentServer();
		else
			setupProductionServer();
	}

	public void setupOperation(int transaction, int server, boolean isDevelopment, boolean byArqService )
	{
		// Transaction numbers map to operation codes through codeOperation.<n>. That code keys
		// both static maps, so two transactions sharing a code overwrite each other.
		String operationId = CommContext.getConfigPropertyValue("codeOperation." + transaction);
		StringBuilder configKey = new StringBuilder("");
		StringBuilder configKeyArq = new StringBuilder("");
		
		String urlValue = "";
		if(isDevelopment){
			configKeyArq.append("url.arq.development.");
			configKey.append("url.development.");
		}else{
			configKeyArq.append("url.arq.production.");
			configKey.append("url.production.");
		}
		configKey.append(transaction);
		configKeyArq.append(transaction);
		
		// Example: transaction 5 in development first tries url.arq.development.5, then
		// url.development.5.
		urlValue = CommContext.getConfigPropertyValue(configKeyArq.toString());
		
		// Falls back to the non-ARQ url when ARQ is not requested or not configured
		if(!byArqService || urlValue == null){
			if (ServerCommons.ALLOW_LOG) Log.e("nacar", "true");
			urlValue = CommContext.getConfigPropertyValue(configKey.toString());
		}

		operatonsMap.put(operationId, new StringBuffer(baseUrl[server]).append(urlValue).toString());
		operationsProviders.put(operationId, server);
	} 

	public String getURLPattern(final int operationId)
	{
		String operationIdS = CommContext.getConfigPropertyValue("codeOperation." + operationId);
		return operatonsMap.get(operationIdS);
	}
	
	public Boolean isByArqService(int operationId, boolean byArqService){
		// True when the global ARQ flag or the argument is set and a production ARQ url exists;
		// the development setting is not consulted here.
		return  (((ServerCommons.ARQSERVICE || byArqService)
				 && (CommContext.getConfigPropertyValue("url.arq.production."+ operationId) != null))?true:false);
	}
	
	public String getUrlOriginal(int operationId, boolean isDevelopment) {
		String operationIdS = CommContext.getConfigPropertyValue("codeOperation." + operationId );
		StringBuilder configKey = new StringBuilder("");
		
		String urlValue="";
		if(isDevelopment){
			configKey.append("url.development.");
		}else{
			configKey.append("url.production.");
		}
		configKey.append(operationId);
		
		urlValue = CommContext.getConfigPropertyValue(configKey.toString());
		// Drops the first character of the configured path, e.g. "/accounts" becomes "accounts".
		urlValue=urlValue.substring(1,urlValue.length());
		return urlValue;
	}
	
	public String replaceParamsRest(String strToReplace, Map<String, ?> params) {
		
		if (params!= null)
			for (Map.Entry<String, ?> param : params.entrySet()) {
				// Each key is replaced literally wherever it appears, in map iteration order; a
				// non-String value makes the cast throw ClassCastException.
				strToReplace = strToReplace.replace(param.getKey(), (String)param.getValue());
			}
		return strToReplace;
	}
}
