package com.rensatec.apicuentadigital.models;

/**
 * The colonies, municipality and state of a postal code (175); colonias[0] is the "Selecciona"
 * choice.
 */
public class ConsultaColonias {

	private String[] colonias;
	private String code;
	private String delegacion;
	private String entidad;

	public String[] getColonias() { return colonias; }
	public void setColonias(String[] colonias) { this.colonias = colonias; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getDelegacion() { return delegacion; }
	public void setDelegacion(String delegacion) { this.delegacion = delegacion; }
	public String getEntidad() { return entidad; }
	public void setEntidad(String entidad) { this.entidad = entidad; }
}
