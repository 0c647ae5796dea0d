package welvovia.classes.gui.controllers.contratacion;

public class SuiteViewsController extends BaseViewsController {

	public void showMenuSuite(boolean b, String[] keys)
	{
	}

	/**
	 * Delegates with no keys. The two-argument form does nothing in this class.
	 */
	public void showMenuSuite(boolean b) {
		showMenuSuite(b, null);
	}

}
