package welvovia.aplicaciones.resultados.proxys;

import evtabex.api.common.commons.Constants;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * Proxy interface implementation for ConfirmacionRegistroViewController
 *
 */
public interface IConfirmacionRegistroServiceProxy extends IServiceProxy {

	/** Retrieves the fields data for this activity
	 * @return a ConfirmacionViewTo containing all data needed to fill the field view.
	 */
	public ConfirmacionViewTo showFields();
	
	/** Retrieves a list of strings to construct the data list.
	 * @return the ArrayList of string fulfilled.
	 */
	public ArrayList<Object> getListaDatos();
	
	/** Retrieves the id to the text corresponding 
	 * to the current operation an operation.
	 * @return the id.
	 */
	public Integer consultaOperationsIdTextoEncabezado();
	
	/** Retrieves the OTP from Softtoken.
	 * @return the OTP String.
	 */
	public String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion tipoOTP);
	
	/**
	 * Retrieves the error message corresponding to the given instrument and authentication state. 
	 * @param tipoInstrumento the Instrument type.
	 * @return the error message id
	 */
	public Integer getMessageAsmError(Constants.TipoInstrumento tipoInstrumento);
	
	/**
	 * Retrieves a list of strings to construct the data list.
	 * @return the ArrayList of string filled.
	 */
	ArrayList<Object> getListaDatosRegistroExitoso();
	
}
