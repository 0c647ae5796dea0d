/*
 * Provides an abstract activity base whose screens share one base layout, with each subclass
 * layout inflated into a body container, and supplies common progress indicators and alerts. Most
 * alert overloads reduce to a few String-based methods that build AppCompat alert dialogs. The int
 * overloads resolve string resources first and skip the dialog when the id is not positive. A
 * shared habilitado flag lets only one information or yes/no alert open at a time: the final
 * overloads clear it before showing, and their dismiss listeners set it again. Short taps outside
 * the fields from getFields hide the soft keyboard, and back-key, interaction and stop events are
 * forwarded to the parent views controller.
 */
package welvovia.activacion.classes.gui.controllers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evtabex.base.R;
import com.evtabex.mbanking.activacion.SuiteApp;

import welvovia.activacion.aplicaciones.bmovil.classes.gui.controllers.BmovilViewsController;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

public abstract class BaseViewController extends BaseViewControllerCommons {
	// #region Class constants.
		private static BaseViewController instance;

	public static BaseViewController getInstance(){
		return instance;
	}

	public BaseViewController() {
		instance = this;
	}

	/**
	 * Bit mask parameter for the onCreate method indicating the window will contains a layout header.
	 */
	public static final int SHOW_HEADER = 2;
	
	/**
	 * Bit mask parameter for the onCreate method indicating the window will contains a layout title.
	 */
	public static final int SHOW_TITLE = 4;
	// #endregion
	
	// #region Attributes.
	/**
	 * The fields of the current view.
	 */
	protected static EditText[] sFields;

	/**
	 * The root layout for the header of the screen.
	 */
	private LinearLayout mHeaderLayout;
	
	/**
	 * The root layout for the title of the screen.
	 */
	private LinearLayout mTitleLayout;
	
	/**
	 * Divider under the title; setTitle shows or hides it together with the title layout, and
	 * getHeaderHeight adds its measured height.
	 */
	private ImageView mTitleDivider;
	
	/**
	 * The root layout for the body of the screen.
	 */
	private ViewGroup mBodyLayout;
	
	/**
	 * The progress dialog to be displayed while a activity indicator is being shown.
	 */
	protected ProgressDialog mProgressDialog;
	
	/**
	 * The custom alert dialog to be render on error and information requested.
	 */
	private AlertDialog mAlertDialog;
	
	/**
	 * The delegate for the view controller.
	 */
	private BaseDelegateCommons delegate;
	
	/**
	 * Fetched at the end of onCreate; the back key calls touchAtras on it only when it is not
	 * null.
	 */
	private BmovilViewsController bmovilViewsController;

	/**
	 * The views controller that owns this view controller.
	 */
	protected BaseViewsControllerCommons parentViewsController;

	public boolean statusdesactivado;
	// #endregion

	// #region Initialization.
	/**
	 * The parameters with which the activity is created.
	 */
	private int activityParameters;
	/**
	 * Gate for the alert methods, where true means a new alert may open. The final
	 * showInformationAlert, showInformationAlertEspecial, showYesNoAlert and
	 * showYesNoAlertEspecial set it to false before building a dialog, and their dismiss listeners
	 * set it back to true. A second call made while a gated alert is open therefore returns
	 * without showing. setHabilitado can reset it from outside.
	 */
	protected boolean habilitado = true;
	// #endregion

