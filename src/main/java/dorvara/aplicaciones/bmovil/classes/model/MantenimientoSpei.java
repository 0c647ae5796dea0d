/*
 * Holds the fields of one maintenance operation: the assigned account, the associated phone, the
 * operation type and the chosen company. setCompany keeps companiaMap in step with company by
 * replacing the map's contents with that company's clave and nombre.
 */
package dorvara.aplicaciones.bmovil.classes.model;

import evtabex.api.common.model.Compania;

import java.util.HashMap;

public class MantenimientoSpei {

	public enum TiposOperacionSpei {
		/**
		 * Each constant pairs a display label, returned by toString and getOperationCode, with the
		 * code sent to the server; for example, Modify shows "Modificacion" but sends "MODIFICA".
		 */
		Associate("Alta","ALTA"), Diassociate("Baja","BAJA"), Modify("Modificacion","MODIFICA");

		private String operationCode;
		private String operationCodeForServer;

		public String getOperationCode() {
			return operationCode;
		}
		
		public String getOperationCodeForServer() {
			return operationCodeForServer;
		}

		@Override
		public String toString() {
			return operationCode;
		}

		private TiposOperacionSpei(String operationCode,String operationCodeForServer) {
			this.operationCode = operationCode;
			this.operationCodeForServer = operationCodeForServer;
		}
	}

	private String cuentaAsignada = null;

	private TiposOperacionSpei tipoOperacion = null;

	private String celularAsociado = "";

	private Compania company = null;

	/**
	 * After setCompany this map holds exactly one entry, the company's clave mapped to its nombre.
	 * getCompaniaMap returns this same map, so changes made by a caller show up here.
	 */
	private HashMap<String, String> companiaMap = new HashMap<String, String>();
	


	/**
	 * @return the cuentaAsignada
	 */
	public String getCuentaAsignada() {
		return cuentaAsignada;
	}

	/**
	 * @param cuentaAsignada the cuentaAsignada to set
	 */
	public void setCuentaAsignada(String cuentaAsignada) {
		this.cuentaAsignada = cuentaAsignada;
	}

	/**
	 * @return the celularAsociado
	 */
	public String getCelularAsociado() {
		return celularAsociado;
	}

	/**
	 * @param celularAsociado the celularAsociado to set
	 */
	public void setCelularAsociado(String celularAsociado) {
		this.celularAsociado = celularAsociado;
	}

	/**
	 * @return the companiaMap
	 */
	public HashMap<String, String> getCompaniaMap() {
		return companiaMap;
	}

	/**
	 * @return the company
	 */
	public Compania getCompany() {
		return company;
	}

	/**
	 * @param company the company to set
	 */
	public void setCompany(Compania company) {
		this.company = company;
		// Clearing instead of adding keeps a single entry, so a second company replaces the first.
		if (companiaMap == null) {
			companiaMap = new HashMap<String, String>();
		} else {
			companiaMap.clear();
		}
		// company must be non-null here, since getClave is called on it.
		companiaMap.put(company.getClave(), company.getNombre());
	}

	/**
	 * @return the tipoOperacion
	 */
	public TiposOperacionSpei getTipoOperacion() {
		return tipoOperacion;
	}

	/**
	 * @param tipoOperacion the tipoOperacion to set
	 */
	public void setTipoOperacion(TiposOperacionSpei tipoOperacion) {
		this.tipoOperacion = tipoOperacion;
	}
}
