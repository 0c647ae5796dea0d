package welvovia.aplicaciones.resultados.interactors;

import welvovia.aplicaciones.resultados.proxys.IConfirmacionServiceProxy;

/**
 * Checks what the user typed on the confirmation screen (password of 10, NIP of 4, OTP of 8, CVV of
 * 3 and the last 5 digits of the card, each only when the screen shows it) and hands the operation
 * to the proxy; the first failing field is reported to the listener.
 */
public class ConfirmacionInteractorImpl extends ConfirmacionOperacionInteractorImpl<IConfirmacionServiceProxy> implements ConfirmacionInteractor {

	public ConfirmacionInteractorImpl(final IConfirmacionServiceProxy proxy) {
		super(proxy, IConfirmacionServiceProxy::getListaDatos, IConfirmacionServiceProxy::showFields,
				IConfirmacionServiceProxy::consultaOperationsIdTextoEncabezado, IConfirmacionServiceProxy::getMessageAsmError);
	}
}
