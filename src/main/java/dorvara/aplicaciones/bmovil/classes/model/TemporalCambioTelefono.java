package dorvara.aplicaciones.bmovil.classes.model;

/**
 * A phone change in progress, kept between sessions under the card number.
 */
public class TemporalCambioTelefono implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String tarjeta;

	public TemporalCambioTelefono(String tarjeta) {
		this.tarjeta = tarjeta;
	}

	public String getTarjeta() {
		return tarjeta;
	}
}
