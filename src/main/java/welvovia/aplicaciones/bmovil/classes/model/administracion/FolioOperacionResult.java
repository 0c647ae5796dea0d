/*
 * Reads the date, time and folio of an operation reply into static fields. It accepts either the
 * keyed text parser (FE, HR, FO) or the JSON parser (fecha, hora, folio), so the results screen
 * can read them through static getters without holding the reply object.
 */
package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of an operation that answers with its date, time and folio, which the results screen reads
 * after the last reply (CampaniaPaperlessResult, ConsultarEstatusEnvioECResult).
 */
public abstract class FolioOperacionResult implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so every instance and subclass shares one set of values and each process call
	 * overwrites what the previous reply left.
	 */
	private static String fecha = "";

	private static String hora = "";

	private static String folio = "";

	public static String getFecha() {
		return fecha;
	}

	public static String getHora() {
		return hora;
	}

	public static String getFolio() {
		return folio;
	}

	@Override
	public void process(Parser parser) throws IOException, ParsingException {
		fecha = valor(parser.parseNextValue("FE", false));
		hora = valor(parser.parseNextValue("HR", false));
		folio = valor(parser.parseNextValue("FO", false));
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		fecha = valor(parser.parseNextValue("fecha", false));
		hora = valor(parser.parseNextValue("hora", false));
		folio = valor(parser.parseNextValue("folio", false));
	}

	/**
	 * Turns null into an empty string, so the getters never return null.
	 */
	private static String valor(final String value) {
		return value == null ? "" : value;
	}
}
