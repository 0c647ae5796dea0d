package com.evtabex.biometricenrollapi.commons;

import android.content.res.Resources;

import evtabex.api.common.commons.Tools;
import evtabex.api.common.model.HostAccounts;

import com.evtabex.biometricenrollapi.R;

/**
 * Model class that represents a financial instrument.
 *
 */
public class AccountBiometric implements HostAccounts {

	/**
	 * Balance of this account
	 */
	private double balance;

	/**
	 * Number of this account
	 */
	private String number = null;

	/**
	 * Date of this account
	 */
	private String date = null;

	/**
	 * Is visible in the app
	 */
	private boolean visible = true;

	/**
	 * Currency of this account
	 */
	private String currency = null;

	/**
	 * Type of this account
	 */
	private String type = null;

	/**
	 * Descripcion del tipo de cuenta
	 */
	private String concept = null;

	/**
	 * Alias o nickname de la cuenta
	 */
	private String alias;

	/**
	 * Celular asociado a la cuenta
	 */
	private String celularAsociado = null;

	/**
	 * Codigo de compania de la cuenta
	 */
	private String codigoCompania = null;

	/**
	 * Descripcion de la compania de la cuenta
	 */
	private String descripcionCompania = null;

	/**
	 * Fecha de la ultima modificacion de la cuenta
	 */
	private String fechaUltimaModificacion = null;

	/**
	 * Indicador de SPEI de la cuenta
	 */
	private String indicadorSPEI = null;

    /**
     * This leaves alias null. getPublicName treats a null alias like an empty one.
     */
    public AccountBiometric() {

    }

    /**
	 * Basic Contructor.
	 *
	 * @param number cuenta.
	 * @param balance saldo.
	 * @param date fecha.
	 * @param visible visibilidad.
	 * @param currency moneda.
	 * @param type tipo.
	 * @param concept concepto.
	 * @param alias Alias de la cuenta.
	 */
	public AccountBiometric(final String number, final double balance, final String date,
                            final boolean visible, final String currency,
                            final String type, final String concept, final String alias){

        // Fields are stored as given, except alias. A null alias becomes "" so getPublicName can
        // compare it without a null check.
        this.balance = balance;
        this.number = number;
        this.date = date;
        this.visible = visible;
        this.currency = currency;
        this.type = type;
        this.concept = concept;
        this.alias = (alias != null) ? alias : "";
    }

	/**
	 * Basic Contructor.
	 *
	 * @param number cuenta.
	 * @param balance saldo.
	 * @param date fecha.
	 * @param visible visibilidad.
	 * @param currency moneda.
	 * @param type tipo.
	 * @param concept concepto.
	 * @param alias Alias de la cuenta.
	 * @param celularAsociado Celular asociado de la cuenta
	 * @param codigoCompania Codigo de la compania de la cuenta
	 * @param descripcionCompania Descripcion de la compania de la cuenta
	 * @param fechaUltimaModificacion Fecha de la ultima modificacion de la cuenta
	 * @param indicadorSPEI Indicador de SPEI de la cuenta
	 */
	public AccountBiometric(final String number, final double balance, final String date,
                            final boolean visible, final String currency,
                            final String type, final String concept, final String alias,
							final String celularAsociado, final String codigoCompania,
							final String descripcionCompania, final String fechaUltimaModificacion,
							final String indicadorSPEI){

        // Same null-alias rule as the shorter constructor. The five extra fields are stored as
        // given, null included.
        this.balance = balance;
        this.number = number;
        this.date = date;
        this.visible = visible;
        this.currency = currency;
        this.type = type;
        this.concept = concept;
        this.alias = (alias != null) ? alias : "";
		this.celularAsociado = celularAsociado;
		this.codigoCompania = codigoCompania;
		this.descripcionCompania = descripcionCompania;
		this.fechaUltimaModificacion = fechaUltimaModificacion;
		this.indicadorSPEI = indicadorSPEI;
    }

	@Override
	public double getBalance() {
		return balance;
	}

