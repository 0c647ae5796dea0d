/*
 * Suite-level navigation: showMenuSuite prepares the shared menu delegate and opens the menu
 * screen, and showContactanos builds the contact dialog on the current screen.
 */
package welvovia.classes.gui.controllers.administracion;

import androidx.appcompat.app.AlertDialog;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import welvovia.classes.gui.delegates.administracion.MenuSuiteDelegate;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;

public class SuiteViewsController extends BaseViewsController {

    /**
     * Shows the suite menu.
     *
     * @param animated currently not used.
     */
    public void showMenuSuite(boolean animated) {
        showMenuSuite(animated, null);
    }

    public void showMenuSuite(boolean animated, String[] extras) {
        // This is the same key MenuSuiteViewController.onResume uses, so the delegate created or
        // reused here is the one that screen drives.
        MenuSuiteDelegate menuSuiteDelegate = (MenuSuiteDelegate) getBaseDelegateForKey(3686556128721775830L);
        if (menuSuiteDelegate == null) {
            menuSuiteDelegate = new MenuSuiteDelegate();
            addDelegateToHashMap(3686556128721775830L, menuSuiteDelegate);
        }

        Session.getInstance(SuiteAppAdmonApi.appContext).isApplicationActivated();
        // Only the first extra is checked, ignoring case. Null extras mean not selected, while an
        // empty array throws ArrayIndexOutOfBoundsException. For example, {"BmovilSelected"} gives
        // true.
        menuSuiteDelegate.setbMovilSelected(extras != null && extras[0].equalsIgnoreCase("bmovilselected"));
        // The host's menu when it registered one, else this module's own suite menu.
        showViewController(SuiteAppAdmonApi.getIntentMenuSuit() != null
                ? SuiteAppAdmonApi.getIntentMenuSuit().getClass() : MenuSuiteViewController.class);
    }

    public void showContratacionPendiente() {
    }

    /*
	 * Displays the contact dialog
	 */
    public void showContactanos() {
        // When the device can call, the three buttons use the current screen as listener, so it
        // must be a MenuSuiteViewController or the cast throws ClassCastException.
        AlertDialog.Builder builder = new AlertDialog.Builder(currentViewControllerApp);
        builder.setTitle(currentViewControllerApp.getString(R.string.menuSuite_callTitle));

        if (Tools.hasPhoneAbility(currentViewControllerApp)) {
            builder.setMessage(currentViewControllerApp.getString(R.string.menuSuite_callMessage));
            builder.setPositiveButton(currentViewControllerApp.getString(R.string.menuSuite_callLocalNumberFormatted), (MenuSuiteViewController) currentViewControllerApp);
            builder.setNeutralButton(currentViewControllerApp.getString(R.string.menuSuite_callAwayNumberFormatted), (MenuSuiteViewController) currentViewControllerApp);
            builder.setNegativeButton(currentViewControllerApp.getString(R.string.common_cancel), (MenuSuiteViewController) currentViewControllerApp);
        } else {
            builder.setMessage(currentViewControllerApp.getString(R.string.menuSuite_noCallMessage));
            builder.setNeutralButton(currentViewControllerApp.getString(R.string.common_accept), null);
        }
        // Not cancelable, so the dialog closes only through one of its buttons.
        builder.setCancelable(false);
        builder.show();
    }

}
