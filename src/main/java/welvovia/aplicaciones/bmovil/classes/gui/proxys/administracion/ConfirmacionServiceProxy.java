/*
 * Adapts a generic confirmation screen to one operation by forwarding each request to a
 * ConfirmacionDelegate stored as a BaseDelegateCommons. showFields builds a ConfirmacionViewTo
 * that tells the screen which credentials to ask for. doOperation takes that object back once
 * filled in, links a new ConfirmacionViewController with the delegate, and runs the operation
 * through the delegate's operations delegate. Every method that casts the stored delegate needs it
 * to be a ConfirmacionDelegate.
 */
package welvovia.aplicaciones.bmovil.classes.gui.proxys.administracion;

import android.util.Log;

import evtabex.api.common.commons.Constants;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConfirmacionDelegate;
import welvovia.aplicaciones.resultados.proxys.IConfirmacionServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;
import welvovia.aplicaciones.resultados.to.ParamTo;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

/**
 * Proxy pare obtener los datos de una operación real.
 * 
 */
public class ConfirmacionServiceProxy implements IConfirmacionServiceProxy{
	
	private static final long serialVersionUID = 3925667201345924488L;
	/**
	 * Application delagate de la base.
	 */
	private BaseDelegateCommons baseDelegateCommons;
	
	/**
	 * The delegate is stored unchecked; any method that casts it later throws ClassCastException
	 * if it is not a ConfirmacionDelegate.
	 */
	public ConfirmacionServiceProxy(BaseDelegateCommons baseDelegateApp) {
		super();
		this.baseDelegateCommons = baseDelegateApp;
	}

	/**
	 * The table rows come from the operations delegate behind the confirmation delegate, not from
	 * the confirmation delegate itself.
	 */
	@Override
	public ArrayList<Object> getListaDatos(){
		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy getListaDatos >> delegate");
		return ((ConfirmacionDelegate)baseDelegateCommons).consultaOperationsDelegate()
				   .getDatosTablaConfirmacion();
	}

	@Override
	public ConfirmacionViewTo showFields() {
		ConfirmacionViewTo confirmacionViewTo = new ConfirmacionViewTo();
		if (Server.ALLOW_LOG) {
			Log.d(this.getClass().getName(), ">>proxy showFields >> delegate");
		}
		// Each flag is read from the delegate on every call, so the returned object reflects the
		// delegate's state at that moment.
		ConfirmacionDelegate delegate = (ConfirmacionDelegate)baseDelegateCommons;
		confirmacionViewTo.setShowContrasena( delegate.consultaDebePedirContrasena() );
		confirmacionViewTo.setShowNip( delegate.consultaDebePedirNIP() );
		confirmacionViewTo.setTokenAMostrar(delegate.consultaInstrumentoSeguridad() );
		confirmacionViewTo.setShowCvv( delegate.consultaDebePedirCVV() );
		confirmacionViewTo.setShowTarjeta( delegate.mostrarCampoTarjeta() );
		confirmacionViewTo.setInstrumentoSeguridad(delegate.consultaTipoInstrumentoSeguridad());
		// tokenAMostrar is written twice; this later value from tokenAMostrar() is the one the
		// returned object keeps.
		confirmacionViewTo.setTokenAMostrar(delegate.tokenAMostrar());
		// The help text is chosen by instrument type, so it has to be read after
		// setInstrumentoSeguridad above.
		confirmacionViewTo.setTextoAyudaInsSeg(delegate.getTextoAyudaInstrumentoSeguridad(confirmacionViewTo.getInstrumentoSeguridad()));
		return confirmacionViewTo;
	}

	/**
	 * Maps the instrument type to a string resource id. Types without a case leave the result at
	 * 0, and a null type throws NullPointerException at the switch. For SoftToken the id depends
	 * on whether the soft token is active when the call is made.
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
			resource = SuiteAppAdmonApi.getSofttokenStatus()?R.string.confirmation_softtokenActivado:R.string.confirmation_softtokenDesactivado;
			break;
		}
		return resource;
	}

	@Override
	public String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion tipoOTP) {
		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy loadOtpFromSofttoken >> delegate");
			return ((ConfirmacionDelegate)baseDelegateCommons)
									 .loadOtpFromSofttoken(tipoOTP);
	}

	@Override
	public Boolean doOperation(ParamTo paramTo) {
		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy doOperation >> delegate");
		
		ConfirmacionDelegate delegate = (ConfirmacionDelegate)baseDelegateCommons;
		ConfirmacionViewTo   to       = (ConfirmacionViewTo)paramTo;
		
		// A new controller is built on each call and linked both ways: it gets the delegate and
		// the parent views controller, and the delegate gets it before it is passed as the caller.
		ConfirmacionViewController caller = new ConfirmacionViewController(); 
		
		caller.setDelegate(delegate);
		caller.setParentViewsController((BmovilViewsController)SuiteAppAdmonApi.getInstance().getBmovilApplication().getViewsController());
		delegate.setConfirmacionViewController(caller);
		try{
			// The arguments go in the order password, NIP, ASM, card, which differs from the
			// argument set and order the authentication proxy passes.
			delegate.consultaOperationsDelegate()
			   .realizaOperacion(caller, to.getContrasena(), to.getNip(),
								 to.getAsm(), to.getTarjeta());
			// TRUE only means realizaOperacion returned without throwing; any exception is logged
			// and becomes FALSE.
			return Boolean.TRUE;
		} catch(Exception exception){
			if (Server.ALLOW_LOG) Log.e(this.getClass().getName(), ">>proxy doOperation >> error", exception);
			return Boolean.FALSE;
		}
	}
	
	@Override
	public Integer consultaOperationsIdTextoEncabezado() {
		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy consultaOperationsIdTextoEncabezado >> delegate");
		return ((ConfirmacionDelegate)baseDelegateCommons).consultaOperationsDelegate().getTextoEncabezado();
	}

	@Override
	public BaseDelegateCommons getDelegateApp() {
		return baseDelegateCommons;
	}	
	
	
}
