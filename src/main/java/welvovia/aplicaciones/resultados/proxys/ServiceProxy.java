package welvovia.aplicaciones.resultados.proxys;

import java.io.Serializable;

/**
 * Abstract base implementation of IServiceProxy.
 * 
 * @see IServiceProxy
 *
 */
public abstract class ServiceProxy implements IServiceProxy, Serializable {

	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = 3186034731888093719L;

}
