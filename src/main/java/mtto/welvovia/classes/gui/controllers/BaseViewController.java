/*
 * Provides a base screen that places each subclass's content inside a shared frame with an
 * optional header and title bar, and routes back presses and user interaction to a parent views
 * controller. A subclass calls onCreate(Bundle, int, int) with flag bits and a body layout;
 * setTitle later fills the title bar only if SHOW_TITLE was among those flags. Short taps outside
 * the text fields from getFields hide the soft keyboard. The alert methods share the habilitado
 * flag, so a second information or yes/no dialog is dropped while one is open, and every dialog
 * they build clears the flag again on dismiss. When the screen turns off during pause, or the app
 * is in the background at stop, the session callback is notified and the screen finishes.
 */
package mtto.welvovia.classes.gui.controllers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.evtabex.base.SuiteApp;

import java.lang.reflect.Method;

import mtto.com.evtabex.mbanking.R;
import mtto.com.evtabex.mbanking.SuiteAppMtto;
import mtto.welvovia.aplicaciones.bmovil.classes.gui.controllers.BmovilViewsController;

import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.SofttokenViewsController;

import dorvara.aplicaciones.bmovil.classes.common.ControlEventos;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.GuiTools;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

/**
 * Subclasses supply a body layout and may override getFields and processNetworkResponse; all
 * dialog and lifecycle handling below is shared.
 */
public abstract class BaseViewController extends BaseViewControllerCommons {
	/**
	 * Text fields that count as "inside" when deciding whether a tap hides the keyboard. The field
	 * is static, so it is shared by every instance, and onStart sets it to null, so a screen must
	 * fill it after starting or override getFields.
	 */
	protected static EditText sFields[];
	/**
	 * Set by every constructor, so getInstance returns the most recently constructed controller,
	 * which is not necessarily the one in the foreground.
	 */
	private static BaseViewController me;
	/**
	 * Found once, when the class loads. If no match exists it stays null; the invoke in onCreate
	 * then throws, and that exception is caught and logged.
	 */
	private static Method methodOverridePendingTransition;
	static {
		Method[] methods = AppCompatActivity.class.getMethods();
		for (int t = 0, len = methods.length; t < len; ++t) {
			// getMethods includes inherited public methods; the first method with this name and
			// exactly two parameters is kept.
			if (methods[t].getName().equals("overridePendingTransition") && methods[t].getParameterTypes().length == 2) {
				methodOverridePendingTransition = methods[t];
				break;
			}
		}
	}
	/**
	* Return the current instance of the current activity.
	*/
	public static BaseViewController getInstance() {
		return me;
	}
	/**
	* Constructor.
	*/
	public BaseViewController() {
		// Each new screen replaces the static reference, so the newest instance wins.
		me = this;
	}			
	/**
	* Parametro para mostrar la cabecera
	*/
	public static final int SHOW_HEADER = 2;
	
	/**
	* Parametro para mostrar el titulo
	*/
	public static final int SHOW_TITLE = 4;

	/**
	 * Kept after onCreate so that setTitle can test the SHOW_TITLE bit later.
	 */
	private int activityParameters;
	private LinearLayout mHeaderLayout;
	private LinearLayout mTitleLayout;
	/**
	 * goBack dereferences this without a null check, so it must be set before the user navigates
	 * back.
	 */
	protected BaseViewsControllerCommons parentViewsController;
	protected ProgressDialog mProgressDialog;
	/**
	 * True while no gated alert is open; the information and yes/no alerts check it first, set it
	 * false when they show a dialog, and their dismiss listeners set it back to true.
	 */
	protected boolean habilitado = true;
	/**
	 * Taken from the application in onCreate and told about back presses in onKeyDown.
	 */
	private BmovilViewsController bm;
	private SofttokenViewsController st;

	/**
	 * Last dialog built here or passed to setCurrentDialog; hideCurrentDialog dismisses it.
	 */
	AlertDialog mAlertDialog;
	private BaseDelegateCommons delegate;
	private ViewGroup mBodyLayout;
	private ImageView mTitleDivider;

