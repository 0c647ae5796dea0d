/*
 * Shows the activation code screen. It takes its ActivacionDelegate from the views controller
 * under the key InitActivacion registers it with, and plays a looping video. It then either runs
 * activation with a code saved in the "bmovil_preferences" file or shows a two-minute countdown
 * before the resend link appears. The countdown survives leaving the screen: its elapsed
 * milliseconds and a completion flag are written to the same file when the animation ends, and
 * onCreate and onResume restart it from there. Activation, resend and new-code requests all go
 * through the delegate, and network responses are handed back to it.
 */
package welvovia.activacion.aplicaciones.bmovil.classes.gui.controllers;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import evtabex.api.common.commons.CircleProgressBarAnimation;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.activacion.R;
import com.evdedex.messaging.sdk.api.EvdeDex;
import com.evdedex.messaging.sdk.api.callbacks.LogoutEvdeDexCallback;

import welvovia.activacion.aplicaciones.bmovil.classes.gui.delegates.ActivacionDelegate;
import welvovia.activacion.classes.gui.controllers.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.controls.BaseViewControllerCommon;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.Reactivacion;
import dorvara.classes.common.GuiTools;
import dorvara.classes.common.LogUtils;

public class ActivacionViewController extends BaseViewController implements OnClickListener {
	private VideoView videoView;
	private ImageButton mBoton;
	public BmovilViewsController parentManager;
	private static final String TAG = ActivacionViewController.class.getSimpleName();
	/**
	 * Code read from preferences in onCreate. The retry button sets it to an empty string, and it
	 * stays null if neither of these happened.
	 */
	private String mCodigo;
	private TextView lblIntroducircodigo;
	/**
	 * Kept so onStop can cancel the running animation. It is replaced each time the timer is
	 * shown.
	 */
	private CircleProgressBarAnimation circleAnimation;
	private ProgressBar progressBarActivate;
	private LinearLayout progressLayout;
	/**
	 * The "bmovil_preferences" file, which carries the saved code and the countdown state across
	 * launches.
	 */
	private SharedPreferences preferences;
	private ActivacionDelegate delegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState, 0, R.layout.layout_clave_activacion);
		com.evtabex.base.SuiteApp.appContext = this;
		setContentView(R.layout.layout_clave_activacion);
		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays while the
		// code is on screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		parentManager = com.evtabex.mbanking.activacion.SuiteApp.getInstance().getBmovilApplication().getBmovilViewsController();
		setParentViewsController(com.evtabex.mbanking.activacion.SuiteApp.getInstance().getBmovilApplication().getBmovilViewsController());
		// This is the delegate InitActivacion registered under this key. If none is there,
		// delegate.setViewController below throws NullPointerException.
		delegate = (ActivacionDelegate)getParentViewsController().getBaseDelegateForKey(-5967914594309368287L);
		setDelegate(delegate);
		com.evtabex.mbanking.activacion.SuiteApp.getInstance().getSuiteViewsController().setCurrentActivityApp(this);
		findViews();
		scaleToScreenSize();
		inicializarPantalla();
		// Cleared so that the first onResume after creation does not treat the screen as returning
		// from a pause.
		statusdesactivado = false;
		delegate.setViewController(this);
		preferences = getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
		// The string "false" is the default for all three keys, so it marks a missing value rather
		// than a boolean.
		String type = preferences.getString("type","false");
		String code = preferences.getString("code","false");
		String codeUsed = preferences.getString("codeUsed","false");
		Long timeElapsed = preferences.getLong("timer_activation_code", 0);

		// Type "cd" together with a stored code means a code has arrived, so the resend link
		// replaces the countdown.
		if ("cd".equals(type) && !"false".equals(code)) {
			LogUtils.writeLogi(TAG, "onCreate: cp_flag = "+type);
			findViewById(R.id.lblsolicitarcodigo).setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);
			// Returning here also skips setting the intro label text at the end of onCreate.
			if ("false".equals(codeUsed)){
				return;
			}
			mCodigo = code;
			// A code shorter than 10 characters stays in mCodigo but is not sent automatically.
			if(!"false".equals(mCodigo) && mCodigo.length() >= 10) {
				SharedPreferences.Editor editor = getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE).edit();
				// codeUsed is reset before activating, so the same code does not trigger
				// activation again on the next onCreate.
				editor.putString("codeUsed", "false");
				editor.commit();
				logOutEvdeDex();
				delegate.realizaActivacion();
			}
		}else{
			// An unfinished countdown resumes from the saved elapsed time, which is 0 after the
			// file is cleared.
			Boolean completeEdtime = preferences.getBoolean("timer_activation_complete", false);
			if (!completeEdtime){
				findViewById(R.id.lblsolicitarcodigo).setVisibility(View.INVISIBLE);
				progressLayout.setVisibility(View.VISIBLE);
				showDonutProgressBar(timeElapsed,progressBarActivate);
			}
		}
		lblIntroducircodigo.setText(Html.fromHtml(getString(R.string.user_activacion_code)), TextView.BufferType.SPANNABLE);
	}

	/**
	 * Logs out of the messaging SDK only above Ice Cream Sandwich and only when
	 * ServerCommons.CHATLP is set; a failed logout is ignored.
	 */
	private void logOutEvdeDex() {
		if (Build.VERSION.SDK_INT  > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (ServerCommons.CHATLP){
				EvdeDex.logOut(this, "EVDEDEX_BRAND_ID", "com.evtabex.mbanking", new LogoutEvdeDexCallback() {
							@Override
							public void onLogoutSucceed() {
								LogUtils.writeLoge("EvdeDex", "LOGOUT");
					}
					@Override
					public void onLogoutFailed() {}
				});
			}
		}
	}

	@Override
	protected void onStop() {
		LogUtils.writeLogd(TAG, "ON STOP");
		// Cancelling ends the animation, which runs the end listener from showDonutProgressBar and
		// saves how far the countdown got, so onResume can continue from there.
		if (circleAnimation != null) {
			circleAnimation.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogUtils.writeLogd(TAG, "ON DESTROY");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		LogUtils.writeLogd(TAG, "ON PAUSE");
		super.onPause();
		// Pause actions are consumed on the parent controller, and statusdesactivado marks the
		// screen so that onResume checks for restart actions.
		parentViewsController.consumeAccionesDePausa();
		statusdesactivado = true;
		com.evtabex.mbanking.activacion.SuiteApp.setCallsVelteMex(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.evtabex.base.SuiteApp.appContext = this;
		// After a pause, if the parent controller handles restart actions, the rest of the resume
		// steps are skipped.
		if(statusdesactivado && parentViewsController.consumeAccionesDeReinicio()) {
			return;
		}
		getParentViewsController().setCurrentActivityApp(this);
		videoView.start();
		// The countdown restarts on every resume until the completion flag is saved. For example,
		// leaving after 50 s saves 50000, and resuming continues from there.
		Boolean completeEdtime = preferences.getBoolean("timer_activation_complete", false);
		if (!completeEdtime){
			Long timeElapsed = preferences.getLong("timer_activation_code", 0);
			findViewById(R.id.lblsolicitarcodigo).setVisibility(View.INVISIBLE);
			progressLayout.setVisibility(View.VISIBLE);
			showDonutProgressBar(timeElapsed,progressBarActivate);
		}
	}

	/**
	 * Clears every key in the file, including the code, its type and both timer values. The next
	 * onCreate therefore takes the countdown branch, starting from 0 elapsed.
	 */
	private void cleanSharedPreferences() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}


	private void findViews()
	{
		mBoton = (ImageButton)findViewById(R.id.btnActivar);
		TextView lblSolicitarCodigo = (TextView)findViewById(R.id.lblsolicitarcodigo);
		lblIntroducircodigo = (TextView)findViewById(R.id.lblIntroducircodigo);
		progressBarActivate = (ProgressBar)findViewById(R.id.progressBarActivate);
		// The bar's maximum matches the 120000 ms countdown length used in showDonutProgressBar.
		progressBarActivate.setMax(120000);
		progressLayout = (LinearLayout)findViewById(R.id.layoutprogressactivationcode);

		lblSolicitarCodigo.setText(Html.fromHtml("<u>".concat(getString(
				R.string.enviar_nuevamente_codigo_activacion)).concat("<u>")));
		// Tapping the resend link goes through onLinkReenviarCodigo, which clears the preferences
		// and asks the delegate for a new code.
		lblSolicitarCodigo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLinkReenviarCodigo(null);
			}
		});

		// The chat button is hidden, so its listener only runs if something makes the button
		// visible.
		Button chatbutton  = (Button) findViewById(R.id.bmovil_menu_option_chat);
        chatbutton.setVisibility(View.GONE);
		chatbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				BaseViewControllerCommon controller=BaseViewControllerCommon.getInstance();
				controller.initActivityConversation(ActivacionViewController.this,"enrolamiento");
			}
		});

		videoView = (VideoView) findViewById(R.id.videoView_video);
		Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sms_video);
		videoView.setVideoURI(video);
		// Looping is set on the player once it is prepared, so the video repeats for as long as
		// the screen is open.
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
			}
		});
		videoView.start();
	}

	private void scaleToScreenSize()
	{
		// init with the window manager has to come before scale, which sizes the activation button
		// for the screen.
		GuiTools guiTools = GuiTools.getCurrent();
		guiTools.init(getWindowManager());
		guiTools.scale(mBoton);
	}

	private void inicializarPantalla()
	{
		InputFilter[] filter = new InputFilter[1];
		filter[0] = new InputFilter.LengthFilter(100);
		mBoton.setOnClickListener(this);
	}

	public void onClick(View v)
	{
		// Only the activation button is handled here, and activation runs only if the delegate
		// accepts the current code.
		if (v.equals(mBoton)) {
			if (validaDatos()) {
				delegate.realizaActivacion();
			}
		}
	}

	boolean validaDatos()
	{
		return delegate.validaDatos(mCodigo);
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		delegate.analyzeResponse(operationId, response);
	}

	public String getClaveActivacion() {
		return mCodigo;
	}

	public void onLinkReenviarCodigo(View v) {
		cleanSharedPreferences();
		Reactivacion reactivacion = delegate.getReactivacion();
		delegate.confirmacionCambioCompania(reactivacion);
	}

	/**
	 * Shows a dialog that cannot be cancelled and is 90% of the screen wide (972 px on a 1080 px
	 * screen). It closes only through its two buttons: try again, or request a new code.
	 */
	public void showCodigoIncorrecto() {
		final Dialog contactDialog = new Dialog(this);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogContact = inflater.inflate(R.layout.codigo_incorrecto, null);
		contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		contactDialog.setCancelable(false);
		contactDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		contactDialog.setContentView(dialogContact);
		DisplayMetrics metrics =getResources().getDisplayMetrics();
		int width = (int)(metrics.widthPixels*0.90);
		contactDialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);

		Button btnIntentarNuevamente = (Button)dialogContact.findViewById(R.id.btnintentarnuevamente);
		Button btnNuevoCodigo = (Button)dialogContact.findViewById(R.id.btnnuevocodigo);
		btnIntentarNuevamente.setHeight(btnNuevoCodigo.getHeight());

		btnIntentarNuevamente.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				intentarNuevamente();
				contactDialog.dismiss();
			}
		});
		btnNuevoCodigo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				generarNuevoCodigo();
				contactDialog.dismiss();
			}
		});
		contactDialog.show();
	}

	/**
	 * Saved code and timer state are dropped before the delegate asks for a new code.
	 */
	private void generarNuevoCodigo() {
		cleanSharedPreferences();
		Reactivacion reactivacion = delegate.getReactivacion();
		delegate.generarNuevoCodigo(reactivacion);
	}

	/**
	 * Discards the code and disables the activation button.
	 */
	private void intentarNuevamente() {
		mCodigo = "";
		mCodigo = "";
		mBoton.setEnabled(false);
	}

	@Override
	public void muestraIndicadorActividad(String titulo, String mensaje) {
		 // Routes the activity indicator to the enrollment variant in the base class.
		 super.muestraIndicadorActividadEnrolV3(titulo, mensaje);
	}

	/**
	 * Runs the countdown from the saved elapsed time. The false completion flag put here is only
	 * written when the same editor commits in onAnimationEnd, together with the new time.
	 */
	private void showDonutProgressBar(final Long timeElapsed,final ProgressBar progressBarActivate) {
		Boolean complete= false;
		final SharedPreferences.Editor editor = getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE).edit();
		editor.putBoolean("timer_activation_complete", complete);
		// Remaining time is the 120000 ms total minus the time already passed; for example, 30000
		// elapsed leaves 90000.
		final Long remaining = 120000 - timeElapsed;

		circleAnimation = new CircleProgressBarAnimation(progressBarActivate, remaining.intValue());
		circleAnimation.setProgressFrom(120000, timeElapsed.intValue());

		circleAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				// The start time is stored on the animation so the end listener can measure how
				// long this run lasted.
				circleAnimation.setInitTime(System.currentTimeMillis());
			}

			public void onAnimationRepeat(Animation animation) {
				// Not implmented
			}

			public void onAnimationEnd(Animation animation) {
				// Total elapsed time is this run plus the time carried in. For example, 30000
				// carried in plus 89800 ms of running gives 119800, which is over 119700, so 0 is
				// saved with the flag set.
				Long time = (System.currentTimeMillis() - circleAnimation.getInitTime()) + timeElapsed;
				Boolean complete=false;
				circleAnimation.setPausedTime(time);
				// Close to the 120 s limit: the timer counts as finished and resets
				if(time > 119700){
					time = 0L;
					complete=true;
					editor.putBoolean("timer_activation_complete", complete);
				}
				editor.putLong("timer_activation_code", time);
				editor.commit();
					LogUtils.writeLogi(TAG, "showDonutProgressBar->  = "+time);
				// On completion the resend link replaces the progress bar; otherwise the partial
				// time stays saved for the next start.
				if(complete){
					findViewById(R.id.lblsolicitarcodigo).setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
