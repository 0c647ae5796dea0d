/*
 * Screen callbacks for a timeout alert with two actions, for disabling buttons and for closing the
 * dialog.
 */
package dorvara.aplicaciones.bmovil.classes.common;

import android.view.View;

public interface ScreenActions {
    void timeAlert(final View.OnClickListener actionRemindLater, final View.OnClickListener actionExtendTime);
    void buttonsDisabled(final boolean isTimeExpired);
    void closeDialog();
}
