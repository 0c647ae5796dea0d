/*
 * Mutable, serializable carrier of one campaign's eight text values. The constructor sets all of
 * them in its parameter order, and each getter and setter stores or returns its value as is, with
 * no checking, so any of them may be null or empty.
 */
package dorvara.aplicaciones.bmovil.classes.model;

/**
 * A campaign offered to the client at login ("LP" list): key, offer text, amount, the service ids, shipping indicator and image.
 */
public class Campania implements java.io.Serializable {

	/**
	 * Fixed, so objects serialized before an unrelated change to the class still read back;
	 * without it Java derives the id from the shape of the class.
	 */
	private static final long serialVersionUID = 1L;

	private String cveCamp;

	private String desOferta;

	private String monto;

	private String idSV;

	private String codeSV;

	private String descriptionSV;

	private String indicator;

	private String imagen;

	/**
	 * Parameter order follows field order, and all eight are strings, so two swapped arguments at
	 * a call site still compile.
	 */
	public Campania(String cveCamp, String desOferta, String monto, String idSV, String codeSV, String descriptionSV, String indicator, String imagen) {
		this.cveCamp = cveCamp;
		this.desOferta = desOferta;
		this.monto = monto;
		this.idSV = idSV;
		this.codeSV = codeSV;
		this.descriptionSV = descriptionSV;
		this.indicator = indicator;
		this.imagen = imagen;
	}

	public String getCveCamp() {
		return cveCamp;
	}

	public void setCveCamp(String cveCamp) {
		this.cveCamp = cveCamp;
	}

	public String getDesOferta() {
		return desOferta;
	}

	public void setDesOferta(String desOferta) {
		this.desOferta = desOferta;
	}

	public String getMonto() {
		return monto;
	}

	public void setMonto(String monto) {
		this.monto = monto;
	}

	public String getIdSV() {
		return idSV;
	}

	public void setIdSV(String idSV) {
		this.idSV = idSV;
	}

	public String getCodeSV() {
		return codeSV;
	}

	public void setCodeSV(String codeSV) {
		this.codeSV = codeSV;
	}

	public String getDescriptionSV() {
		return descriptionSV;
	}

	public void setDescriptionSV(String descriptionSV) {
		this.descriptionSV = descriptionSV;
	}

	public String getIndicator() {
		return indicator;
	}

	public void setIndicator(String indicator) {
		this.indicator = indicator;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
}
