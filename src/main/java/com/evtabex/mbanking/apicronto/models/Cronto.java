/*
 * Mutable holder of seven text values and one flag; each getter returns exactly what its setter
 * last stored, with no checks or conversion.
 */
package com.evtabex.mbanking.apicronto.models;

/**
 * Plain holder; every String field starts null and esReact2x1 starts false until set.
 */
public class Cronto {
	/**
	 * The accessors for this field are named getIVREnroll and setIVREnroll, so JavaBeans
	 * introspection derives the property name IVREnroll, not ivrEnroll.
	 */
	private String ivrEnroll;
	private String numeroCelular;
	private String numeroTarjeta;
	private String ium;
	private String codigoActivacion;
	/**
	 * The accessors keep the challange spelling, so any name derived from them is challangeCode.
	 */
	private String challangeCode;
	private String numeroSerie;
	/**
	 * The getter uses the is prefix for a primitive boolean, so the derived property is
	 * esReact2x1.
	 */
	private boolean esReact2x1;
	
	/**
	 * Returns the raw String set through setIVREnroll.
	 */
	public String getIVREnroll() {
		return ivrEnroll;
	}
	public void setIVREnroll(String ivrEnroll) {
		this.ivrEnroll = ivrEnroll;
	}
	public String getNumeroCelular() {
		return numeroCelular;
	}
	public void setNumeroCelular(String numeroCelular) {
		this.numeroCelular = numeroCelular;
	}
	public String getNumeroTarjeta() {
		return numeroTarjeta;
	}
	public void setNumeroTarjeta(String numeroTarjeta) {
		this.numeroTarjeta = numeroTarjeta;
	}
	public String getIum() {
		return ium;
	}
	public void setIum(String ium) {
		this.ium = ium;
	}
	public String getCodigoActivacion() {
		return codigoActivacion;
	}
	public void setCodigoActivacion(String codigoActivacion) {
		this.codigoActivacion = codigoActivacion;
	}
	public String getChallangeCode() {
		return challangeCode;
	}
	public void setChallangeCode(String challangeCode) {
		this.challangeCode = challangeCode;
	}
	public String getNumeroSerie() {
		return numeroSerie;
	}
	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}
	public boolean isEsReact2x1() {
		return esReact2x1;
	}
	public void setEsReact2x1(boolean esReact2x1) {
		this.esReact2x1 = esReact2x1;
	}

}
