/*
 * Holds one CURP lookup reply as plain strings that callers set and read through accessors; it
 * parses nothing itself, and any field never set stays null.
 */
package com.rensatec.apicuentadigital.models;

/**
 * The person data the CURP lookup (171) returns.
 */
public class ConsultaCurp {

	/**
	 * Every field is a String, so the birth date, sex and codes keep exactly the text a setter
	 * receives, with no conversion, trimming or format check.
	 */
	private String code;
	private String aMaterno;
	private String aPaterno;
	private String curpValido;
	private String nombres;
	private String sexo;
	private String fechNac;
	private String cveEntidadNac;
	private String curp;

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getaMaterno() { return aMaterno; }
	public void setaMaterno(String aMaterno) { this.aMaterno = aMaterno; }
	public String getaPaterno() { return aPaterno; }
	public void setaPaterno(String aPaterno) { this.aPaterno = aPaterno; }
	public void setCurpValido(String curpValido) { this.curpValido = curpValido; }
	public String getNombres() { return nombres; }
	public void setNombres(String nombres) { this.nombres = nombres; }
	public String getSexo() { return sexo; }
	public void setSexo(String sexo) { this.sexo = sexo; }
	public String getFechNac() { return fechNac; }
	public void setFechNac(String fechNac) { this.fechNac = fechNac; }
	public String getCveEntidadNac() { return cveEntidadNac; }
	public void setCveEntidadNac(String cveEntidadNac) { this.cveEntidadNac = cveEntidadNac; }
	public String getCurp() { return curp; }
	public void setCurp(String curp) { this.curp = curp; }
}
