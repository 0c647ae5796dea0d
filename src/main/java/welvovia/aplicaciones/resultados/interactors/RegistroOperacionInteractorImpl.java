/*
 * Wraps a service proxy for the registration-operation interactor contract. getProxy returns the
 * stored proxy, and getDatos and getTitle do not call it.
 */
package welvovia.aplicaciones.resultados.interactors;

import welvovia.aplicaciones.resultados.listeners.OnConfirmacionFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IServiceProxy;

public class RegistroOperacionInteractorImpl implements RegistroOperacionInteractor {

	private final IServiceProxy proxy;
	
	public RegistroOperacionInteractorImpl(IServiceProxy proxy) {
		super();
		this.proxy = proxy;
	}

	public IServiceProxy getProxy() {
		return proxy;
	}
	
	@Override
	public void getDatos(OnConfirmacionFinishedListener listener) {
	}

	@Override
	public String getTitle() {
		return null;
	}

}
