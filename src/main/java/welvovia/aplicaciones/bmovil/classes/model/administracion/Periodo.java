/*
 * Keeps one statement period as three text fields, the cut-off date included. Each has a getter
 * and setter and is null until set, and nothing here parses or checks them.
 */
package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.Serializable;

/**
 * A statement period: its name, reference and cut-off date.
 */
public class Periodo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String periodo;

	private String referencia;

	private String fechaCorte;


	public String getPeriodo() {
		return periodo;
	}

	public void setPeriodo(String periodo) {
		this.periodo = periodo;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getFechaCorte() {
		return fechaCorte;
	}

	public void setFechaCorte(String fechaCorte) {
		this.fechaCorte = fechaCorte;
	}
}
