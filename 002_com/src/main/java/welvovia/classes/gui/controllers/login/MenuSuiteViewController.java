package welvovia.classes.gui.controllers.login;

/**
 * The login menu's controller as the login delegates hold it: the caller of their network
 * operations and the screen their alerts go to. Its buttons stay disabled while the entered
 * fields are being checked.
 */
public class MenuSuiteViewController extends BaseViewController {

	private boolean areButtonsDisabled = false;

	public void setButtonsDisabled(boolean areButtonsDisabled) {
		this.areButtonsDisabled = areButtonsDisabled;
	}
}
