/*
 * Sends two server requests for a MigrainformativoController screen and routes their replies.
 * realizaTransaccionTerminosCondiciones sends operation 65, and realizaTransaccionMigraBasico
 * sends operation 130. Both go through SuiteAppLogin's Bmovil application with the parent
 * controller as caller and with callerHandlesError set. analyzeResponse shows the terms from a 65
 * reply. For a 130 reply with estado "OK", it opens either the ST authentication view or the
 * profile-change view and then finishes the parent controller. setParentController must run before
 * either request, because both requests pass parentController and the 130 path finishes it.
 */
package welvovia.classes.gui.delegates.login;

import android.content.Context;

import evtabex.api.common.commons.Constants;

import com.evtabex.mbanking.login.SuiteAppLogin;

import java.util.Arrays;
import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.login.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.model.login.ConsultaTerminosDeUsoData;
import welvovia.classes.gui.controllers.login.BaseViewController;
import welvovia.classes.gui.controllers.login.MenuSuiteViewController;
import welvovia.classes.gui.controllers.login.MigrainformativoController;

import dorvara.aplicaciones.bmovil.classes.common.Encripcion;
import dorvara.aplicaciones.bmovil.classes.common.MigraBasicoData;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class MigraInformativoDelegate extends BaseDelegate {

	/**
	 * Stays null until setParentController is called.
	 */
	MigrainformativoController parentController;
	/**
	 * Android context.
	 */
	private Context context;

	private MenuSuiteViewController menuSuiteViewController;
	
		BmovilViewsController bmovilViewsController;

	public MigraInformativoDelegate(Context context) {
		this.context = context;
		menuSuiteViewController = new MenuSuiteViewController();
		menuSuiteViewController.setDelegate(this);
		// Fetched once at construction and used later when the 130 reply arrives.
		bmovilViewsController = SuiteAppLogin.getInstance().getBmovilApplication().getBmovilViewsController();
	}

	/**
	 * @param parentController the parentController to set
	 */
	public void setParentController(MigrainformativoController parentController) {
		this.parentController = parentController;
	}
	
	/**
	 * Returns true only when the instrument is T3, T6 or the S1, S2 or T7 soft-token value, and
	 * the IS status is "A1". For example, "T3" with "A1" gives true, but "T3" with any other
	 * status gives false. A null instrument fails every equals check, so it gives false.
	 */
	private boolean isTokenActivo() {
    	Session session = Session.getInstance(SuiteAppLogin.appContext);
		String tsec = session.getSecurityInstrument();
		return (("T3".equals(tsec) || 
				 "T6".equals(tsec) || 
				 Constants.TYPE_SOFTOKEN.S1.value.equals(tsec) || 
				 Constants.TYPE_SOFTOKEN.S2.value.equals(tsec) || 
				 Constants.TYPE_SOFTOKEN.T7.value.equals(tsec)) 
				 && "A1".equals(session.getEstatusIS()));
    }
	
	/**
	 * Passes every argument straight to invokeNetworkOperation. The reply class tells the network
	 * layer what type response.getResponse() will hold.
	 */
	public void doNetworkOperation(int operationId, Hashtable< String, ? > params,BaseViewController caller,boolean callerHandlesError,Class<?> classToParse) {
		SuiteAppLogin.getInstance().getBmovilApplication().invokeNetworkOperation(operationId, params,caller,callerHandlesError,classToParse);
	}
	
	public void realizaTransaccionTerminosCondiciones(){
		Hashtable<String,Object> params = new Hashtable<String,Object>();
		// The client profile sent is always the fixed value "MF03".
		params.put("perfilCliente", "MF03");
		doNetworkOperation(65, params,parentController,true,ConsultaTerminosDeUsoData.class);
	}

	public void realizaTransaccionMigraBasico() {
		
		Hashtable<String, String> paramTable = new Hashtable<String, String>();
		
		Session session = Session.getInstance(context);
		paramTable.put("numeroTelefono", session.getUsername());
		paramTable.put("IUM", session.getIum());
		paramTable.put("numeroCliente", session.getClientNumber());
		// All credential fields are sent empty, and cadenaAutenticacion is fixed at "00000".
		paramTable.put("codigoNIP", "");
		paramTable.put("cveAcceso", "");
		paramTable.put("codigoCVV2", "");
		paramTable.put("tarjeta5Dig", "");
		paramTable.put("codigoOTP", "");
		paramTable.put("cadenaAutenticacion", "00000");
		paramTable.put("EN", "");

		// The context is set first so the following encryption call has it available.
		Encripcion.setContext(SuiteAppLogin.appContext);
		// Runs over paramTable with the listed key names and a false flag before the table is
		// sent. Its return value is not used.
		Encripcion.encriptaCadenaAutenticacion(paramTable,
				Arrays.asList("operacion", "codigoNIP",
						"cveAcceso",
						"codigoCVV2"),
				false);

		doNetworkOperation(130, paramTable, parentController,true,MigraBasicoData.class);
	}

	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		if (operationId == 130) {
			// The cast depends on operation 130 being requested with MigraBasicoData.class. Any
			// estado other than "OK" leaves the screen open and does nothing.
			MigraBasicoData data = (MigraBasicoData) response.getResponse();
			String estado = data.getEstado();
			if ("OK".equals(estado)) {
				
				if (!isTokenActivo() ) {
					bmovilViewsController.showAutenticacionST();
				} else {
					bmovilViewsController.showCambioPerfil(SuiteAppLogin.getInstance().getData(), SuiteAppLogin.getInstance().getConsultaEstatus(),  SuiteAppLogin.getInstance().getServerResponse());
				}
				
				// Runs after either navigation, so the informative screen closes in both branches.
				parentController.finish();
				}
		}
		else if(operationId == 65){
			analyzeResponseTerminos(operationId, response);
			
		}
	}
	/**
	 * Looks up the views controller fresh rather than using the cached field. The cast matches the
	 * ConsultaTerminosDeUsoData class requested for operation 65.
	 */
	public void analyzeResponseTerminos(int operationId, ServerResponse response) {
			SuiteAppLogin.getInstance().getBmovilApplication().getBmovilViewsController()
					.showTerminosYcondicionesST((ConsultaTerminosDeUsoData) response.getResponse());
	}


}
