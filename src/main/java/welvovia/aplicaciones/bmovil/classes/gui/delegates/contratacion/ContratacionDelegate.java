package welvovia.aplicaciones.bmovil.classes.gui.delegates.contratacion;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;


import com.evtabex.mbanking.contratacion.R;
import com.evtabex.mbanking.contratacion.SuiteAppContratacion;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Hashtable;

import evtabex.api.common.commons.Constants;
import welvovia.activacion.aplicaciones.bmovil.classes.entrada.InitActivacion;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion.ContratacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion.IngresarDatosViewController;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.reactivacion.DelegateBaseAutenticacion;
import welvovia.aplicaciones.bmovil.classes.model.administracion.FirmaData;
import welvovia.aplicaciones.bmovil.classes.model.login.ConsultaTerminosDeUsoData;
import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.ContentType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.controls.BaseViewControllerCommon;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaTarjetaContratacionData;
import dorvara.aplicaciones.bmovil.classes.model.Contratacion;
import dorvara.classes.common.PropertiesManager;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * Delegate of the contratación data entry (IngresarDatosViewController): it queries the card (42),
 * keeps what the client types in a Contratacion, sends the autograph signature (156), the
 * contract (49, with the token code when the client has a physical token), and for a digital
 * account the SMS key (182) and its confirmation (55). A contracted service goes on to the
 * activation, or to the soft token activation when the client's instrument is a soft token.
 */
public class ContratacionDelegate extends DelegateBaseAutenticacion {

	public static final long CONTRATACION_DELEGATE_ID = 7544933623028130717L;

	/** Card query of the contracting (numeroCuenta, instrument, alerts validation). */
	public static final int OP_CONSULTA_TARJETA = 42;
	/** Terms of use of the client's profile. */
	public static final int OP_TERMINOS = 50;
	/** Contract of the mobile banking service. */
	public static final int OP_CONTRATACION = 49;
	/** Confirmation of a digital account's contract with the key sent by SMS. */
	public static final int OP_FINALIZA_CONTRATACION = 55;
	/** Autograph signature of the contract. */
	public static final int OP_FIRMA = 156;
	/** SMS key of a digital account. */
	public static final int OP_CLAVE_OTP_DIGITAL = 182;

	private static final String TIPO_PERSONA_NO_PERMITIDO = "F33";

	public enum AvanceContratacion {
		IngresarNumTarjeta,
		IngresarPassword,
		TokenUsuario
	}

	private final Contratacion contratacion = new Contratacion();
	private ConsultaEstatus consultaEstatus;
	private ConsultaTarjetaContratacionData consultaTarjetaResponse;
	private AvanceContratacion paso = AvanceContratacion.IngresarNumTarjeta;
	private boolean deleteData;
	private boolean escenarioAlternativoEA11;
	private String enrolStateRespuesta;
	private String tarjeta;
	private String codigoOTP = "";
	private BaseViewControllerCommons ownerController;
	private IngresarDatosViewController controllerEnroll;

	public void setOwnerController(BaseViewControllerCommons ownerController) {
		this.ownerController = ownerController;
	}

	public void setControllerEnroll(IngresarDatosViewController controllerEnroll) {
		this.controllerEnroll = controllerEnroll;
	}

	public Contratacion getContratacion() {
		return contratacion;
	}

	public ConsultaEstatus getConsultaEstatus() {
		return consultaEstatus;
	}

	/** Keeps the status and copies the phone, company, email, profile and instrument it carries. */
	public void setConsultaEstatus(ConsultaEstatus consultaEstatus) {
		this.consultaEstatus = consultaEstatus;
		if (consultaEstatus != null) {
			contratacion.setPerfil(consultaEstatus.getPerfil());
			contratacion.setNumCelular(consultaEstatus.getNumCelular());
			contratacion.setCompaniaCelular(consultaEstatus.getCompaniaCelular());
			contratacion.setEmailCliente(consultaEstatus.getEmailCliente());
			contratacion.setTipoInstrumento(consultaEstatus.getInstrumento());
			contratacion.setEstatusInstrumento(consultaEstatus.getEstatusInstrumento());
			contratacion.setEstatusAlertas(consultaEstatus.getEstatusAlertas());
		}
	}

