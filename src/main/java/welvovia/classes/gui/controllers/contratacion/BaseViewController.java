/*
 * Base activity for the contratacion screens. onCreate builds a shared shell layout, inflates the
 * subclass layout into its body and scales it for the screen, and the activityParameters bit flags
 * decide whether setTitle may show the title row. A parent views controller receives
 * user-interaction and back-navigation notices, and it must be set before the activity stops or
 * goes back. Touch dispatch hides the soft keyboard on quick taps outside the fields returned by
 * getFields. The information and yes/no alert helpers share the habilitado flag, so while one of
 * them is open the others return without showing anything; the error alerts and the progress
 * dialog ignore that flag.
 */
package welvovia.classes.gui.controllers.contratacion;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.contratacion.R;
import com.evtabex.mbanking.contratacion.SuiteAppContratacion;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.lang.reflect.Method;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion.BmovilViewsController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.SofttokenViewsController;
import welvovia.classes.gui.delegates.contratacion.BaseDelegate;

import dorvara.aplicaciones.bmovil.classes.controls.BaseViewControllerCommon;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.GuiTools;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * Abstract activity base: subclasses pass their body layout id to onCreate and may override
 * getFields and processNetworkResponse. The class is its own click listener, and in this class it
 * is registered only on the back button.
 */
public abstract class BaseViewController extends BaseViewControllerCommon implements View.OnClickListener {
	
	/**
	 * Shell views located in onCreate; mBodyLayout is the container that receives the subclass
	 * layout.
	 */
	private LinearLayout mHeaderLayout;
	private LinearLayout mTitleLayout;
	private ImageView mTitleDivider;
	private ViewGroup mBodyLayout;
	
	private BmovilViewsController bmovilViewsController;
	private SofttokenViewsController softtokenViewsController;
	private ImageView btnBack;
	private TextView blueHeaderTitle;
	
	//flags for activityParameters
	
	public static final int SHOW_HEADER = 2;
	/**
	 * Bit flags for activityParameters, combined with OR: a value of 6 sets both SHOW_HEADER (2)
	 * and SHOW_TITLE (4). setTitle tests only the SHOW_TITLE bit.
	 */
	public static final int SHOW_TITLE = 4;
	
	public boolean statusdesactivado;
	
	/**
	 * Resolved once by reflection in the static block. It stays null if no two-argument
	 * overridePendingTransition is found, and then the call in onCreate throws and is only logged.
	 */
	private static Method methodOverridePendingTransition;
	
	/**
	 * Hides the superclass field of the same name, and setParentViewsController keeps both in
	 * step. onStop and goBack use it without a null check, so it must be set before either runs.
	 */
	protected BaseViewsControllerCommons parentViewsController;
	
	/**
	 * Gate for the information and yes/no alerts. It is set false while one is showing and back to
	 * true when that dialog is dismissed, so a second call in between returns without a dialog.
	 */
	protected boolean habilitado = true;
	
	/**
	 * Overwritten by every constructor call, so getInstance returns the most recently constructed
	 * controller, which is not necessarily the one on screen.
	 */
	private static BaseViewController me;
	
	/**
	 * elapsedRealtime of the last ACTION_DOWN, compared on ACTION_UP to tell a quick tap from a
	 * longer press.
	 */
	private long touchDownTime;
	
	/**
	 * Static, so it is shared by all controllers. onStart resets it to null, and getFields returns
	 * it.
	 */
	protected static EditText[] sFields;
	
	/**
	 * Last dialog built by the alert helpers; hideCurrentDialog dismisses it and clears the
	 * reference.
	 */
	AlertDialog mAlertDialog;
	
	RelativeLayout imgTituloCONTRATACION;
	
	/**
	 * Flags given to onCreate and read again later by setTitle.
	 */
	private int activityParameters;

