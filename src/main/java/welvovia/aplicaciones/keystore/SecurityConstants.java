package welvovia.aplicaciones.keystore;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Settings of the key store classes.
 */
public final class SecurityConstants {

	private SecurityConstants() {
	}

	/** Log the key store operations; follows the environment's log flag. */
	public static boolean allowLog = ServerCommons.ALLOW_LOG;
}
