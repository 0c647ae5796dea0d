/*
 * Sets a new password to unlock access, using the status result passed to the constructor for the
 * profile, phone and client number. validaDatos checks the two typed entries. The Desbloqueo
 * object from getDesbloqueo carries the new password and phone number that the confirmation table
 * and request read. showConfirmacion opens the authentication screen, and realizaOperacion then
 * sends operation 46. Success restarts the application and shows the suite menu. Warnings show the
 * server message and are tracked, and other failures are only tracked.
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

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.NuevaContraseniaViewController;
import welvovia.aplicaciones.bmovil.classes.model.administracion.Desbloqueo;
import welvovia.aplicaciones.bmovil.classes.model.administracion.DesbloqueoResult;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;

public class NuevaContraseniaDelegate extends DelegateBaseAutenticacion {

    public static final long NUEVA_CONTRASENIA_DELEGATE_ID = 4943309525631958195L;


	/**
	 * Set only by the constructor and never replaced. Every authentication check and the request
	 * read it, so a null value would fail at first use.
	 */
	private ConsultaEstatus consultaEstatus;
	
	private Desbloqueo desbloqueo;
	
	private NuevaContraseniaViewController viewController;
	
	public Desbloqueo getDesbloqueo() {
		// Created on first request; getDatosTablaConfirmacion and realizaOperacion read the field
		// directly, so getDesbloqueo must have been called before them.
		if(desbloqueo == null){
			desbloqueo = new Desbloqueo();
		}
		return desbloqueo;
	}
	
	
	public ConsultaEstatus getConsultaEstatus(){
		return consultaEstatus;
	}
	
	public void setViewController(NuevaContraseniaViewController viewController) {
		this.viewController = viewController;
	}

	public NuevaContraseniaDelegate(ConsultaEstatus consultaEstatus){
		this.consultaEstatus = consultaEstatus;
	}

	 @Override
	public boolean mostrarContrasenia() {
		// Unlike the session-based delegates, the profile comes from the status result and the
		// operation is always desbloqueo.
		Constants.Perfil perfil = consultaEstatus.getPerfil();
		return Autenticacion.getInstance().mostrarContrasena(Constants.Operacion.desbloqueo, perfil);
	}

	@Override
	public boolean mostrarCVV() {
		Constants.Perfil perfil = consultaEstatus.getPerfil();
		return Autenticacion.getInstance().mostrarCVV(Constants.Operacion.desbloqueo, perfil);
	}

	@Override
	public boolean mostrarNIP() {
		Constants.Perfil perfil = consultaEstatus.getPerfil();
		return Autenticacion.getInstance().mostrarNIP(Constants.Operacion.desbloqueo, perfil);
	}

	@Override
	public Constants.TipoOtpAutenticacion tokenAMostrar() {
		Constants.TipoOtpAutenticacion tipoOTP = null;
		Constants.Perfil perfil = consultaEstatus.getPerfil();
		// Any exception from the lookup is logged when allowed and turns into a null token type.
		try {
			tipoOTP = Autenticacion.getInstance().tokenAMostrar(Constants.Operacion.desbloqueo, perfil);
		} catch (Exception e) {
			if(Server.ALLOW_LOG) Log.e(this.getClass().getName(), "Error on Autenticacion.tokenAMostrar execution.", e);
			tipoOTP = null;
		}
		return tipoOTP;
	}
	
	
	@Override
	public boolean mostrarCampoTarjeta() {
    	return mostrarCVV() || mostrarNIP();
    }

	/**
	 * Checks run in order and the first failure wins: empty, length not exactly 10, policy 1,
	 * policy 2, then the same empty and length checks on the confirmation, then equality. For
	 * example, "abc" fails with error_passwordTooShort before any policy or confirmation check.
	 * Null arguments throw NullPointerException.
	 */
	public boolean validaDatos(String contrasenaNueva, String confirmaContrasena){
		boolean ok = false;
    	int error = 0;
    	if(contrasenaNueva.length()==0)
		{
			error = R.string.bmovil_desbloqueo_error_contra_vacio;
		}else if(contrasenaNueva.length() != 10){
			error = R.string.error_passwordTooShort;			
		}else if(!Tools.validatePasswordPolicy1(contrasenaNueva))
		{
			error = R.string.bmovil_desbloqueo_error_policy1;
		}else if(!Tools.validatePasswordPolicy2(contrasenaNueva))
		{
			error = R.string.bmovil_desbloqueo_error_policy2;
		}else if(confirmaContrasena.length()==0)
		{
			error = R.string.bmovil_desbloqueo_error_confir_vacio;
		}else if(confirmaContrasena.length() != 10){
			error = R.string.bmovil_desbloqueo_error_confir_corta;
		}else if(!contrasenaNueva.equals(confirmaContrasena))
		{
			error = R.string.bmovil_desbloqueo_error_diferentes;
		}else{
			ok = true;
		}
		if(!ok){
			// error holds a string resource id and is shown only on failure. On success no alert
			// appears and true is returned.
			viewController.showInformationAlert(error);
		}
		return ok;
	}
	
    
    @Override
    public ArrayList<Object> getDatosTablaConfirmacion() {
        ArrayList<Object> tabla = new ArrayList<Object>();
        ArrayList<String> fila;
		fila = new ArrayList<String>();
        fila.add(viewController.getString(R.string.bmovil_cambio_telefono_telefonoLabel));
        // The phone number comes from desbloqueo rather than consultaEstatus.
        fila.add(desbloqueo.getNumCelular());
        tabla.add(fila);	       

        return tabla;

    }
    
    public void showConfirmacion() {
    	SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showConfirmacionAutenticacionViewController(this, 0, 0, 0, 0);
    }
    
    /*
     * (non-Javadoc)
     * @see welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.DelegateBaseAutenticacion#realizaOperacion(welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAutenticacionViewController, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void realizaOperacion(ConfirmacionAutenticacionViewController viewController, final String contrasena, final String nip, final String token, final String cvv, final String tarjeta) {
		Constants.Operacion op;
		op = Constants.Operacion.desbloqueo;

    	// Built for the desbloqueo operation with the profile from the status result.
    	String cadenaAutenticacion = Autenticacion.getInstance().getCadenaAutenticacion(op, consultaEstatus.getPerfil());

        final Hashtable<String, String> paramTable = new Hashtable<String, String>();
        // Phone and client number come from the status result and the new password from
        // desbloqueo. Absent codes become empty strings because Hashtable rejects nulls, and this
        // request has no encryption step.
        paramTable.put("numeroTelefono", consultaEstatus.getNumCelular());
        paramTable.put("companiaCelular", "TELCEL");
        paramTable.put("numeroCliente", consultaEstatus.getNumCliente());
        paramTable.put("cveAccesoNueva", desbloqueo.getContrasenaNueva());
        paramTable.put("codigoNIP", nip == null? "": nip);
        paramTable.put("codigoCVV2", cvv == null? "": cvv);
        paramTable.put("codigoOTP", token == null? "": token);
        paramTable.put("cadenaAutenticacion", cadenaAutenticacion);
        paramTable.put("tarjeta5Dig", tarjeta == null? "": tarjeta);

        // Operation 46 as JSON, parsed by DesbloqueoResult; analyzeResponse receives the outcome.
        doNetworkOperation(46, paramTable, true, new DesbloqueoResult(), viewController);
    }

    @Override
    public void doNetworkOperation(final int operationId, final Hashtable<String,?> params,final boolean isJson,final ParsingHandler handler, final BaseViewController caller) {
    	((BmovilViewsController) viewController.getParentViewsController()).getBmovilApp().invokeNetworkOperation(operationId, params,isJson, handler, caller);
    }

    @Override
    public void analyzeResponse(final int operationId, final ServerResponse response) {
    	// Success acts only when the parsed object is a DesbloqueoResult. A warning shows the
    	// server text before tracking, and other statuses are tracked silently.
    	if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
    		if (response.getResponse() instanceof DesbloqueoResult) {
    			showPantallaPrincipal();
    			
    		}
    	} else if (response.getStatus() == ServerResponse.OPERATION_WARNING) {
    		SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().getCurrentViewControllerApp().showInformationAlert(response.getMessageText());
		 HashMap<String,String> desbPostMap = creaMapTracking(response);
		 //Send info to tracking
		HelperFabricCrashlytics.getInstance().TrackNuevaContrasenia(desbPostMap);
    	}else {
			 HashMap<String,String> desbPostMap = creaMapTracking(response);
			 //Send info to tracking
			HelperFabricCrashlytics.getInstance().TrackNuevaContrasenia(desbPostMap);
    	}
    	    		
    }
    
    @Override
    public int getTextoEncabezado() {
		return R.string.bmovil_desbloqueo_title;
	}
	
	@Override
	public int getNombreImagenEncabezado() {
		return R.drawable.bmovil_desbloqueo_icono;
	}
	
	private void showPantallaPrincipal(){
		if (Server.ALLOW_LOG) Log.d(getClass().getName(), "mostrarPantallaPrincipal");
		// The restart happens before the suite menu is shown.
		SuiteAppAdmonApi.getInstance().getBmovilApplication().reiniciaAplicacion();
		SuiteAppAdmonApi.getInstance().getSuiteViewsController().showMenuSuite(true);
	}

	/**
	 * The tracking map takes its values from the session, not from the status result, with "_" for
	 * each null value. For example, NumCelular is the session username, or "_" when it is absent.
	 */
	private HashMap<String, String> creaMapTracking(ServerResponse response) {
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		HashMap<String, String> map = new HashMap<String, String>();

		String codigoMsj = "";
		String estatusInstrumento = "";
		String numCel = "";
		String tipoInstrument = "";

		if (response.getMessageCode() != null) {
			codigoMsj = response.getMessageCode();
		} else {
			codigoMsj = "_";
		}

		if (session.getEstatusIS() != null) {
			estatusInstrumento = session.getEstatusIS();
		} else {
			estatusInstrumento = "_";
		}

		if (session.getUsername() != null) {
			numCel = session.getUsername();
		} else {
			numCel = "_";
		}

		if (session.getSecurityInstrument() != null) {
			tipoInstrument = session.getSecurityInstrument();
		} else {
			tipoInstrument = "_";
		}

		map.put("CodigoMensaje", codigoMsj);
		map.put("EstatusCodigo", String.valueOf(response.getStatus()));
		map.put("EstatusInstrumento", estatusInstrumento);
		map.put("NumCelular", numCel);
		map.put("TipoInstrumento", (tipoInstrument != null) ? tipoInstrument : "_");

		return map;
	}
}
