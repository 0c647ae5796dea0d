/*
 * Base activity for the softtoken screens that builds a shared frame of header, title, divider and
 * body, shows or hides the header and title from a bitmask given to onCreate, and inflates each
 * subclass's body layout into that frame. onCreate(Bundle, int, int) must run before setTitle,
 * getHeaderHeight or the scrolling helpers, because it binds the layouts they read. While the app
 * is logged in, the activity finishes and ends the session when the app goes to the background or
 * the screen turns off. Short taps outside the EditText array held in the static sFields hide the
 * soft keyboard. The information, error-code and yes/no alert overloads all funnel into a few
 * builder methods; the information, error-code and yes/no alerts are gated by the habilitado flag,
 * which is cleared when such a dialog opens and set again when it is dismissed, so a second call
 * made while one is open is dropped rather than queued.
 */
package welvovia.classes.gui.controllers.token;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.SofttokenViewsController;

import dorvara.aplicaciones.bmovil.classes.common.ControlEventos;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.GuiTools;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

/**
 * Clase base para los ViewController de SuiteAppSofttoken
 *
 */
public abstract class BaseViewControllerCD extends BaseViewControllerCommons {

	/**
	 * The class name.
	 */
	private static final String LOGGER = BaseViewControllerCD.class
			.getSimpleName();

	/**
	 * Flag que indica si tiene el encabezado genérico.
	 */
	public static final int SHOW_HEADER = 2;

	/**
	 * Flag que indica si tiene el título generico.
	 */
	public static final int SHOW_TITLE = 4;

	/**
	 * La última instancia creada.
	 */
	private static BaseViewControllerCD instance = null;

	/**
	 * Referencia al ProgressDialog.
	 */
	protected ProgressDialog mProgressDialog;

	/**
	 * Si estamos mostrando un AlerDialog.
	 */
	protected boolean mShowingDialogPopup = false;

	/**
	 * indica si se puede usar el boton
	 */
	protected boolean habilitado = true;

	/**
	 * Los parametros de visualización de la actividad.
	 */
	private int activityParameters;

	/**
	 * La capa que contiene el header.
	 */
	private LinearLayout mHeaderLayout;

	/**
	 * The device touch down time.
	 */
	private long touchDownTime;

	/**
	 * La capa que contiene el título.
	 */
	private LinearLayout mTitleLayout;

	/**
	 * La capa que contiene el cuerpo.
	 */
	private ViewGroup mBodyLayout;

	/**
	 * Divisor que se muestra debajo del titulo.
	 */
	private ImageView mTitleDivider;

	/**
	 * Delegado de la vista
	 */
	private BaseDelegateCommons delegate;

	/**
	 * Looked up in onCreate from the application API's softtoken views controller.
	 */
	private SofttokenViewsController softtokenViewsController;

	public boolean statusdesactivado = false;

	/**
	 * Objeto AlertDialgos
	 */
	AlertDialog mAlertDialog;

	/**
	 * Receives each user interaction and drives the back transition; goBack dereferences it
	 * without a null check, so it must be set before goBack is called.
	 */
	protected BaseViewsController parentViewsController;
	/**
	 * Static, so it is shared by every instance; onStart resets it to null, so a subclass must
	 * assign its fields after onStart for tap-to-hide-keyboard to spare them.
	 */
	protected static EditText[] sFields;

	/**
	 * Each construction overwrites the static instance, so getInstance returns the most recently
	 * constructed controller, even if that activity has already finished.
	 */
	public BaseViewControllerCD() {
		instance = this;
	}

	public static BaseViewControllerCD getInstance() {
		return instance;
	}

	/**
	 * The params bitmask picks the frame parts; for example 6 (SHOW_HEADER | SHOW_TITLE) shows the
	 * header and lets setTitle show the title, while 4 hides the header. requestWindowFeature must
	 * come before setContentView, and scaling runs last because it needs the views bound above.
	 */
	public void onCreate(Bundle savedInstanceState, int params, int bodyLayoutId) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityParameters = params;

		setContentView(R.layout.layout_base_activity_softoken);

		mHeaderLayout = (LinearLayout) findViewById(R.id.header_layout);
		mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
		mTitleDivider = (ImageView) findViewById(R.id.title_divider);
		mBodyLayout = (ViewGroup) findViewById(R.id.body_layout);

