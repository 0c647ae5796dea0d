/*
 * Parses the alerts maintenance reply into its folio, date and hour. Only the JSON path reads
 * anything.
 */
package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the alerts maintenance (operation 64): folio, date and hour of the operation.
 */
public class MantenimientoAlertasResultado implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String folio;

	private String fecha;

	private String hora;


	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getHora() {
		return hora;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}

	/**
	 * Left empty, so a keyed text reply leaves all three fields null unless the setters fill them.
	 */
	@Override
	public void process(Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		// Each call takes the next value forward in the reply, so this order has to match the
		// order of the keys in it.
		folio = parser.parseNextValue("folio");
		fecha = parser.parseNextValue("fecha");
		hora = parser.parseNextValue("hora");
	}
}
