package welvovia.aplicaciones.commservice.commons;

/**
 * Constants of the communication layer.
 */
public final class ApiConstants {

	private ApiConstants() {
	}

	/** Settings of the communication layer, in assets. */
	public static final String appCommConfg = "appCommConfg.properties";

	/** Simulated replies by operation id, in assets. */
	public static final String appCommSimulation = "SimulacionAPICom.properties";

	/** Value of the app-version header. */
	public static final String VERSION_BIOMETRIC = "1.0";

	/** Operation id of the catalogs query (an id no other operation uses). */
	public static final int OP_CATALOGS = 350;

	/**
	 * Code of each operation by id, filled from the "codeOperation.<id>" settings when they are
	 * loaded (an id without a setting keeps "").
	 */
	public static final String[] OPERATION_CODES = new String[400];

	static {
		java.util.Arrays.fill(OPERATION_CODES, "");
	}

	/**
	 * Extra value added to some JSON operations.
	 */
	public enum isJsonValueCode {
		NONE, ONECLICK, CONSUMO, DEPOSITOS, SEGUROS, CITAS
	}
}
