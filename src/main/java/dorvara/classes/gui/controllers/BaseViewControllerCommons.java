/*
 * Base activity for the banking screens, showing one activity indicator and one alert at a time
 * through these methods; each is held in a field so the next show or hide call can close it first.
 * Every alert overload, by text or by string resource id, ends in showAlert, which builds a
 * non-cancelable platform dialog and leaves out any empty title or button. goBack ties the screen
 * to its views controller, marking a screen change before finishing and setting the back
 * transition after.
 */
package dorvara.classes.gui.controllers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * Base screen of the banking modules: the activity indicator, the alerts (information, error,
 * yes/no), the reply of a network operation, the views controller of its module and the
 * going-back. Each module's base screen overrides what it shows its own way; these are the plain
 * platform dialogs.
 */
public abstract class BaseViewControllerCommons extends AppCompatActivity {

	/** Views controller of the module of this screen. */
	protected BaseViewsControllerCommons parentViewsController;

	/** The screen takes new alerts and actions. */
	protected boolean habilitado = true;

	/** Activity indicator on screen, if any. */
	protected ProgressDialog mProgressDialog;

	/** Alert on screen, if any. */
	protected AlertDialog mAlertDialog;

	public BaseViewsControllerCommons getParentViewsController() {
		return parentViewsController;
	}

	public void setParentViewsController(final BaseViewsControllerCommons parentViewsController) {
		this.parentViewsController = parentViewsController;
	}

	/**
	 * Reply of a network operation started by this screen; each screen handles its operations.
	 */
	public void processNetworkResponse(final int operationId, final ServerResponse response) {
	}

	// region Activity indicator

	public void muestraIndicadorActividad(final String strTitle, final String strMessage) {
		// The indicator uses this activity as its window context.
		muestraIndicadorActividadCommon(strTitle, strMessage, this);
	}

	public void muestraIndicadorActividadCommon(final String strTitle, final String strMessage, final Context context) {
		// A second call closes the indicator already shown before opening the new one, so none is
		// left on screen without a reference.
		if (mProgressDialog != null) {
			ocultaIndicadorActividad();
		}
		// true makes the spinner indeterminate; the dialog is shown as soon as it is created.
		mProgressDialog = ProgressDialog.show(context, strTitle, strMessage, true);
		// The back key cannot close it; only ocultaIndicadorActividad does.
		mProgressDialog.setCancelable(false);
	}

	/**
	 * Does nothing when no indicator is shown, so it can be called more than once.
	 */
	public void ocultaIndicadorActividad() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	// endregion

	// region Alerts

	/**
	 * Shows an alert; a null or empty button text leaves that button out.
	 */
	protected void showAlert(final String title, final String message, final String positive, final DialogInterface.OnClickListener positiveListener, final String negative, final DialogInterface.OnClickListener negativeListener) {
		// Any alert still referenced is closed first, so a new alert replaces the old one instead
		// of stacking on it.
		hideCurrentDialog();
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A null or empty title leaves the dialog without a title area.
		if (title != null && title.length() > 0) builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		// A button with a null listener still closes the alert when tapped, since platform dialog
		// buttons dismiss it.
		if (positive != null && positive.length() > 0) builder.setPositiveButton(positive, positiveListener);
		if (negative != null && negative.length() > 0) builder.setNegativeButton(negative, negativeListener);
		// show both creates and displays the dialog; the reference is kept until hideCurrentDialog
		// or the next alert clears it.
		mAlertDialog = builder.show();
	}

	/**
	 * Id 0 or less gives an empty string, which showAlert treats as absent: showYesNoAlert(0,
	 * msgId, listener) shows no title.
	 */
	private String text(final int id) {
		return id > 0 ? getString(id) : "";
	}

	private String ok() {
		return getString(android.R.string.ok);
	}

	private String yes() {
		return getString(android.R.string.yes);
	}

	private String no() {
		return getString(android.R.string.no);
	}

	/**
	 * With no listener the OK button only closes the alert.
	 */
	public void showErrorMessage(final String text) {
		showErrorMessage(text, null);
	}

	public void showErrorMessage(final String text, final DialogInterface.OnClickListener listener) {
		showAlert(null, text, ok(), listener, null, null);
	}

	/**
	 * An id of 0 or less shows nothing at all.
	 */
	public void showErrorMessage(final int text) {
		if (text > 0) showErrorMessage(getString(text));
	}

	public void showInformationAlert(final String message) {
		showInformationAlert(message, (DialogInterface.OnClickListener) null);
	}

	public void showInformationAlert(final int message) {
		if (message > 0) showInformationAlert(getString(message));
	}

	public void showInformationAlert(final String message, final DialogInterface.OnClickListener listener) {
		showAlert(null, message, ok(), listener, null, null);
	}

	public void showInformationAlert(final int message, final DialogInterface.OnClickListener listener) {
		if (message > 0) showInformationAlert(getString(message), listener);
	}

	public void showInformationAlert(final String title, final String message, final DialogInterface.OnClickListener listener) {
		showAlert(title, message, ok(), listener, null, null);
	}

	/**
	 * Title id 0 gives no title; the message id must be positive or nothing is shown.
	 */
	public void showInformationAlert(final int title, final int message, final DialogInterface.OnClickListener listener) {
		if (message > 0) showInformationAlert(text(title), getString(message), listener);
	}