	/**
	 * Progress dialog opened by muestraIndicadorActividad and closed by ocultaIndicadorActividad.
	 */
	protected ProgressDialog mProgressDialog;

	/**
	 * Records this instance in the static me as soon as it is constructed.
	 */
	public BaseViewController() {
		super();
		me = this;
	}
	
	static {
		// getMethods includes inherited public methods. The loop keeps the first
		// overridePendingTransition with two parameters and stops there.
		Method methods[] = AppCompatActivity.class.getMethods();
		int size = methods.length;
		for (int i = 0; i < size; i ++) {
			if (methods[i].getName().equals("overridePendingTransition") && methods[i].getParameterTypes().length == 2) {
				methodOverridePendingTransition = methods[i];
				break;
			}
		}
	}
	
	/** The delegate that this controller will use for its operations. */
	private BaseDelegate delegate;
		
	public static BaseViewController getInstance() {
		return me;
	}
	
	/**
	 * Builds the shell in this order: enter animation, hidden keyboard, no title bar, status bar
	 * colour on API 21 and up, base layout, subclass layout inflated into the body, controller
	 * lookups, scaling and the back-button listener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState, int activityParameters, int layoutID) {
		try {
			// Reflective call with the enter and leave animations. Any failure is only logged, so
			// the screen still opens.
			methodOverridePendingTransition.invoke(this, R.anim.screen_enter, R.anim.screen_leave);
		} catch (Exception e){
			Log.d("APIMtto", e.toString());
		}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must run before setContentView below, because requesting a window feature after content
		// has been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Cambio de color del status bar
		Window window = this.getWindow();
		// The status bar colour can only be set from API 21 onward; older devices keep their
		// default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.azul_enrol_header));
		}
		// Stored before the views are set up so that later setTitle calls can read the flags.
		this.activityParameters = activityParameters;
		setContentView(R.layout.layout_base_activity_cont_2);
		
		mHeaderLayout = (LinearLayout)findViewById(R.id.header_layout_cont);
		mTitleLayout = (LinearLayout)findViewById(R.id.title_layout_cont);
		mTitleDivider = (ImageView)findViewById(R.id.title_divider_cont);
		mBodyLayout = (ViewGroup)findViewById(R.id.body_layout_cont);
		btnBack = (ImageView) findViewById(R.id.btnAtras);
		blueHeaderTitle = (TextView) findViewById(R.id.blueHeaderTitle);
		
		imgTituloCONTRATACION = (RelativeLayout) findViewById(R.id.imgTituloCONTRATACION);
		// The contratacion title bar, header, title row and divider all end up hidden whatever the
		// flags say. setTitle can show the title row and divider later.
		imgTituloCONTRATACION.setVisibility(View.GONE);
		mHeaderLayout.setVisibility((this.activityParameters & SHOW_HEADER) != SHOW_HEADER ? View.GONE : View.VISIBLE);
		mHeaderLayout.setVisibility(View.GONE);
		mTitleLayout.setVisibility(View.GONE);
		mTitleDivider.setVisibility(View.GONE);

		final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the subclass layout is added as a child of the body container.
		inflater.inflate(layoutID, mBodyLayout, true);
		bmovilViewsController = SuiteAppContratacion.getInstance().getBmovilApplication().getBmovilViewsController();
		softtokenViewsController = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
		// Scaling runs after inflation so that the subclass views in the body are included.
		scaleForCurrentScreen();
		btnBack.setOnClickListener(this);
	}
	
	/**
	 * Clears the shared field list on every start. Until it is filled again, every quick tap hides
	 * the keyboard.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		sFields = null;
	}
	
	/**
	 * Notifies the parent controller before the framework stop; parentViewsController must already
	 * be set.
	 */
	@Override
	protected void onStop() {
		parentViewsController.consumeAccionesDeAlto();
		super.onStop();
	}
	
	/**
	 * Uses segundo_azul as the default title text colour.
	 */
	public void setTitle(int title, int icon) {
		setTitle(title, icon, R.color.segundo_azul);
	}

