/*
 * Base activity shared by the app's screens: it owns one blocking progress dialog, opens the next
 * screen through the activity stored in currentActivity, shows simple alert dialogs and checks
 * connectivity. A subclass must call setCurrentActivity before showScreen, because showScreen
 * builds and starts its intent from that field rather than from this.
 */
package com.rensatec.campaings.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.FragmentActivity;

import com.rensatec.campaings.common.CPConstants;
import com.rensatec.campaings.controller.CPMainController;
import com.rensatec.campaings.utils.CPPrintConsole;

public class CPBaseActivity extends FragmentActivity {
	/**
	 * Activity used by showScreen as both the intent's source and the caller of startActivity; if
	 * it is still null when showScreen runs, startActivity throws a NullPointerException.
	 */
	public CPBaseActivity currentActivity;

	public CPBaseActivity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(CPBaseActivity currentActivity) {
		this.currentActivity = currentActivity;
	}
	/**
	 * The one progress dialog this activity shows; muestraIndicadorActividad replaces it on each
	 * call and ocultaIndicadorActividad dismisses it.
	 */
	protected ProgressDialog mProgressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void muestraIndicadorActividad(String strTitulo,
										  final String strMensaje) {
		if (strMensaje.equalsIgnoreCase("cargando")) {
			CPPrintConsole.e("app", "cargando");
		}


		// Dismiss any dialog still on screen before creating a new one; otherwise the old dialog
		// would stay open with no reference left to close it.
		if (mProgressDialog != null) {
			ocultaIndicadorActividad();
		}
		try {
			// Indeterminate dialog under the dark Material overlay; setCancelable(false) keeps the
			// back key from closing it, so only ocultaIndicadorActividad can hide it.
			mProgressDialog = ProgressDialog
					.show(new ContextThemeWrapper(this,
									android.R.style.ThemeOverlay_Material_Dark),
							strTitulo, strMensaje, true);
			mProgressDialog.setCancelable(false);
		} catch (Exception ex) {
			CPPrintConsole.e("Exception", ex.getMessage());
		}

	}

	/**
	 * Method for hiding the progress dialog "loading"
	 */
	public void ocultaIndicadorActividad() {

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Maps 1 to MainActivity and 2 to CPUnifyViewController; resultSuccess is always true, so
	 * showScreen(2, false) opens CPUnifyViewController with isSuccessfull=true and
	 * isUnifica=false.
	 */
	public void showScreen(int _screen, boolean isUnificado) {
		boolean resultSuccess = true;
		Class<?> screenClass = null;
		switch (_screen) {
			case 1:
				screenClass = MainActivity.class;
				break;
			case 2:
				screenClass = CPUnifyViewController.class;
				break;
		}
		Intent intent = new Intent(currentActivity, screenClass);
		intent.putExtra("isSuccessfull", resultSuccess);
		intent.putExtra("isUnifica", isUnificado);
		currentActivity.startActivity(intent);
	}

	public void showError(String msg, String btnCenter) {
		showMessageError("",btnCenter);
	}
	/**
	 * Shows btnCenter as the alert body under the fixed title "Aviso", with a single "Aceptar"
	 * button that only dismisses the dialog.
	 */
	public void showMessageError(String msg, final String btnCenter) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog ,int which){
				dialog.dismiss();
			}
		});
		builder.setMessage(btnCenter);
		builder.setTitle("Aviso");
		builder.create().show();
	}

	/**
	 * In the SIMULATE environment this reports a network without checking; otherwise it asks the
	 * ConnectivityManager of the controller's stored context and is true only when an active
	 * network exists and is connected.
	 */
	public boolean isNetworkAvailable() {
		CPConstants.AMBIENTE ambiente = CPMainController.getInstance().getEnviroment();

		if (ambiente == CPConstants.AMBIENTE.SIMULATE) {
			return true;
		}
		CPMainController bmc = CPMainController.getInstance();
		ConnectivityManager connMgr = (ConnectivityManager) bmc.getCntReceive()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Same as the other overload, but for a dialog the caller owns instead of mProgressDialog; a
	 * failure from dismiss is ignored.
	 */
	public void ocultaIndicadorActividad(ProgressDialog mProgress) {

		if (mProgress != null && mProgress.isShowing()) {
			try {
				mProgress.dismiss();
			} catch (Exception ex) {
			}
		}
	}
}
