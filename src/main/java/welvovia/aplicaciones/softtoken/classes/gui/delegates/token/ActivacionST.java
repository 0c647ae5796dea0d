package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;

/**
 * The screen that started a soft token activation (the card data entry of the contracting or of
 * the token itself): ContratacionSTDelegate tells it here when the bank refused the data.
 */
public interface ActivacionST {

	/** The code typed was wrong: shows the alert with its title, text and button. */
	void showCodigoIncorrecto(String title, String textCodigo, String txtBtn);

	/** The card data were wrong; fin tells whether it was the last allowed attempt. */
	void datosIncorrectos(boolean fin);
}