    public void setBlueHeaderTitle(String name) {
    	blueHeaderTitle.setText(name);
    }


	/**
	 * With the SHOW_TITLE bit set, shows the title row and divider and fills in the icon and text
	 * when their resource ids are positive; an id of zero leaves the current icon or text
	 * unchanged. Without the bit, for example when activityParameters is 2, both are hidden and
	 * the arguments are ignored.
	 */
	public void setTitle(int title, int icon, int color) {
		
		// Arm title and icon if the subclass has requested to show it.
		if ((activityParameters & SHOW_TITLE) == SHOW_TITLE)
		{
			mTitleLayout.setVisibility(View.VISIBLE);
			ImageView titleIcon = (ImageView)mTitleLayout.findViewById(R.id.title_icon);
			if (icon > 0) {
				Drawable d = getResources().getDrawable(icon);
				titleIcon.setImageDrawable(d);
			}
			if (title > 0) {
				String text = getString(title);
				TextView textView = (TextView)mTitleLayout.findViewById(R.id.title_text);
				textView.setTextColor(getResources().getColor(color));
				textView.setText(text);
			}
			mTitleDivider.setVisibility(View.VISIBLE);
		}
		else {
			mTitleLayout.setVisibility(View.GONE);
			mTitleDivider.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Every key press counts as user interaction. Back is consumed and routed to goBack instead of
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		onUserInteraction();
			
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}		
	}
	
	/**
	 * Forwards to the parent controller only when one is set, then to the framework.
	 */
	public void onUserInteraction() {
		if (Server.ALLOW_LOG) Log.i(getClass().getSimpleName() , "User Interacted");
		
		if(null != parentViewsController){			
			parentViewsController.onUserInteraction();
		}
		
		super.onUserInteraction();
	}
	
	/**
	 * Only reads down and up events to time taps. The event always continues to the superclass
	 * afterwards, so views still receive it.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Process the screen tap event to hide the soft keyboard if needed.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Remember the down event time.
				touchDownTime = SystemClock.elapsedRealtime();
				break;
				
			case MotionEvent.ACTION_UP:
				// Hide the soft keyboard only if the down event happened at most 150 ms ago.
				long touchUpTime = SystemClock.elapsedRealtime();
				// Example: a down at 1000 ms and an up at 1120 ms give 120, which counts as a tap.
				// An up at 1200 ms gives 200, which leaves the keyboard as it is.
				if (touchUpTime - touchDownTime <= 150) {
					boolean outside = true;
					
					// Find out whether the tap happened inside any input field.
					EditText[] fields = getFields();
					// A null or empty field list means any quick tap hides the keyboard.
					if (fields != null && fields.length > 0) {
						for (EditText field : fields) {
							// Raw coordinates are relative to the screen, which matches
							// getLocationOnScreen in isPointInsideView.
							if (isPointInsideView(event.getRawX(), event.getRawY(), field)) {
								outside = false;
								break;
							}
						}
						
						// If tap happened outside of all input fields, hide the soft keyboard.
						if (outside) {
							hideSoftKeyboard();
						}	
					}
					else {
						// No input fields found - simply hide the soft keyboard.
						hideSoftKeyboard();
					}
				}
				break;
		}
		
		return super.dispatchTouchEvent(event);
	}

	
	/**
	 * Returns all editable fields in this controller.
	 * 
	 * @return An array of all the editable fields in this controller, or null
	 * if none have been set.
	 */
	protected EditText[] getFields() {
		return sFields;
	}	


	/**
	 * Get the trimmed text value of an EditText field.
	 * 
	 * @param edtInput The edittext control whose value to return.
	 * @return The trimmed value of the edittext.
	 */
	protected String getText(EditText edtInput) {
		// A null field yields an empty string instead of throwing.
		if (edtInput != null) {
			return edtInput.getText().toString().trim();
		}
		return "";		
	}
	
