package com.rensatec.campaings.service;

import android.os.Handler;

import com.rensatec.campaings.common.CPConstants;
import com.rensatec.campaings.controller.CPMainController;
import com.rensatec.campaings.model.CPParse;
import com.rensatec.campaings.utils.CPPrintConsole;

import java.util.Hashtable;

/**
 * Servidor, Capa entre controller y el servidor donde se encuentran las peticiones hacia
 * Spring.
 */
public class CPServer {
	/** La instancia de CPServer implementado como singleton*/
	private static CPServer INSTANCE = null;
	/** con la variable AMBIENTE regresa el servidor donde se esta configurando la aplicacion(el 'enviroment cfg') */
	public static CPConstants.AMBIENTE ambiente = CPMainController.getInstance().getEnviroment();
	/** variable que indica si el objeto Debug estara activo o no */
	public static boolean LOGS = CPMainController.getInstance().isLogs();
	private static CPHttpInvoker httpInvoker;
	/** Objeto tipo Handler para el manejo de Hilo con peticion al servidor */
	private Handler miHandler = null;

	/** Constructor */
	private CPServer() {
		// ambiente and LOGS are read once, when this class loads, so the invoker keeps the
		// environment in force at that moment.
		httpInvoker = new CPHttpInvoker(ambiente);
		// The no-argument Handler binds to the Looper of the calling thread. The first getInstance
		// must therefore run on a thread with a Looper, and every callback is later posted to that
		// thread.
		miHandler = new Handler();
	}

	/** Obtener singleton
	 * para jalar la instancia existente
	 */
	public static CPServer getInstance() {
		// This first check is unsynchronized. createInstance repeats it under the lock so only one
		// instance is built.
		if (CPServer.INSTANCE == null) {
			CPServer.createInstance();
		}
		return CPServer.INSTANCE;
	}

	/**
	 * Crea la instancia de clase si aun no existe
	 */
	private static synchronized void createInstance() {
		if (CPServer.INSTANCE == null) {
			CPServer.INSTANCE = new CPServer();
		}
	}

	/**
	 * Dependiendo de la operacion que llegue por parametro
	 * la peticion se comunicara al server en un hilo thread,
	 * para realizar las llamadas al servidor
	 */
	public void doNetworkOperation(CPConstants.OPERACION operacion, CPBasicRunnable runnable, Hashtable<String, String> params) {
		// Each operation runs on its own new thread. An operation without a case starts nothing,
		// and its runnable is never posted.
		switch(operacion) {
			case getCampaignSSO:
				new GetCampaingSSO(operacion, runnable, params).start();
				break;
			case getChangePass:
				new GetChangePassword(operacion, runnable, params).start();
				break;
			case updateAccess:
				new GetUpdateAccess(operacion, runnable, params).start();
			    break;
			default:
				break;
		}
	}

	/**
	 * Simulates response from the server for the invoked operations
	 * 
	 * @return the simulated response
	 */
	private String getResponseSimulate(CPConstants.OPERACION operacion) {
		// Canned replies are used only when the environment is SIMULATE, so no network call is
		// made.
		switch (operacion) {
			case getCampaignSSO:
				return "{\"response\":\"0\",\"status\":{\"code\":200,\"description\":\"Exito\"}}";
			case getChangePass:
				return "{\"response\":{\"resultUnifica\":\"NA\",\"customerId\":\"X0000001\",\"referenceNumber\":\"4210848124\",\"operationDate\":\"2018-12-19T00:20:48.0-0600\"},\"status\":{\"code\":\"200\",\"description\":\"Exito\"}}";
			case updateAccess:
				return "{\"response\":\"HOMOLOGADO\",\"status\":{\"code\":200,\"description\":\"Exito\"}}";
			default:
				return "";
		}
	}

	/**
	 * Hilo thread CPBasicThread para obtener los datos recibidos de getCampaignSSO al servidor, realiza las llamadas al servidor
	 */
	private class GetCampaingSSO extends CPBasicThread {

