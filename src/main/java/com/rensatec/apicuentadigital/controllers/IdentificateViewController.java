/*
 * Identification step. On creation it fills the sex, birthplace and carrier spinners and pre-fills
 * personal data from preferences when the CURP lookup succeeded. It then restores the phone,
 * carrier and postal code, and loads colonias from the JSON argument. Typing a different
 * five-character postal code stores it and asks IdentificateDelegate for that code's colonias.
 * Continue runs the delegate's data, contact and address checks in order, and only then sends the
 * personal data. generaOTP, aceptar, modificar, desSpinner and irSetColoniasEstado are public
 * entry points for the later OTP and colonia handling.
 */
package com.rensatec.apicuentadigital.controllers;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.rensatec.apicuentadigital.R;
import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.common.Tools;
import com.rensatec.apicuentadigital.delegates.IdentificateDelegate;
import com.rensatec.apicuentadigital.models.ConsultaColoniasNueva;
import com.rensatec.apicuentadigital.persistence.APICuentaDigitalSharePreferences;

/**
 * Identification step: personal data, contact and address. Continuing checks and stores them
 * (IdentificateDelegate), looks the person up by those data (171), has the phone confirmed and then
 * sends the security code to it (173); the delegate then moves on to the clauses.
 */
public class IdentificateViewController extends Fragment {

	private IdentificateDelegate identificateDelegate;
	private APICuentaDigitalSharePreferences sharePreferences;
	private View vista;
	private Spinner spnColonia;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vista = inflater.inflate(R.layout.cd_identificate, container, false);
		CreaCuentaViewController creaCuenta = (CreaCuentaViewController) getActivity();
		// The delegate gets the shared CreaCuentaDelegate and this fragment, so it can call back
		// into the public methods below.
		identificateDelegate = new IdentificateDelegate(creaCuenta.creaCuentaDelegate, this);
		sharePreferences = APICuentaDigitalSharePreferences.getInstance();

		// "Selecciona" is the placeholder first option; seleccion returns the same text when
		// nothing is selected, so the checks see one value for both cases.
		setOpciones(R.id.cd_ident_sexo, new String[]{"Selecciona", Constants.MASCULINO, Constants.FEMENINO});
		setOpciones(R.id.cd_ident_lugar, Tools.getLugarN());
		setOpciones(R.id.cd_ident_compania, Tools.getCompanias());
		// Kept as a field so desSpinner can empty it without looking it up again.
		spnColonia = (Spinner) vista.findViewById(R.id.cd_ident_colonia);

		// The person the CURP lookup found fills the personal data.
		if (sharePreferences.getBooleanData(Constants.OK_CONSULTA_CURP)) {
			texto(R.id.cd_ident_nombre, sharePreferences.getStringData(Constants.TAG_NOMBRE));
			texto(R.id.cd_ident_paterno, sharePreferences.getStringData(Constants.TAG_APATERNO));
			texto(R.id.cd_ident_materno, sharePreferences.getStringData(Constants.TAG_AMATERNO));
			// The stored birth date is reformatted by fortmatFecha before it fills the field.
			texto(R.id.cd_ident_fecha, Tools.fortmatFecha(sharePreferences.getStringData(Constants.TAG_FECHANAC)));
			// A stored "M" selects FEMENINO; any other value, including an empty one, selects
			// MASCULINO.
			selecciona(R.id.cd_ident_sexo, "M".equals(sharePreferences.getStringData(Constants.TAG_SEXO))
					? Constants.FEMENINO : Constants.MASCULINO);
			// selecciona leaves the spinner unchanged when no option matches the stored place.
			selecciona(R.id.cd_ident_lugar, sharePreferences.getStringData(Constants.TAG_LUGARN));
		}
		texto(R.id.cd_ident_celular, sharePreferences.getStringData(Constants.CELULAR));
		selecciona(R.id.cd_ident_compania, sharePreferences.getStringData(Constants.COMPANIA));
		// The stored code is written here before the watcher is added below, so restoring it does
		// not start a colonias request.
		texto(R.id.cd_ident_cp, sharePreferences.getStringData(Constants.TAG_CODIGO_POSTAL));

		// Colonias from the starting intent arrive as JSON under CONSULTA_COLONIA; without them no
		// colonias are loaded at creation.
		Bundle args = getArguments();
		if (args != null && args.getString(Constants.CONSULTA_COLONIA) != null) {
			irSetColoniasEstado(args.getString(Constants.CONSULTA_COLONIA));
		}

