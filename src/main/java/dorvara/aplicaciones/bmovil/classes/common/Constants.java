package dorvara.aplicaciones.bmovil.classes.common;

/**
 * Constants of the mobile banking application.
 */
public final class Constants {

	private Constants() {
	}

	/** Package of the application that hosts the banking modules; set by its login screen. */
	public static String BMOVIL = "";

	/** Version of the application sent to the server. */
	public static final String APPLICATION_VERSION = evtabex.api.common.commons.Constants.APPLICATION_VERSION;

	/** Channel (scheme) of the requests of the modules. */
	public static final String ESQUEMA_APIS = evtabex.api.common.commons.Constants.ESQUEMA_APIS;

	/** Origin of a token activation that comes from opening a Cuenta Digital (keychain "activaToken"). */
	public static final String CUENTA_DIGITAL = "CuentaDigital";
}
