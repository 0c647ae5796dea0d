/*
 * Serializable holder for a phone change, filled through its setters and read back by its getters.
 * Neither the number nor the company name is checked, so either may be null until set.
 */
package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.Serializable;

/**
 * A phone number change: the new number and its phone company.
 */
public class CambioTelefono implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nuevoTelefono;

	private String nombreCompania;


	public String getNuevoTelefono() {
		return nuevoTelefono;
	}

	public void setNuevoTelefono(String nuevoTelefono) {
		this.nuevoTelefono = nuevoTelefono;
	}

	public String getNombreCompania() {
		return nombreCompania;
	}

	public void setNombreCompania(String nombreCompania) {
		this.nombreCompania = nombreCompania;
	}
}
