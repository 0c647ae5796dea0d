/*
 * Backs the authentication step of a contracting flow by forwarding screen requests to a
 * ContratacionAutenticacionDelegate. showFields reports which credentials to ask for and may then
 * clear the contracting data. doOperation links a new controller with the delegate and validates
 * soft-token status. It then uses a locally computed OTP, an OTP from the shared soft-token
 * service, or the ASM already typed, and calls realizaOperacion. On the shared-service path the
 * operation runs from the OTP callback instead of inside doOperation. consultarTerminosDeUso links
 * a controller the same way before asking the delegate for the terms of use.
 */
package welvovia.aplicaciones.bmovil.classes.gui.proxys.administracion;

import android.util.Log;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ContratacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ContratacionAutenticacionDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ContratacionDelegate;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.proxys.IContratacionAutenticacionServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;
import welvovia.aplicaciones.resultados.to.ParamTo;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtp;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtpBmovil;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ValidacionEstatusST;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.common.PropertiesManager;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

/**
 * Proxy pare obtener los datos de una operación real.
 * 
 */
public class ContratacionAutenticacionServiceProxy implements IContratacionAutenticacionServiceProxy{
	
	private static final long serialVersionUID = 3925667201345924488L;
	/**
	 * Application delagate de la base.
	 */
	private BaseDelegateCommons baseDelegateCommons;
	
	/**
	 * The delegate is stored unchecked; the methods that cast it need a
	 * ContratacionAutenticacionDelegate or throw ClassCastException.
	 */
	public ContratacionAutenticacionServiceProxy(BaseDelegateCommons baseDelegateApp) {
		super();
		this.baseDelegateCommons = baseDelegateApp;
	}

	@Override
	public ArrayList<Object> getListaDatos(){
		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy getListaDatos >> delegate");
		return ((ContratacionAutenticacionDelegate)baseDelegateCommons).consultaOperationsDelegate()
				   .getDatosTablaConfirmacion();
	}

	@Override
	public ConfirmacionViewTo showFields() {
		if (Server.ALLOW_LOG) {
			Log.d(this.getClass().getName(), ">>proxy showFields >> delegate");
		}
		ConfirmacionViewTo confirmacionViewTo = new ConfirmacionViewTo();
		ContratacionAutenticacionDelegate delegate = (ContratacionAutenticacionDelegate)baseDelegateCommons;
		confirmacionViewTo.setShowContrasena(delegate.consultaDebePedirContrasena());
		confirmacionViewTo.setShowNip(delegate.consultaDebePedirNIP());
		confirmacionViewTo.setTokenAMostrar(delegate.consultaInstrumentoSeguridad());
		confirmacionViewTo.setShowCvv(delegate.consultaDebePedirCVV());
		confirmacionViewTo.setShowTarjeta(delegate.mostrarCampoTarjeta());
		confirmacionViewTo.setTokenAMostrar(delegate.consultaInstrumentoSeguridad());
		confirmacionViewTo.setInstrumentoSeguridad(delegate.consultaTipoInstrumentoSeguridad());
		confirmacionViewTo.setTextoAyudaInsSeg(delegate.getTextoAyudaInstrumentoSeguridad(confirmacionViewTo.getInstrumentoSeguridad()));
        
        //limpia los datos de la contratacion cuando el delegado lo indica
		if(delegate.consultaOperationsDelegate() instanceof ContratacionDelegate){
			ContratacionDelegate operationsDelegate = (ContratacionDelegate) delegate.consultaOperationsDelegate();
			if(operationsDelegate.isDeleteData()){
				operationsDelegate.deleteData();
			}
		}


		return confirmacionViewTo;
	}

	/**
	 * Same mapping as in the confirmation proxy, except that for SoftToken the active check is
	 * read from SuiteApp. Unlisted types give 0, and a null type throws NullPointerException at
	 * the switch.
	 */
	@Override
	public Integer getMessageAsmError(Constants.TipoInstrumento tipoInstrumento) {
		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy getMessageAsmError >> delegate");
		int resource = 0;
		switch (tipoInstrumento){
		case OCRA:
			resource = R.string.confirmation_ocra;
			break;
		case DP270:
			resource = R.string.confirmation_dp270;
			break;
		case SoftToken:
			resource = SuiteApp.getSofttokenStatus()? R.string.confirmation_softtokenActivado : R.string.confirmation_softtokenDesactivado;
			break;
		}
		return resource;
	}

