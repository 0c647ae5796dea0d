/*
 * Validates and submits a SPEI assignment confirmation, and asks the proxy for the screen data,
 * the visible fields and the terms. Lookups that answer through the listener are posted with a new
 * Handler onto the calling thread's looper, so the listener is called after the method has
 * returned. doConfirmacionOperacion checks the OTP first and stops at its first failure. It then
 * checks the other fields together and reports a single error id.
 */
package welvovia.aplicaciones.resultados.interactors;

import android.os.Handler;

import evtabex.api.common.commons.Constants;

import welvovia.aplicaciones.resultados.R;
import welvovia.aplicaciones.resultados.listeners.OnConfirmAsingSpeiFinishedListener;
import welvovia.aplicaciones.resultados.proxys.IConfirmacionAsignacionSpeiServiceProxy;
import welvovia.aplicaciones.resultados.proxys.IServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionAsignacionSpeiViewTo;

import dorvara.aplicaciones.bmovil.classes.common.Tools;

public class ConfirmacionAsignacionSpeiInteractorImpl implements ConfirmacionAsignacionSpeiInteractor {

	private final IConfirmacionAsignacionSpeiServiceProxy proxy;

	public ConfirmacionAsignacionSpeiInteractorImpl(final IConfirmacionAsignacionSpeiServiceProxy proxy) {
		super();
		this.proxy = proxy;
	}

	public IServiceProxy getProxy() {
		return proxy;
	}

	@Override
	public void getListaDatos(final OnConfirmAsingSpeiFinishedListener listener) {
		new Handler().post(new Runnable() { 
			@Override
			public void run() {
				listener.onFinishedListaDatos(proxy.getListaDatos());
			}
		});
	}

	@Override
	public void getShowFields(final OnConfirmAsingSpeiFinishedListener listener) {
		new Handler().post(new Runnable() { 
			@Override
			public void run() {
				listener.onFinishedValidShowFields(proxy.showFields());
			}
		});
	}

	@Override
	public void doConfirmacionOperacion(final ConfirmacionAsignacionSpeiViewTo viewTo, final OnConfirmAsingSpeiFinishedListener listener) {
		// Zero means no error. Each failing check below overwrites it, so when several fields fail
		// only the last one checked is reported. Example: a 2-digit CVV together with unaccepted
		// terms reports only the terms message.
		int error = 0;
		// The OTP applies only when a token type other than ninguno is required. Its errors return
		// at once and pass the OTP item's label along with the message id.
		if(viewTo.getTokenAMostrar() != Constants.TipoOtpAutenticacion.ninguno){
			String titulo = viewTo.getOtpItem().getLabel();
			
			if(Tools.isEmptyOrNull(viewTo.getOtp())) {
				listener.onErrorOtp(R.string.bmovil_confirmacion_asignacion_spei_error_missing_otp, titulo);
				return;
			}
			
			// The OTP must be exactly 8 characters long.
			if(8 != viewTo.getOtp().length()) {
				listener.onErrorOtp(R.string.bmovil_confirmacion_asignacion_spei_error_length_otp, titulo);
				return;
			}
		}
		
		if(viewTo.getCvvItem().getVisible()) {
			if(Tools.isEmptyOrNull(viewTo.getCvv())) {
				error = R.string.bmovil_confirmacion_asignacion_spei_error_missing_cvv;
			} else if(3 != viewTo.getCvv().length()) {
				error = R.string.bmovil_confirmacion_asignacion_spei_error_length_cvv;
			}
		}
		
		if(viewTo.getPwdItem().getVisible()) {
			if(Tools.isEmptyOrNull(viewTo.getContrasena())) {
				error = R.string.bmovil_confirmacion_asignacion_spei_error_missing_password;
			} else if (viewTo.getContrasena().length() < 6 || viewTo.getContrasena().length() == 7 || viewTo.getContrasena().length() > 10) {
				error = R.string.bmovil_confirmacion_asignacion_spei_error_length_password;
			}
		}
		
		if(viewTo.getNipItem().getVisible()) {
			if(Tools.isEmptyOrNull(viewTo.getNip())) {
				error = R.string.bmovil_confirmacion_asignacion_spei_error_missing_nip;
			} else if(4 != viewTo.getNip().length()) {
				error = R.string.bmovil_confirmacion_asignacion_spei_error_length_nip;
			}
		}
		
		if(viewTo.getCardItem().getVisible()) {
			if(Tools.isEmptyOrNull(viewTo.getTarjeta())) {
				error = R.string.bmovil_confirmacion_asignacion_spei_error_missing_card;
			} else if(5 != viewTo.getTarjeta().length()) {
				error = R.string.bmovil_confirmacion_asignacion_spei_error_length_card;
			}
		}
		
		// Checked last and regardless of the field results, so this message replaces any earlier
		// field error, and nothing is submitted until the terms are accepted.
		if(!viewTo.getOkTerminos()) {
			error = R.string.bmovil_confirmacion_asignacion_spei_error_terms;
		}
		
		if(error != 0) {
			listener.onErrorValue(error);
		} else {
			// Reached only when every check passed. The operation is deferred like the lookups,
			// and its result goes to onFinishedConfirmacionOperacion.
			new Handler().post(new Runnable() { 
				@Override
				public void run() {
					listener.onFinishedConfirmacionOperacion(proxy.doOperation(viewTo));
				}
			});
		}
	}

	@Override
	public Integer consultaOperationsIdTextoEncabezado() {
		return proxy.consultaOperationsIdTextoEncabezado();
	}

	@Override
	public void requestSpeiTermsAndConditions(final OnConfirmAsingSpeiFinishedListener listener) {
		new Handler().post(new Runnable() { 
			@Override
			public void run() {
				listener.onFinishedTerminosCondiciones(proxy.requestSpeiTermsAndConditions());
			}
		});
	}
}
