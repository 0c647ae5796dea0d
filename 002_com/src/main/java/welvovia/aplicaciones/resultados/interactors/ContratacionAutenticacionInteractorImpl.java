package welvovia.aplicaciones.resultados.interactors;

import android.os.Handler;
import android.text.TextUtils;

import evtabex.api.common.commons.Constants;

import welvovia.aplicaciones.resultados.listeners.OnContrataAutoFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IContratacionAutenticacionServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * Checks what the user typed on the sign-up authentication screen (password of 10, NIP of 4, OTP of 8, CVV of
 * 3 and the last 5 digits of the card, each only when the screen shows it) and the accepted terms, and hands the operation
 * to the proxy; the first failing field is reported to the listener.
 */
public class ContratacionAutenticacionInteractorImpl implements ContratacionAutenticacionInteractor {

	private final IContratacionAutenticacionServiceProxy proxy;

	public ContratacionAutenticacionInteractorImpl(final IContratacionAutenticacionServiceProxy proxy) {
		super();
		this.proxy = proxy;
	}

	public IContratacionAutenticacionServiceProxy getProxy() {
		return proxy;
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
