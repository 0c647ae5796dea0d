/*
 * Relays the authentication results screen's requests to its service proxy. List data and visible
 * fields are posted through a new Handler on the calling thread's looper and reach the listener
 * later. The options-menu, menu-button and parent-state calls go straight to the proxy on the
 * calling thread. getOnPrepareOptionsMenu also answers through the listener, but before it
 * returns.
 */
package welvovia.aplicaciones.resultados.interactors;

import android.os.Handler;

import welvovia.aplicaciones.resultados.listeners.OnResultadosFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IResultadosAutenticacionServiceProxy;

public class ResultadosAutenticacionInteractorImpl implements ResultadosAutenticacionInteractor {
	
	private final IResultadosAutenticacionServiceProxy proxy;
	
	public ResultadosAutenticacionInteractorImpl(IResultadosAutenticacionServiceProxy proxy) {
		super();
		this.proxy = proxy;
	}

	@Override
	public IResultadosAutenticacionServiceProxy getProxy() {
		return proxy;
	}

	@Override
	public void getListaDatos(final OnResultadosFinishedListener listener) {
		// The Handler must be created on a thread that has a Looper, or the post cannot be queued.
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
		// Unlike the list lookups, this listener callback runs synchronously inside this call.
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
