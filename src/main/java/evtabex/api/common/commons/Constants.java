package evtabex.api.common.commons;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Constants shared by the banking modules: client profiles, authentication kinds, security
 * instruments and the operations of the authentication catalog.
 */
public final class Constants {

	private Constants() {
	}

	/** Version of the application sent to the server. */
	public static final String APPLICATION_VERSION = "1.0";

	/**
	 * Version name of the installed application, or APPLICATION_VERSION when it cannot be read.
	 */
	public static String Version(final Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return APPLICATION_VERSION;
		}
	}

	/** Channel (scheme) of the requests of the modules. */
	public static final String ESQUEMA_APIS = "BMOVIL";

	/** Id of the application. */
	public static final String APPID = "BMOVIL";

	/**
	 * Profile of the client.
	 */
	public enum Perfil {
		basico, avanzado, recortado
	}

	/**
	 * Kind of one-time password an operation asks for.
	 */
	public enum TipoOtpAutenticacion {
		ninguno(0), codigo(1), registro(2);

		public final int value;

		TipoOtpAutenticacion(int value) {
			this.value = value;
		}
	}

	/**
	 * Security instrument of the client.
	 */
	public enum TipoInstrumento {
		sinInstrumento, OCRA, DP270, SoftToken
	}

	/**
	 * Soft token kinds, by the instrument code the server sends.
	 */
	public enum TYPE_SOFTOKEN {
		S1("S1"), S2("S2"), T7("T7");

		public final String value;

		TYPE_SOFTOKEN(final String value) {
			this.value = value;
		}
	}

	/**
	 * Operations of the authentication catalog, by the name the server sends for them.
	 */
	public enum Operacion {
		cambioPerfil,
		cambioPerfilR,
		cambioCuenta,
		cambioLimites,
		consultaLimites,
		suspenderCancelar,
		desbloqueo,
		reactivacion,
		contratacion,
		contratacionAlertas,
		actualizacionAlertas,
		configurarCorreo,
		consultarEstadoCuenta,
		actualizarEstatusEnvioEC,
		inhibirEnvioEstadoCuenta,
		MantenimientoSpeimovil
	}
}