	/**
	 * Set the activity content to an explicit view. This view is placed directly into the activity's view hierarchy. It can itself be a complex view hierarchy.
	 * @param savedInstanceState The saved instance state.
	 * @param activityParameters
	 * The parameters with which the activity is created.
	 * @param layoutId ID for an XML layout resource to load (e.g., R.layout.main_page).
	 */
	public void onCreate(Bundle savedInstanceState, int activityParameters, int layoutId){
		// Keeps the soft keyboard hidden when the screen opens; requestWindowFeature must come
		// before setContentView below, or the platform throws.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		// Status bar colour calls exist from API 21. Drawing system bar backgrounds and clearing
		// translucency are needed for setStatusBarColor to take effect.
		if (Build.VERSION.SDK_INT>=21) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.azul_enrol_header));
		}
		
		// The bit mask is stored for setTitle. For example, passing SHOW_HEADER | SHOW_TITLE = 6
		// gives 6 & 4 == 4, so the title is shown.
		this.activityParameters = activityParameters;
		
			// The base layout must be set before body_layout can be found. The subclass layout is
			// then inflated into it with attachToRoot true, so its views become children of the
			// body container.
			setContentView(SuiteApp.getResourceId("layout_base_activity", "layout"));
			mBodyLayout = (ViewGroup) findViewById(SuiteApp.getResourceId("body_layout", "id"));
		
			LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(layoutId, mBodyLayout, true);

			bmovilViewsController = SuiteApp.getInstance().getBmovilApplication().getBmovilViewsController();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The static field list is cleared on every start. A screen that wants its own fields
		// spared by tap-outside keyboard hiding must fill sFields, or override getFields, after
		// this runs.
		sFields = null;
	}
	
	@Override
	protected void onStop() {
		// When a parent views controller is attached, its consumeAccionesDeAlto runs before the
		// superclass stop handling.
		if(null == parentViewsController) {
			SuiteApp.getInstance().getBmovilApplication().getBmovilViewsController();
		} else {
			parentViewsController.consumeAccionesDeAlto();
		}
		super.onStop();
	}
	// #endregion
	
	// #region Getters & Setters.
	/**
	 * Sets the title and icon.
	 * @param title The title identifier.
	 * @param icon The icon identifier.
	 */
	public void setTitle(int title, int icon) {
		// Delegates with the segundo_azul colour resource as the default title text colour.
		setTitle(title, icon, com.evtabex.mbanking.activacion.R.color.segundo_azul);
	}
	
	/**
	 * Sets the title and icon.
	 * @param title The title identifier.
	 * @param icon The icon identifier.
	 * @param color The color identifier.
	 */
	public void setTitle(int title, int icon, int color) {		
		// The title only shows when SHOW_TITLE was in the mask passed to onCreate; otherwise the
		// layout and divider become GONE and take no space. An icon or title id of 0 or less
		// leaves the current icon or text unchanged.
		if ((activityParameters & SHOW_TITLE) == SHOW_TITLE) {
			mTitleLayout.setVisibility(View.VISIBLE);
			ImageView titleIcon;

			titleIcon = (ImageView) mTitleLayout.findViewById(SuiteApp.getResourceId("title_icon", "id", mTitleLayout));
			if(icon > 0) {
				titleIcon.setImageDrawable(getResources().getDrawable(icon));
			}
						
			if (title > 0) {
				String strTitle = SuiteApp.appContext.getString(title);
				TextView titleText = (TextView) mTitleLayout.findViewById(SuiteApp.getResourceId("title_text", "id", mTitleLayout));
				titleText.setTextColor(getResources().getColor(color));
				titleText.setText(strTitle);
			}
			mTitleDivider.setVisibility(View.VISIBLE);
		} else {
			mTitleLayout.setVisibility(View.GONE);
			mTitleDivider.setVisibility(View.GONE);
		}
	}
	// #endregion

	// #region Superclass overrides.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key counts as user interaction, notifies the views controller, then runs
		// goBack. Returning true consumes the event so the superclass does not handle it, while
		// every other key goes to the superclass.
		this.onUserInteraction();
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(null != bmovilViewsController) {
					bmovilViewsController.touchAtras();
				}
				goBack();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onUserInteraction()
	 */
	@Override
	public void onUserInteraction() {
		// Logs only when ServerCommons.ALLOW_LOG is set, then forwards the event to the parent
		// views controller when one is attached.
		if(ServerCommons.ALLOW_LOG) {
			Log.i(this.getClass().getSimpleName(), "User Interacted");
		}
		if(null != parentViewsController) {
			parentViewsController.onUserInteraction();
		}
		super.onUserInteraction();
	}
	
	// #endregion
	
	private long touchDownTime;
	
	// #region Helper methods.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		EditText[] fields;
		// this code is used to dismiss the virtual keyboard if the user
		// touches anywhere outside the fields area
		switch (event.getAction()) {			
			case MotionEvent.ACTION_DOWN:
				// Records the press time so ACTION_UP can tell a quick tap from a long press or
				// drag.
				touchDownTime=SystemClock.elapsedRealtime();
				break;
			case MotionEvent.ACTION_UP:
				
				// A release counts as a tap only within 150 ms of the press. For example, a press
				// at 1000 ms released at 1120 ms gives 120, which is 150 or less, so the keyboard
				// check runs, while a 400 ms press leaves the keyboard alone. With no fields, any
				// tap hides the keyboard; with fields, it hides only when the raw screen point
				// lies outside all of them.
				if (SystemClock.elapsedRealtime() - touchDownTime <= 150L) {
					boolean touchConsumed = false;
					fields = getFields();
				if (null != fields && fields.length > 0) {
					for (EditText field : fields) {
						if(isPointInsideView(event.getRawX(), event.getRawY(), field)) {
							touchConsumed = true;
							break;
						}
					}
					if(!touchConsumed) {
						hideSoftKeyboard();
					}
				} else {
					hideSoftKeyboard();
				}
			}
				break;
			default:
				break;
		}
		// The event is always passed on, so keyboard hiding never consumes the touch and views
		// still receive it.
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Gets an array containing all the fields for the specific view.
	 * @return The array of EditText fields.
	 */
	protected EditText[] getFields() {
		// Returns the shared static array, which onStart sets to null; subclasses can override
		// this to supply their own fields.
		return sFields;
	}
	
	/**
	 * Gets a string from the edit text, returns an empty string is null.
	 * @param element The edit text element to extract the string from.
	 * @return A string with the text on the edit text or empty string if null.
	 */
	protected String getText(EditText element) {
		// Returns an empty string for a null element and trimmed text otherwise, so callers can
		// test length without a null check; for example, "  12 " becomes "12".
		String result;
		if (element == null) {
			result = "";
		} else {
			result = element.getText().toString().trim();
		}
		return result;
	}
	
	/**
	 * Gets the height of the header layout.
	 * @return A float representing the height of the header layout.
	 */
	public float getHeaderHeight() {
		float result;
		
		// measure(0, 0) passes MeasureSpec.UNSPECIFIED specs, so each view reports the height it
		// wants regardless of its parent. The result is the sum of the header, title and divider
		// heights.
		mHeaderLayout.measure(0, 0);
		mTitleLayout.measure(0, 0);
		mTitleDivider.measure(0, 0);
		
		result = mHeaderLayout.getMeasuredHeight() +
				mTitleLayout.getMeasuredHeight() +
				mTitleDivider.getMeasuredHeight();
		
		return result;
	}
	
	/**
	 * Gets the height of the body layout.
	 * @return A float representing the height of the body layout.
	 */
	public float getBodyHeight() {
		// Uses the same unspecified measure, so the result is the body's natural content height,
		// which can exceed the visible area.
		mBodyLayout.measure(0, 0);
		return mBodyLayout.getMeasuredHeight();
	}
	
	/**
	 * Sets the body layout of the root layout.
	 * @param layoutId The layout to set as the body layout.
	 */
	protected final void setBodyLayout(int layoutId) {
		// The two-argument inflate attaches the new views to the body container, so they are added
		// after whatever onCreate already inflated rather than replacing it.
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(layoutId, mBodyLayout);
	}
	
	/**
	 * Hides the soft keyboard from the current view.
	 */
	@Override
	public void hideSoftKeyboard() {
		// Hiding needs the focused view's window token. When nothing has focus, or the service is
		// unavailable, the call does nothing.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// check if no view has focus:
		View currentFocus = getCurrentFocus();
		if (inputManager != null && currentFocus != null) {
			inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}
	
	/**
	 * Goes to the previous activity back on the stack.
	 */
	@Override
	public void goBack() {
		// Marks the parent as changing activity before finish, and the parent applies the back
		// transition after finish. A parent views controller must be set before this runs, since
		// it is dereferenced without a check.
		hideSoftKeyboard();
		parentViewsController.setActivityChanging(true);
		finish();
		parentViewsController.overrideScreenBackTransition();
	}
	// #endregion

	// #region Show on screen elements.
	@Override
	public void showErrorMessage(int message) {
		String strMessage;
		// A resource id of 0 or less shows nothing.
		if (message > 0) {
			strMessage = SuiteApp.appContext.getString(message);
			showErrorMessage(strMessage, null);
		}
	}

	@Override
	public void showErrorMessage(String message) {
		showErrorMessage(message, null);
	}
	
	@Override
	public void muestraIndicadorActividad(String title, String message) {
		// Dismisses any existing indicator first, so only one progress dialog is referenced. The
		// new dialog is indeterminate and cannot be cancelled with back.
		if (null != mProgressDialog) {
			this.ocultaIndicadorActividad();
		}
		mProgressDialog = ProgressDialog.show(this, title, message, true);
		mProgressDialog.setCancelable(false);
	}

		/**
		 * Posts to the given activity's UI thread, so it can be called from a worker thread. The
		 * dialog is attached to the passed context, which need not be this activity.
		 */
		public void muestraIndicadorActividad(final AppCompatActivity activity, final Context context, final String strTitle, final String strMessage){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (null != mProgressDialog) {
						BaseViewController.this.ocultaIndicadorActividad();
					}
					mProgressDialog = ProgressDialog.show(context,strTitle, strMessage, true);
					mProgressDialog.setCancelable(false);
				}
			});
		}
	
	@Override
	public void ocultaIndicadorActividad() {
		// Does nothing when no indicator has been created.
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
	}
	
	private boolean isPointInsideView(float x, float y, View view){
		// getLocationOnScreen gives the top-left corner in screen coordinates, matching getRawX
		// and getRawY. The bounds are exclusive: a view at x 100 with width 200 accepts x from
		// just above 100 to just below 300.
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];

		//point is inside view bounds
		return (x > viewX && x < (viewX + view.getWidth())) &&
				(y > viewY && y < (viewY + view.getHeight()));
	}
	
	@Override
	public void showErrorMessage(String message, OnClickListener listener) {
		// An empty message shows nothing. This method neither checks nor changes habilitado, so an
		// error alert can open over another alert. A null listener leaves OK with only the
		// platform's default dismissal.
		if (message.length() > 0) {
			AlertDialog.Builder errorAlert = new AlertDialog.Builder(this);
			errorAlert.setTitle(com.evtabex.mbanking.activacion.R.string.label_error);
			errorAlert.setIcon(com.evtabex.mbanking.activacion.R.drawable.anicalertaaviso);
			errorAlert.setMessage(message);
			errorAlert.setPositiveButton(com.evtabex.mbanking.activacion.R.string.label_ok, listener);
			errorAlert.setCancelable(false);
			mAlertDialog = errorAlert.show();
		}
	}

	@Override
	public void showInformationAlert(int resource) {
		String message;

		// A resource id of 0 or less shows nothing.
		if (resource > 0) {
			message = SuiteApp.appContext.getString(resource);
			showInformationAlert(message);
		}
	}

	@Override
	public void showInformationAlert(String message) {
		// Empty strings are skipped here, and the final overload repeats the check.
		if (message.length() > 0) {
			showInformationAlert(message, null);
		}
	}

	@Override
	public void showInformationAlert(int resource, OnClickListener listener) {
		if (resource > 0) {
			showInformationAlert(
					SuiteApp.appContext.getString(resource),
					listener);
		}
	}

	@Override
	public void showInformationAlert(String message, OnClickListener listener) {
		// Uses the information label as the dialog title.
		showInformationAlert(SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.label_information),
				message,
				listener);
	}

	@Override
	public void showInformationAlert(int title, int message, OnClickListener listener) {
		// Only the message id is checked; the title id goes straight to getString.
		if (message > 0) {
			showInformationAlert(SuiteApp.appContext.getString(title),
					SuiteApp.appContext.getString(message),
					listener);
		}
	}
	
	@Override
	public void showInformationAlert(String title, String message, OnClickListener listener) {
		// Supplies the default OK label for the button.
		showInformationAlert(title, message, SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.label_ok), listener);
	}
	
	@Override
	public void showInformationAlertEspecial(String title, String codigo, String descripcion, OnClickListener listener) {
		// Supplies the default OK label for the especial variant.
		showInformationAlertEspecial(title, codigo, descripcion, SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.label_ok), listener);
	}
	
	public void showInformationAlert(int title, int message, int okButton, OnClickListener listener) {
		if (message > 0) {
			showInformationAlert(SuiteApp.appContext.getString(title),
					SuiteApp.appContext.getString(message),
					SuiteApp.appContext.getString(okButton),
					listener);
		}
	}
	
	@Override
	public void showInformationAlert(String title, String message, String okButton, OnClickListener listener) {
	// Returns when another gated alert is open or the message is empty; otherwise it claims the
	// gate before building the dialog. For example, with two quick calls, the first sets the flag
	// to false and shows, and the second returns until the first dialog is dismissed.
	if(!habilitado || message.length() == 0){
			return;
		}else{
			habilitado=false;
			
		}
		if (message.length() > 0) {
			AlertDialog.Builder infoAlert = new AlertDialog.Builder(this);
			infoAlert.setTitle(title);
			infoAlert.setIcon(com.evtabex.mbanking.activacion.R.drawable.anicalertaaviso);
			infoAlert.setMessage(message);
			// The default listener only dismisses, and that dismissal fires the OnDismissListener
			// below, which reopens the gate.
			if (listener == null) {
				listener = new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
			}
			infoAlert.setPositiveButton(okButton, listener);
			infoAlert.setCancelable(false);
			mAlertDialog = infoAlert.create();
			// Because the dialog is not cancelable, any close path ends in this dismiss listener,
			// which is where the gate reopens.
			mAlertDialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					habilitado=true;
				}
			});
			mAlertDialog.show();	
		}
	}
	
	@Override
	public void showInformationAlertEspecial(String title, String codigo,
			String descripcion, String okButton, OnClickListener listener) {
		

		// Uses the same gate as showInformationAlert, keyed on descripcion instead of the message.
		if(!habilitado || descripcion.length() == 0){
			return;
		}else{
			habilitado=false;
			
		}

		if (descripcion.length() > 0) {
			AlertDialog.Builder infoAlert = new AlertDialog.Builder(this);
			infoAlert.setTitle(title);
			infoAlert.setIcon(com.evtabex.mbanking.activacion.R.drawable.anicalertaaviso);

			LayoutInflater inflater = getLayoutInflater();
			// Inflated with a null root because the dialog supplies the parent. The description
			// and code go into the descripcionError and codigoError views of this layout rather
			// than into setMessage.
			View dialoglayout = inflater.inflate(com.evtabex.mbanking.activacion.R.layout.layout_alert_codigo_error_act, null);
			
			if (listener == null) {
				listener = new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
			}
			
			infoAlert.setView(dialoglayout).setPositiveButton(okButton, listener);
			
			TextView error = (TextView) dialoglayout.findViewById(SuiteApp.getResourceId("descripcionError", "id", dialoglayout));
			TextView errorNumber = (TextView) dialoglayout.findViewById(SuiteApp.getResourceId("codigoError", "id", dialoglayout));
			error.setText(descripcion);
			errorNumber.setText(codigo);

			infoAlert.setCancelable(false);
			mAlertDialog = infoAlert.create();
			mAlertDialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					habilitado=true;
				}
			});
			mAlertDialog.show();
			
		}
	}
	
	@Override
	public void showYesNoAlert(String message, OnClickListener listener) {
		showYesNoAlert(SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.label_information),
				message,
				SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.common_alert_yesno_positive_button),
				SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.common_alert_yesno_negative_button),
				listener,null);
	}

	@Override
	public void showYesNoAlertEspecialTitulo(String title, String descripcion,
			OnClickListener listener) {
		// The title argument is passed as the codigo parameter of showYesNoAlertEspecial, so it
		// fills the code view, while the dialog title is the information label.
		showYesNoAlertEspecial(SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.label_information),
				title,
				descripcion,
				SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.common_alert_yesno_positive_button),
				SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.common_alert_yesno_negative_button),
				listener,null);
		
	}
	
	@Override
	public void showYesNoAlert(int message, OnClickListener listener) {
		// Passes null as the negative listener, so the final overload installs its default that
		// reopens the gate.
		showYesNoAlert(com.evtabex.mbanking.activacion.R.string.label_information,
				message,
				com.evtabex.mbanking.activacion.R.string.common_alert_yesno_positive_button,
				com.evtabex.mbanking.activacion.R.string.common_alert_yesno_negative_button,
				listener,null);
	}
	
	@Override
	public void showYesNoAlert1(int message, OnClickListener yesListener,
			OnClickListener noListener) {
		// The buttons are deliberately crossed here. The positive button shows the "no" label and
		// runs noListener, and the negative button shows the "yes" label and runs yesListener.
		showYesNoAlert(com.evtabex.mbanking.activacion.R.string.label_information,
				message,
				com.evtabex.mbanking.activacion.R.string.button_no,
				com.evtabex.mbanking.activacion.R.string.button_yes,
				noListener,yesListener);
		
	}
	
	@Override
	public void showYesNoAlert(int message, OnClickListener positiveListener,
			OnClickListener negativeListener) {
		showYesNoAlert(com.evtabex.mbanking.activacion.R.string.label_information,
				message,
				com.evtabex.mbanking.activacion.R.string.common_alert_yesno_positive_button,
				com.evtabex.mbanking.activacion.R.string.common_alert_yesno_negative_button,
				positiveListener,negativeListener);
	}
	
	@Override
	public void showYesNoAlert(String title, String message, OnClickListener listener) {
		showYesNoAlert(title,
				message,
				SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.common_alert_yesno_positive_button),
				SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.common_alert_yesno_negative_button),
				listener,null);
	}
	
	@Override
	public void showYesNoAlert(String message, OnClickListener positiveListener,
			OnClickListener negativeListener) {
		// Passes an empty string as the dialog title.
		showYesNoAlert("",
				message,
				SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.common_alert_yesno_positive_button),
				SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.common_alert_yesno_negative_button),
				positiveListener, negativeListener);
		
	}
		
	@Override
	public void showYesNoAlertEspecialTitulo(String title, String descripcion,
			OnClickListener positiveListener, OnClickListener negativeListener) {
		// As with the other especial title variant, the title fills the code view and the
		// information label becomes the dialog title.
		showYesNoAlertEspecial(SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.label_information),
				title,
				descripcion,
				SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.common_alert_yesno_positive_button),
				SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.common_alert_yesno_negative_button),
				positiveListener,negativeListener);
		
	}
	
	@Override
	public void showYesNoAlert(int title, int message, OnClickListener listener) {
		showYesNoAlert(title,
				message,
				com.evtabex.mbanking.activacion.R.string.common_alert_yesno_positive_button,
				com.evtabex.mbanking.activacion.R.string.common_alert_yesno_negative_button,
				listener,null);
	}
	
	
	@Override
	public void showYesNoAlert(String title, String message, String positiveButton,
			OnClickListener listener) {
		
		showYesNoAlert(title,
				message,
				positiveButton,SuiteApp.appContext.getString(com.evtabex.mbanking.activacion.R.string.common_alert_yesno_negative_button),
				listener, null);
	}
	
	@Override
	public void showYesNoAlert(int title, int message, int positiveButton,
			OnClickListener listener) {
		// Adds the default negative label id.
		showYesNoAlert(title, message, positiveButton, com.evtabex.mbanking.activacion.R.string.common_alert_yesno_negative_button, listener,null);
	}
	
	@Override
	public void showYesNoAlert(String title, String message, String positiveButton,
			String negativeButton, OnClickListener listener) {
		showYesNoAlert(title, message, positiveButton, negativeButton, listener,null);
	}
	
	@Override
	public void showYesNoAlert(int title, int message, int positiveButton,
			int negativeButton, OnClickListener listener) {
		showYesNoAlert(title, message, positiveButton, negativeButton, listener,null);
	}
	
	@Override
	public void showYesNoAlert(int title, int message, int positiveButton,
			int negativeButton, OnClickListener positiveListener, OnClickListener negativeListener) {
		// Resolves all four strings; unlike showInformationAlert, none of the ids is checked for
		// being positive here.
		showYesNoAlert(SuiteApp.appContext.getString(title),
				SuiteApp.appContext.getString(message),
				SuiteApp.appContext.getString(positiveButton),
				SuiteApp.appContext.getString(negativeButton),
				positiveListener, negativeListener);
	}
	
	@Override
	public void showYesNoAlert(String title, String message, String positiveButton,
			String negativeButton, OnClickListener positiveListener, OnClickListener negativeListener) {
		
		// Uses the same gate as showInformationAlert: it returns when another alert is open or the
		// message is empty, and otherwise claims the gate.
		if(!habilitado || message.length() == 0){
			return;
		}else{
			habilitado=false;
		}
		
		if (message.length() > 0) {
			AlertDialog.Builder yesNoAlert = new AlertDialog.Builder(this);
			yesNoAlert.setTitle(title);
			yesNoAlert.setIcon(com.evtabex.mbanking.activacion.R.drawable.anicalertaaviso);
			yesNoAlert.setMessage(message);
			// The positive listener may be null, in which case the button only closes the dialog,
			// which still reopens the gate through the dismiss listener.
			yesNoAlert.setPositiveButton(positiveButton, positiveListener);
			
			
			// The default negative listener reopens the gate itself before dismissing, and the
			// dismiss listener does the same, so every path leaves habilitado true.
			if (negativeListener == null) {
				negativeListener = new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						habilitado=true;
						dialog.dismiss();
					}
				};
				yesNoAlert.setNegativeButton(negativeButton, negativeListener);
			}
			else
				yesNoAlert.setNegativeButton(negativeButton, negativeListener);
			yesNoAlert.setCancelable(false);
			mAlertDialog = yesNoAlert.create();
			mAlertDialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					habilitado=true;
					
				}
			});
			mAlertDialog.show();
		}
	
	}
	
	public void showYesNoAlertEspecial(String title, String codigo,
			String descripcion, String positiveButton,
			String negativeButton, OnClickListener positiveListener, OnClickListener negativeListener) {		
		// Uses the same gate, keyed on descripcion.
		if(!habilitado || descripcion.length() == 0){
			return;
		}else{
			habilitado=false;
		}
		
		
		if (descripcion.length() > 0) {
			AlertDialog.Builder yesNoAlert = new AlertDialog.Builder(this);
			yesNoAlert.setTitle(title);
			yesNoAlert.setIcon(com.evtabex.mbanking.activacion.R.drawable.anicalertaaviso);
			
			LayoutInflater inflater = getLayoutInflater();
			// Uses the same code-and-description layout as showInformationAlertEspecial, with the
			// code and description filled after the buttons are set.
			View dialoglayout = inflater.inflate(com.evtabex.mbanking.activacion.R.layout.layout_alert_codigo_error_act, null);
			yesNoAlert.setView(dialoglayout);
			
			yesNoAlert.setPositiveButton(positiveButton, positiveListener);
			
			
			if (negativeListener == null) {
				negativeListener = new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						habilitado=true;
						dialog.dismiss();
					}
				};
				yesNoAlert.setNegativeButton(negativeButton, negativeListener);
			} else {
				yesNoAlert.setNegativeButton(negativeButton, negativeListener);
			}
			
			TextView error = (TextView) dialoglayout.findViewById(SuiteApp.getResourceId("descripcionError", "id", dialoglayout));
			TextView errorNumber = (TextView) dialoglayout.findViewById(SuiteApp.getResourceId("codigoError", "id", dialoglayout));
			error.setText(descripcion);
			errorNumber.setText(codigo);
			
			yesNoAlert.setCancelable(false);
			
			mAlertDialog = yesNoAlert.create();
			mAlertDialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					habilitado=true;
					
				}
			});
			mAlertDialog.show();
		}
	
	}
	
	// #endregion
	
	// #region Getters & Setter.
	@Override
	public BaseViewsControllerCommons getParentViewsController() {
		return parentViewsController;
	}

	@Override
	public void setParentViewsController(BaseViewsControllerCommons parentViewsController) {
		this.parentViewsController = parentViewsController;
	}

	/**
	 * @return The delegate of this view controller.
	 */
	public BaseDelegateCommons getDelegateApp() {
		return delegate;
	}

	/**
	 * @param delegate The delegate to set.
	 */
	public void setDelegate(BaseDelegateCommons delegate) {
		this.delegate = delegate;
	}
	// #endregion
	
	// #region Cleanup methods.
	@Override
	public void hideCurrentDialog() {
		// Wrapped in try because dismissing a dialog whose window has gone can throw. The
		// reference is cleared only when dismiss succeeds, and the dismissal also fires any
		// dismiss listener that reopens habilitado.
		try{
			if (null!=mAlertDialog){
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
		}catch(Exception ex){
			Log.d("Excepcion: ", ex.toString());
		}
	}

	/**
	 * @param mAlertDialog the mAlertDialog to set
	 */
	public void setCurrentDialog(AlertDialog mAlertDialog) {
		// Lets a caller register a dialog it built itself so that hideCurrentDialog can close it.
		this.mAlertDialog = mAlertDialog;
	}
	// #endregion
	

	
	private ScrollView getScrollView() {
		// Looks up the same body_layout id used as the body container; the cast succeeds only when
		// that view is a ScrollView in the base layout.
		return (ScrollView) findViewById(SuiteApp.getResourceId("body_layout", "id"));
	}
	
	/**
	 * Realiza un componente para dar scroll en el hilo interfaz
	 */
	protected void moverScroll() {
		// post queues the scroll until after the pending layout pass, so fullScroll sees the final
		// sizes; FOCUS_UP scrolls to the top.
		getScrollView().post(new Runnable() {
	        @Override
	        public void run() {
	        	getScrollView().fullScroll(View.FOCUS_UP);
	        	// Inside the Runnable, this is the anonymous class, so the log tag is the
	        	// runnable's class name rather than the activity's.
	        	if(ServerCommons.ALLOW_LOG) Log.d(this.getClass().getName(), "Mover scroll");
	        }
	    });
}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		// Returning false here, and in onPrepareOptionsMenu below, keeps the options menu from
		// showing.
		return false;
		
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}
	
	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {

	}

	public boolean isHabilitado() {
		return habilitado;
	}
	
	@Override
	public void setHabilitado(boolean habilitado) {
		this.habilitado = habilitado;
	}

	public void muestraIndicadorActividadEnrolV3(String title, String message) {
			// Attaches the indicator to the base module's application context rather than to this
			// activity.
			muestraIndicadorActividadCommonEnrolV3(title, message, com.evtabex.base.SuiteApp.appContext);
	}

	public void muestraIndicadorActividadCommonEnrolV3(String title, String message, Context context) {
		if (null != mProgressDialog) {
			this.ocultaIndicadorActividad();
		}
		// Builds the dialog by hand instead of using ProgressDialog.show. setContentView comes
		// after show because ProgressDialog installs its own content while showing, and the custom
		// layout then replaces it.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		// A transparent window background leaves only the custom layout visible.
		mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		mProgressDialog.show();

		mProgressDialog.setContentView(R.layout.custom_progres);
		TextView text = (TextView) mProgressDialog.findViewById(R.id.indicadortitle);
		// The title line is left blank, and the subtitle shows the indicador_mensaje string.
		text.setText("");
		text = (TextView) mProgressDialog.findViewById(R.id.indicadorsubtitle);
		text.setText((context.getString(R.string.indicador_mensaje)));

		mProgressDialog.setCancelable(false);
	}
}
