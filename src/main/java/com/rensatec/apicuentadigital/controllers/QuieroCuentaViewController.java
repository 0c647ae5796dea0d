package com.rensatec.apicuentadigital.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rensatec.apicuentadigital.R;
import com.rensatec.apicuentadigital.common.BaseActivity;
import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.delegates.QuieroCuentaDelegate;

/**
 * First Cuenta Digital screen: the postal code (required) and the CURP (optional). Continuing
 * looks up the postal code and, with a CURP, the person (QuieroCuentaDelegate); back asks before
 * leaving the flow.
 */
public class QuieroCuentaViewController extends BaseActivity {

	/** Back asks first while set; the dialog's yes clears it and goes back. */
	public boolean atras = true;

	private QuieroCuentaDelegate quieroCuentaDelegate;
	private EditText edtCodigoPostal;
	private EditText edtCurp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cd_quiero_cuenta);
		quieroCuentaDelegate = new QuieroCuentaDelegate(this, getIntent().getStringExtra(Constants.CELULAR),
				getIntent().getStringExtra(Constants.COMPANIA));
		edtCodigoPostal = (EditText) findViewById(R.id.cd_quiero_cp);
		edtCurp = (EditText) findViewById(R.id.cd_quiero_curp);
		findViewById(R.id.cd_quiero_continuar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continuar();
			}
		});
	}

	private void continuar() {
		String cp = edtCodigoPostal.getText().toString().trim();
		String curp = edtCurp.getText().toString().trim().toUpperCase();
		if (quieroCuentaDelegate.validaCPvacio(cp)) {
			showInformationAlert(Constants.CP_VACIO);
		} else if (!quieroCuentaDelegate.validaCP(cp)) {
			showInformationAlert(Constants.CP_INCORRECTO);
		} else if (curp.length() > 0 && curp.length() != 18) {
			showInformationAlert(Constants.CURP_INCORRECTO);
		} else if (curp.length() > 0 && !quieroCuentaDelegate.validaCurp(curp)) {
			showInformationAlert(Constants.CURP_INCORRECTA);
		} else {
			quieroCuentaDelegate.realizaOperacion(curp, cp);
		}
	}

	public void limpiaCampos() {
		edtCodigoPostal.setText("");
		edtCurp.setText("");
	}

	/**
	 * The pop-ups of QuieroCuentaDelegate: 22 is an error of the CURP lookup, after which the
	 * account goes on with the postal code's data alone; 1234 leaves the user here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 22) {
			quieroCuentaDelegate.next();
		}
	}

	@Override
	public void onBackPressed() {
		if (atras) {
			showYesNoAlertNew(getString(R.string.label_information), getString(R.string.cd_salir_mensaje),
					getString(R.string.cd_si), getString(R.string.cd_no), this);
		} else {
			super.onBackPressed();
		}
	}
}
