package welvovia.classes.gui.controllers.login;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Method;

import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * Tracks the root screen, the current screen and the changing flag used around back navigation.
 */
public class BaseViewsController extends BaseViewsControllerCommons  {
	
	protected BaseViewController rootViewController;
	protected BaseViewController currentViewControllerApp;
	protected static BaseViewController currentViewController;
	private boolean isActivityChanging;

	static private Method methodOverridePendingTransition;

	static {
		// getMethods returns methods in no particular order, so if several overloads exist,
		// whichever is met first is kept. The field stays null if none is found.
		for (Method method : AppCompatActivity.class.getMethods()) {
			if (method.getName().equals("overridePendingTransition") && method.getParameterTypes().length == 2) {
				methodOverridePendingTransition = method;
				break;
			}
		}
	}
	public BaseViewController getRootViewController() {
		return rootViewController;
	}

	/**
	 * @return The current activity registered.
	 */
	@Override
	public BaseViewController getCurrentViewControllerApp() {
		return currentViewControllerApp;
	}
	
	@Override
	public BaseViewController getCurrentViewController(){
		return currentViewController;
	}

	public void setCurrentActivityApp(BaseViewController currentActivity) {
		setCurrentActivityApp(currentActivity, false);
	}

	/**
	 * Registers the given activity as the current one. The first activity
	 * registered becomes the root.
	 *
	 * @param currentActivity The current activity to register
	 * @param animated        Not used.
	 */
	public void setCurrentActivityApp(BaseViewController currentActivity, boolean animated) {
		currentViewControllerApp = currentActivity;
		// Only the first registered screen becomes the root; later calls update only the current
		// screen.
		if (rootViewController == null)
			rootViewController = currentActivity;
		
		// Registering a new screen ends any transition that goBack started.
		isActivityChanging = false;
		// Static, so it is shared by every views controller instance, unlike
		// currentViewControllerApp.
		currentViewController=currentActivity;
	}

	/**
	 * @return A flag to indicate the activity is being changed.
	 */
	@Override
	public boolean isActivityChanging() {
		return isActivityChanging;
	}

	/**
	 * Set the activity to a changing state.
	 *
	 * @param changing A flag to indicate whether the activity is changing or not.
	 */
	@Override
	public void setActivityChanging(boolean changing) {
		this.isActivityChanging = changing;
	}

	//-------------
	// Supported Calls
	//-------------

	@Override
	public boolean consumeAccionesDeReinicio() {
		return false;
	}

	@Override
	public boolean consumeAccionesDePausa() {
		return false;
	}

	@Override
	public boolean consumeAccionesDeAlto() {
		return false;
	}

	@Override
	public void showMenuInicial() {

	}

	@Override
	public void onUserInteraction() {

	}


}
