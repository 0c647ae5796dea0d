/*
 * Runs a reactivation flow: it builds a reactivation model from a status query, collects the card
 * and credentials the view supplies, and sends them either as operation 51 (a table with some
 * fields encrypted) or as operation 205 (a raw JSON POST). analyzeResponse then sends a success on
 * to activation with or without IVR, or shows an error alert. Most methods read the shared fields
 * reactivacion, consultaEstatus, reactivacionViewController and ownerController, so the
 * constructor taking a status and setViewController must run before realizaOperacion. A separate
 * path wipes session data and resumes through the sessionStored callback.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.reactivacion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.reactivacion.R;
import com.evtabex.mbanking.reactivacion.SuiteAppApiReactivacion;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import welvovia.activacion.aplicaciones.bmovil.classes.entrada.InitActivacion;
import welvovia.activacion.aplicaciones.bmovil.classes.gui.delegates.ActivacionIvrDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.reactivacion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.reactivacion.ReactivacionViewController;
import welvovia.aplicaciones.bmovil.classes.model.reactivacion.EnvioClaveActivacion;
import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.ContentType;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Encripcion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.SessionStoredListener;
import dorvara.aplicaciones.bmovil.classes.common.UtilsRoot;
import dorvara.aplicaciones.bmovil.classes.controls.BaseViewControllerCommon;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.Reactivacion;
import dorvara.classes.common.LogUtils;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BmovilAlert;

/**
 * Implements SessionStoredListener so that borrarDatosDeSession can pass itself to storeSession
 * and receive sessionStored when the save finishes.
 */
public class ReactivacionDelegate extends DelegateBaseAutenticacion implements SessionStoredListener {

	public static final long REACTIVACION_DELEGATE_ID = -6603888306287326369L;
	
	/**
	 * analyzeResponse treats a status equal to either ServerResponse.OPERATION_SUCCESSFUL or this
	 * value as success.
	 */
	public	final int	SUCCESS_CODE							= 200;
	
	private ConsultaEstatus					consultaEstatus;
	
	private Reactivacion					reactivacion;
	
	/**
	 * Every Autenticacion query in this class pairs this fixed operation with
	 * reactivacion.getPerfil(), so reactivacion must be non-null before any of them run.
	 */
	private final Constants.Operacion tipoOperacion = Constants.Operacion.reactivacion;
	
	/**
	 * When non-null, activacionSinIvr passes this password to showActivacion instead of the
	 * reactivacion model.
	 */
	private String password = null;
	
	/**
	 * Used by sendActivationKey as the card number only when the formatted card typed in the view
	 * is empty.
	 */
	private String cardDesbloqueo;
	
	/**
	 * Read two ways: the exact string "true" sends realizaOperacion down the JSON path, and
	 * sendActivationKey sends this value as cve when the typed cve is empty.
	 */
	private String passwordDesbloqueo;
	
	private ReactivacionViewController reactivacionViewController;
	
	/**
	 * Replaced by envioClaveOp with the caller's controller; alerts, the session indicator and IVR
	 * setup all use it.
	 */
	private BaseViewControllerCommon ownerController = null;
	
	/**
	 * Assigned only in realizaActivacionIvr; analyzeResponse forwards operation 181 to it.
	 */
	private ActivacionIvrDelegate activacionIvrDelegate;
	
	
	/**
	 * Leaves consultaEstatus and reactivacion null, so setConsultaEstatus and setReactivacion must
	 * be called before any method that reads them.
	 */
	public ReactivacionDelegate() {
		super();
	}


	/**
	 * Copies status, profile, AST profile, cell number, carrier and client number from the status
	 * query into a new model; consultaEstatus must not be null.
	 */
	public ReactivacionDelegate(ConsultaEstatus consultaEstatus) {
		super();
		this.consultaEstatus = consultaEstatus;		
		reactivacion = new Reactivacion();
		reactivacion.setEstatus(consultaEstatus.getEstatus());
		reactivacion.setPerfil(consultaEstatus.getPerfil());
		reactivacion.setPerfilAST(consultaEstatus.getPerfilAST());
		reactivacion.setNumCelular(consultaEstatus.getNumCelular());
		reactivacion.setCompaniaCelular(consultaEstatus.getCompaniaCelular());
		reactivacion.setNumCliente(consultaEstatus.getNumCliente());
	}