	/**
	 * measure(0, 0) passes UNSPECIFIED specs, so each view reports the height it wants rather than
	 * its laid-out height. The three heights are summed and returned as a float.
	 */
	public float getHeaderHeight() {
		mHeaderLayout.measure(0, 0);
		mTitleLayout.measure(0, 0);
		mTitleDivider.measure(0, 0);
		return mHeaderLayout.getMeasuredHeight() + 
					mTitleLayout.getMeasuredHeight() + 
					mTitleDivider.getMeasuredHeight();
	}
	
	/**
	 * Does nothing when no view has focus, because the window token is taken from the focused
	 * view.
	 */
	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = this.getCurrentFocus();
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * Marks the parent as changing activity before finish, then lets the parent apply the back
	 * transition. parentViewsController must be set.
	 */
	public void goBack() {
		hideSoftKeyboard();
		
		parentViewsController.setActivityChanging(true);
		finish();
		parentViewsController.overrideScreenBackTransition();
		
	}

	/**
	 * Ids of zero or below show nothing. The cast does not change dispatch, so the two-argument
	 * override below builds the dialog with a null listener.
	 */
	public void showErrorMessage(int messageTxt) {
		if (messageTxt > 0) {
			((BaseViewControllerCommon)this).showErrorMessage(SuiteApp.appContext.getString(messageTxt), null);
		}
	}

	public void showErrorMessage(String messageTxt) {
		this.showErrorMessage(messageTxt, null);
	}

    /**
     * Dismisses any earlier progress dialog first, then shows an indeterminate one on the
     * application context that the user cannot cancel.
     */
    public void muestraIndicadorActividad(String title, String body) {
		if(null != mProgressDialog){
			ocultaIndicadorActividad();
		}
		mProgressDialog = ProgressDialog.show(SuiteApp.appContext, title, body, true);
		mProgressDialog.setCancelable(false);
	}

    /**
     * The reference is kept after dismissing, so the next muestraIndicadorActividad dismisses it
     * again before showing a new one.
     */
    public void ocultaIndicadorActividad() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

