package welvovia.classes.gui.controllers.token;

import com.evtabex.base.callback.CallBackBConnect;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

/**
 * Views controller of the token module's suite (SuiteAppApi): opens the module's screens from the
 * activity of the application that started it. The module has no menu of its own: showing the
 * suite's menu hands control back to the application that opened it.
 */
public class SuiteViewsController extends BaseViewsController {

	public void showMenuSuite(boolean animated) {
		showMenuSuite(animated, null);
	}

	public void showMenuSuite(boolean animated, String[] extras) {
		final CallBackBConnect callBack = SuiteAppApi.getIntentToReturn();
		if (callBack != null) {
			callBack.returnMenuPrincipal();
		}
	}
}
