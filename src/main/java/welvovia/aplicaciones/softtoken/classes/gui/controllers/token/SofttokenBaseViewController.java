package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import welvovia.classes.gui.controllers.token.BaseViewController;

/**
 * Base of the soft token screens; their views controller is the soft token one.
 */
public abstract class SofttokenBaseViewController extends BaseViewController {

	@Override
	public SofttokenViewsController getParentViewsController() {
		return (SofttokenViewsController) super.getParentViewsController();
	}
}
