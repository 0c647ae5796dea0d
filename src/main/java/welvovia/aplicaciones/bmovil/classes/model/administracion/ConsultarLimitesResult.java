/*
 * Receives the limits query reply through ParsingHandler and keeps six amounts as text: three user
 * limits and three bank maximums. Only the JSON reply is read. After processing, callers read the
 * getters, and ConfigurarMontos takes the same six values in the same order. Nothing here turns
 * them into numbers or checks their range.
 */
package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the limits query (operation 43): the user's limits (per operation, daily, monthly) and
 * the bank's maximums in the same order.
 */
public class ConsultarLimitesResult implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String limusuOp;

	private String limusuDiario;

	private String limusuMensual;

	private String limmaxOp;

	private String limmaxDiario;

	private String limmaxMensual;


	/**
	 * Returns the text as received; turning it into a number is left to the caller.
	 */
	public String getLimusuOp() {
		return limusuOp;
	}

	public void setLimusuOp(String limusuOp) {
		this.limusuOp = limusuOp;
	}

	public String getLimusuDiario() {
		return limusuDiario;
	}

	public void setLimusuDiario(String limusuDiario) {
		this.limusuDiario = limusuDiario;
	}

	public String getLimusuMensual() {
		return limusuMensual;
	}

	public void setLimusuMensual(String limusuMensual) {
		this.limusuMensual = limusuMensual;
	}

	public String getLimmaxOp() {
		return limmaxOp;
	}

	public void setLimmaxOp(String limmaxOp) {
		this.limmaxOp = limmaxOp;
	}

	public String getLimmaxDiario() {
		return limmaxDiario;
	}

	public void setLimmaxDiario(String limmaxDiario) {
		this.limmaxDiario = limmaxDiario;
	}

	public String getLimmaxMensual() {
		return limmaxMensual;
	}

	public void setLimmaxMensual(String limmaxMensual) {
		this.limmaxMensual = limmaxMensual;
	}

	@Override
	public void process(Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		// Each read overwrites its field, so processing a new reply replaces all six limits. The
		// reads follow the order the fields are declared, which is also the order ConfigurarMontos
		// takes them.
		limusuOp = parser.parseNextValue("limusuOp");
		limusuDiario = parser.parseNextValue("limusuDiario");
		limusuMensual = parser.parseNextValue("limusuMensual");
		limmaxOp = parser.parseNextValue("limmaxOp");
		limmaxDiario = parser.parseNextValue("limmaxDiario");
		limmaxMensual = parser.parseNextValue("limmaxMensual");
	}
}
