/*
 * Holds the string keys that the servers and parsers share for request parameters and response
 * fields, such as the operation, version, OTP code, phone and card numbers, and the IUM tags, plus
 * the NT and NP parameter tokens. IUM and JSON_IUM_ETIQUETA hold the same text, while IUM_ETIQUETA
 * differs.
 */
package welvovia.aplicaciones.bmovil.classes.common.contratacion;

/**
 * Common constants used by the Servers and Parsers
 */
public class ServerConstants {

	public static final String OPERACION = "operacion";
	public static final String VERSION = "version";

	public static final String CODIGO_OTP = "codigoOTP";

	public static final String NUMERO_TELEFONO = "numeroTelefono";

	public static final String CVE_ACCESO = "cveAcceso";

	public static final String NUMERO_CELULAR = "numeroCelular";

	public static final String NUMERO_TARJETA = "numeroTarjeta";


	public static final String IUM_ETIQUETA = "IU";
	public static final String JSON_IUM_ETIQUETA = "IUM";

	/**
	 * The idential key from the server
	 */
	public static final String IUM = "IUM";

	/**
	 * Params tokens
	 */
	public static final String PARAMS_TEXTO_NT = "NT";
	public static final String PARAMS_TEXTO_NP = "NP";

}
