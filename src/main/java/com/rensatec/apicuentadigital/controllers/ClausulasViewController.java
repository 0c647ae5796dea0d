/*
 * Clauses step of account opening. The contract link hands off to
 * ClausulasDelegate.realizaOperacion. Continue checks four things in this order: the password is
 * not empty, its confirmation matches, the two password policies pass, and the acceptance box is
 * ticked. The first failing check shows its alert through the hosting activity and stops there.
 * Only when all of them pass is the password saved to the shared preferences and the delegate
 * asked to show the confirmation. The fragment must be hosted by CreaCuentaViewController, because
 * it casts the activity to reach the shared creaCuentaDelegate.
 */
package com.rensatec.apicuentadigital.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.rensatec.apicuentadigital.R;
import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.delegates.ClausulasDelegate;
import com.rensatec.apicuentadigital.persistence.APICuentaDigitalSharePreferences;

/**
 * Clauses step: the access password of the new account (kept for the account's confirmation) and
 * the acceptance of the contract, which the link shows (172).
 */
public class ClausulasViewController extends Fragment {

	private ClausulasDelegate clausulasDelegate;
	private View vista;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vista = inflater.inflate(R.layout.cd_clausulas, container, false);
		// The cast requires CreaCuentaViewController as host; the delegate gets this fragment and
		// the activity's shared CreaCuentaDelegate, so every step works on the same account state.
		clausulasDelegate = new ClausulasDelegate(this, ((CreaCuentaViewController) getActivity()).creaCuentaDelegate);
		vista.findViewById(R.id.cd_clausulas_contrato).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clausulasDelegate.realizaOperacion();
			}
		});
		vista.findViewById(R.id.cd_clausulas_continuar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continuar();
			}
		});
		return vista;
	}

	/**
	 * Reads both fields on each click, so the values checked are always the ones currently on
	 * screen.
	 */
	private void continuar() {
		CreaCuentaViewController creaCuenta = (CreaCuentaViewController) getActivity();
		String contrasena = ((EditText) vista.findViewById(R.id.cd_clausulas_contrasena)).getText().toString();
		String confirma = ((EditText) vista.findViewById(R.id.cd_clausulas_confirma)).getText().toString();
		// An empty password, or one that differs from its confirmation, fails first, so an empty
		// pair never reaches the policy checks.
		if (contrasena.length() == 0 || !contrasena.equals(confirma)) {
			creaCuenta.showInformationAlert(R.string.cd_error_contrasena);
		} else if (!clausulasDelegate.validatePasswordPolicy1(contrasena)
				|| !clausulasDelegate.validatePasswordPolicy2(contrasena)) {
			// Both policies must pass; either one failing gives the same alert.
			creaCuenta.showInformationAlert(R.string.cd_error_politica);
		} else if (!((CheckBox) vista.findViewById(R.id.cd_clausulas_acepto)).isChecked()) {
			// The acceptance box is checked last, so a bad password is reported even when the box
			// is unticked.
			creaCuenta.showInformationAlert(R.string.cd_error_terminos);
		} else {
			// Saving happens only after every check passes, and before the confirmation is shown,
			// so the later steps find the password in preferences.
			APICuentaDigitalSharePreferences.getInstance().setStringData(Constants.TAG_ACCESSCODE, contrasena);
			clausulasDelegate.showConfirmacion();
		}
	}
}
