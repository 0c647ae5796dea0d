package welvovia.classes.gui.controllers.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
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

import evtabex.api.common.timer.TimerController;

import com.evtabex.mbanking.login.R;
import com.evtabex.mbanking.login.SuiteAppLogin;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.login.BmovilViewsController;
import welvovia.classes.gui.delegates.login.BaseDelegate;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.classes.common.GuiTools;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * Base for login screens. It wraps each layout in a shared header, title and body frame, hides the
 * keyboard on taps outside registered fields, and routes alerts through the habilitado gate.
 */
public abstract class BaseViewController extends BaseViewControllerCommons {
	protected BaseViewsController parentViewsController;
	protected ProgressDialog mProgressDialog;
	protected static EditText[] sFields;

	private BaseDelegate delegate;
	protected boolean mShowingDialogPopup = false;

	private long touchDownTime;
	private static BaseViewController me;

	protected boolean habilitado = true;

	// activityParameters flags for headers and titles.

	public static final int SHOW_HEADER = 2;
	public static final int SHOW_TITLE = 4;
	private int activityParameters;
	private BmovilViewsController bm;
	private LinearLayout mHeaderLayout;
	private LinearLayout mTitleLayout;
	private ImageView mTitleDivider;
	private ViewGroup mBodyLayout;
	AlertDialog mAlertDialog;

	public BaseViewController() {
		// me holds the most recently constructed instance, which is not necessarily the one on
		// screen.
		me = this;
	}

	public static BaseViewController getInstance() {
		return me;
	}

