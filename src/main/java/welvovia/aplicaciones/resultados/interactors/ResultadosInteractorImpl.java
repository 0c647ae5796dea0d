/*
 * Forwards the general results screen's requests to its service proxy. Data and visible-field
 * lookups are queued on the current thread's looper and delivered through the listener once the
 * method has returned. Menu handling and the parent-state update are forwarded directly on the
 * calling thread. The prepare-menu answer is delivered through the listener during the call
 * itself.
 */
package welvovia.aplicaciones.resultados.interactors;

import android.os.Handler;

import welvovia.aplicaciones.resultados.listeners.OnResultadosFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IResultadosServiceProxy;

public class ResultadosInteractorImpl implements ResultadosInteractor {
	
	private final IResultadosServiceProxy proxy;
	
	public ResultadosInteractorImpl(IResultadosServiceProxy proxy) {
		super();
		this.proxy = proxy;
	}

	@Override
	public IResultadosServiceProxy getProxy() {
		return proxy;
	}

	@Override
	public void getListaDatos(final OnResultadosFinishedListener listener) {
		// Requires a Looper on the calling thread; the proxy is queried only when the posted
		// runnable runs.
		new Handler().post(new Runnable() { 
			@Override
			public void run() {
				listener.onFinishedListaDatos(proxy.getListaDatos());
			}
		});
	}

	@Override
	public void getShowFields(final OnResultadosFinishedListener listener) {
		new Handler().post(new Runnable() { 
			@Override
			public void run() {
				listener.onFinishedValidShowFields(proxy.showFields());
			}
		});
	}

	@Override
	public void setParamStateParentManager() {
		proxy.setParamStateParentManager();
	}

	@Override
	public void getOnPrepareOptionsMenu(OnResultadosFinishedListener listener) {
		// Synchronous, so the listener has its menu data before this method returns.
		listener.onFinishedGetPrepareOptionsMenu(proxy.getOnPrepareOptionsMenu());
	}

	@Override
	public boolean optionsItemSelected(int position) {
		return proxy.onOptionsItemSelected(position);
	}

	@Override
	public void botonMenuClick() {
		proxy.botonMenuClick();
	}
	
}
