/*
 * Extends the shared flow controller with two suite-menu calls, whose only body is empty.
 */
package welvovia.classes.gui.controllers.contratacion;

public class SuiteViewsController extends BaseViewsController {

	public void showMenuSuite(boolean animated, String[] keys)
	{
	}

	public void showMenuSuite(boolean animated) {
		// Delegates with null keys, so both forms end in the same empty method.
		showMenuSuite(animated, null);
	}

}
