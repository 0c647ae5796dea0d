package welvovia.aplicaciones.resultados.interactors;

import welvovia.aplicaciones.resultados.proxys.IConfirmacionAutenticacionServiceProxy;

/**
 * Checks what the user typed on the authenticated confirmation screen (password of 10, NIP of 4, OTP of 8, CVV of
 * 3 and the last 5 digits of the card, each only when the screen shows it) and hands the operation
 * to the proxy; the first failing field is reported to the listener.
 */
public class ConfirmacionAutenticacionInteractorImpl extends ConfirmacionOperacionInteractorImpl<IConfirmacionAutenticacionServiceProxy> implements ConfirmacionAutenticacionInteractor {

	public ConfirmacionAutenticacionInteractorImpl(final IConfirmacionAutenticacionServiceProxy proxy) {
		super(proxy, IConfirmacionAutenticacionServiceProxy::getListaDatos, IConfirmacionAutenticacionServiceProxy::showFields,
				IConfirmacionAutenticacionServiceProxy::consultaOperationsIdTextoEncabezado, IConfirmacionAutenticacionServiceProxy::getMessageAsmError);
	}
}
