package evtabex.api.common.commons;

import welvovia.aplicaciones.bmovil.classes.model.Promociones;

/**
 * Interface con atributos persistentes de la sesion
 *
 */
public interface ICommonSession{

	/**
	 * @return the cadenaOfuscada
	 */
	String getCadenaOfuscada();

	/**
	 * @param cadenaOfuscada the cadenaOfuscada to set
	 */
	void setCadenaOfuscada(String  cadenaOfuscada);

	/**
	 * @return the email
	 */
	String getEmail();

	/**
	 * @return the username
	 */
	String getUsername();

	/**	
	 * @return the IUM
	 */
	String getIum();
	
	/**
	 * @return the securityInstrument
	 */
	String getSecurityInstrument();

	/**
	 * @return the clientProfile
	 */
	Constants.Perfil getClientProfile();
	
	/**
	 * @param promociones the promociones to set
	 */
	void setPromocion(Promociones[] promociones);
	
	/**
	 * @return String con el nombre del cliente capitalizado.
	 */
	public String getNombreCliente();
}
