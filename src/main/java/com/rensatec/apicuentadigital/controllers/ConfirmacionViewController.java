/*
 * OTP confirmation step. It shows the holder's name and the stored phone, and connects two buttons
 * to ConfirmacionDelegate. Confirm trims the typed code and, if it is not empty, sends it through
 * realizaOperacion(otp, ""). Resend calls generaOTP, which rebuilds its request from preferences.
 * Both delegate paths count attempts in preferences and report through pop-ups on the hosting
 * CreaCuentaViewController, which the cast here requires.
 */
package com.rensatec.apicuentadigital.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rensatec.apicuentadigital.R;
import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.common.Tools;
import com.rensatec.apicuentadigital.delegates.ConfirmacionDelegate;
import com.rensatec.apicuentadigital.persistence.APICuentaDigitalSharePreferences;

/**
 * The OTP confirmation step: the code sent to the phone confirms the data and opens the account
 * (174); the link asks for a new code (173).
 */
public class ConfirmacionViewController extends Fragment {

	private ConfirmacionDelegate confirmacionDelegate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is final because the confirm listener reads the OTP field from it later.
		final View vista = inflater.inflate(R.layout.cd_confirmacion, container, false);
		// The delegate shares the activity's CreaCuentaDelegate, which it uses for the busy
		// indicator, pop-ups and the move to the signature step.
		confirmacionDelegate = new ConfirmacionDelegate(((CreaCuentaViewController) getActivity()).creaCuentaDelegate);
		APICuentaDigitalSharePreferences preferences = APICuentaDigitalSharePreferences.getInstance();
		((TextView) vista.findViewById(R.id.cd_confirmacion_nombre)).setText(Tools.getName());
		((TextView) vista.findViewById(R.id.cd_confirmacion_celular)).setText(preferences.getStringData(Constants.CELULAR));
		vista.findViewById(R.id.cd_confirmacion_confirmar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because the text is trimmed, a code of only spaces counts as empty and gets the
				// alert instead of a request.
				String otp = ((EditText) vista.findViewById(R.id.cd_confirmacion_otp)).getText().toString().trim();
				if (Tools.isEmptyOrNull(otp)) {
					((CreaCuentaViewController) getActivity()).showInformationAlert(R.string.cd_error_otp);
				} else {
					// The two-string overload is the one that sends the confirmation with the
					// account data; the second argument is passed empty.
					confirmacionDelegate.realizaOperacion(otp, "");
				}
			}
		});
		vista.findViewById(R.id.cd_confirmacion_reenviar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each resend counts toward the delegate's own attempt limit, separate from the
				// confirmation counter.
				confirmacionDelegate.generaOTP();
			}
		});
		return vista;
	}
}
