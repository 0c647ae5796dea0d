package welvovia.classes.gui.controllers.administracion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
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

import evtabex.api.common.timer.TimerController;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.lang.reflect.Method;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.OcultarProductosConfirmacionController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.OcultarProductosViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.SofttokenViewsController;
import dorvara.classes.common.GuiTools;
import welvovia.classes.gui.delegates.administracion.BaseDelegate;

import dorvara.aplicaciones.bmovil.classes.common.ControlEventos;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

public abstract class BaseViewController extends BaseViewControllerCommons {

	public static final int SHOW_HEADER = 2;
	public static final int SHOW_TITLE = 4;
	protected static EditText[] sFields;
	private static Method methodOverridePendingTransition;

	static {
		Method[] methods = AppCompatActivity.class.getMethods();
		for (int ii = 0, tamanio = methods.length; ii < tamanio; ii++)
			if (methods[ii].getName().equals("overridePendingTransition") && methods[ii].getParameterTypes().length == 2) {
				BaseViewController.methodOverridePendingTransition = methods[ii];
				break;
			}
	}

	private AlertDialog mAlertDialog;
	protected AppCompatActivity activityContext;
	private LinearLayout mHeaderLayout;
	private LinearLayout mTitleLayout;
	private ImageView mTitleDivider;
	private ViewGroup mBodyLayout;
	protected BaseViewsControllerCommons parentViewsController;
	protected ProgressDialog mProgressDialog;
	protected boolean mShowingDialogPopup = false;
	private int activityParameters;
	protected boolean habilitado=true;
	private BmovilViewsController bm;
	private SofttokenViewsController st;
	public boolean statusdesactivado;
	private BaseDelegate delegate;
	private long touchDownTime;
	private static BaseViewController me;

	/**
	 * Returns the controller constructed most recently, which may not be the one on screen.
	 */
	public static BaseViewController getInstance() {
		return me;
	}

	public void setActivityContext(final AppCompatActivity activityContext) {
		this.activityContext = activityContext;
	}

	// #region Lifecycle.
	/**
	 * Constructor de la clase.
	 */
	public BaseViewController() {
		super();
		// Every new instance replaces the shared reference, and it is never cleared.
		me = this;
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState, int containedActivityFeatures, int layout)
	{
		try {
			// The enter/leave animation is set before super.onCreate. Any failure is swallowed and
			// logged only when ALLOW_LOG is on, so the screen still opens.
			methodOverridePendingTransition.invoke(this, R.anim.screen_enter, R.anim.screen_leave);
		} catch (Exception e) {
			if(ServerCommons.ALLOW_LOG) Log.d("APIMtto", e.toString());
		}

		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Android requires window features to be requested before any content is set, so this must
		// stay above setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Bit mask of SHOW_HEADER and SHOW_TITLE. Only the SHOW_TITLE bit is read (in setTitle),
		// and the header is always made visible.
		activityParameters = containedActivityFeatures;

		// The class must match exactly, so a subclass of either of these two controllers gets the
		// standard base layout.
		if(getClass().equals(OcultarProductosViewController.class)||getClass().equals(OcultarProductosConfirmacionController.class)) {
			setContentView(getResources().getIdentifier("layout_base_activity_admon_ocultar", "layout", getPackageName()));
		}else
			setContentView(getResources().getIdentifier("layout_base_activity_admon", "layout", getPackageName()));

		// Both base layouts must contain these four ids, or the setVisibility calls below fail.
		mHeaderLayout = (LinearLayout) findViewById(SuiteApp.getResourceId("header_layout", "id", this));
		mTitleLayout = (LinearLayout)findViewById(SuiteApp.getResourceId("title_layout", "id", this));
		mTitleDivider = (ImageView) findViewById(SuiteApp.getResourceId("title_divider", "id", this));
		mBodyLayout = (ViewGroup)findViewById(SuiteApp.getResourceId("body_layout", "id", this));
		
		mHeaderLayout.setVisibility(View.VISIBLE);
		// The title starts hidden and is shown only by setTitle when SHOW_TITLE was passed.
		mTitleLayout.setVisibility(View.GONE);
		mTitleDivider.setVisibility(View.GONE);
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the screen layout is added into the body container.
		inflater.inflate(layout, mBodyLayout, true);

		bm = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
		st = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();

		// Runs last, because it scales the views found above, including the body just inflated.
		scaleForCurrentScreen();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// sFields is static and shared by every screen. Clearing it on each start keeps fields
		// from a previous screen out of the tap test, so a screen must fill it (or override
		// getFields) after onStart.
		sFields = null;
	}
	
