/*
 * Serializable bean for the limits screen, built in one step from six amounts and then edited
 * through setters. Amounts are kept as text exactly as supplied. Nothing here compares a user
 * amount with its maximum, so any check that an amount stays within its maximum has to be done by
 * the code using this bean.
 */
package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.Serializable;

/**
 * The limits the limits screen edits: the user's amounts per operation, daily and monthly, and the
 * maximums the bank allows for each.
 */
public class ConfigurarMontos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String montoPorOperacion;

	private String montoDiario;

	private String montoMensual;

	private String montoMaxPorOperacion;

	private String montoMaxDiario;

	private String montoMaxMensual;

	/**
	 * Takes the user's three amounts first and the three maximums after, each group in the order
	 * per operation, daily, monthly. ConsultarLimitesResult exposes its values in the same order:
	 * limusuOp, limusuDiario and limusuMensual, then limmaxOp, limmaxDiario and limmaxMensual.
	 */
	public ConfigurarMontos(String montoPorOperacion, String montoDiario, String montoMensual,
			String montoMaxPorOperacion, String montoMaxDiario, String montoMaxMensual) {
		this.montoPorOperacion = montoPorOperacion;
		this.montoDiario = montoDiario;
		this.montoMensual = montoMensual;
		this.montoMaxPorOperacion = montoMaxPorOperacion;
		this.montoMaxDiario = montoMaxDiario;
		this.montoMaxMensual = montoMaxMensual;
	}

	public String getMontoPorOperacion() {
		return montoPorOperacion;
	}

	public void setMontoPorOperacion(String montoPorOperacion) {
		this.montoPorOperacion = montoPorOperacion;
	}

	public String getMontoDiario() {
		return montoDiario;
	}

	public void setMontoDiario(String montoDiario) {
		this.montoDiario = montoDiario;
	}

	public String getMontoMensual() {
		return montoMensual;
	}

	public void setMontoMensual(String montoMensual) {
		this.montoMensual = montoMensual;
	}

	public String getMontoMaxPorOperacion() {
		return montoMaxPorOperacion;
	}

	public void setMontoMaxPorOperacion(String montoMaxPorOperacion) {
		this.montoMaxPorOperacion = montoMaxPorOperacion;
	}

	public String getMontoMaxDiario() {
		return montoMaxDiario;
	}

	public void setMontoMaxDiario(String montoMaxDiario) {
		this.montoMaxDiario = montoMaxDiario;
	}

	public String getMontoMaxMensual() {
		return montoMaxMensual;
	}

	public void setMontoMaxMensual(String montoMaxMensual) {
		this.montoMaxMensual = montoMaxMensual;
	}
}
