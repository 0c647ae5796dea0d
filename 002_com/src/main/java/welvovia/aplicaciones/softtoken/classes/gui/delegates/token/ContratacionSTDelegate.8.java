package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.evtabex.authenticationbiometricoapi.commons.IAuthentication;
import com.evtabex.mbanking.apicronto.Controllers.CrontoValidacion;
import com.evtabex.mbanking.apicronto.implementations.InitCronto;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.ContentType;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;
import welvovia.aplicaciones.softtoken.classes.common.token.Common;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ReturnAlertCuentaDigital;
import welvovia.aplicaciones.softtoken.classes.model.token.ConsultaTarjetaSTRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.EnrolStateRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.SoftToken;
import dorvara.aplicaciones.bmovil.classes.common.Constants;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.common.PropertiesManager;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class ContratacionSTDelegate extends SofttokenBaseDelegate implements CrontoValidacion, IAuthentication {

	public SoftToken softToken;

	private static final String LOGGER = ContratacionSTDelegate.class.getSimpleName();

	private ActivacionST activacionSTC;

	public ReturnAlertCuentaDigital interfaceRetorno;

	private String nomCompania;

	private String numTarjeta;

	private String numcel;

	private ReactivacionBio reactivacionBio;

	private Boolean ivrDenied;

	public String claveActivacion;

	private Boolean hasPass;

	private BaseViewControllerCommons ownerController;

	private void auxprocesarErrorFinaliza(String codigo, String descripcion) {
		
		//Borramos archivo temporal p
		deleteTemp();
		borrarDatos();
		showAlertErrorCode(codigo, descripcion);
		
	}

	private void deleteTemp() {
		Session.getInstance(SuiteAppApi.appContext).deleteTemporalST();
		Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratarBmovil", false, true);
		Common.getCommon().eliminaValorVariable("contratacionBT");
		softToken.setNumeroTelefono("");
		softToken.setCompanniaCelular("");
		softToken.setNumeroTarjeta("");
		softToken.setTipoSolicitud("");
		softToken.setVersionApp("");
	}

	public void setInterfaceRetorno(ReturnAlertCuentaDigital interfaceRetorno) {
		this.interfaceRetorno = interfaceRetorno;
	}

	/**
	 * Cycles the stored counter 0 -> 1 -> 2 -> 0. A stored value outside 0..2 matches no case and
	 * is committed unchanged.
	 */
	public void storeAttemps() {
		SharedPreferences pref = SuiteAppApi.appContext.getSharedPreferences("attemps_preferences", 0);
		SharedPreferences.Editor editor = pref.edit();
		switch (getAttemps()){
			case 0:
				editor.putInt("attemps",1);
				break;
			case 1:
				editor.putInt("attemps",2);
				break;
			case 2:
				editor.putInt("attemps",0);
				break;
		}
		editor.commit();
	}

	public int getAttemps() {
		Context context = SuiteAppApi.appContext;
		SharedPreferences pref = context.getSharedPreferences("attemps_preferences", 0);
		// Defaults to 0 when nothing has been stored yet.
		return pref.getInt("attemps", 0);
	}

	public void resetFlags() {
		Session session = Session.getInstance(SuiteAppApi.appContext);
		session.deleteTemporalST();
		session.saveBanderasBMovil("contratarBmovil", false, false);
		eliminaValorVariable("contratacionBT");
		session.saveBanderasBMovil("contratar2x1", false, false);
	}

	/**
	 * Reuses the session seed when one exists and stores a new time-based seed otherwise, so the
	 * IUM built here and the "seed" keychain entry written after activation come from the same
	 * value.
	 */
	public void iniciarCronto(Boolean reactivacion) {
		Session session = Session.getInstance(SuiteAppApi.appContext);
		long seedLong = session.getSeed();
		if (seedLong == 0) {
			seedLong = System.currentTimeMillis();
			session.setSeed(seedLong);
		}
		String IUM = Tools.buildIUM(softToken.getNumeroTelefono(), seedLong,
				SuiteAppApi.appContext);
		session.setIum(IUM);
		InitCronto initCronto = InitCronto.getInstance(claveActivacion,
				softToken.getNumeroTelefono().toString(),
				softToken.getNumeroTarjeta().toString(),
				softToken.gettokenSerial(), IUM, reactivacion);

		initCronto.setContext(ownerController);
		initCronto.setCrontoValidacion(this);
		// Enrol statuses "10" and "11" start Cronto through starCrontoSpring; every other status
		// uses startCronto.
		if (getEnrrollSTS().equals("10") ||
				getEnrrollSTS().equals("11")) {
			initCronto.starCrontoSpring();
		} else {
			initCronto.startCronto();
		}
	}

	@Override
	public void isCrontoOk(boolean origen) {
		if (ServerCommons.ALLOW_LOG){
			Log.d("flujo", "valor " + origen);
		}
		SofttokenActivationBackupManager activationBackupManager = SofttokenActivationBackupManager.getCurrent();
		if (activationBackupManager.existsABackup()) {
			activationBackupManager.deleteBackup();
		}
		borrarDatosUsuario();
		// Set before the keychain writes below so that "tipoToken" is stored as T7.
		softToken.setinstrumentType("T7");
		
		PropertiesManager.getCurrent().setSofttokenActivated(true);
		Common.getCommon().addVariableKeyChain("username", softToken.getNumeroTelefono());
		Common.getCommon().addVariableKeyChain("activaToken", Constants.BMOVIL);
		Common.getCommon().addVariableKeyChain("tipoToken", softToken.getinstrumentType());
		Common.getCommon().addVariableKeyChain("tipoSolicitud", softToken.getcontractIndicator());
		Common.getCommon().eliminaValorVariable("centro");

		Session session = Session.getInstance(SuiteAppApi.appContext);
		long seedLong = session.getSeed();
		if (session.getSeed() == 0) {
			seedLong = System.currentTimeMillis();
			session.setSeed(seedLong);
		}
		Common.getCommon().addVariableKeyChain("seed", String.valueOf(seedLong));
		session.saveRecordStore();

		// origen true continues the activation path through REAC2x1Cronto; false finishes
		// contracting or a phone change, depending on the "contratarBmovil" flag.
		if (origen) {
			// Same IVR rule as REAC2x1Cronto: IVR must be "true", not denied, and enrol status
			// "10" or "11". In that case "centro" stays removed and the application is not marked
			// activated yet.
			if (getIvr().equals("true") && !ivrDenied && (getEnrrollSTS().equals("11") || getEnrrollSTS().equals("10"))){
				Common.getCommon().eliminaValorVariable("centro");
				SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().showPantallIvr(this);
			} else {
				Common.getCommon().addVariableKeyChain("centro", Constants.BMOVIL);
				session.setApplicationActivated(true);
			}
			REAC2x1Cronto();
		} else {
			if (buscarBanderasContratacion2x1()) {
				Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratar2x1", false, false);

			}
		
			PropertiesManager.getCurrent().setSofttokenActivated(true);
			Common.getCommon().eliminaValorVariable("activaToken");
			if (Boolean.TRUE.equals(session.loadBanderasBMovilAttribute("contratarBmovil"))) {
				// Enrol statuses "00" and "01" use the plain contracting finish; any other status
				// uses the ASO variant.
				if (getEnrrollSTS().equals("00") || getEnrrollSTS().equals("01")) {

					finalizarContratacionST();
				} else {
					finalizarContratacionSTASO();
				}
			} else {
				
				realizarCambioDeCelular();
			}
		}
		ownerController.ocultaIndicadorActividad();
	}

	@Override
	public void borradoArchivoPCronto() {
		if (ServerCommons.ALLOW_LOG){
			Log.d("flujo", "Borra archivoP coronto op SYNC_W");
		}
		// The indicator is shown on the UI thread because this callback may not run there.
		ownerController.runOnUiThread(new Runnable() {
			public void run() {
				final String cargando = SuiteAppApi.appContext.getString(R.string.alert_operation);
				final String textoTitulo = SuiteAppApi.appContext.getString(R.string.alert_connecting);
				ownerController.muestraIndicadorActividad(cargando, textoTitulo);
			}
		});

		SofttokenActivationBackupManager activationBackupManager = SofttokenActivationBackupManager.getCurrent();
		if (activationBackupManager.existsABackup()) {
			activationBackupManager.deleteBackup();
		}
	}

	@Override
	public void errorCronto(final String mensaje, final String descripcion) {
		// The indicator is hidden before the error dialogs are queued on the UI thread.
		ownerController.ocultaIndicadorActividad();
		ownerController.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The localized wrong-data text is tested first. It sends the user back to code
				// entry instead of showing a dialog.
				if (descripcion.equals(SuiteAppApi.appContext.getString(R.string.cronto_datos_incorrectos))) {
					activacionSTC.showCodigoIncorrecto("", "", "");
				} else if (mensaje.equals("ERCRON01")) {
					ownerController.showErrorMessage(descripcion, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							borrarDatos();
							showMenuSuite();
						}
					});
				} else {
					ownerController.showErrorMessage(descripcion);
				}
			}
		});
	}

	public String generarIUM() {
		return generaIUMDatosBMOVILC();
	}
	
	public void REAC2x1Cronto() {
		ownerController.runOnUiThread(new Runnable() {
			public void run() {
				final String cargando = SuiteAppApi.appContext.getString(R.string.alert_operation);
				final String textoTitulo = SuiteAppApi.appContext.getString(R.string.alert_connecting);
				ownerController.muestraIndicadorActividad(cargando, textoTitulo);
			}
		});
		if (ServerCommons.ALLOW_LOG){
			Log.d("REAC2x1Cronto", "ivr" + getIvr());
		}
		int opcion = 0;
		Session session = Session.getInstance(SuiteAppApi.appContext);
		long seedLong = session.getSeed();
		if (seedLong == 0) {
			seedLong = System.currentTimeMillis();
			session.setSeed(seedLong);
		}

		borrarDatosUsuario();
		// The seed is written again after borrarDatosUsuario, so the session holds the same value
		// that goes to the "seed" keychain entry below.
		session.setSeed(seedLong);
		session.setUsername(softToken.getNumeroTelefono());
		
		if (getIvr().equals("true") && !ivrDenied && (getEnrrollSTS().equals("11") || getEnrrollSTS().equals("10"))){
			opcion = 1;
			Common.getCommon().eliminaValorVariable("centro");
		} else {
			Common.getCommon().addVariableKeyChain("centro", Constants.BMOVIL);
			session.setApplicationActivated(true);
		}
		PropertiesManager.getCurrent().setSofttokenActivated(true);
		Common.getCommon().eliminaValorVariable("activaToken");

		session.saveRecordStore();

		Common.getCommon().addVariableKeyChain("username", softToken.getNumeroTelefono());
		Common.getCommon().addVariableKeyChain("activaToken", Constants.BMOVIL);
		Common.getCommon().addVariableKeyChain("tipoToken", softToken.getinstrumentType());
		Common.getCommon().addVariableKeyChain("tipoSolicitud", softToken.getcontractIndicator());
		Common.getCommon().addVariableKeyChain("seed", String.valueOf(seedLong));
		// with the IVR screen pending, the e-mail screen is not shown yet
		if (opcion == 0) {
			showPantallaEmailST(null);
		}
	}

	public void consultaTarjetaSTN(String celular, String tarjetaSoftoken) {
		// Only minimum lengths are checked: 10 characters for the phone and 16 for the card.
		// Longer values pass through.
		if (celular.length() < 10) {
			ownerController.showInformationAlert(R.string.softtoken_activacion_ingresar_datos_error_numero_celular);
		} else if (tarjetaSoftoken.length() < 16) {
			ownerController.showInformationAlert(R.string.softtoken_activacion_ingresar_datos_error_numero_tarjeta);
		} else {
			softToken.setNumeroTelefono(celular);
			softToken.setNumeroTarjeta(tarjetaSoftoken);
			softToken.setVersionApp(Constants.APPLICATION_VERSION);

			softToken.getState();
			numcel = celular;
			numTarjeta = tarjetaSoftoken;

			nomCompania = "";
			JSONObject paramsHttp = new JSONObject();

			try {
				paramsHttp.put("phoneNumber", celular);
				paramsHttp.put("cardNumber", tarjetaSoftoken);
			} catch (JSONException ex) {
				// On a JSON error the request is still sent, with whatever fields were put before
				// the failure.
				if (ServerCommons.ALLOW_LOG){
					Log.e(LOGGER, "analyzeResponse: " + ex.getMessage(), ex.getCause());
				}
			}

			Hashtable<String, String> params = new Hashtable<>();
			params.put("Content-Type", ContentType.JSON.getContentType());

			ParametersTO parametersTO = new ParametersTO();
			parametersTO.setBodyRaw(paramsHttp.toString());
			parametersTO.setBodyType(BodyType.RAW);
			parametersTO.setHeaders(params);
			parametersTO.setMethodType(MethodType.POST);
			parametersTO.setParameters(new Hashtable<String, String>());
			parametersTO.setAddCadena(false);
			parametersTO.setForceArq(true);
			// Operation 179 posts the raw JSON body with an empty parameter table and no appended
			// string.
			doNetworkOperation(179, parametersTO, true, new PojoGeneral(), ownerController);

		}
	}

	private void procesarEnrolState(EnrolStateRespuesta respuesta) {
		ownerController.ocultaIndicadorActividad();
		ownerController.hideCurrentDialog();
		cargarObjetoSoftoken(respuesta, null);
		validaIVRTokenFisico(softToken.getcontractIndicator(), softToken.getinstrumentType(),
				softToken.getinstrumentState());
		// ivrDenied ends up true whenever IVR is not "true", including when validaIVRTokenFisico
		// has just switched it off.
		if (!getIvr().equals("true")) {
			ivrDenied = true;
		}
		redireccionarFlujo();
	}

	/**
	 * Chooses the contracting or reactivation flow from the state of the soft token.
	 */
	private void redireccionarFlujo() {
		String estado = softToken.getState();
		switch (estado) {
			case "CN":
			case "C4":
				flujoContratacion();
				break;
			case "NE":
				if (validarCamposNipCvvContratacion()) {
					ivrDenied = true;
					autenticationDefination(getEnrrollSTS());
					break;
				}
				// Because && binds before ||, this reads as (type is none of S1, S2, T7) or
				// (device status is not A1). Either one sends the user to contracting.
				if (!softToken.getinstrumentType().equals("S1") && !softToken.getinstrumentType().equals("S2")
						&& !softToken.getinstrumentType().equals("T7") || !softToken.getdeviceStatus().equals("A1")) {
					flujoContratacion();
					break;
				}
				flujoReactivacion2x1();
				break;
			case "A1":
			case "PA":
			case "PE":
			case "S4":
			case "PS":
			case "EC":
				// Only PS marks contracting as pending. The other states in this group share the
				// instrument checks below.
				if (softToken.getState().equals("PS")) {
					Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratarBmovil", true, true);
				}
				// A T7 instrument goes to Cronto reactivation when its device is A1. With contract
				// indicator "N" it goes to authentication. Otherwise the user is shown an alert
				// and returned to the menu.
				if (softToken.getinstrumentType().equals("T7")) {
					if (softToken.getdeviceStatus().equals("A1")) {
						flujoReactivacion2x1Cronto();
						break;
					}
					if (softToken.getcontractIndicator().equals("N")) {
						if (validarCamposNipCvvContratacion()) {
							autenticationDefination(getEnrrollSTS());
							break;
						}
						SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
								.configurarAutenticacion(ownerController, false);
						break;
					}
					ownerController.showInformationAlert(R.string.alert_estado_instrumento_distintoA1,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showMenuSuite();
						}
					});
					break;
				}
				flujoReactivacion2x1();
				break;
			case "BI":
				// Without a password the blocked-password reactivation runs, preceded by an OTP
				// for digital accounts. The T7 checks below run only when a password exists.
				if (!hasPass) {
					if (softToken.getdigitalAccount().equals("true")) {
						enviarClaveOTPDigital();
					}
					reactivacionBio.ReactivacionPassBlocked(softToken.getBiometric());
					break;
				}
				if (softToken.getinstrumentType().equals("T7")) {
					if (softToken.getdeviceStatus().equals("A1")) {
						flujoReactivacion2x1Cronto();
						break;
					}
					if (softToken.getcontractIndicator().equals("N")) {
						if (validarCamposNipCvvContratacion()) {
							autenticationDefination(getEnrrollSTS());
							break;
						}
						SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
								.configurarAutenticacion(ownerController, false);
						break;
					}
					ownerController.showInformationAlert(R.string.alert_estado_instrumento_distintoA1,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showMenuSuite();
						}
					});
					break;
				}
				// Cleared so the flag does not carry over to a later pass through this method.
				hasPass = false;
				flujoReactivacion2x1();
				break;
			// Any state not listed re-enables the screen and tells the user to go to an ATM.
			default:
				ownerController.setHabilitado(true);
				ownerController.showInformationAlert(SuiteAppApi.appContext.getString(R.string.label_information),
						SuiteAppApi.appContext.getString(R.string.bmovil_activacion_alert_acude_atm),
						SuiteAppApi.appContext.getString(R.string.common_accept), null);
				break;
		}
	}

	public void validaIVRTokenFisico(String indicadorContratacion, String tipoInstrumento, String estadoInstrumento) {
		// A non-T7 instrument that is already contracted (indicator "S") switches IVR off and
		// marks it denied.
		if (!tipoInstrumento.equals("T7") && indicadorContratacion.equals("S")
				|| "T6".equals(tipoInstrumento) && "T3".equals(tipoInstrumento) && !"A1".equals(estadoInstrumento)) {
			setIvr("false");
			ivrDenied = true;
		}
	}

	/**
	 * Fills the soft token from the enrol state response or, when that is null, from the card query response.
	 */
	public void cargarObjetoSoftoken(EnrolStateRespuesta respuestaEnrol, ConsultaTarjetaSTRespuesta respuestaTarjeta) {
		// The enrol response takes precedence. The card response is used only when the enrol
		// response is null, and every field is blank when both are null.
		boolean esEnrol = respuestaEnrol != null;
		boolean esTarjeta = !esEnrol && respuestaTarjeta != null;

		softToken.setBiometric(esEnrol ? respuestaEnrol.getBiometricFacial() : "");
		softToken.setState(esEnrol ? respuestaEnrol.getState()
				: esTarjeta ? respuestaTarjeta.getEstatusBmovil() : "");
		softToken.setDispositivoFisico(esEnrol ? respuestaEnrol.getUseDevise()
				: esTarjeta ? respuestaTarjeta.getDispositivoFisico().equals("SI") ? "true" : "false" : "");
		softToken.setuseDevise(esEnrol ? respuestaEnrol.getUseDevise()
				: esTarjeta ? respuestaTarjeta.getDispositivoFisico().equals("SI") ? "true" : "false" : "");
		softToken.setenrollSwitch(esEnrol ? respuestaEnrol.getEnrollSwitch()
				: esTarjeta ? respuestaTarjeta.getSwitchEnrolamiento().equals("S") ? "true" : "false" : "");
		softToken.setcontractIndicator(esEnrol ? respuestaEnrol.getContractIndicator()
				: esTarjeta ? respuestaTarjeta.getIndicadorContratacion() : "");
		// Email, phone company, client number and name come only from the card response and are
		// blank on the enrol path.
		softToken.setCorreoElectronico(esTarjeta ? respuestaTarjeta.getCorreoElectronico() : "");
		softToken.setCompanniaCelular(esTarjeta ? respuestaTarjeta.getCompaniaAlertas() : "");
		softToken.setNumeroCliente(esTarjeta ? respuestaTarjeta.getNumeroCliente() : "");
		softToken.setNombreCliente(esTarjeta ? respuestaTarjeta.getNombreCliente() : "");
		// Defaults to "false" rather than blank, since redireccionarFlujo compares this value to
		// "true".
		softToken.setdigitalAccount(esEnrol ? respuestaEnrol.getDigitalAccount() : "false");
		softToken.setinstrumentType(esEnrol ? respuestaEnrol.getInstrumentType()
				: esTarjeta ? respuestaTarjeta.getTipoInstrumento() : "");
		softToken.settokenSerial(esEnrol ? respuestaEnrol.getTokenSerial()
				: esTarjeta ? respuestaTarjeta.getNumSerieToken() : "");
		softToken.setinstrumentState(esEnrol ? respuestaEnrol.getInstrumentState()
				: esTarjeta ? respuestaTarjeta.getEstatusDispositivo() : "");
		// On the card path, device status and instrument state both take the same card field.
		softToken.setdeviceStatus(esEnrol ? respuestaEnrol.getDeviceStatus()
				: esTarjeta ? respuestaTarjeta.getEstatusDispositivo() : "");
	}

	public void flujoContratacion() {
		Session session = Session.getInstance(SuiteAppApi.appContext);
		session.setClientProfile(evtabex.api.common.commons.Constants.Perfil.avanzado);
		session.setUsername(softToken.getNumeroTelefono());
		session.setCompaniaUsuario(softToken.getCompanniaCelular());
		borrarDatosUsuario();
		SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
				.setCurrentActivityApp(ownerController);
		consultaEstatusMantenimiento();
	}

}
