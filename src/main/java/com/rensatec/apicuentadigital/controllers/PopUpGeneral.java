package com.rensatec.apicuentadigital.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensatec.apicuentadigital.R;

/**
 * The Cuenta Digital message pop-up: shows the "mensaje" extra and, on accept, returns RESULT_OK
 * to the screen that opened it for a result (the request code tells that screen which error it
 * was), with the "final" extra when the flow ends there.
 */
public class PopUpGeneral extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cd_popup_general);
		setFinishOnTouchOutside(false);
		((TextView) findViewById(R.id.cd_popup_mensaje)).setText(getIntent().getStringExtra("mensaje"));
		findViewById(R.id.cd_popup_aceptar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultado = new Intent();
				if (getIntent().hasExtra("final")) {
					resultado.putExtra("final", getIntent().getStringExtra("final"));
				}
				setResult(RESULT_OK, resultado);
				finish();
			}
		});
	}
}
