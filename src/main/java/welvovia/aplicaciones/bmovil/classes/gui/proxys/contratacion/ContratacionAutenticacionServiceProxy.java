/*
 * Forwards the requests of a confirmation and authentication screen to a
 * ContratacionAutenticacionDelegate, which is stored under its base type. showFields asks the
 * delegate which inputs the screen must show and returns them in a ConfirmacionViewTo. doOperation
 * takes that TO back once the user has filled it, puts in a soft-token OTP when the conditions
 * hold, and passes every field to the operations delegate's realizaOperacion.
 * consultarTerminosDeUso and doOperation first build a new
 * ContratacionAutenticacionViewController, tied to the delegate and to the application's
 * BmovilViewsController, so the delegate has a controller to report back through.
 */
package welvovia.aplicaciones.bmovil.classes.gui.proxys.contratacion;

import android.util.Log;

import evtabex.api.common.commons.Constants;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.contratacion.R;
import com.evtabex.mbanking.contratacion.SuiteAppContratacion;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion.ContratacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.contratacion.ContratacionAutenticacionDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.contratacion.ContratacionDelegate;
import welvovia.aplicaciones.resultados.proxys.IContratacionAutenticacionServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;
import welvovia.aplicaciones.resultados.to.ParamTo;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

public class ContratacionAutenticacionServiceProxy implements
		IContratacionAutenticacionServiceProxy {

	/**
	 * Declared with the base type, but most methods cast it to ContratacionAutenticacionDelegate,
	 * so the constructor must receive that subtype or those calls throw ClassCastException.
	 */
	private final BaseDelegateCommons baseDelegateCommons;
	private static final long serialVersionUID = 3925667201345924488L;

	public ContratacionAutenticacionServiceProxy(BaseDelegateCommons baseDelegateCommons){
		this.baseDelegateCommons = baseDelegateCommons;
	}

	@Override
	public ArrayList<Object> getListaDatos() {

		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy getListaDatos >> delegate");

		// The rows come from the operations delegate the authentication delegate holds, not from
		// the authentication delegate itself.
		return ((ContratacionAutenticacionDelegate)baseDelegateCommons).consultaOperationsDelegate().getDatosTablaConfirmacion();
	}

	@Override
	public ConfirmacionViewTo showFields() {

		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy showFields >> delegate");

		ConfirmacionViewTo to = new ConfirmacionViewTo();
		final ContratacionAutenticacionDelegate delegate = (ContratacionAutenticacionDelegate)baseDelegateCommons;

		to.setShowContrasena(delegate.consultaDebePedirContrasena());
		to.setShowNip(delegate.consultaDebePedirNIP());
		to.setTokenAMostrar(delegate.consultaInstrumentoSeguridad());
		to.setShowCvv(delegate.consultaDebePedirCVV());
		to.setShowTarjeta(delegate.mostrarCampoTarjeta());
		to.setTokenAMostrar(delegate.consultaInstrumentoSeguridad());
		to.setInstrumentoSeguridad(delegate.consultaTipoInstrumentoSeguridad());
		// Must run after setInstrumentoSeguridad, because it reads the instrument just stored in
		// the TO to pick the help text.
		to.setTextoAyudaInsSeg(delegate.getTextoAyudaInstrumentoSeguridad(to.getInstrumentoSeguridad()));

		// When the operations delegate is a ContratacionDelegate flagged with isDeleteData, its
		// data is cleared here, so building the view TO also changes state.
		if(delegate.consultaOperationsDelegate() instanceof ContratacionDelegate){
			ContratacionDelegate contratacionDelegate = delegate.consultaOperationsDelegate();
			if(contratacionDelegate.isDeleteData()) {
				contratacionDelegate.deleteData();
			}
		}

		return to;
	}

	@Override
	public Integer getMessageAsmError(Constants.TipoInstrumento instrumento) {

		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy getMessageAsmError >> delegate");

		// Any instrument other than the three listed cases leaves this at 0, so callers receive 0
		// rather than a string resource id.
		int idMessage = 0;

		switch (instrumento) {
		case OCRA:
			idMessage = R.string.confirmation_ocra;
			break;
		case DP270:
			idMessage = R.string.confirmation_dp270;
			break;
		case SoftToken:
			// The soft-token message depends on whether the soft token is active on the device at
			// the moment of the call.
			idMessage = SuiteApp.getSofttokenStatus() ? R.string.confirmation_softtokenActivado
					: R.string.confirmation_softtokenDesactivado;
			break;
		default:
			break;
		}

		return idMessage;
	}

	@Override
	public void consultarTerminosDeUso() {
		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy consultarTerminosDeUso >> delegate");

		ContratacionAutenticacionDelegate delegate = (ContratacionAutenticacionDelegate)baseDelegateCommons;

		// A new controller is made on each call and handed to the delegate before the request,
		// because the delegate reports its result through it.
		ContratacionAutenticacionViewController caViewController = new ContratacionAutenticacionViewController();
		caViewController.setDelegate(delegate);
		caViewController
				.setParentViewsController(((BmovilViewsController) SuiteAppContratacion
						.getInstance().getBmovilApplication()
						.getViewsController()));

		delegate.setcontratacionAutenticacionViewController(caViewController);

		delegate.consultarTerminosDeUso();
	}

	@Override
	public String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion tipoOTP) {

		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy loadOtpFromSofttoken >> delegate");

		return ((ContratacionAutenticacionDelegate)baseDelegateCommons).loadOtpFromSofttoken(tipoOTP);
	}

	@Override
	public Boolean doOperation(ParamTo to) {

		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy doOperation >> delegate");

		final ContratacionAutenticacionDelegate delegate = (ContratacionAutenticacionDelegate)baseDelegateCommons;
		final ConfirmacionViewTo toParam = (ConfirmacionViewTo)to;
		String token = null;
		Boolean isOK=Boolean.TRUE;

		final ContratacionAutenticacionViewController caViewController = new ContratacionAutenticacionViewController();
		caViewController.setDelegate(delegate);
		caViewController.setParentViewsController((BmovilViewsController) SuiteAppContratacion.getInstance().getBmovilApplication().getViewsController());


		try{
			// An OTP is generated on the device only when a token is to be shown, the instrument
			// is SoftToken and the soft token is active; with OCRA, for example, the ASM the user
			// typed is used as it stands.
			if (toParam.getTokenAMostrar() != Constants.TipoOtpAutenticacion.ninguno &&
					toParam.getInstrumentoSeguridad() == Constants.TipoInstrumento.SoftToken &&
						SuiteApp.getSofttokenStatus()) {
				token = loadOtpFromSofttoken(toParam.getTokenAMostrar());
			}

			// A null token leaves the ASM value already in the TO unchanged.
			if(token != null) {
				toParam.setAsm(token);
			}
			delegate.consultaOperationsDelegate().realizaOperacion(
						caViewController,
						toParam.getNip(),
						toParam.getAsm(),
						toParam.getCvv(),
						toParam.getContrasena(),
						toParam.getOkTerminos(),
						toParam.getTarjeta());

		}catch(Exception e){
			if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy doOperation >> delegate");
			// An exception from OTP generation or from realizaOperacion turns the result into
			// FALSE; TRUE only means realizaOperacion returned without throwing.
			isOK=Boolean.FALSE;
		}

		return isOK;
	}

	@Override
	public Constants.Perfil consultaClienteProfile() {

		if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy consultaClienteProfile >> delegate");

		// The profile is read from the Session singleton rather than from the delegate.
		Session session = Session.getInstance(SuiteAppContratacion.appContext);

		return session.getClientProfile();
	}

	@Override
	public BaseDelegateCommons getDelegateApp() {
		return baseDelegateCommons;
	}
}
