package welvovia.classes.gui.controllers.token;

/**
 * The suite's menu screen of the token module.
 */
public class MenuSuiteViewController extends BaseViewController {
}
