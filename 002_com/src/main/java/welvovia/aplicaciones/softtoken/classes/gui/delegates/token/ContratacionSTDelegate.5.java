package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;
import android.content.DialogInterface;
import android.util.Log;

import com.evtabex.authenticationbiometricoapi.commons.IAuthentication;
import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.apicronto.Controllers.CrontoValidacion;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.token.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.io.token.Server;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.softtoken.classes.common.token.Common;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenSession;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.IngresoDatosSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ReturnAlertCuentaDigital;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.SofttokenViewsController;
import welvovia.aplicaciones.softtoken.classes.model.token.ConsultaTarjetaSTRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.SoftToken;
import welvovia.classes.gui.controllers.token.BaseViewControllerCD;
import dorvara.aplicaciones.bmovil.classes.common.CatalogoAutenticacionFileManager;
import dorvara.aplicaciones.bmovil.classes.common.GetStateCommons;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.controls.MessageDialog;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatusMantenimientoData;
import dorvara.aplicaciones.bmovil.classes.model.GetStatusDTO;
import dorvara.aplicaciones.bmovil.classes.model.TemporalCambioTelefono;
import dorvara.classes.common.PropertiesManager;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

// Delegate for the softtoken contracting flow: status queries, phone-change handling,
// and the routing between token synchronization, export and Cronto authentication.
public class ContratacionSTDelegate extends SofttokenBaseDelegate implements CrontoValidacion, IAuthentication {
	/**
	 * Logger tag for the class
	 */
	private static final String LOGGER = ContratacionSTDelegate.class.getSimpleName();

	/**
	 * These static flags are shared by every delegate instance. isCuentaDigital sends results
	 * through interfaceRetorno instead of alerts.
	 */
	public static boolean isCuentaDigital = Boolean.FALSE;
	public static boolean isSendClave = false;

	
	/**
	 * Controller owner.
	 */
	private BaseViewControllerCommons ownerController;

	/**
	 * ST holder
	 */
	public SoftToken softToken;

	/**
	 * Activacion Softtoken Nuevo
	 */
	private Boolean isActivacionSoftokenNuevo;
	
	
	public boolean statusDTO; // true when the state is A1, PA or PE
	
	/**
	 * Consulta status
	 */
	private ConsultaEstatus consultaEstatus;
	
	public ReturnAlertCuentaDigital interfaceRetorno;
	
	private String numTarjeta;
	
	private String responseEnrolState;
	
	private Boolean ivrDenied;
	
	private boolean flujoNacar;

	private String validacionAlertas;
	
	private String numAlertas;
	
	
	/**
	 * Inicia el flujo consultaGetState
	 */
	private void consultaGetState() {
		// hide the activity indicator for the base layer
		ownerController.ocultaIndicadorActividad();
		
		consultaEstatus = new ConsultaEstatus();
		String numCelular = softToken.getNumeroTelefono();
		consultaEstatus.setNumCelular(numCelular);
		// The shared static operation code is set just before the request is issued.
		CommContext.operacionCode = 178;
		GetStateCommons request = new GetStateCommons();
		GetStateCommons.GetStateCaller caller= new GetStateCommons.GetStateCaller(){

			@Override
			public void finishGetState() {

				// A null DTO means the state request produced no result. The server error text is
				// shown if one exists, otherwise a generic message.
				if(GetStateCommons.getGetStatusDTO() == null) {
					String description =  GetStateCommons.getErrorResponse()==null ? SuiteApp.appContext.getString(com.evtabex.base.R.string.only_error_catch_common) :
							GetStateCommons.getErrorResponse();
					MessageDialog.showInformationAlert(SuiteAppApi.appContext, description);
					return;
				}
				GetStatusDTO responseStateDto = GetStateCommons.getGetStatusDTO();

				if (responseStateDto.getCode() == 200){
					llenarConsultaEstatusASO(responseStateDto);
					// "PS" raises the contratarBmovil flag. procesarFinalizarContratacionST clears
					// it once contracting finishes.
					if (consultaEstatus.getEstatus().equals("PS")){
						Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratarBmovil", true,false);
					}

					// When validaConsultaStatus passes, non-T7 instruments synchronize with
					// statusDTO false and T7 starts Cronto with false.
					if (validaConsultaStatus(responseStateDto)){
						if (!softToken.getinstrumentType().equals("T7")) {
							statusDTO = false;
							sincronizarToken();
						}
						else {
							iniciarCronto(false);
						}
					}else{

						// States A1, PA and PE mark statusDTO true before synchronizing. T7 starts
						// Cronto with true instead.
						if (responseStateDto.getState().equals("A1") || responseStateDto.getState().equals("PA") || responseStateDto.getState().equals("PE")){
							if (softToken.getinstrumentType().equals("S1") || softToken.getinstrumentType().equals("S2")){
								statusDTO = true;
								sincronizarToken();
							} else if (softToken.getinstrumentType().equals("T7")) {
								iniciarCronto(true);
							}else{
								statusDTO = true;
								sincronizarToken();
							}
						}else{
							if (softToken.getinstrumentType().equals("T7")) {
								iniciarCronto(false);
							}
							else {
							statusDTO = false;
							sincronizarToken();
							}
						}
					}
				}else {
					// In the digital-account flow, errors go back through interfaceRetorno as
					// "code description", for example "500 Error". Flags are reset first.
					if (isCuentaDigital){
						resetFlags();
						BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
						interfaceRetorno.returnCuentaDigital(String.valueOf(responseStateDto.getCode()).concat(" ").concat(responseStateDto.getDescription()));
					}else {
						ownerController.showInformationAlertEspecial(SuiteAppApi.appContext.getString(R.string.label_error),
								String.valueOf(responseStateDto.getCode()), responseStateDto.getDescription(), null);
					}
				}

			}
		};

		request.getStateRequest(caller);
	}
	