	public boolean isDeleteData() {
		return deleteData;
	}

	public void setDeleteData(boolean deleteData) {
		this.deleteData = deleteData;
	}

	public void setEscenarioAlternativoEA11(boolean escenarioAlternativoEA11) {
		this.escenarioAlternativoEA11 = escenarioAlternativoEA11;
	}

	public boolean isEscenarioAlternativoEA11() {
		return escenarioAlternativoEA11;
	}

	public void setEnrolStateRespuesta(String enrolStateRespuesta) {
		this.enrolStateRespuesta = enrolStateRespuesta;
	}

	public String getEnrolStateRespuesta() {
		return enrolStateRespuesta;
	}

	public void setTarjeta(String tarjeta) {
		this.tarjeta = tarjeta;
	}

	public String getTarjeta() {
		return tarjeta;
	}

	public AvanceContratacion getPaso() {
		return paso;
	}

	public void setPaso(AvanceContratacion paso) {
		this.paso = paso;
	}

	/**
	 * Clears what an earlier contracting left on this device: the first activation, the session's
	 * user and activation, and the typed data of the contract.
	 */
	public void deleteData() {
		Tools.deleteFirstActivationData();
		Session session = Session.getInstance(SuiteAppContratacion.appContext);
		session.setUsername(null);
		session.setApplicationActivated(false);
		session.setSeed(0L);
		contratacion.setNip("");
		contratacion.setCvv("");
		contratacion.setContrasena("");
		deleteData = false;
	}

	/** The card of the status the token module had, taken as the contract's card. */
	public void validaCampoST(String compania, String numeroTarjeta, boolean avanzado) {
		contratacion.setCompaniaCelular(compania);
		if (numeroTarjeta != null) {
			contratacion.setNumeroTarjeta(numeroTarjeta);
		}
		contratacion.setPerfil(avanzado ? Constants.Perfil.avanzado : Constants.Perfil.basico);
	}

	/**
	 * Checks the card number (16 digits at least); with enviar the card is queried (42). A short
	 * number is told to the client when enviar is false, so the check then the query show it once.
	 */
	public boolean validaCampos(String numeroTarjeta, boolean avanzado, boolean enviar) {
		if (numeroTarjeta == null || numeroTarjeta.length() < 16) {
			if (!enviar && ownerController != null) {
				ownerController.showInformationAlert(R.string.bmovil_contratacion_error_numero_tarjeta_corto);
			}
			return false;
		}
		if (!enviar) {
			return true;
		}
		contratacion.setNumeroTarjeta(numeroTarjeta);
		contratacion.setPerfil(avanzado ? Constants.Perfil.avanzado : Constants.Perfil.basico);
		if (contratacion.getNumCelular() == null) {
			// Started without a status query: the phone is the session's user.
			contratacion.setNumCelular(Session.getInstance(SuiteAppContratacion.appContext).getUsername());
		}
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("numeroTelefono", nonNull(contratacion.getNumCelular()));
		params.put("numeroTarjeta", numeroTarjeta);
		params.put("companiaCelular", "TELCEL");
		params.put("perfilCliente", avanzado ? "MF03" : "MF01");
		params.put("versionFlujo", "1030");
		doNetworkOperation(OP_CONSULTA_TARJETA, params, true, new ConsultaTarjetaContratacionData(), ownerController);
		return true;
	}