		// Bit test: the header is visible only when bit 2 is set in params.
		mHeaderLayout.setVisibility((activityParameters & SHOW_HEADER) == SHOW_HEADER ? View.VISIBLE
				: View.GONE);
		// The title and divider always start hidden; only setTitle can make them visible.
		mTitleLayout.setVisibility(View.GONE);
		mTitleDivider.setVisibility(View.GONE);

		LayoutInflater inflater = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the inflated body is added as a child of body_layout.
		inflater.inflate(bodyLayoutId, mBodyLayout,	true);

		softtokenViewsController = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
		scaleForCurrentScreen();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Clears the field array left over from a previous screen so its views are not hit-tested
		// against this one.
		sFields = null;
	}

	/**
	 * Cerrar la aplicacion cuando la aplicacion ya esta logueado y se va a Background.
	 */
	@Override
	protected void onStop() {
		// Only a logged-in app that has actually gone to the background is closed; the activity
		// finishes first and then the session callback is told with cierraSesionBackground(false).
		if(SuiteAppApi.getIsAplicationLogged()) {
			if (ControlEventos.isAppIsInBackground(SuiteAppApi.appContext)) {
				finish();
				if (ServerCommons.ALLOW_LOG) Log.i(LOGGER, " La app se fue a Background");
				if(SuiteAppApi.getCallBackSession() != null){
					if(SuiteAppApi.getIsAplicationLogged()){
						SuiteAppApi.getCallBackSession().cierraSesionBackground(false);
					}
				}
			}
		}
		super.onStop();
	}

	/**
	 * Cerrar la aplicacion cuando la aplicacion ya esta logueado y se ha bloqueado el telefono.
	 */
	@Override
	protected void onPause() {
		// A logged-in app whose screen is off finishes and ends the session with cierraSesion,
		// unlike onStop, which uses the background variant.
		if ( SuiteAppApi.getIsAplicationLogged() && !ControlEventos.isScreenOn(this) ) {
			if (ServerCommons.ALLOW_LOG) Log.i(LOGGER, "Se ha bloqueado el telefono");
			finish();
			if(SuiteAppApi.getCallBackSession() != null){
				if(SuiteAppApi.getIsAplicationLogged()){
					SuiteAppApi.getCallBackSession().cierraSesion();
				}
			}
		}
		super.onPause();
	}

	/**
	 * Establece la imagen y titulo del header.
	 *
	 * @param title el valor del titulo a mostrar
	 * @param icon  el icono del titulo
	 */
	public void setTitle(int title, int icon) {
		// Uses R.color.segundo_azul as the title text color.
		setTitle(title, icon, R.color.segundo_azul);
	}


	/**
	 * Establece la imagen y titulo del header.
	 *
	 * @param title
	 *            el valor del titulo a mostrar
	 * @param icon
	 *            el icono del titulo
	 * @param titleTextColor
	 * 	  color para el text title
	 */
	public void setTitle(int title, int icon, int titleTextColor) {

		// Works only when SHOW_TITLE was passed to onCreate; otherwise the title and divider are
		// hidden even if called. An icon or title id of 0 or less is skipped, leaving whatever
		// that view already showed.
		if ((activityParameters & SHOW_TITLE) == SHOW_TITLE) {
			mTitleLayout.setVisibility(View.VISIBLE);
			ImageView iv = (ImageView) mTitleLayout.findViewById(R.id.title_icon);

			if (icon > 0) {
				iv.setImageDrawable(SuiteAppApi.appContext.getResources().getDrawable(icon));
			}

			if (title > 0) {
				String labelTitle = SuiteAppApi.appContext.getString(title);

				TextView tv = (TextView) mTitleLayout.findViewById(R.id.title_text);
				tv.setTextColor(SuiteAppApi.appContext.getResources().getColor(titleTextColor));
				tv.setText(labelTitle);
				// TextView.setTextSize(float) reads the value as scaled pixels, so this is 16sp.
				tv.setTextSize(16);
			}

			mTitleDivider.setVisibility(View.VISIBLE);
		} else {
			mTitleLayout.setVisibility(View.GONE);
			mTitleDivider.setVisibility(View.GONE);
		}

	}

	@Override
	public void onUserInteraction() {

		if (Server.ALLOW_LOG) Log.i(LOGGER, " User Interacted");
		// Forwards every interaction to the parent views controller when one is set.
		if (parentViewsController != null) {
			parentViewsController.onUserInteraction();
		}

		super.onUserInteraction();
	}

	/**
	 * estructura que sirve para ocultar el teclado virtual si apentamos fuera de alguno de los
	 * edittext
	 *
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// A touch counts as a tap when down and up are at most 150 ms apart; for example, down at
		// 1000 and up at 1120 gives 120 and hides the keyboard, while up at 1200 gives 200 and
		// does nothing. With no fields registered, any tap hides it; otherwise only a tap outside
		// every field does. The event is always passed on to super, so views still receive it.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownTime = SystemClock.elapsedRealtime();
				break;
			case MotionEvent.ACTION_UP: {
				if ((SystemClock.elapsedRealtime() - touchDownTime) <= 150) {
					EditText[] fields = getFields();
					if (fields != null && fields.length > 0) {
						boolean isInside = false;
						for(EditText f:fields){
							// Raw coordinates are screen-based, matching getLocationOnScreen in
							// isPointInsideView.
							if (isPointInsideView(ev.getRawX(),ev.getRawY(), f)) {
								isInside = true;
								break;
							}
						}
						if (!isInside) {
							this.hideSoftKeyboard();
						}
					} else {
						this.hideSoftKeyboard();
					}
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * @return the fields
	 */
	protected EditText[] getFields() {
		return sFields;
	}

	protected String getText(EditText aField) {
		// A null field yields an empty string; otherwise the text is trimmed.
		return aField != null ? aField.getText().toString().trim() : "";
	}

	public float getHeaderHeight() {
		// measure(0, 0) passes UNSPECIFIED specs, so each view reports its unconstrained natural
		// height, which is summed over header, title and divider.
		mHeaderLayout.measure(0, 0);
		mTitleLayout.measure(0, 0);
		mTitleDivider.measure(0, 0);
		return mHeaderLayout.getMeasuredHeight()
				+ mTitleLayout.getMeasuredHeight()
				+ mTitleDivider.getMeasuredHeight();
	}

	public float getBodyHeight() {
		// Measured with UNSPECIFIED specs, as in getHeaderHeight.
		mBodyLayout.measure(0, 0);
		return mBodyLayout.getMeasuredHeight();
	}


	/**
	 * Carga la capa de diseño con el identificador espedificado.
	 *
	 * @param layoutID
	 *            el identificador del diseño ha cargar
	 */
	protected final void setBodyLayout(int layoutID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root the layout is attached, so it is added after any content already in
		// the body instead of replacing it.
		inflater.inflate(layoutID, mBodyLayout);
	}

	/**
	 * ocutar menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	/**
	 * ocultar menu
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Oculta el teclado virtual si el disposivo lo uss
	 */
	@Override
	public void hideSoftKeyboard() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the focused view, so with nothing focused the keyboard is
		// left as it is.
		View v = getCurrentFocus();

		if (imm != null && v != null) {

			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		}
	}

	/**
	 * Regresa a la pantalla anterior
	 */
	@Override
	public void goBack() {
		// Hides the keyboard and flags the parent as changing activity before finishing, then asks
		// the parent for the back transition.
		hideSoftKeyboard();
		parentViewsController.setActivityChanging(true);
		finish();
		parentViewsController.overrideScreenBackTransition();
	}

	@Override
	public void showErrorMessage(int textId) {
		// Ids of 0 or less are ignored; otherwise the resolved text goes to the two-argument
		// version with no action.
		if (textId > 0) {
			showErrorMessage(SuiteAppApi.appContext.getString(textId), null);
		}
	}

	@Override
	public void showErrorMessage(String message) {
		showErrorMessage(message, null);
	}

	@Override
	public void muestraIndicadorActividad(String title, String message) {

		//Si ya se está mostrando el indicador, se oculta primero.
		if(null != mProgressDialog) {
			// Any existing indicator is handed to ocultaIndicadorActividad before the new one is
			// created.
			ocultaIndicadorActividad();
		}
		//Ahora se muestra el nuevo indicador de actividad.
		mProgressDialog = ProgressDialog.show(SuiteAppApi.appContext, title, message, true);
		mProgressDialog.setCancelable(false);
	}

	public void ocultaIndicadorActividadCD() {

		//Revisar si se está mostrando el indicador actualmente, y ocultarlo si es así.
		if(null != mProgressDialog) {
			// The reference is kept after dismissal; the next muestraIndicadorActividad replaces
			// it.
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Does nothing in this class; ocultaIndicadorActividadCD is the method here that dismisses the
	 * progress dialog.
	 */
	@Override
	public void ocultaIndicadorActividad() {
	}

	@Override
	public void showErrorMessage(final String message, final DialogInterface.OnClickListener action) {
		// An empty message shows nothing. Unlike the information alerts, this dialog is not gated
		// by habilitado; it is stored in mAlertDialog so hideCurrentDialog can close it, and a
		// null action leaves the OK button to just close it.
		if(message.length() > 0) {
			AlertDialog.Builder builder =
					new AlertDialog.Builder(SuiteAppApi.appContext);

			builder.setTitle(R.string.label_error);
			builder.setIcon(R.drawable.anicalertaaviso);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.label_ok, action);
			builder.setCancelable(false);
			mAlertDialog = builder.show();
		}
	}

	/**
	 * Indica si si las cordenadas X,Y estan o no relacionadas a la vista.
	 *
	 * @param x
	 *            la corden X a evaluar
	 * @param y
	 *            la corden Y a evaluar
	 * @param view
	 *            la vista a evaluar
	 * @return <code>true</code> si las cordenadas estan relacionadas a la
	 *         vista; de lo contrario <code>false</code>
	 */
	private boolean isPointInsideView(float x, float y, View view) {
		// The point must lie strictly inside the view's screen rectangle; for a view at (100, 200)
		// of size 50x30, (120, 210) is inside, while (100, 210) sits on the left edge and is not.
		// The double negation reduces to both ranges holding.
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];

		return !(!(x > viewX && x < (viewX + view.getWidth())) || !(y > viewY && y < (viewY + view.getHeight())));
	}

	/**
	 * @return the parentViewsController
	 */
	@Override
	public BaseViewsController getParentViewsController() {
		return parentViewsController;
	}

	/**
	 * @param parentViewsControllerCommons the parentViewsController to set
	 */
	@Override
	public void setParentViewsController(BaseViewsControllerCommons parentViewsControllerCommons) {
		// Throws ClassCastException if the given controller is not a BaseViewsController.
		this.parentViewsController = (BaseViewsController) parentViewsControllerCommons;
	}

	/**
	 * Obtiene el delegado de esta vista.
	 *
	 * @return El delegado.
	 */
	public BaseDelegateCommons getDelegateApp() {
		return delegate;
	}

	/**
	 * Establece el delegado para la vista.
	 *
	 * @param baseDelegateForViews El delegado.
	 */
	public void setDelegate(BaseDelegateCommons baseDelegateForViews) {
		delegate = baseDelegateForViews;
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
	}

	@Override
	public void hideCurrentDialog() {
		try {
			// Dismisses and forgets the tracked alert; any exception is only logged when
			// ServerCommons.ALLOW_LOG is set.
			if(null != mAlertDialog) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
		}
		catch(Exception ex) {
			if(ServerCommons.ALLOW_LOG) Log.e(LOGGER, ex.getMessage());
		}
	}

	/**
	 * Set the shown dialog.
	 *
	 * @param dialog The dialog to be established as the shown dialog popup.
	 */
	public void setCurrentDialog(AlertDialog dialog) {
		// Lets a dialog built elsewhere be closed later by hideCurrentDialog.
		mAlertDialog = dialog;
	}

	private void scaleForCurrentScreen() {
		GuiTools gTools = GuiTools.getCurrent();
		// GuiTools is initialised with this window manager before any view is scaled.
		gTools.init(getWindowManager());

		gTools.scale(mHeaderLayout);
		gTools.scale(mTitleLayout);
		gTools.scale(mTitleLayout.findViewById(R.id.title_icon));
		// The title text is scaled with the extra true argument, unlike the other views.
		gTools.scale(mTitleLayout.findViewById(R.id.title_text), true);
		gTools.scale(mTitleDivider);
		gTools.scale(mBodyLayout);
	}

	private ScrollView getScrollView() {
		// Casts body_layout to ScrollView, so this throws ClassCastException if the base layout's
		// body is another ViewGroup.
		return (ScrollView) findViewById(R.id.body_layout);
	}

	protected void moverScroll() {
		// Posting defers the scroll until the view's queued work runs, so the content is laid out
		// before it scrolls to the top.
		getScrollView().post(new Runnable() {
			public void run() {
				getScrollView().fullScroll(View.FOCUS_UP);
				if(Server.ALLOW_LOG) Log.d(LOGGER, " Mover scroll");
			}
		});
	}

	@Override
	public void showInformationAlert(int messageId) {
		// Message ids of 0 or less are ignored.
		if (messageId > 0) {
			showInformationAlert(SuiteAppApi.appContext.getString(messageId));
		}
	}

	@Override
	public void showInformationAlert(String message) {
		// An empty message is ignored here; a null one throws on length().
		if(message.length() > 0) {
			showInformationAlert(message, null);
		}
	}

	@Override
	public void showInformationAlert(int messageId, DialogInterface.OnClickListener action) {
		if (messageId > 0) {
			showInformationAlert(SuiteAppApi.appContext.getString(messageId), action);
		}
	}

		@Override
	public void showInformationAlert(String message, DialogInterface.OnClickListener action) {
		// Adds the label_information title and passes through without its own empty check.
		showInformationAlert(SuiteAppApi.appContext.getString(R.string.label_information), message, action);
	}

	@Override
	public void showInformationAlert(int titleId, int message, DialogInterface.OnClickListener action) {
		// Only the message id is checked; the title id is resolved as given.
		if (message > 0) {
			String title = SuiteAppApi.appContext.getString(titleId);
			String msg = SuiteAppApi.appContext.getString(message);
			showInformationAlert(title, msg, action);
		}
	}

		@Override
	public void showInformationAlert(String title, String message, DialogInterface.OnClickListener action) {
		// Adds the label_ok text for the button.
		String theButtonText = SuiteAppApi.appContext.getString(R.string.label_ok);
		showInformationAlert(title, message, theButtonText, action);
	}

	@Override
	public void showInformationAlertEspecial(String title, String message, String des, DialogInterface.OnClickListener action) {
		// Adds the label_ok button text and delegates to the five-argument special alert.
		String theButtonText = SuiteAppApi.appContext.getString(R.string.label_ok);
		showInformationAlertEspecial(title, message, des, theButtonText, action);
	}

	/**
	 * Resolves all three ids to strings; a message id of 0 or less shows nothing.
	 */
	public void showInformationAlert(int titleId, int messageId, int buttonTextId, DialogInterface.OnClickListener action) {
		if (messageId > 0) {
			String title = SuiteAppApi.appContext.getString(titleId);
			String message = SuiteAppApi.appContext.getString(messageId);
			String theButtonText = SuiteAppApi.appContext.getString(buttonTextId);
			showInformationAlert(title, message, theButtonText, action);
		}
	}

	@Override
	public void showInformationAlert(String title, String message, String theButtonText, final DialogInterface.OnClickListener action) {
		// While another gated alert is open, the call is dropped silently rather than queued; two
		// calls in a row show only the first.
		if (!habilitado)			return;

		if(message.length() > 0)
		{
			// Cleared before building; the dismiss listener sets it back, so the gate reopens
			// however the dialog closes.
			habilitado = false;
			AlertDialog.Builder builder =
					new AlertDialog.Builder(SuiteAppApi.appContext);

			builder.setTitle(title);
			builder.setIcon(R.drawable.anicalertaaviso);
			builder.setMessage(message);

			DialogInterface.OnClickListener theClickListener;
			// Without an action, the button just closes the dialog.
			if (action == null) {
				theClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
			}
			else
				theClickListener = action;

			builder.setPositiveButton(theButtonText, theClickListener);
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

	@Override
	public void showInformationAlertEspecial(String title, String message, String des, String theButtonText, final DialogInterface.OnClickListener action) {
		// Here the emptiness check is on des, not message; des goes to the description view and
		// message to the code view of the error-code layout.
		if (!habilitado)			return;

		if(des.length() > 0)
		{
			habilitado = false;
			AlertDialog.Builder builder =
					new AlertDialog.Builder(SuiteAppApi.appContext);

			builder.setTitle(title);
			builder.setIcon(R.drawable.anicalertaaviso);

			LayoutInflater inflater = LayoutInflater.from(SuiteAppApi.appContext);
			// The layout and both view ids are resolved by name at runtime through
			// SuiteAppApi.getResourceId.
			int layout = SuiteAppApi.getResourceId("layout_alert_codigo_errorapi","layout");
			View dialog = inflater.inflate(layout, null);

			DialogInterface.OnClickListener theClickListener;
			if (action == null) {
				theClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
			}
			else
				theClickListener = action;

			builder.setView(dialog).setPositiveButton(theButtonText, theClickListener);

			TextView txtDes = (TextView) dialog.findViewById(SuiteAppApi.getResourceId("descripcionError","id"));
			TextView txtCode = (TextView)dialog.findViewById(SuiteAppApi.getResourceId("codigoError","id"));

			txtDes.setText(des);
			txtCode.setText(message);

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

	@Override
	public void showYesNoAlert(final String message,
							   final DialogInterface.OnClickListener positiveButtonAction) {
		// Uses the label_information title and the common yes/no button texts, with no negative
		// action.
		String title = SuiteAppApi.appContext.getString(R.string.label_information);
		String theButtonAcceptText = SuiteAppApi.appContext
				.getString(R.string.common_alert_yesno_positive_button);
		String theButtonCancelText = SuiteAppApi.appContext
				.getString(R.string.common_alert_yesno_negative_button);
		showYesNoAlert(title, message, theButtonAcceptText,
				theButtonCancelText, positiveButtonAction, null);
	}

	@Override
	public void showYesNoAlertEspecialTitulo(final String message,
				final String title, final DialogInterface.OnClickListener positiveButtonAction) {
		// The dialog title is label_information; message becomes the question text and the title
		// argument fills the code view of the error-code layout.
		String titleD = SuiteAppApi.appContext.getString(R.string.label_information);
		String theButtonAcceptText = SuiteAppApi.appContext
				.getString(R.string.common_alert_yesno_positive_button);
		String theButtonCancelText = SuiteAppApi.appContext
				.getString(R.string.common_alert_yesno_negative_button);
		showYesNoAlertEspecial(titleD, message,title, theButtonAcceptText,
				theButtonCancelText, positiveButtonAction, null);
	}

	@Override
	public void showYesNoAlert(int message,
							   final DialogInterface.OnClickListener positiveButtonAction) {
		// Resource-id form with default title and button texts and no negative action.
		showYesNoAlert(R.string.label_information, message,
				R.string.common_alert_yesno_positive_button,
				R.string.common_alert_yesno_negative_button,
				positiveButtonAction, null);
	}
	@Override
	public void showYesNoAlert(int message,
							   final DialogInterface.OnClickListener positiveButtonAction,
							   final DialogInterface.OnClickListener negativeButtonAction) {
		// Same defaults as above, but with a caller-supplied negative action.
		showYesNoAlert(R.string.label_information, message,
				R.string.common_alert_yesno_positive_button,
				R.string.common_alert_yesno_negative_button,
				positiveButtonAction, negativeButtonAction);
	}

	@Override
	public void showYesNoAlert(String title, String message,
							   final DialogInterface.OnClickListener positiveButtonAction) {
		// String title with the default yes/no button texts and no negative action.
		String theButtonAcceptText = SuiteAppApi.appContext.getString(R.string.common_alert_yesno_positive_button);
		String theButtonCancelText = SuiteAppApi.appContext.getString(R.string.common_alert_yesno_negative_button);
		showYesNoAlert(title, message,
				theButtonAcceptText, theButtonCancelText,
				positiveButtonAction, null);
	}
	@Override
	public void showYesNoAlert(final String message,
							   final DialogInterface.OnClickListener positiveButtonAction,
							   final DialogInterface.OnClickListener negativeButtonAction) {
		String theButtonAcceptText = SuiteAppApi.appContext
				.getString(R.string.common_alert_yesno_positive_button);
		String theButtonCancelText = SuiteAppApi.appContext
				.getString(R.string.common_alert_yesno_negative_button);
		// Passes an empty string as title, so the alert is shown with an empty title.
		showYesNoAlert("", message, theButtonAcceptText,
				theButtonCancelText, positiveButtonAction,
				negativeButtonAction);
	}

	@Override
	public void showYesNoAlertEspecialTitulo(final String message,
			final String title, final DialogInterface.OnClickListener positiveButtonAction,
			final DialogInterface.OnClickListener negativeButtonAction) {
		// As the three-argument version above, with a caller-supplied negative action.
		String titleD = SuiteAppApi.appContext
				.getString(R.string.label_information);
		String theButtonAcceptText = SuiteAppApi.appContext
				.getString(R.string.common_alert_yesno_positive_button);
		String theButtonCancelText = SuiteAppApi.appContext
				.getString(R.string.common_alert_yesno_negative_button);
		showYesNoAlertEspecial(titleD, message,title, theButtonAcceptText,
				theButtonCancelText, positiveButtonAction,
				negativeButtonAction);
	}

	@Override
	public void showYesNoAlert1(final int message, final DialogInterface.OnClickListener positiveButtonAction, final DialogInterface.OnClickListener negativeButtonAction) {
		// The button texts and actions are swapped: button_no is on the positive slot and runs
		// negativeButtonAction, while button_yes is on the negative slot and runs
		// positiveButtonAction.
		showYesNoAlert(R.string.label_information, message,
				R.string.button_no, R.string.button_yes,
				negativeButtonAction, positiveButtonAction);
	}

	@Override
	public void showYesNoAlert(int title, int message,
							   final DialogInterface.OnClickListener positiveButtonAction) {
		// Caller-chosen title with the default button texts and no negative action.
		showYesNoAlert(title, message, R.string.common_alert_yesno_positive_button,
				R.string.common_alert_yesno_negative_button,
				positiveButtonAction, null);
	}

	@Override
	public void showYesNoAlert(String title, String message,
							   String theButtonAcceptText, final DialogInterface.OnClickListener positiveButtonAction) {
		// Only the cancel text is defaulted.
		String theButtonCancelText = SuiteAppApi.appContext.getString(R.string.common_alert_yesno_negative_button);
		showYesNoAlert(title, message, theButtonAcceptText, theButtonCancelText,
				positiveButtonAction, null);
	}

	@Override
	public void showYesNoAlert(int title, int message,
										int theButtonAcceptText, final DialogInterface.OnClickListener positiveButtonAction) {
		// Only the cancel text id is defaulted.
		showYesNoAlert(title, message, theButtonAcceptText,
				R.string.common_alert_yesno_negative_button,
				positiveButtonAction, null);
	}

	@Override
	public void showYesNoAlert(String title, final String message,
							   final String theButtonAcceptText, final String theButtonCancelText,
							   final DialogInterface.OnClickListener positiveButtonAction) {
		// Passes null as the negative action, so the default closing listener is used.
		showYesNoAlert(title, message, theButtonAcceptText, theButtonCancelText,
				positiveButtonAction, null);
	}

	@Override
	public void showYesNoAlert(int title, int message,
									final int theButtonAcceptText, final int theButtonCancelText,
									final DialogInterface.OnClickListener positiveButtonAction) {
		// Passes null as the negative action, like the string version above.
		showYesNoAlert(title, message, theButtonAcceptText, theButtonCancelText,
				positiveButtonAction, null);
	}

	@Override
	public void showYesNoAlert(int title, int message,
										int theButtonAcceptText, int theButtonCancelText,
										final DialogInterface.OnClickListener positiveButtonAction,
										final DialogInterface.OnClickListener negativeButtonAction) {
		// Resolves the four ids to strings before building; any id that does not name a string
		// resource throws.
		showYesNoAlert(SuiteAppApi.appContext.getString(title), SuiteAppApi.appContext.getString(message),
				SuiteAppApi.appContext.getString(theButtonAcceptText), SuiteAppApi.appContext.getString(theButtonCancelText),
				positiveButtonAction, negativeButtonAction);
	}


	@Override
	public void showYesNoAlert(String title, final String message,
							   String theButtonAcceptText, String theButtonCancelText,
							   final DialogInterface.OnClickListener positiveButtonAction,
							   final DialogInterface.OnClickListener negativeButtonAction) {
		// Same habilitado gate as the information alerts; a call made while another gated alert is
		// open is dropped.
		if (!habilitado)			return;

		// A null message throws here.
		if (message.length() > 0) {
			habilitado = false;
			AlertDialog.Builder builder =
					new AlertDialog.Builder(SuiteAppApi.appContext);
			builder.setTitle(title);
			builder.setIcon(R.drawable.anicalertaaviso);
			builder.setMessage(message);
			builder.setPositiveButton(theButtonAcceptText, positiveButtonAction);
			// The default negative listener sets habilitado back and closes the dialog; the
			// dismiss listener would also set it back.
			if (negativeButtonAction == null) {
				builder.setNegativeButton(theButtonCancelText,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								habilitado = true;
								dialog.dismiss();
							}
						});
			} else {
				builder.setNegativeButton(theButtonCancelText,
						negativeButtonAction);
			}
			// Non-cancelable, so only a button closes it and the dismiss listener always runs
			// through a button.
			builder.setCancelable(false);
			mAlertDialog = builder.create();
			mAlertDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							habilitado = true;
						}
					});
			mAlertDialog.show();
		}

	}

	public void showYesNoAlertEspecial(String title, final String quest,
									   final String message, String theButtonAcceptText,
									   String theButtonCancelText,
									   final DialogInterface.OnClickListener positiveButtonAction,
									   final DialogInterface.OnClickListener negativeButtonAction) {

		// Gated like showYesNoAlert; an empty quest shows nothing, and a null quest throws on
		// length().
		if (!habilitado)			return;

		if (quest.length() > 0) {
			habilitado = false;
			AlertDialog.Builder builder =
					new AlertDialog.Builder(SuiteAppApi.appContext);
			builder.setTitle(title);
			builder.setIcon(R.drawable.anicalertaaviso);

			// Unlike showInformationAlertEspecial, this version inflates the error-code layout
			// through the activity's inflater and compile-time resource ids.
			LayoutInflater inflater = getLayoutInflater();
			View dialog = inflater.inflate(
					R.layout.layout_alert_codigo_errorapi, null);
			builder.setView(dialog);

			builder.setPositiveButton(theButtonAcceptText, positiveButtonAction);
			if (negativeButtonAction == null) {
				builder.setNegativeButton(theButtonCancelText,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								habilitado = true;
								dialog.dismiss();
							}
						});
			} else {
				builder.setNegativeButton(theButtonCancelText,
						negativeButtonAction);
			}

			TextView txtDes = (TextView) dialog.findViewById(R.id.descripcionError);
			TextView txtCode = (TextView)dialog.findViewById(R.id.codigoError);

			// quest fills the description view and message fills the code view.
			txtDes.setText(quest);
			txtCode.setText(message);

			builder.setCancelable(false);
			mAlertDialog = builder.create();
			mAlertDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							habilitado = true;
						}
					});
			mAlertDialog.show();
		}

	}

	@Override
	public void setHabilitado(boolean habilitado) {
		this.habilitado = habilitado;
	}

	public boolean isHabilitado() {
		return habilitado;
	}



	public void showCodigoIncorrecto(){

		// A plain Dialog that is neither gated by habilitado nor stored in mAlertDialog, so
		// hideCurrentDialog does not close it.
		final Dialog contactDialog = new Dialog(SuiteAppApi.appContext);
		LayoutInflater inflater = LayoutInflater.from(SuiteAppApi.appContext);

		View v = inflater.inflate(R.layout.codigo_incorrecto_st, null);

		contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		contactDialog.setCancelable(false);

		// A transparent window background leaves only the inflated layout's own background
		// visible.
		contactDialog.getWindow().setBackgroundDrawable( new ColorDrawable(SuiteAppApi.appContext.getResources().getColor(android.R.color.transparent)));

		contactDialog.setContentView(v);
		// The dialog is 90 percent of the screen width; on a 1080-pixel-wide screen that is 972
		// pixels.
		int width = (int) (SuiteAppApi.appContext.getResources().getDisplayMetrics().widthPixels*0.90);
		contactDialog.getWindow().setLayout(width,LinearLayout.LayoutParams.WRAP_CONTENT);

		final Button btnintentarnuevamente = (Button) v.findViewById(R.id.btnintentarnuevamente);
		final Button btnnuevocodigo = (Button) v.findViewById(R.id.btnnuevocodigo);

		// Posted because heights are 0 until layout; after layout the first button takes the
		// second button's height so both match.
		btnnuevocodigo.post(new Runnable() {
			public void run() {
				btnintentarnuevamente.setHeight(btnnuevocodigo.getHeight());
			}
		});

		btnintentarnuevamente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons close any tracked alert first and then this dialog, doing the same
				// thing.
				hideCurrentDialog();
				contactDialog.dismiss();
			}
		});

		btnnuevocodigo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCurrentDialog();
				contactDialog.dismiss();
			}
		});
		contactDialog.show();
	}

}
