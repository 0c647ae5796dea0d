/*
 * Adapts a ConfirmacionAutenticacionDelegate, stored as BaseDelegateCommons, to the authentication
 * confirmation proxy interface. showFields asks the delegate which credentials to request and
 * which security instrument applies. The table data and header id come from
 * consultaOperationsDelegate. doOperation links a new controller to the delegate and passes the
 * TO's credentials to the operation delegate's realizaOperacion. This proxy never fetches an OTP
 * itself; the ASM value is read from the view TO as given.
 */
package welvovia.aplicaciones.bmovil.classes.gui.proxys.administracion;

import android.util.Log;

import evtabex.api.common.commons.Constants.TipoInstrumento;
import evtabex.api.common.commons.Constants.TipoOtpAutenticacion;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConfirmacionAutenticacionDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.MenuSuspenderCancelarDelegate;
import welvovia.aplicaciones.resultados.proxys.IConfirmacionAutenticacionServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;
import welvovia.aplicaciones.resultados.to.ParamTo;

import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

public class ConfirmacionAutenticacionServiceProxy implements IConfirmacionAutenticacionServiceProxy {

	private static final long serialVersionUID = 3925667201345924488L;
	/**
	 * Delegate from the constructor; most methods cast it to ConfirmacionAutenticacionDelegate.
	 */
	private BaseDelegateCommons baseDelegateCommons;
	
	public ConfirmacionAutenticacionServiceProxy(BaseDelegateCommons baseDelegate) {
		baseDelegateCommons = baseDelegate;
	}
	
	@Override
	public ArrayList<Object> getListaDatos(){
		if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy consultaOperationsIdTextoEncabezado >> delegate");
		
		return ((ConfirmacionAutenticacionDelegate)baseDelegateCommons).consultaOperationsDelegate().getDatosTablaConfirmacion();
	}
	
	@Override
	public ConfirmacionViewTo showFields() {
		final ConfirmacionViewTo to = new ConfirmacionViewTo();
		if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy showFields >> delegate");
		
		final ConfirmacionAutenticacionDelegate delegate = (ConfirmacionAutenticacionDelegate)baseDelegateCommons;
		to.setShowContrasena(delegate.consultaDebePedirContrasena());
		to.setShowNip(delegate.consultaDebePedirNIP());
		to.setTokenAMostrar(delegate.consultaInstrumentoSeguridad());
		to.setShowCvv(delegate.consultaDebePedirCVV());
		to.setShowTarjeta(delegate.mostrarCampoTarjeta());
		to.setTokenAMostrar(delegate.consultaInstrumentoSeguridad());
		to.setInstrumentoSeguridad(delegate.consultaTipoInstrumentoSeguridad());
		// Reads the instrument set on the line above, so the instrument has to be stored first.
		to.setTextoAyudaInsSeg(delegate.getTextoAyudaInstrumentoSeguridad(to.getInstrumentoSeguridad()));
		
		// closeSession is TRUE only when the operation delegate is a
		// MenuSuspenderCancelarDelegate.
		if(delegate.getOperationDelegate() instanceof MenuSuspenderCancelarDelegate) {
			to.setCloseSession(Boolean.TRUE);
		} else {
			to.setCloseSession(Boolean.FALSE);
		}
		return to;
	}

	@Override
	public Integer getMessageAsmError(TipoInstrumento instrumento) {
		if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy getMessageAsmError >> delegate");
		
		// Stays 0 when no case matches. The softtoken status here is read from SuiteAppAdmonApi.
		int textoAyudaInsSeg=0;
		
		switch (instrumento) {
			case OCRA:
				textoAyudaInsSeg = R.string.confirmation_ocra;
				break;
			case DP270:
				textoAyudaInsSeg = R.string.confirmation_dp270;
				break;
			case SoftToken:
				if(SuiteAppAdmonApi.getSofttokenStatus()) {
					textoAyudaInsSeg = R.string.confirmation_softtokenActivado;
				} else {
					textoAyudaInsSeg = R.string.confirmation_softtokenDesactivado;
				}
				break;
			default:
				break;
		}
		
		return textoAyudaInsSeg; 
	}
	
	@Override
	public String loadOtpFromSofttoken(TipoOtpAutenticacion tipoOTP) {
		if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy loadOtpFromSofttoken >> delegate");
		
		return ((ConfirmacionAutenticacionDelegate)baseDelegateCommons).loadOtpFromSofttoken(tipoOTP);
	}

	@Override
	public Integer consultaOperationsIdTextoEncabezado() {
		if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy consultaOperationsIdTextoEncabezado >> delegate");
		
		return ((ConfirmacionAutenticacionDelegate)baseDelegateCommons).consultaOperationsDelegate().getTextoEncabezado();
	}
	
	@Override
	public Boolean doOperation(ParamTo paramTo) {
		if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy doOperation >> delegate");
		
		final ConfirmacionAutenticacionDelegate delegate = (ConfirmacionAutenticacionDelegate)baseDelegateCommons;
		final ConfirmacionViewTo viewTo = (ConfirmacionViewTo) paramTo;
		
		final ConfirmacionAutenticacionViewController controller = new ConfirmacionAutenticacionViewController();
		
		//liga el controller con el delegate
		delegate.setConfirmacionAutenticacionViewController(controller);
		controller.setDelegate(delegate);
		controller.setParentViewsController((BmovilViewsController) SuiteAppAdmonApi.getInstance()
												.getBmovilApplication().getViewsController());
		// Only exceptions from realizaOperacion become FALSE. The casts above run outside the try,
		// so a wrong TO or delegate type throws out of doOperation.
		Boolean result = Boolean.FALSE;
		try {
			delegate.getOperationDelegate().realizaOperacion(controller, viewTo.getContrasena(), viewTo.getNip(), 
																viewTo.getAsm(), viewTo.getCvv(), viewTo.getTarjeta());
			result = Boolean.TRUE;
		} catch (Exception ex) {
			if(Server.ALLOW_LOG) Log.e(this.getClass().getName(), "doOperation: realizaOperacion failed", ex);
			result = Boolean.FALSE;
		}
		
		return result;
	}

	@Override
	public BaseDelegateCommons getDelegateApp() {
		return baseDelegateCommons;
	}
}
