package dorvara.aplicaciones.bmovil.classes.common;

/**
 * Settings of the field encryption of the requests.
 */
public final class EncriptarConstants {

	private EncriptarConstants() {
	}

	/**
	 * Encryption of the fields is on; read from "encriptar.activado" of the encryption settings
	 * (R.raw.confenccom) by EncripcionHelper.
	 */
	public static boolean encriptar = false;
}
