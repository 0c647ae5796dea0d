package com.evtabex.mbanking.apicronto.io;

import evtabex.api.common.gui.controllers.BaseViewController;

import java.util.Hashtable;

import welvovia.aplicaciones.commservice.commons.ParametersTO;

/**
 * Operacion de red.
 * 
 */
public class NetworkOperation {

	/**
	 * The operation identifier.
	 */
	private int id;
	
	private ParametersTO parametersTO;

	/**
	 * The operation parameters.
	 */
	private Hashtable<String, ?> params;

	/**
	 * Indica si la operacion esta activa.
	 */
	private boolean active = true;
	
	private BaseViewController caller;

	/**
	 * Constructor de operacion de red.
	 * 
	 * @param operationId
	 *            ID de la operacion.
	 * @param parameters
	 *            Parametros enviados al servidor.
	 * @param caller
	 *            Invocador de la operacion.
	 */
	public NetworkOperation(int operationId, Hashtable<String, ?> parameters, BaseViewController caller) {
		// Built this way, parametersTO stays null.
		this.id = operationId;
		this.params = parameters;
		this.caller = caller;
		active = true;
	}
	
	/**
	 * Constructor de operacion de red.
	 * @param operationId
	 * 			ID de la operacion.
	 * @param parametersTO
	 * 			Parametros enviados al servidor.
	 * @param caller
	 * 			Invocador de la operacion.
	 */
	public NetworkOperation(int operationId, ParametersTO parametersTO, BaseViewController caller){
		// Built this way, params stays null, so getParams returns null for this operation.
		this.id = operationId;
		this.parametersTO = parametersTO;
		this.caller = caller;
		active = true;
	}

	/**
	 * @return the caller
	 */
	public BaseViewController getCaller() {
		return caller;
	}

	/**
	 * @param caller
	 *            the caller to set
	 */
	public void setCaller(BaseViewController caller) {
		this.caller = caller;
	}

	/**
	 * @return the operation identifier.
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param operationId
	 *            the operation identifier.
	 */
	public void setId(int operationId) {
		this.id = operationId;
	}

	/**
	 * @return the operation parameters.
	 */
	public Hashtable<String, ?> getParams() {
		return params;
	}

	/**
	 * @param parameters
	 *            the operation parameters.
	 */
	public void setParams(Hashtable<String, ?> parameters) {
		this.params = parameters;
	}

	/**
	 * @return the operation parameters object.
	 */
	public ParametersTO getParametersTO() {
		return parametersTO;
	}

	/**
	 * @return the operation active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active
	 *            the active to set
	 */
	public void setActive(boolean active) {
		// The flag is only stored here. Nothing in this class reads it besides isActive.
		this.active = active;
	}

}
