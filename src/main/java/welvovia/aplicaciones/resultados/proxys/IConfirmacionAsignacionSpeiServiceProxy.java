package welvovia.aplicaciones.resultados.proxys;

import evtabex.api.common.commons.Constants;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.to.ConfirmacionAsignacionSpeiViewTo;

/**
 * Interface for ConfirmacionAsignacionSpei Service Proxy.
 *
 */
public interface IConfirmacionAsignacionSpeiServiceProxy extends IServiceProxy {

	/**
	 * Returns an operation pattern
	 * @return a TO with the operation values 
	 */
	ConfirmacionAsignacionSpeiViewTo showFields();
	
	/**
	 * Returns the operation pattern list
	 * @return the List<Object> with the operation field data
	 */
	ArrayList<Object> getListaDatos();
	
	/** Retrieves the id to the text corresponding 
	 * to the current operation an operation.
	 * @return the id.
	 */
	Integer consultaOperationsIdTextoEncabezado();
	
	/** Retrieves the OTP from Softtoken.
	 * @return the OTP String.
	 */
	String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion tipoOTP);
	
	/**
	 * Retrieves the error message corresponding to the given instrument and authentication state. 
	 * @param tipoInstrumento the Instrument type.
	 * @return the error message id
	 */
	public Integer getMessageAsmError(Constants.TipoInstrumento tipoInstrumento);
	
	/**
	 * Requests the SPEI terms and conditions. The result is a boxed Boolean, so it can be null;
	 * test it before using it as a boolean. Among these confirmation proxies, only this interface
	 * declares this request.
	 */
	public Boolean requestSpeiTermsAndConditions();
}
