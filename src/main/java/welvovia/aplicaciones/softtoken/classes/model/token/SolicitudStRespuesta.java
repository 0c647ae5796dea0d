package welvovia.aplicaciones.softtoken.classes.model.token;

/**
 * Reply of the soft token request with the service (operation 262), in the service envelope
 * (RespuestaServicioST).
 */
public class SolicitudStRespuesta extends RespuestaServicioST {

	private static final long serialVersionUID = 1L;
}
