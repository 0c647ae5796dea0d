package welvovia.aplicaciones.bmovil.classes.model.administracion;

/**
 * Reply of the statement delivery change: the date, time and folio of the operation, which the results
 * screen reads from this class after the last reply.
 */
public class ConsultarEstatusEnvioECResult extends FolioOperacionResult {

	private static final long serialVersionUID = 1L;
}
