package dorvara.aplicaciones.bmovil.classes.model;

/**
 * Plain holder of promotion data. Every field is text and null until set. The fields are
 * package-private, so classes in this package can assign them without the setters.
 */
public class Promociones {

	/** The cve camp. */
	String cveCamp;

	/** The des oferta. */
	String desOferta;

	/** The monto. */
	String monto;

	/** The id sv. */
	String idSV;

	/** The code sv. */
	String codeSV;

	/** The description sv. */
	String descriptionSV;

	/** The indicator. */
	String indicator;

	/** The imagen. */
	String imagen;

	/** The prioridad. */
	String prioridad;

	/** The tarjeta. */
	String tarjeta;

	/**
	 * Gets the cve camp.
	 * 
	 * @return the cve camp
	 */
	public String getCveCamp() {
		return cveCamp;
	}

	/**
	 * Sets the cve camp.
	 * 
	 * @param cveCamp
	 *            the new cve camp
	 */
	public void setCveCamp(String cveCamp) {
		this.cveCamp = cveCamp;
	}

	/**
	 * Gets the des oferta.
	 * 
	 * @return the des oferta
	 */
	public String getDesOferta() {
		return desOferta;
	}

	/**
	 * Sets the des oferta.
	 * 
	 * @param desOferta
	 *            the new des oferta
	 */
	public void setDesOferta(String desOferta) {
		this.desOferta = desOferta;
	}

	/**
	 * Gets the monto.
	 * 
	 * @return the monto
	 */
	public String getMonto() {
		return monto;
	}

	/**
	 * Sets the monto.
	 * 
	 * @param monto
	 *            the new monto
	 */
	public void setMonto(String monto) {
		// The amount is kept as the text received; it is not parsed or checked here.
		this.monto = monto;
	}

	/**
	 * Gets the id sv.
	 * 
	 * @return the id sv
	 */
	public String getIdSV() {
		return idSV;
	}

	/**
	 * Sets the id sv.
	 * 
	 * @param idSV
	 *            the new id sv
	 */
	public void setIdSV(String idSV) {
		this.idSV = idSV;
	}

	/**
	 * Gets the code sv.
	 * 
	 * @return the code sv
	 */
	public String getCodeSV() {
		return codeSV;
	}

	/**
	 * Sets the code sv.
	 * 
	 * @param codeSV
	 *            the new code sv
	 */
	public void setCodeSV(String codeSV) {
		this.codeSV = codeSV;
	}

	/**
	 * Gets the description sv.
	 * 
	 * @return the description sv
	 */
	public String getDescriptionSV() {
		return descriptionSV;
	}

	/**
	 * Sets the description sv.
	 * 
	 * @param descriptionSV
	 *            the new description sv
	 */
	public void setDescriptionSV(String descriptionSV) {
		this.descriptionSV = descriptionSV;
	}

	/**
	 * Gets the indicator.
	 * 
	 * @return the indicator
	 */
	public String getIndicator() {
		return indicator;
	}

	/**
	 * Sets the indicator.
	 * 
	 * @param indicator
	 *            the new indicator
	 */
	public void setIndicator(String indicator) {
		this.indicator = indicator;
	}

	/**
	 * Gets the imagen.
	 * 
	 * @return the imagen
	 */
	public String getImagen() {
		return imagen;
	}

	/**
	 * Sets the imagen.
	 * 
	 * @param imagen
	 *            the new imagen
	 */
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	/**
	 * Gets the prioridad.
	 * 
	 * @return the prioridad
	 */
	public String getPrioridad() {
		return prioridad;
	}

	/**
	 * Sets the prioridad.
	 * 
	 * @param prioridad
	 *            the new prioridad
	 */
	public void setPrioridad(String prioridad) {
		// Stored as text, so any ordering by priority compares strings unless the caller converts
		// them.
		this.prioridad = prioridad;
	}

	/**
	 * Gets the tarjeta.
	 * 
	 * @return the tarjeta
	 */
	public String getTarjeta() {
		return tarjeta;
	}

	/**
	 * Sets the tarjeta.
	 * 
	 * @param tarjeta
	 *            the new tarjeta
	 */
	public void setTarjeta(String tarjeta) {
		this.tarjeta = tarjeta;
	}
}
