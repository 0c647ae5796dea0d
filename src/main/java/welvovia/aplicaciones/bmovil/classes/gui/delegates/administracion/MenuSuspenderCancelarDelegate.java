/*
 * Runs the suspend-or-cancel flow for the mobile banking service. The menu offers two options, and
 * the view calls realizaSuspender or realizaCancelar. Both set the suspender flag, which every
 * later title, icon, table row and request code reads, and then open the authentication
 * confirmation screen. realizaOperacion sends operation 40 with the entered credentials. On
 * success, dismissing the alert snapshots the session identifiers, wipes the soft token data, then
 * clears and stores the session. Storing calls back sessionStored, which hands the snapshot to the
 * close-session callback. Warnings and other failures are reported to tracking with a map built
 * from the response and the session.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.content.DialogInterface;
import android.util.Log;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.MenuSuspenderCancelarViewController;
import welvovia.aplicaciones.bmovil.classes.model.administracion.SuspenderCancelarResult;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenSession;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Encripcion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.SessionStoredListener;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.PropertiesManager;

public class MenuSuspenderCancelarDelegate extends DelegateBaseAutenticacion implements SessionStoredListener {

    public static final long MENU_SUSPENDER_CANCELAR_ID = 9022323031661701077L;

    /**
     * True si la operacion elegida es suspender, false si es cancelar.
     */
    private boolean suspender;

    /**
     * Set through setViewController; getListaMenu, getDatosTablaConfirmacion and sessionStored
     * dereference it, so it must be assigned before any of them runs.
     */
    private MenuSuspenderCancelarViewController viewController;

    public boolean isSuspender() {
        return suspender;
    }

    /**
     * Snapshot of session identifiers filled by saveTempData before the session is cleared, and
     * read later by sessionStored; they stay null until the success alert is dismissed.
     */
    private String username = null;
    private String ium = null;
    private String client = null;

	public void setViewController(MenuSuspenderCancelarViewController viewController) {
		this.viewController = viewController;
	}

	/**
	 * Each entry is a two-element list: a fixed key ("suspender" or "cancelar") followed by its
	 * localized label.
	 */
	public ArrayList<Object> getListaMenu() {
		ArrayList<Object> menu = new ArrayList<Object>(2);

        ArrayList<String> opcion = new ArrayList<String>(2);
        opcion.add("suspender");
        opcion.add(viewController.getString(R.string.bmovil_suspender_opcion));
        menu.add(opcion);

        opcion = new ArrayList<String>(2);
        opcion.add("cancelar");
        opcion.add(viewController.getString(R.string.bmovil_cancelar_opcion));
        menu.add(opcion);

		return menu;
	}
	
	@Override
	public void performAction(Object objetoAccion) {
    	// Only String actions are forwarded to the view; any other object, or null, is ignored.
    	if(objetoAccion != null && objetoAccion instanceof String) {
    		viewController.opcionSeleccionada((String)objetoAccion);
    	}
	}

	public void realizaSuspender(){
		// The flag must be set before showConfirmacion, because the confirmation screen reads
		// getNombreImagenEncabezado and getTextoEncabezado, which depend on it.
		suspender = true;
		showConfirmacion();
	}
	
	public void realizaCancelar(){
		suspender = false;
		showConfirmacion();
	}
	
    // #region Autenticacion.
	@Override
	public boolean mostrarContrasenia() {
		// Each of these checks asks Autenticacion about the fixed operation suspenderCancelar for
		// the profile in the current session.
		Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		return Autenticacion.getInstance().mostrarContrasena(Constants.Operacion.suspenderCancelar, perfil);
	}

	@Override
	public boolean mostrarCVV() {
		Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		return Autenticacion.getInstance().mostrarCVV(Constants.Operacion.suspenderCancelar, perfil);
	}

	@Override
	public boolean mostrarNIP() {
		Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		return Autenticacion.getInstance().mostrarNIP(Constants.Operacion.suspenderCancelar, perfil);
	}

	@Override
	public Constants.TipoOtpAutenticacion tokenAMostrar() {
		Constants.TipoOtpAutenticacion tipoOTP = null;

		Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();

		// If the lookup throws, the error is logged only when logging is allowed, and null is
		// returned instead of propagating the exception.
		try {
			tipoOTP = Autenticacion.getInstance().tokenAMostrar(Constants.Operacion.suspenderCancelar, perfil);
		} catch (Exception e) {
			if(Server.ALLOW_LOG) Log.e(this.getClass().getName(), "Error on Autenticacion.tokenAMostrar execution.", e);
			tipoOTP = null;
		}

		return tipoOTP;
	}
	
	
	@Override
	public int getTextoEncabezado() {
		return suspender ? R.string.bmovil_suspender_title : R.string.bmovil_cancelar_title;
	}
	
	@Override
	public int getNombreImagenEncabezado() {
		return suspender ? R.drawable.bmovil_suspender_icono : R.drawable.bmovil_cancelar_icono;
	}
	
	void showConfirmacion() {
    	getParentBmovilViewsController().showConfirmacionAutenticacionViewController(this, getNombreImagenEncabezado(), getTextoEncabezado(), R.string.confirmation_subtitulo);
    }
	
	@Override
	public void realizaOperacion(final ConfirmacionAutenticacionViewController viewController, final String contrasenia, final String nip,
			final String token, final String cvv, final String tarjeta) {


        Session session = Session.getInstance(SuiteAppAdmonApi.appContext);

		Autenticacion aut = Autenticacion.getInstance();
		Constants.Perfil perfil = session.getClientProfile();
		// Computed from the operation and profile and sent with the entered codes.
		String cadenaAutenticacion = aut.getCadenaAutenticacion(
    			Constants.Operacion.suspenderCancelar,
    			perfil);
		final Hashtable<String, String> paramTable = new Hashtable<String, String>();
		paramTable.put("numeroTelefono", session.getUsername());
		paramTable.put("numeroCliente", session.getClientNumber());
		// Absent credentials become empty strings because Hashtable rejects null values with a
		// NullPointerException.
		paramTable.put("cveAcceso", contrasenia == null?"":contrasenia);
		paramTable.put("companiaCelular", "TELCEL");
		// "S" when suspending, "C" when cancelling, taken from the flag set by realizaSuspender or
		// realizaCancelar.
		paramTable.put("idOperacion", suspender?"S":"C");
		paramTable.put("codigoNIP", nip==null?"":nip);
		paramTable.put("codigoCVV2", cvv==null?"":cvv);
		paramTable.put("codigoOTP", token==null?"":token);
		paramTable.put("cadenaAutenticacion", cadenaAutenticacion);
		paramTable.put("tarjeta5Dig", tarjeta==null?"":tarjeta);


		// Two request layouts. In ARQSERVICE mode the ium goes in lowercase with fixed indicators.
		// Otherwise it goes as "IUM" with an empty "EN", and the table is passed to Encripcion
		// together with the keys of the password, NIP and CVV2 entries.
		if (ServerCommons.ARQSERVICE) {
			paramTable.put("ium", session.getIum());
			paramTable.put("indsft", "N");
			paramTable.put("indsus", "S");
			paramTable.put("group", "");
		} else {
			paramTable.put("IUM", session.getIum());
			paramTable.put("EN", "");
			List<String> listaEncriptar;
			listaEncriptar = Arrays.asList(new String[] {"cveAcceso", "codigoNIP", "codigoCVV2"});

			// The encryption helper gets its context before it is called.
			Encripcion.setContext(SuiteAppAdmonApi.appContext);
			Encripcion.encriptaCadenaAutenticacion(paramTable,listaEncriptar);
		}

		// Operation 40 as JSON, parsed by SuspenderCancelarResult with the confirmation screen as
		// caller; the outcome arrives in analyzeResponse.
		doNetworkOperation(40, paramTable, true, new SuspenderCancelarResult(), viewController);
	}

    @Override
    public void doNetworkOperation(final int operationId, final Hashtable<String,?> params,final boolean isJson,final ParsingHandler handler, final BaseViewController caller)
    {
    	getParentBmovilViewsController().getBmovilApp().invokeNetworkOperation(operationId, params,isJson, handler, caller);
    }

    @Override
    public void analyzeResponse(final int operationId, final ServerResponse response) {
    	// On success, only a SuspenderCancelarResult leads to the result alert. A warning shows
    	// the server text and is then tracked. Any other status is tracked without an alert.
    	if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
    		if (response.getResponse() instanceof SuspenderCancelarResult) {
    			showResultados();
    		}
    	}
    	else if (response.getStatus() == ServerResponse.OPERATION_WARNING) {
    		getParentBmovilViewsController().getCurrentViewControllerApp().showInformationAlert(response.getMessageText());
			 HashMap<String,String> suspCancelPostMap = creaMapTracking(response);
			 //Send info to tracking
			HelperFabricCrashlytics.getInstance().TrackMenuSuspenderCancelar(suspCancelPostMap);
    	}else {
			 HashMap<String,String> suspCancelPostMap = creaMapTracking(response);
			 //Send info to tracking
			HelperFabricCrashlytics.getInstance().TrackMenuSuspenderCancelar(suspCancelPostMap);
    	}
    }
    
    private void showResultados(){
		// The alert title follows the suspend/cancel flag.
		int titulo = suspender?R.string.bmovil_suspender_alert:R.string.bmovil_cancelar_alert;
		getParentBmovilViewsController().getCurrentViewControllerApp().showInformationAlert(titulo, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
				// saveTempData must run before borrarDatos, because clearSession empties the
				// session that the snapshot reads. The boolean from borraToken is not checked, so
				// the session wipe happens even if the token wipe fails.
				saveTempData();
				borraToken();
				borrarDatos();
			}
		});
	}

    private void saveTempData() {
		 SuiteAppAdmonApi.getInstance();

		 Session session = Session.getInstance(SuiteAppAdmonApi.appContext);

		 username = session.getUsername();
		 ium = session.getIum();
		 client = session.getClientNumber();
    }
    
    private void borrarDatos(){
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		
        final String message = SuiteAppAdmonApi.appContext.getString(R.string.alert_StoreSession);

        // The activity indicator stays visible until sessionStored hides it after the store
        // completes.
        getParentBmovilViewsController().getCurrentViewControllerApp().muestraIndicadorActividad("borrando datos", message);
        // The session is cleared and marked not activated, and then stored with this delegate as
        // listener, which triggers sessionStored.
        session.clearSession();
        session.setApplicationActivated(false);
		session.storeSession(this);
	}
    
    @Override
    public void sessionStored() {
    	viewController.ocultaIndicadorActividad();

    	// The close callback is optional. When present, the current context is first switched to
    	// the app context and the callback receives the snapshot taken before the clear, on the UI
    	// thread.
    	viewController.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(SuiteAppAdmonApi.getCallBackSession() != null) {
            		SuiteApp.contextoActual = SuiteApp.appContext;
        			SuiteAppAdmonApi.getCallBackSession().closeSession(username, ium, client);
        		}
            }
        });
    }
    
    @Override
    public ArrayList<Object> getDatosTablaConfirmacion() {
        ArrayList<Object> tabla = new ArrayList<Object>();
        ArrayList<String> fila;

        fila = new ArrayList<String>();
        fila.add(viewController.getString(R.string.bmovil_quitarsuspension_tabla_operacion));
        fila.add(viewController.getString(suspender?R.string.bmovil_suspender_opcion:R.string.bmovil_cancelar_op));
        tabla.add(fila);

        return tabla;

    }
    
  	
  	@Override
  	public boolean mostrarCampoTarjeta() {
    	// The card field is needed whenever either CVV or NIP is requested.
    	return mostrarCVV() || mostrarNIP();
    }

	/**
	 * Borra los datos del token
	 */
	public boolean borraToken() {
		// The soft token is wiped in a fixed sequence: blank the two key store fields, mark the
		// token inactive in the soft token session and properties, reset the token application
		// data, and delete any activation backup. Any exception stops the sequence and returns
		// false.
		try {
			SofttokenSession sesion = SofttokenSession.getCurrent();

			// De KeyStoreWrapper solo se borran los campos centro y paqueteServicio
			Session session = Session.getInstance(SuiteAppAdmonApi.appContext);

			KeyStoreWrapper keyStoreWrapper = session.getKeyStoreWrapper();
			// A single space is written into the key store fields, and only these two fields are
			// touched there.
			keyStoreWrapper.setCENTRO(" ");
			keyStoreWrapper.setPaqueteServicio(" ");
			sesion.setSofttokenActivated(false);

			SuiteAppApi sftkApi = new SuiteAppApi();
			// onCreate runs on a new SuiteAppApi with the admin context before the static
			// getInstanceApi is used for the reset.
			sftkApi.onCreate(SuiteAppAdmonApi.appContext);
			SuiteAppApi.getInstanceApi().getSofttokenApplicationApi()
					.resetApplicationData();

			PropertiesManager.getCurrent().setSofttokenActivated(false);
			PropertiesManager.getCurrent().setSofttokenActivated(false);


			SofttokenActivationBackupManager apiActivation = SofttokenActivationBackupManager.getCurrent();
			// A backup is deleted only when one exists.
			if (apiActivation.existsABackup()) {

				apiActivation.deleteBackup();
			}


			return true;
		} catch (Exception ex) {
			if (welvovia.aplicaciones.bmovil.classes.io.token.Server.ALLOW_LOG) Log.e(this.getClass().getName(), "Error borraToken: " + ex.toString());
			return false;

		}
	}

	/**
	 * Every field falls back to "_" when its source is null, and the status goes in as its decimal
	 * string. For example, a response without a message code gives CodigoMensaje "_".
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
