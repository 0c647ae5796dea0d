package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.evtabex.authenticationbiometricoapi.commons.IAuthentication;
import com.evtabex.biometricenrollapi.io.BiometricPreferences;
import com.evtabex.mbanking.apicronto.Controllers.CrontoValidacion;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import com.google.gson.Gson;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import welvovia.aplicaciones.bmovil.classes.io.token.Server;
import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.commservice.commons.ContentType;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;
import welvovia.aplicaciones.softtoken.classes.common.token.Common;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.EncriptaClave;
import welvovia.aplicaciones.softtoken.classes.model.token.AutenticacionSTRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.AutenticacionTokenRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.SoftToken;
import dorvara.aplicaciones.bmovil.classes.common.Constants;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * Delegado del flujo de contratacion, reactivacion y autenticacion del token.
 */
public class ContratacionSTDelegate extends SofttokenBaseDelegate implements CrontoValidacion, IAuthentication {

	/*
	 * Constantes tecnicas
	 */
	
	private final static String LOGGER = ContratacionSTDelegate.class.getSimpleName();

	private String validacionAlertas;
	private String numAlertas;
	private Boolean ivrDenied;
	private boolean flujoNacar;

	private BaseViewControllerCommons ownerController;

	/**
	 * Objeto softToken con los datos necesarios del cliente.
	 */
	public SoftToken softToken;

	/**
	 * Flag para decidir si el flujo del apegado S debe ir a la POP up de clave
	 */
	public static boolean isSendClave = false;

	SharedPreferences preferences;

	private String payload;
	private String provider;

	/**
	 * Flujo con el que se actualiza el proceso de reactivacion.
	 */
	public void flujoReactivacion2x1() {

		if (softToken.getcontractIndicator().equals("X")) {
			if ("true".equals(softToken.getenrollSwitch())) {

				if (flujoNacar) {
					// validacionAlertas must hold an integer string on this path, or
					// Integer.parseInt throws NumberFormatException before resultadoValidacion
					// runs.
					resultadoValidacion(Integer.parseInt(validacionAlertas), numAlertas);
				} else {
					solicitudSTAso();
				}

			} else {
				Session session = Session.getInstance(SuiteAppApi.appContext);
				// Boolean.TRUE.equals also tolerates a null flag. The flag is only rewritten when
				// it is currently true.
				if(Boolean.TRUE.equals(session.loadBanderasBMovilAttribute("contratarBmovil"))) {
					session.saveBanderasBMovil("contratarBmovil", false, false);
				}
				// With the enrollment switch off, the temporal softtoken data is discarded before
				// the user is told, and the screen is re-enabled so the user can act again.
				session.deleteTemporalST();

				ownerController.setHabilitado(true);
				ownerController.showInformationAlert(SuiteAppApi.appContext.getString(R.string.label_information), SuiteAppApi.appContext.getString(R.string.softoken_error_switch_enrolamiento_apagado), SuiteAppApi.appContext.getString(R.string.common_accept), null);
			}
		}
		else if (softToken.getcontractIndicator().equals("N")) {
			// The N, S and R indicators all go straight to enrollment once NIP/CVV or OTP
			// validate. Indicator values other than X, N, S and R do nothing.
			if (validarCamposNipCvvContratacion()) {
				autenticationDefination(getEnrrollSTS());
			} else {
				if (softToken.getdigitalAccount().equals("true")) {
					isSendClave = false;
					enviarClaveOTPDigital();
				} else {
					SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
							.configurarAutenticacion(ownerController, false);
				}
			}

		} else if(softToken.getcontractIndicator().equals("S")) {
			if (validarCamposNipCvvContratacion()) {
				autenticationDefination(getEnrrollSTS());
			} else {
				if (softToken.getdigitalAccount().equals("true")) {
					isSendClave = false;
					enviarClaveOTPDigital();
				} else {
					SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
							.configurarAutenticacion(ownerController, false);
				}
			}
		}
		else if (softToken.getcontractIndicator().equals("R")) {
			if (validarCamposNipCvvContratacion()) {
				autenticationDefination(getEnrrollSTS());
			} else {
				// In the IVR flow biometric authentication is tried first. Token authentication is
				// shown only when initBiometricAuth returns false.
				if (getIvr().equals("true")) {
					if(!initBiometricAuth()) {
						//Operacion con token
						SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
								.configurarAutenticacion(ownerController, false);
					}
				} else {
					//Operacion con token
					SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
							.configurarAutenticacion(ownerController, false);
				}
			}
		}
	}
	
