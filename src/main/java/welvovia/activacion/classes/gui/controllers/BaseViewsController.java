/*
 * Keeps track of the current activity controller and of the first one registered, and starts
 * activities from the application context, from the current controller or from a given parent,
 * adding flags and typed extras to the intent. Each navigation sets activityChanging to true. The
 * next controller then calls setCurrentActivityApp, which sets it back to false, so callers can
 * tell a transition is in progress. Screen animations use an overridePendingTransition method
 * found by reflection and invoked on the current controller. If no controller is registered, that
 * call throws NullPointerException, which is caught and only logged. Delegates live in an
 * inherited map keyed by long identifiers.
 */
package welvovia.activacion.classes.gui.controllers;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.activacion.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.common.GuiTools;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * Manages transitions between BaseViewControllers, and stores global data needed in the
 * different activities.
 */
public class BaseViewsController extends BaseViewsControllerCommons {

	/**
	 * Set by the first setCurrentActivityApp call that passes a non-null controller and never
	 * replaced after that; backToRootViewController uses it as the CLEAR_TOP target.
	 */
	private BaseViewControllerCommons rootViewController;

	protected BaseViewControllerCommons currentViewControllerApp;

	private boolean activityChanging;

	private static final String TAG = "BaseViewsController";

	
	public BaseViewControllerCommons getRootViewController() { return rootViewController; }

	/**
	 * Static, so it is shared by every instance; it is updated together with
	 * currentViewControllerApp.
	 */
	private static BaseViewControllerCommons currentViewController;
	
	public BaseViewControllerCommons getCurrentViewControllerApp() {
		// The inherited result is discarded; only this class's field is returned.
		super.getCurrentViewControllerApp();
		return currentViewControllerApp;
	}

	/**
	 * Sets the current activity; the first one set becomes the root of the hierarchy.
	 */
	@Override
	public void setCurrentActivityApp(BaseViewControllerCommons parentViewsController) {
		super.setCurrentActivityApp(parentViewsController);
		// The inherited bookkeeping runs first, then the two-argument overload updates this
		// class's fields.
		setCurrentActivityApp(parentViewsController, false);
	}
	public void setCurrentActivityApp(final BaseViewControllerCommons parentViewsController, final boolean sessionExpired) {
		currentViewControllerApp = parentViewsController;
		// Later calls leave the root untouched, even when a different controller becomes current.
		if(this.rootViewController == null) {
			rootViewController = currentViewControllerApp;
		}
		// Marks the transition started by a showViewController call as finished.
		activityChanging = false;
		currentViewController = currentViewControllerApp;
	}

	
	public boolean isActivityChanging() {
		return activityChanging;
	}

	public void setActivityChanging(boolean activityChanging) {
		this.activityChanging = activityChanging;
	}

	/************************  Transition management  ************************/

	public void showViewController(Class<?> viewController) {
		showViewController(viewController, 0, false);
	}

	public void showViewController(Class<?> viewController, int flags) {
		showViewController(viewController, flags, false);
	}

	public void showViewController(Class<?> viewController, int flags, boolean back) {
		showViewController(viewController, flags, back, null, null);
	}

	protected void showViewController(Class<?> viewController, BaseViewControllerCommons parent) {
		showViewControllerCommons(viewController, 0, null, null, parent);
	}

	private void showViewControllerCommons(final Class<?> viewController, final int flags, final String[] extraKeys, final Object[] extraObjects, final BaseViewControllerCommons parent){
		activityChanging = true;
		// The parent serves both as the intent's Context and as the starter. Unlike the public
		// overloads, no NEW_TASK flag is added and no transition animation runs.
		Intent intent = new Intent(parent, viewController);

		intent = makeIntent(intent, extraObjects, extraKeys, flags);

		parent.startActivity(intent);
	}
	
	public void showViewController(final Class<?> viewController, final int flags, final boolean back, final String[] extraKeys, final Object[] extraObjects) {
		activityChanging = true;
		// The application context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK
		// to start an activity from it.
		Intent intent = new Intent(SuiteApp.appContext, viewController);

		intent = makeIntent(intent, extraObjects, extraKeys, flags);
		// Added after makeIntent because setFlags there replaces every flag; adding it earlier
		// would lose it whenever flags is non-zero.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		SuiteApp.appContext.startActivity(intent);

		// The animation is applied through currentViewControllerApp, not through the activity just
		// started.
		if(back)
			overrideScreenBackTransition();
		else
			overrideScreenForwardTransition();
	}
	
	public void showViewController(final Intent intent, final int flags, final boolean back, final String[] extraKeys, final Object[] extraObjects) {
		activityChanging = true;
		Intent i = makeIntent(intent, extraObjects, extraKeys, flags);

		// The caller's intent is changed in place by makeIntent before the current controller
		// starts it.
		currentViewControllerApp.startActivity(i);

		if(back)
			overrideScreenBackTransition();
		else
			overrideScreenForwardTransition();
	}

	/*************  Transition management with parameters  *************/

	private Intent makeIntent(final Intent intent, final Object[] extraObjects, final String[] extraKeys, final int flags){
		// A value of 0 keeps whatever flags the intent already carries; any other value overwrites
		// them all.
		if(flags != 0) {
			intent.setFlags(flags);
		}

		// If either array is null or the lengths differ, no extras are added at all.
		if(extraKeys != null && extraObjects != null && extraObjects.length == extraKeys.length) {
			for (int i = 0, tama = extraObjects.length; i < tama; i++) {
				// Only String, Integer, Boolean and Long values are added. For example, keys
				// {"a","b"} with objects {"x", 3.5} add only "a"="x".
				if (extraObjects[i] instanceof String) {
					intent.putExtra(extraKeys[i], (String) extraObjects[i]);
				} else if (extraObjects[i] instanceof Integer) {
					intent.putExtra(extraKeys[i], (int) extraObjects[i]);
				} else if (extraObjects[i] instanceof Boolean) {
					intent.putExtra(extraKeys[i], (boolean) extraObjects[i]);
				} else if (extraObjects[i] instanceof Long) {
					intent.putExtra(extraKeys[i], (long) extraObjects[i]);
				}
			}
		}
		return intent;
	}

