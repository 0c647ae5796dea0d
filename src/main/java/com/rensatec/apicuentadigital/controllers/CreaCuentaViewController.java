package com.rensatec.apicuentadigital.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.rensatec.apicuentadigital.R;
import com.rensatec.apicuentadigital.common.BaseActivity;
import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.delegates.CreaCuentaDelegate;
import com.rensatec.apicuentadigital.models.ConsultaColoniasCurp;

/**
 * Hosts the steps of opening the account (Constants.VISTA): Identificate, Clausulas, the OTP
 * Confirmacion, Firma and Exito, one at a time in its container. It starts at Identificate with
 * the postal code's colonias (and the CURP's person, when one was found), or at the step the
 * caller names: "confirmacion" (the code sent earlier), "firma" ("si" with a token to activate)
 * or "appDesacExito".
 */
public class CreaCuentaViewController extends BaseActivity {

	public CreaCuentaDelegate creaCuentaDelegate;

	private Constants.VISTA vistaActual;

	/** Whether the account came with a token to activate (firma(true)). */
	private boolean conToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cd_crea_cuenta);
		Intent intent = getIntent();
		creaCuentaDelegate = new CreaCuentaDelegate(this, intent.getStringExtra(Constants.TAG_CODIGO_POSTAL),
				intent.getStringExtra(Constants.COMPANIA), intent.getStringExtra(Constants.CELULAR));
		String consultaCurp = intent.getStringExtra(Constants.CONSULTA_COLONIA_CURP);
		if (consultaCurp != null) {
			creaCuentaDelegate.obtenerInformacion(new Gson().fromJson(consultaCurp, ConsultaColoniasCurp.class));
		}
		if (intent.getBooleanExtra("confirmacion", false)) {
			confirmacion();
		} else if (intent.getBooleanExtra("appDesacExito", false)) {
			exito();
		} else if (intent.getStringExtra("firma") != null) {
			firma("si".equals(intent.getStringExtra("firma")));
		} else {
			Bundle args = new Bundle();
			args.putString(Constants.CONSULTA_COLONIA, intent.getStringExtra(Constants.CONSULTA_COLONIA));
			muestraPaso(Constants.VISTA.Identificate, new IdentificateViewController(), args);
		}
	}

	public void clausulas() {
		muestraPaso(Constants.VISTA.Clausulas, new ClausulasViewController(), null);
	}

	public void confirmacion() {
		muestraPaso(Constants.VISTA.Confirmacion, new ConfirmacionViewController(), null);
	}

	public void firma(boolean conToken) {
		this.conToken = conToken;
		muestraPaso(Constants.VISTA.Firma, new FirmaCDViewController(), null);
	}

	public void exito() {
		muestraPaso(Constants.VISTA.Exito, new ExitoViewController(), null);
	}

	public Constants.VISTA getVistaActual() {
		return vistaActual;
	}

	public boolean isConToken() {
		return conToken;
	}

	private void muestraPaso(Constants.VISTA vista, Fragment paso, Bundle args) {
		vistaActual = vista;
		if (args != null) {
			paso.setArguments(args);
		}
		((TextView) findViewById(R.id.cd_crea_cuenta_paso)).setText(getResources()
				.getStringArray(R.array.cd_pasos)[vista.ordinal()]);
		getSupportFragmentManager().beginTransaction().replace(R.id.cd_crea_cuenta_contenedor, paso).commit();
	}

	/**
	 * Pop-ups of the steps: after the last allowed attempt ("final") the flow ends.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1234 && data != null && data.hasExtra(Constants.FINAL)) {
			finish();
		}
	}

	/** Before the account exists, back offers to start over from the postal code. */
	@Override
	public void onBackPressed() {
		if (vistaActual == Constants.VISTA.Identificate || vistaActual == Constants.VISTA.Clausulas) {
			showYesNoAlertNew2(getString(R.string.label_information), getString(R.string.cd_regresar_mensaje),
					getString(R.string.cd_si), getString(R.string.cd_no), this);
		} else if (vistaActual == Constants.VISTA.Exito) {
			finish();
		}
	}
}
