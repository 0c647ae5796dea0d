/*
 * Lets the customer change whether account statements are sent for each account, and carries that
 * change through confirmation, authentication, the server call and the results screen. The account
 * list is kept in Session: a successful query response stores it there, the screen marks changed
 * accounts with a flag, and the table builders and the request body read only the flagged entries.
 * validarDatos starts the flow, realizaOperacion sends operation 106, and analyzeResponse routes
 * each reply to the screen. setViewController must be called before any network call, validation
 * or results display, since those reach the navigation controller through the view.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.util.Log;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConsultarEstatusEnvioEstadodeCuentaViewController;
import welvovia.aplicaciones.bmovil.classes.model.CuentaEC;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ConsultarEstatusEnvioEC;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ConsultarEstatusEnvioECResult;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class ConsultarEstatusEnvioEstadodeCuentaDelegate extends DelegateBaseAutenticacion {
	// #region Constantes.
	/**
	 * Identificador del delegado.
	 */
	public static final long CONSULTARESTATUSENVIOESTADODECUENTA_DELEGATE_ID = 6392075930232354965L;
	// #endregion
	// #region Variables.
	/**
	 * Controlador que es propietario del delegado.
	 */
	private BaseViewController ownerController;

	/**
	 * Vista asociada al delegado.
	 */
	private ConsultarEstatusEnvioEstadodeCuentaViewController viewController;

	/**
	 * Set to true only by validarDatos, once the confirmation flow has been started.
	 */
	public boolean res = false;

	/**
	 * @return Controlador propietario del delegado.
	 */
	public BaseViewController getCallerController() {
		return ownerController;
	}

	/**
	 * @param ownerController Controlador a establecer como propietario del delegado.
	 */
	public void setCallerController(final BaseViewController ownerController) {
		this.ownerController = ownerController;
	}

	// #endregion

	// #region Redefinicion de metodos de la clase padre
	@Override
	public boolean mostrarContrasenia() {
		Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		// Whether a password is asked for depends on the current client profile for the
		// statement-delivery update operation; the CVV, NIP and token checks below follow the same
		// rule.
		return (Autenticacion.getInstance().mostrarContrasena(Constants.Operacion.actualizarEstatusEnvioEC, perfil));
	}

	@Override
	public boolean mostrarCVV() {
		Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		return (Autenticacion.getInstance().mostrarCVV(Constants.Operacion.actualizarEstatusEnvioEC, perfil));
	}

	@Override
	public boolean mostrarNIP() {
		Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		return (Autenticacion.getInstance().mostrarNIP(Constants.Operacion.actualizarEstatusEnvioEC, perfil));
	}

	@Override
	public Constants.TipoOtpAutenticacion tokenAMostrar() {
		Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		Constants.TipoOtpAutenticacion tipoOTP;
		try {
			tipoOTP = Autenticacion.getInstance().tokenAMostrar(Constants.Operacion.actualizarEstatusEnvioEC, perfil);
		} catch (Exception ex) {
			Log.e(getClass().getName(), "Error on Autenticacion.tokenAMostrar execution.", ex);
			tipoOTP = null;
		}
		return tipoOTP;
	}
	// #endregion

	public ConsultarEstatusEnvioEstadodeCuentaViewController getViewController() {
		return viewController;
	}

	public void setViewController(
			ConsultarEstatusEnvioEstadodeCuentaViewController viewController) {
		this.viewController = viewController;
	}



@Override
public ArrayList<Object> getDatosTablaConfirmacion() {

	ArrayList<Object> registros = new ArrayList<Object>();
	// Only accounts whose flag is set appear; the status code "D" is shown as "Activado" and any
	// other code as "Suspendido".
	ArrayList<CuentaEC> temp = Session.getListaEC();

	for (CuentaEC cuenta: temp) {
		
		if ( cuenta.isFlag() ) {

			ArrayList<String> registro = new ArrayList<String>();
			
			registro.add(Tools.hideAccountNumber(cuenta.getNumeroCuenta()));
			registro.add(cuenta.getEstadoEnvio().equals("D")?"Activado":"Suspendido");
			
			registros.add(registro);
		}
	}
	return registros;
}

