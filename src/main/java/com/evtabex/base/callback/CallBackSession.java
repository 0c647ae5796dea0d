package com.evtabex.base.callback;

import evtabex.api.common.commons.Constants;

/**
 * Callback through which the banking modules act on the session of the application that started
 * them.
 */
public interface CallBackSession {

	/** Closes the session of the user. */
	void cierraSesion();

	/** Closes the session because the app went to the background (or the screen was turned off). */
	void cierraSesionBackground(Boolean pressedOffButton);

	/** Closes the session of the given user after the service was cancelled. */
	void closeSession(String username, String ium, String client);

	/** Returns to the main menu. */
	void returnMenuPrincipal();

	/** Sets the new profile of the client. */
	void setClientProfile(Constants.Perfil profile);

	/** Reports a user interaction (restarts the inactivity timer). */
	void userInteraction();
}
