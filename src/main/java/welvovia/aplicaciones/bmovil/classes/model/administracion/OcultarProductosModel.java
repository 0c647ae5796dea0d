package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.Serializable;

/**
 * One row of the hide-products screen: a section header of a product type (padre) or one contract
 * of that type; marca is whether the client marked it to be hidden.
 */
public class OcultarProductosModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String type;

	private final String contrato;

	private boolean marca;

	private final boolean padre;

	/** The section header of a product type. */
	public OcultarProductosModel(String type, boolean marca, boolean padre) {
		this.type = type;
		this.contrato = "";
		this.marca = marca;
		this.padre = padre;
	}

	/** One contract of a product type. */
	public OcultarProductosModel(String type, String contrato, boolean marca) {
		this.type = type;
		this.contrato = contrato;
		this.marca = marca;
		this.padre = false;
	}

	public String getType() {
		return type;
	}

	public String getContrato() {
		return contrato;
	}

	public boolean isMarca() {
		return marca;
	}

	public void setMarca(boolean marca) {
		this.marca = marca;
	}

	public boolean isPadre() {
		return padre;
	}
}