	/**
	 * Valida los campos de NIP y CVV de la operacion de contratacion.
	 * @return boolean 
	 */
	public boolean validarCamposNipCvvContratacion() {

		// A missing NIP or CVV falls back to the digital-account OTP check instead of failing
		// outright.
		if((softToken.getTbCvv() == null) || (softToken.getTbNip() == null)) {
			if(validaOtpdigitalContratacion()) {
				return true;
			} else {
				return false;
			}
		}
				
		// The OTP fallback applies only when both NIP and CVV are blank ("" or " "). If just one
		// is blank, the length check below fails, e.g. NIP "1234" with CVV "" returns false
		// without looking at the OTP.
		if(((softToken.getTbNip().equals("")  || softToken.getTbNip().equals(" ")) &&
				(softToken.getTbCvv().equals("") || softToken.getTbCvv().equals(" ")))) {
			if(validaOtpdigitalContratacion()) {
				return true;
			} else {
				return false;
			}
		} else {
			if((softToken.getTbNip().length() == 4) &&
					(softToken.getTbCvv().length() == 3)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Valida campo de OTP de la operacion de contratacion.
	 * @return boolean
	 */
	public boolean validaOtpdigitalContratacion() {
		if(softToken.getTbOTP() != null){
			// Only an 8-character OTP is accepted. As a side effect this sets the static
			// isSendClave, which is shared by every instance.
			if((!softToken.getTbOTP().equals("") && !softToken.getTbOTP().equals(" ")) && (softToken.getTbOTP().length() == 8)) {
				isSendClave = true;
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Realiza el flujo de reactivacion limpiando el indicador de contratacion.
	 */
	public void flujoReactivacion2x1Cronto() {

		SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().setCurrentActivityApp(ownerController);
		// Clearing the indicator here means the later request sends an empty requestType.
		// procesarAutenticacion will then also treat this as a non-"S" request.
		softToken.setcontractIndicator("");
		if (validarCamposNipCvvContratacion()) {
			autenticationDefination(getEnrrollSTS());
		} else {
			//Operacion con token
			SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
					.configurarAutenticacion(ownerController, false);
		}
	}
	/**
	 *  Operacion para solicitar la clave OTP de cuenta digital
	 */
	public void enviarClaveOTPDigital(){
		ParametersTO params = new ParametersTO();
		Hashtable<String, String> parameters = new Hashtable<>();

		parameters.put("cardNumber", softToken.getNumeroTarjeta());
		parameters.put("cellphoneNumber", softToken.getNumeroTelefono());

		params.setBodyRaw(new Gson().toJson(parameters));
		params.setBodyType(BodyType.RAW);
		params.setAddCadena(Boolean.FALSE);
		Map<String, String> headers = new HashMap<>();
		headers.put("Content-Type", ContentType.JSON.getContentType());
		params.setHeaders(headers);
		// Hashtable.clone gives a shallow copy, so the parameter table is a separate map from the
		// one serialized into the body.
		params.setParameters(parameters.clone());
		params.setForceArq(true);

		doNetworkOperation(182, params, true, new PojoGeneral(), ownerController);
	}

	/**
	 * Operacion para realizar la autenticacion de la operacion
	 * @param nip NIP del cliente.
	 * @param cvv CVV del cliente.
	 */
	public void tokenAuthentication(String nip, String cvv, String otp, boolean otpShown, boolean sendingClave){

		if (nip == null)
			nip = "";
		if (cvv == null)
			cvv = "";
		if (otp == null)
			otp = "";

		// Checks run in a fixed order (NIP, CVV, clave, OTP), and only the first failure is
		// reported. NIP and CVV lengths are enforced only when digitalAccount is exactly "false".
		if((nip.length() < 4) && (softToken.getdigitalAccount().equals("false"))) {
			ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_nip);
		} else if((cvv.length() < 3) && (softToken.getdigitalAccount().equals("false"))) {
			ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_cvv);
		} else {
			if ((softToken.getdigitalAccount().equals("true")) && sendingClave && (otp.length() < 8)) {
				ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_clave);
			} else {
				if(otpShown && (otp.length() < 8)) {
					ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_otp);
				} else {
					Hashtable<String, String> paramTable1 = new Hashtable<String, String>();

					paramTable1.put("cellphoneNumber", softToken.getNumeroTelefono());
					paramTable1.put("cardNumber", softToken.getNumeroTarjeta());
					// Digital accounts send the OTP in digitalAccountOtp with blank NIP and CVV;
					// other accounts do the opposite. All three keys are always present in the
					// body.
					if(softToken.getdigitalAccount().equals("true")) {
						paramTable1.put("digitalAccountOtp", otp);
						paramTable1.put("cvv2", "");
						paramTable1.put("nip", "");
					} else {
						paramTable1.put("digitalAccountOtp", "");
						paramTable1.put("cvv2", cvv);
						paramTable1.put("nip", nip);
					}
					// The OTP is sent only when its field was shown to the user.
					paramTable1.put("otp", (otpShown) ? otp : "");
					paramTable1.put("password", softToken.getPassword() == null ? "" : softToken.getPassword());
					paramTable1.put("requestType", softToken.getcontractIndicator());
					paramTable1.put("operatingSystem", "google");
					paramTable1.put("app", Constants.ESQUEMA_APIS);
					paramTable1.put("changeProfile", "false");

					// Mode 0 is a private preferences file. commit writes synchronously before the
					// request is sent.
					preferences = ownerController.getSharedPreferences("bmovil_preferences", 0);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("bmovil_time", String.valueOf(System.currentTimeMillis()));
					editor.commit();

					final List<String> listaEncriptar = Arrays.asList("cellphoneNumber", "cardNumber",
							"nip", "cvv2", "otp", "tipoSolicitud");

					// CommContext.listaEncriptar is static, so this assignment replaces any list
					// set by an earlier request.
					CommContext.listaEncriptar = listaEncriptar;

					String encriptarJSONRequest = new Gson().toJson(paramTable1);
					ParametersTO params = new ParametersTO();

					Map<String, String> headers = new HashMap<>();
					headers.put("Content-Type", ContentType.JSON.getContentType());
					headers.put("Is-Ivr", getIvr());
					// A T7 instrument in state A1 always reports a non-corporate token, whatever
					// the migration check says.
					if(softToken.getinstrumentType().equals("T7")
							&& softToken.getinstrumentState().equals("A1")) {
						headers.put("Is-Token-Corporativo", "false");
					} else {
						headers.put("Is-Token-Corporativo",
								(validarMigracionTokenCorp() ? "true" : "false"));
					}

					params.setHeaders(headers);
					// Parameters stay empty because the whole request travels as the raw JSON
					// body.
					params.setParameters(new Hashtable<>());
					params.setMethodType(MethodType.POST);
					params.setBodyType(BodyType.RAW);
					params.setBodyRaw(encriptarJSONRequest);
					params.setAddCadena(false);
					params.setForceArq(true);
					doNetworkOperation(180, params, true,
							new PojoGeneral(), ownerController);
				}
			}
		}
	}

	/**
	 * Operacion para realizar la autenticacion de la operacion con cronto
	 * @param nip NIP del cliente.
	 * @param cvv CVV del cliente.
	 */
	public void tokenAuthenticationCronto(String nip, String cvv){

		if (nip == null)
			nip = "";
		if (cvv == null)
			cvv = "";

		if((nip.length() < 4) && (softToken.getdigitalAccount().equals("false"))) {
			ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_nip);
		} else if((cvv.length() < 3) && (softToken.getdigitalAccount().equals("false"))) {
			ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_cvv);
		} else {
			Hashtable<String, String> paramTable1 = new Hashtable<String, String>();

			paramTable1.put("numeroCelular", softToken.getNumeroTelefono());
			paramTable1.put("numeroTarjeta",  softToken.getNumeroTarjeta());
			// Unlike tokenAuthentication, NIP and CVV are sent as typed even for digital accounts,
			// and no OTP is included.
			paramTable1.put("codigoCVV2", cvv);
			paramTable1.put("codigoNIP", nip);
			paramTable1.put("password", softToken.getPassword() == null ? "" : softToken.getPassword());
			paramTable1.put("sistemaOperativo", "google");
			paramTable1.put("canal", Constants.ESQUEMA_APIS);
			paramTable1.put("en", "");
			paramTable1.put("versionApp", softToken.getVersionApp());
			paramTable1.put("operacion", "autenticacionTokenCronto");

			preferences = ownerController.getSharedPreferences("bmovil_preferences", 0);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("bmovil_time", String.valueOf(System.currentTimeMillis()));
			editor.commit();

			// This static operation code must match the code passed to doNetworkOperation below.
			CommContext.operacionCode = 288;
			String encriptarJSONRequest = new Gson().toJson(paramTable1);
			ParametersTO params = new ParametersTO();
			Map<String,String> headers = new HashMap<>();
			headers.put("Content-Type", ContentType.JSON.getContentType());
			params.setHeaders(headers);
			params.setParameters(new Hashtable<>());
			params.setMethodType(MethodType.POST);
			params.setBodyType(BodyType.RAW);
			params.setBodyRaw(encriptarJSONRequest);
			params.setAddCadena(false);
			params.setForceArq(true);
			doNetworkOperation(288, params, true,
							   new PojoGeneral(), ownerController);
		}
	}