    @Override
    protected void onPause() {
    	// When the screen is off, the activity finishes and the session is closed. CallBackSession
    	// wins when both callbacks are set, and only one of them is called.
    	if(!ControlEventos.isScreenOn(this)) {
			if (ServerCommons.ALLOW_LOG) Log.i(getClass().getSimpleName(), "Se ha bloqueado el telefono");
    		finish();
    		if(SuiteAppAdmonApi.getCallBackSession()!=null){
				if (ServerCommons.ALLOW_LOG) Log.d(getClass().getSimpleName(), "Se ejecuta cierraSesion desde CallBackSession");
    			SuiteAppAdmonApi.getCallBackSession().cierraSesion();
    		}else if (SuiteAppAdmonApi.getCallBackBConnect()!=null){
				if (ServerCommons.ALLOW_LOG) Log.d(getClass().getSimpleName(), "Se ejecuta cierraSesion desde CallBackBConnect");
    			SuiteAppAdmonApi.getCallBackBConnect().cierraSesion();
    		}
    	}
        super.onPause();
    }

	@Override
	protected void onStop() {

		if (ServerCommons.ALLOW_LOG) Log.e(this.getClass().getSimpleName(), "OnStop");
		// The timer starts only when the whole app has gone to background, not on every stop
		// between screens.
		if(ControlEventos.isAppIsInBackground(SuiteAppAdmonApi.appContext)) {
			if (ServerCommons.ALLOW_LOG) Log.d(this.getClass().getSimpleName(), "La app se fue a Background");
			TimerController.getInstance().initTimer(this,TimerController.getInstance().getClase());
		}
		super.onStop();
	}

	// #endregion
	
	public void setTitle(int title, int icon) {
		this.setTitle(title, icon, SuiteApp.getResourceId("segundo_azul", "color", this));
	}
	
