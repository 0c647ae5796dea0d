package evtabex.api.common.model;

/**
 * An agreement of the services catalog: its name, image, agreement number and order in the list.
 */
public class Convenio implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;

	private String nombreImagen;

	private String numeroConvenio;

	private int orden;

	public Convenio(String nombre, String nombreImagen, String numeroConvenio, String orden) {
		this.nombre = nombre;
		this.nombreImagen = nombreImagen;
		this.numeroConvenio = numeroConvenio;
		this.orden = Compania.toOrden(orden);
	}

	public String getNombre() {
		return nombre;
	}

	public String getNombreImagen() {
		return nombreImagen;
	}

	public String getNumeroConvenio() {
		return numeroConvenio;
	}

	public int getOrden() {
		return orden;
	}
}
