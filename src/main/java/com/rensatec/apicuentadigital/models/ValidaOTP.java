/*
 * Fills its fields during process from the object under Constants.TAG_RESPONSE, which
 * ServerResponse calls only after the reply's status code is 200; the getters then return what was
 * read. Each call parses the reply string again, so a later successful process overwrites every
 * field.
 */
package com.rensatec.apicuentadigital.models;

import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.io.ParserJSON;
import com.rensatec.apicuentadigital.io.ParsingException;
import com.rensatec.apicuentadigital.io.ParsingHandler;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Reply of the OTP validation (174): the account opened (holder, account, CLABE, card, folio) and
 * the token and channel flags that decide the signing step.
 */
public class ValidaOTP implements ParsingHandler {

	private String numeroSerie;
	private String nombreToken;
	private boolean contratacionCanal;
	private boolean newTC;
	private boolean autenticacionToken;
	private boolean solicitudToken;
	private String titular;
	private String cuenta;
	private String cuentaClabe;
	private String tarjeta;
	private String folio;

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		// parserNextObject returns null rather than throwing when the reply is not JSON or has no
		// such object.
		JSONObject obj = parser.parserNextObject(Constants.TAG_RESPONSE);
		// Leaving early keeps strings null and flags false; a wrapper lacking a key instead gives
		// an empty string, since optString returns "" for an absent key.
		if (obj == null) {
			return;
		}
		numeroSerie = obj.optString(Constants.TAG_NUMERO_SERIE);
		nombreToken = obj.optString(Constants.TAG_NOMBRE_TOKEN);
		// optBoolean gives false for an absent flag or for a value that is neither a boolean nor
		// the text true or false.
		contratacionCanal = obj.optBoolean(Constants.TAG_CONTRATACION_CANAL);
		newTC = obj.optBoolean(Constants.TAG_ISNEWTC);
		autenticacionToken = obj.optBoolean(Constants.TAG_AUTENTICACION_TOKEN);
		solicitudToken = obj.optBoolean(Constants.TAG_SOLICITUD_TOKEN);
		titular = obj.optString(Constants.TAG_TITULAR);
		cuenta = obj.optString(Constants.TAG_CUENTA);
		cuentaClabe = obj.optString(Constants.TAG_CUENTA_CLABE);
		tarjeta = obj.optString(Constants.TAG_TARJETA);
		folio = obj.optString(Constants.TAG_FOLIO);
	}

	public String getNumeroSerie() { return numeroSerie; }
	public String getNombreToken() { return nombreToken; }
	public boolean isContratacionCanal() { return contratacionCanal; }
	public boolean isNewTC() { return newTC; }
	public boolean isAutenticacionToken() { return autenticacionToken; }
	public boolean isSolicitudToken() { return solicitudToken; }
	public String getTitular() { return titular; }
	public String getCuenta() { return cuenta; }
	public String getCuentaClabe() { return cuentaClabe; }
	public String getTarjeta() { return tarjeta; }
	public String getFolio() { return folio; }
}