	/**
	 * onCreate method.
	 * <p>
	 * Wraps the layout in a vertical layout having an extra container for the header
	 * which is hidden by default. The flags received determine whether the header
	 * should be displayed or not.
	 *
	 * @param bundle           A {@code Bundle} instance having the saved state of the activity.
	 * @param activityFields   An integer representing the flags to customize the display of
	 *                         the activity content.
	 * @param baseLayoutID     An integer holding the ID of the layout that should be displayed in
	 *                         the body container.
	 */
	public void onCreate(Bundle bundle, int activityFields, int baseLayoutID) {
		super.onCreate(bundle);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Must run before setContentView below. Android throws if a window feature is requested
		// after the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityParameters = activityFields;

		setContentView(R.layout.layout_base_activity);

		mHeaderLayout = (LinearLayout) findViewById(R.id.header_layout);
		mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
		mTitleDivider = (ImageView) findViewById(R.id.title_divider);
		mBodyLayout  = (ViewGroup)findViewById(R.id.body_layout);

		// The flags are bit masks. SHOW_HEADER (2) shows the header, and SHOW_TITLE (4) only
		// allows setTitle to show the title, so 6 enables both. The title always starts hidden.
		mHeaderLayout.setVisibility(((activityParameters & SHOW_HEADER) == SHOW_HEADER)? View.VISIBLE: View.GONE);
		mTitleLayout.setVisibility(View.GONE);
		mTitleDivider.setVisibility(View.GONE);

		final LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot=true adds the inflated layout as a child of the body container instead of
		// returning it detached.
		mInflater.inflate(baseLayoutID, mBodyLayout, true);
		bm = SuiteAppLogin.getInstance().getBmovilApplication().getBmovilViewsController();

		// Runs last so that scaling also covers the body content inflated above.
		scaleForCurrentScreen();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// sFields is static and shared by every screen. Clearing it on each start stops one
		// screen's fields from deciding keyboard hiding on another, so subclasses must assign it
		// after super.onStart().
		sFields = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Set the title of the activity.
	 * <p>
	 * This method will change both the text and the icon of the title bar after
	 * calling {@code onCreate()}.
	 *
	 * @param textId           The resource Id of the text to display. It also accepts 0 to omit
	 *                         the text.
	 * @param iconId           The resource Id of the icon to display. It also accepts 0 to omit
	 *                         the icon.
	 */
	public void setTitle(int textId, int iconId)
	{
		// Default title text color when none is given.
		int color = R.color.segundo_azul;
		setTitle(textId, iconId, color);
	}

	public void setTitle(int textId, int iconId, int color)
	{
		// Display the title and divider if requested.
		LinearLayout ll = mTitleLayout;
		// Without SHOW_TITLE in the onCreate flags, the title bar stays hidden whatever ids are
		// passed.
		if ((activityParameters & SHOW_TITLE) == SHOW_TITLE) {
			ll.setVisibility(View.VISIBLE);

			ImageView icon = (ImageView) ll.findViewById(R.id.title_icon);

			// Ids of 0 or less leave the current icon or text unchanged instead of clearing it.
			if(iconId > 0)
				icon.setImageDrawable(SuiteAppLogin.appContext.getResources().getDrawable(iconId));
			if(textId > 0) {
				String caption = SuiteAppLogin.appContext.getString(textId);

				TextView text = (TextView) ll.findViewById(R.id.title_text);
				// color is a color resource id, not an ARGB value, and is resolved through
				// resources.
				text.setTextColor(SuiteAppLogin.appContext.getResources().getColor(color));
				text.setText(caption);
			}

			mTitleDivider.setVisibility(View.VISIBLE);
		} else {
			ll.setVisibility(View.GONE);
			mTitleDivider.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUserInteraction() {
		if (Server.ALLOW_LOG)
			Log.i(getClass().getSimpleName(), "User Interacted");

		// The inactivity timer is reset only once the screen is attached to a parent views
		// controller.
		if (parentViewsController != null) {
			TimerController tc = TimerController.getInstance();
			tc.resetTimer();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motion) {

		int action = motion.getAction();
		if(action == MotionEvent.ACTION_DOWN) {
			touchDownTime = SystemClock.elapsedRealtime();
		} else if(action == MotionEvent.ACTION_UP) {
			// A press counts as a tap only if it is released within 150 ms of ACTION_DOWN. Longer
			// presses, such as scrolls and long clicks, never hide the keyboard.
			long upTime = SystemClock.elapsedRealtime();
			// Max duration of a short click event in milliseconds
			if(upTime - touchDownTime <= 150L) {
				// When fields are registered, a tap inside any of them keeps the keyboard open.
				// When none are registered, every short tap hides it.
				EditText[] fields = getFields();
				if(fields != null && fields.length > 0) {
					boolean hideKeyboard = true;
					for(EditText field : fields) {
						if(isPointInsideView(motion.getRawX(), motion.getRawY(), field)) {
							hideKeyboard = false;
							break;
						}
					}
					if(hideKeyboard)
						hideSoftKeyboard();
				} else {
					hideSoftKeyboard();
				}
			}
		}
		// The event always continues to super, so hiding the keyboard never swallows the tap.
		return super.dispatchTouchEvent(motion);
	}

	protected EditText[] getFields() {
		return sFields;
	}

	protected String getText(EditText field){
		return (field!=null)?field.getText().toString().trim():"";
	}

	/**
	 * @return The height of the header layout
	 */
	public float getHeaderHeight() {
		// Measured with no constraints, and measure() ignores visibility, so a hidden title or
		// divider still adds its natural height to the sum.
		mHeaderLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		mTitleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		mTitleDivider.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return mHeaderLayout.getMeasuredHeight() + mTitleLayout.getMeasuredHeight() + mTitleDivider.getMeasuredHeight();
	}

	/**
	 * @return The height of the body layout
	 */
	public float getBodyHeight() {
		mBodyLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return  mBodyLayout.getMeasuredHeight();
	}

	/**
	 * Sets the body's content.
	 * <p>
	 * This method will inflate a layout inside the body container.
	 *
	 * @param layoutID         The layout Id to inflate.
	 */
	protected final void setBodyLayout(int layoutID) {

		final LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, the inflated layout is attached and appended after the existing
		// body content rather than replacing it.
		mInflater.inflate(layoutID, mBodyLayout);

	}

	/////////////////
	//USER VIEWS
	///////////////

	@Override
	public void hideSoftKeyboard() {

		final InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		final View v = getCurrentFocus();

		// With nothing focused there is no window token to hide from, so the call does nothing.
		if (null == inputMgr || null == v) {
			return;
		}
		inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void goBack() {
		// The changing flag is raised before finish() so code watching the controller sees the
		// transition, and setCurrentActivityApp clears it when the next screen registers. The back
		// animation is applied after finish(), as overridePendingTransition requires. A parent
		// controller must be set, because it is dereferenced without a check.
		hideSoftKeyboard();

		parentViewsController.setActivityChanging(true);
		finish();
		parentViewsController.overrideScreenBackTransition();

	}

	@Override
	public void showErrorMessage(int resError) {

		// Ids of 0 or less are ignored and nothing is shown.
		if (resError > 0) {
			showErrorMessage(SuiteAppLogin.appContext.getString(resError), null);
		}
	}

	@Override
	public void showErrorMessage(String message) {
		showErrorMessage(message, null);
	}

	@Override
	public void muestraIndicadorActividad(String title, String message) {
		// title and message are ignored. The indicator always shows the common waiting text with
		// an empty title.
		muestraIndicadorActividadCommonEnrolV3(SuiteAppLogin.appContext);
	}

    public void muestraIndicadorActividadCommonEnrolV3(Context context) {
        // Dismissing the previous indicator first keeps at most one on screen before
        // mProgressDialog is replaced.
        if( mProgressDialog != null) {
            ocultaIndicadorActividad();

        }
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mProgressDialog.show();
        // The ProgressDialog builds its own content when it is first shown, so the custom layout
        // is set after show() to replace it. Set any earlier, it would be overwritten.
        mProgressDialog.setContentView(com.evtabex.base.R.layout.custom_progres);

        TextView title = (TextView) mProgressDialog.findViewById(com.evtabex.base.R.id.indicadortitle);
        title.setText("");

        TextView subtitle = (TextView) mProgressDialog.findViewById(com.evtabex.base.R.id.indicadorsubtitle);
        subtitle.setText(context.getString(com.evtabex.base.R.string.indicador_mensaje));

        // Back presses cannot dismiss the indicator; only ocultaIndicadorActividad does.
        mProgressDialog.setCancelable(false);
    }

    @Override
    public void ocultaIndicadorActividad() {
        // The reference is kept after dismissing, so a repeated call dismisses the same dialog
        // again, which Android treats as a no-op.
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

	@Override
	public void showErrorMessage(String message, DialogInterface.OnClickListener okAction) {
		// message must be non-null, and an empty one shows nothing. This alert ignores the
		// habilitado gate and replaces the mAlertDialog reference.
		if (message.length() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SuiteAppLogin.appContext);
			builder.setTitle(R.string.label_error);
			builder.setIcon(R.drawable.anicalertaaviso);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.label_ok, okAction);
			builder.setCancelable(false);
			mAlertDialog=builder.show();
		}
	}

	/**
	 * The raw event coordinates and getLocationOnScreen are both screen-absolute, so no offset is
	 * needed. Bounds are exclusive: for a view at x=100 with width 50, only 100 < x < 150 matches,
	 * so a touch exactly on an edge counts as outside.
	 */
	private boolean isPointInsideView(float x, float y, View view) {
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];
		return ((x > viewX && x < (viewX + view.getWidth())) &&
				(y > viewY && y < (viewY + view.getHeight())));
	}

	@Override
	public BaseViewsController getParentViewsController() {
		return parentViewsController;
	}

	public void setParentViewsController(BaseViewsController parentViewsController) {
		this.parentViewsController = parentViewsController;
	}

	public BaseDelegate getDelegateApp() {
		return delegate;
	}

	public void setDelegate(BaseDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void hideCurrentDialog() {

		// dismiss can throw when the dialog's window is already gone. The exception is only
		// logged, and the reference is cleared only after a successful dismiss.
		try {
			if (mAlertDialog != null) {
				mAlertDialog.dismiss();
				mAlertDialog=null;
			}
		}catch (Exception e){
			if(Server.ALLOW_LOG) Log.d("login", e.getMessage());
		}
	}

	public void setCurrentDialog(AlertDialog dialog){
		mAlertDialog=dialog;
	}

	private void scaleForCurrentScreen() {
		GuiTools gTools = GuiTools.getCurrent();
		gTools.init(getWindowManager());

		gTools.scale(mHeaderLayout);
		gTools.scale(mTitleLayout);
		gTools.scale(mTitleLayout.findViewById(R.id.title_icon));
		gTools.scale(mTitleLayout.findViewById(R.id.title_text), true);

		gTools.scale(mTitleDivider);
		gTools.scale(mBodyLayout);
	}

	/**
	 * @return The ScrollView displayed for this activity.
	 */
	private ScrollView getScrollView() {
		// The cast assumes body_layout in layout_base_activity is a ScrollView; it is the same
		// view as mBodyLayout.
		return (ScrollView) findViewById(R.id.body_layout);
	}

	/**
	 * Scrolls the body to its top.
	 */
	protected void moverScroll() {
		// Posting defers the scroll until after the pending layout pass, so fullScroll works on
		// measured content.
		getScrollView().post(new Runnable() {
			@Override
			public void run() {
				getScrollView().fullScroll(ScrollView.FOCUS_UP);
				if (Server.ALLOW_LOG)
					Log.d(getClass().getName(),"Mover scroll");
			}
		});
	}

	//region Methods to show information alert.

	/**
	 * Show an information alert only with the specified Id message.
	 *
	 * @param resTxtId The resource Id to show in the alert.
	 */
	@Override
	public void showInformationAlert(int resTxtId) {
		if (resTxtId > 0) {
			showInformationAlert(SuiteAppLogin.appContext.getString(resTxtId));
		}
	}

	/**
	 * Shows an information alert only with the Ok button.
	 *
	 * @param message The message to be shown in the alert.
	 */
	@Override
	public void showInformationAlert(String message) {
		if (message.length() > 0) {
			showInformationAlert(message, null);
		}
	}

	/**
	 * Shows an information alert only with the Ok button.
	 *
	 * @param message The message id to be shown in the alert.
	 */
	@Override
	public void showInformationAlert(int message, DialogInterface.OnClickListener okAction) {
		if (message > 0) {
			showInformationAlert(SuiteAppLogin.appContext.getString(message), okAction);
		}
	}

	/**
	 * Shows an information alert only with the Ok button and and onClick action.
	 *
	 * @param message  The String to be shown in the alert.
	 * @param okAction The code to execute on the Ok button click
	 */
	@Override
	public void showInformationAlert(String message, DialogInterface.OnClickListener okAction) {
		// The title defaults to the information label and the button text to the OK label.
		String target = SuiteAppLogin.appContext.getString(R.string.label_information);
		showInformationAlert(target, message, okAction);
	}

	/**
	 * Shows an information alert only with the Ok button.
	 *
	 * @param message The message id to be shown in the alert.
	 */
	@Override
	public void showInformationAlert(int title, int message, DialogInterface.OnClickListener okAction) {
		if (message > 0) {
			showInformationAlert(SuiteAppLogin.appContext.getString(title), SuiteAppLogin.appContext.getString(message), okAction);
		}
	}

	/**
	 * Shows an information alert only with the Ok button.
	 *
	 * @param title   The title to be shown in the alert.
	 * @param message The message to be shown in the alert.
	 */
	@Override
	public void showInformationAlert(String title, String message, DialogInterface.OnClickListener okAction) {
		showInformationAlert(title, message, SuiteAppLogin.appContext.getString(R.string.label_ok), okAction);

	}

	/**
	 * Shows an information alert only with the Ok button.
	 *
	 * @param title   The title to be shown in the alert.
	 * @param message The message to be shown in the alert.
	 */
	@Override
	public void showInformationAlertEspecial(String title, String codigo, String message, DialogInterface.OnClickListener okAction) {
		showInformationAlertEspecial(title, codigo, message, SuiteAppLogin.appContext.getString(R.string.label_ok), okAction);
	}

	/**
	 * Shows an information alert only with the Ok button and a customized text for the button
	 *
	 * @param title      The title to be shown in the alert.
	 * @param message    The message to be shown in the alert.
	 * @param okText     The text to be shown in the button
	 */
	public void showInformationAlert(int title, int message, int okText, DialogInterface.OnClickListener okAction) {
		if (message > 0) {
			showInformationAlert(SuiteAppLogin.appContext.getString(title), SuiteAppLogin.appContext.getString(message), SuiteAppLogin.appContext.getString(okText), okAction);
		}

	}

	/**
	 * Shows an information alert only with the Ok button and a customized text for the button
	 *
	 * @param title      The title to be shown in the alert.
	 * @param message    The message to be shown in the alert.
	 * @param okText     The text to be shown in the button
	 */
	@Override
	public void showInformationAlert(String title, String message, String okText, DialogInterface.OnClickListener okAction) {

		// habilitado acts as a single-alert gate. While a gated alert is up, further calls return
		// without showing anything, and the dismiss listener below reopens the gate.
		if (!isHabilitado()) return;

		if (message.length() > 0) {
			setHabilitado(false);
			AlertDialog.Builder builder = new AlertDialog.Builder(SuiteAppLogin.appContext);
			builder.setTitle(title);
			builder.setIcon(R.drawable.anicalertaaviso);
			builder.setMessage(message);
			// A null action is replaced by a plain dismiss, so the button always closes the dialog
			// and the dismiss listener runs.
			if (null == okAction) {
				okAction = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
			}

				builder.setPositiveButton(okText, okAction);// OK

			builder.setCancelable(false);
			mAlertDialog = builder.create();

			mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					setHabilitado(true);
				}
			});
			mAlertDialog.show();

		}
	}

	/**
	 * Shows an information alert with an error code, only with the Ok button
	 *
	 * @param title      The title to be shown in the alert.
	 * @param codigo     The error code to be shown in the alert.
	 * @param message    The message to be shown in the alert.
	 * @param okText     The text to be shown in the button
	 */
	@Override
	public void showInformationAlertEspecial(String title,String codigo, String message, String okText, DialogInterface.OnClickListener okAction) {

		// Same single-alert gate as showInformationAlert.
		if (!habilitado) return;

		if (message.length() > 0) {
			habilitado = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(SuiteAppLogin.appContext);
			builder.setTitle(title);
			builder.setIcon(R.drawable.anicalertaaviso);

			LayoutInflater factory = getLayoutInflater();

			// The body is a custom view that shows the code and the message separately, which is
			// why setMessage is not used.
			final View layoutCodigoError = factory.inflate(R.layout.layout_alert_codigo_error, null);
			if (null == okAction) {
				okAction = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
			}

				builder.setView(layoutCodigoError).setPositiveButton(okText, okAction);// OK

			TextView mensajeError = (TextView)layoutCodigoError.findViewById(R.id.descripcionError);
			TextView mensajeCodigo = (TextView)layoutCodigoError.findViewById(R.id.codigoError);
			mensajeError.setText(message);
			mensajeCodigo.setText(codigo);

			builder.setCancelable(false);
			mAlertDialog = builder.create();
			mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					habilitado = true;
				}
			});
			mAlertDialog.show();

		}
	}

	//endregion

	///////////////////////////////////