	/**
	 * Operacion para realizar la autenticacion por biometrico
	 * @param nip NIP del cliente.
	 * @param cvv CVV del cliente.
	 */
	public void tokenAuthenticationBiometric(String nip, String cvv,
	                                         String otp,
	                                         boolean otpShown,
	                                         boolean sendingClave){

		if (nip == null)
			nip = "";
		if (cvv == null)
			cvv = "";
		if (otp == null)
			otp = "";

		// In the IVR flow none of the NIP, CVV, clave or OTP checks run, so empty strings can be
		// sent. Any value of getIvr() other than "false" also skips them.
		if (getIvr().equals("false")) {
			if ((nip.length() < 4) && (softToken.getdigitalAccount().equals("false"))) {
				ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_nip);
				return;
			} else if ((cvv.length() < 3) && (softToken.getdigitalAccount().equals("false"))) {
				ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_cvv);
				return;
			} else if ((softToken.getdigitalAccount().equals("true")) && sendingClave && (otp.length() < 8)) {
				ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_clave);
				return;
			} else if (otpShown && (otp.length() < 8)) {
				ownerController.showInformationAlert(R.string.softtoken_activacion_confirmacion_error_otp);
				return;
			}
		}

		Hashtable<String, String> paramTable1 = new Hashtable<String, String>();

		paramTable1.put("cellphoneNumber", softToken.getNumeroTelefono());
		paramTable1.put("cardNumber", softToken.getNumeroTarjeta());
		// The biometric request never sends a digital-account OTP; NIP and CVV are always sent,
		// possibly empty in the IVR flow.
		paramTable1.put("digitalAccountOtp", "");
		paramTable1.put("cvv2", cvv);
		paramTable1.put("nip", nip);
		paramTable1.put("otp", (otpShown) ? otp : "");
		paramTable1.put("password", softToken.getPassword() == null ? "" : softToken.getPassword());
		paramTable1.put("requestType", softToken.getcontractIndicator());
		paramTable1.put("operatingSystem", "google");
		paramTable1.put("app", Constants.ESQUEMA_APIS);
		paramTable1.put("changeProfile", "false");

		preferences = ownerController.getSharedPreferences("bmovil_preferences", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("bmovil_time", String.valueOf(System.currentTimeMillis()));
		// apply persists the timestamp asynchronously, unlike the commit used in the other
		// authentication methods.
		editor.apply();

		final List<String> listaEncriptar = Arrays.asList("cellphoneNumber", "cardNumber",
				"nip", "cvv2", "otp", "tipoSolicitud");

		// payload and provider are sent only when both are non-empty, and are then cleared so they
		// go out with one request only. If just one is set, neither is sent and both are kept.
		if (!TextUtils.isEmpty(payload) && !TextUtils.isEmpty(provider)) {
			paramTable1.put("payload", payload);
			paramTable1.put("provider", provider);

			payload = null;
			provider = null;
		}

		CommContext.listaEncriptar = listaEncriptar;

		String encriptarJSONRequest = new Gson().toJson(paramTable1);
		ParametersTO params = new ParametersTO();

		Map<String, String> headers = new HashMap<>();
		headers.put("Content-Type", ContentType.JSON.getContentType());
		headers.put("Is-Ivr", getIvr());
		headers.put("Is-Token-Corporativo",
                (validarMigracionTokenCorp() ? "true" : "false"));

		params.setHeaders(headers);
		params.setParameters(new Hashtable<>());
		params.setMethodType(MethodType.POST);
		params.setBodyType(BodyType.RAW);
		params.setBodyRaw(encriptarJSONRequest);
		params.setAddCadena(false);
		params.setForceArq(true);

		doNetworkOperation(349, params, true,
						   new PojoGeneral(), ownerController);
	}

	/**
	 * Metodo para procesar la autenticacion de contratacion y reactivacion.
	 * @param autenticacionToken Resultado de autenticacion con token.
	 * @param autenticacionSoftToken Resultado de autenticacion con softtoken tipo S.
	 */
	private void procesarAutenticacion(AutenticacionTokenRespuesta autenticacionToken, AutenticacionSTRespuesta autenticacionSoftToken) {
		
		// Both counters are reset to 0 before any other step of a successful authentication.
		BiometricPreferences.save("nrrf", 0);
		BiometricPreferences.save("nrrv", 0);
		
		// isSoftoken is always the negation of isToken, so the "" fallbacks below are never taken.
		// When autenticacionToken is null, autenticacionSoftToken must be non-null.
		final boolean isToken = autenticacionToken != null;
		final boolean isSoftoken = !isToken;
		
		if (!isToken) {
			// Only the softtoken path sets ivrDenied. On the token path it keeps its earlier
			// value, so it must already be non-null when it is unboxed for the backup below.
			ivrDenied = true;
		}
		
		softToken.setNombreToken(isToken ? autenticacionToken.getTokenNumber() : (isSoftoken ? autenticacionSoftToken.getNombreToken() : ""));
		// Spaces are stripped only from the token serial, e.g. "12 34 56" becomes "123456". The
		// softtoken serial is stored as received.
		softToken.settokenSerial   (isToken ? autenticacionToken.getSerialNumbre().replace(" ", "") : (isSoftoken ? autenticacionSoftToken.getNumeroSerie() : ""));
		Common.getCommon().addVariableKeyChain("tipoToken", softToken.getinstrumentType());
		Common.getCommon().addVariableKeyChain("tipoSolicitud", softToken.getcontractIndicator());

		if(softToken.getinstrumentType().equals("S2")){
			SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().inicializaAndroidVTP();
		}

		if(Server.ALLOW_LOG) Log.e(LOGGER, " procesarAutenToken :: TipoToken:" + Common.getCommon().buscarVariableKeyChain("tipoToken"));
		SofttokenActivationBackupManager activationBackupHandler = SofttokenActivationBackupManager.getCurrent();
		// Any earlier backup is deleted before a new one is written, so values from a previous
		// activation never mix with this one. Nothing is persisted until storeActivationValues.
		if (activationBackupHandler.existsABackup()) {
			activationBackupHandler.deleteBackup();
		}
		activationBackupHandler.initPropertiesFile();
		activationBackupHandler.setApplicationActivationValue("NumeroTarjeta",   softToken.getNumeroTarjeta());
		activationBackupHandler.setApplicationActivationValue("NumeroTelefono",  softToken.getNumeroTelefono());
		activationBackupHandler.setApplicationActivationValue("NumeroCliente",   softToken.getNumeroCliente());
		activationBackupHandler.setApplicationActivationValue("TipoSolicitud",   softToken.getcontractIndicator());
		activationBackupHandler.setApplicationActivationValue("NombreToken",     softToken.getNombreToken());
		activationBackupHandler.setApplicationActivationValue("NumeroSerie",     softToken.gettokenSerial());
		activationBackupHandler.setApplicationActivationValue("email",          softToken.getCorreoElectronico());
		activationBackupHandler.setApplicationActivationValue("CompaniaCelular",          softToken.getCompanniaCelular());
		
		activationBackupHandler.setApplicationActivationValue("CuentaDigital",          softToken.getdigitalAccount());
		activationBackupHandler.setApplicationActivationValue("tipoToken",          softToken.getinstrumentType());
		
		activationBackupHandler.setApplicationActivationValue("ivrDenied", ivrDenied?"true":"false");
		
		activationBackupHandler.storeActivationValues();

		Common.getCommon().addVariableKeyChain("activaToken", Constants.BMOVIL);
		Common.getCommon().eliminaValorVariable("paqueteServicio");

		// Every request type except "S" leaves the application marked as not activated until
		// activation completes.
		if (!softToken.getcontractIndicator().equals("S")){
			Session session = Session.getInstance(SuiteAppApi.appContext);
			session.setApplicationActivated(false);
		}

		SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().showPantallaCActivacionST();
	}

	/**
	 * Metodo para procesar la autenticacion de contratacion y reactivacion.
	 * @param autenticacionTokenCronto Resultado de autenticacion con token.
	 */
	private void procesarAutenticacionIVR(AutenticacionTokenRespuesta autenticacionTokenCronto) {

		BiometricPreferences.save("nrrf", 0);
		BiometricPreferences.save("nrrv", 0);

		softToken.setNombreToken(autenticacionTokenCronto.getTokenNumber());
		// The same space stripping as in procesarAutenticacion is applied to the serial here.
		softToken.settokenSerial(autenticacionTokenCronto.getSerialNumbre().replace(" ", ""));

		// The instrument type returned by the server is replaced here: S2 when the corporate-token
		// migration check passes, S1 otherwise. This must run before tipoToken is stored and
		// before the S2 check below.
		if (validarMigracionTokenCorp()) {
			softToken.setinstrumentType("S2");
		} else {
			softToken.setinstrumentType("S1");
		}

		Common.getCommon().addVariableKeyChain("tipoToken", softToken.getinstrumentType());
		Common.getCommon().addVariableKeyChain("tipoSolicitud", softToken.getcontractIndicator());

		if(softToken.getinstrumentType().equals("S2")){
			SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().inicializaAndroidVTP();
		}

		if(Server.ALLOW_LOG) Log.e("procesarAutenToken", "TipoToken:" + Common.getCommon().buscarVariableKeyChain("tipoToken"));

		Common.getCommon().addVariableKeyChain("activaToken", Constants.BMOVIL);
		Common.getCommon().eliminaValorVariable("paqueteServicio");

		if (!softToken.getcontractIndicator().equals("S")){
			Session session = Session.getInstance(SuiteAppApi.appContext);
			session.setApplicationActivated(false);
		}

		// The activation key arrives encrypted and is decrypted before it is handed to
		// activacionST.
		activacionST(EncriptaClave.desencripta(autenticacionTokenCronto.getActivationkey()));
	}

	/**
	 * Metodo para procesar la autenticacion P CronTo de contratacion y reactivacion.
	 * @param autenticacionTokenCronto Resultado de autenticacion con token.
	 */
	private void procesarAutenticacionIVRCrontoP(AutenticacionTokenRespuesta autenticacionTokenCronto) {
		if (ServerCommons.ALLOW_LOG) {
			Log.d("flujo", "procesarAutenticacionIVRCrontoP " + ivrDenied);
		}

		// This backup keeps only card, phone, serial, ivrDenied and tipoToken. ivrDenied must be
		// non-null here, because it is unboxed.
		SofttokenActivationBackupManager activationBackupHandler = SofttokenActivationBackupManager.getCurrent();
		if (activationBackupHandler.existsABackup()) {
			activationBackupHandler.deleteBackup();
		}
		activationBackupHandler.initPropertiesFile();
		activationBackupHandler.setApplicationActivationValue("NumeroTarjeta",   softToken.getNumeroTarjeta());
		activationBackupHandler.setApplicationActivationValue("NumeroTelefono",  softToken.getNumeroTelefono());
		activationBackupHandler.setApplicationActivationValue("NumeroSerie",     softToken.gettokenSerial());

		activationBackupHandler.setApplicationActivationValue("ivrDenied", ivrDenied?"true":"false");
		activationBackupHandler.setApplicationActivationValue("tipoToken",          softToken.getinstrumentType());
		activationBackupHandler.storeActivationValues();

		Session session = Session.getInstance(SuiteAppApi.appContext); //BMovil session
		Common.getCommon().addVariableKeyChain("tipoToken", "T7");
		Common.getCommon().addVariableKeyChain("tipoToken", softToken.getNombreToken());
		Common.getCommon().addVariableKeyChain("tipoSolicitud", softToken.getcontractIndicator());

		/* Genera y guarda la semilla si aun no existe. */
		long seed = session.getSeed();
		// A seed of 0 means none is stored yet. The current time becomes the seed once and is
		// persisted, so later calls reuse it; for example, 1700000000000 stays the seed on every
		// later activation.
		if (0 == seed) {
			seed = System.currentTimeMillis();
			session.setSeed(seed);
		}
		Common.getCommon().addVariableKeyChain("seed", String.valueOf(seed));

		if (Server.ALLOW_LOG) Log.e("procesarAutenToken", "TipoToken:" + Common.getCommon().buscarVariableKeyChain("tipoToken"));

		Common.getCommon().addVariableKeyChain("activaToken", Constants.BMOVIL);
		Common.getCommon().eliminaValorVariable("paqueteServicio");

		activacionST(EncriptaClave.desencripta(autenticacionTokenCronto.getActivationkey()));
	}
}
