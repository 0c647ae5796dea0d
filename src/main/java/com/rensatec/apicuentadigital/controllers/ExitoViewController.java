/*
 * Final step of account opening. On creation an ExitoDelegate is built with the shared
 * CreaCuentaDelegate and this fragment, and obtenerDatos asks it for the opened account's data.
 * Those data come back through mostarDatos and fill seven text views. The contract button goes to
 * the delegate's realizaOperacion, and finalizar closes the host activity, which ends the flow.
 */
package com.rensatec.apicuentadigital.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rensatec.apicuentadigital.R;
import com.rensatec.apicuentadigital.delegates.ExitoDelegate;

/**
 * Last step: the opened account's data, the contract to read (172) and the end of the flow.
 */
public class ExitoViewController extends Fragment {

	private ExitoDelegate exitoDelegate;
	private View vista;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view must be assigned before obtenerDatos runs, because mostarDatos reads its views
		// through texto.
		vista = inflater.inflate(R.layout.cd_exito, container, false);
		exitoDelegate = new ExitoDelegate(((CreaCuentaViewController) getActivity()).creaCuentaDelegate, this);
		exitoDelegate.obtenerDatos();
		vista.findViewById(R.id.cd_exito_contrato).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitoDelegate.realizaOperacion();
			}
		});
		vista.findViewById(R.id.cd_exito_finalizar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is finished directly, without the confirmation that back offers on
				// the earlier steps.
				getActivity().finish();
			}
		});
		return vista;
	}

	/**
	 * Each argument fills its own view in the order given, so callers must keep this order:
	 * titular, cuenta, tarjeta, clabe, celular, mail, folio.
	 */
	public void mostarDatos(String titular, String cuenta, String tarjeta, String clabe, String celular, String mail,
			String folio) {
		texto(R.id.cd_exito_titular, titular);
		texto(R.id.cd_exito_cuenta, cuenta);
		texto(R.id.cd_exito_tarjeta, tarjeta);
		texto(R.id.cd_exito_clabe, clabe);
		texto(R.id.cd_exito_celular, celular);
		texto(R.id.cd_exito_mail, mail);
		texto(R.id.cd_exito_folio, folio);
	}

	/**
	 * The cast to TextView means each id passed must name a TextView in cd_exito.
	 */
	private void texto(int id, String valor) {
		((TextView) vista.findViewById(id)).setText(valor);
	}
}
