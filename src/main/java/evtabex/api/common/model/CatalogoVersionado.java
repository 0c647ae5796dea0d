package evtabex.api.common.model;

import java.util.Vector;

/**
 * A catalog sent by the server with its version: the app keeps it and asks again only for a newer
 * version.
 */
public class CatalogoVersionado implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String version;

	private Vector<Object> objetos = new Vector<Object>();

	public CatalogoVersionado(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Vector<Object> getObjetos() {
		return objetos;
	}

	public void agregarObjeto(Object objeto) {
		objetos.add(objeto);
	}

	public int getNumeroObjetos() {
		return objetos.size();
	}
}