	/**
	 * Set the balance
	 * @param balance The new balance
	 */
	public void setBalance(final double balance) {
		this.balance = balance;
	}

	@Override
	public String getNumber() {
		return number;
	}

	/**
	 * Set the number
	 * @param number The new account
	 */
	public void setNumber(final String number) {
		this.number = number;
	}

	/**
	 * Get the date value of the account
	 * @return The date in the string format
	 */
	public String getDate() {
		return date;
	}

	/**
	 * Set the date value of the account
	 * @param date The new date
	 */
	public void setDate(final String date) {
		this.date = date;
	}

	/**
	 * Get the concept value of the account
	 * @return The concept of this account
	 */
	public String getConcept() {
		return concept;
	}

	/**
	 * Set the concept of the account
	 * @param concept the new concept
	 */
	public void setConcept(final String concept) {
		this.concept = concept;
	}

	/**
	 * Get the currency value of the account
	 * @return The currency in the string format
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * Set the currency of the account
	 * @param currency the currency
	 */
	public void setCurrency(final String currency) {
		this.currency = currency;
	}

	@Override
	public String getType() {
		return type;
	}

	/**
	 * Set the type of the account
	 * @param type the type
	 */
	public void setType(final String type) {
		this.type = type;
	}

	@Override
	public boolean isVisible(){
		return visible;
	}

	/**
	 * Set the visibility of the account
	 * @param visible is visible (true) or not (false)
	 */
	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	/**
	 * Get the public name of the account, depending if the flag is inline.
	 * @param resources Application resources
	 * @param inline is inline (true or false)
	 * @return The public name in string format
	 */
	@Override
	public String getPublicName(final Resources resources, final boolean inline) {

		// Stays true unless an associated phone is present. Only accounts without a phone get a
		// currency or number appended.
		boolean isOldAccount = true;

		String publicAccountName;
		// evaluar si hay celular asociado (si hay la cuenta es nueva (CUENTAS SPEI))
		if (celularAsociado != null && !celularAsociado.equals("")) {
			// entonces la cuenta es de tipo SPEI y regresar el concepto
			String serviceCuentasSPEI = resources.getString(R.string.spei_phone_string);
			// The SPEI label and the phone, joined by one space. This is the whole name, with no
			// account number added later.
			publicAccountName =  serviceCuentasSPEI + " " + celularAsociado;
			isOldAccount = false;
		} else {
			//si el alias no esta vacio regrsar alias
			if(alias != null && !alias.equals("")) {
				// A non-empty alias wins over the type name. The currency is then not appended in
				// the multi-line form.
				publicAccountName = alias;
			} else {
				//alias esta vacio regresar el concepto de la cuenta
				publicAccountName = getNombreTipoCuenta(resources);
			}
		}

		// Only used when isOldAccount is true. For SPEI accounts the buffer is built and then
		// dropped.
		StringBuffer publicName = new StringBuffer(publicAccountName);
		//Viejo
		if((!inline) & isOldAccount){
			// Currency follows only the type name, never an alias.
			if(alias == null || alias.equals("")){
				publicName.append(" ");
				publicName.append(currency);
			}
            publicName.append("\n");
            publicName.append(Tools.hideAccountNumber(number));
		}
		//Nuevo
		if((inline) & isOldAccount){
            // Inline form keeps the masked number on the same line after one space.
            publicName.append(" ");
			publicName.append(Tools.hideAccountNumber(number));
		}

		// las CUENTAS SPEI regresan solo el nombre sin numero
		if(isOldAccount){
			// Without this, accounts that have no phone would return the bare name or alias.
			publicAccountName = publicName.toString();
		}

		return publicAccountName;
	}

