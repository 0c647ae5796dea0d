package welvovia.aplicaciones.resultados.interactors;

import android.os.Handler;

import java.util.ArrayList;
import java.util.function.BiFunction;
import java.util.function.Function;

import evtabex.api.common.commons.Constants;

import welvovia.aplicaciones.resultados.listeners.OnConfirmacionFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

/**
 * What the interactors of the confirmation screens with a header text share
 * (ConfirmacionInteractorImpl, ConfirmacionAutenticacionInteractorImpl): their proxies answer alike
 * under two interfaces, so each hands in the calls of its own. The data list and the fields come to
 * the listener from the proxy; the typed fields are checked and the operation handed to the proxy.
 */
abstract class ConfirmacionOperacionInteractorImpl<P extends IServiceProxy> extends ConfirmacionCamposInteractorImpl<P> {

	private final Function<P, ArrayList<Object>> listaDatos;

	private final Function<P, ConfirmacionViewTo> showFields;

	private final Function<P, Integer> idTextoEncabezado;

	private final BiFunction<P, Constants.TipoInstrumento, Integer> messageAsmError;

	ConfirmacionOperacionInteractorImpl(final P proxy, final Function<P, ArrayList<Object>> listaDatos,
			final Function<P, ConfirmacionViewTo> showFields, final Function<P, Integer> idTextoEncabezado,
			final BiFunction<P, Constants.TipoInstrumento, Integer> messageAsmError) {
		super(proxy);
		this.listaDatos = listaDatos;
		this.showFields = showFields;
		this.idTextoEncabezado = idTextoEncabezado;
		this.messageAsmError = messageAsmError;
	}

	public void getListaDatos(final OnConfirmacionFinishedListener listener) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				listener.onFinishedListaDatos(listaDatos.apply(proxy));
			}
		});
	}

	public void getShowFields(final OnConfirmacionFinishedListener listener) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				listener.onFinishedValidShowFields(showFields.apply(proxy));
			}
		});
	}

	public Integer consultaOperationsIdTextoEncabezado() {
		return idTextoEncabezado.apply(proxy);
	}

	public void doConfirmacionOperacion(final ConfirmacionViewTo viewTo, final OnConfirmacionFinishedListener listener) {
		if (!camposValidos(viewTo, listener::onErrorContrasena, listener::onErrorNip,
				tag -> listener.onErrorAsm(messageAsmError.apply(proxy, viewTo.getInstrumentoSeguridad()), tag),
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