///	////-----YES NO ALERT----///////
	///////////////////////////////////
	@Override
	public void showYesNoAlert(String desc, DialogInterface.OnClickListener okAction) {
		showYesNoAlert(
				SuiteAppLogin.appContext.getString(R.string.label_information),
				desc,
				SuiteAppLogin.appContext.getString(R.string.common_alert_yesno_positive_button),
				SuiteAppLogin.appContext.getString(R.string.common_alert_yesno_negative_button),
				okAction, null);
	}

	@Override
	public void showYesNoAlertEspecialTitulo(String desc, String codigo, DialogInterface.OnClickListener okAction) {
		showYesNoAlertEspecial(
				SuiteAppLogin.appContext.getString(R.string.label_information),
				desc,
				codigo,
				SuiteAppLogin.appContext.getString(R.string.common_alert_yesno_positive_button),
				SuiteAppLogin.appContext.getString(R.string.common_alert_yesno_negative_button),
				okAction, null);
	}
	@Override
	public void showYesNoAlert(int idString, DialogInterface.OnClickListener okAction) {
		showYesNoAlert(
				R.string.label_information,
				idString,
				R.string.common_alert_yesno_positive_button,
				R.string.common_alert_yesno_negative_button,
				okAction, null);
	}
	@Override
	public void showYesNoAlert(int idString, DialogInterface.OnClickListener okAction, DialogInterface.OnClickListener cancelAction) {
		showYesNoAlert(
				R.string.label_information,
				idString,
				R.string.common_alert_yesno_positive_button,
				R.string.common_alert_yesno_negative_button,
				okAction, cancelAction);
	}
	@Override
	public void showYesNoAlert(String title, String desc, DialogInterface.OnClickListener okAction) {
		showYesNoAlert(
				title,
				desc,
				SuiteAppLogin.appContext.getString(R.string.common_alert_yesno_positive_button),
				SuiteAppLogin.appContext.getString(R.string.common_alert_yesno_negative_button),
				okAction, null);
	}
	@Override
	public void showYesNoAlert(String desc, DialogInterface.OnClickListener okAction, DialogInterface.OnClickListener cancelAction) {
		showYesNoAlert(
				"",
				desc,
				SuiteAppLogin.appContext.getString(R.string.common_alert_yesno_positive_button),
				SuiteAppLogin.appContext.getString(R.string.common_alert_yesno_negative_button),
				okAction, cancelAction);
	}


	@Override
	public void showYesNoAlertEspecialTitulo(String desc, String codigo, DialogInterface.OnClickListener okAction, DialogInterface.OnClickListener cancelAction) {
		showYesNoAlertEspecial(
				SuiteAppLogin.appContext.getString(R.string.label_information),
				desc,
				codigo,
				SuiteAppLogin.appContext.getString(R.string.common_alert_yesno_positive_button),
				SuiteAppLogin.appContext.getString(R.string.common_alert_yesno_negative_button),
				okAction, cancelAction);
	}

	@Override
	public void showYesNoAlert(int idTitle, int idString, DialogInterface.OnClickListener okAction) {
		showYesNoAlert(
				idTitle,
				idString,
				R.string.common_alert_yesno_positive_button,
				R.string.common_alert_yesno_negative_button,
				okAction, null);
	}
	@Override
	public void showYesNoAlert(String idStringTitle, String idStringComments, String okString, DialogInterface.OnClickListener okAction) {
		showYesNoAlert(
				idStringTitle,
				idStringComments,
				okString,
				SuiteAppLogin.appContext.getString(R.string.common_alert_yesno_negative_button),
				okAction, null);
	}
	@Override
	public void showYesNoAlert(int idTitle, int idString, int idOkString, DialogInterface.OnClickListener okAction) {
		showYesNoAlert(
				idTitle,
				idString,
				idOkString,
				R.string.common_alert_yesno_negative_button,
				okAction, null);
	}
	@Override
	public void showYesNoAlert(String title, String desc, String okString, String cancelString, DialogInterface.OnClickListener okAction) {
		showYesNoAlert(
				title,
				desc,
				okString,
				cancelString,
				okAction, null);
	}


	//region Comon methods: to Yes-No alerts.
	@Override
	public void showYesNoAlert(int idTitle, int idString, int idOkString, int idCancelString, DialogInterface.OnClickListener okAction) {
		showYesNoAlert(
				idTitle,
				idString,
				idOkString,
				idCancelString,
				okAction, null);
	}

	@Override
	public void showYesNoAlert(int idTitle, int idString, int idOkString, int idCancelString, DialogInterface.OnClickListener okAction, DialogInterface.OnClickListener cancelAction) {
		showYesNoAlert(
				SuiteAppLogin.appContext.getString(idTitle),
				SuiteAppLogin.appContext.getString(idString),
				SuiteAppLogin.appContext.getString(idOkString),
				SuiteAppLogin.appContext.getString(idCancelString),
				okAction, cancelAction);
	}

	@Override
	public void showYesNoAlert(String title, String desc, String okString, String cancelString, DialogInterface.OnClickListener okAction, DialogInterface.OnClickListener cancelAction){
		// Same gate as the information alerts: a Yes/No request made while any gated alert is
		// showing is dropped silently.
		if (!habilitado) return;

		if (desc.length() > 0) {
			habilitado = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(SuiteAppLogin.appContext);
			builder.setTitle(title);
			builder.setIcon(R.drawable.anicalertaaviso);
			builder.setMessage(desc);

			// AlertDialog buttons dismiss the dialog after their listener runs, so okAction does
			// not need to dismiss. A null okAction simply closes the dialog.
			builder.setPositiveButton(okString, okAction);// ok

			// The default No handler reopens the gate itself as well as dismissing. The dismiss
			// listener then sets the same flag again, which has no further effect.
			if (null==cancelAction) {

				cancelAction = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						habilitado = true;
						dialog.dismiss();
					}
				};
			}

			builder.setNegativeButton(cancelString, cancelAction);// no

			builder.setCancelable(false);
			mAlertDialog = builder.create();
			mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					habilitado = true;
				}
			});
			mAlertDialog.show();

		}
	}

	public void showYesNoAlertEspecial(String title, String codigoError, String desc, String okString, String cancelString, DialogInterface.OnClickListener okAction, DialogInterface.OnClickListener cancelAction){
		if (!habilitado) return;

		if (desc.length() > 0) {
			habilitado = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(SuiteAppLogin.appContext);
			builder.setTitle(title);
			builder.setIcon(R.drawable.anicalertaaviso);

			LayoutInflater factory = getLayoutInflater();
			final View layoutCodigoError = factory.inflate(R.layout.layout_alert_codigo_error, null);
			builder.setView(layoutCodigoError);
			builder.setPositiveButton(okString, okAction);// ok

			if (null==cancelAction) {

				cancelAction = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						habilitado = true;
						dialog.dismiss();
					}
				};
			}

			builder.setNegativeButton(cancelString, cancelAction);// no

			TextView mensaje = (TextView)layoutCodigoError.findViewById(R.id.descripcionError);
			TextView codigo = (TextView)layoutCodigoError.findViewById(R.id.codigoError);
			mensaje.setText(desc);
			codigo.setText(codigoError);

			builder.setCancelable(false);
			mAlertDialog = builder.create();
			mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					habilitado = true;
				}
			});
			mAlertDialog.show();

		}
	}


	//endregion

	@Override
	public void setHabilitado(boolean habilitado) {this.habilitado = habilitado;}

	public boolean isHabilitado(){return habilitado;}

	public void ocultarBtnLogin(int lastState) {
		// Only state 3 hides the login button and clears the password; any other value does
		// nothing.
		if (lastState == 3)
		{
			SuiteAppLogin.getInstance().getCallBackLogin().ocultarBtnLogin();
            SuiteAppLogin.getInstance().getCallBackLogin().limpiarPasswordLogin();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false from both menu callbacks keeps the options menu from ever showing.
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}
}
