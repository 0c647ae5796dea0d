/*
 * Serializable holder for the requested e-mail address. The value is stored as given, with no
 * format check, and is null until set.
 */
package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.Serializable;

/**
 * An e-mail change: the new address.
 */
public class ConfigurarCorreo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nuevoCorreo;


	public String getNuevoCorreo() {
		return nuevoCorreo;
	}

	public void setNuevoCorreo(String nuevoCorreo) {
		this.nuevoCorreo = nuevoCorreo;
	}
}
