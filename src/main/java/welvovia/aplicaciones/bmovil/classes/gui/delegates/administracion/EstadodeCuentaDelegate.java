/*
 * Drives the account-statement screen: picking an account asks the server for its statement
 * periods (operation 111), and a good reply is stored and handed to the view to fill its list.
 * After confirmation, realizaOperacion sends operation 107 with the chosen period, reference, cut
 * date and the credentials gathered by the confirmation screen. The reply carries a Base64 PDF
 * that showPdf writes to the cache directory and opens in an external viewer through a
 * FileProvider URI. Which credentials are asked for, and whether a registration step comes first,
 * are asked of Autenticacion for consultarEstadoCuenta and the session's client profile.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.EstadodeCuentaViewController;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.bmovil.classes.model.ConsultaEC;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ConsultaECExtract;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ConsultaECResult;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class EstadodeCuentaDelegate extends DelegateBaseAutenticacion{
	
	EstadodeCuentaViewController estadodecuentaViewController;
	ConsultaEC consultaEC;
	ConfirmacionAutenticacionViewController confirmacionAutenticacionViewController;
    // Its own key: the one it had was MenuSuspenderCancelarDelegate's.
    public static final long ESTADODECUENTA_DELEGATE_ID = 9022323031661701078L;

    /**
     * Screen set through setCallerController; validarDatos casts it to
     * EstadodeCuentaViewController, and it also supplies toast context and the label strings for
     * the confirmation table.
     */
    private BaseViewController ownerController;
    
    String pdfUrl;
    
    protected SuiteAppAdmonApi suiteApp = null;
    
    /**
     * Last successful period reply; analyzeResponse replaces it on success and sets it to null on
     * an error or warning.
     */
    ConsultaECExtract totalPeriodos;
    
    Account cuentaActual;
    
    private int indicePeriodoSeleccionado;
    
    public void setConfirmacionAutenticacionViewController(
    		ConfirmacionAutenticacionViewController confirmacionAutenticacionViewController) {
    	this.confirmacionAutenticacionViewController = confirmacionAutenticacionViewController;
    }
    
    public ConsultaECExtract getTotalPeriodos() {
		return totalPeriodos;
	}

	public EstadodeCuentaViewController getEstadodeCuentaViewController() {
		return estadodecuentaViewController;
	}

	public void setEstadodeCuentaViewController(EstadodeCuentaViewController estadodecuentaViewController) {
		this.estadodecuentaViewController = estadodecuentaViewController;
	}
	
	/**
	 * Reads through the view's origin-account component on each call, so it always gives the
	 * current selection; the view controller must be set first.
	 */
	public Account getCuentaSeleccionada(){
		return estadodecuentaViewController.getComponenteCtaOrigen().getCuentaOrigenDelegate().getCuentaSeleccionada();
	}
    
	public BaseViewController getCallerController() {
        return ownerController;
    }
    
    public void setCallerController(BaseViewController callerController) {
        ownerController = callerController;
    }
    
    public ConsultaEC getconsultaEC() {
        return consultaEC;
    }
    
    public void setConsultaEC(ConsultaEC ConsultaEC) {
        consultaEC = ConsultaEC;
    }
    
    /**
     * Reacts only to Account objects; the period list is cleared before the new request, so
     * periods of the earlier account are not shown while the reply is pending.
     */
    @Override
    public void performAction(Object obj) {
		if(obj instanceof Account){
			estadodecuentaViewController.borrarListaPeriodos();
			cuentaActual = getCuentaSeleccionada();
	        cargarPeriodos();
		}
    }
    
    public int getIndicePeriodoSeleccionado() {
    	return indicePeriodoSeleccionado;
    }
    
    /**
     * Advanced profile: the first visible account, then every hidden account; e.g. [A hidden, B
     * visible, C visible, D hidden] gives [B, A, D], and C is not included. Any other profile gets
     * only the account from Tools.obtenerCuentaEje.
     */
    public ArrayList<Account> cargaCuentasOrigen() {
    	Constants.Perfil profile = Session.getInstance(SuiteAppAdmonApi.appContext)
    											   .getClientProfile();
		ArrayList<Account> accList;
		Account [] accountList = Session.getInstance(SuiteAppAdmonApi.appContext).getAccounts();
		accList = new ArrayList<Account>();
		if(profile == Constants.Perfil.avanzado) {
			for(Account acc: accountList) {
				if(acc.isVisible()){
					accList.add(acc);
					break;
				}
			}
			for(Account acc: accountList) {
				if(!acc.isVisible()){
					accList.add(acc);
				}
			}
		} else {
			accList.add(Tools.obtenerCuentaEje());
		}
		return accList;
    }
    
    public void cargarPeriodos(){
    	Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
    	
    	Hashtable<String, String> paramTable = new Hashtable<String, String> ();
		paramTable.put("numeroCelular", session.getUsername());
		String numeroCuenta = getCuentaSeleccionada().getNumber();
		// Keeps the last ten characters, so a 20-digit number is cut to its final 10; a number
		// shorter than ten characters makes substring throw StringIndexOutOfBoundsException.
		numeroCuenta = numeroCuenta.substring(numeroCuenta.length() - 10);
		paramTable.put("numeroCuenta", numeroCuenta);
		paramTable.put("IUM", session.getIum());
		
		doNetworkOperation(111,paramTable,estadodecuentaViewController);
    }
	
    /**
     * Operation 111 is parsed as ConsultaECExtract and any other id as ConsultaECResult. The app
     * object is reached through the statement view's parent views controller, so that view must be
     * set even when the caller is another screen.
     */
    public void doNetworkOperation(int operationId,Hashtable<String,?> params, BaseViewController caller) {
		
		// The reply of each operation is read by its own handler (periods 111, statement 107).
		((BmovilViewsController)(estadodecuentaViewController.getParentViewsController())).getBmovilApp().invokeNetworkOperation(operationId, params,true,
				operationId == 111 ? new ConsultaECExtract() : new ConsultaECResult(),caller);
	}
	
	/**
	 * Branches on the runtime type of the parsed reply, not on operationId. A status that is
	 * neither success, error nor warning is only tracked and shows no alert.
	 */
	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		
		if(response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL)
		{	
			if(response.getResponse() instanceof ConsultaECExtract)
			{
				totalPeriodos = (ConsultaECExtract)response.getResponse();
				Log.e("tamano", "" + totalPeriodos.getPeriodos().size());
				estadodecuentaViewController.llenaListaDatos();
			}
			else if(response.getResponse() instanceof ConsultaECResult)
			{
				ConsultaECResult resultado = (ConsultaECResult)response.getResponse();
				showPdf(resultado.getPdf());
			}
			
		}
		else if(response.getStatus() == ServerResponse.OPERATION_ERROR 
				|| response.getStatus() == ServerResponse.OPERATION_WARNING)
		{
				totalPeriodos = null;
				// Shows the server's message code and text under the generic error title, then
				// sends the same reply to tracking.
				estadodecuentaViewController.showInformationAlertEspecial(estadodecuentaViewController.getString(R.string.label_error), response.getMessageCode(), response.getMessageText(),null);
				HashMap<String, String> datosTrac = creaMapTracking(response);
				HelperFabricCrashlytics.getInstance().TrackEstadodeCuenta(datosTrac);
		}
		
		else{
			HashMap<String, String> datosTrac = creaMapTracking(response);
			HelperFabricCrashlytics.getInstance().TrackEstadodeCuenta(datosTrac);
		}
	}
	
	/**
	 * Requires the caller controller to be the statement view. An empty period shows an alert and
	 * returns false; a caller that is not enabled returns false with no alert.
	 */
	public boolean validarDatos()
	{
		
		if (((EstadodeCuentaViewController)getCallerController()).comboPeriodo.getText().toString().equals(""))
		{
			((EstadodeCuentaViewController)getCallerController()).showInformationAlert(R.string.bmovil_Estado_de_cuenta_periodoInvalido);
			return false;
		}
		
		if(!getCallerController().isHabilitado())
			return false;
			
		// Only the success path sets res; nothing in this class sets it back to false.
		res = true;
		return res;
	}
	
	public boolean res = false;
	
	/**
	 * Fails before the try if the text is not valid Base64, since Base64.decode throws
	 * IllegalArgumentException.
	 */
	public void showPdf(String pdf)
	{
		byte[] base64EncodeBytes = Base64.decode(pdf, Base64.DEFAULT);
		File pdfFile = null;
		OutputStream os = null;
		// Fixed name in the cache directory, so each statement overwrites the one before.
		pdfFile = new File(estadodecuentaViewController.getCacheDir(), "edocta.pdf");
		try { 
		os = new BufferedOutputStream(new FileOutputStream(pdfFile));
		os.write(base64EncodeBytes);
		} 
		catch (Exception e) { 
			if(ServerCommons.ALLOW_LOG) Log.d("FILE",Log.getStackTraceString( e ));
			Toast.makeText(getCallerController(), R.string.label_error,
					Toast.LENGTH_SHORT).show();
			// Returns after a failed write so no viewer is opened on a partial file; the finally
			// block still closes the stream.
			return;
		} finally{
			try{
				if(os != null)
					os.close();
			} catch (IOException ioe) {
				if(ServerCommons.ALLOW_LOG) Log.d("CLOSE",Log.getStackTraceString( ioe ));
			}
		}
		// FileProvider.getUriForFile throws IllegalArgumentException unless this authority is
		// declared and its paths cover the cache directory.
		Uri path =  FileProvider.getUriForFile(estadodecuentaViewController, "com.example.homefolder.example.provider", pdfFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(path,"application/pdf");
		// FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the private cache file through
		// the content URI.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try{
			estadodecuentaViewController.startActivity(intent);
		} catch(ActivityNotFoundException ex){
			Toast.makeText(getCallerController(), "No Application available to view PDF", 
					Toast.LENGTH_SHORT).show();
		}catch(Exception ex){
			if(ServerCommons.ALLOW_LOG) Log.d("ACT",Log.getStackTraceString(ex));
		}
	}
	
	@Override
	public int getTextoEncabezado() {
		return R.string.consultar_estados_de_cuenta_title;
	}

	@Override
	public int getNombreImagenEncabezado() {
		return R.drawable.bmovil_consultar_icono;
	}

	@Override
	public int getColorTituloResultado() {
		return R.color.verde_bmovil_detalle;
	}
	
	/**
	 * If the operation needs registration, the registration screen is shown instead; otherwise the
	 * confirmation screen is built with this delegate's header image, title and color.
	 */
	public void showConfirmacion() {
		BmovilViewsController bmovilVC = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
    	
    	if(registrarOperacion()) {
    		bmovilVC.showRegistrarOperacion(this);
    	}
    	else{
    		bmovilVC.showConfirmacionAutenticacionViewController(this, getNombreImagenEncabezado(), 
																	    getTextoEncabezado(), 
																		R.string.confirmation_subtitulo, 
																		getColorTituloResultado());
    	}
    }
	
	public boolean registrarOperacion() {
		Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
    	boolean registro = Autenticacion.getInstance().
    			validaRegistro(Constants.Operacion.consultarEstadoCuenta, perfil);
    	
    	if(ServerCommons.ALLOW_LOG) Log.d("RegistroOP", registro + " consultarEstadoCuenta? ");
    	return registro;
	}
	
	@Override
    public boolean mostrarContrasenia() {
    	Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
        return Autenticacion.getInstance().mostrarContrasena(Constants.Operacion.consultarEstadoCuenta, perfil);
    }
    
    @Override
    public boolean mostrarCVV() {
    	Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
        return Autenticacion.getInstance().mostrarCVV(Constants.Operacion.consultarEstadoCuenta, perfil);
    }
    
    @Override
    public boolean mostrarNIP() {
    	Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
        return Autenticacion.getInstance().mostrarNIP(Constants.Operacion.consultarEstadoCuenta, perfil);
    }
	
    /**
     * The card field is shown whenever either the CVV or the NIP is required.
     */
    @Override
	public boolean mostrarCampoTarjeta() {
		return mostrarCVV() || mostrarNIP();
	}
    
	/**
	 * Any exception from Autenticacion is swallowed, and the method then returns null.
	 */
	@Override
    public Constants.TipoOtpAutenticacion tokenAMostrar() {
        Constants.TipoOtpAutenticacion tipoOTP = null;
        Constants.Perfil perfil = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
        try {
            tipoOTP = Autenticacion.getInstance().tokenAMostrar(Constants.Operacion.consultarEstadoCuenta, perfil);
        } catch(Exception ex) {
        	
        }
        return tipoOTP;
    }
	
	/**
	 * Two label and value rows: the source account, masked by Tools.hideAccountNumber, and the
	 * period. consultaEC and ownerController must be set before the confirmation screen asks for
	 * these rows.
	 */
	@Override
	public ArrayList<Object> getDatosTablaConfirmacion() {
		ArrayList<Object> datosConfirmacion = new ArrayList<Object>();
		
		//Cuenta Origen
		ArrayList<String> fila = new ArrayList<String>();
		fila.add(ownerController.getString(R.string.bmovil_Estado_de_cuenta_lblCuenta));
		fila.add(Tools.hideAccountNumber(consultaEC.getCuentaOrigen().getNumber()));
		datosConfirmacion.add(fila);

		//Periodo
		fila = new ArrayList<String>();
		fila.add(ownerController.getString(R.string.bmovil_Estado_de_cuenta_lblPeriodo));
		fila.add(consultaEC.getPeriodo());
		datosConfirmacion.add(fila);
		
		return datosConfirmacion;
	}
	
	@Override
	public void realizaOperacion(
			final ConfirmacionAutenticacionViewController confirmacionAutenticacionViewController,
			final String contrasena, final String nip, final String token,
			final String cvv, final String campoTarjeta) {
		
		// Holds the authentication string that Autenticacion gives for this operation and profile;
		// it replaces the placeholder sent below.
		String cadenaAutenticacion = "";
		
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		Constants.Perfil perfil = session.getClientProfile();
		cadenaAutenticacion = Autenticacion.getInstance().getCadenaAutenticacion(Constants.Operacion.consultarEstadoCuenta, perfil);
		
		Hashtable<String, String> paramTable = new Hashtable<String, String> ();
    	String numeroCuenta = getCuentaSeleccionada().getNumber();
		numeroCuenta = numeroCuenta.substring(numeroCuenta.length() - 10);
		paramTable.put("numeroCuenta", numeroCuenta);
		paramTable.put("periodo", consultaEC.getPeriodo());
		paramTable.put("referencia", consultaEC.getReferencia());
		paramTable.put("email", session.getEmail());
		paramTable.put("fechaCorte", consultaEC.getFechaCorte());
		paramTable.put("numeroCelular", session.getUsername());
		paramTable.put("IUM", session.getIum());
		// These placeholder values never reach the server, because Hashtable.put replaces them in
		// the lines that follow.
		paramTable.put("cadenaAutenticacion", "00100");
		paramTable.put("cveAcceso", "?");
		paramTable.put("codigoNIP",  "?");
		paramTable.put("codigoOTP", "?");
		paramTable.put("tarjeta5Dig", "\u00bf?");
		paramTable.put("codigoCVV2", "?");
		
		// Hashtable rejects null values with NullPointerException, so each missing credential is
		// sent as an empty string.
		paramTable.put("cveAcceso",contrasena == null? "": contrasena);
		paramTable.put("codigoNIP", nip == null? "": nip);
		paramTable.put("codigoCVV2", cvv == null? "": cvv);
		paramTable.put("codigoOTP", token == null? "": token);
		paramTable.put("cadenaAutenticacion", cadenaAutenticacion);
		paramTable.put("tarjeta5Dig", campoTarjeta == null? "": campoTarjeta);
		
		// The confirmation screen, not the statement view, is passed as the caller of operation
		// 107.
		doNetworkOperation(107,paramTable,confirmacionAutenticacionViewController);
	}
	
	@Override
	public String getTextoTituloResultado() {
		return SuiteAppAdmonApi.appContext.getString(R.string.bmovil_common_resultado_operacion_exitosa);
	}
	
	@Override
	public String getTextoEspecialResultados() {
		return SuiteAppAdmonApi.appContext.getString(R.string.bmovil_Estado_de_cuenta_lbltextoEspecial);
	}
	
	/**
	 * Null values from the reply or the session become "_", and the status is sent as its decimal
	 * string.
	 */
	private HashMap<String, String> creaMapTracking(ServerResponse response) {
    	
    	Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
    	
    	HashMap<String, String> datosTrac = new HashMap<String, String>();
    	datosTrac.put("CodigoMensaje", response.getMessageCode() == null ? "_" : response.getMessageCode());
    	datosTrac.put("EstatusCodigo", String.valueOf(response.getStatus()));
    	datosTrac.put("EstatusInstrumento", session.getEstatusIS() == null ? "_" : session.getEstatusIS());
    	datosTrac.put("NumCelular", session.getUsername() == null ? "_" : session.getUsername());
    	datosTrac.put("TipoInstrumento", session.getSecurityInstrument() == null ? "_" : session.getSecurityInstrument());
    	return datosTrac;
    }

	@Override
	public int getOpcionesMenuResultados() {
		return 4;
	}
	
}
