package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;
import welvovia.classes.gui.controllers.token.BaseViewControllerCD;

/**
 * Owner of the soft token activation started by the Cuenta Digital flow: it has no screen of its
 * own (the flow's screens stay in front, and the result goes back through ReturnAlertCuentaDigital);
 * the last one created is the one the contracting delegate reports to.
 */
public class ActivacionSTCuentaDigitalViewController extends BaseViewControllerCD {

	private static ActivacionSTCuentaDigitalViewController instance;

	private ContratacionSTDelegate contratacionDelegate;

	public ActivacionSTCuentaDigitalViewController() {
		super();
		instance = this;
	}

	public static ActivacionSTCuentaDigitalViewController getInstance() {
		return instance;
	}

	public void setContratacionDelegate(ContratacionSTDelegate contratacionDelegate) {
		this.contratacionDelegate = contratacionDelegate;
		setDelegate(contratacionDelegate);
	}
}
