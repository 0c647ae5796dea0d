/*
 * Holds the account-creation state between screens and copies user data into the
 * shared-preferences singleton, where later screens read it back. The constructor seeds the phone,
 * carrier and postal code. obtenerInformacion stores the identity fields from a CURP lookup and
 * flags whether that lookup succeeded. quieroCuenta passes the phone and carrier to the next
 * screen and closes the current one. Only the colonias array and the birth-state key survive
 * parceling.
 */
package com.rensatec.apicuentadigital.delegates;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.common.Tools;
import com.rensatec.apicuentadigital.controllers.CreaCuentaViewController;
import com.rensatec.apicuentadigital.controllers.QuieroCuentaViewController;
import com.rensatec.apicuentadigital.models.ConsultaColoniasCurp;
import com.rensatec.apicuentadigital.models.ConsultaCurp;
import com.rensatec.apicuentadigital.models.ValidaOTP;
import com.rensatec.apicuentadigital.persistence.APICuentaDigitalSharePreferences;


public class CreaCuentaDelegate implements Parcelable {

	/**
	 * Rebuilds instances through the Parcel constructor, which must read fields in the same order
	 * that writeToParcel writes them.
	 */
	public static final Parcelable.Creator<CreaCuentaDelegate> CREATOR = new Parcelable.Creator<CreaCuentaDelegate>() {

		@Override
		public CreaCuentaDelegate createFromParcel(Parcel source) {
			return new CreaCuentaDelegate(source);
		}

		@Override
		public CreaCuentaDelegate[] newArray(int size) {
			return new CreaCuentaDelegate[size];
		}

	};
	private String colonias[];
	private APICuentaDigitalSharePreferences sharePreferences;
	private ValidaOTP validaOTP;
	private ConsultaColoniasCurp consultaColoniasCurp;

	public CreaCuentaViewController getCreaCuentaView() {
		return creaCuentaView;
	}

	private CreaCuentaViewController creaCuentaView;
	private String cveEntidadNac;

	public ValidaOTP getValidaOTP() {
		return validaOTP;
	}

	public void setValidaOTP(ValidaOTP validaOTP) {
		this.validaOTP = validaOTP;
	}

	public CreaCuentaDelegate(CreaCuentaViewController creaCuentaView,
			String cp, String compania, String celular) {
		super();
		this.creaCuentaView = creaCuentaView;
		// Starts empty, so getColonias never returns null for an instance built by this
		// constructor.
		colonias = new String[] {};
		sharePreferences = APICuentaDigitalSharePreferences.getInstance();
		// A null or empty argument leaves any value stored earlier in place instead of overwriting
		// it; the same holds for compania and cp below.
		if (celular != null && !celular.isEmpty()) {
			sharePreferences.setStringData("celular", celular);
		}
		if (compania != null && !compania.equals("")) {
			// The test reads the carrier already in preferences, not the compania argument. When
			// the stored value equals one specific carrier name, a fixed other name is stored
			// instead of the argument.
			if (APICuentaDigitalSharePreferences.getInstance()
					.getStringData("compania").equals("VIRGIN MOBILE")) {
				sharePreferences.setStringData("compania", "MOVISTAR");
			} else
				sharePreferences.setStringData("compania", compania);
		}
		if (cp != null && !cp.equals("")) {
			sharePreferences.setStringData("codigoPostal", cp);
		}
	}

	/**
	 * Only these two fields are parceled, so the view, preferences and model fields stay null in
	 * an instance rebuilt here.
	 */
	protected CreaCuentaDelegate(Parcel in) {
		colonias = in.createStringArray();
		cveEntidadNac  = in.readString();
	}

	public String[] getColonias() {
		return colonias;
	}

	public void obtenerInformacion(ConsultaColoniasCurp consultaColoniasCurp) {
		this.consultaColoniasCurp = consultaColoniasCurp;
		ConsultaCurp curpObject = this.consultaColoniasCurp.getConsultaCurp();
		// Only code "200" (compared case-insensitively) counts as success. Any other code just
		// clears the OK flag and leaves personal data stored earlier untouched.
		if (curpObject.getCode().equalsIgnoreCase("200")) {
			cveEntidadNac = curpObject.getCveEntidadNac();
			sharePreferences.setBooleanData(Constants.OK_CONSULTA_CURP, true);
			sharePreferences.setStringData("nombre", curpObject.getNombres());
			sharePreferences.setStringData(Constants.TAG_AMATERNO,
					curpObject.getaMaterno());
			sharePreferences.setStringData(Constants.TAG_APATERNO,
					curpObject.getaPaterno());
			sharePreferences.setStringData(Constants.TAG_FECHANAC,
					curpObject.getFechNac());
			sharePreferences.setStringData(Constants.TAG_SEXO,
					curpObject.getSexo());
			sharePreferences.setStringData(Constants.TAG_CVEENTIDADNAC,
					cveEntidadNac);
			// The birthplace is the state name that Tools.getEstado derives from the entity key.
			sharePreferences.setStringData(Constants.TAG_LUGARN,
					Tools.getEstado(cveEntidadNac));
			// A CURP already stored is kept; the lookup's CURP is written only when the stored
			// value is an empty string.
			if (sharePreferences.getStringData(Constants.TAG_CURP).equals(""))
				sharePreferences.setStringData(Constants.TAG_CURP,
						curpObject.getCurp());
		} else {
			sharePreferences.setBooleanData(Constants.OK_CONSULTA_CURP, false);
		}

	}

	public void quieroCuenta() {
		Intent intent = new Intent(creaCuentaView,
				QuieroCuentaViewController.class);
		intent.putExtra("celular", sharePreferences.getStringData("celular"));
		intent.putExtra("compania", sharePreferences.getStringData("compania"));
		creaCuentaView.startActivity(intent);
		// Finishing after startActivity removes this screen from the back stack.
		creaCuentaView.finish();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(colonias);
		dest.writeString(cveEntidadNac);	    
	}

}
