/*
 * Implements IServiceProxy with both methods returning null, so doOperation yields no Boolean
 * result and getDelegateApp no delegate.
 */
package welvovia.aplicaciones.resultados.proxys;

import welvovia.aplicaciones.resultados.to.ParamTo;

import dorvara.classes.gui.delegates.BaseDelegateCommons;

/**
 * Service Proxy for use of operation ConfirmacionViewController.
 *
 */
public class ConfirmacionServiceProxy implements IServiceProxy {

	@Override
	public Boolean doOperation(ParamTo to) {
		return null;
	}

	@Override
	public BaseDelegateCommons getDelegateApp() {
		return null;
	}

}
