package com.rensatec.campaings.service;

import com.rensatec.campaings.common.CPConstants;
import com.rensatec.campaings.model.CPGenericBean;

/**
 *Recibe todo el stream que recibio como respuesta del servidor.
 */
public class CPServerResponse {
	/** Variable estado, estado de la respuesta del servidor */
	private CPConstants.ESTADORESPUESTA estado;
	/** Variable bean, datos de la respuesta ya procesados */
	private CPGenericBean bean;
	/** Variable respuesta, variable string donde se almacena toda respuesta del servidor */
	private String respuesta;
	/** Variable errorCodeResult, variable tipo entero donde se almacena el codigo resultante del servidor */
	private int errorCodeResult;

	/*
	 * Constructor
	 */
	public CPServerResponse() {

	}

	/**
	 * estado is null until set. CPServer compares it only with OK, so null counts as not OK.
	 */
	public CPConstants.ESTADORESPUESTA getEstado() {
		return estado;
	}

	public void setEstado(CPConstants.ESTADORESPUESTA estado) {
		this.estado = estado;
	}

	/**
	 * bean is set only when estado is OK, so it is null for any other state.
	 */
	public CPGenericBean getBean() {
		return bean;
	}

	public void setBean(CPGenericBean bean) {
		this.bean = bean;
	}

	public String getRespuesta() {
		return respuesta;
	}

	public void setRespuesta(String respuesta) {
		this.respuesta = respuesta;
	}

	/**
	 * Stays 0 unless set. CPServer never sets it.
	 */
	public int getErrorCodeResult() {
		return errorCodeResult;
	}

	public void setErrorCodeResult(int errorCodeResult) {
		this.errorCodeResult = errorCodeResult;
	}

}
