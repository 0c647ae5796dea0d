package welvovia.aplicaciones.resultados.interactors;

import android.os.Handler;

import evtabex.api.common.commons.Constants;

import welvovia.aplicaciones.resultados.listeners.OnContrataAutoFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IContratacionAutenticacionServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * Checks what the user typed on the sign-up authentication screen (password of 10, NIP of 4, OTP of 8, CVV of
 * 3 and the last 5 digits of the card, each only when the screen shows it) and the accepted terms, and hands the operation
 * to the proxy; the first failing field is reported to the listener.
 */
public class ContratacionAutenticacionInteractorImpl extends ConfirmacionCamposInteractorImpl<IContratacionAutenticacionServiceProxy> implements ContratacionAutenticacionInteractor {

	public ContratacionAutenticacionInteractorImpl(final IContratacionAutenticacionServiceProxy proxy) {
		super(proxy);
	}

	@Override
	public void getListaDatos(final OnContrataAutoFinishedListener listener) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				listener.onFinishedListaDatos(proxy.getListaDatos());
			}
		});
	}

	@Override
	public void getShowFields(final OnContrataAutoFinishedListener listener) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				listener.onFinishedValidShowFields(proxy.showFields());
			}
		});
	}

	@Override
	public Constants.Perfil consultaClienteProfile(final OnContrataAutoFinishedListener listener) {
		return proxy.consultaClienteProfile();
	}

	@Override
	public void consultarTerminosDeUso() {
		proxy.consultarTerminosDeUso();
	}

	@Override
	public void doConfirmacionOperacion(final ConfirmacionViewTo viewTo, final OnContrataAutoFinishedListener listener) {
		if (!camposValidos(viewTo, listener::onErrorContrasena, listener::onErrorNip,
				tag -> listener.onErrorAsm(proxy.getMessageAsmError(viewTo.getInstrumentoSeguridad()), tag),
				listener::onErrorCvv, listener::onErrorTarjeta)) {
			return;
		}

		if (Boolean.TRUE.equals(viewTo.getShowTerminos()) && !Boolean.TRUE.equals(viewTo.getOkTerminos())) {
			listener.onErrorTerminos();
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
