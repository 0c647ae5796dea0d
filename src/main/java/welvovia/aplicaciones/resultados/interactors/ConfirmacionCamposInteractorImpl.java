package welvovia.aplicaciones.resultados.interactors;

import android.text.TextUtils;

import evtabex.api.common.commons.Constants;

import welvovia.aplicaciones.resultados.proxys.IServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * What the confirmation screens' interactors share: their proxy, and the checks of what the user
 * typed (password of 10, NIP of 4, OTP of 8, CVV of 3 and the last 5 digits of the card, each only
 * when the screen shows it), the first failing field reported to the screen's listener.
 */
abstract class ConfirmacionCamposInteractorImpl<P extends IServiceProxy> {

	/** A failing field: false when it is empty, true when its length is wrong. */
	interface OnErrorCampo {
		void onError(boolean tag);
	}

	protected final P proxy;

	ConfirmacionCamposInteractorImpl(final P proxy) {
		super();
		this.proxy = proxy;
	}

	public P getProxy() {
		return proxy;
	}

	/**
	 * Checks the fields in the order password, NIP, OTP, CVV, card; the first failure is reported
	 * and false returned, and no operation is to be sent.
	 */
	static boolean camposValidos(final ConfirmacionViewTo viewTo, final OnErrorCampo contrasena,
			final OnErrorCampo nip, final OnErrorCampo asm, final OnErrorCampo cvv, final OnErrorCampo tarjeta) {
		return campoValido(viewTo.getShowContrasena(), viewTo.getContrasena(), 10, contrasena)
				&& campoValido(viewTo.getShowNip(), viewTo.getNip(), 4, nip)
				&& campoValido(viewTo.getTokenAMostrar() != Constants.TipoOtpAutenticacion.ninguno, viewTo.getAsm(), 8, asm)
				&& campoValido(viewTo.getShowCvv(), viewTo.getCvv(), 3, cvv)
				&& campoValido(viewTo.getShowTarjeta(), viewTo.getTarjeta(), 5, tarjeta);
	}

	private static boolean campoValido(final boolean shown, final String value, final int length, final OnErrorCampo error) {
		if (!shown) {
			return true;
		}
		if (TextUtils.isEmpty(value)) {
			error.onError(false);
		} else if (value.trim().length() != length) {
			error.onError(true);
		} else {
			return true;
		}
		return false;
	}
}
