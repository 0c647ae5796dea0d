/*
 * Handles the change of the customer's e-mail address in three stages: the form, a confirmation
 * screen, and a network request. validarDatos checks the typed address and its confirmation. On
 * success it stores the address in the ConfigurarCorreo model and opens the confirmation screen.
 * That screen later calls realizaOperacion with the entered credentials, which sends operation 52.
 * analyzeResponse then either copies the new address into the Session and opens the results
 * screen, or shows the server message and sends tracking data. The model and ownerController are
 * the state shared between these steps.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.util.Log;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ConfigurarCorreo;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ConfigurarCorreoData;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Encripcion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class ConfigurarCorreoDeleate  extends DelegateBaseAutenticacion{

	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	
	public static long CONFIGURAR_CORREO_DELEGATE_ID = 845732282391197403L;
	/**
	 * Set to true only when validarDatos accepts the input and opens the confirmation screen;
	 * nothing shown here sets it back to false.
	 */
	public boolean res=false;
	
	/**
	 * Receives the validation alerts and supplies the parent views controller. realizaOperacion
	 * replaces it with the confirmation controller, so server errors appear on that screen.
	 */
	private  BaseViewController ownerController;
	
	private ConfigurarCorreo model;
	
	private Constants.Operacion operacion;
	
	public BaseViewController getOwnerController() {
		return ownerController;
	}
	
	public void setOwnerController(BaseViewController controller) {
		ownerController = controller;
	}
	
	
	@Override
	public long getDelegateIdentifier() {
		return CONFIGURAR_CORREO_DELEGATE_ID;
	}
	
	public Constants.Operacion getOperacion() {
		return operacion;
	}

	/**
	 * The operation is fixed to configurarCorreo, and every Autenticacion query below uses it to
	 * decide which credentials to request for the client's profile.
	 */
	public ConfigurarCorreoDeleate() {
		model = new ConfigurarCorreo();
		operacion = Constants.Operacion.configurarCorreo;
	}
	
	public ConfigurarCorreo getModel() {
		return model;
	}
	
	@Override
	public void doNetworkOperation (int operationId, Hashtable<String,?> parameters,
			boolean invocationIsWanted,
			ParsingHandler handler, BaseViewController activity) {
		SuiteAppAdmonApi.getInstance().getBmovilApplication().invokeNetworkOperation(operationId, parameters, invocationIsWanted,handler, activity);
	}
	
	@Override
	public void analyzeResponse (int operationId, ServerResponse response) {
		// On success the session e-mail becomes the new address, so a later validarDatos rejects
		// that same address as already assigned.
		if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
			session.setEmail(model.getNuevoCorreo());
			((BmovilViewsController) ownerController.getParentViewsController()).showResultadosAutenticacionViewController(this, R.string.bmovil_configurar_correo_titulo, R.drawable.icono_conf_correo);
		} else {
			// Failure path: the user sees the server text, then the status and session details are
			// sent to crash tracking.
			ownerController.showInformationAlert(response.getMessageText());
			
			HashMap<String,String> datosOperacion = creaMapTracking(response);
			
			HelperFabricCrashlytics   crashlytics = HelperFabricCrashlytics.getInstance();
			
			crashlytics.TrackConfigurarCorreo(datosOperacion);
		}
		
	}
	
	public void validarDatos(String correo, String confirmacion) {
		// A null argument is only logged and no alert is shown. An empty string passes this check
		// and gets the empty-field alert below.
		if (correo == null) {
			if (Server.ALLOW_LOG) Log.e(getClass().getSimpleName(), "No se registro un email.");
			return;
		}
		if (confirmacion == null) {
			if (Server.ALLOW_LOG) Log.e(getClass().getSimpleName(), "No se registro una confirmaci\u00F3n de email.");
			return;
		}
		
		// Checks run in a fixed order and only the first failure is shown. For example, if the
		// typed address equals the session's current e-mail, the already-assigned alert appears
		// even when the confirmation is empty.
		if (Tools.isEmptyOrNull(correo)) {
			ownerController.showInformationAlert(R.string.bmovil_configurar_correo_error_correo_vacio);
		} else if (!Pattern.compile(EMAIL_PATTERN).matcher(correo).matches()) {
			ownerController.showInformationAlert(R.string.bmovil_configurar_correo_error_correo_invalido);
		} else if (Session.getInstance(SuiteAppAdmonApi.appContext).getEmail().equals(correo)) {
			ownerController.showInformationAlert(R.string.bmovil_configurar_correo_error_correo_ya_asignado);
		} else if (Tools.isEmptyOrNull(confirmacion)) {
			ownerController.showInformationAlert(R.string.bmovil_configurar_correo_error_confirmacion_vacio);
		} else if (!correo.equals(confirmacion)) {
			ownerController.showInformationAlert(R.string.bmovil_configurar_correo_error_confirmacion_diferente);
		} else {
			// The address is stored before the confirmation screen opens, because
			// getDatosTablaConfirmacion and realizaOperacion both read it from the model.
			model.setNuevoCorreo(correo);
			((BmovilViewsController) ownerController.getParentViewsController()).showConfirmacionAutenticacionViewController(this, R.string.bmovil_configurar_correo_titulo, R.drawable.icono_conf_correo, 0);
			res=true;
			
		}
	}
	
	@Override
	public void realizaOperacion(ConfirmacionAutenticacionViewController confirmacionViewController,
			String contrasenia, String nip, String token, String cvv, String tarjeta) {
		ownerController = confirmacionViewController;
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		Hashtable<String,String> userParameters  = new Hashtable<String, String>();
		// Two parameter layouts exist. Without ARQSERVICE the keys are "IUM" and "EN", and the
		// password, NIP and CVV2 are encrypted in the table in place. With ARQSERVICE the keys are
		// lowercase, the indsft and indsus flags are added, and nothing is encrypted here.
		if(!ServerCommons.ARQSERVICE){
			userParameters.put("numeroTelefono", session.getUsername());
			userParameters.put("email", model.getNuevoCorreo());
			userParameters.put("numeroCliente", session.getClientNumber());
			userParameters.put("IUM", session.getIum());
			// A null or empty credential is sent as an empty string, so every key always has a
			// value in the Hashtable.
			userParameters.put("cveAcceso", Tools.isEmptyOrNull(contrasenia) ? "" : contrasenia);
			userParameters.put("codigoNIP", Tools.isEmptyOrNull(nip) ? "" : nip);
			userParameters.put("codigoCVV2", Tools.isEmptyOrNull(cvv)? "" : cvv);
			userParameters.put("codigoOTP", Tools.isEmptyOrNull(token) ? "" : token);
			userParameters.put("cadenaAutenticacion", Autenticacion.getInstance().getCadenaAutenticacion(operacion, session.getClientProfile()));
			// Only null is replaced here; an empty card value is passed through unchanged.
			userParameters.put("tarjeta5Dig",tarjeta==null?"":tarjeta);
			
			userParameters.put("EN","");
			List listaCifrar = Arrays.asList(new String[]{"cveAcceso", "codigoNIP", "codigoCVV2"});
			// The context is set before encriptaCadenaAutenticacion, which encrypts only the keys
			// named in listaCifrar.
			Encripcion.setContext(SuiteAppAdmonApi.appContext);
			Encripcion.encriptaCadenaAutenticacion(userParameters, listaCifrar);
			
		}else{
			userParameters.put("numeroTelefono", session.getUsername());
			userParameters.put("email", model.getNuevoCorreo());
			userParameters.put("numeroCliente", session.getClientNumber());
			userParameters.put("ium", session.getIum());
			userParameters.put("cveAcceso", Tools.isEmptyOrNull(contrasenia) ? "" : contrasenia);		
			userParameters.put("codigoNIP", Tools.isEmptyOrNull(nip) ? "" : nip);
			userParameters.put("codigoCVV2", Tools.isEmptyOrNull(cvv)? "" : cvv);
			userParameters.put("codigoOTP", Tools.isEmptyOrNull(token) ? "" : token);
			userParameters.put("cadenaAutenticacion", Autenticacion.getInstance().getCadenaAutenticacion(operacion, session.getClientProfile()));
			userParameters.put("tarjeta5Dig",tarjeta==null?"":tarjeta);
			userParameters.put("indsft", "N");
			userParameters.put("indsus", "S");
			userParameters.put("en","");
		}
		// Operation 52 is parsed by ConfigurarCorreoData and reported against the confirmation
		// controller, and the result comes back through analyzeResponse.
		doNetworkOperation(52, userParameters,true, new ConfigurarCorreoData(), confirmacionViewController);
	}
	
	@Override
	public ArrayList<Object> getDatosTablaConfirmacion() {
		// The table has a single row: the localized label paired with the new address. The results
		// screen reuses it through getDatosTablaResultados.
		ArrayList<Object> rowConfirmacionCorreo = new ArrayList<Object>();
		String key = SuiteAppAdmonApi.appContext.getString(R.string.bmovil_configurar_correo_confirmacion_correo_electronico);

		ArrayList<String> rowParametro = new ArrayList<String>();
		rowParametro.add(key);
		rowParametro.add(model.getNuevoCorreo());

		rowConfirmacionCorreo.add(rowParametro);
		return rowConfirmacionCorreo;
	
	}
	
	@Override
	public boolean mostrarCVV() {
		
		return Autenticacion.getInstance().mostrarCVV(operacion, Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile());
	}

	@Override
	public boolean mostrarContrasenia() {
		return Autenticacion.getInstance().mostrarContrasena(operacion, Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile());
	}
	

	@Override
	public Constants.TipoOtpAutenticacion tokenAMostrar() {
		
		return Autenticacion.getInstance().tokenAMostrar(operacion, Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile());
	}
	
	@Override
	public boolean mostrarNIP() {
		
		return Autenticacion.getInstance().mostrarNIP(operacion, Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile());
	}
	
	@Override
	public int getNombreImagenEncabezado() {
		return R.drawable.icono_conf_correo;
	}

	@Override
	public int getTextoEncabezado() {
		return R.string.bmovil_configurar_correo_titulo;
	}
	
	@Override
	public int getOpcionesMenuResultados() {
		// Zero means no extra menu options on the results screen.
		return 0;
	}
	
	@Override
	public String getTextoEspecialResultados() {
		return SuiteAppAdmonApi.appContext.getString(R.string.bmovil_configurar_correo_resultados_texto);
	}
	
	@Override
	public String getTextoPantallaResultados() {
		return "";
	}
	
	@Override
	public String getTextoTituloResultado() {
		return SuiteAppAdmonApi.appContext.getString(R.string.bmovil_configurar_correo_resultados_titulo);
	}
	
	@Override
	public int getColorTituloResultado() {	
		return R.color.verde_limon;
	}
	
	@Override
	public ArrayList<Object> getDatosTablaResultados() {
		return getDatosTablaConfirmacion();
	}
	
	@Override
	public boolean mostrarCampoTarjeta() {
		// The card field is needed whenever the profile requires the CVV or the NIP for this
		// operation.
		return mostrarCVV() || mostrarNIP();
	}
	
	/**
	 * Null values from the response or the session are replaced by "_", and the numeric status is
	 * stored as its decimal string, so the map never holds null.
	 */
	private HashMap<String,String> creaMapTracking(ServerResponse response) {
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("CodigoMensaje",(response.getMessageCode()==null)?"_":response.getMessageCode()); 
		map.put("EstatusCodigo",String.valueOf(response.getStatus())); 
		map.put("EstatusInstrumento",(session.getEstatusIS()==null)?"_":session.getEstatusIS()); 
		map.put("NumCelular",(session.getUsername()==null)?"_":session.getUsername());
		map.put("TipoInstrumento",(session.getSecurityInstrument()!=null)?session.getSecurityInstrument():"_");
		
		return map;
		
	}
	
}
