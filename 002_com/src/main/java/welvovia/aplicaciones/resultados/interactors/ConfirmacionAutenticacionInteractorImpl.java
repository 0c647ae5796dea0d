package welvovia.aplicaciones.resultados.interactors;

import android.os.Handler;
import android.text.TextUtils;

import evtabex.api.common.commons.Constants;

import welvovia.aplicaciones.resultados.listeners.OnConfirmacionFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IConfirmacionAutenticacionServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * Checks what the user typed on the authenticated confirmation screen (password of 10, NIP of 4, OTP of 8, CVV of
 * 3 and the last 5 digits of the card, each only when the screen shows it) and hands the operation
 * to the proxy; the first failing field is reported to the listener.
 */
public class ConfirmacionAutenticacionInteractorImpl implements ConfirmacionAutenticacionInteractor {

	private final IConfirmacionAutenticacionServiceProxy proxy;

	public ConfirmacionAutenticacionInteractorImpl(final IConfirmacionAutenticacionServiceProxy proxy) {
		super();
		this.proxy = proxy;
	}

	public IConfirmacionAutenticacionServiceProxy getProxy() {
		return proxy;
	}

	@Override
	public void getListaDatos(final OnConfirmacionFinishedListener listener) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				listener.onFinishedListaDatos(proxy.getListaDatos());
			}
		});
	}

	@Override
	public void getShowFields(final OnConfirmacionFinishedListener listener) {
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
	public void doConfirmacionOperacion(final ConfirmacionViewTo viewTo, final OnConfirmacionFinishedListener listener) {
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

		if (viewTo.getShowTarjeta()) {
			if (TextUtils.isEmpty(viewTo.getTarjeta())) {
				listener.onErrorTarjeta(false);
				return;
			} else if (viewTo.getTarjeta().trim().length() != 5) {
				listener.onErrorTarjeta(true);
				return;
			}
		}

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				listener.onFinishedConfirmacionOperacion(proxy.doOperation(viewTo));
			}
		});
	}
}
