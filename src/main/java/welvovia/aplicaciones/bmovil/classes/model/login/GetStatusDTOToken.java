/*
 * Holds the get-state reply as plain text fields filled through setters. The class does no parsing
 * and implements no interface, so whoever reads the reply must copy each value in.
 */
package welvovia.aplicaciones.bmovil.classes.model.login;

/**
 * The get-state reply (GetStatusDTO) as the login flow keeps it: every value as text, the numeric
 * code included.
 */
public class GetStatusDTOToken {

	/**
	 * code, creationDate, description, digitalAccount and serverDate have setters but no getters,
	 * so this class does not give them back once set.
	 */
	private String code;
	private String state;
	private String profile;
	/**
	 * Kept as text rather than a boolean, so callers compare the string the reply carried.
	 */
	private String alertIndicator;
	private String creationDate;
	private String description;
	private String digitalAccount;
	private String mobilePhoneCompany;
	/**
	 * The security instrument and its state are separate fields with their own setters, and
	 * nothing here ties one to the other.
	 */
	private String securityInstrument;
	private String securityInstrumentState;
	private String serverDate;

	public void setCode(String code) {
		this.code = code;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getAlertIndicator() {
		return alertIndicator;
	}

	public void setAlertIndicator(String alertIndicator) {
		this.alertIndicator = alertIndicator;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDigitalAccount(String digitalAccount) {
		this.digitalAccount = digitalAccount;
	}

	public String getMobilePhoneCompany() {
		return mobilePhoneCompany;
	}

	public void setMobilePhoneCompany(String mobilePhoneCompany) {
		this.mobilePhoneCompany = mobilePhoneCompany;
	}

	public String getSecurityInstrument() {
		return securityInstrument;
	}

	public void setSecurityInstrument(String securityInstrument) {
		this.securityInstrument = securityInstrument;
	}

	public String getSecurityInstrumentState() {
		return securityInstrumentState;
	}

	public void setSecurityInstrumentState(String securityInstrumentState) {
		this.securityInstrumentState = securityInstrumentState;
	}

	public void setServerDate(String serverDate) {
		this.serverDate = serverDate;
	}
}