	/************************  Results  ************************/

	protected void showViewControllerForResult(final Class<?> viewController, int resultCode) {
		activityChanging = true;
		Intent intent = new Intent(currentViewControllerApp, viewController);
		// The scan width is derived from screen height and the height from screen width. For
		// example, with ScreenHeigth 1920 and ScreenWidth 1080, SCAN_WIDTH is 1728 and SCAN_HEIGHT
		// is 216.
		intent.setAction("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_WIDTH", (int) (GuiTools.getCurrent().ScreenHeigth * 0.9));
		intent.putExtra("SCAN_HEIGHT", (int)(GuiTools.getCurrent().ScreenWidth * 0.2));
		// The animation is overridden before the start here, whereas the other methods override it
		// after.
		overrideScreenForwardTransition();
		currentViewControllerApp.startActivityForResult(intent, resultCode);
	}

	/************************  Others  ************************/

	protected void backToRootViewController() {
		// Requires rootViewController to be set. CLEAR_TOP returns to an existing root instance
		// and finishes the activities stacked above it.
		final Intent intent = new Intent(currentViewControllerApp, rootViewController.getClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		currentViewControllerApp.startActivity(intent);

		overrideScreenBackTransition();
	}



	public Long getLastDelegateKey() {
		// Takes the last key in the map's iteration order. With an empty map the index is -1 and
		// the array access throws.
		final Object[] objKeys = delegatesHashMap.keySet().toArray();
		return (Long) objKeys[objKeys.length-1];
	}

	public void removeDelegateFromHashMap(long delegateIdentifier) {

		// The long is autoboxed to Long for the lookup; an absent key leaves the map unchanged.
		delegatesHashMap.remove(delegateIdentifier);
	}
	public void clearDelegateHashMap() {
		delegatesHashMap.clear();
	}
	/**
	 * Returns false without doing anything, as do the other consume hooks below.
	 */
	public boolean consumeAccionesDePausa() {
		return false;
	}
	public boolean consumeAccionesDeReinicio() {
		return false;
	}
	public void showMenuInicial() {
		
	}
	public boolean consumeAccionesDeAlto() {
		return false;
	}
	public void onUserInteraction() {
		
	}


	/**
	 * Filled once by the static block. While it is null, both transition methods do nothing.
	 */
	private static Method methodOverridePendingTransition;

	static{
		// Looked up once at class load. getMethods includes inherited public methods; the first
		// one named overridePendingTransition with two parameters is kept, and the field stays null if none is found.
		Method[] methods = AppCompatActivity.class.getMethods();
		if(methods != null) {
			for (Method method : methods) {
				if (method.getName().equals("overridePendingTransition") && method.getParameterTypes().length == 2) {
					methodOverridePendingTransition = method;
					break;
				}
			}
		}
	}

	@Override
	public void overrideScreenForwardTransition() {
		// Reflection failures are caught and only logged when ServerCommons.ALLOW_LOG is set, so a
		// failed animation never interrupts navigation.
		if(methodOverridePendingTransition != null){
			try{
				methodOverridePendingTransition.invoke(currentViewControllerApp, R.anim.screen_enter, R.anim.screen_leave);
			}catch(NullPointerException e) {
				if(ServerCommons.ALLOW_LOG) Log.d(TAG, TAG+" :: overrideScreenForwardTransition Receiver was null");
			}catch(IllegalAccessException e) {
				if(ServerCommons.ALLOW_LOG) Log.d(TAG, TAG+" :: overrideScreenForwardTransition Method not accesible");
			}catch(IllegalArgumentException e) {
				if(ServerCommons.ALLOW_LOG) Log.d(TAG, TAG+" :: overrideScreenForwardTransition Incorrect arguments");
			}catch(InvocationTargetException e) {
				if(ServerCommons.ALLOW_LOG) Log.d(TAG, TAG+" :: overrideScreenForwardTransition Invocation exception: "+e.toString());
			}
		}
	}

	@Override
	public void overrideScreenBackTransition() {
		if(methodOverridePendingTransition != null){
			try{
				// Same call as the forward transition, but with the back enter and leave
				// animations.
				methodOverridePendingTransition.invoke(currentViewControllerApp, R.anim.screen_enter_back, R.anim.screen_leave_back);
			}catch(NullPointerException e) {
				if(ServerCommons.ALLOW_LOG) Log.d(TAG, TAG+" :: overrideScreenBackTransition Receiver was null");
			}catch(IllegalAccessException e) {
				if(ServerCommons.ALLOW_LOG) Log.d(TAG, TAG+" :: overrideScreenBackTransition Method not accesible");
			}catch(IllegalArgumentException e) {
				if(ServerCommons.ALLOW_LOG) Log.d(TAG, TAG+" :: overrideScreenBackTransition Incorrect arguments");
			}catch(InvocationTargetException e) {
				if(ServerCommons.ALLOW_LOG) Log.d(TAG, TAG+" :: overrideScreenBackTransition Invocation exception: "+e.toString());
			}
		}
	}

	}
