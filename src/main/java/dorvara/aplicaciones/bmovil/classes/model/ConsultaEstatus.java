package dorvara.aplicaciones.bmovil.classes.model;

/**
 * Status of a client's service as the status query gives it: status, profile, security instrument, phone and client data.
 * The status, profile, phone and client number are those of a Reactivacion.
 */
public class ConsultaEstatus extends Reactivacion {

	private static final long serialVersionUID = 1L;

	private String instrumento;

	private String estatusInstrumento;

	private String estatusAlertas;

	private String nombreCliente;

	private String emailCliente;

	private String numTarjeta;

	public String getInstrumento() {
		return instrumento;
	}

	public void setInstrumento(String instrumento) {
		this.instrumento = instrumento;
	}

	public String getEstatusInstrumento() {
		return estatusInstrumento;
	}

	public void setEstatusInstrumento(String estatusInstrumento) {
		this.estatusInstrumento = estatusInstrumento;
	}

	public String getEstatusAlertas() {
		return estatusAlertas;
	}

	public void setEstatusAlertas(String estatusAlertas) {
		this.estatusAlertas = estatusAlertas;
	}

	public String getNombreCliente() {
		return nombreCliente;
	}

	public void setNombreCliente(String nombreCliente) {
		this.nombreCliente = nombreCliente;
	}

	public String getEmailCliente() {
		return emailCliente;
	}

	public void setEmailCliente(String emailCliente) {
		this.emailCliente = emailCliente;
	}

	public String getNumTarjeta() {
		return numTarjeta;
	}

	public void setNumTarjeta(String numTarjeta) {
		this.numTarjeta = numTarjeta;
	}
}