	/**
	 * Inicia el flujo consultaEstatusMantenimiento
	 */
	private void consultaEstatusMantenimiento() {
		// hide the activity indicator for the base layer
		ownerController.ocultaIndicadorActividad();
		
		consultaEstatus = new ConsultaEstatus();
		
		String numCelular = softToken.getNumeroTelefono();
		consultaEstatus.setNumCelular(numCelular);
		String versionCatalogoAutenticacion = CatalogoAutenticacionFileManager.getCurrent()
				.leerVersionArchivoCatalogoAutenticacion();
		String versionCatalogoCompaniasCelular = Session.getInstance(SuiteAppApi.appContext)
				.getVersionCatalogoTelefonicas();
		
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("numeroTelefono", numCelular);
		params.put("VM", "100");
		// An empty or null catalog version is sent as "0".
		params.put("verCatTelefonicas", Tools.isEmptyOrNull(versionCatalogoCompaniasCelular) ? "0" : versionCatalogoCompaniasCelular);
		params.put("verCatAutenticacion", Tools.isEmptyOrNull(versionCatalogoAutenticacion) ? "0" : versionCatalogoAutenticacion);
		
		// se seinvocan los parametros necesarios para la encriptación.
		List<String> list = Arrays.asList("operacion", "numeroTelefono", "VM", "verCatTelefonicas", "verCatAutenticacion");
		
		
		// CommContext.operacionCode and listaEncriptar are static and shared, so they are set
		// right before the request they belong to. listaEncriptar names the keys in params that
		// are encrypted, plus "operacion".
		CommContext.operacionCode = 45;
		CommContext.listaEncriptar = list;
		doNetworkOperation(45, params, true, new ConsultaEstatusMantenimientoData(), ownerController);
	}

	
	/**
	 * Procesa la informacion de la tarjeta TP
	 * 
	 * @param respuesta instancia con la informacion de la tarjeta TP
	 */
	private void procesarConsultaTarjetaST(ConsultaTarjetaSTRespuesta respuesta) {
		ownerController.ocultaIndicadorActividad();
		ownerController.hideCurrentDialog();
		// flujoNacar is set before the token object is loaded and the flow is redirected.
		flujoNacar = true;
		cargarObjetoSoftoken(null, respuesta);
		
		this.validacionAlertas = respuesta.getValidacionAlertas();
		this.numAlertas = respuesta.getNumeroAlertas();
		
		redireccionarFlujo();
	}
	
	
	
	
	/**
	 * Carga los datos obtenidos de la pantalla en la instancia que los mantendra para procesar el softtoken
	 * 
	 * @param tbNumTelefono String que representa el numero de telefono ingresado
	 * @param tbNip String que representa el nip ingresado
	 * @param tbCvv String que representa el cvv ingresado
	 * @param tbOTP String que representa el otp ingresado
	 */
	public void cargarDatosConfirmacion(String tbNumTelefono, String tbNip, String tbCvv, String tbOTP, boolean esSuseketToken, boolean sendClave ) {
		softToken.setNumeroTelefono(tbNumTelefono);
		softToken.setTbNip(tbNip);
		softToken.setTbCvv(tbCvv);
		softToken.setTbOTP(tbOTP);
		softToken.setEsSusttoken(esSuseketToken);
		softToken.setIsSendClave(sendClave);


	}
	
