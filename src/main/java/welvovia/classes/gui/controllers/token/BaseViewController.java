package welvovia.classes.gui.controllers.token;

import dorvara.aplicaciones.bmovil.classes.controls.BaseViewControllerCommon;

/**
 * Base of the token module's screens: the mobile banking screen base (alerts, activity indicator,
 * chat, session data) under the token module's views controllers.
 */
public abstract class BaseViewController extends BaseViewControllerCommon {

	/** Whether the soft token being activated is of a digital account; set when its data screen stops. */
	public static boolean cuentaD;
}