	/**
	 * Dada la representacion del tipo de la cuenta regresa su nombre en espaniol
	 *
	 * @param resources Application resources
	 * @return el nombre del tipo de cuenta, o cadena vacia si el tipo no se reconoce
	 */
	@Override
	public String getNombreTipoCuenta(final Resources resources) {
		final Resources res = resources;

		String type = "";
		// Constant-first equals keeps a null type from throwing. An unknown or null type returns
		// "".
		if("CH".equals(this.type)) {
			type = res.getString(R.string.accounttype_check);
		} else if("TC".equals(this.type)) {
			type = res.getString(R.string.accounttype_credit);
		} else if("LI".equals(this.type)) {
			type = res.getString(R.string.accounttype_libreton);
		} else if("AH".equals(this.type)) {
			type = res.getString(R.string.accounttype_savings);
		} else if("CE".equals(this.type)) {
			type = res.getString(R.string.accounttype_express);
		} else if("CL".equals(this.type)) {
			type = res.getString(R.string.accounttype_clabe);
		} else if("TP".equals(this.type)) {
			type = res.getString(R.string.accounttype_prepaid);
		}
		return type;
	}

	/**
	 * Merge the account type and the number
	 * @return The string that represent the identifier of this account
	 */
	public String getFullNumber() {
		// Type comes first, then number, e.g. "CH" + "0012345678" gives "CH0012345678". A null
		// type throws in the StringBuffer constructor.
		final StringBuffer fullNumberBuf = new StringBuffer(type);
		fullNumberBuf.append(number);
		return fullNumberBuf.toString();
	}

	/**
	 * Get the alias of the account
	 * @return The alias of the account
	 */
	@Override
	public String getAlias() {
		return alias;
	}

	/**
	 * Set the alias of the account
	 * @param alias alias of the account
	 */
	public void setAlias(final String alias) {
		// Unlike the constructors, this does not turn null into "". getPublicName treats a null
		// alias like an empty one.
		this.alias = alias;
	}

	/**
	 * Get the celular asociado de la cuenta
	 *
	 * @return celular asociado
	 */
	public String getCelularAsociado() {
		return celularAsociado;
	}

	/**
	 * Set the celular asociado de la cuenta
	 *
	 * @param celularAsociado celular asociado
	 */
	public void setCelularAsociado(final String celularAsociado) {
		this.celularAsociado = celularAsociado;
	}

	/**
	 * Get the codigo de la compania de la cuenta
	 *
	 * @return codigoCompania codigo de la compania
	 */
	public String getCodigoCompania() {
		return codigoCompania;
	}

	/**
	 * Set the codigo de la compania de la cuenta
	 *
	 * @param codigoCompania codigo de la compania
	 */
	public void setCodigoCompania(final String codigoCompania) {
		this.codigoCompania = codigoCompania;
	}

	/**
	 * Get the descripcion de la compania de la cuenta
	 *
	 * @return descripcionCompania descripcion cuenta de la compania
	 */
	public String getDescripcionCompania() {
		return descripcionCompania;
	}

	/**
	 * Set the descripcion de la compania de la cuenta
	 *
	 * @param descripcionCompania descripcion de la compania
	 */
	public void setDescripcionCompania(final String descripcionCompania) {
		this.descripcionCompania = descripcionCompania;
	}

	/**
	 * Get the fecha de modificacion de la cuenta
	 *
	 * @return fechaUltimaModificacion fecah de modificacion de la cuenta
	 */
	public String getFechaUltimaModificacion() {
		return fechaUltimaModificacion;
	}

	/**
	 * Set the fecha de modificacion de la cuenta
	 *
	 * @param fechaUltimaModificacion fecha de la modificacion de la cuenta
	 */
	public void setFechaUltimaModificacion(final String fechaUltimaModificacion) {
		this.fechaUltimaModificacion = fechaUltimaModificacion;
	}

	/**
	 * Get the indicador spei de la cuenta
	 *
	 * @return indicadorSPEI indicador spei de la cuenta
	 */
	public String getIndicadorSPEI() {
		return indicadorSPEI;
	}

	/**
	 * Set the indicador spei de la cuenta
	 *
	 * @param indicadorSPEI indicador spei de la cuenta
	 */
	public void setIndicadorSPEI(final String indicadorSPEI) {
		this.indicadorSPEI = indicadorSPEI;
	}

}
