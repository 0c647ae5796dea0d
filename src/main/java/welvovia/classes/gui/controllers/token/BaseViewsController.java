package welvovia.classes.gui.controllers.token;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * Base of the token module's views controllers: screen navigation and the delegates kept by key.
 * The module is opened from another application's screen (SuiteAppApi.showViewController), so its
 * first screen starts from that activity until one of the module's own screens registers itself.
 */
public class BaseViewsController extends BaseViewsControllerCommons {

	/** Screen of the application that opened the module. */
	protected Activity activityContext;

	public Activity getActivityContext() {
		return activityContext;
	}

	public void setActivityContext(Activity activityContext) {
		this.activityContext = activityContext;
	}

	/** The screen the next one starts from: the module's current one, else the opener's. */
	protected Activity getParentActivity() {
		if (currentViewControllerApp != null)
			return currentViewControllerApp;
		if (currentViewController != null)
			return currentViewController;
		return activityContext;
	}

	/**
	 * As the base, from getParentActivity(); Serializable values (the data of a scanned QR) are
	 * passed as well as String, Integer, Boolean and Long ones.
	 */
	@Override
	public void showViewController(Class<?> viewController, int flags, boolean animated, String[] extrasKeys, Object[] extras) {
		final Activity parent = getParentActivity();
		final Intent intent = new Intent(parent, viewController);
		if (flags != 0) {
			intent.setFlags(flags);
		}
		if (extrasKeys != null && extras != null && extras.length == extrasKeys.length) {
			for (int i = 0; i < extras.length; i++) {
				if (extras[i] instanceof String)
					intent.putExtra(extrasKeys[i], (String) extras[i]);
				else if (extras[i] instanceof Integer)
					intent.putExtra(extrasKeys[i], ((Integer) extras[i]).intValue());
				else if (extras[i] instanceof Boolean)
					intent.putExtra(extrasKeys[i], ((Boolean) extras[i]).booleanValue());
				else if (extras[i] instanceof Long)
					intent.putExtra(extrasKeys[i], ((Long) extras[i]).longValue());
				else if (extras[i] instanceof Serializable)
					intent.putExtra(extrasKeys[i], (Serializable) extras[i]);
			}
		}
		setActivityChanging(true);
		parent.startActivity(intent);
		if (animated) {
			overrideScreenForwardTransition();
		}
	}

	/** Opens a screen (the QR reader) whose result comes back to the current screen. */
	protected void showViewControllerForResult(Class<?> viewController, int responseCode) {
		setActivityChanging(true);
		final Activity parent = getParentActivity();
		parent.startActivityForResult(new Intent(parent, viewController), responseCode);
		overrideScreenForwardTransition();
	}
}
