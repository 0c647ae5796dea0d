/*
 * Parses the allowed-operation reply into twelve text fields, one per JSON key, and exposes them
 * through getters and setters. Only the JSON path reads anything; the keyed text path is left
 * empty. Values are kept as the reply's text, with no conversion to booleans or dates.
 */
package welvovia.aplicaciones.bmovil.classes.model.login;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * The features the server allows for a client, as the allowed operation (186) answers them: soft
 * token enrollment (EnrollSTS), new terms (isNewTC), architecture, single sign-on, LDAP user,
 * account statements, biometrics, signature, profile migration, chat, APX and the date. A value
 * the reply does not carry stays null.
 */
public class AllowedData implements ParsingHandler {

	private static final long serialVersionUID = 1L;
	private String enrollSTS;
	private String isNewTC;
	private String arquitectura;
	private String singlesingon;
	private String idldapuser;
	private String edocuenta;
	private String biometric;
	/**
	 * FIRMA, CHATLP and APX keep the upper case of their JSON keys, and their setters and getters
	 * follow those names.
	 */
	private String FIRMA;
	private String migraPerfil;
	private String CHATLP;
	private String APX;
	private String fecha;

	/**
	 * Empty, so with a keyed text parser every field stays null unless a setter fills it.
	 */
	@Override
	public void process(Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		enrollSTS = parser.parseNextValue("EnrollSTS", false);
		isNewTC = parser.parseNextValue("isNewTC", false);
		arquitectura = parser.parseNextValue("arquitectura", false);
		// The JSON key is singlesingon2 while the field is singlesingon; the getter and setter
		// carry the key's name.
		singlesingon = parser.parseNextValue("singlesingon2", false);
		idldapuser = parser.parseNextValue("idldapuser", false);
		edocuenta = parser.parseNextValue("edocuenta", false);
		biometric = parser.parseNextValue("biometric", false);
		FIRMA = parser.parseNextValue("FIRMA", false);
		migraPerfil = parser.parseNextValue("migraPerfil", false);
		CHATLP = parser.parseNextValue("CHATLP", false);
		APX = parser.parseNextValue("APX", false);
		fecha = parser.parseNextValue("fecha", false);
	}

	public String getEnrollSTS() {
		return enrollSTS;
	}

	public void setEnrollSTS(String enrollSTS) {
		this.enrollSTS = enrollSTS;
	}

	public String getIsNewTC() {
		return isNewTC;
	}

	public void setIsNewTC(String isNewTC) {
		this.isNewTC = isNewTC;
	}

	public String getArquitectura() {
		return arquitectura;
	}

	public void setArquitectura(String arquitectura) {
		this.arquitectura = arquitectura;
	}

	public String getSinglesingon2() {
		return singlesingon;
	}

	public void setSinglesingon2(String singlesingon) {
		this.singlesingon = singlesingon;
	}

	public String getIdldapuser() {
		return idldapuser;
	}

	/**
	 * Named setIsldapuser, with an s, though it writes idldapuser and the matching getter is
	 * getIdldapuser.
	 */
	public void setIsldapuser(String idldapuser) {
		this.idldapuser = idldapuser;
	}

	public String getEdocuenta() {
		return edocuenta;
	}

	public void setEdocuenta(String edocuenta) {
		this.edocuenta = edocuenta;
	}

	public String getBiometric() {
		return biometric;
	}

	public void setBiometric(String biometric) {
		this.biometric = biometric;
	}

	public String getFIRMA() {
		return FIRMA;
	}

	public void setFIRMA(String FIRMA) {
		this.FIRMA = FIRMA;
	}

	public String getMigraPerfil() {
		return migraPerfil;
	}

	public void setMigraPerfil(String migraPerfil) {
		this.migraPerfil = migraPerfil;
	}

	/**
	 * CHATLP, APX and fecha have only setters here. Their values, whether from process or these
	 * setters, are not read back through this class.
	 */
	public void setCHATLP(String CHATLP) {
		this.CHATLP = CHATLP;
	}

	public void setAPX(String APX) {
		this.APX = APX;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
}
