package evtabex.api.common.model;

/**
 * A company of a catalog (phone companies, services): its name, image, key, the amounts it
 * accepts ("cadenaMontos") and its order in the list.
 */
public class Compania implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;

	private String nombreImagen;

	private String clave;

	private String cadenaMontos;

	private int orden;

	public Compania(String nombre, String nombreImagen, String clave, String cadenaMontos, String orden) {
		this.nombre = nombre;
		this.nombreImagen = nombreImagen;
		this.clave = clave;
		this.cadenaMontos = cadenaMontos;
		this.orden = toOrden(orden);
	}

	static int toOrden(String orden) {
		try {
			return Integer.parseInt(orden == null ? "" : orden.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getNombre() {
		return nombre;
	}

	public String getNombreImagen() {
		return nombreImagen;
	}

	public String getClave() {
		return clave;
	}

	public String getCadenaMontos() {
		return cadenaMontos;
	}

	public int getOrden() {
		return orden;
	}
}
