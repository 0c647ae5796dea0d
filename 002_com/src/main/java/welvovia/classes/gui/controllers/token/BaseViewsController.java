package welvovia.classes.gui.controllers.token;

import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * Base of the token module's views controllers: screen navigation and the delegates kept by key.
 */
public class BaseViewsController extends BaseViewsControllerCommons {
}
