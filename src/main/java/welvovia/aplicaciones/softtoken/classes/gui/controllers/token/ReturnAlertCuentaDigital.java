package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

/**
 * The Cuenta Digital flow that activates a soft token through ContratacionSTDelegate: it is told
 * how the activation ended ("final", "aviso", "codigo", "blocked", or the code and description of
 * a refusal).
 */
public interface ReturnAlertCuentaDigital {

	void returnCuentaDigital(String mensaje);
}
