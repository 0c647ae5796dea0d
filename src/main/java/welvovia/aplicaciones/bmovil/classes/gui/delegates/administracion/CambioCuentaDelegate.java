/*
 * Runs the change of the client's main account, from picking the new account to showing the
 * outcome. getCuentasUsuario lists the selectable accounts, and performAction hands a pick to the
 * view controller. showConfirmacion opens the authentication screen, which calls realizaOperacion;
 * that method builds the request and sends it through doNetworkOperation. analyzeResponse then
 * either updates the session accounts and shows results, or alerts and records tracking data. The
 * view controller must be set first, since most methods use it without a null check.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.util.Log;

import evtabex.api.common.commons.Constants.Operacion;
import evtabex.api.common.commons.Constants.Perfil;
import evtabex.api.common.commons.Constants.TipoOtpAutenticacion;
import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.CambioCuentaViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.bmovil.classes.model.administracion.CambioCuentaResult;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Encripcion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class CambioCuentaDelegate extends DelegateBaseAutenticacion {
	public static final long CAMBIO_CUENTA_DELEGATE_ID = 6392075930222254965L;
	
	/**
	 * Set through setViewController. Only performAction checks it for null; every other method
	 * that reads it fails if it is unset.
	 */
	private CambioCuentaViewController viewController;
	
	/**
	 * Each credential query asks Autenticacion about Operacion.cambioCuenta under the session's
	 * client profile as it stands at call time, so the fields shown follow the current profile.
	 */
	@Override
	public boolean mostrarContrasenia() {
		Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		return Autenticacion.getInstance().mostrarContrasena(Operacion.cambioCuenta,perfil);
	}
	
	@Override
	public boolean mostrarCVV() {
		Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		return Autenticacion.getInstance().mostrarCVV(Operacion.cambioCuenta,perfil);
	}
	
	@Override
	public boolean mostrarNIP() {
		Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		return Autenticacion.getInstance().mostrarNIP(Operacion.cambioCuenta,perfil);
	}
	
	@Override
	public TipoOtpAutenticacion tokenAMostrar() {
		Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		TipoOtpAutenticacion tipoOTP;
		// Any exception from Autenticacion becomes a null return value, so callers of
		// tokenAMostrar must handle null. The error is logged only when Server.ALLOW_LOG is on.
		try{
			tipoOTP = Autenticacion.getInstance().tokenAMostrar(Operacion.cambioCuenta, perfil);
	    } catch (Exception ex) {
		    if (Server.ALLOW_LOG) Log.e(getClass().getName(), "Error on Autenticacion.tokenAMostrar execution.", ex);
		    tipoOTP = null;
		}
		return tipoOTP;
	}
	
	public CambioCuentaViewController getViewController() {
		return viewController;
	}
	
	public void setViewController(CambioCuentaViewController viewController) {
		this.viewController = viewController;
	}
	
	@Override
	public ArrayList<Object> getDatosTablaConfirmacion() {
		ArrayList<Object> resultados = new ArrayList<Object>();
		// The returned resources are discarded here.
		viewController.getResources();
		// Builds one row for the chosen new account: its type name, then its number as masked by
		// Tools.hideAccountNumber. The row is wrapped in an outer list that holds a single entry.
		Account cuentaNueva = (viewController.getCambioCuenta()).getAccount();
		
		ArrayList<String> fila = new ArrayList<String>();
		fila.add(cuentaNueva.getNombreTipoCuenta(SuiteAppAdmonApi.appContext.getResources()));
		fila.add(Tools.hideAccountNumber(cuentaNueva.getNumber()));
		
		resultados.add(fila);
		
		return resultados;
	}
	
	@Override
	public ArrayList<Object> getDatosTablaResultados() {
		// The results screen reuses the confirmation row, so both screens show the same account.
		return getDatosTablaConfirmacion();
	}
	
	@Override
	public void realizaOperacion(ConfirmacionAutenticacionViewController confirmacionAutenticacionViewController, String contrasenia, String nip, String token, String cvv, String idInstrumento) {
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
        Autenticacion aut = Autenticacion.getInstance();
		
        // The previous account comes from Tools.obtenerCuentaEje and the new one from the view
        // controller's selection; both are sent as full numbers.
        String cuentaActual = Tools.obtenerCuentaEje().getFullNumber();
	    String cuentaNueva = viewController.getCambioCuenta().getAccount().getFullNumber();
        
		String cadenaAutenticacion = aut.getCadenaAutenticacion(Operacion.cambioCuenta, session.getClientProfile());
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		paramTable.put("numeroTelefono", session.getUsername());
		paramTable.put("numeroCliente", session.getClientNumber());
		// Missing credentials become empty strings because Hashtable throws on null values.
		paramTable.put("cveAcceso", contrasenia == null ? "" : contrasenia);
		paramTable.put("companiaCelular", "TELCEL");
		paramTable.put("cuentaAnterior", cuentaActual);
		paramTable.put("cuentaNueva", cuentaNueva);
		paramTable.put("codigoNIP", nip == null ? "" : nip);
		paramTable.put("codigoCVV2", cvv == null ? "" : cvv);
		paramTable.put("codigoOTP", token == null ? "" : token);
        paramTable.put("cadenaAutenticacion", cadenaAutenticacion);
		paramTable.put("tarjeta5Dig", idInstrumento == null ? "" : idInstrumento);


        // With ARQSERVICE on, the keys are lowercase, the indsft/indsus flags are added, and the
        // credentials go as given. Otherwise the keys are uppercase, and cveAcceso, codigoNIP and
        // codigoCVV2 are handed to Encripcion after its context is set; codigoOTP is not in that
        // list.
        if(ServerCommons.ARQSERVICE){
            paramTable.put("ium", session.getIum());
            paramTable.put("en", "");
            paramTable.put("indsft","N");
            paramTable.put("indsus", "S");
        }else{
            paramTable.put("IUM", session.getIum());
            paramTable.put("EN", "");
            List<String> asList = Arrays.asList("cveAcceso", "codigoNIP", "codigoCVV2");
            Encripcion.setContext(SuiteAppAdmonApi.appContext);
            Encripcion.encriptaCadenaAutenticacion(paramTable, asList);
        }

		// Operation 39 is sent as JSON and parsed into a fresh CambioCuentaResult. The
		// confirmation screen is passed as the caller.
		doNetworkOperation(39, paramTable, true, new CambioCuentaResult(), confirmacionAutenticacionViewController);
	}
	
	@Override
	public void doNetworkOperation(int operationId, Hashtable<String,?> params, boolean isJson, ParsingHandler handler, BaseViewController caller) {
		((BmovilViewsController)viewController.getParentViewsController()).getBmovilApp().invokeNetworkOperation(operationId, params, isJson, handler, caller);
	}
	
	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		if(response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			// On success, the code acts only when the parsed payload is a CambioCuentaResult; any
			// other payload is silently ignored.
			if(response.getResponse() instanceof CambioCuentaResult){
				CambioCuentaResult resultado = (CambioCuentaResult) response.getResponse();
				actualizarCuentas(resultado.getAsuntos());
				showResultados();
			}
		}else if(response.getStatus() == ServerResponse.OPERATION_WARNING) {
			// For warnings, the alert appears on whichever screen is current, falling back to the
			// generic communications error text when the server sent no message.
			BaseViewControllerCommons currentViewController = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().getCurrentViewControllerApp();

			if(response.getMessageText() == null)
				currentViewController.showInformationAlert(currentViewController.getString(R.string.error_communications));
			else
				currentViewController.showInformationAlert(response.getMessageText());

			//Tracking error
			HashMap<String,String> errorMap = creaMapTracking(response);
			HelperFabricCrashlytics.getInstance().TrackCambioCuenta(errorMap);
		} else {
			HashMap<String,String> errorMap = creaMapTracking(response);
			HelperFabricCrashlytics.getInstance().TrackCambioCuenta(errorMap);
		}
	}
	
	private void actualizarCuentas(Account[] asuntos) {
		// Replaces the session's accounts with those returned by the server, so later reads such
		// as getCuentasUsuario see the new state.
		Session.getInstance(SuiteAppAdmonApi.appContext).updateAccounts(asuntos);
	}
	
	private void showResultados() {
		// Passes this delegate to the results screen, whose texts, colour and rows come from the
		// getters in this class.
		SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showResultadosViewController(this, -1, -1);
	}
	
	public void showConfirmacion() {
		int op = R.string.confirmation_subtitulo;
		int color = R.color.primer_azul;
		int resIcono = R.drawable.bmovil_cambiocuenta_icono;
		int resTitulo = R.string.bmovil_cambio_cuenta_title;
		
		// The confirmation screen receives this delegate and later calls realizaOperacion on it
		// with the credentials entered.
		SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showConfirmacionAutenticacionViewController(this, resIcono, resTitulo, op, color);
	}
	
    public ArrayList<Object> getCuentasUsuario() {
    	Account[] cuentas = Session.getInstance(SuiteAppAdmonApi.appContext).getAccounts();
    	// The account count is only an initial capacity; filtered accounts make the list shorter.
    	ArrayList<Object> cuentasArray = new ArrayList<Object>(cuentas.length);
		viewController.getResources();

        for(Account cuenta : cuentas) {
        	// Accounts of type "IN" are left out. A null type throws NullPointerException here.
        	if (!cuenta.getType().equals("IN")){
        		// Each record holds three items: the Account itself, its type name and its masked
        		// number.
        		ArrayList<Object> registro = new ArrayList<Object>(2);
        		registro.add(cuenta);
        		registro.add(cuenta.getNombreTipoCuenta(SuiteAppAdmonApi.appContext.getResources()));
        		registro.add(Tools.hideAccountNumber(cuenta.getNumber()));

				// Visible accounts are inserted at the front, so they come before hidden ones but
				// in reverse order. For example, visible A then visible B then hidden C gives [B,
				// A, C].
				if(cuenta.isVisible())
					cuentasArray.add(0,registro);
				else
					cuentasArray.add(registro);

			}
    	}

        return cuentasArray;
    }
	
	@Override
	public void performAction(Object obj) {
		// The selection is dropped when no view controller has been set.
		if (viewController != null ){
			viewController.actualizarCuenta(obj);
		}
	}

	@Override
	public int getTextoEncabezado() {
		return R.string.bmovil_cambio_cuenta_title;
	}

	@Override
	public int getNombreImagenEncabezado() {
		return R.drawable.bmovil_cambiocuenta_icono;
	}

	@Override
	public String getTextoPantallaResultados() {
		return viewController.getString(R.string.bmovil_cambio_cuenta_texto_resultados);
	}

	@Override
	public String getTextoTituloResultado() {
		return viewController.getString(R.string.transferir_detalle_operacion_exitosaTitle);
	}

	@Override
	public int getColorTituloResultado() {
		return R.color.verde_limon;
	}

	@Override
	public boolean mostrarCampoTarjeta() {
		// The card field is needed whenever either the CVV or the NIP is requested.
		return mostrarCVV() || mostrarNIP();
	}

	/**
	 * Builds the tracking map sent to Crashlytics. Any null value is replaced by "_", and the
	 * status is stored as its decimal string.
	 */
	private HashMap<String,String> creaMapTracking(ServerResponse response){
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);

		//Tracking sourcecode error
		HashMap<String,String> errorMap = new HashMap<String,String>();
		errorMap.put("CodigoMensaje", response.getMessageCode()==null?"_":response.getMessageCode());
		errorMap.put("EstatusCodigo", String.valueOf(response.getStatus()));
		errorMap.put("EstatusInstrumento", session.getEstatusIS()==null?"_":session.getEstatusIS());
		errorMap.put("NumCelular", session.getUsername()==null?"_":session.getUsername());
		errorMap.put("TipoInstrumento", session.getSecurityInstrument()!=null ? session.getSecurityInstrument() : "_");

		return errorMap;
	}

	@Override
	public int getOpcionesMenuResultados() {
		// Returns zero, so the results screen is given no menu options from this delegate.
		return 0;
	}
}
