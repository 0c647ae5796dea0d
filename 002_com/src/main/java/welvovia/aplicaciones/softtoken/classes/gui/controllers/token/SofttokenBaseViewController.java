package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import welvovia.classes.gui.controllers.token.BaseViewController;

/**
 * Base of the soft token screens.
 */
public abstract class SofttokenBaseViewController extends BaseViewController {
}
