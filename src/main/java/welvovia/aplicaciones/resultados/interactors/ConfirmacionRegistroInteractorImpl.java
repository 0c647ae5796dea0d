/*
 * Validates and submits a registration confirmation. The lookups for screen data, success data and
 * visible fields are posted on the caller's looper and answered through the listener.
 * doConfirmacionOperacion checks each credential the screen shows and posts proxy.doOperation only
 * when every check passes.
 */
package welvovia.aplicaciones.resultados.interactors;

import android.os.Handler;
import android.text.TextUtils;

import evtabex.api.common.commons.Constants;

import welvovia.aplicaciones.resultados.listeners.OnConfirmRegistroFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IConfirmacionRegistroServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

public class ConfirmacionRegistroInteractorImpl implements ConfirmacionRegistroInteractor {

	private final IConfirmacionRegistroServiceProxy proxy;

	public ConfirmacionRegistroInteractorImpl(final IConfirmacionRegistroServiceProxy proxy) {
		super();
		this.proxy = proxy;
	}

	public IConfirmacionRegistroServiceProxy getProxy() {
		return proxy;
	}

	@Override
	public void getListaDatos(final OnConfirmRegistroFinishedListener listener) {
		// new Handler() needs a looper on the calling thread; the proxy call and the callback run
		// on a later pass of that loop.
		new Handler().post(new Runnable() { 
			@Override
			public void run() {
				listener.onFinishedListaDatos(proxy.getListaDatos());
			}
		});
	}
	
	@Override
	public void getDatosRegistroExitoso(final OnConfirmRegistroFinishedListener listener) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				listener.onFinishedDatosRegistroOk(proxy.getListaDatosRegistroExitoso());
			}
		});
	}

	@Override
	public void getShowFields(final OnConfirmRegistroFinishedListener listener) {
		new Handler().post(new Runnable() { 
			@Override
			public void run() {
				listener.onFinishedValidShowFields(proxy.showFields());
			}
		});
	}
	
	@Override
	public Integer consultaOperationsIdTextoEncabezado() {
		return proxy.consultaOperationsIdTextoEncabezado();
	}
	
	@Override
	public void doConfirmacionOperacion(final ConfirmacionViewTo viewTo, final OnConfirmRegistroFinishedListener listener) {
		if (viewTo.getShowContrasena()) {
			if (TextUtils.isEmpty(viewTo.getContrasena())) {
				listener.onErrorContrasena(false);
				return;
			} else if (viewTo.getContrasena().trim().length() != 10) {
				listener.onErrorContrasena(true);
				return;
			}
		}
		
		if (viewTo.getShowNip()) {
			if (TextUtils.isEmpty(viewTo.getNip())) {
				listener.onErrorNip(false);
				return;
			} else if (viewTo.getNip().trim().length() != 4) {
				listener.onErrorNip(true);
				return;
			}
		}
		
		if (viewTo.getTokenAMostrar() != Constants.TipoOtpAutenticacion.ninguno) {
			if (TextUtils.isEmpty(viewTo.getAsm())) {
				// Both ASM errors carry a message the proxy derives from the security instrument;
				// the trimmed ASM must be 8 characters.
				listener.onErrorAsm(proxy.getMessageAsmError(viewTo.getInstrumentoSeguridad()), false);
				return;
			} else if (viewTo.getAsm().trim().length() != 8) {
				listener.onErrorAsm(proxy.getMessageAsmError(viewTo.getInstrumentoSeguridad()), true);
				return;
			}
		}
		
		if (viewTo.getShowCvv()) {
			if (TextUtils.isEmpty(viewTo.getCvv())) {
				listener.onErrorCvv(false);
				return;
			} else if (viewTo.getCvv().trim().length() != 3) {
				listener.onErrorCvv(true);
				return;
			}
		}
		
		// Runs only after every shown field passed, and is deferred like the lookups.
		new Handler().post(new Runnable() { 
			@Override
			public void run() {
				listener.onFinishedConfirmacionOperacion(proxy.doOperation(viewTo));
			}
		});
	}
}