	/**
	 * @see Activity#onCreate(Bundle)
	 * Ahora configura el layout dependiendo de los parametros
	 * @see SHOW_HEADER
	 * @see SHOW_TITLE
	 */
	public void onCreate(Bundle savedInstanceState, int activityParameters, int contentLayout) {
		try {
			// Requests the enter and leave animations through the reflected method before the base
			// class runs onCreate.
			methodOverridePendingTransition.invoke(this, R.anim.screen_enter, R.anim.screen_leave);
		} catch (Exception e) {
			Log.d("APIMtto", e.toString());
		}
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens, even if a text field takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Window features must be requested before setContentView, so this has to stay ahead of
		// the next call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activityParameters = activityParameters;
		// Every screen uses the same frame layout; the subclass content is inflated into its body
		// container below.
		setContentView(SuiteAppMtto.getResourceId("mtto_layout_base_activity", "layout"));
		//Referencias
		mHeaderLayout = (LinearLayout)this.findViewById(SuiteAppMtto.getResourceId("header_layout", "id"));
		mTitleLayout = (LinearLayout)this.findViewById(SuiteAppMtto.getResourceId("title_layout", "id"));
		mTitleDivider = (ImageView)this.findViewById(SuiteAppMtto.getResourceId("title_divider", "id"));
		mBodyLayout = (ViewGroup)this.findViewById(SuiteAppMtto.getResourceId("body_layout", "id"));

		//Cabecera
		mHeaderLayout.setVisibility(((activityParameters & SHOW_HEADER) == SHOW_HEADER) ? View.VISIBLE : View.GONE);
		//Titulo
		mTitleLayout.setVisibility( View.GONE);
		//Separador del titulo
		mTitleDivider.setVisibility(View.GONE);

		//Body
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the inflated content becomes a child of the body container.
		inflater.inflate(contentLayout, mBodyLayout, true);

		// Looked up here so that onKeyDown can forward back presses to it.
		bm = SuiteAppMtto.getInstance().getBmovilApplication().getBmovilViewsController();
		//scale for screen size
		scaleForCurrentScreen();
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		// Clears fields left over from an earlier screen; the new screen must register its own
		// after this point.
		sFields = null;
	}