	public void showInformationAlert(final String title, final String message, final String button, final DialogInterface.OnClickListener listener) {
		showAlert(title, message, button, listener, null, null);
	}

	/**
	 * Alert of a server error: its description with the error code.
	 */
	public void showInformationAlertEspecial(final String title, final String errorCode, final String description, final DialogInterface.OnClickListener listener) {
		showInformationAlertEspecial(title, errorCode, description, ok(), listener);
	}

	public void showInformationAlertEspecial(final String title, final String errorCode, final String description, final String button, final DialogInterface.OnClickListener listener) {
		// With errorCode "E12" and description "No funds" the message is "No funds (E12)"; a null
		// or empty code leaves the description alone.
		showAlert(title, errorCode == null || errorCode.length() == 0 ? description : description + " (" + errorCode + ")", button, listener, null, null);
	}

	public void showYesNoAlert(final String message, final DialogInterface.OnClickListener yesListener) {
		showYesNoAlert(message, yesListener, null);
	}

	public void showYesNoAlert(final String message, final DialogInterface.OnClickListener yesListener, final DialogInterface.OnClickListener noListener) {
		showAlert(null, message, yes(), yesListener, no(), noListener);
	}

	/**
	 * Unlike the information alerts, an id of 0 here still shows the alert, with an empty message.
	 */
	public void showYesNoAlert(final int message, final DialogInterface.OnClickListener yesListener) {
		showYesNoAlert(text(message), yesListener);
	}

	public void showYesNoAlert(final int message, final DialogInterface.OnClickListener yesListener, final DialogInterface.OnClickListener noListener) {
		showYesNoAlert(text(message), yesListener, noListener);
	}

	/**
	 * Gives the same alert as the int overload with both listeners.
	 */
	public void showYesNoAlert1(final int message, final DialogInterface.OnClickListener yesListener, final DialogInterface.OnClickListener noListener) {
		showYesNoAlert(text(message), yesListener, noListener);
	}

	/**
	 * The No button has no listener, so it only closes the alert.
	 */
	public void showYesNoAlert(final String title, final String message, final DialogInterface.OnClickListener yesListener) {
		showAlert(title, message, yes(), yesListener, no(), null);
	}

	public void showYesNoAlert(final int title, final int message, final DialogInterface.OnClickListener yesListener) {
		showYesNoAlert(text(title), text(message), yesListener);
	}

	public void showYesNoAlert(final String title, final String message, final String yes, final DialogInterface.OnClickListener yesListener) {
		showAlert(title, message, yes, yesListener, no(), null);
	}

	public void showYesNoAlert(final int title, final int message, final int yes, final DialogInterface.OnClickListener yesListener) {
		// A yes id of 0 leaves the Yes button out, leaving only No.
		showYesNoAlert(text(title), text(message), text(yes), yesListener);
	}

	public void showYesNoAlert(final String title, final String message, final String yes, final String no, final DialogInterface.OnClickListener yesListener) {
		showAlert(title, message, yes, yesListener, no, null);
	}

	public void showYesNoAlert(final int title, final int message, final int yes, final int no, final DialogInterface.OnClickListener yesListener) {
		showYesNoAlert(text(title), text(message), text(yes), text(no), yesListener);
	}

	public void showYesNoAlert(final String title, final String message, final String yes, final String no, final DialogInterface.OnClickListener yesListener, final DialogInterface.OnClickListener noListener) {
		showAlert(title, message, yes, yesListener, no, noListener);
	}

	public void showYesNoAlert(final int title, final int message, final int yes, final int no, final DialogInterface.OnClickListener yesListener, final DialogInterface.OnClickListener noListener) {
		showYesNoAlert(text(title), text(message), text(yes), text(no), yesListener, noListener);
	}

	/**
	 * Same alert as showYesNoAlert with a title; No only closes it.
	 */
	public void showYesNoAlertEspecialTitulo(final String title, final String message, final DialogInterface.OnClickListener yesListener) {
		showAlert(title, message, yes(), yesListener, no(), null);
	}

	public void showYesNoAlertEspecialTitulo(final String title, final String message, final DialogInterface.OnClickListener yesListener, final DialogInterface.OnClickListener noListener) {
		showAlert(title, message, yes(), yesListener, no(), noListener);
	}

	/**
	 * Closes the alert on screen, if any.
	 */
	public void hideCurrentDialog() {
		// Only alerts shown through showAlert are tracked here; the activity indicator is closed
		// by ocultaIndicadorActividad.
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}

	// endregion

	public void setHabilitado(final boolean habilitado) {
		this.habilitado = habilitado;
	}

	/**
	 * Hides the soft keyboard of the focused view.
	 */
	public void hideSoftKeyboard() {
		// With no focused view there is no window token to use, so nothing is hidden.
		final View focus = getCurrentFocus();
		if (focus != null) {
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flags 0 hides the keyboard whatever way it was opened.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Closes this screen with the back transition of its module.
	 */
	public void goBack() {
		// The change is marked before finish so the module's controller can tell this screen is
		// leaving on purpose; it is cleared when the next screen sets itself current or in
		// consumeAccionesDeAlto.
		if (parentViewsController != null) {
			parentViewsController.setActivityChanging(true);
		}
		finish();
		if (parentViewsController != null) {
			// The transition is set right after finish, which is when the platform applies an
			// overridden exit animation; it goes through the controller's current screen.
			parentViewsController.overrideScreenBackTransition();
		}
	}
}
