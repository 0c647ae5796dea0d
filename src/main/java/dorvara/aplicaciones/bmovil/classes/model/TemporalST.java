package dorvara.aplicaciones.bmovil.classes.model;

/**
 * Data of a soft token contracting in progress, kept between sessions (TemporalST file): phone,
 * card, phone company, password, email and profile.
 */
public class TemporalST implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String celular;

	private String tarjeta;

	private String compania;

	private String contrasenna;

	private String correo;

	private String perfil;

	public TemporalST(String celular, String tarjeta, String compania, String contrasenna, String correo, String perfil) {
		this.celular = celular;
		this.tarjeta = tarjeta;
		this.compania = compania;
		this.contrasenna = contrasenna;
		this.correo = correo;
		this.perfil = perfil;
	}

	public String getCelular() {
		return celular;
	}

	public String getTarjeta() {
		return tarjeta;
	}

	public String getCompania() {
		return compania;
	}

	public String getContrasenna() {
		return contrasenna;
	}

	public String getCorreo() {
		return correo;
	}

	public String getPerfil() {
		return perfil;
	}
}
