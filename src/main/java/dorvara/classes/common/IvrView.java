package dorvara.classes.common;

import android.content.DialogInterface;

import welvovia.aplicaciones.commservice.commons.ParametersTO;

/**
 * The screen of the IVR call (the bank calls the client to confirm the contracting), as its
 * delegate drives it.
 */
public interface IvrView {

	/** Sends a network operation of the screen. */
	void doNetworkOperation(int operationId, ParametersTO parameters, boolean isJson, Object handler);

	void showInformationAlert(String message);

	void showInformationAlert(String title, String message, DialogInterface.OnClickListener listener);

	void showInformationAlertEspecial(String title, String errorCode, String description, DialogInterface.OnClickListener listener);

	/** Shows the button that asks for the call again. */
	void showButton();

	/** Shows that the calls allowed are used up. */
	void maxIntentsView();

	/** Starts the count down while the call arrives. */
	void iniciaContador();

	/** Ends the screen: the contracting is confirmed or abandoned. */
	void endScreen();
}