	/**
	 * Elige el tipo de autenticacion segun el instrumento y el indicador de enrolamiento
	 */
		
	public void autenticationDefination(String indicador) {

		// The condition reduces to this: the instrument is "T7", indicador is neither "10" nor
		// "11", and the contract indicator is not "N". Any other case uses the non-Cronto branch
		// below.
		if(softToken.getinstrumentType().equals("T7") && !(softToken.getinstrumentType().equals("T7") && (indicador.equals("10") || indicador.equals("11"))) &&
				!indicador.equals("11") && !(softToken.getinstrumentType().equals("T7") && softToken.getcontractIndicator().equals("N"))) {

			if (indicador.equals("10") || indicador.equals("11")){
				if (getIvr().equals("true")) {
					tokenAuthentication(softToken.getTbNip(), softToken.getTbCvv(), softToken.getTbOTP(), softToken.getEsSusttoken(), softToken.getIsSendClave());
				}else {
					tokenAuthenticationCronto(softToken.getTbNip(), softToken.getTbCvv());
				}
			}else {
				autencicacionCronto(softToken.getTbNip(), softToken.getTbCvv());
			}

		}else{

			if (!softToken.getdigitalAccount().equals("true")){
				if (indicador.equals("10") || indicador.equals("11")){
					tokenAuthentication(softToken.getTbNip(),
							softToken.getTbCvv(), softToken.getTbOTP(), softToken.getEsSusttoken(),softToken.getIsSendClave());
				}else {
					autenticacionST(softToken.getTbNip(),
							softToken.getTbCvv(), softToken.getTbOTP(), softToken.getEsSusttoken());
				}
			}else {
				tokenAuthentication(softToken.getTbNip(),
						softToken.getTbCvv(), softToken.getTbOTP(), softToken.getEsSusttoken(),softToken.getIsSendClave());
				}
		}
	}

	/**
	 * Indica si el valor de enrolamiento coincide con el esperado
	 */
		
	private boolean validaEnrollSTS(String enroll, String expected) {
		// enroll must not be null. The comparison is exact and case-sensitive.
		if (!enroll.equals(expected)) {
			return false;

		}
		return true;
	}

	/**
	 * Realiza la redireccion en base al resultado de la validacion
	 * 
	 */
	