		// A new postal code brings its colonias.
		((EditText) vista.findViewById(R.id.cd_ident_cp)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String cp = s.toString();
				// Only exactly five characters trigger a request, and only if they differ from the
				// stored code; typing 0123 does nothing, while a new 01234 stores and queries.
				if (cp.length() == 5 && !cp.equals(sharePreferences.getStringData(Constants.TAG_CODIGO_POSTAL))) {
					// The code is stored before the request, so retyping the same five characters
					// does not ask again.
					sharePreferences.setStringData(Constants.TAG_CODIGO_POSTAL, cp);
					// The stored entidad goes along with the postal code.
					identificateDelegate.realizaOperacion(cp, sharePreferences.getStringData(Constants.TAG_ENTIDAD));
				}
			}
		});

		vista.findViewById(R.id.cd_ident_continuar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continuar();
			}
		});
		return vista;
	}

	private void continuar() {
		CreaCuentaViewController creaCuenta = (CreaCuentaViewController) getActivity();
		// The three checks stop at the first failure, so only that group's alert is shown.
		if (!identificateDelegate.validaDatos(texto(R.id.cd_ident_nombre), texto(R.id.cd_ident_paterno),
				texto(R.id.cd_ident_materno), texto(R.id.cd_ident_fecha), texto(R.id.cd_ident_credencial),
				seleccion(R.id.cd_ident_sexo), seleccion(R.id.cd_ident_lugar))) {
			creaCuenta.showInformationAlert(R.string.cd_error_datos);
		} else if (!identificateDelegate.validaContacto(texto(R.id.cd_ident_celular), texto(R.id.cd_ident_mail),
				texto(R.id.cd_ident_confirma_mail), seleccion(R.id.cd_ident_compania))) {
			creaCuenta.showInformationAlert(R.string.cd_error_contacto);
		} else if (!identificateDelegate.validaDomicilio(texto(R.id.cd_ident_calle), texto(R.id.cd_ident_num_ext),
				texto(R.id.cd_ident_num_int), seleccion(R.id.cd_ident_colonia))) {
			creaCuenta.showInformationAlert(R.string.cd_error_domicilio);
		} else {
			// Only the personal data go out here, with lugar before sexo, the reverse of their
			// order in validaDatos.
			identificateDelegate.realizaOperacion(texto(R.id.cd_ident_nombre), texto(R.id.cd_ident_paterno),
					texto(R.id.cd_ident_materno), texto(R.id.cd_ident_fecha), seleccion(R.id.cd_ident_lugar),
					seleccion(R.id.cd_ident_sexo));
		}
	}

	/** The person was found: the phone the code goes to is confirmed first. */
	public void generaOTP() {
		((CreaCuentaViewController) getActivity()).alertDialog(sharePreferences.getStringData(Constants.CELULAR),
				sharePreferences.getStringData(Constants.COMPANIA), sharePreferences.getStringData(Constants.TAG_MAIL), this);
	}

	/** Confirmed: the security code is sent to the phone. */
	public void aceptar() {
		// Phone, carrier and mail are read from preferences, not from the fields, so they must
		// already be stored when this is called.
		identificateDelegate.realizaOperacion(sharePreferences.getStringData(Constants.CELULAR),
				sharePreferences.getStringData(Constants.COMPANIA), sharePreferences.getStringData(Constants.TAG_MAIL));
	}

	/** The phone is to be changed: back to its field. */
	public void modificar() {
		// Only moves the focus; the field keeps its current text.
		vista.findViewById(R.id.cd_ident_celular).requestFocus();
	}

	/** Empties the colonias while new ones come. */
	public void desSpinner() {
		// A null adapter removes every item, so seleccion returns "Selecciona" for the colonia
		// until new ones are set.
		spnColonia.setAdapter(null);
	}

	/**
	 * Parses the JSON into ConsultaColoniasNueva for the delegate, and fills the spinner only when
	 * the delegate produced a list; otherwise the spinner keeps its previous items.
	 */
	public void irSetColoniasEstado(String consultaColonias) {
		identificateDelegate.obtenerInformacionColonias(new Gson().fromJson(consultaColonias, ConsultaColoniasNueva.class));
		if (identificateDelegate.getColonias() != null) {
			setOpciones(R.id.cd_ident_colonia, identificateDelegate.getColonias());
		}
	}

	private void setOpciones(int id, String[] opciones) {
		// Uses the platform's simple spinner layouts for both the closed view and the drop-down.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, opciones);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner) vista.findViewById(id)).setAdapter(adapter);
	}

	/**
	 * Compares option text without regard to case; the first match is selected, and no match
	 * leaves the current selection.
	 */
	private void selecciona(int id, String valor) {
		Spinner spinner = (Spinner) vista.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(valor)) {
				spinner.setSelection(i);
				return;
			}
		}
	}

	/**
	 * An empty spinner has no selected item, so the placeholder text is returned instead of null.
	 */
	private String seleccion(int id) {
		Object item = ((Spinner) vista.findViewById(id)).getSelectedItem();
		return item == null ? "Selecciona" : item.toString();
	}

	/**
	 * The one-argument texto reads a field and the two-argument texto writes one; both cast to
	 * EditText.
	 */
	private String texto(int id) {
		return ((EditText) vista.findViewById(id)).getText().toString();
	}

	private void texto(int id, String valor) {
		((EditText) vista.findViewById(id)).setText(valor);
	}
}
