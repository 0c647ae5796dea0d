package dorvara.aplicaciones.bmovil.classes.model;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Alert request reply. Only the JSON parser fills it, and every field is null until then.
 */
public class SolicitarAlertasData implements ParsingHandler {
	
	
	private String estado = null;
	private String validacionAlertas = null;
	private String numeroAlertas = null;
	private String companiaAlertas = null;
	
	/**
	 * Obtiene el estado de alertas asignado.
	 * @return estado
	 */
	public String getEstado() {
		return estado;
	}

	/**
	 * Establece el estado de alertas asignado.
	 * @param estado
	 */
	public void setEstado(String estado) {
		this.estado = estado;
	}

	/**
	 * Obtiene el estado de los registros de alertas.
	 * @return validacionAlertas
	 */
	public String getValidacionAlertas() {
		return validacionAlertas;
	}

	/**
	 * Establece el VALIDACIONALERTAS.
	 * @param validacionAlertas
	 */
	public void setValidacionAlertas(String validacionAlertas) {
		this.validacionAlertas = validacionAlertas;
	}

	/**
	 * Obtiene el numero de alertas.
	 * @return numeroAlertas
	 */
	public String getNumeroAlertas() {
		return numeroAlertas;
	}

	/**
	 * Establece el numero de alertas.
	 * @param numeroAlertas
	 */
	public void setNumeroAlertas(String numeroAlertas) {
		this.numeroAlertas = numeroAlertas;
	}

	/**
	 * OBtiene companiaAlertas
	 * @return companiaAlertas
	 */
	public String getCompaniaAlertas() {
		return companiaAlertas;
	}

	/**
	 * Establece el Compania de alertas.
	 * @param companiaAlertas
	 */
	public void setCompaniaAlertas(String companiaAlertas) {
		this.companiaAlertas = companiaAlertas;
	}


	/**
	 * The text parser path leaves all fields at their current values.
	 */
	@Override
	public void process(Parser parser) throws IOException, ParsingException {
		
	}


	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		// Keys are read in this order: estado, validacionAlertas, numeroAlertas, companiaAlertas.
		// numeroAlertas is kept as text and is not converted to a number.
		estado = parser.parseNextValue("estado");
		validacionAlertas = parser.parseNextValue("validacionAlertas");
		numeroAlertas = parser.parseNextValue("numeroAlertas");
		companiaAlertas = parser.parseNextValue("companiaAlertas");
	}
}