public ArrayList<CuentaEC> getDatos() {
	// Copies only the number and delivery status of each flagged session account into new CuentaEC
	// objects, so the request and the results table work on these copies rather than the session
	// entries.
	ArrayList<CuentaEC> registros = new ArrayList<CuentaEC>();
	ArrayList<CuentaEC> temp = Session.getListaEC();

	for (CuentaEC cuenta: temp) {

		CuentaEC item = new CuentaEC();
		if ( cuenta.isFlag() ) {
			item.setNumeroCuenta(cuenta.getNumeroCuenta());
			item.setEstadoEnvio(cuenta.getEstadoEnvio());
			registros.add(item);
		}
	}
	return registros;
}

public ArrayList<Object> getDatosResult() {
	// Builds the same two-column rows as the confirmation table, masked account number and status
	// label, but from the copies made by getDatos.
	ArrayList<Object> registros = new ArrayList<Object>();

	for (CuentaEC cuenta: getDatos()) {
		
		ArrayList<String> registro = new ArrayList<String>();
		
		registro.add(Tools.hideAccountNumber(cuenta.getNumeroCuenta()));
		registro.add(cuenta.getEstadoEnvio().equals("D")?"Activado":"Suspendido");
		
		registros.add(registro);
	}
	return registros;
}

public JSONObject ArrCuentas(){

	JSONObject cuents;
	JSONObject params= new JSONObject();
	
	cuents= new JSONObject();
	JSONArray arr = new JSONArray();
	
	ArrayList<CuentaEC> temp = getDatos();

	for(int i=0; i<temp.size();i++)
	{	JSONObject item = new JSONObject();
		CuentaEC cuenta= temp.get(i);

		try {
			item.put("numeroCuenta",cuenta.getNumeroCuenta());
			item.put("estatusEnvio",cuenta.getEstadoEnvio());		
		} catch (JSONException e) {
			if(ServerCommons.ALLOW_LOG) e.printStackTrace();
		}

		arr.put(item);
	}
	try {
		cuents.put("ocCuentas", arr);
		// The extra "arrCuentas" wrapper is used only for the log line; the method returns the
		// inner object.
		params.put("arrCuentas",cuents);

		if(ServerCommons.ALLOW_LOG) Log.w("XX" , params.toString());
	} catch (JSONException e) {
		if(ServerCommons.ALLOW_LOG) e.printStackTrace();
	}
	return cuents;
}




	@Override
	public ArrayList<Object> getDatosTablaResultados() {
		// Returns three label/value rows in order: date, time and folio, read from the static
		// values of ConsultarEstatusEnvioECResult; ownerController must be set because it supplies
		// the labels.
		ArrayList<Object> registros = new ArrayList<Object>();

		ArrayList<String> registro = new ArrayList<String>();
		registro.add(ownerController.getString(R.string.bmovil_result_fecha));
		registro.add(Tools.formatDate(ConsultarEstatusEnvioECResult.getFecha()));
		registros.add(registro);
		registro = new ArrayList<String>();
		registro.add(ownerController.getString(R.string.bmovil_result_hora));
		registro.add(Tools.parsetime(ConsultarEstatusEnvioECResult.getHora()));
		registros.add(registro);
		registro = new ArrayList<String>();
		registro.add(ownerController.getString(R.string.bmovil_result_folio));
		registro.add(ConsultarEstatusEnvioECResult.getFolio());
		registros.add(registro);

		Log.i("dora","cuentas cambiadas");
		return registros;
	}

	@Override
	public void realizaOperacion(ConfirmacionAutenticacionViewController confirmacionAutenticacionViewController,
								 String contrasenia, String nip, String token, String cvv, String vacio) {
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		Autenticacion aut = Autenticacion.getInstance();
		Constants.Perfil perfil = session.getClientProfile();
		Constants.Operacion tipoOperacion = Constants.Operacion.actualizarEstatusEnvioEC;
		
		// Computed before the parameters are filled in; its value replaces the fixed "00100"
		// written first under the same key, so the computed string is what gets sent.
		String cadenaAutenticacion = aut.getCadenaAutenticacion(
				tipoOperacion, perfil);

		Hashtable<String, String> params = new Hashtable<String, String>();

		JSONObject arrCuentas=null;
		try{
			// arrCuentas stays null only if ArrCuentas throws a NullPointerException.
			arrCuentas= ArrCuentas();
		}catch (NullPointerException e){
			e.printStackTrace();
		}
	
		params.put("numeroCelular", session.getUsername());
		params.put("IUM", session.getIum());
		params.put("cadenaAutenticacion", "00100");
		// Hashtable rejects null values, so each missing credential is sent as an empty string.
		params.put("cveAcceso", contrasenia   == null ? "" : contrasenia);
		params.put("codigoNIP", nip    == null ? "" : nip);
		params.put("codigoOTP", token  == null ? "" : token);
		params.put("codigoOTPReg", "");	
		params.put("codigoCVV2", cvv    == null ? "" : cvv);	
		// The account list is sent as the JSON text of the object from ArrCuentas.
		params.put("arrCuentas", arrCuentas.toString());	
		params.put("codigoOTP", token  == null ? "" : token);	
		params.put("cadenaAutenticacion", cadenaAutenticacion);
		
		// 106: operacion de actualizacion del estatus de envio del estado de cuenta
		doNetworkOperation(106, params, true, new ConsultarEstatusEnvioECResult(),
				confirmacionAutenticacionViewController);
	}

	@Override
	public void doNetworkOperation(final int operationId, final Hashtable<String, ?> params,final boolean isJson, final ParsingHandler handler, final BaseViewController caller) {
		((BmovilViewsController)viewController.getParentViewsController()).getBmovilApp().invokeNetworkOperation(operationId, params,isJson, handler, caller);
	}

	@Override
	public void analyzeResponse(final int operationId, final ServerResponse response) {
		// On success, the reply type picks the step: a status query stores the accounts in Session
		// and redraws the screen, while an update result opens the results screen.
		if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			if ( response.getResponse() instanceof ConsultarEstatusEnvioEC ) {
				Session.setListaEC(((ConsultarEstatusEnvioEC)response.getResponse()).getCuentas());
				
				viewController.inicializarPantalla();
				
			}
			else if ( response.getResponse() instanceof ConsultarEstatusEnvioECResult ) {

				showResultados();
			}
		} else if (response.getStatus() == ServerResponse.OPERATION_WARNING) {
			SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().getCurrentViewControllerApp().showInformationAlert(response.getMessageText());
			HashMap<String, String> taggerResult = creaMapTracking(response);
			HelperFabricCrashlytics.getInstance().TrackConsultarEstatusEnvioEstadodeCuenta(taggerResult);
		} else {
			HashMap<String, String> taggerResult = creaMapTracking(response);
			HelperFabricCrashlytics.getInstance().TrackConsultarEstatusEnvioEstadodeCuenta(taggerResult);
		}
	}

	private void showResultados(){
		((BmovilViewsController)viewController.getParentViewsController()).showResultadosViewController(this, getNombreImagenEncabezado(),getTextoEncabezado());
	}

	public void validarDatos(){

			// estateChange on the view decides whether anything was modified; if not, the
			// invalid-status alert is shown through ownerController, which must be the same screen
			// type for the cast to work.
			if(viewController.estateChange()==true) {
				showConfirmacion();
				this.res = true;
			}
			else
				((ConsultarEstatusEnvioEstadodeCuentaViewController)ownerController).showInformationAlert(R.string.bmovil_Estado_de_cuenta_estatusinvalido);
	}

	public void showConfirmacion(){

		final BmovilViewsController bmovilViewsController = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();

		// When the operation must first be registered for this profile, the registration screen is
		// shown in place of the authentication confirmation.
		boolean flagRegistro = registrarOperacion();

		if(flagRegistro){
			bmovilViewsController.showRegistrarOperacion(this);
		}else{


			int resSubtitulo = R.string.confirmation_subtitulo;
			int resColorSubtitulo = R.color.primer_azul;
			int resIcono = R.drawable.bmovil_cambiocuenta_icono;
			int resTitulo = R.string.bmovil_Consultar_Estatus_EnvioEC_title;




			SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showConfirmacionAutenticacionViewController(this, resIcono, resTitulo, resSubtitulo, resColorSubtitulo);


		}

	}

	public boolean registrarOperacion(){
		Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		// The answer comes from Autenticacion for the current client profile and this operation.
		boolean registro = Autenticacion.getInstance().validaRegistro(Constants.Operacion.actualizarEstatusEnvioEC, perfil);

		if(ServerCommons.ALLOW_LOG) Log.d("RegistroOP", registro +" consultarEstadoCuenta? ");

		return registro;
	}

	public ArrayList<Object> getCuentasUsuario(){
		// Each row holds the CuentaEC itself, the masked number and a label: "I" becomes
		// "Suspendido" and any other code "Activado".
		ArrayList<CuentaEC> listaCuentas = Session.getListaEC();
		ArrayList<Object> cuentasEstadoCuenta = new ArrayList<Object>(listaCuentas.size());
	
		if(listaCuentas.size() != 0){
			for(CuentaEC cta : listaCuentas){
				ArrayList<Object> registro = new ArrayList<Object>();
				registro.add(cta);
				registro.add(Tools.hideAccountNumber(cta.getNumeroCuenta()));
				registro.add(cta.getEstadoEnvio().equals("I")?"Suspendido":"Activado");
				cuentasEstadoCuenta.add(registro);
			}
		}else{
			// An empty account list still yields one placeholder row reading "Sin cuentas", whose
			// first element is an empty string rather than a CuentaEC.
			ArrayList<Object> registro = new ArrayList<Object>();
			registro.add("");
			registro.add("Sin cuentas");
			registro.add("");
			cuentasEstadoCuenta.add(registro);
		}
		return cuentasEstadoCuenta;
	}



	@Override
	public int getTextoEncabezado() {
		return R.string.bmovil_Consultar_Estatus_EnvioEC_title;
	}

	@Override
	public int getNombreImagenEncabezado() {
		return R.drawable.bmovil_administrar_icono;
	}

	@Override
	public String getTextoTituloResultado() {
		// Uses viewController for the string lookup, so it needs the view to be set.
		return viewController
				.getString(R.string.transferir_detalle_operacion_exitosaTitle);
	}

	@Override
	public String getTextoEspecialResultados() {
		return SuiteAppAdmonApi.appContext
				.getString(R.string.bmovil_Estado_de_cuenta_lbltextoEspecial);
	}

	@Override
	public int getColorTituloResultado() {
		return R.color.primer_azul;
	}

	@Override
	public int getOpcionesMenuResultados() {
		return 4;
	}
	@Override
	public boolean mostrarCampoTarjeta() {
		// The card field is shown when either the CVV or the NIP is required for this profile.
		return mostrarCVV() || mostrarNIP();
	}


	/**
	 * Creacion del map para el registro en tagger del tipo de usuario
	 *
	 * @param response
	 *            Respuesta del Servidor con el tipo de instrumento
	 * @return {@link HashMap}
	 */
	private HashMap<String, String> creaMapTracking(final ServerResponse response){
		// Every null value is replaced by "_", so the map passed to the tracker always has all
		// five keys with non-null values.
		final Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		final HashMap<String, String> taggerResult = new HashMap<String, String>();
		taggerResult.put("CodigoMensaje", response.getMessageCode() == null ? "_" : response.getMessageCode());
		taggerResult.put("EstatusCodigo", String.valueOf(response.getStatus()));
		taggerResult.put("EstatusInstrumento", session.getEstatusIS() == null ? "_" : session.getEstatusIS());
		taggerResult.put("NumCelular", session.getUsername() == null ? "_" : session.getUsername());
		taggerResult.put("TipoInstrumento", session.getSecurityInstrument() == null ? "_" : session.getSecurityInstrument());
		return taggerResult;
	}

}
