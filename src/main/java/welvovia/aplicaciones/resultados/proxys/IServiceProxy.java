package welvovia.aplicaciones.resultados.proxys;

import java.io.Serializable;

import welvovia.aplicaciones.resultados.to.ParamTo;

import dorvara.classes.gui.delegates.BaseDelegateCommons;

/**
 * Base service proxy interface
 *
 */
public interface IServiceProxy extends Serializable {

	/**
	 * Operates base on given TO
	 * @param to transfer object (DTO)
	 * @return true in case of success
	 */
	Boolean doOperation(ParamTo to);
	
	/**
	 * Retrieves the BaseDelegateCommons
	 * @return the delegate
	 */
	public BaseDelegateCommons getDelegateApp();
}
