package dorvara.aplicaciones.bmovil.classes.io;

import android.content.Context;

import welvovia.aplicaciones.commservice.commons.CommContext;

/**
 * Environment flags shared by every module. They are static fields of this class only: Server
 * extends it, so Server.SIMULATION and ServerCommons.SIMULATION are the same field, and a flag set
 * through either name is the flag read through the other.
 */
public class ServerCommons {

	/** Log to the console. */
	public static boolean ALLOW_LOG = false;

	/** Answer operations from the simulation file instead of the server. */
	public static boolean SIMULATION = false;

	/** Use the development servers instead of the production ones. */
	public static boolean DEVELOPMENT = false;

	/** Use the emulator URLs. */
	public static boolean EMULATOR = false;

	/** Send the operations that have one by the ARQ service. */
	public static boolean ARQSERVICE = false;

	/** Chat available on the screens that offer it. */
	public static boolean CHATLP = false;

	/** Single sign-on, second version. */
	public static boolean SINGLESINGON2 = false;

	/** The logged user is an LDAP user. */
	public static boolean ISLDAPUSER = false;

	/** Account statements available. */
	public static boolean EDOCUENTA = false;

	/** New terms and conditions. */
	public static boolean ISNEWTC = false;

	/** Biometrics available. */
	public static boolean BIOMETRIC = false;

	/** Autograph signature available. */
	public static boolean Firma = false;

	/** Profile migration available. */
	public static boolean MigraPerfil = false;

	/** Soft token enrollment status sent by the server at login. */
	public static String ENROLLSTS = "";

	/**
	 * Loads the environment flags from the communication settings that ship with the app
	 * (ApiConstants.appCommConfg in assets) and hands the context to the communication layer.
	 * A key that is missing keeps the flag as it is.
	 */
	public static void loadEnviromentConfig(final Context context) {
		CommContext.setContext(context);
		ALLOW_LOG = flag(context, "ALLOW_LOG", ALLOW_LOG);
		SIMULATION = flag(context, "SIMULATION", SIMULATION);
		DEVELOPMENT = flag(context, "DEVELOPMENT", DEVELOPMENT);
		EMULATOR = flag(context, "EMULATOR", EMULATOR);
		ARQSERVICE = flag(context, "ARQSERVICE", ARQSERVICE);
		CommContext.allowLog = ALLOW_LOG;
	}

	private static boolean flag(final Context context, final String name, final boolean current) {
		final String value = CommContext.getConfigPropertyValue(name);
		return value == null ? current : Boolean.parseBoolean(value.trim());
	}
}
