package welvovia.activacion.classes.gui.controllers;

/**
 * Manages transitions between BaseViewControllers, and stores global data needed in the
 * different activities.
 */
public class SuiteViewsController extends BaseViewsController {
	
	
	/************************  Transition management  ************************/
	
	/**
	 * Shows the menu of the SuiteApp without extras.
	 * @param keepHistory Indicates if the stack should be cleared or not.
	 */
	public void showMenuSuite(final boolean keepHistory) {
		// Passes null extras. Subclasses that override the two-argument form receive both entry
		// points.
		showMenuSuite(keepHistory, null);
	}
	
	/**
	 * Hook for showing the menu of the SuiteApp; does nothing in this module.
	 * @param keepHistory Indicates if the stack should be cleared or not.
	 * @param extras Extra data which can be added to be passed via intent extras
	 * to other activities.
	 */
	public void showMenuSuite(final boolean keepHistory, final String[] extras) {
		
	}
	
}
