package welvovia.aplicaciones.softtoken.classes.model.token;

import java.io.IOException;

import org.json.JSONObject;

import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;

/**
 * Reply of the enrolment state query (operation 179): the state of the user's mobile banking and
 * of the security instrument (type, state, serial, device status), the contracting and
 * enrolment indicators, whether it is a digital account and the biometric flags. It comes in
 * the service envelope (RespuestaServicioST).
 */
public class EnrolStateRespuesta extends RespuestaServicioST {

	private static final long serialVersionUID = 1L;

	private String state = "";
	private String instrumentType = "";
	private String instrumentState = "";
	private String deviceStatus = "";
	private String tokenSerial = "";
	private String contractIndicator = "";
	private String enrollSwitch = "";
	private String useDevise = "";
	private String digitalAccount = "";
	private String biometricFacial = "";
	private String biometricVoice = "";
	private String validacionAlertas = "";
	private String numeroAlertas = "";

	@Override
	protected void procesaRespuesta(final JSONObject body) {
		state = valor(body, "state");
		instrumentType = valor(body, "instrumentType");
		instrumentState = valor(body, "instrumentState");
		deviceStatus = valor(body, "deviceStatus");
		tokenSerial = valor(body, "tokenSerial");
		contractIndicator = valor(body, "contractIndicator");
		enrollSwitch = valor(body, "enrollSwitch");
		useDevise = valor(body, "useDevise");
		digitalAccount = valor(body, "digitalAccount");
		biometricFacial = valor(body, "biometricFacial");
		biometricVoice = valor(body, "biometricVoice");
		validacionAlertas = valor(body, "validacionAlertas");
		numeroAlertas = valor(body, "numeroAlertas");
	}

	/** Reads the reply from its text, as process(ParserJSON) does. */
	public void process(final String response) throws org.json.JSONException, IOException {
		try {
			process(new ParserJSON(response));
		} catch (ParsingException e) {
			throw new org.json.JSONException(e.getMessage());
		}
	}

	public String getState() {
		return state;
	}

	public String getInstrumentType() {
		return instrumentType;
	}

	public String getInstrumentState() {
		return instrumentState;
	}

	public String getDeviceStatus() {
		return deviceStatus;
	}

	public String getTokenSerial() {
		return tokenSerial;
	}

	public String getContractIndicator() {
		return contractIndicator;
	}

	public String getEnrollSwitch() {
		return enrollSwitch;
	}

	public String getUseDevise() {
		return useDevise;
	}

	public String getDigitalAccount() {
		return digitalAccount;
	}

	public String getBiometricFacial() {
		return biometricFacial;
	}

	public String getBiometricVoice() {
		return biometricVoice;
	}

	public String getValidacionAlertas() {
		return validacionAlertas;
	}

	public String getNumeroAlertas() {
		return numeroAlertas;
	}
}