	@Override
	public String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion tipoOTP) {
		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy loadOtpFromSofttoken >> delegate");
		return ((ContratacionAutenticacionDelegate)baseDelegateCommons).loadOtpFromSofttoken(tipoOTP);
	}

	@Override
	public Boolean doOperation(ParamTo paramTo) {
		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy doOperation >> delegate");
		if (ServerCommons.ALLOW_LOG) Log.d("APP", "en 66.1");
		final ContratacionAutenticacionDelegate delegate = (ContratacionAutenticacionDelegate)baseDelegateCommons;
		final ConfirmacionViewTo to			        = (ConfirmacionViewTo)paramTo;

		final ContratacionAutenticacionViewController caller = new ContratacionAutenticacionViewController();
		
		caller.setDelegate(delegate);
		caller.setParentViewsController((BmovilViewsController)SuiteAppAdmonApi.getInstance().getBmovilApplication().getViewsController());
		// The delegate is linked back to the new controller, which is also passed as the caller to
		// realizaOperacion on both paths below.
		delegate.setcontratacionAutenticacionViewController(caller);

		//calcula el token ASM en caso de que usemos SoftToken
		String token = null;
		
		try{
			//Validacion de estatus ST
			ValidacionEstatusST validacionEstatusST = new ValidacionEstatusST();
			validacionEstatusST.validaEstatusSofttoken(SuiteApp.appContext);
			if (ServerCommons.ALLOW_LOG)Log.d("APP","el estatus del token es: "+PropertiesManager.getCurrent().getSofttokenService());

			// An OTP is fetched only when a token type is to be shown, the instrument is
			// SoftToken, and either the app's soft token is active or the shared service is on.
			// For example, a type other than ninguno with SoftToken, inactive local status and the
			// service on takes the shared branch below.
			if (to.getTokenAMostrar() != Constants.TipoOtpAutenticacion.ninguno
					&& to.getInstrumentoSeguridad() == Constants.TipoInstrumento.SoftToken
					&& (SuiteApp.getSofttokenStatus() || PropertiesManager.getCurrent().getSofttokenService())) {
				// On the local path the OTP comes back directly from loadOtpFromSofttoken and is
				// copied into the view object below.
				if (SuiteAppCRApi.getSofttokenStatus()) {
					if(ServerCommons.ALLOW_LOG) Log.d("APP","softToken local");
					token = loadOtpFromSofttoken(to.getTokenAMostrar());
				} else if (!SuiteAppCRApi.getSofttokenStatus() && PropertiesManager.getCurrent().getSofttokenService()) {
					if(ServerCommons.ALLOW_LOG) Log.d("APP","softoken compartido");

					// Only setOtpCodigo acts; the other two callbacks are empty. A non-null code
					// replaces the ASM, while a null code keeps the ASM already in the view
					// object, and the operation runs in either case.
					GetOtpBmovil getOtpBmovil = new GetOtpBmovil(new GetOtp() {

						@Override
						public void setOtpRegistro(String otpRegistro) {
						}
						@Override
						public void setOtpCodigoQR(String otpCodigoQR) {

						}

						@Override
						public void setOtpCodigo(String otpCodigo) {
							if (ServerCommons.ALLOW_LOG)Log.d("APP","la otp en callback recibida: "+(otpCodigo != null));

							if (otpCodigo != null) {
								to.setAsm(otpCodigo);
							}
							if (ServerCommons.ALLOW_LOG) Log.d("APP", "el newToken 6.1 recibido: " + (otpCodigo != null));

							// The arguments go in the order NIP, ASM, CVV, password, terms
							// acceptance, card, the same as in the direct call below.
							delegate.consultaOperationsDelegate().realizaOperacion(caller, to.getNip(),
									to.getAsm(), to.getCvv(), to.getContrasena(), to.getOkTerminos(), to.getTarjeta());
						}
					}, SuiteApp.appContext);
					// True here means only that the code was requested; running realizaOperacion
					// is left to setOtpCodigo.
					getOtpBmovil.generateOtpCodigo();
					return true;
				}
			}
			// If neither inner branch matched, token is still null and the operation uses the ASM
			// already in the view object.
			if (token != null) {
				to.setAsm(token);
			}
			if (ServerCommons.ALLOW_LOG) Log.d("APP", "el newToken 6 recibido: " + (token != null));
			// The ASM is either the locally computed token set just above or the value the user
			// entered.
			delegate.consultaOperationsDelegate().realizaOperacion(caller, to.getNip(),
					to.getAsm(), to.getCvv(), to.getContrasena(), to.getOkTerminos(),
					to.getTarjeta());
			return Boolean.TRUE;
		} catch(Exception exception){
			if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy doOperation >> delegate");
			Log.e(this.getClass().getName(), ">>proxy doOperation >> delegate", exception);
			return Boolean.FALSE;
		}
	}
	
	/**
	 * The header text id comes from the operations delegate, not from the authentication delegate.
	 */
	public Integer consultaOperationsIdTextoEncabezado() {
		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy consultaOperationsIdTextoEncabezado >> delegate");
		return ((ContratacionAutenticacionDelegate)baseDelegateCommons).consultaOperationsDelegate().getTextoEncabezado();
	}

	@Override
	public BaseDelegateCommons getDelegateApp() {
		return baseDelegateCommons;
	}

	/**
	 * The profile is read from the Session singleton for the admin app context, not from the
	 * delegate.
	 */
	@Override
	public Constants.Perfil consultaClienteProfile() {
		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy consultaClienteProfile >> delegate");
		return  Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
	}
	
	/**
	 * A fresh controller is linked with the delegate the same way doOperation does it, so the
	 * delegate has a current controller before consultarTerminosDeUso runs.
	 */
	@Override
	public void consultarTerminosDeUso() {
		if (Server.ALLOW_LOG) {
			Log.d(this.getClass().getName(), ">>proxy consultarTerminosDeUso >> delegate");
		}
		ContratacionAutenticacionDelegate delegate = (ContratacionAutenticacionDelegate)baseDelegateCommons;
		ContratacionAutenticacionViewController caller = new ContratacionAutenticacionViewController();
		
		caller.setDelegate(delegate);
		caller.setParentViewsController((BmovilViewsController)SuiteAppAdmonApi.getInstance().getBmovilApplication().getViewsController());
		delegate.setcontratacionAutenticacionViewController(caller);
		delegate.consultarTerminosDeUso();
	}
	
}
