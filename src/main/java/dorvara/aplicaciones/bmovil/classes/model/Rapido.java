package dorvara.aplicaciones.bmovil.classes.model;

import android.content.Context;

import com.evtabex.base.R;
import com.evtabex.base.SuiteApp;

import dorvara.aplicaciones.bmovil.classes.common.Tools;

/**
 * Data for one quick operation. The default constructor leaves everything null except importe,
 * which starts at -1.
 */
public class Rapido {


	private String telefonoDestino;
	
	/**
	 * Nombre corto a desplegar en el campo correspondiente.
	 */
	private String nombreCorto;

	/**
	 * Cuenta a la que está relacionada la operation con alias.
	 */
	private String cuentaOrigen;

	/**
	 * Termination of the operation destination account.
	 */
	private String cuentaDestino;

	/**
	 * Importe de la operation.
	 */
	private float importe;

	/**
	 * Nombre del beneficiario.
	 */
	private String beneficiario;

	/**
	 * Mobile Phone Company.
	 */
	private String companiaCelular;

	/**
	 * Indica el tipo del registro.
	 */
	private String tipoRapido;

	/**
	 * Identificador de la operacion.
	 */
	private String idOperacion;

	/**
	 * Concepto de la operation.
	 */
	private String concepto;

	
	public String getNombreCorto() {
		return nombreCorto;
	}

	public void setNombreCorto(String nombreCorto) {
		this.nombreCorto = nombreCorto;
	}

	public String getCuentaOrigen() {
		return cuentaOrigen;
	}

	public void setCuentaOrigen(String cuentaOrigen) {
		this.cuentaOrigen = cuentaOrigen;
	}

	public String getCuentaDestino() {
		return cuentaDestino;
	}

	public void setCuentaDestino(String cuentaDestino) {
		this.cuentaDestino = cuentaDestino;
	}
	
	/**
	 * @return the telefonoDestino
	 */
	public String getTelefonoDestino() {
		return telefonoDestino;
	}

	/**
	 * @param telefonoDestino the telefonoDestino to set
	 */
	public void setTelefonoDestino(String telefonoDestino) {
		this.telefonoDestino = telefonoDestino;
	}

	public float getImporte() {
		return importe;
	}

	/**
	 * importe is a float with about seven significant digits. For example, 12345678.9f is stored
	 * as 12345679.0.
	 */
	public void setImporte(float importe) {
		this.importe = importe;
	}

	public String getBeneficiario() {
		return beneficiario;
	}

	public void setBeneficiario(String beneficiario) {
		this.beneficiario = beneficiario;
	}

	public String getCompaniaCelular() {
		return companiaCelular;
	}

	public void setCompaniaCelular(String companiaCelular) {
		this.companiaCelular = companiaCelular;
	}

	public String getTipoRapido() {
		return tipoRapido;
	}

	public void setTipoRapido(String tipoRapido) {
		this.tipoRapido = tipoRapido;
	}
	
	/**
	 * @return the idOperacion
	 */
	public String getIdOperacion() {
		return idOperacion;
	}

	/**
	 * @param idOperacion the idOperacion to set
	 */
	public void setIdOperacion(String idOperacion) {
		this.idOperacion = idOperacion;
	}

	public String getConcepto() {
		return concepto;
	}

	public void setConcepto(String concepto) {
		this.concepto = concepto;
	}
	
	/**
	 * Obtains the name of the operation depending on the type of the quick.
	 * @return Name of the operation depending on the type of quick.
	 */
	public String getNombreOperacionAMostrar(){
		// SuiteApp.appContext is used only when tipoRapido matches one of the three known types.
		// Empty or unknown types return "" without touching it.
		final Context context = SuiteApp.appContext;
		String nombre = "";
		if (Tools.isEmptyOrNull(tipoRapido)) {
			nombre =  "";
		} else if ("otrosEvtabex".equals(tipoRapido)) {
			nombre = context.getString(R.string.bmovil_rapidos_traspaso);
		} else if ("compraTiempoAire".equals(tipoRapido)) {
			nombre = context.getString(R.string.bmovil_rapidos_tiempo_aire) ;
		} else if ("dineroMovil".equals(tipoRapido)) {
			nombre = context.getString(R.string.bmovil_rapidos_dinero_movil);
		} else {
			nombre = "";
		}
		return nombre;
	}

	/**
	 * Constructor por omision.
	 */
	public Rapido(){
		nombreCorto = null;
		cuentaOrigen = null;
		cuentaDestino = null;
		// A default-built instance reports -1 from getImporte until setImporte is called.
		importe = -1;
		beneficiario = null;
		companiaCelular = null;
		tipoRapido = null;
		idOperacion = null;
		concepto = null;
	}
	
	/**
	 * Constructor con todos los datos.
	 * @param nombreCorto Nombre corto o alias de la frecuente.
	 * @param cuentaOrigen Cuenta de origen de la operacion.
	 * @param cuentaDestino Cuenta de destino de la operacion.
	 * @param importe Importe de la operacion.
	 * @param beneficiario Nombre del beneficiario.
	 * @param companiaCelular Mobile Phone Company.
	 * @param tipoRapido Indica el tipo del registro.
	 * @param idOperacion Indica el id de la operacion.
	 * @param concepto Concepto de la operation.
	 */
	public Rapido(String nombreCorto, String cuentaOrigen, String cuentaDestino, 
			float importe, String beneficiario,	String companiaCelular,
			String tipoRapido, String idOperacion, String concepto){
		// telefonoDestino is not a constructor argument and stays null until setTelefonoDestino is
		// called.
		this.nombreCorto = nombreCorto; 
		this.cuentaOrigen = cuentaOrigen;
		this.cuentaDestino = cuentaDestino; 
		this.importe = importe;
		this.beneficiario = beneficiario;
		this.companiaCelular = companiaCelular;
		this.tipoRapido = tipoRapido;
		this.idOperacion = idOperacion;
		this.concepto = concepto;
	}
}
