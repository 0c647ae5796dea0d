package dorvara.aplicaciones.bmovil.classes.io;

import welvovia.aplicaciones.commservice.commons.ApiConstants;
import welvovia.aplicaciones.commservice.commons.CommContext;

/**
 * Connection settings of the mobile banking operations. The environment flags (ALLOW_LOG,
 * SIMULATION, DEVELOPMENT, EMULATOR, ARQSERVICE ...) are inherited from ServerCommons: one set of
 * static fields read and written under both names.
 */
public class Server extends ServerCommons {

	/**
	 * Code of each operation, by operation id. The same array as ApiConstants.OPERATION_CODES,
	 * filled from the "codeOperation.<id>" entries of the communication settings.
	 */
	public static final String[] OPERATION_CODES = ApiConstants.OPERATION_CODES;

	/**
	 * Extra value added to some JSON operations.
	 */
	public enum isJsonValueCode {
		NONE, ONECLICK, CONSUMO, DEPOSITOS, SEGUROS, CITAS
	}

	/**
	 * Extra value of the next JSON operation; reset to NONE once the request is built.
	 */
	public static isJsonValueCode isjsonvalueCode = isJsonValueCode.NONE;

	/**
	 * Operation code added to the interbank queries sent as JSON.
	 */
	public static final String JSON_OPERATION_CONSULTA_INTERBANCARIOS = "CONSULTAINTERBANCARIOS";

	/**
	 * Status of the application sent by the server.
	 */
	public static String CODIGO_ESTATUS_APLICACION = "";

	/**
	 * URL of an operation given by its code: the base URL of the environment followed by the
	 * path configured for the operation id, or null when the code is not configured.
	 */
	public static String getOperationUrl(final String operationCode) {
		CommContext.loadConfig();
		for (int id = 0; id < OPERATION_CODES.length; id++) {
			if (operationCode != null && operationCode.equals(OPERATION_CODES[id])) {
				final String environment = DEVELOPMENT ? "development" : "production";
				final String base = CommContext.getConfigPropertyValue(environment + "URL");
				final String path = CommContext.getConfigPropertyValue("url." + environment + "." + id);
				return (base == null || path == null) ? null : base + path;
			}
		}
		return null;
	}
}
