/*
 * Splash screen that turns on StrictMode logging, scales the logo and makes entry to the login
 * screen depend on four runtime permissions. onCreateView sets things up and calls
 * requestPermission. That method calls initActivity.showLogin directly when all four are granted,
 * and otherwise asks the system for them. onRequestPermissionsResult continues to login when every
 * result is granted; otherwise, on Android M and above, it shows a dialog whose OK asks again for
 * only the permissions still denied. onDestroy walks the view tree to clear drawable callbacks and
 * detach children.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.GuiTools;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.common.Tools;
import com.rensatec.pagosbancomer.persistence.PaymentServicesSharedPreferences;
import com.rensatec.pagosbancomer.views.activities.InitActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SplashFragment extends BaseDialogFragment {
	/**
	 * La  Vista Inflada
	 **/
	private View rootView;
	/**
	 * Preferencias compartidas
	 */
	private PaymentServicesSharedPreferences sharedPreferences;

	/**
	 * Tarea splash timer
	 **/
	private Timer splashTimer;

	/**
	 * Given by the constructor, or taken from the host activity in onCreateView. It must be
	 * non-null by the time setupApp and showLogin use it.
	 */
	private InitActivity initActivity;
	/**
	 * Sent with every permission request and matched in onRequestPermissionsResult to recognise
	 * this fragment's results.
	 */
	private static final int PERMISSION_REQUEST_CODE = 200;

	/**
	 * Constructor de la clase splashFragment
	 * @param initActivity
	 */
	public SplashFragment(InitActivity initActivity) {
		this.initActivity = initActivity;
	}

	/**
	 * With this constructor initActivity starts null. onCreateView takes it from the host activity.
	 */
	public SplashFragment(){
	}
	/**
	 * Tarea splash timer task
	 **/
	private TimerTask splashTimerTask;
	/**
	 * Manejador que recibe los mensajes de la tarea splash.
	 **/
	private Handler mApplicationHandler = new Handler() {
		// Messages are received and dropped, so a posted message has no effect.
		@Override
		public void handleMessage(final Message msg) {
		}
	};


	/**
	 * The Class SplashTask, it extends {@link TimerTask} and is the responsible of executing tasks in a
	 * separate thread
	 */
	private class SplashTask extends TimerTask {
		/**
		 * Posts an empty Message to mApplicationHandler. A Handler built with no arguments is
		 * bound to the looper of the thread that created the fragment, so the message is handled
		 * there.
		 */
		@Override
		public void run() {
			final Message message = new Message();
			mApplicationHandler.sendMessage(message);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Enabled first, so disk and network access during inflation and preference loading on
		// this thread is logged too.
		enableStrictMode();
		rootView = inflater.inflate(R.layout.layout_splash, container, false);
		sharedPreferences = PaymentServicesSharedPreferences.getInstance();
		// With the no-argument constructor, the host must be an InitActivity; otherwise
		// initActivity stays null and the next line throws.
		if (initActivity == null && getActivity() instanceof InitActivity) {
			initActivity = (InitActivity) getActivity();
		}
		Tools.setupApp(R.string.screen_splash, initActivity.getApplicationContext());
		scaleView();
		// When everything is already granted, this opens login before onCreateView has even
		// returned its view.
		requestPermission();
		return rootView;
	}

	/**
	 * Realiza el cambio de escala, width y height en la vista.
	 */
	private void scaleView() {

		System.gc();
		final Activity activity = getActivity();
		final GuiTools gTools = GuiTools.getCurrent();
		gTools.init(activity.getWindowManager());

		gTools.scale(rootView.findViewById(R.id.imgLogoLogin));
	}

	/**
	 * Returns true only if all four permissions are granted, and stops at the first one that is
	 * not. For example, if CAMERA is denied, response becomes false on the second entry and the
	 * loop breaks.
	 */
	private boolean checkPermission() {
		int[] arrayPermission = {
				ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE),
				ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA),
				ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE),
				ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
		};
		boolean response = false;
		for (int permission : arrayPermission) {
			if (permission == PackageManager.PERMISSION_GRANTED) {
				response = true;
			} else {
				response = false;
				break;
			}
		}
		return response;
	}

	private void requestPermission() {
		if (checkPermission()) {
			initActivity.showLogin();
		} else {
			requestPermissions(
					new String[]{
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE
					}, PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// An empty grantResults means the request was cancelled, and it is ignored here.
		if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
			boolean allPermissionsGranted = true;
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					allPermissionsGranted = false;
					break;
				}
			}
			if (allPermissionsGranted) {
				initActivity.showLogin();
				return;
			}
			// Instead of reading grantResults, each permission is checked again, and only those
			// still denied are collected. For example, if CAMERA and READ_EXTERNAL_STORAGE are
			// denied, the array holds just those two.
			ArrayList<String> arrayPermission = new ArrayList<>();
			if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
				arrayPermission.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
				arrayPermission.add(Manifest.permission.CAMERA);
			}
			if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
				arrayPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
				arrayPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			final String[] finalPermissionDenied = new String[arrayPermission.size()];
			arrayPermission.toArray(finalPermissionDenied);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (arrayPermission.size() > 0) {
					// The dialog offers only OK. Tapping it asks again with the same request code,
					// so the result comes back here, and the cycle repeats until everything is
					// granted or the user stops.
					showMessageOKCancel(getString(R.string.request_permission_denied_dialog_message_default),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										requestPermissions(finalPermissionDenied,
												PERMISSION_REQUEST_CODE);
									}
								}
							});
					return;
				}
			}
		}
	}

	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(getContext())
				.setMessage(message)
				.setPositiveButton("OK", okListener)
				.create()
				.show();
	}

	/**
	 * penaltyLog only writes violations to the log. These policies apply to the whole thread and
	 * VM from now on, not just to this screen.
	 */
	public void enableStrictMode() {
		StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads()
				.detectDiskWrites()
				.detectNetwork()   // or .detectAll() for all detectable problems
				.penaltyLog()
				.build();
		StrictMode.setThreadPolicy(threadPolicy);

		StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.penaltyLog()
				.build();
		StrictMode.setVmPolicy(vmPolicy);
	}

	private void hideNavigation() {
		final int SYSTEM_FULLSCREEN = 3847;
		getActivity().getWindow().getDecorView().setSystemUiVisibility(SYSTEM_FULLSCREEN);
	}

	@Override
	public void onResume() {
		super.onResume();
		MultiPaymentsApp.setActivityChange(false);
		System.gc();
		// The system UI visibility flags are applied again on every resume.
		hideNavigation();
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// If onCreateView never ran, rootView is null and the resulting exception is caught. A
			// missing view id gives null, which unbindDrawables skips.
			unbindDrawables(rootView.findViewById(R.id.layout_splash));
		} catch (NullPointerException e) {
			Log.e("splashFragment", "Ocurri\u00f3 un error");
		}
		System.gc();
	}

	/**
	 * Works depth first: it clears each background's callback, recurses into every child while
	 * they are still attached, and only then removes the children. Any exception is logged and
	 * stops the walk at that node.
	 */
	public void unbindDrawables(View view) {
		if (view != null) {
			try {
				if (view.getBackground() != null) {
					view.getBackground().setCallback(null);
				}
				if (view instanceof ViewGroup) {
					for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
						unbindDrawables(((ViewGroup) view).getChildAt(i));
					}
					((ViewGroup) view).removeAllViews();
					((ViewGroup) view).removeAllViewsInLayout();
					((ViewGroup) view).removeView(view);
				}
			} catch (Exception e) {
				Log.e("splashFragment", "Ocurri\u00f3 un error");
			}
		}
	}
}