	/**
	 * Error alerts skip the habilitado gate, and an empty message shows nothing. The dialog is not
	 * cancelable, so it closes only through its OK button, which runs okListener when one is
	 * given.
	 */
	public void showErrorMessage(String messageTxt,
			DialogInterface.OnClickListener okListener) {
		if(messageTxt.length() > 0) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SuiteApp.appContext);
			alertDialogBuilder.setTitle(R.string.label_error);
			alertDialogBuilder.setIcon(R.drawable.anicalertaaviso);
			alertDialogBuilder.setMessage(messageTxt);
			alertDialogBuilder.setPositiveButton(R.string.label_ok, okListener);
			alertDialogBuilder.setCancelable(false);
			mAlertDialog = alertDialogBuilder.show();
		}
	}
	
	/**
	 * The strict comparisons exclude the edges. For a view at screen x 100 with width 50, only x
	 * values strictly between 100 and 150 count as inside.
	 */
	private boolean isPointInsideView(float x, float y, View view) {
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];
		return (x > viewX && x < viewX + view.getWidth()) && (y > viewY && y < viewY + view.getHeight());
	}
	
	public BaseViewsControllerCommons getParentViewsController() {
		return parentViewsController;
	}

	/**
	 * The superclass copy is set only once, while it is still null. The field in this class is
	 * overwritten on every call.
	 */
	public void setParentViewsController(
			BaseViewsControllerCommons parentViewsController) {
		if(super.parentViewsController==null){
			super.parentViewsController = parentViewsController;
		}
		
		this.parentViewsController = parentViewsController;		
	}
	
	public BaseDelegate getDelegateApp() {
		return delegate;
	}
	
	public void setDelegate(final BaseDelegate delegateA) {
		delegate = delegateA;
	}
	
	/**
	 * Ponemos en nulo el alertdialog
	 */
	public void hideCurrentDialog() {
		// Dismissing fires the dialog's dismiss listener, which sets habilitado back to true. A
		// failure is logged only when Server.ALLOW_LOG is on.
		try {
			if(null != mAlertDialog) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
	   	} catch (Exception ex) {
	   		if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), "Error al ocultar Dialogo", ex);
	   	}
	}
	
	/**
	 * GuiTools must be initialised with the window manager before any view is scaled. The title
	 * text is scaled with an extra true argument.
	 */
	private void scaleForCurrentScreen() {
		GuiTools guiTools = GuiTools.getCurrent();
		guiTools.init(getWindowManager());

		guiTools.scale(mHeaderLayout);
		guiTools.scale(mTitleLayout);
		guiTools.scale(mTitleLayout.findViewById(R.id.title_icon));
		guiTools.scale(mTitleLayout.findViewById(R.id.title_text), true);
		guiTools.scale(mTitleDivider);
		guiTools.scale(mBodyLayout);
	}
	
	/**
	 * Looks up the body container by resource name, so it returns the same view as mBodyLayout,
	 * cast to ScrollView.
	 */
	private ScrollView getScrollView() {
        return (ScrollView)findViewById(SuiteAppContratacion.getResourceId("body_layout_cont", "id"));
    }
	
	/**
	 * Mover el scroll hacia arriba
	 */
	protected void moverScroll() {
        // Posting queues the scroll on the UI thread behind work already pending there, so it runs
        // after the current handling finishes.
        getScrollView().post(new Runnable() {
             public void run() {
                  getScrollView().fullScroll(ScrollView.FOCUS_UP);
                  // Inside the Runnable, this is the anonymous class, so the log tag is that class
                  // name.
                  if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), "Mover scroll");
             }
        });
    }

    /**
     * The information alert overloads turn int ids into strings and fill in the default title
     * label_information and the button label_ok. Every path ends in the four-string version.
     * Message ids of zero or below show nothing.
     */
    @Override
    public void showInformationAlert(int messageTxt) {
        if(0<messageTxt) {
            showInformationAlert(getString(messageTxt));
        }

    }

    @Override
    public void showInformationAlert(String messageTxt) {
        if(messageTxt.length() > 0) {
            showInformationAlert(messageTxt, null);
        }
    }

    @Override
    public void showInformationAlert(int messageTxt,
                                        DialogInterface.OnClickListener okListener) {
        if(0<messageTxt) {
            showInformationAlert(SuiteApp.appContext.getString(messageTxt), okListener);
        }
    }

    @Override
    public void showInformationAlert(String messageTxt,
                                        DialogInterface.OnClickListener okListener) {
        // The default title is read from the application context.
        this.showInformationAlert(SuiteApp.appContext.getString(R.string.label_information), messageTxt, okListener);
    }

    @Override
    public void showInformationAlert(int title, int messageTxt,
                                        DialogInterface.OnClickListener okListener) {
        if(0<messageTxt) {
            showInformationAlert(SuiteApp.appContext.getString(title), getString(messageTxt), okListener);
        }
    }

    @Override
    public void showInformationAlert(String title, String messageTxt,
                                        DialogInterface.OnClickListener okListener) {
        showInformationAlert(title, messageTxt, SuiteApp.appContext.getString(R.string.label_ok), okListener);
    }

	/**
	 * Fills in the label_ok button text and forwards to the five-argument especial version.
	 */
	@Override
	public void showInformationAlertEspecial(String title, String code, String messageTxt,
			DialogInterface.OnClickListener okListener) {
		showInformationAlertEspecial(title, code, messageTxt, SuiteApp.appContext.getString(R.string.label_ok), okListener);
	}

    @Override
    public void showInformationAlert(int title, int messageTxt, int okBtn,
                                        DialogInterface.OnClickListener okListener) {
        if(0<messageTxt) {
            showInformationAlert(getString(title), getString(messageTxt), getString(okBtn), okListener);
        }
    }

    /**
     * Returns silently while another gated alert is open. An empty message also shows nothing and
     * leaves the gate open. The dialog is built on the application context.
     */
    @Override
    public void showInformationAlert(String title, String messageTxt, String okBtn,
                                        DialogInterface.OnClickListener okListener) {
        if(!habilitado){
        	return;
        }
        if(messageTxt.length() > 0) {
            habilitado = false;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SuiteApp.appContext);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setIcon(R.drawable.anicalertaaviso);
            alertDialogBuilder.setMessage(messageTxt);

            // Without an okListener, the button only dismisses the dialog.
            alertDialogBuilder.setPositiveButton(okBtn, (okListener == null ?
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
                    :okListener)
            );

            alertDialogBuilder.setCancelable(false);
            mAlertDialog = alertDialogBuilder.create();
            // Resets the gate however the dialog closes, including through hideCurrentDialog.
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog)
                {
                    habilitado = true;
                }
            });
            mAlertDialog.show();
        }
    }


    
    /**
     * Same gate and button handling as the plain information alert, but the body is a custom
     * layout found by resource name. The message goes into descripcionError and the code into
     * codigoError.
     */
    public void showInformationAlertEspecial(String title, String code, String messageTxt, String okBtn,
			DialogInterface.OnClickListener okListener) {
		if(!habilitado){
        	return;
        }
        if(messageTxt.length() > 0) {
            habilitado = false;
            LayoutInflater inflater = (LayoutInflater)SuiteApp.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SuiteApp.appContext);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setIcon(SuiteAppContratacion.getResourceId("anicalertaaviso", "drawable"));


            // Inflated with no parent; setView on the builder places it inside the dialog.
            View dialogLayout = inflater.inflate(SuiteAppContratacion.getResourceId("layout_alert_codigo_error_cont", "layout"), null);

            DialogInterface.OnClickListener dialListener = (okListener == null
            		? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } 
            : okListener);
            
            alertDialogBuilder.setView(dialogLayout).setPositiveButton(okBtn, dialListener);

            TextView alertMessage = (TextView) dialogLayout.findViewById(SuiteAppContratacion.getResourceId("descripcionError", "id"));
            TextView alertValue = (TextView) dialogLayout.findViewById(SuiteAppContratacion.getResourceId("codigoError", "id"));

            alertMessage.setText(messageTxt);
            alertValue.setText(code);

            alertDialogBuilder.setCancelable(false);
            mAlertDialog = alertDialogBuilder.create();
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog)
                {
                    habilitado = true;
                }
            });
            mAlertDialog.show();
        }
	}


	/**
	 * The yes/no overloads fill in label_information, the yes/no button strings and any missing
	 * listeners, and they end in the six-argument string version. In that version the first
	 * listener drives the positive button and the second the negative one.
	 */
	public void showYesNoAlert(String messageTxt, DialogInterface.OnClickListener okListener) {
		showYesNoAlert(getString(R.string.label_information),
				messageTxt,
				getString(R.string.common_alert_yesno_positive_button),
				getString(R.string.common_alert_yesno_negative_button),
				okListener,
				null);
	}

	/**
	 * Puts the button_no label with noListener in the positive slot, and button_yes with
	 * okListener in the negative slot.
	 */
	public void showYesNoAlert1(String messageTxt,
			final DialogInterface.OnClickListener okListener,
			final DialogInterface.OnClickListener noListener) {
		showYesNoAlert(getString(R.string.label_information),
				messageTxt,
				getString(R.string.button_no),
				getString(R.string.button_yes),
				noListener,
				okListener);
	}

	/**
	 * Both code-layout variants use label_information as the title and the standard yes/no labels.
	 */
	@Override
	public void showYesNoAlertEspecialTitulo(String code, String messageTxt,
			DialogInterface.OnClickListener okListener) {
		showYesNoAlertEspecial(getString(R.string.label_information),
				code,
				messageTxt,
				getString(R.string.common_alert_yesno_positive_button),
				getString(R.string.common_alert_yesno_negative_button),
				okListener,
				null);
	}

	@Override
	public void showYesNoAlert(int messageText, DialogInterface.OnClickListener okListener) {
		showYesNoAlert(R.string.label_information,
				messageText,
				R.string.common_alert_yesno_positive_button,
				R.string.common_alert_yesno_negative_button,
				okListener,
				null);
	}

	/**
	 * noListener goes into the slot that becomes the positive-button listener, and okListener
	 * drives the negative button.
	 */
	public void showYesNoAlert(int messageText, DialogInterface.OnClickListener noListener, 
			DialogInterface.OnClickListener okListener) {
		showYesNoAlert(R.string.label_information,
				messageText,
				R.string.common_alert_yesno_positive_button,
				R.string.common_alert_yesno_negative_button,
				noListener,
				okListener);
	}

	public void showYesNoAlert(String title, String messageTxt, DialogInterface.OnClickListener okListener) {
		showYesNoAlert(title,
				messageTxt,
				getString(R.string.common_alert_yesno_positive_button),
				getString(R.string.common_alert_yesno_negative_button),
				okListener,
				null);
	}

	@Override
	public void showYesNoAlert(String messageTxt,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener noListener) {
		// Uses an empty title.
		showYesNoAlert("",
				messageTxt,
				getString(R.string.common_alert_yesno_positive_button),
				getString(R.string.common_alert_yesno_negative_button),
				okListener,
				noListener);

	}

	@Override
	public void showYesNoAlertEspecialTitulo(String code, String messageTxt,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener noListener) {
		showYesNoAlertEspecial(getString(R.string.label_information),
				code,
				messageTxt,
				getString(R.string.common_alert_yesno_positive_button),
				getString(R.string.common_alert_yesno_negative_button),
				okListener,
				noListener);
	}

	/**
	 * The listener named noListener lands in the positive-button slot, with the default negative
	 * button.
	 */
	public void showYesNoAlert(int title, int messageTxt, DialogInterface.OnClickListener noListener) {
		showYesNoAlert(title, messageTxt,
				R.string.common_alert_yesno_positive_button,
				R.string.common_alert_yesno_negative_button,
				noListener,
				null);
	}
    
    public void showYesNoAlert(String title, String messageTxt, String okBtn,
			DialogInterface.OnClickListener okListener) {
    	showYesNoAlert(title,
				messageTxt,
				okBtn,
				getString(R.string.common_alert_yesno_negative_button),
				okListener,
				null);
	}

	public void showYesNoAlert(int title, int messageTxt, int okBtn,
			DialogInterface.OnClickListener noListener) {
		showYesNoAlert(title, messageTxt,
				okBtn,
				R.string.common_alert_yesno_negative_button,
				noListener,
				null);
	}
    
    public void showYesNoAlert(String title, String messageTxt, String okBtn, String cancelBtn,
			DialogInterface.OnClickListener okListener) {
    	showYesNoAlert(title,
				messageTxt,
				okBtn,
				cancelBtn,
				okListener,
				null);
	}
    
    public void showYesNoAlert(int title, int messageTxt, int okBtn, int cancelBtn,
			DialogInterface.OnClickListener noListener) {
    	showYesNoAlert(title, messageTxt,
				okBtn,
				cancelBtn,
				noListener,
				null);
	       
    }

    /**
     * Resolves all four ids with getString. The fifth argument becomes the positive-button
     * listener.
     */
    public void showYesNoAlert(int title, int messageTxt, int okBtn, int cancelBtn,
            DialogInterface.OnClickListener noListener,
            DialogInterface.OnClickListener okListener) {                           
        showYesNoAlert(getString(title), getString(messageTxt), 
                getString(okBtn), getString(cancelBtn), 
                noListener, okListener);
               
    }

    /**
     * Returns silently while another gated alert is open or when the message is empty. A null
     * okListener still closes the dialog on click, as AlertDialog buttons do by default. A null
     * noListener is replaced by one that re-enables the gate and dismisses the dialog.
     */
    public void showYesNoAlert(String title, String messageTxt, String okBtn,
            String cancelBtn, final DialogInterface.OnClickListener okListener,
            final DialogInterface.OnClickListener noListener) {

        if(!habilitado) return;

        if(messageTxt.length() > 0) {
            habilitado=false;
            // Built on this activity, whereas the information alerts use the application context.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BaseViewController.this);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setIcon(R.drawable.anicalertaaviso);
            alertDialogBuilder.setMessage(messageTxt);

            alertDialogBuilder.setPositiveButton(okBtn, okListener);

            if(noListener == null) {
                alertDialogBuilder.setNegativeButton(cancelBtn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                habilitado = true;
                                dialog.dismiss();
                            }
                        });
            }
            else {
                alertDialogBuilder.setNegativeButton(cancelBtn, noListener);
            }

            alertDialogBuilder.setCancelable(false);
            mAlertDialog = alertDialogBuilder.create();
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog)
                {
                    habilitado = true;
                }
            });

            mAlertDialog.show();
        }
    }

	/**
	 * Yes/no variant using the code layout: messageTxt goes into descripcionError and messageCode
	 * into codigoError. The gate and button handling match showYesNoAlert.
	 */
	public void showYesNoAlertEspecial(final String title, final String messageCode,final String messageTxt, final String okBtn,
            final String cancelBtn, final DialogInterface.OnClickListener okListener,
            final DialogInterface.OnClickListener noListener) {
       
        if(!habilitado){
        	return;
        }

        if(messageTxt.length() > 0) {
            habilitado=false;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BaseViewController.this);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setIcon(R.drawable.anicalertaaviso);

            // Inflated by id, not by resource name, with no parent view.
            View dialogLayout = getLayoutInflater().inflate(R.layout.layout_alert_codigo_error_cont, null);
            alertDialogBuilder.setView(dialogLayout);

            alertDialogBuilder.setPositiveButton(okBtn, okListener);

            if(noListener == null) {
                alertDialogBuilder.setNegativeButton(cancelBtn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                habilitado = true;
                                dialog.dismiss();
                            }
                        });
            }else{
                alertDialogBuilder.setNegativeButton(cancelBtn, noListener);
            }

            TextView alertMessage = (TextView) dialogLayout.findViewById(R.id.descripcionError);
            TextView alertValue = (TextView) dialogLayout.findViewById(R.id.codigoError);

            alertMessage.setText(messageTxt);
            alertValue.setText(messageCode);
           
            alertDialogBuilder.setCancelable(false);
            mAlertDialog = alertDialogBuilder.create();
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog)
                {
                    habilitado = true;
                }
            });

            mAlertDialog.show();
        }
    }
	
	/**
     * Establece el valor para habilitar la pantalla.
     * 
     * @param habilitado boolean true o false
     */
    public void setHabilitado(boolean habilitado) {
    	// Setting false blocks the gated alerts until it is set true again or one of their dialogs
    	// is dismissed.
    	this.habilitado = habilitado;
    }
    
    public boolean isHabilitado() {
    	return habilitado;
    }
    
    /**
     * Processes a received network response. Does nothing here; subclasses override it.
     */
    public void processNetworkResponse(final int operationId, final ServerResponse response) {
    	
    }
    
	/**
	 * Returning false means no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}
	
	/**
	 * In this class only btnBack is registered with this listener, so its clicks go back.
	 */
	@Override
	public void onClick(View v) {
		goBack();
	}

}
