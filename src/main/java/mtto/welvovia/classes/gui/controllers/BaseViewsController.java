/*
 * Tracks which screen controller is current and opens new screens as Android activities through
 * Intents, then plays a forward or backward animation after each launch. Every showViewController
 * call sets the changing flag before starting an activity, and setCurrentActivityApp clears it
 * when a controller registers, records that controller and fixes the root the first time.
 * cierraViewsController finishes the current screen and empties the delegate map. The animation
 * uses an overridePendingTransition method found once by reflection and invoked on
 * currentViewControllerApp, so it acts on whichever controller was last registered.
 */
package mtto.welvovia.classes.gui.controllers;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import mtto.com.evtabex.mbanking.R;
import mtto.com.evtabex.mbanking.SuiteAppMtto;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

public class BaseViewsController extends BaseViewsControllerCommons {

	protected BaseViewControllerCommons currentViewControllerApp;
	/**
	 * Set only when it is null, so it holds the first controller registered after construction or
	 * after cierraViewsController.
	 */
	protected BaseViewControllerCommons rootViewController;
	/**
	 * True from a showViewController call until the next controller registers through
	 * setCurrentActivityApp.
	 */
	private boolean activityChanging;
	/**
	 * Static, so every instance of this class shares it, and each setCurrentActivityApp call
	 * overwrites it.
	 */
	protected static BaseViewControllerCommons currentViewController;
	/**
	 * Stays null when no matching method exists, and the transition methods then do nothing.
	 */
	private static Method methodOverridePendingTransition;

	static {
		// Checking if overridePendingTransition is available
		Method[] methArray = AppCompatActivity.class.getMethods();

		// Takes the first public method (inherited ones included) named overridePendingTransition
		// with two parameters. If none exists the field stays null and both transition methods do
		// nothing.
		for (int i = 0, length = methArray.length; i < length; i++) {

			if (methArray[i].getName().equals("overridePendingTransition") && methArray[i].getParameterTypes().length == 2) {
				methodOverridePendingTransition = methArray[i];
				break;
			}
		}
	}

	@Override
	public void onUserInteraction() {
	}

	@Override
	public BaseViewControllerCommons getCurrentViewControllerApp() {
		return currentViewControllerApp;
	}

	@Override
	public BaseViewControllerCommons getCurrentViewController() {
		return currentViewController;
	}

	@Override
	public void setCurrentActivityApp(BaseViewControllerCommons currentViewControllerApp) {

		super.setCurrentActivityApp(currentViewControllerApp);
		// Runs after the superclass records the controller, then updates this class's own fields
		// through the two-argument overload.
		setCurrentActivityApp(currentViewControllerApp, false);
	}

	public void setCurrentActivityApp(BaseViewControllerCommons
											  currentViewControllerApp, boolean isReplace) {
		this.currentViewControllerApp = currentViewControllerApp;

		if (rootViewController == null) {
			rootViewController = this.currentViewControllerApp;
		}
		this.activityChanging = false;

		// Writes the static field through this, so the value is seen by every instance.
		this.currentViewController = this.currentViewControllerApp;
	}

	@Override
	public boolean isActivityChanging() {
		return activityChanging;
	}

	@Override
	public void setActivityChanging(boolean activityChanging) {
		this.activityChanging = activityChanging;
	}


	//region show view controllers
	public void showViewController(Class<?> viewController) {
		showViewController(viewController, 0, false);
	}

	public void showViewController(Class<?> viewController,
								   BaseViewControllerCommons parentViewController) {

		showViewController(viewController, 0, false, null, null, parentViewController);
	}

	public void showViewController(Class<?> viewController, int flags) {
		showViewController(viewController, flags, false);
	}

	public void showViewController(Class<?> viewController, int flags, boolean isBackward) {
		showViewController(viewController, flags, isBackward, null, null);
	}

