package dorvara.aplicaciones.bmovil.classes.model;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import dorvara.aplicaciones.bmovil.classes.io.ParsingException;

/**
 * The Class GetStatusDTO.
 */
public class GetStatusDTO {

	/** The state. */
	private String state;
	
	/** The creation date. */
	private String creationDate;
	
	/** The profile. */
	private String profile;
	
	/** The mobile phone company. */
	private String mobilePhoneCompany;
	
	/** The alert indicator. */
	private String alertIndicator;
	
	/** The security instrument. */
	private String securityInstrument;
	
	/** The security instrument state. */
	private String securityInstrumentState;
	
	/** The server date. */
	private String serverDate;
	
	/** The digital account. */
	private String digitalAccount;
	
	/** The description. */
	private String description;
	
	/** The code. */
	private int code = 0;
	
	/**
	 * Process.
	 *
	 * @param response the response
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ParsingException the parsing exception
	 */
	public void process(String response) throws IOException, ParsingException {
			// Fills this object from a JSON status reply. A top-level "response" member sets code
			// 200 and the status fields. A top-level "description" member sets code 403. If both
			// are present, the 403 branch runs last, so code ends as 403 and its description
			// replaces any from "status".
			JSONObject jsonObject;
			JSONObject body;
			JSONObject status;
			try{
				jsonObject=new JSONObject(response);
				if(jsonObject.has("response")){
					setCode(200);
					// The "response" member is read as text and parsed again into its own object.
					body= new JSONObject(jsonObject.getString("response"));
					
					// These optional fields go through getDataFromJson, so a missing, null or
					// empty value is stored as "NO_VALUE" rather than null.
					setCreationDate(getDataFromJson(body,"creationDate", null));
					setServerDate(getDataFromJson(body,"serverDate", null));
					setSecurityInstrument(getDataFromJson(body,"securityInstrument", null));
					setSecurityInstrumentState(getDataFromJson(body,"securityInstrumentState", null));
					setProfile(getDataFromJson(body,"profile", null));
					setMobilePhoneCompany(getDataFromJson(body,"mobilePhoneCompany", null));
					setAlertIndicator(getDataFromJson(body,"alertIndicator", null));
					// "state" has no fallback. A missing key throws JSONException here, which ends
					// parsing, and the fields assigned above keep their values.
					setState(body.getString("state"));
					// Set only when present; otherwise digitalAccount keeps its previous value,
					// which is null on a fresh object.
					if(body.has("digitalAccount")){
						setDigitalAccount(body.getString("digitalAccount"));
					}
					if(jsonObject.has("status")){
						status=new JSONObject(jsonObject.getString("status"));
						setDescription(status.getString("description"));
						
					}
				}
				if(jsonObject.has("description")){
					setCode(403);
					setDescription(jsonObject.getString("description"));
				}
					
				} catch (JSONException e) {
					
					// The exception is only printed, and nothing is rethrown. The object keeps
					// whatever was assigned before the failure. For example, if the text is not
					// JSON at all, code stays 0.
					e.printStackTrace();
				} 
	}
	
	/**
	 * Gets the data from json.
	 *
	 * @param jsonObject the json object
	 * @param tag the tag
	 * @param defaultValue the default value
	 * @return the data from json
	 * @throws JSONException the jSON exception
	 */
	private String getDataFromJson (final JSONObject jsonObject, final String tag,
			final String defaultValue) throws JSONException{

		// isNull is true for both an absent key and a JSON null. Empty text and any casing of
		// "NO_VALUE" (for example "no_value") are all normalized to exactly "NO_VALUE".
		if (jsonObject.isNull(tag)||jsonObject.getString(tag).equalsIgnoreCase("")||jsonObject.getString(tag).equalsIgnoreCase("NO_VALUE")) {
			return "NO_VALUE";
		}
		return jsonObject.getString(tag);
	}

	/**
	 * Gets the code.
	 *
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Sets the code.
	 *
	 * @param code the new code
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Gets the state.
	 *
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * Sets the state.
	 *
	 * @param state the new state
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Gets the creation date.
	 *
	 * @return the creation date
	 */
	public String getCreationDate() {
		return creationDate;
	}

	/**
	 * Sets the creation date.
	 *
	 * @param creationDate the new creation date
	 */
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * Gets the profile.
	 *
	 * @return the profile
	 */
	public String getProfile() {
		return profile;
	}

	/**
	 * Sets the profile.
	 *
	 * @param profile the new profile
	 */
	public void setProfile(String profile) {
		this.profile = profile;
	}

	/**
	 * Gets the mobile phone company.
	 *
	 * @return the mobile phone company
	 */
	public String getMobilePhoneCompany() {
		return mobilePhoneCompany;
	}

	/**
	 * Sets the mobile phone company.
	 *
	 * @param mobilePhoneCompany the new mobile phone company
	 */
	public void setMobilePhoneCompany(String mobilePhoneCompany) {
		this.mobilePhoneCompany = mobilePhoneCompany;
	}

	/**
	 * Gets the alert indicator.
	 *
	 * @return the alert indicator
	 */
	public String getAlertIndicator() {
		return alertIndicator;
	}

	/**
	 * Sets the alert indicator.
	 *
	 * @param alertIndicator the new alert indicator
	 */
	public void setAlertIndicator(String alertIndicator) {
		this.alertIndicator = alertIndicator;
	}

	/**
	 * Gets the security instrument.
	 *
	 * @return the security instrument
	 */
	public String getSecurityInstrument() {
		return securityInstrument;
	}

	/**
	 * Sets the security instrument.
	 *
	 * @param securityInstrument the new security instrument
	 */
	public void setSecurityInstrument(String securityInstrument) {
		this.securityInstrument = securityInstrument;
	}

	/**
	 * Gets the security instrument state.
	 *
	 * @return the security instrument state
	 */
	public String getSecurityInstrumentState() {
		return securityInstrumentState;
	}

	/**
	 * Sets the security instrument state.
	 *
	 * @param securityInstrumentState the new security instrument state
	 */
	public void setSecurityInstrumentState(String securityInstrumentState) {
		this.securityInstrumentState = securityInstrumentState;
	}

	/**
	 * Gets the server date.
	 *
	 * @return the server date
	 */
	public String getServerDate() {
		return serverDate;
	}

	/**
	 * Sets the server date.
	 *
	 * @param serverDate the new server date
	 */
	public void setServerDate(String serverDate) {
		this.serverDate = serverDate;
	}

	/**
	 * Gets the digital account.
	 *
	 * @return the digital account
	 */
	public String getDigitalAccount() {
		return digitalAccount;
	}

	/**
	 * Sets the digital account.
	 *
	 * @param digitalAccount the new digital account
	 */
	public void setDigitalAccount(String digitalAccount) {
		this.digitalAccount = digitalAccount;
	}

	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 *
	 * @param description the new description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