	/** Sends the autograph signature (base 64 image) of the contract with the card. */
	public void peticionFirma(String firmaAutografa) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("numeroCelular", nonNull(contratacion.getNumCelular()));
		params.put("firmaCadena", firmaAutografa);
		params.put("cardNumber", tarjeta());
		doNetworkOperation(OP_FIRMA, params, false, new FirmaData(), ownerController);
	}

	/** The code of the physical token, after the signature: the contract goes with it. */
	public void postFirma(String otp) {
		codigoOTP = otp;
		contratar();
	}

	/** After a refused authentication the contract is sent again with the NIP and CVV now typed. */
	public void procesaAuthenticacion() {
		if (controllerEnroll != null) {
			controllerEnroll.setErrorAuthenticacion(false);
		}
		contratar();
	}

	/** The client of a digital account receives a key by SMS to confirm the contract. */
	public void enviarClaveOTPDigital() {
		Hashtable<String, String> parameters = new Hashtable<String, String>();
		parameters.put("cardNumber", tarjeta());
		parameters.put("cellphoneNumber", nonNull(contratacion.getNumCelular()));
		ParametersTO params = new ParametersTO();
		params.setBodyRaw(new Gson().toJson(parameters));
		params.setBodyType(BodyType.RAW);
		params.setAddCadena(Boolean.FALSE);
		Hashtable<String, String> headers = new Hashtable<String, String>();
		headers.put("Content-Type", ContentType.JSON.getContentType());
		params.setHeaders(headers);
		params.setParameters(parameters);
		params.setForceArq(true);
		SuiteAppContratacion.getInstance().getBmovilApplication()
				.invokeNetworkOperation(OP_CLAVE_OTP_DIGITAL, params, true, new PojoGeneral(), ownerController);
	}

	public void enviarSMS() {
		enviarClaveOTPDigital();
	}

	/** The SMS key typed by the client of a digital account confirms the contract. */
	public void flujoCD() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("numeroTelefono", nonNull(contratacion.getNumCelular()));
		params.put("numeroTarjeta", tarjeta());
		params.put("cveAcceso", nonNull(contratacion.getContrasena()));
		params.put("companiaCelular", "TELCEL");
		params.put("codigoOTP", nonNull(contratacion.getSms()));
		params.put("cadenaAutenticacion", Autenticacion.getInstance().getCadenaAutenticacion(Constants.Operacion.contratacion, contratacion.getPerfil()));
		doNetworkOperation(OP_FINALIZA_CONTRATACION, params, true, null, ownerController);
	}

	/** Terms of use of the client's profile; they show on the current screen. */
	public void consultarTerminosDeUso() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("perfilCliente", Tools.determinarPerfil(contratacion.getPerfil()));
		doNetworkOperation(OP_TERMINOS, params, true, new ConsultaTerminosDeUsoData(), ownerController);
	}

	/** From the results module's authentication screen: the typed data go with the contract. */
	public void realizaOperacion(ContratacionAutenticacionViewController caViewController, String nip, String asm,
			String cvv, String contrasena, Boolean okTerminos, String numTarjeta) {
		contratacion.setNip(nip);
		contratacion.setCvv(cvv);
		if (contrasena != null) {
			contratacion.setContrasena(contrasena);
		}
		if (numTarjeta != null && numTarjeta.length() >= 16) {
			contratacion.setNumeroTarjeta(numTarjeta);
		}
		codigoOTP = asm;
		ownerController = caViewController;
		contratar();
	}

	/** Rows of the confirmation table: phone, company and card of the contract. */
	public ArrayList<Object> getDatosTablaConfirmacion() {
		ArrayList<Object> datos = new ArrayList<Object>();
		ArrayList<String> fila = new ArrayList<String>();
		fila.add(SuiteAppContratacion.appContext.getString(R.string.bmovil_contratacion_celular));
		fila.add(nonNull(contratacion.getNumCelular()));
		datos.add(fila);
		fila = new ArrayList<String>();
		fila.add(SuiteAppContratacion.appContext.getString(R.string.bmovil_contratacion_compania));
		fila.add(nonNull(contratacion.getCompaniaCelular()));
		datos.add(fila);
		fila = new ArrayList<String>();
		fila.add(SuiteAppContratacion.appContext.getString(R.string.bmovil_contratacion_tarjeta));
		fila.add(Tools.hideAccountNumber(nonNull(contratacion.getNumeroTarjeta())));
		datos.add(fila);
		return datos;
	}

	public int getTextoEncabezado() {
		return R.string.bmovil_contratacion_titulo;
	}

	public int getNombreImagenEncabezado() {
		return R.drawable.icn_token;
	}

	/**
	 * The soft token path of a "PS" request: the client's instrument is a soft token that the bank
	 * has active while this phone has none.
	 */
	public boolean reglaNegocioSoftoken() {
		String instrumento = contratacion.getTipoInstrumento();
		boolean softToken = Constants.TYPE_SOFTOKEN.S1.value.equals(instrumento)
				|| Constants.TYPE_SOFTOKEN.S2.value.equals(instrumento)
				|| Constants.TYPE_SOFTOKEN.T7.value.equals(instrumento);
		return softToken && "A1".equals(contratacion.getEstatusInstrumento())
				&& !PropertiesManager.getCurrent().getSofttokenActivated();
	}

	/** A physical token (DP270 "T3" or OCRA "T6") gives the code that closes the contract. */
	public boolean tipoTokenFisico() {
		String instrumento = contratacion.getTipoInstrumento();
		return "T3".equals(instrumento) || "T6".equals(instrumento);
	}

	public boolean mostrarNIP() {
		return Autenticacion.getInstance().mostrarNIP(Constants.Operacion.contratacion, contratacion.getPerfil());
	}

	@Override
	public boolean mostrarCVV() {
		return Autenticacion.getInstance().mostrarCVV(Constants.Operacion.contratacion, contratacion.getPerfil());
	}

	@Override
	public boolean mostrarContrasenia() {
		return true;
	}

	@Override
	public Constants.TipoOtpAutenticacion tokenAMostrar() {
		return Autenticacion.getInstance().tokenAMostrar(Constants.Operacion.contratacion, contratacion.getPerfil());
	}

	/** The stronger password rules of the bank ("SSO2" allowed). */
	public boolean getSSO2() {
		return Boolean.parseBoolean(new AllowedControl(SuiteAppContratacion.appContext).getAllowedData("SSO2"));
	}

	/** Exactly the given number of characters. */
	public boolean validarCampoLleno(EditText campo, int longitud) {
		return campo.getText().toString().length() == longitud;
	}

	/** A password: 8 characters at least with the stronger rules, else exactly 6. */
	public boolean validarCampoLlenoC(EditText campo, boolean sso2) {
		int longitud = campo.getText().toString().length();
		return sso2 ? longitud >= 8 : longitud == 6;
	}

	/** Gives the field the focus and the keyboard. */
	public void aplicaFocus(EditText campo) {
		campo.requestFocus();
		InputMethodManager teclado = (InputMethodManager) campo.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (teclado != null) {
			teclado.showSoftInput(campo, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Focus of a step with two fields: the first shown one going forward; going back (with the
	 * step's back button or the device's) the last shown one, when both are.
	 */
	public void validacionesBtnAtras(int camposVisibles, boolean regresoAnterior, boolean regresoAtras,
			EditText primero, EditText segundo) {
		if (camposVisibles == 0) {
			return;
		}
		boolean primeroVisible = primero.getVisibility() == android.view.View.VISIBLE;
		boolean segundoVisible = segundo.getVisibility() == android.view.View.VISIBLE;
		if ((regresoAnterior || regresoAtras) && camposVisibles == 2 && segundoVisible) {
			aplicaFocus(segundo);
		} else if (primeroVisible) {
			aplicaFocus(primero);
		} else if (segundoVisible) {
			aplicaFocus(segundo);
		}
	}

	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		if (response.getStatus() != ServerResponse.OPERATION_SUCCESSFUL) {
			if (operationId == OP_CONTRATACION && controllerEnroll != null) {
				controllerEnroll.setErrorAuthenticacion(true);
			}
			if (ownerController != null) {
				ownerController.showInformationAlertEspecial(SuiteAppContratacion.appContext.getString(R.string.label_error),
						response.getMessageCode(), response.getMessageText(), null);
			}
			return;
		}
		switch (operationId) {
			case OP_CONSULTA_TARJETA:
				consultaTarjeta((ConsultaTarjetaContratacionData) response.getResponse());
				break;
			case OP_TERMINOS:
				ConsultaTerminosDeUsoData terminos = (ConsultaTerminosDeUsoData) response.getResponse();
				ownerController.showInformationAlert(Html.fromHtml(terminos.getTerminosHtml()).toString());
				break;
			case OP_FIRMA:
				// The signature was taken (a refusal comes with its error status).
				if (tipoTokenFisico()) {
					controllerEnroll.mostrarOtp();
				} else {
					contratar();
				}
				break;
			case OP_CONTRATACION:
				if (!Tools.isFirstActivationStored()) {
					Tools.storeFirstActivationDate();
				}
				Session.getInstance(SuiteAppContratacion.appContext).setUsername(contratacion.getNumCelular());
				Session.getInstance(SuiteAppContratacion.appContext).saveRecordStore();
				if (controllerEnroll != null) {
					boolean softToken = Constants.TYPE_SOFTOKEN.S1.value.equals(contratacion.getTipoInstrumento())
							|| Constants.TYPE_SOFTOKEN.S2.value.equals(contratacion.getTipoInstrumento())
							|| Constants.TYPE_SOFTOKEN.T7.value.equals(contratacion.getTipoInstrumento());
					controllerEnroll.setEnrrolCorrectoCD(IngresarDatosViewController.isDigitalAcount());
					controllerEnroll.popupContratacionCorrecta(softToken, IngresarDatosViewController.isDigitalAcount());
				} else {
					enrollAccion();
				}
				break;
			case OP_CLAVE_OTP_DIGITAL:
				controllerEnroll.setCdPostFirma(true);
				controllerEnroll.mostrarAutenticacion(true, false, false);
				break;
			case OP_FINALIZA_CONTRATACION:
				enrollAccion();
				break;
			default:
				break;
		}
	}

	/**
	 * The card query's answer: alerts validation "01" goes on to the client's data (NIP/CVV or
	 * the passwords), "02".."04" leave the contracting; a person of a type that may not contract
	 * with an advanced profile is told so.
	 */
	private void consultaTarjeta(ConsultaTarjetaContratacionData respuesta) {
		consultaTarjetaResponse = respuesta;
		contratacion.setNumeroCuenta(respuesta.getNumeroCuenta());
		contratacion.setTipoInstrumento(respuesta.getTipoInstrumento());
		contratacion.setEstatusInstrumento(respuesta.getEstatusInstrumento());
		contratacion.setFechaContratacion(respuesta.getFechaContratacion());
		contratacion.setFechaModificacion(respuesta.getFechaModificacion());
		Session.getInstance(SuiteAppContratacion.appContext).setSecurityInstrument(respuesta.getTipoInstrumento());
		if (Constants.Perfil.avanzado.equals(contratacion.getPerfil())
				&& TIPO_PERSONA_NO_PERMITIDO.equals(respuesta.getTipoPersona())) {
			ownerController.showInformationAlert(R.string.contratacion_validacion_personas_s);
			return;
		}
		if ("01".equals(respuesta.getValidacionAlertas())) {
			controllerEnroll.calcularProgreso();
			controllerEnroll.continuarSigPaso(0);
		} else if ("02".equals(respuesta.getValidacionAlertas())) {
			ownerController.showInformationAlert(SuiteAppContratacion.appContext.getString(R.string.contratacion_validacion02s),
					(dialog, which) -> controllerEnroll.showMenuSuite());
		} else {
			ownerController.showInformationAlert(SuiteAppContratacion.appContext.getString(R.string.contratacion_validacion0203),
					(dialog, which) -> controllerEnroll.showMenuSuite());
		}
	}

	/** The contract (49): card, password, NIP/CVV and token code typed, terms accepted. */
	private void contratar() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("numeroTelefono", nonNull(contratacion.getNumCelular()));
		params.put("cveAcceso", nonNull(contratacion.getContrasena()));
		params.put("numeroTarjeta", tarjeta());
		params.put("perfilCliente", Tools.determinarPerfil(contratacion.getPerfil()));
		params.put("companiaCelular", "TELCEL");
		params.put("emailCliente", nonNull(contratacion.getEmailCliente()));
		params.put("aceptoTerminosCondiciones", "si");
		params.put("estatusAlertas", nonNull(contratacion.getEstatusAlertas()));
		params.put("codigoNIP", nonNull(contratacion.getNip()));
		params.put("codigoCVV2", nonNull(contratacion.getCvv()));
		params.put("codigoOTP", nonNull(codigoOTP));
		params.put("versionFlujo", "1030");
		params.put("cadenaAutenticacion", Autenticacion.getInstance().getCadenaAutenticacion(Constants.Operacion.contratacion, contratacion.getPerfil()));
		params.put("marca", nonNull(Build.BRAND));
		params.put("modelo", nonNull(Build.MODEL));
		doNetworkOperation(OP_CONTRATACION, params, true, null, ownerController);
	}

	/** A contracted service waits for its activation: the activation module asks for its key. */
	public void enrollAccion() {
		BanderasServer banderas = new BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG,
				ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
		SuiteAppContratacion suite = SuiteAppContratacion.getInstance();
		ConsultaEstatus estatus = consultaEstatus != null ? consultaEstatus : new ConsultaEstatus();
		estatus.setNumCelular(contratacion.getNumCelular());
		estatus.setNumTarjeta(contratacion.getNumeroTarjeta());
		estatus.setInstrumento(contratacion.getTipoInstrumento());
		estatus.setEstatusInstrumento(contratacion.getEstatusInstrumento());
		estatus.setEstatus("PA");
		Activity pantalla = controllerEnroll != null ? controllerEnroll : suite.getActivityToReturn();
		new InitActivacion(banderas, pantalla, SuiteAppContratacion.getConsultaEstatusDesactivada(),
				suite.getActivityToReturn()).showActivacion(estatus, "contratacion",
				suite.getBmovilApplication().getBmovilViewsController().estados);
	}

	/** A client with a soft token activates it on this phone (token module). */
	public void mostrarActivacionST() {
		SuiteAppApi api = SuiteAppApi.getInstanceApi();
		api.getSofttokenApplicationApi().getSottokenViewsController().setCurrentActivityApp(ownerController);
		api.getSofttokenApplicationApi().getSottokenViewsController().showActivacionST(contratacion, controllerEnroll);
	}

	@Override
	public void doNetworkOperation(int operationId, Hashtable<String, ?> params, boolean isJson,
			ParsingHandler handler, BaseViewControllerCommon caller) {
		doNetworkOperation(operationId, params, isJson, handler, (BaseViewControllerCommons) caller);
	}

	public void doNetworkOperation(int operationId, Hashtable<String, ?> params, boolean isJson,
			ParsingHandler handler, BaseViewControllerCommons caller) {
		SuiteAppContratacion.getInstance().getBmovilApplication()
				.invokeNetworkOperation(operationId, params, isJson, handler, caller);
	}

	public long getDelegateIdentifier() {
		return CONTRATACION_DELEGATE_ID;
	}

	/** The card's digits: the screen keeps the number as shown, with its separators. */
	private String tarjeta() {
		return nonNull(contratacion.getNumeroTarjeta()).replaceAll("[^0-9]", "");
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