	public ConsultaEstatus getConsultaEstatus() {
		return consultaEstatus;
	}


	public void setConsultaEstatus(ConsultaEstatus consultaEstatus) {
		this.consultaEstatus = consultaEstatus;
	}


	public void setReactivacion(Reactivacion reactivacion) {
		this.reactivacion = reactivacion;
	}


	public void setOwnerController(BaseViewControllerCommon ownerController) {
		this.ownerController = ownerController;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getPasswordDesbloqueo() {
		return passwordDesbloqueo;
	}

	public void setPasswordDesbloqueo(String passwordDesbloqueo) {
		this.passwordDesbloqueo = passwordDesbloqueo;
	}


	public String getCardDesbloqueo() {
		return cardDesbloqueo;
	}


	public void setCardDesbloqueo(String cardDesbloqueo) {
		this.cardDesbloqueo = cardDesbloqueo;
	}

	/**
	 * @param reactivacionViewController
	 *            the controller to set
	 */
	public void setViewController(ReactivacionViewController reactivacionViewController) {
		this.reactivacionViewController = reactivacionViewController;
	}

	/**
	 * Builds the operation 51 request: null text inputs become empty strings, the three secret
	 * fields are encrypted inside the table, and a preference timestamp is written before the
	 * request is sent.
	 */
	private void envioClaveOp(String tarjeta, String cve, String nip, String cvv2, String otp, BaseViewControllerCommon ownerController) {
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		
		// Treats a null card as empty so the length check cannot fail on null.
		tarjeta = null == tarjeta ? "" : tarjeta;
		String tarjeta5Dig = null;
		
		// Only a 16-character card yields a suffix: substring(11) of "1234567890123456" is
		// "23456", the last five characters; any other length sends an empty tarjeta5Dig.
		if (tarjeta.length() == 16)
			tarjeta5Dig = tarjeta.substring(11);
		
		paramTable.put("numeroTelefono", reactivacion.getNumCelular());
		paramTable.put("numeroCliente", reactivacion.getNumCliente() == null ? "" : reactivacion.getNumCliente());
		paramTable.put("companiaCelular", "TELCEL");
		paramTable.put("cveAcceso", cve == null ? "" : cve);
		paramTable.put("codigoNIP", nip == null ? "" : nip);
		paramTable.put("codigoCVV2", cvv2 == null ? "" : cvv2);
		paramTable.put("codigoOTP", otp == null ? "" : otp);
		
		String cadenaAutenticacion = Autenticacion.getInstance().getCadenaAutenticacion(tipoOperacion, reactivacion.getPerfil());
		paramTable.put("cadenaAutenticacion", cadenaAutenticacion);
		paramTable.put("tarjeta5Dig", tarjeta5Dig == null ? "" : tarjeta5Dig);
		paramTable.put("EN", "");
		paramTable.put("sistemaOperativo", "google");
		paramTable.put("canal", dorvara.aplicaciones.bmovil.classes.common.Constants.ESQUEMA_APIS);
		// Only these three keys are encrypted in place; the OTP and the other fields stay as plain
		// text, and the encryption context is set first.
		List<String> listaEncriptar = Arrays.asList("cveAcceso", "codigoNIP", "codigoCVV2");
		Encripcion.setContext(SuiteAppApiReactivacion.appContext);
		Encripcion.encriptaCadenaAutenticacion(paramTable, listaEncriptar);
		
		 // Overwrites the field so that later alerts and IVR setup use the controller that started
		 // this send.
		 this.ownerController = ownerController;
		 // Both send paths record type "cd" and the current time in milliseconds under the same
		 // preference keys right before the request.
		 SharedPreferences preferencias = SuiteApp.appContext.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
		   SharedPreferences.Editor edits = preferencias.edit();
		   edits.putString("type", "cd");
		   edits.putString("bmovil_time", String.valueOf(System.currentTimeMillis()));
		   edits.apply();
		// Goes through the Hashtable overload, which does nothing when reactivacionViewController
		// is null; EnvioClaveActivacion parses the reply.
		doNetworkOperation(51, paramTable, true, new EnvioClaveActivacion(), reactivacionViewController);
	}

	/**
	 * Normalizes the card, then picks the table send or the JSON send, and on a rooted device
	 * waits for the user to accept a warning first.
	 */
	public void realizaOperacion(final BaseViewControllerCommon baseViewController, final String contrasenia,
								 final String nip, final String token, final String cvv, String tarjeta) {
		String tarjetaFormateda = tarjeta;
		// Sets the allowed value to "00" when the session has none.
		if(Session.getInstance(SuiteAppApi.appContext).getAllowed()==null){
			Session.getInstance(SuiteAppApi.appContext).setAllowed("00");
		}
		// Strips separators so "1234 5678-9012 3456" becomes 16 digits and passes the length
		// checks in both send methods.
		if(tarjeta.contains(" ") || tarjeta.contains("-")) {
			tarjetaFormateda = tarjeta.replace(" ", "").replace("-", "");
		}
		
		boolean isDeviceRooted = UtilsRoot.isDeviceRooted();
		final AllowedControl alc = new AllowedControl(reactivacionViewController);

		final String campoTarjeta = tarjetaFormateda;
		// The table path (51) is chosen only when passwordDesbloqueo is not "true" and EnrollSTS
		// is neither "10" nor "11"; every other case uses the JSON path (205).
		if(!("true").equals(getPasswordDesbloqueo()) && (!alc.getAllowedData("EnrollSTS").equals("10") && !alc.getAllowedData("EnrollSTS").equals("11"))){
			// On a rooted device nothing is sent until "Acepto" is tapped; the alert is built on
			// the ownerController field, not on the baseViewController argument.
			if(isDeviceRooted){
				final BmovilAlert alert = new BmovilAlert(ownerController, 0);
				alert.setCustomImage(R.drawable.is_rooted);
				alert.setContentText(R.string.bmovil_aviso_root);
				alert.setButtonText("Acepto");
				alert.setConfirmClickListener(new BmovilAlert.OnClickBMovilListener() {
					@Override
					public void onClick(BmovilAlert alert) {
						// envioClaveOp takes its values in the order card, cve, nip, cvv2, otp,
						// which is why nip comes before cvv here.
						envioClaveOp(campoTarjeta,contrasenia,nip,cvv,token,baseViewController);
						alert.dismiss();
					}
				});
				alert.show();
			}else{
				envioClaveOp(campoTarjeta,contrasenia,nip,cvv,token,baseViewController);
			
			}
		}else{
			if(isDeviceRooted){
				final BmovilAlert alert = new BmovilAlert(ownerController, 0);
				alert.setCustomImage(R.drawable.is_rooted);
				alert.setContentText(R.string.bmovil_aviso_root);
				alert.setButtonText("Acepto");
				alert.setConfirmClickListener(new BmovilAlert.OnClickBMovilListener() {
					@Override
					public void onClick(BmovilAlert alert) {
						// sendActivationKey takes cvv2 before nip, the reverse of envioClaveOp, so
						// the order here differs on purpose.
						sendActivationKey(campoTarjeta, contrasenia,cvv, nip,token,alc);
						alert.dismiss();
					}
				});
				alert.show();
			}else{
				sendActivationKey(campoTarjeta, contrasenia, cvv, nip, token, alc);
			}
		}

	}
	
	/**
	 * Builds the operation 205 request as a JSON body with a JSON content type, an Is-Ivr header
	 * and POST, and leaves the parameter table empty.
	 */
	private void sendActivationKey(String tarjeta,String cve, String cvv2, String nip, String otp, AllowedControl alc) {
		
		ParametersTO parameterTO = new ParametersTO();
		JSONObject json = new JSONObject();
		String tarjeta5Dig = null;
		String cardNumber;
		String cadenaAutenticacion;
		
		tarjeta = (tarjeta == null ? "" : tarjeta);
		
		if (tarjeta.length() == 16)
			tarjeta5Dig = tarjeta.substring(11);
		
		try {
			json.put("card5Dig", (tarjeta5Dig == null ? "" : tarjeta5Dig));
			// Falls back to cardDesbloqueo only when the typed card is empty; in that case
			// card5Dig was already set to "" because the suffix comes only from the typed card.
			cardNumber = ("".equals(tarjeta) ? ((cardDesbloqueo == null) ? "" : cardDesbloqueo) : tarjeta);
			json.put("cardNumber", cardNumber);
			json.put("cellphoneNumber", reactivacion.getNumCelular());
			
			cadenaAutenticacion = Autenticacion.getInstance().getCadenaAutenticacion(tipoOperacion, reactivacion.getPerfil());
			json.put("chainAutentication", cadenaAutenticacion);
			
			// An empty cve is replaced by passwordDesbloqueo; with org.json, putting a null value
			// removes the key, so cve is left out if that field is null.
			json.put("cve", ("".equals(cve) ? passwordDesbloqueo : cve));
			json.put("cvv2",(cvv2 == null ? "" : cvv2));
			json.put("nip",(nip == null ? "" : nip));
			json.put("otp",(otp == null ? "" : otp));
			json.put("operatingSystem", "google");
			json.put("app", dorvara.aplicaciones.bmovil.classes.common.Constants.ESQUEMA_APIS);
			json.put("changeProfile", "false");
		} catch (JSONException e) {
			LogUtils.writeLogeEx(getClass().getName(), "realizaOperacion: " + e.getMessage(), e);
		}
		
		parameterTO.setBodyRaw(json.toString());
		parameterTO.setBodyType(BodyType.RAW);
		
		parameterTO.setAddCadena(Boolean.FALSE);
		
		Map<String, String> headerMap = new HashMap<>();
		headerMap.put("Content-Type", ContentType.JSON.getContentType());
		// Any IVREnroll value other than exactly "true", including null, gives the header "false".
		if(("true").equals(alc.getAllowedData("IVREnroll"))){
			headerMap.put("Is-Ivr", "true");
		}else{
			headerMap.put("Is-Ivr", "false");
		}
		parameterTO.setHeaders(headerMap);
		parameterTO.setMethodType(MethodType.POST);
		parameterTO.setParameters(new Hashtable<String, String>());
		
		parameterTO.setForceArq(true);
		
		SharedPreferences preferencias = SuiteApp.appContext.getSharedPreferences("bmovil_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edits = preferencias.edit();
		edits.putString("type", "cd");
		edits.putString("bmovil_time", String.valueOf(System.currentTimeMillis()));
		edits.apply();
		// Uses the ParametersTO overload, which reaches the app through the view controller's
		// parent and passes true as esEnrolamiento.
		doNetworkOperation(205, parameterTO, true, reactivacionViewController, true);
		
	}

	/**
	 * Returns a one-row table holding the operation label and the reactivation title.
	 */
	public ArrayList<Object> getDatosTablaConfirmacion() {
		ArrayList<Object> lista = new ArrayList<Object>();
		ArrayList<String> registro;

		registro = new ArrayList<String>();
		registro.add(SuiteAppApiReactivacion.appContext.getString(R.string.bmovil_contratacion_autorizacion_label_operacion));
		registro.add(SuiteAppApiReactivacion.appContext.getString(R.string.bmovil_reactivacion_titulo));
		lista.add(registro);

		return lista;
	}
	
	/**
	 * This and the next three checks ask Autenticacion what to show for this operation and the
	 * user's profile.
	 */
	@Override
	public boolean mostrarContrasenia() {
		return Autenticacion.getInstance().mostrarContrasena(tipoOperacion, reactivacion.getPerfil());
	}

	@Override
	public Constants.TipoOtpAutenticacion tokenAMostrar() {
		return Autenticacion.getInstance().tokenAMostrar(tipoOperacion, reactivacion.getPerfil());
	}

	public boolean mostrarNIP() {
		return Autenticacion.getInstance().mostrarNIP(tipoOperacion, reactivacion.getPerfil());
	}
	
	@Override
	public boolean mostrarCVV() {
		return Autenticacion.getInstance().mostrarCVV(tipoOperacion, reactivacion.getPerfil());
	}
	
	public int getNombreImagenEncabezado() {
         return R.drawable.icono_contratacion;
    }



	public int getTextoEncabezado() {
		return R.string.bmovil_reactivacion_titulo;
	}
	
	/**
	 * Does nothing when no view controller has been set, so operation 51 is dropped silently in
	 * that case.
	 */
	@Override
	public void doNetworkOperation(int operationId, Hashtable<String, ?> params, boolean isJson, ParsingHandler handler, BaseViewControllerCommon caller) {
		if (reactivacionViewController != null) {
			((BmovilViewsController)SuiteAppApiReactivacion.getInstance().getBmovilApplication().getViewsController()).getBmovilApp().invokeNetworkOperation(operationId, params, isJson, handler, caller);
		}
	}
	
	/**
	 * Has no null check; setViewController must have been called or this call fails.
	 */
	public void doNetworkOperation(int operationId, ParametersTO params, boolean isJson, BaseViewControllerCommons caller, boolean esEnrolamiento) {
		((BmovilViewsController)reactivacionViewController.getParentViewsController()).getBmovilApp().invokeNetworkOperation(operationId, params, isJson, caller, esEnrolamiento);
	}
	
	/**
	 * On success, 51 goes to activation without IVR, 205 checks the IVR flag, and 181 is forwarded
	 * to the IVR delegate; any other id is ignored. Failures get alerts that differ by operation
	 * and message code.
	 */
	@Override
    public void analyzeResponse(int operationId, ServerResponse response) {
		if(response.getStatus()==ServerResponse.OPERATION_SUCCESSFUL || response.getStatus()==SUCCESS_CODE) {
			if(51 == operationId) {
				activacionSinIvr();
			}else if(205 == operationId){
				
				// Reads IVREnroll again through the application context, the same key that set the
				// Is-Ivr header when the request was sent.
				AllowedControl alc = new AllowedControl(SuiteAppApiReactivacion.appContext);
				if(("true").equals(alc.getAllowedData("IVREnroll"))){
					realizaActivacionIvr();
				}else{
					activacionSinIvr();
				}
				}else if(181 == operationId){
				// activacionIvrDelegate is assigned only in realizaActivacionIvr, so a 181
				// response is routed there only after the IVR path has started.
				activacionIvrDelegate.analyzeResponse(operationId, response);
			}
		}else{

			// For 205, code "-9" clears the fields and closes the screen after the alert; a
			// missing code or text shows a generic message; otherwise the code and text are both
			// shown.
			if (205 == operationId) {
				if ("-9".equals(response.getMessageCode())) {
					reactivacionViewController.limpiarCampos();
					reactivacionViewController.showInformationAlert(response.getMessageText(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							reactivacionViewController.finish();

						}
					});
				} else if (response.getMessageText() == null || response.getMessageCode() == null) {

					reactivacionViewController.showInformationAlert(reactivacionViewController.getString(R.string.only_error_catch_common));
				} else {
					reactivacionViewController.showInformationAlertEspecial(reactivacionViewController.getString(R.string.label_error),
							response.getMessageCode(), response.getMessageText(), null);
				}
			} else {

				// Every other operation uses the same three-way handling, keyed on "CNE0362"
				// compared without regard to case.
				if ("CNE0362".equalsIgnoreCase(response.getMessageCode())) {
					reactivacionViewController.limpiarCampos();
					reactivacionViewController.showInformationAlert(response.getMessageText(), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							reactivacionViewController.finish();

						}
					});
				} else if (response.getMessageText() == null || response.getMessageCode() == null) {

					reactivacionViewController.showInformationAlert(reactivacionViewController.getString(R.string.only_error_catch_common));
				} else {
					reactivacionViewController.showInformationAlertEspecial(reactivacionViewController.getString(R.string.label_error),
							response.getMessageCode(), response.getMessageText(), null);
				}
			}
		}
	}

	
	/**
	 * Shows a progress indicator, resets the stored company, activation flag, seed and
	 * profile-change consent, and copies the instrument from the status. The save then resumes in
	 * sessionStored, so ownerController and consultaEstatus must be set.
	 */
	public void borrarDatosDeSession () {
		ownerController.muestraIndicadorActividadEnrrolV3(SuiteAppApiReactivacion.getIntentToReturn(), SuiteAppApiReactivacion.appContext, "", SuiteAppApiReactivacion.appContext.getString(R.string.alert_StoreSession));

		Session session = Session.getInstance(SuiteAppApiReactivacion.appContext);
		session.setCompaniaUsuario(null);
		session.setApplicationActivated(false);
		
		session.setSeed(0L);
		session.setAceptaCambioPerfil(true);
		session.setSecurityInstrument(consultaEstatus.getInstrumento());
		session.storeSession(this);
		
	}
	
	/**
	 * Hides the indicator, then on the UI thread re-enables the controller and shows a success
	 * alert; acknowledging it marks the app as reactivating and shows the reactivation screen
	 * again.
	 */
	@Override
	public void sessionStored() {
		ownerController.ocultaIndicadorActividad();
		
		ownerController.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ownerController.setHabilitado(Boolean.TRUE);
				ownerController.showInformationAlert(SuiteAppApiReactivacion.getIntentToReturn(), SuiteAppApiReactivacion.appContext,
						R.string.borrarDatos_dialogSucceed, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SuiteApp.setIsReactivacion(Boolean.TRUE);
								SuiteAppApiReactivacion.getInstance().getBmovilApplication().getBmovilViewsController().showViewController(ReactivacionViewController.class);
							}
						});
			}
		});
		
	}
	
	/**
	 * Tipo de instrumento de seguridad del usuario.
	 */
	public Constants.TipoInstrumento tipoInstrumento() {
		// Maps the instrument code: "T3" to DP270, "T6" to OCRA, the S1 soft-token value to
		// SoftToken, and any other code to sinInstrumento.
		String ins = consultaEstatus.getInstrumento();
		if (ins.equals("T3")) {
			return Constants.TipoInstrumento.DP270;
		} else if (ins.equals("T6")) {
			return Constants.TipoInstrumento.OCRA;
		} else if (ins.equals(Constants.TYPE_SOFTOKEN.S1.value)) {
			return Constants.TipoInstrumento.SoftToken;
		} else {
			return Constants.TipoInstrumento.sinInstrumento;
		}
	}

	/**
	 * The card field is needed whenever either the CVV or the NIP is required.
	 */
	@Override
	public boolean mostrarCampoTarjeta(){
		return (mostrarCVV() || mostrarNIP());
	}

	
	/**
	 * A null input returns "". A generated soft-token OTP replaces the typed one only when a token
	 * is required, the instrument is SoftToken and soft token is enabled; if generation returns
	 * null, the typed value is kept.
	 */
	public String validarOtp (String otp){
		if(null == otp) return "";
	
		String otpLoaded = null;
	
	   	if (tokenAMostrar() != Constants.TipoOtpAutenticacion.ninguno &&
	   		 	tipoInstrumento() == Constants.TipoInstrumento.SoftToken &&
	   		 		SuiteApp.getSofttokenStatus()) {
	   		
	   		otpLoaded = loadOtpFromSofttoken(tokenAMostrar());
	    }
	
	   	return (null != otpLoaded ? otpLoaded : otp);
	}
	
	/**
	 * Registers the return callback and activity before opening the unlock view with the current
	 * status.
	 */
	public void showDesbloqueo(){
	     SuiteAppApiReactivacion.getInstance().setCallBackForMantenimiento(SuiteAppApiReactivacion.getReturnMenu());
	     SuiteAppApiReactivacion.getInstance().setActivityForMantenimiento(SuiteAppApiReactivacion.getIntentToReturn());
		SuiteAppApiReactivacion.getInstance().getBmovilApplication().getBmovilViewsController().showDesbloqueo(consultaEstatus);
	}

	/**
	 * Copies the app context into the activation module, opens activation with the password if one
	 * was set or with the model otherwise, then closes the reactivation screen.
	 */
	private void activacionSinIvr() {
		com.evtabex.mbanking.activacion.SuiteApp.appContext = SuiteApp.appContext;
		if(null==password){
			SuiteAppApiReactivacion.getInstance().getBmovilApplication().getBmovilViewsController().showActivacion(consultaEstatus, reactivacion);
		}else{
			SuiteAppApiReactivacion.getInstance().getBmovilApplication().getBmovilViewsController().showActivacion(consultaEstatus, password);
		}
		reactivacionViewController.finish();
	}
	
	/**
	 * Builds the server flags, gets the IVR delegate and starts its final step with the stored
	 * cell number; this is the only place that assigns the delegate used for 181 responses.
	 */
	private void realizaActivacionIvr(){
		BanderasServer bst = new BanderasServer(Server.SIMULATION, Server.ALLOW_LOG, Server.EMULATOR, Server.DEVELOPMENT);
		activacionIvrDelegate = new InitActivacion(bst, ownerController, SuiteAppApiReactivacion.getReturnMenu(), SuiteAppApiReactivacion.getIntentToReturn()).getHandlerActivacionIvr(ownerController,consultaEstatus);
		activacionIvrDelegate.startOperationFinalice(consultaEstatus.getNumCelular(), "");
	}

	/**
	 * Boolean.parseBoolean returns true only for "true" in any letter case, and false for null or
	 * any other value.
	 */
	public boolean getSSO2() {
		AllowedControl alc = new AllowedControl(ownerController);
		return Boolean.parseBoolean(alc.getAllowedData("SSO2"));
	}
}
