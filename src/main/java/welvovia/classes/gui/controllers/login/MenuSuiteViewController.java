package welvovia.classes.gui.controllers.login;

import com.evtabex.mbanking.login.SuiteAppLogin;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The login menu's controller as the login delegates hold it: the caller of their network
 * operations and the screen their alerts go to. Its buttons stay disabled while the entered
 * fields are being checked.
 */
public class MenuSuiteViewController extends BaseViewController {

	private boolean areButtonsDisabled = false;

	/**
	 * The delegates create it with new and read settings, files and texts through it: it works on
	 * the login module's context.
	 */
	public MenuSuiteViewController() {
		attachBaseContext(SuiteAppLogin.appContext.getApplicationContext());
	}

	public void setButtonsDisabled(boolean areButtonsDisabled) {
		this.areButtonsDisabled = areButtonsDisabled;
	}

	/** The reply of an operation this controller called goes to the delegate that sent it. */
	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		getDelegateApp().analyzeResponse(operationId, response);
	}
}
