package dorvara.classes.gui.controllers;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashMap;

import dorvara.classes.gui.delegates.BaseDelegateCommons;

/**
 * Base of the views controllers of the banking modules: keeps the screen in front and the first
 * one (root), the delegates of the screens by id, and whether a screen change is under way; starts
 * the screens and applies the transitions.
 */
public class BaseViewsControllerCommons {

	/** Screen in front. */
	protected BaseViewControllerCommons currentViewController;

	/** Screen in front of the module. */
	protected BaseViewControllerCommons currentViewControllerApp;

	/** First screen set. */
	protected BaseViewControllerCommons rootViewController;

	/** A screen change is under way. */
	private boolean activityChanging;

	/** Delegates of the screens by id, in the order they were added. */
	protected final LinkedHashMap<Long, BaseDelegateCommons> delegatesHashMap = new LinkedHashMap<Long, BaseDelegateCommons>();

	public BaseViewControllerCommons getRootViewController() {
		return rootViewController;
	}

	public BaseViewControllerCommons getCurrentViewControllerApp() {
		return currentViewControllerApp;
	}

	public BaseViewControllerCommons getCurrentViewController() {
		return currentViewController;
	}

	/**
	 * Sets the screen in front; the first one set becomes the root. Arriving at a screen ends any
	 * pending screen change.
	 */
	public void setCurrentActivityApp(final BaseViewControllerCommons currentViewControllerApp) {
		this.currentViewControllerApp = currentViewControllerApp;
		if (rootViewController == null) {
			rootViewController = currentViewControllerApp;
		}
		activityChanging = false;
		this.currentViewController = currentViewControllerApp;
	}

	public boolean isActivityChanging() {
		return activityChanging;
	}

	public void setActivityChanging(final boolean activityChanging) {
		this.activityChanging = activityChanging;
	}

	public void showViewController(final Class<?> viewController) {
		showViewController(viewController, 0, false);
	}

	public void showViewController(final Class<?> viewController, final int flags) {
		showViewController(viewController, flags, false);
	}

	public void showViewController(final Class<?> viewController, final int flags, final boolean animated) {
		showViewController(viewController, flags, animated, null, null);
	}

	public void showViewController(final Class<?> viewController, final int flags, final boolean animated, final String[] extrasKeys, final Object[] extras) {
		showViewController(viewController, flags, animated, extrasKeys, extras, currentViewController);
	}

	/**
	 * Starts the screen from the given activity. Flags other than 0 replace the intent's flags;
	 * extras (String, Integer, Boolean or Long) are added when keys and values have the same
	 * length. The change is marked as under way until the new screen sets itself as current.
	 */
	public void showViewController(final Class<?> viewController, final int flags, final boolean animated, final String[] extrasKeys, final Object[] extras, final Activity parent) {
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
			}
		}
		activityChanging = true;
		parent.startActivity(intent);
		if (animated) {
			overrideScreenForwardTransition();
		}
	}

	/**
	 * Clears the delegates of the module.
	 */
	public void cierraViewsController() {
		delegatesHashMap.clear();
	}

	public void addDelegateToHashMap(final long delegateId, final BaseDelegateCommons delegate) {
		delegatesHashMap.put(delegateId, delegate);
	}

	public BaseDelegateCommons getBaseDelegateForKey(final long delegateId) {
		return delegatesHashMap.get(delegateId);
	}

	/**
	 * Id of the delegate added last, or null when there is none.
	 */
	public Long getLastDelegateKey() {
		Long last = null;
		for (final Long key : delegatesHashMap.keySet()) {
			last = key;
		}
		return last;
	}

	public void removeDelegateFromHashMap(final long delegateId) {
		delegatesHashMap.remove(delegateId);
	}

	public void clearDelegateHashMap() {
		delegatesHashMap.clear();
	}

	/**
	 * Transition of a screen that opens: the screen's own (no extra animation by default).
	 */
	public void overrideScreenForwardTransition() {
		if (currentViewController != null) {
			currentViewController.overridePendingTransition(0, 0);
		}
	}

	/**
	 * Transition of a screen that closes: the screen's own (no extra animation by default).
	 */
	public void overrideScreenBackTransition() {
		if (currentViewController != null) {
			currentViewController.overridePendingTransition(0, 0);
		}
	}

	/**
	 * Actions of a screen going to pause; true when they were consumed here.
	 */
	public boolean consumeAccionesDePausa() {
		return false;
	}

	/**
	 * Actions of a screen that stops: ends any pending screen change.
	 */
	public boolean consumeAccionesDeAlto() {
		setActivityChanging(false);
		return true;
	}

	/**
	 * Actions of a screen that restarts; true when they were consumed here.
	 */
	public boolean consumeAccionesDeReinicio() {
		return false;
	}

	/**
	 * Shows the first screen of the module; each module's controller does it its own way.
	 */
	public void showMenuInicial() {
	}

	/**
	 * A user interaction on a screen of the module.
	 */
	public void onUserInteraction() {
	}
}
