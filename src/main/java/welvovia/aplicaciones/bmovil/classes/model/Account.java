/*
 * Holds one client account as a plain serializable bean. Every field has a getter and a setter,
 * and a convenience constructor fills the eight fields used most. getNombreTipoCuenta turns the
 * type code into a display name through the app's string resources. Nothing is validated, so any
 * field may be null until set.
 */
package welvovia.aplicaciones.bmovil.classes.model;

import android.content.res.Resources;

/**
 * An account of the client as the login sends it: number, alias, type, balance, currency, date, status, associated phone and company, SPEI indicator, alert indicator, and whether it is joint and visible.
 */
public class Account implements java.io.Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it makes Account objects serialized
	 * earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String number;

	private String alias;

	private String type;

	/**
	 * The only numeric field; every other value is text or a flag.
	 */
	private double balance;

	private String currency;

	private String date;

	private String concept;

	private String status;

	private String celularAsociado;

	private String codigoCompania;

	private String descripcionCompania;

	private String fechaUltimaModificacion;

	private String indicadorSPEI;

	private String alertIndicator;

	/**
	 * Both flags start false when the no-argument constructor is used.
	 */
	private boolean mancomunada;

	private boolean visible;

	/**
	 * Leaves every field at its default (null, 0.0, false) so setters can fill the account piece
	 * by piece.
	 */
	public Account() {
	}

	/**
	 * Fills only number, balance, date, visibility, currency, type, status and alias. Concept,
	 * phone, company, modification date, SPEI and alert indicators and the joint flag stay at
	 * their defaults. The argument order does not follow the field order, so check it when
	 * calling.
	 */
	public Account(String number, double balance, String date, boolean visible, String currency, String type, String status, String alias) {
		this.number = number;
		this.balance = balance;
		this.date = date;
		this.visible = visible;
		this.currency = currency;
		this.type = type;
		this.status = status;
		this.alias = alias;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getConcept() {
		return concept;
	}

	public void setConcept(String concept) {
		this.concept = concept;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCelularAsociado() {
		return celularAsociado;
	}

	public void setCelularAsociado(String celularAsociado) {
		this.celularAsociado = celularAsociado;
	}

	public String getCodigoCompania() {
		return codigoCompania;
	}

	public void setCodigoCompania(String codigoCompania) {
		this.codigoCompania = codigoCompania;
	}

	public String getDescripcionCompania() {
		return descripcionCompania;
	}

	public void setDescripcionCompania(String descripcionCompania) {
		this.descripcionCompania = descripcionCompania;
	}

	public String getFechaUltimaModificacion() {
		return fechaUltimaModificacion;
	}

	public void setFechaUltimaModificacion(String fechaUltimaModificacion) {
		this.fechaUltimaModificacion = fechaUltimaModificacion;
	}

	public String getIndicadorSPEI() {
		return indicadorSPEI;
	}

	public void setIndicadorSPEI(String indicadorSPEI) {
		this.indicadorSPEI = indicadorSPEI;
	}

	public String getAlertIndicator() {
		return alertIndicator;
	}

	public void setalertIndicator(String alertIndicator) {
		this.alertIndicator = alertIndicator;
	}

	public boolean isMancomunada() {
		return mancomunada;
	}

	public void setMancomunada(boolean mancomunada) {
		this.mancomunada = mancomunada;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * The whole account number.
	 */
	public String getFullNumber() {
		// Returns the stored number unchanged, the same value as getNumber.
		return number;
	}

	/**
	 * Name of the account type: the string resource "tipo_cuenta_<type>" when the app has it,
	 * else the type code itself.
	 */
	public String getNombreTipoCuenta(Resources resources) {
		// A missing type yields an empty name instead of failing in the lookup below.
		if (type == null) return "";
		// Lower-cases with Locale.ROOT so the resource name does not depend on the device
		// language. For type "AB" it looks up the string "tipo_cuenta_ab" in the app's package.
		// getIdentifier returns 0 when no such resource exists.
		final int id = resources.getIdentifier("tipo_cuenta_" + type.toLowerCase(java.util.Locale.ROOT), "string", com.evtabex.base.SuiteApp.appContext.getPackageName());
		// Zero means no resource matched, so the raw type code is shown in its original case.
		return id == 0 ? type : resources.getString(id);
	}
}