	@Override
	protected void onPause() {
		// A pause with the screen off is treated as the phone being locked: the session callback
		// closes the session and the screen finishes.
		if (!ControlEventos.isScreenOn(this)) {
			if (ServerCommons.ALLOW_LOG) Log.i(getClass().getSimpleName(), "Se ha bloqueado el telefono");
			if (SuiteAppMtto.getCallback() != null) {
				if (ServerCommons.ALLOW_LOG) Log.d(getClass().getSimpleName(), "Se ejecuta cierraSesion desde CallBackBConnect");
				SuiteAppMtto.getCallback().cierraSesion();
			}
			finish();
		}
		// The base class pause still runs after finish() has been requested.
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getSimpleName(), "OnStop");
		// Checked at stop, because by then the app may have fully left the foreground; the
		// callback receives false in this path.
		if (ControlEventos.isAppIsInBackground(SuiteAppMtto.appContext)) {
			if (ServerCommons.ALLOW_LOG) Log.d(this.getClass().getSimpleName(), "La app se fue a Background");
			if (SuiteAppMtto.getCallback() != null) {
				if (ServerCommons.ALLOW_LOG) Log.d(this.getClass().getSimpleName(), "Se ejecuta cierraSesionBackground desde CallBackBConnect");
				SuiteAppMtto.getCallback().cierraSesionBackground(false);
			}
			finish();

		}
		super.onStop();
	}

	/**
	* @param title del activity.
	* @param iconResource icono para el titulo.
	* Establece el valor del titulo en la parte superior de la pantalla.
	*/
	public void setTitle(int title, int iconResource) {
		// Uses the default title text color resource.
		setTitle(title, iconResource, SuiteAppMtto.getResourceId("segundo_azul", "color"));
	}
	
	/**
	* @param title del activity.
	* @param iconResource icono para el titulo.
	* Establece el valor del titulo en la parte superior de la pantalla.
	*/
	public void setTitle(int title, int iconResource, int color) {
		// The title bar appears only when SHOW_TITLE was passed to onCreate; otherwise the call
		// hides it and ignores the arguments.
		if((activityParameters & SHOW_TITLE) == SHOW_TITLE) {
			mTitleLayout.setVisibility(View.VISIBLE);
			ImageView icon = (ImageView)mTitleLayout.findViewById(SuiteAppMtto.getResourceId("title_icon", "id"));

			// An icon id of 0 or below leaves the current icon unchanged.
			if (iconResource > 0 )
				icon.setImageDrawable(getResources().getDrawable(iconResource));
			// A title id of 0 or below leaves the current text and color unchanged, but the bar
			// still becomes visible.
			if (title > 0) {

				final String cad = this.getString(title);
				TextView text = (TextView)mTitleLayout.findViewById(SuiteAppMtto.getResourceId("title_text", "id"));
				text.setTextColor(getResources().getColor(color));
				text.setText(cad);
			}
			mTitleDivider.setVisibility(View.VISIBLE);
		} else {
			mTitleLayout.setVisibility(View.GONE);
			mTitleDivider.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Called explicitly so that key presses reach the parent controller the same way touches
		// do.
		onUserInteraction();
		// Back is consumed here and true is returned, so the default back handling never runs;
		// goBack finishes the screen instead.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(bm != null) {

				bm.touchAtras();
			}
			if(st != null)
				st.touchAtras();
			// The views controllers are told about the back press before the screen finishes.
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onUserInteraction() {
		if(parentViewsController!=null)
			parentViewsController.onUserInteraction();
		super.onUserInteraction();
	}

	private long touchDownTime;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stores the press time so that the release can measure how long the tap lasted.
			touchDownTime = SystemClock.elapsedRealtime();
			break;
		case MotionEvent.ACTION_UP:
			long eventDuration = SystemClock.elapsedRealtime() - touchDownTime;
			// Un toque corto fuera de los campos de texto oculta el teclado
			if(eventDuration<=150){
				EditText[] fields = getFields();
				// When no fields are registered, or the list is empty, any short tap hides the
				// keyboard.
				if(fields != null && fields.length > 0){
					boolean hideKeyboard = true;
					for(EditText edit : fields){
						// Raw coordinates are screen based, which matches the getLocationOnScreen
						// values used in isPointInsideView.
						if(isPointInsideView(event.getRawX(), event.getRawY(), edit)){
							hideKeyboard = false;
							break;
						}
					}
					if(hideKeyboard){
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
		// The event is always passed on, so the keyboard check never consumes a touch.
		return super.dispatchTouchEvent(event);

	}

	/**
	 * Returns the shared static list by default; a subclass may override it to supply its own
	 * fields.
	 */
	protected EditText[] getFields() {
		return sFields;
	}

	/**
	 * Returns "" for a null field; otherwise returns the text without leading or trailing spaces.
	 */
	protected String getText(EditText edit) {
		if (edit == null)
			return "";
		return edit.getText().toString().trim();
	}

	/**
	* @return El alto total de la cabecera (logo, titulo y separador)
	*/
	public float getHeaderHeight(){
		// Measuring with 0 specs (UNSPECIFIED) gives each view its natural height. Visibility is
		// not checked, so hidden views still add their measured height.
		mHeaderLayout.measure(0, 0);
		mTitleLayout.measure(0, 0);
		mTitleDivider.measure(0, 0);
		return  mHeaderLayout.getMeasuredHeight()+mTitleLayout.getMeasuredHeight()+mTitleDivider.getMeasuredHeight();
	}

	/**
	* @return El alto total del body (contenido)
	*/
	public float getBodyHeight(){
		mBodyLayout.measure(0, 0);
		return mBodyLayout.getMeasuredHeight();
	}
	

	/**
	* @param contentLayout Layout que contendra este activity
	* Infla el layout pasado por parametro
	*/
	protected final void setBodyLayout(int contentLayout) {
		// Without attachToRoot, a non-null root means the content is added to the body after any
		// existing children rather than replacing them.
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		inflater.inflate(contentLayout, mBodyLayout);
	}

	/**
	* Oculta el teclado.
	*/
	public void hideSoftKeyboard() {
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View currentFocus = getCurrentFocus();

		// Does nothing when no view has focus, because a window token is needed to hide the
		// keyboard.
		if (inputManager != null && currentFocus != null) {
			inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}

	/**
	* Cierra el activity actual.
	*/
	@Override
	public void goBack()
	{
		// The keyboard is hidden while the view still has focus; the controller is marked as
		// changing, then the screen finishes, and only then is the back transition applied.
		hideSoftKeyboard();
		parentViewsController.setActivityChanging(true);
		finish();
		parentViewsController.overrideScreenBackTransition();
	}
	
	/**
	* Imprime un mensaje de error.
	*/
	@Override
	public void showErrorMessage(int resourceMessage) {
		// Ids of 0 or below are ignored, so no dialog appears.
		if (resourceMessage > 0)
			showErrorMessage(getString(resourceMessage), null);
	}

	/**
	* Imprime un mensaje de error.
	*/
	@Override
	public void showErrorMessage(String message) {
		showErrorMessage(message, null);
	}

	public void muestraIndicadorActividad(String titulo, String mensaje) {
		// Any open progress dialog is dismissed first, so only one is on screen at a time.
		if (mProgressDialog != null) {
			ocultaIndicadorActividad();
		}
		// Built on the application context, is indeterminate and cannot be cancelled by the user.
		mProgressDialog = ProgressDialog.show(SuiteApp.appContext, titulo, mensaje, true);
		mProgressDialog.setCancelable(false);
	}

	public void ocultaIndicadorActividad() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	* Imprime un mensaje de error.
	*/
	@Override
	public void showErrorMessage(String message, DialogInterface.OnClickListener listener) {
		// An empty message shows nothing; the message must not be null. This dialog does not check
		// or change habilitado.
		if (message.length() == 0)
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(SuiteApp.appContext);
		builder.setTitle(SuiteAppMtto.getResourceId("label.error", "string"));
		builder.setIcon(SuiteAppMtto.getResourceId("anicalertaaviso", "drawable"));
		builder.setMessage(message);
		builder.setPositiveButton(SuiteAppMtto.getResourceId("label.ok", "string"), listener);
		builder.setCancelable(false);
		// show() returns the dialog, which is stored so that hideCurrentDialog can close it.
		mAlertDialog = builder.show();
	}

	/**
	* @return Indica si el punto especificado se encuentra dentro de la vista o no
	* @param x Punto X
	* @param y Punto Y
	* @param view Vista que se desea checar
	*/
	private boolean isPointInsideView(float x, float y, View view){
		int location[] = new int[2];
		// Compares screen coordinates of the view's top-left corner with the raw touch point.
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];
		//point is inside view bounds?
		if(( x > viewX && x < (viewX + view.getWidth())) &&
				( y > viewY && y < (viewY + view.getHeight()))){
			return true;
		} else {
			return false;
		}
	}

	/**
	* @return El controlador de vistas padre.
	*/
	public BaseViewsControllerCommons getParentViewsController() {
		return parentViewsController;
	}

	/**
	* Establece el controlador de vistas padre.
	*/
	public void setParentViewsController(BaseViewsControllerCommons parentViewsController) {
		this.parentViewsController = parentViewsController;
	}

	/**
	* @return El delegate asociado a esta actividad.
	*/
	public BaseDelegateCommons getDelegateApp() {
		return delegate;
	}

	/**
	* Establece el delegate asociado a este activity.
	*/
	public void setDelegate(BaseDelegateCommons delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Oculta el ultimo dialogo de alerta mostrado
	 */
	public void hideCurrentDialog(){
		try{
			// Set to null after dismissing, so repeated calls do nothing; any exception from
			// dismiss is logged and swallowed.
			if(mAlertDialog != null){
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
		}catch(Exception ex){
			if(Server.ALLOW_LOG) Log.e("MenuSuiteDelegate", ex.getMessage());
		}
	}
	
	/**
	 * Lets a dialog created elsewhere be closed by hideCurrentDialog.
	 */
	public void setCurrentDialog(AlertDialog alertDialog){
		mAlertDialog = alertDialog;
	}

	/**
	* Customizes screen views per current screen size.
	*/
	private void scaleForCurrentScreen() {
		// The shared helper is initialised with this window manager before any view is scaled.
		final GuiTools guiTools = GuiTools.getCurrent();
		guiTools.init(getWindowManager());

		guiTools.scale(mHeaderLayout);
		guiTools.scale(mTitleLayout);
		guiTools.scale(mTitleLayout.findViewById(SuiteAppMtto.getResourceId("title_icon", "id")));
		guiTools.scale(mTitleLayout.findViewById(SuiteAppMtto.getResourceId("title_text", "id")), true);
		guiTools.scale(mTitleDivider);

		// The body is scaled last, after the header, the title parts and the divider.
		guiTools.scale(mBodyLayout);
	}
	
	/**
	* @return ScrollView del cuerpo de la pantalla
	*/
	private ScrollView getScrollView(){
		// The body container is cast to ScrollView, so moverScroll only works when the base layout
		// defines it as one.
		return (ScrollView)findViewById(SuiteAppMtto.getResourceId("body_layout", "id"));
	}
	
	/**
	*
	* Mueve de posicion el Scroll
	*
	*/
	protected void moverScroll(){
		// Posted so that the scroll runs after pending layout, once the content height is known.
		getScrollView().post(new Runnable() {
			public void run() {
				getScrollView().fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	@Override
	public void processNetworkResponse(final int operationId, final ServerResponse response) {
	}

	@Override
	public void showInformationAlert(int resourceMessage) {
		// Ids of 0 or below produce no alert.
		if (resourceMessage > 0)
			showInformationAlert(getString(resourceMessage));
	}

	@Override
	public void showInformationAlert(String message) {
		// An empty message is dropped here, before any title is looked up.
		if (message.length() > 0)
			showInformationAlert(message, null);
	}

	@Override
	public void showInformationAlert(int resourceMessage, DialogInterface.OnClickListener listener) {
		if (resourceMessage > 0)
			showInformationAlert(SuiteApp.appContext.getString(resourceMessage), listener);
	}

	@Override
	public void showInformationAlert(String message, DialogInterface.OnClickListener listener) {
		// Uses the default information title string.
		final String title = SuiteApp.appContext.getString(SuiteAppMtto.getResourceId("label.information", "string"));
		showInformationAlert(title, message, listener);
	}

	@Override
	public void showInformationAlert(int title, int message, DialogInterface.OnClickListener listener) {
		// Only the message id is checked; the title id is resolved as given.
		if (message > 0)
			showInformationAlert(SuiteApp.appContext.getString(title), SuiteApp.appContext.getString(message), listener);
	}

	@Override
	public void showInformationAlert(String title, String message, DialogInterface.OnClickListener listener) {
		// Uses the default OK label as the only button.
		final String positiveButton = SuiteApp.appContext.getString(SuiteAppMtto.getResourceId("label.ok", "string"));
		showInformationAlert(title, message, positiveButton, listener);
	}

	@Override
	public void showInformationAlertEspecial(final String title, final String messageCode, final String messageDescription, DialogInterface.OnClickListener listener) {
		// Same default OK label as the plain information alert.
		final String positiveButton = SuiteApp.appContext.getString(SuiteAppMtto.getResourceId("label.ok", "string"));
		showInformationAlertEspecial(title, messageCode, messageDescription, positiveButton, listener);
	}

	public void showInformationAlert(int title, int resourceMessage, int positiveButton, DialogInterface.OnClickListener listener) {
		if (resourceMessage > 0)
			showInformationAlert(getString(title), getString(resourceMessage), getString(positiveButton), listener);
	}

	@Override
	public void showInformationAlert(String title, String message, String positiveButtonText, DialogInterface.OnClickListener listener) {
		// Returns silently while another gated alert is open, so overlapping alerts are dropped
		// rather than queued.
		if(!habilitado)
			return;
	
		if (message.length() > 0) {
			// Cleared before the dialog is built; the dismiss listener below sets it back.
			habilitado = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(SuiteApp.appContext);
			builder.setTitle(title);
			builder.setIcon(SuiteAppMtto.getResourceId("anicalertaaviso","drawable"));
			builder.setMessage(message);
	
			// Without a listener, the button just dismisses, which still triggers the dismiss
			// listener.
			if (listener == null) {						
				listener = new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				};
			}
			builder.setPositiveButton(positiveButtonText, listener);						
	
			builder.setCancelable(false);
			mAlertDialog = builder.create();
			// Every dismissal, from any button or from hideCurrentDialog, reopens the gate.
			mAlertDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					habilitado = true;
				}
			});					
			mAlertDialog.show();
		}
	}

	@Override
	public void showInformationAlertEspecial(final String title, final String messageCode, final String messageDescription, 
													final String positiveButtonText, DialogInterface.OnClickListener listener) {
		if(!habilitado)
			return;
	
		// Only the description is checked for emptiness; the code may be empty.
		if (messageDescription.length() > 0) {
			habilitado = false;
			LayoutInflater inflater = (LayoutInflater)SuiteApp.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
			AlertDialog.Builder builder = new AlertDialog.Builder(SuiteApp.appContext);
			builder.setTitle(title);
			builder.setIcon(SuiteAppMtto.getResourceId("anicalertaaviso","drawable"));
	
			// Inflated with no parent because the dialog hosts it; it holds the description and
			// code text views filled below.
			View view = inflater.inflate(SuiteAppMtto.getResourceId("mtto_layout_alert_codigo_error","layout"), null);
			if (listener == null) {						
				listener = new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				};
			}
			builder.setView(view).setPositiveButton(positiveButtonText, listener);
			final TextView textView = (TextView)view.findViewById(SuiteAppMtto.getResourceId("descripcionError","id"));
			final TextView textViewCodError = (TextView)view.findViewById(SuiteAppMtto.getResourceId("codigoError","id"));
			textView.setText(messageDescription);
			textViewCodError.setText(messageCode);
			builder.setCancelable(false);
			mAlertDialog = builder.create();		
			mAlertDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Reopens the gate for later alerts.
					habilitado = true;
				}
			});
			mAlertDialog.show();	
		}
	}

	@Override
	public void showYesNoAlert(String message, DialogInterface.OnClickListener listener) {
		// All yes/no overloads fill in default strings and end in the six-argument String version,
		// which holds the gate and dialog logic.
		showYesNoAlert(getString(SuiteAppMtto.getResourceId("label.information", "string")), message, getString(SuiteAppMtto.getResourceId("common.alert.yesno.positive.button", "string")), getString(SuiteAppMtto.getResourceId("common.alert.yesno.negative.button", "string")), listener, null);
	}

	@Override
	public void showYesNoAlertEspecialTitulo(String titulo,String message, DialogInterface.OnClickListener listener) {
		// The default information string becomes the dialog title, while titulo is shown in the
		// code text view.
		showYesNoAlertEspecial(getString(SuiteAppMtto.getResourceId("label.information", "string")), titulo, message, getString(SuiteAppMtto.getResourceId("common.alert.yesno.positive_button", "string")), getString(SuiteAppMtto.getResourceId("common.alert.yesno.negative.button", "string")),listener,null);
	}

	@Override
	public void showYesNoAlert(int message, DialogInterface.OnClickListener listener) {
		showYesNoAlert(SuiteAppMtto.getResourceId("label.information", "string"), message, SuiteAppMtto.getResourceId("common.alert.yesno.positive.button", "string"), SuiteAppMtto.getResourceId("common.alert.yesno.negative.button", "string"), listener, null);
	}

	@Override
	public void showYesNoAlert(int message, DialogInterface.OnClickListener onClickPositiveButton, DialogInterface.OnClickListener onClickNegativeButton) {
		showYesNoAlert(SuiteAppMtto.getResourceId("label.information", "string"), message, SuiteAppMtto.getResourceId("common.alert.yesno.positive.button", "string"), SuiteAppMtto.getResourceId("common.alert.yesno.negative.button", "string"), onClickPositiveButton, onClickNegativeButton);
	}

	@Override
	public void showYesNoAlert(String title, String message, DialogInterface.OnClickListener listener) {
		showYesNoAlert(title, message, getString(SuiteAppMtto.getResourceId("common.alert.yesno.positive.button", "string")), getString(SuiteAppMtto.getResourceId("common.alert.yesno.negative.button", "string")), listener, null);
	}

	@Override
	public void showYesNoAlert(String message,DialogInterface.OnClickListener onClickPositiveButton, DialogInterface.OnClickListener onClickNegativeButton) {
		// This overload passes an empty title.
		showYesNoAlert("", message,getString(SuiteAppMtto.getResourceId("common.alert.yesno.positive.button", "string")), getString(SuiteAppMtto.getResourceId("common.alert.yesno.negative.button", "string")),onClickPositiveButton,onClickNegativeButton);
	}

	@Override
	public void showYesNoAlertEspecialTitulo(String titulo,String message,DialogInterface.OnClickListener onClickPositiveButton, DialogInterface.OnClickListener onClickNegativeButton) {
		showYesNoAlertEspecial(getString(SuiteAppMtto.getResourceId("label.information", "string")), titulo, message, getString(SuiteAppMtto.getResourceId("common.alert.yesno.positive.button", "string")), getString(SuiteAppMtto.getResourceId("common.alert.yesno.negative.button", "string")), onClickPositiveButton, onClickNegativeButton);
	}

	@Override
	public void showYesNoAlert(int titleText, int msgText, DialogInterface.OnClickListener listener) {
		showYesNoAlert(titleText, msgText, SuiteAppMtto.getResourceId("common.alert.yesno.positive.button", "string"), SuiteAppMtto.getResourceId("common.alert.yesno.negative.button", "string"), listener, null);
	}

	@Override
	public void showYesNoAlert(String title, String msgText, String yesText, DialogInterface.OnClickListener listener) {
		showYesNoAlert(title, msgText, yesText, getString(SuiteAppMtto.getResourceId("common.alert.yesno.negative.button", "string")), listener, null);
	}

	@Override
	public void showYesNoAlert(int titleText, int msgText, int yesText, DialogInterface.OnClickListener listener) {
		showYesNoAlert(titleText, msgText, yesText, SuiteAppMtto.getResourceId("common.alert.yesno.negative.button", "string"), listener, null);
	}

	@Override
	public void showYesNoAlert(String title, String message, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener listener) {
		showYesNoAlert(title, message, positiveButtonText, negativeButtonText, listener, null);
	}

	@Override
	public void showYesNoAlert(int title, int message, int positiveButton, int negativeButton, DialogInterface.OnClickListener listener) {
		showYesNoAlert(title, message, positiveButton, negativeButton, listener, null);
	}

	@Override
	public void showYesNoAlert(int title, int message, int positiveButton, int negativeButton, DialogInterface.OnClickListener onClickPositiveButton, DialogInterface.OnClickListener onClickNegativeButton) {
		// Each resource id is converted to its string before delegating.
		showYesNoAlert(getString(title), getString(message), getString(positiveButton), getString(negativeButton), onClickPositiveButton, onClickNegativeButton);
	}

	@Override
	public void showYesNoAlert(String title, String message, String positiveButton, String negativeButton, DialogInterface.OnClickListener onClickPositiveButton, DialogInterface.OnClickListener onClickNegativeButton) {

		// Uses the same habilitado gate as the information alerts.
		if (!habilitado)
			return;

		if (message.length() > 0) {
			habilitado = false;

			// Built on the activity itself, unlike the information alerts, which use the
			// application context.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setIcon(SuiteAppMtto.getResourceId("anicalertaaviso", "drawable"));
			builder.setMessage(message);
			builder.setPositiveButton(positiveButton, onClickPositiveButton);

			// Without a negative listener, the default one reopens the gate and dismisses; the
			// dismiss listener reopens it too.
			if (onClickNegativeButton == null)
				builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						habilitado = true;
						dialog.dismiss();
					}
				});
			else
				builder.setNegativeButton(negativeButton, onClickNegativeButton);

			builder.setCancelable(false);
			mAlertDialog = builder.create();
			mAlertDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					habilitado = true;
				}
			});

			mAlertDialog.show();
		}
	}

	/**
	 * message goes into the code text view and AlertText into the description view; only AlertText
	 * must be non-empty for the dialog to appear.
	 */
	public void showYesNoAlertEspecial(String titulo,String message,String AlertText, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener listenerPositive, DialogInterface.OnClickListener listenerNegative) {

		if (!habilitado)
			return;

		// An empty AlertText shows nothing and leaves the gate open.
		if (AlertText.length() > 0) {
			habilitado = false;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(titulo);
			builder.setIcon(SuiteAppMtto.getResourceId("anicalertaaviso", "drawable"));
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(SuiteAppMtto.getResourceId("mtto_layout_alert_codigo_error","layout"), null);
			builder.setView(view);
			builder.setPositiveButton(positiveButtonText, listenerPositive);

			if (listenerNegative == null)
				builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						habilitado = true;
						dialog.dismiss();
					}
				});
			else
				builder.setNegativeButton(negativeButtonText, listenerNegative);


			final TextView textView = (TextView)view.findViewById(SuiteAppMtto.getResourceId("descripcionError","id"));
			final TextView textViewCodError = (TextView)view.findViewById(SuiteAppMtto.getResourceId("codigoError","id"));
			// Description and code are set on the custom view before the dialog is created.
			textView.setText(AlertText);
			textViewCodError.setText(message);

			builder.setCancelable(false);
			mAlertDialog = builder.create();
			mAlertDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					habilitado = true;
				}
			});

			mAlertDialog.show();
		}
	}

	/**
	 * Lets callers open or close the alert gate by hand, for example when a custom listener needs
	 * to reset it.
	 */
	public void setHabilitado(boolean habilitado){
		this.habilitado = habilitado;
	}
	public boolean isHabilitado(){
		return this.habilitado;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false here and in onPrepareOptionsMenu means no options menu is shown.
		return false;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}
}
