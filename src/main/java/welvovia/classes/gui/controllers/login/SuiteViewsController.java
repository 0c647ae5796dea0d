package welvovia.classes.gui.controllers.login;

/**
 * Views controller of the login suite: keeps the screen the login flow shows its alerts on (set
 * with setCurrentActivityApp, read with getCurrentViewControllerApp).
 */
public class SuiteViewsController extends BaseViewsController {
}