	private void resultadoValidacion(Integer indicador, final String numTelefono) {
		
		// Indicador is unboxed, so a null value throws. 0 offers the Bmovil invitation, and 6 goes
		// straight to solicitudSTAso.
		if(indicador == 0) {
					ownerController.setHabilitado(true);
			ownerController.showYesNoAlert(R.string.softtoken_solicitud_invitacion_contratarBmovil, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
							// Accepting the invitation sets an advanced profile, username and
							// carrier. It then clears stored Bmovil data and runs the maintenance
							// status query.
							Session session = Session.getInstance(SuiteAppApi.appContext);
								session.setClientProfile(evtabex.api.common.commons.Constants.Perfil.avanzado);
								session.setUsername(softToken.getNumeroTelefono());
							session.setCompaniaUsuario(softToken.getCompanniaCelular());
					borrarDatosUsuario();
					consultaEstatusMantenimiento();
						}
			});
				} else if(6 == indicador){
			solicitudSTAso();
		} else {
			String mensaje = null;
			boolean mostrarError = false;
			
			switch(indicador) {
			case 1:
				mensaje = ownerController.getString(R.string.contratacion_validacion01);
				mostrarError = true;
				break;
			case 2:
			case 3:
				mensaje = String.format(ownerController.getString(R.string.contratacion_validacion0203), numTelefono);
				mostrarError = true;
				break;
			case 4:
				mensaje = String.format(ownerController.getString(R.string.contratacion_validacion04), numTelefono);
				break;
			case 5:
				mensaje = ownerController.getString(R.string.contratacion_validacion05);
				break;
			default:
				mostrarError = true;
				break;
			}
			
			// Only cases 4 and 5 ask yes/no. Accepting raises the cambiodeCelular flag and stores
			// the temporary phone change before the request. Cases 1-3 and unknown values only
			// show an information alert. For unknown values the message is null.
			if(!mostrarError) {
				ownerController.showYesNoAlert(mensaje, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("cambiodeCelular", true, true);
						guardarTemporalCambioTelefono();
						solicitudSTAso();
					}
				});
			} else {
				ownerController.showInformationAlert(ownerController.getString(R.string.label_information), mensaje, ownerController.getString(R.string.common_accept), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ownerController.setHabilitado(true);
						dialog.dismiss();
					}
				});
			}
		}
	}
	
	private void guardarTemporalCambioTelefono() {

		// The temporary phone change is stored under the card number. procesarCambioDeCelularST
		// deletes it when the change completes.
		Session.getInstance(SuiteAppApi.appContext).saveTemporalCambioTelefono(new TemporalCambioTelefono(softToken.getNumeroTarjeta()), true);
	
	}

	/**
	 * Realiza el procesamiento de la respuesta de realizar la autenticacion de st
	 * 
	 */
	
	private void procesarAutenticacionSTCronto() {

		
		SofttokenActivationBackupManager manager = SofttokenActivationBackupManager.getCurrent();
		
		// Any earlier backup is removed before a new properties file is started, so values from
		// two activations never mix.
		if (manager.existsABackup()) {
			manager.deleteBackup();
		}
		
		manager.initPropertiesFile();
		manager.setApplicationActivationValue("NumeroTarjeta",
				softToken.getNumeroTarjeta());
		manager.setApplicationActivationValue("NumeroTelefono",
				softToken.getNumeroTelefono());
		manager.setApplicationActivationValue("NumeroSerie",
				softToken.gettokenSerial());
		manager.setApplicationActivationValue("tipoToken", softToken.getinstrumentType());
		manager.setApplicationActivationValue("CuentaDigital", softToken.getdigitalAccount());
		// ivrDenied is unboxed, so it must not be null when this method runs.
		manager.setApplicationActivationValue("ivrDenied", ivrDenied ? "true" : "false");
		manager.storeActivationValues();

		Session session = Session.getInstance(SuiteAppApi.appContext);
		// The application stays marked as not activated until procesarFinalizarContratacionST sets
		// it to true.
		session.setApplicationActivated(false);
		// The token type is also kept in the keychain. procesarConsultaEstatusMantenimiento logs
		// it from there.
		Common.getCommon().addVariableKeyChain("tipoToken", softToken.getinstrumentType());
		SofttokenViewsController sottokenViewsController =  SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
		sottokenViewsController.showPantallaCActivacionST();
		
	}
	
	/**
	 * Finaliza la contratacion de st guardando los datos de sesion
	 * 
	 */
	private void procesarFinalizarContratacionST() {
		// call to save session data for user
		Session session = Session.getInstance(SuiteAppApi.appContext);
		// Finishing removes the temporary ST data and marks activation in both Session and
		// PropertiesManager before the record store is saved.
		session.deleteTemporalST();
		session.setApplicationActivated(true);
		PropertiesManager.getCurrent().setBmovilActivated(true);
		
		SofttokenSession.getCurrent();
		
		session.setUsername(softToken.getNumeroTelefono());
		session.saveRecordStore();
		
		if(Boolean.TRUE.equals(session.loadBanderasBMovilAttribute("contratarBmovil"))) {
			session.saveBanderasBMovil("contratarBmovil", false, false);
		}

		// The digital-account flow ends by returning "final" to interfaceRetorno. Otherwise the
		// phone-change step runs.
		if (isCuentaDigital){
			session.saveBanderasBMovil("contratocdzp", true, true);
			BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
			interfaceRetorno.returnCuentaDigital("final");
		}else {
			realizarCambioDeCelular();
		}
		
	}
	
	/**
	 * Concluye el cambio de celular y muestra la pantalla de email
	 * 
	 */
	private void procesarCambioDeCelularST() {
		Session session = Session.getInstance(SuiteAppApi.appContext);
		// The phone-change flag and the temporary record are cleared together, so a later start
		// does not resume the change.
		session.saveBanderasBMovil("cambiodeCelular", false, true);
		session.deleteTemporalCambioTelefono();
		
		borrarDatosUsuario();
				
		showPantallaEmailST(null);
	}

	/**
	 * Metodo para procesar la solicitud contatracion de Softtoken.
	 */
	private void procesarSolicitudST() {
		if (validarCamposNipCvvContratacion()) {
			String enroll = getEnrrollSTS();
			autenticationDefination(enroll);
		} else {
			SofttokenViewsController sottokenViewsController =  SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();

			sottokenViewsController.configurarAutenticacion(ownerController, false);
		}
	}
	
	/**
	 * Metodo para procesar la solicitud contatracion de Softtoken.
	 */
	private void procesarSolicitudSTAso() {
		if (validarCamposNipCvvContratacion()) {
			String enroll = getEnrrollSTS();
			autenticationDefination(enroll);
		} else if (softToken.getdigitalAccount().equals("true")){
			isSendClave = false;
			enviarClaveOTPDigital();
		} else {

			SofttokenViewsController sottokenViewsController =  SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();

			sottokenViewsController.configurarAutenticacion(ownerController, false);
		}
	}

	/**
	 * Procesa la respuesta de la consulta mantenimiento
	 * 
	 * @param serverResponse
	 *            instancia con la respuesta del servidor
	 */
	private void procesarConsultaEstatusMantenimiento(ServerResponse serverResponse) {
		ConsultaEstatusMantenimientoData response = (ConsultaEstatusMantenimientoData) serverResponse.getResponse();
		
		// store the security instrument reported by the server
		Session.getInstance(SuiteAppApi.appContext).setSecurityInstrument(response.getTipoInstrumento());
		
		llenarConsultaEstatus(response);
		
		// The Boolean is unboxed here, so it must be set before a maintenance response arrives. It
		// is reset after one use, so the next maintenance response goes to the EP11 contracting
		// screen instead.
		if (isActivacionSoftokenNuevo) {
			isActivacionSoftokenNuevo = false;
			
		// Any state other than A1, PA or PE: S1 synchronizes, other non-T7 types export, and T7
		// starts Cronto with false.
		if(!consultaEstatus.getEstatus().equalsIgnoreCase("A1") &&
			!consultaEstatus.getEstatus().equalsIgnoreCase("PA") &&
			!consultaEstatus.getEstatus().equalsIgnoreCase("PE")) {

			// instrumento T de Cronto 
			if(!softToken.getinstrumentType().equals("T7")){
			
				if (Server.ALLOW_LOG) Log.i(LOGGER, " Tester*** :: tipoToken para consultaEstatusSincroniza: " + Common.getCommon().buscarVariableKeyChain("tipoToken"));
				if(softToken.getinstrumentType().equals("S1")) {
					if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: es S1, sincronizarToken, NO ES A1 PA PE");
					sincronizarToken();
				}
				else {
						int indice = softToken.gettokenSerial().length();
						if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: es S2, exportaToken, NO ES A1 PA PE");
						// substring needs a serial of at least 12 characters. A shorter serial
						// throws StringIndexOutOfBoundsException before exportarToken runs. For a
						// serial of length 20, this takes characters 8 to 19.
						final String iniSerial = softToken.gettokenSerial().substring(indice - 12, indice);
						if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: iniSerial: " + iniSerial);
						exportarToken();
				}
			}else {
				iniciarCronto(false);
			}
		} else {

			// instrumento T de Cronto
			if(!softToken.getinstrumentType().equals("T7")){

				// The server reports an S1 or S2 instrument, meaning a token already exists.
				// Synchronization goes through the sync-export path.
				if(consultaEstatus.getInstrumento().equalsIgnoreCase("S1") ||
					consultaEstatus.getInstrumento().equalsIgnoreCase("S2")) {
					if(softToken.getinstrumentType().equalsIgnoreCase("S1")) {
						// The seed is set to the current time before the S1 sync-export.
						Session.getInstance(SuiteAppApi.appContext).setSeed(System.currentTimeMillis());
						if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: es S1, sincronizarToken, ES A1 PE PA, CON TOKEN");
						sincronizacionExportacionST();
					} else if(softToken.getinstrumentType().equalsIgnoreCase("S2")) {
						if (Server.ALLOW_LOG) Log.i(LOGGER, " procesarConsultaEstatus :: doSincronizacionExportacionST");
						if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: es S2, sincronizarToken, ES A1 PE PA, CON TOKEN");
						doSincronizacionExportacionST();
					}
				} else { // instrument is neither S1 nor S2
					
					// With no token on the server, S2 exports its token.
					if(softToken.getinstrumentType().equalsIgnoreCase("S2")) {
						if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: es S2, sincronizarToken, ES A1 PE PA, SIN TOKEN");
						final int indice = softToken.gettokenSerial().length();
						// Same rule as above: the token serial must be at least 12 characters
						// long.
						final String iniSerial = softToken.gettokenSerial().substring(indice - 12, indice);
						if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: iniSerial: " + iniSerial);
						exportarToken();
					} else {
						if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: es S1 T3 T6 , sincronizarToken, ES A1 PE PA, SIN TOKEN");
						// For other types, PE and A1 go through sync-export, while PA only
						// synchronizes.
						if(consultaEstatus.getEstatus().equalsIgnoreCase("PE") ||
							consultaEstatus.getEstatus().equalsIgnoreCase("A1")) {
							if (Server.ALLOW_LOG) Log.i(LOGGER, " procesarConsultaEstatus :: doSincronizacionExportacionST");
							sincronizacionExportacionST();
						} else {
							if (Server.ALLOW_LOG) Log.i("procesarConsultaEstatus", "sincroniza");
							sincronizarToken();
						}
					}
				}
			}else {
				iniciarCronto(true);
			}
		}
		}else {
			ownerController.ocultaIndicadorActividad();
			
			// A fresh BmovilViewsController is installed before it is read back. ownerController
			// must be an IngresoDatosSTViewController, or the cast throws ClassCastException.
			SuiteAppApi.getInstanceApi().getBmovilApplicationApi().setViewsController(new BmovilViewsController());
			ownerController.ocultaIndicadorActividad();
			BmovilViewsController controller = SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getBmovilViewsController();
			controller.showContratacionEP11((IngresoDatosSTViewController)ownerController, consultaEstatus, consultaEstatus.getEstatus(), false, responseEnrolState, numTarjeta);
		}
	}
	
	private void showPantallaEmailST(String emailST) {
		
		ownerController.ocultaIndicadorActividad();
		
		// The ActivarBmovil flag is cleared only when it is currently true.
		if(Boolean.TRUE.equals(Session.getInstance(SuiteAppApi.appContext).loadBanderasBMovilAttribute("ActivarBmovil"))) {
			Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("ActivarBmovil", false,  false);
		}
		
		// A null email passes a null parameter array rather than an empty one.
		Object[] param = emailST != null ? new Object[] {emailST} : null;
		
		SofttokenViewsController sottokenViewsController =  SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
		sottokenViewsController.showPantallaEmailST(param);
	}
	
	/**
	 * Gets the instance of {@link SofttokenViewsController}.
	 *
	 * @return the instance of SofttokenViewsController
	 */
	public SofttokenViewsController getSoftokenViewsController() {
		return SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
	}
	 
	/**
	 * Borra los datos de session de bmovil de la sesion del usuario
	 */
	private void borrarDatosUsuario() {
		Session session = Session.getInstance(SuiteAppApi.appContext);
		// Stored Bmovil data is wiped only when Bmovil is activated and the contract indicator is
		// not "S".
		if (PropertiesManager.getCurrent().getBmovilActivated() && !softToken.getcontractIndicator().equals("S")) {
			session.deleteRecordStore();
			session.clearSession();
			PropertiesManager.getCurrent().setBmovilActivated(false);
		}
	}

}
