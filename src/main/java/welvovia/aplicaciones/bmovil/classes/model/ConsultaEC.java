/*
 * Plain serializable bean gathered for a statement request. It holds the account to query, the
 * period, reference and cut-off date (the same three values a Periodo from the periods query
 * carries), and the destination e-mail. No field is checked, so each stays null until set.
 */
package welvovia.aplicaciones.bmovil.classes.model;

import java.io.Serializable;

/**
 * An account statement request: the account, the period, its reference and cut-off date, and
 * the e-mail the statement goes to.
 */
public class ConsultaEC implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the Account reference itself, so later changes to that object show here too.
	 */
	private Account cuentaOrigen;

	private String periodo;

	private String referencia;

	private String fechaCorte;

	private String eMail;

	public Account getCuentaOrigen() {
		return cuentaOrigen;
	}

	public void setCuentaOrigen(Account cuentaOrigen) {
		this.cuentaOrigen = cuentaOrigen;
	}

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

	public String geteMail() {
		return eMail;
	}

	public void seteMail(String eMail) {
		this.eMail = eMail;
	}
}
