/*
 * Lets the host refresh its login view.
 */
package com.evtabex.mbanking.login;

public interface LoginSession {

	void refreshLoginView();
}
