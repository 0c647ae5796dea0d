package welvovia.classes.gui.controllers.token;

/**
 * Views controller of the token module's suite (SuiteAppApi): opens the module's screens from the
 * activity of the application that started it.
 */
public class SuiteViewsController extends BaseViewsController {
}
