package welvovia.aplicaciones.resultados.interactors;

import android.os.Handler;

import welvovia.aplicaciones.resultados.listeners.OnConfirmacionFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IConfirmacionServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * Checks what the user typed on the confirmation screen (password of 10, NIP of 4, OTP of 8, CVV of
 * 3 and the last 5 digits of the card, each only when the screen shows it) and hands the operation
 * to the proxy; the first failing field is reported to the listener.
 */
public class ConfirmacionInteractorImpl extends ConfirmacionCamposInteractorImpl<IConfirmacionServiceProxy> implements ConfirmacionInteractor {

	public ConfirmacionInteractorImpl(final IConfirmacionServiceProxy proxy) {
		super(proxy);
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
		if (!camposValidos(viewTo, listener::onErrorContrasena, listener::onErrorNip,
				tag -> listener.onErrorAsm(proxy.getMessageAsmError(viewTo.getInstrumentoSeguridad()), tag),
				listener::onErrorCvv, listener::onErrorTarjeta)) {
			return;
		}

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				listener.onFinishedConfirmacionOperacion(proxy.doOperation(viewTo));
			}
		});
	}
}