	public void showViewController(Class<?> viewController, int flags, boolean isBackward,
								   String[] extrasKey, Object[] extrasObject) {
		this.activityChanging = true;
		// Built from the application context rather than an activity, which is why
		// FLAG_ACTIVITY_NEW_TASK must be added below for startActivity to work.
		final Intent intent = new Intent(SuiteAppMtto.appContext, viewController);

		// A flag value of 0 sets no caller flags; the new-task flag is always added.
		if (flags != 0) {
			// setFlags replaces any earlier flags, so NEW_TASK is added after it; for example,
			// passing FLAG_ACTIVITY_CLEAR_TOP yields CLEAR_TOP plus NEW_TASK.
			intent.setFlags(flags);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		//passing extras...

		if (extrasKey != null && extrasObject != null && extrasObject.length == extrasKey.length) {

			// Extras are added only when both arrays are non-null and have the same length,
			// otherwise all are skipped. Values that are not String, Integer, Boolean or Long,
			// null values included, are dropped without notice.
			for (int i = 0, l = extrasObject.length; i < l; i++) {
				// objects instances
				if (extrasObject[i] instanceof String) {
					intent.putExtra(extrasKey[i], (String) extrasObject[i]);
				} else if (extrasObject[i] instanceof Integer) {
					intent.putExtra(extrasKey[i], ((Integer) extrasObject[i]).intValue());
				} else if (extrasObject[i] instanceof Boolean) {
					intent.putExtra(extrasKey[i], ((Boolean) extrasObject[i]).booleanValue());
				} else if (extrasObject[i] instanceof Long) {
					intent.putExtra(extrasKey[i], ((Long) extrasObject[i]).longValue());
				}
			}
		}

		SuiteAppMtto.appContext.startActivity(intent);

		if (isBackward) {
			// The transition is invoked on currentViewControllerApp, the screen registered before
			// this launch, because the new activity has not registered yet.
			overrideScreenBackTransition();
		} else {
			overrideScreenForwardTransition();
		}
	}

	protected void showViewController(Class<?> viewController, int flags, boolean isBackward,
									  String[] extrasKey, Object[] extrasObject,
									  BaseViewControllerCommons parentViewController) {

		this.activityChanging = true;
		// The Intent is built from the parent activity, so unlike the overload above no NEW_TASK
		// flag is added and only the caller's flags apply.
		final Intent intent = new Intent(parentViewController, viewController);

		if (flags != 0) {
			intent.setFlags(flags);
		}

		//pasando extras...
		if (extrasKey != null && extrasObject != null && extrasObject.length == extrasKey.length) {

			for (int i = 0, l = extrasObject.length; i < l; i++) {
				// objects instances
				if (extrasObject[i] instanceof String) {
					intent.putExtra(extrasKey[i], (String) extrasObject[i]);
				} else if (extrasObject[i] instanceof Integer) {
					intent.putExtra(extrasKey[i], ((Integer) extrasObject[i]).intValue());
				} else if (extrasObject[i] instanceof Boolean) {
					intent.putExtra(extrasKey[i], ((Boolean) extrasObject[i]).booleanValue());
				} else if (extrasObject[i] instanceof Long) {
					intent.putExtra(extrasKey[i], ((Long) extrasObject[i]).longValue());
				}
			}
		}

		parentViewController.startActivity(intent);

		if (isBackward) {
			overrideScreenBackTransition();
		} else {
			overrideScreenForwardTransition();
		}
	}

	//endregion

	//region close view controllers
	/*
	 * (non-Javadoc)
	 * @see dorvara.classes.gui.controllers.BaseViewsControllerCommons#cierraViewsController()
	 */
	@Override
	public void cierraViewsController() {
		rootViewController = null;
		// Finishing and the back animation happen only when a screen is registered; the animation
		// runs before the field is cleared because it is invoked on that same field.
		if (currentViewControllerApp != null) {
			currentViewControllerApp.finish();
			overrideScreenBackTransition();
			currentViewControllerApp = null;
		}

		delegatesHashMap.clear();
	}

	/**
	 * return the long value of the last key in delegatesHashMap.
	 *
	 * @return Long
	 */
	@Override
	public Long getLastDelegateKey() {
		// Returns whichever key comes last in the key set's iteration order; an empty map gives
		// index -1 and throws ArrayIndexOutOfBoundsException.
		return (Long) delegatesHashMap.keySet().toArray()[delegatesHashMap
				.size() - 1];
	}

	/**
	 * remove a delegate from delegatesHashMap
	 *
	 * @param keyDelegate
	 */
	@Override
	public void removeDelegateFromHashMap(long keyDelegate) {
		// The long is boxed so it can match the Long keys that getLastDelegateKey reads from the
		// map.
		delegatesHashMap.remove(Long.valueOf(keyDelegate));
	}

	//endregion

	@Override
	public void clearDelegateHashMap() {
		delegatesHashMap.clear();
	}

	@Override
	public void showMenuInicial() {
	}

	@Override
	public void overrideScreenForwardTransition() {

		if (methodOverridePendingTransition != null) {
			try {
				// A null currentViewControllerApp makes invoke throw NullPointerException, which
				// is caught. This exception and the reflection failures below are swallowed and
				// only logged when Server.ALLOW_LOG is set.
				methodOverridePendingTransition.invoke(currentViewControllerApp,
						R.anim.screen_enter, R.anim.screen_leave);
			} catch (NullPointerException e) {
				if (Server.ALLOW_LOG) {
					Log.d("MTO ForwardTransition", "Receiver was null");
				}
			} catch (IllegalAccessException e) {
				if (Server.ALLOW_LOG) {
					Log.d("MTO ForwardTransition", "Method not accesible");
				}
			} catch (IllegalArgumentException e) {
				if (Server.ALLOW_LOG) {
					Log.d("MTO ForwardTransition", "Incorrect arguments");
				}
			} catch (InvocationTargetException e) {
				if (Server.ALLOW_LOG) {
					Log.d("MTO ForwardTransition", "Invocation exception: "
							+ e.toString());
				}
			}
		}
	}

	@Override
	public void overrideScreenBackTransition() {

		if (methodOverridePendingTransition != null) {
			try {
				// Works the same way as the forward transition, but with the back enter and leave
				// animations used by backward navigation and by cierraViewsController.
				methodOverridePendingTransition.invoke(currentViewControllerApp,
						R.anim.screen_enter_back, R.anim.screen_leave_back);
			} catch (NullPointerException e) {
				if (Server.ALLOW_LOG) {
					Log.d("MTOBackTransition", "Receiver was null");
				}
			} catch (IllegalAccessException e) {
				if (Server.ALLOW_LOG) {
					Log.d("MTO BackTransition", "Method not accesible");
				}
			} catch (IllegalArgumentException e) {
				if (Server.ALLOW_LOG) {
					Log.d("MTO BackTransition", "Incorrect arguments");
				}
			} catch (InvocationTargetException e) {
				if (Server.ALLOW_LOG) {
					Log.d("MTO BackTransition", "Invocation exception: "
							+ e.toString());
				}
			}
		}
	}

	@Override
	public boolean consumeAccionesDePausa() {

		return false;
	}

	@Override
	public boolean consumeAccionesDeReinicio() {

		return false;
	}

	@Override
	public boolean consumeAccionesDeAlto() {

		return false;
	}

}