		/** Constructor */
		GetCampaingSSO(CPConstants.OPERACION operacion, Runnable runnable, Hashtable<String, String> params) {
			super(operacion, runnable, params);
		}

		@Override
		public void run() {

			// Outside SIMULATE this placeholder is replaced by the invoker's result, which may be
			// null.
			serverResponse = new CPServerResponse();

			if (ambiente == CPConstants.AMBIENTE.SIMULATE) {
				serverResponse.setEstado(CPConstants.ESTADORESPUESTA.OK);
				serverResponse.setRespuesta(getResponseSimulate(operacion));
			} else {
				serverResponse = httpInvoker.getCampaingSSO(params);
			}

			// The bean is parsed only for OK responses, so other states reach the runnable with no
			// bean. On null the runnable is still posted, but setServerResponse is not called.
			if (serverResponse != null) {
				if (serverResponse.getEstado() == CPConstants.ESTADORESPUESTA.OK) {
					//ENlazar con el modelo
					CPParse parse = new CPParse();
					parse.processData(operacion,serverResponse.getRespuesta());
					serverResponse.setBean(parse);
				}
				runnable.setServerResponse(serverResponse);
			}else{
				CPPrintConsole.w("GETSSO", "Respuesta Nula");
			}
			// Posting runs the runnable on the Handler's thread, not on this worker thread.
			miHandler.post(runnable);
		}
	}

	/**
	 * Hilo thread CPBasicThread para obtener los datos recibidos de getChangePass al servidor, realiza las llamadas al servidor
	 */
	private class GetChangePassword extends CPBasicThread {

		/** Constructor */
		GetChangePassword(CPConstants.OPERACION operacion, Runnable runnable, Hashtable<String, String> params) {
			super(operacion, runnable, params);
		}

		@Override
		public void run() {

			serverResponse = new CPServerResponse();

			if (ambiente == CPConstants.AMBIENTE.SIMULATE) {
				serverResponse.setEstado(CPConstants.ESTADORESPUESTA.OK);
				serverResponse.setRespuesta(getResponseSimulate(operacion));
			} else {
				serverResponse = httpInvoker.getChangePassword(params);
			}

			if (serverResponse != null) {
				if (serverResponse.getEstado() == CPConstants.ESTADORESPUESTA.OK) {
					//ENlazar con el modelo
					CPParse parse = new CPParse();
					parse.processData(operacion,serverResponse.getRespuesta());
					serverResponse.setBean(parse);
				}
				runnable.setServerResponse(serverResponse);
			}else{
				CPPrintConsole.w("GETSSO", "Respuesta Nula");
			}
			miHandler.post(runnable);
		}
	}

	/**
	 * Same flow as GetChangePassword, for updateAccess.
	 */
	private class GetUpdateAccess extends CPBasicThread {
		GetUpdateAccess(CPConstants.OPERACION operacion, Runnable runnable, Hashtable<String, String> params) {
			super(operacion, runnable, params);
		}

		@Override
		public void run() {

			serverResponse = new CPServerResponse();

			if (ambiente == CPConstants.AMBIENTE.SIMULATE) {
				serverResponse.setEstado(CPConstants.ESTADORESPUESTA.OK);
				serverResponse.setRespuesta(getResponseSimulate(operacion));
			} else {
				serverResponse = httpInvoker.getUpdateAccess(params);
			}

			if (serverResponse != null) {
				if (serverResponse.getEstado() == CPConstants.ESTADORESPUESTA.OK) {
					//ENlazar con el modelo
					CPParse parse = new CPParse();
					parse.processData(operacion,serverResponse.getRespuesta());
					serverResponse.setBean(parse);
				}
				runnable.setServerResponse(serverResponse);
			}else{
				CPPrintConsole.w("GETSSO", "Respuesta Nula");
			}
			miHandler.post(runnable);
		}
	}

}
