package evtabex.api.common.commons;

public class CompaniesConstants {

	/**
	 * Compania telefónica.
	 */
	public final static String nombreCompania = "TELCEL";
	/** Identificador de TELCEL. */
	public final static String companiaCelular = "01";
}
