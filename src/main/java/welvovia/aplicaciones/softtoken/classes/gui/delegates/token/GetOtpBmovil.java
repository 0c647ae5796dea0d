package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import welvovia.aplicaciones.keystore.KeyStoreWrapper;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Asks the application that holds the soft token (the shared keychain's "paqueteServicio", see
 * ValidacionEstatusST) for a code when this application has none of its own. The request is an
 * ordered broadcast to that package; its answer, the code in the result data, comes back on the
 * main thread through the GetOtp given: setOtpCodigo, setOtpCodigoQR or setOtpRegistro, with null
 * when the holder gave no code.
 */
public class GetOtpBmovil {

	/** Action of the request that the token-holding application answers. */
	public static final String ACTION_OTP = "welvovia.aplicaciones.softtoken.action.GENERA_OTP";
	/** Kind of code asked for: TIPO_TIEMPO, TIPO_QR or TIPO_REGISTRO. */
	public static final String EXTRA_TIPO = "tipoOtp";
	/** The QR text or the challenge the code is for. */
	public static final String EXTRA_DATO = "dato";

	public static final String TIPO_TIEMPO = "tiempo";
	public static final String TIPO_QR = "qr";
	public static final String TIPO_REGISTRO = "registro";

	private static final String LOGGER = GetOtpBmovil.class.getSimpleName();

	private final GetOtp getOtp;
	private final Context context;

	public GetOtpBmovil(GetOtp getOtp, Context context) {
		this.getOtp = getOtp;
		this.context = context;
	}

	/** A time code; it arrives in setOtpCodigo. */
	public void generateOtpCodigo() {
		pideOtp(TIPO_TIEMPO, null);
	}

	/** The code for a scanned QR; it arrives in setOtpCodigoQR. */
	public void generaOtpQR(String codigoQR) {
		pideOtp(TIPO_QR, codigoQR);
	}

	/** The code for a challenge (account registration); it arrives in setOtpRegistro. */
	public void generateOtpRegistro(String challenge) {
		pideOtp(TIPO_REGISTRO, challenge);
	}

	private void pideOtp(final String tipo, final String dato) {
		final String paquete = KeyStoreWrapper.getInstance(context).getPaqueteServicio();
		if (ServerCommons.ALLOW_LOG) Log.d(LOGGER, "Pidiendo otp " + tipo + " a " + paquete);

		final Intent intent = new Intent(ACTION_OTP);
		intent.setPackage(paquete);
		intent.putExtra(EXTRA_TIPO, tipo);
		intent.putExtra(EXTRA_DATO, dato);
		context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent answer) {
				final String otp = getResultCode() == Activity.RESULT_OK ? getResultData() : null;
				entregaOtp(tipo, otp);
			}
		}, null, Activity.RESULT_CANCELED, null, null);
	}

	private void entregaOtp(String tipo, String otp) {
		if (TIPO_QR.equals(tipo)) {
			getOtp.setOtpCodigoQR(otp);
		} else if (TIPO_REGISTRO.equals(tipo)) {
			getOtp.setOtpRegistro(otp);
		} else {
			getOtp.setOtpCodigo(otp);
		}
	}
}