    public void setTitle(int title, int icon, int idColor) {
    	// 4 is SHOW_TITLE. Example: SHOW_HEADER | SHOW_TITLE = 6, and 6 & 4 = 4, so the title
    	// shows. With SHOW_HEADER alone, 2 & 4 = 0, so the title and divider are hidden.
    	if((activityParameters & 4) == 4) {
    		
    		mTitleLayout.setVisibility(View.VISIBLE);
			final ImageView imageView = (ImageView) mTitleLayout.findViewById(SuiteApp.getResourceId("title_icon", "id", this));
			// Ids of 0 or less are skipped, which leaves the icon or text as they were.
			if (icon > 0)
				imageView.setImageDrawable(getResources().getDrawable(icon));
			if (title > 0) {
				String titleStr = SuiteApp.appContext.getString(title);
				TextView textView = (TextView) mTitleLayout.findViewById(SuiteApp.getResourceId("title_text", "id", this));
				textView.setTextColor(getResources().getColor(idColor));
				textView.setText(titleStr);
			}
    		mTitleDivider.setVisibility(View.VISIBLE);
    	}else {
			mTitleLayout.setVisibility(View.GONE);
			mTitleDivider.setVisibility(View.GONE);
		}
    }
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Every key press counts as activity and resets the session timer, not only Back.
		onUserInteraction();
		switch (keyCode) {
			// Back notifies both views controllers when present, then leaves the screen. It
			// returns true so the system does not also handle it.
			case KeyEvent.KEYCODE_BACK: {
				if(null != this.bm)
					bm.touchAtras();
				if(null != this.st)
					st.touchAtras();
				goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// #region Operations
	@Override
	public void onUserInteraction() {
		if(Server.ALLOW_LOG) Log.i(this.getClass().getSimpleName(), "User Interacted Administrar");
		TimerController.getInstance().resetTimer();
	}

	/**
	 * Intercepta los toques sobre la pantalla para esconder el teclado.
	 * 
	 * @param event
	 *            El evento de toque.
	 * @return Si el evento se atendió.
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {

		final int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// elapsedRealtime is monotonic, so a clock change cannot distort the tap length.
				touchDownTime = SystemClock.elapsedRealtime();
				break;

			case MotionEvent.ACTION_UP:
				final long now = SystemClock.elapsedRealtime();
				// Solo un toque corto cuenta como clic.
				if (now - touchDownTime <= 150L) {
					final EditText[] fields = getFields();

					// With no registered fields, any short tap hides the keyboard.
					if (fields != null && fields.length > 0) {
						boolean outsideView = true;
						for (final EditText field : fields)
							if (isPointInsideView(event.getRawX(), event.getRawY(), field)) {
								outsideView = false;
								break;
							}

						if (outsideView)
							hideSoftKeyboard();
					} else
						hideSoftKeyboard();
				}
		}

		// Always passed on, so hiding the keyboard never consumes the touch.
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Se toman todos los EditText de esta clase.
	 * 
	 * @return Todos los EditText de esta clase.
	 */
	protected EditText[] getFields() {
		return sFields;
	}

	/**
	 * @param field
	 *            El texto desde el cual se obtiene.
	 * @return El texto obtenido.
	 */
	protected String getText(final EditText field) {
		// A null field yields an empty string. Surrounding spaces are trimmed.
		String result = "";

		if (field != null)
			result = field.getText().toString().trim();

		return result;
	}

	/**
	 * @return La altura del cintillo de tarjeta más el título de la
	 *         vista en caso de tenerlo.
	 */
	public float getHeaderHeight() {
		// measure(0, 0) uses UNSPECIFIED specs, so the heights are the views' wanted sizes rather
		// than their laid-out sizes.
		mHeaderLayout.measure(0, 0);
		mTitleLayout.measure(0, 0);
		mTitleDivider.measure(0, 0);
		return mHeaderLayout.getMeasuredHeight() + mTitleLayout.getMeasuredHeight() + mTitleDivider.getMeasuredHeight();
	}
	
	/**
	 * @return La altura del cuerpo de la vista.
	 */
	public float getBodyHeight() {
		mBodyLayout.measure(0, 0);
		return mBodyLayout.getMeasuredHeight();
	}
	
	/**
	 * Cambia el cuerpo del layout.
	 * @param layoutId El layout al cual se va a cambiar.
	 */
	protected final void setBodyLayout(final int layoutId) {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The body's current children are removed first, so the new layout replaces them.
		mBodyLayout.removeAllViews();
		inflater.inflate(layoutId, mBodyLayout);
	}
	
	@Override
	public void hideSoftKeyboard() {
		final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		final View v = getCurrentFocus();
		
		if (inputManager != null && v != null) {
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	/**
	 * Regresa a la vista anterior.
	 */
	@Override
	public void goBack() {
		
		hideSoftKeyboard();
		// parentViewsController must be set before Back is used. It is marked as changing before
		// finish, and the back transition is applied after finish.
		parentViewsController.setActivityChanging(true);
		finish();
		parentViewsController.overrideScreenBackTransition();
	}
	// #endregion
	
	// #region Alertas.
	/**
	 * Muestra un error informando al usuario.
	 * @param stringId El identificador para el texto del diálogo.
	 */
	@Override
	public void showErrorMessage(final int stringId) {
		
		// Ids of 0 or less show nothing.
		if(stringId > 0)
			showErrorMessage(SuiteApp.appContext.getString(stringId), null);
	}
	
	/**
	 * Muestra un error informando al usuario.
	 * @param message El texto del diálogo.
	 */
	@Override
	public void showErrorMessage(final String message) {
		
		showErrorMessage(message, null);
	}

	/**
	 * @param title El texto a mostrar.
	 * @param message El texto a mostrar.
	 */
	@Override
	public void muestraIndicadorActividad(final String title, final String message) {

		// Only one progress dialog is kept: a previous one is dismissed before the new one
		// replaces it.
		if(mProgressDialog != null)
			ocultaIndicadorActividad();

		// Shown on the shared application context, not on this activity. It is indeterminate and
		// cannot be cancelled by the user.
		mProgressDialog = ProgressDialog.show(SuiteApp.appContext, title, message, true);
		mProgressDialog.setCancelable(false);
	}
	
	/**
	 * Oculta el indicador de actividad de la aplicacion. Preferentemente el de carga de datos
	 */
	@Override
	public void ocultaIndicadorActividad() {
		
		// The reference is kept after dismiss, and the next show replaces it.
		if(mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}
		
	/**
	 * Muestra un error informando al usuario.
	 * @param message El texto del diálogo.
	 * @param listener Un listener para que realice una acción al dar el
	 * usuario "OK"
	 */
	@Override
	public void showErrorMessage(final String message, final DialogInterface.OnClickListener listener)
	{
		// An empty message shows nothing. Unlike the information and yes/no alerts, this dialog
		// does not check or change habilitado.
		if(message.length() > 0) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(SuiteApp.appContext);
			builder.setTitle(R.string.label_error);
			builder.setIcon(R.drawable.anicalertaaviso);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.label_ok, listener);
			builder.setCancelable(false);
			mAlertDialog = builder.show();
		}
	}
	
	/**
	 * Strict comparisons exclude the border. Example: a view at x = 100 with width 200 accepts x
	 * from 101 to 299, so 100 and 300 are outside.
	 */
	private boolean isPointInsideView(final float x, final float y, final View field) {
		// Point (x, y) relativo al origen de la vista.
		final int location[] = new int[2];
		field.getLocationOnScreen(location);
		final int viewX = location[0];
		final int viewY = location[1];

		// Punto dentro de la vista.
		return (x > viewX && x < (viewX + field.getWidth()))
				&& (y > viewY && y < (viewY + field.getHeight()));
	}
	// #endregion

	/**
	 * @return the parentViewsController
	 */
	@Override
	public BaseViewsControllerCommons getParentViewsController() {
		return this.parentViewsController;
	}

	/**
	 * @param parentViewsController
	 *            the parentViewsController to set
	 */
	@Override
	public void setParentViewsController(final BaseViewsControllerCommons parentViewsController) {
		this.parentViewsController = parentViewsController;
	}
	 
	public BaseDelegate getDelegateApp() {
		return delegate;
	}

	public void setDelegate(final BaseDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void processNetworkResponse(final int operationId, final ServerResponse response) {
	}
	
	
	@Override
	public void hideCurrentDialog() {
		
		try {
			
			// Dismiss failures, such as an already detached window, are ignored, and the reference
			// is dropped only after a successful dismiss.
			if (mAlertDialog != null) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
			
		} catch (Exception ex) {}
	}
	
	/**
	 * @param dialog the newCurrentDialg to set
	 */
	public void setCurrentDialog(final AlertDialog dialog) {
		mAlertDialog = dialog;
	}

	private void scaleForCurrentScreen() {
		
		final GuiTools gTools = GuiTools.getCurrent();
		gTools.init(getWindowManager());
		
		gTools.scale(mHeaderLayout);
		gTools.scale(mTitleLayout);
		
		gTools.scale(mTitleLayout.findViewById(SuiteApp.getResourceId("title_icon", "id", this)));
		gTools.scale(mTitleLayout.findViewById(SuiteApp.getResourceId("title_text", "id", this)), true);
		gTools.scale(mTitleDivider);
		gTools.scale(mBodyLayout);
	}

	/**
	 * Only valid when the body_layout view is a ScrollView. Otherwise the cast throws.
	 */
	private ScrollView getScrollView() {
		return (ScrollView) findViewById(SuiteApp.getResourceId("body_layout", "id",this));
	}

	protected void moverScroll() {
		final ScrollView sv = getScrollView();
			// Posted so the scroll to the top runs after the pending layout pass.
			sv.post( new Runnable() {
				public void run() {
					getScrollView().fullScroll( ScrollView.FOCUS_UP);
					if (Server.ALLOW_LOG)
					Log.d(this.getClass().getName(), "Mover scroll");
				}
			});
	}


	
	// #region Alerts
	/**
	 * Muestra un alert informativo con un mensaje.
	 * @param intMessage El identificador para el texto a mostrar.
	 */
	@Override
	public void showInformationAlert(final int intMessage) {
		
		if(intMessage > 0)
			showInformationAlert(SuiteApp.appContext.getString(intMessage));
	}
	
	/**
	 * Muestra un alert informativo con un mensaje.
	 * @param message El texto a mostrar.
	 */
	@Override
	public void showInformationAlert(final String message) {
		
		if(message.length() > 0)
			showInformationAlert(message, null);
	}
	
	/**
	 * Muestra un alert informativo con un mensaje.
	 * @param intMessage El identificador para el texto a mostrar.
	 * @param onClickListener El evento para el botón OK del diálogo.
	 */
	@Override
	public void showInformationAlert(final int intMessage, final OnClickListener onClickListener) {
		if(intMessage > 0)
			showInformationAlert(SuiteApp.appContext.getString(intMessage), onClickListener);
	}

	/**
	 * Muestra un alert informativo con un mensaje con un título por defecto.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener El evento para el botón OK del diálogo.
	 */
	@Override
	public void showInformationAlert(final String message, final OnClickListener onClickListener) {
		
		// The default title is label_information.
		showInformationAlert(SuiteApp.appContext.getString(R.string.label_information), message, onClickListener);
	}
	@Override
	public void showInformationAlert(int intTitle, int intMessage,
									 OnClickListener onClickListener) {

		// Only the message id is checked. The title id is resolved as given.
		if(intMessage > 0)
			showInformationAlert(SuiteApp.appContext.getString(intTitle), SuiteApp.appContext.getString(intMessage), onClickListener);
	}

	/**
	 * Muestra un alert informativo con un mensaje y un botón con texto por defecto.
	 * @param title El título a mostrar.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener El evento para el botón OK del diálogo.
	 */
	@Override
	public void showInformationAlert(final String title, final String message, final OnClickListener onClickListener) {
		
		showInformationAlert(title, message, SuiteApp.appContext.getString(R.string.label_ok), onClickListener);
	}

	/**
	 * Muestra un alert informativo con código y descripción y un botón con texto por defecto.
	 * @param title El título a mostrar.
	 * @param codigo El código a mostrar.
	 * @param descripcion La descripción a mostrar.
	 * @param onClickListener El evento para el botón OK del diálogo.
	 */
	@Override
	public void showInformationAlertEspecial(final String title, final String codigo, final String descripcion, final OnClickListener onClickListener) {

		showInformationAlertEspecial(title, codigo,descripcion, SuiteApp.appContext.getString(R.string.label_ok), onClickListener);
	}
	
	/**
	 * Muestra un alert informativo con título, mensaje y texto del botón.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener El evento para el botón acepta del diálogo.
	 */
	public void showInformationAlert(final int intTitle, final int intMessage, final int buttonLabel, final OnClickListener onClickListener) {
		
		if(intMessage > 0)
			showInformationAlert(SuiteApp.appContext.getString(intTitle), SuiteApp.appContext.getString(intMessage), 
					SuiteApp.appContext.getString(buttonLabel), onClickListener);
	}
	
	/**
	 * Muestra un alert informativo con título, mensaje y texto del botón.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener El evento para el botón OK del diálogo.
	 */
	@Override
	public void showInformationAlert(final String title, final String message, final String buttonLabel, final OnClickListener onClickListener) {
		// habilitado lets only one information or yes/no alert be open at a time. A call made
		// while it is false returns without showing anything.
		if(habilitado && message.length() > 0)
			habilitado=false;
		else
			return;

		if(message.length() > 0) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(SuiteApp.appContext);
			builder.setTitle(title);
			builder.setIcon(R.drawable.anicalertaaviso);
			builder.setMessage(message);

			OnClickListener btnAcepta;
			// Without a listener, OK just dismisses the dialog. The dismiss listener then reopens
			// the gate.
			if(onClickListener == null) {
				btnAcepta = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				};
			} else {
				btnAcepta = onClickListener;
			}
			builder.setPositiveButton(buttonLabel, btnAcepta);
			builder.setCancelable(false);

			mAlertDialog = builder.create();
				// Reopens the gate on any dismissal, whichever button the listener runs.
				mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						habilitado = true;
					}
				});
			mAlertDialog.show();
		}
	}

	/**
	 * Muestra un alert informativo con código y descripción.
	 * @param codigo El código a mostrar.
	 * @param descripcion La descripción a mostrar.
	 * @param onClickListener El evento para el botón OK del diálogo.
	 */
	@Override
	public void showInformationAlertEspecial(final String title, final String codigo, final String descripcion, final String buttonLabel, final OnClickListener onClickListener) {
		if(habilitado && descripcion.length() > 0)
			habilitado=false;
		else
			return;

		if(descripcion.length() > 0) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(SuiteApp.appContext);
			builder.setTitle(title);
			builder.setIcon(R.drawable.anicalertaaviso);

			// SuiteApp.appContext must be an Activity here, or this cast throws.
			LayoutInflater inflater = ((Activity)SuiteApp.appContext).getLayoutInflater();
			final View view = inflater.inflate(SuiteApp.getResourceId("layout_alert_codigo_error_admon", "layout",SuiteApp.appContext), null);

			OnClickListener btnAcepta;
			if(onClickListener == null) {
				btnAcepta = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				};
			} else {
				btnAcepta = onClickListener;
			}

			// No setMessage here. The code and description go into the custom view's two text
			// fields.
			builder.setView(view)
					.setPositiveButton(buttonLabel, btnAcepta);

			final TextView descripcionError = (TextView) view.findViewById(SuiteApp.getResourceId("descripcionError", "id",SuiteApp.appContext));
			final TextView codigoError = (TextView) view.findViewById(SuiteApp.getResourceId("codigoError", "id",SuiteApp.appContext));
			descripcionError.setText(descripcion);
			codigoError.setText(codigo);

			builder.setCancelable(false);
			mAlertDialog = builder.create();
			mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					habilitado = true;
				}
			});
			mAlertDialog.show();
		}
	}

	/**
	 * Muestra un alert con acción de si/no ante el usuario.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener Un listener para realizar la acción de si.
	 */
	@Override
	public void showYesNoAlert(final String message, final OnClickListener onClickListener) {
		
		showYesNoAlert(SuiteApp.appContext.getString(R.string.label_information), message,
				SuiteApp.appContext.getString(R.string.common_alert_yesno_positive_button),
				SuiteApp.appContext.getString(R.string.common_alert_yesno_negative_button),
				onClickListener, null);
	}

	/**
	 * Muestra un alert con acción de si/no ante el usuario.
	 * @param codigo El código a mostrar.
	 * @param descripcion La descripción a mostrar.
	 * @param onClickListener Un listener para realizar la acción de si.
	 */
	@Override
	public void showYesNoAlertEspecialTitulo(final String codigo, final String descripcion, final OnClickListener onClickListener) {

		showYesNoAlertEspecial(SuiteApp.appContext.getString(R.string.label_information), codigo, descripcion,
				SuiteApp.appContext.getString(R.string.common_alert_yesno_positive_button),
				SuiteApp.appContext.getString(R.string.common_alert_yesno_negative_button),
				onClickListener, null);
	}
	/**
	 * Muestra un alert con acción de si/no ante el usuario.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener Un listener para realizar la acción de si.
	 */
	@Override
	public void showYesNoAlert(final int message, final OnClickListener onClickListener) {

		showYesNoAlert(R.string.label_information, message, R.string.common_alert_yesno_positive_button,
				R.string.common_alert_yesno_negative_button, onClickListener, null);
	}

	/**
	 * Muestra un alert con acción de si/no ante el usuario.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener Un listener para realizar la acción de si.
	 */
	@Override
	public void showYesNoAlert(final int message, final OnClickListener onClickListener, final OnClickListener negativeOnClickListener) {

		showYesNoAlert(R.string.label_information, message, R.string.common_alert_yesno_positive_button,
				R.string.common_alert_yesno_negative_button, onClickListener, negativeOnClickListener);
	}

	/**
	 * Muestra un alert con acción de si/no ante el usuario.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener Un listener para realizar la acción de si.
	 */
	@Override
	public void showYesNoAlert(final String title, final String message, final OnClickListener onClickListener) {

		showYesNoAlert(title, message, SuiteApp.appContext.getString(R.string.common_alert_yesno_positive_button),
				SuiteApp.appContext.getString(R.string.common_alert_yesno_negative_button),
				onClickListener, null);
	}

	/**
	 * Muestra un alert con acción de si/no ante el usuario.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener Un listener para realizar la acción de si.
	 */
	@Override
	public void showYesNoAlert(final String message, final OnClickListener onClickListener, final OnClickListener negativeOnClickListener) {
		// Shown with an empty title.
		showYesNoAlert("", message, SuiteApp.appContext.getString(R.string.common_alert_yesno_positive_button),
				SuiteApp.appContext.getString(R.string.common_alert_yesno_negative_button),
				onClickListener, negativeOnClickListener);
	}

	/**
	 * Muestra un alert con acción de si/no ante el usuario.
	 * @param codigo El código a mostrar.
	 * @param descripcion La descripción a mostrar.
	 * @param onClickListener Un listener para realizar la acción de si.
	 */
	@Override
	public void showYesNoAlertEspecialTitulo(final String codigo, final String descripcion, final OnClickListener onClickListener, final OnClickListener negativeOnClickListener) {

		showYesNoAlertEspecial(SuiteApp.appContext.getString(R.string.label_information), codigo, descripcion,
				SuiteApp.appContext.getString(R.string.common_alert_yesno_positive_button),
				SuiteApp.appContext.getString(R.string.common_alert_yesno_negative_button),
				onClickListener, negativeOnClickListener);
	}

	/**
	 * Muestra un alert con acción de si/no ante el usuario.
	 * @param title El texto del encabezado.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener Un listener para realizar la acción de si.
	 */
	@Override
	public void showYesNoAlert(final int title, final int message, final OnClickListener onClickListener) {
		
		showYesNoAlert(title, message, R.string.common_alert_yesno_positive_button, R.string.common_alert_yesno_negative_button, 
				onClickListener, null);
	}

	/**
	 * Muestra un alert con acción de si/no ante el usuario.
	 * @param title El texto del encabezado.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener Un listener para realizar la acción de si.
	 */
	@Override
	public void showYesNoAlert(final String title, final String message, final String stringLabelOK, final OnClickListener onClickListener) {
		
		showYesNoAlert(title, message, stringLabelOK, SuiteApp.appContext.getString(R.string.common_alert_yesno_negative_button), onClickListener, null);
	}
	
	/**
	 * Muestra un alert con acción de si/no ante el usuario.
	 * @param title El texto del encabezado.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener Un listener para realizar la acción de si.
	 */
	@Override
	public void showYesNoAlert(final int title, final int message, final int stringLabelOK, final OnClickListener onClickListener) {
		
		showYesNoAlert(title, message, stringLabelOK, R.string.common_alert_yesno_negative_button, onClickListener, null);
	}
	
	/**
	 * Muestra un alert con acción de si/no ante el usuario.
	 * @param title El texto del encabezado.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener Un listener para realizar la acción de si.
	 */
	@Override
	public void showYesNoAlert(final String title, final String message, final String stringLabelOK, final String stringLabelCancel,
			final OnClickListener onClickListener) {
		
		showYesNoAlert(title, message, stringLabelOK, stringLabelCancel, onClickListener, null);
	}

	/**
	 * Muestra un alert con acción de no/si ante el usuario.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener Un listener para realizar la acción de si.
	 * @param nonClickListener listener para cancelar.
     */
	public void showNoYesAlert(final int message, final OnClickListener onClickListener, final OnClickListener nonClickListener) {

		// The labels and listeners are swapped: the positive slot shows the "no" label and runs
		// nonClickListener, and the negative slot shows "yes" and runs onClickListener.
		showYesNoAlert(R.string.label_information, message, R.string.common_alert_yesno_negative_button, R.string.common_alert_yesno_positive_button,
				nonClickListener, onClickListener);
	}
	
	/**
	 * Muestra un alert con acción de si/no ante el usuario.
	 * @param title El texto del encabezado.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener Un listener para realizar la acción de si.
	 */
	@Override
	public void showYesNoAlert(final int title, final int message, final int stringLabelOK, final int stringLabelCancel,
			final OnClickListener onClickListener) {
		
		showYesNoAlert(title, message, stringLabelOK, stringLabelCancel, onClickListener, null);
	}
	
	/**
	 * Muestra un alert con acción de si/no ante el usuario.
	 * @param title El texto del encabezado.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener Un listener para realizar la acción de si.
	 */
	@Override
	public void showYesNoAlert(final int title, final int message, final int stringLabelOK, final int stringLabelCancel,
			final OnClickListener onClickListener, final OnClickListener nonClickListener) {
		
		// Every id is resolved without checking for zero, unlike the information alert overloads.
		showYesNoAlert(SuiteApp.appContext.getString(title), SuiteApp.appContext.getString(message),
				SuiteApp.appContext.getString(stringLabelOK), SuiteApp.appContext.getString(stringLabelCancel), onClickListener, nonClickListener);
	}
	
	/**
	 * Muestra un alert con acción de si/no ante el usuario.
	 * @param message El mensaje a mostrar.
	 * @param onClickListener Un listener para realizar la acción de si.
	 */
	@Override
	public void showYesNoAlert(final String title, final String message, final String stringLabelOK,
			final String stringLabelCancel, final OnClickListener onClickListener, final OnClickListener nonClickListener) {
		if(habilitado && message.length() > 0)
			habilitado=false;
		else
			return;
		if(message.length() > 0) {
			// Built on this activity, while the information and error alerts use
			// SuiteApp.appContext.
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setIcon(R.drawable.anicalertaaviso);
			builder.setMessage(message);

			// A null onClickListener still gets a positive button, which only closes the dialog.
			builder.setPositiveButton(stringLabelOK, onClickListener);
			if(nonClickListener == null) {
				builder.setNegativeButton(stringLabelCancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// The default negative button reopens the gate itself before dismissing.
						// The dismiss listener sets it again.
						habilitado=true;
						dialog.dismiss();
					}
				});
			}
			else {
				builder.setNegativeButton(stringLabelCancel, nonClickListener);
			}
			builder.setCancelable(false);
			mAlertDialog = builder.create();
				mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						habilitado = true;
					}
				});
			mAlertDialog.show();
		}
	}

	public void showYesNoAlertEspecial(final String title, final String codigo, final String descripcion, final String stringLabelOK,
								   final String stringLabelCancel, final OnClickListener onClickListener, final OnClickListener nonClickListener) {
		if(habilitado && descripcion.length() > 0)
			habilitado=false;
		else
			return;
		if(descripcion.length() > 0) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setIcon(R.drawable.anicalertaaviso);

			LayoutInflater inflater = getLayoutInflater();
			// Uses the same layout as showInformationAlertEspecial, with descripcionError and
			// codigoError filled below.
			final View view = inflater.inflate(R.layout.layout_alert_codigo_error_admon, null);

			builder.setView(view);
			builder.setPositiveButton(stringLabelOK, onClickListener);


			if(nonClickListener == null) {
				builder.setNegativeButton(stringLabelCancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						habilitado=true;
						dialog.dismiss();
					}
				});
			}
			else {
				builder.setNegativeButton(stringLabelCancel, nonClickListener);
			}


			final TextView descripcionError = (TextView) view.findViewById(SuiteApp.getResourceId("descripcionError", "id",this));
			final TextView codigoError = (TextView) view.findViewById(SuiteApp.getResourceId("codigoError", "id",this));
			descripcionError.setText(descripcion);
			codigoError.setText(codigo);
			builder.setCancelable(false);
			mAlertDialog = builder.create();
			mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					habilitado = true;
				}
			});
			mAlertDialog.show();
		}
	}
	

	// #endregion

	@Override
	public void setHabilitado(boolean habilitado) {
		// Lets callers reopen the alert gate by hand, for example from a listener that leaves the
		// dialog open.
		this.habilitado = habilitado;
	}
	
	/**
	 * @return Si se pueden mostrar alertas.
	 */
	public boolean isHabilitado(){
		return this.habilitado;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When the timer is closing the session, the screen of the class kept by TimerController
		// is opened over this one.
		if (TimerController.getInstance().isCerrandoSesion()) {
			startActivity(new Intent(this, TimerController.getInstance().getClase()));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is ever shown.
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}
}
