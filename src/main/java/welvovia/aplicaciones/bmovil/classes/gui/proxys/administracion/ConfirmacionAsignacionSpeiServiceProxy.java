/*
 * Adapts a ConfirmacionAsignacionSpeiDelegate, stored as BaseDelegateCommons, to the SPEI
 * confirmation proxy interface. showFields builds a view TO describing the card, NIP, password,
 * CVV and OTP fields, and maps the session's security-instrument code to a TipoInstrumento.
 * doOperation checks the softtoken status and picks the OTP source: a local softtoken, a
 * shared-softtoken callback, or the OTP already in the TO. It then hands the credentials to
 * finaliceOP, which links a new controller to the delegate before calling realizeOperation.
 * requestSpeiTermsAndConditions links a controller the same way and starts a network request. Most
 * methods cast the stored delegate, so a different subtype throws ClassCastException on those
 * calls.
 */
package welvovia.aplicaciones.bmovil.classes.gui.proxys.administracion;

import android.util.Log;

import evtabex.api.common.commons.Constants.TYPE_SOFTOKEN;
import evtabex.api.common.commons.Constants.TipoInstrumento;
import evtabex.api.common.commons.Constants.TipoOtpAutenticacion;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;
import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAsignacionSpeiViewController;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConfirmacionAsignacionSpeiDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.MantenimientoSpeiMovilDelegate;
import welvovia.aplicaciones.bmovil.classes.model.administracion.SpeiTermsAndConditionsResult;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.proxys.IConfirmacionAsignacionSpeiServiceProxy;
import welvovia.aplicaciones.resultados.to.ConfirmacionAsignacionSpeiViewTo;
import welvovia.aplicaciones.resultados.to.ItemTo;
import welvovia.aplicaciones.resultados.to.ParamTo;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtp;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtpBmovil;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ValidacionEstatusST;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.common.PropertiesManager;
import dorvara.classes.gui.delegates.BaseDelegateCommons;

public class ConfirmacionAsignacionSpeiServiceProxy implements IConfirmacionAsignacionSpeiServiceProxy {

	private static final long serialVersionUID = 3925667201345924488L;
	/**
	 * Delegate passed to the constructor; every cast in this class reads it.
	 */
	private BaseDelegateCommons baseDelegateCommons;
	
	public ConfirmacionAsignacionSpeiServiceProxy(BaseDelegateCommons baseDelegate) {
		baseDelegateCommons = baseDelegate;
	}
	
	@Override
	public ArrayList<Object> getListaDatos(){
		if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy getListaDatos >> delegate");
		
		return ((ConfirmacionAsignacionSpeiDelegate)baseDelegateCommons).getOperationDelegate(). getDatosTablaConfirmacion();
	}
	
	@Override
	public ConfirmacionAsignacionSpeiViewTo showFields() {
		final ConfirmacionAsignacionSpeiViewTo to = new ConfirmacionAsignacionSpeiViewTo();
		ItemTo item;
		if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy showFields >> delegate");
		
		final ConfirmacionAsignacionSpeiDelegate delegate = (ConfirmacionAsignacionSpeiDelegate)baseDelegateCommons;
		
		//se asigna campo de tarjeta
		item = new ItemTo();
		// Each ItemTo takes its visibility, label and help text from the operation delegate.
		item.setVisible( delegate.getOperationDelegate(). mostrarCampoTarjeta());
		item.setLabel(delegate.getOperationDelegate(). getEtiquetaCampoTarjeta());
		item.setInstruction(delegate.getOperationDelegate(). getTextoAyudaTarjeta());
		to.setCardItem(item);
		
		//se asigna campo NIP
		item = new ItemTo();
		item.setVisible( delegate.getOperationDelegate(). mostrarNIP());
		item.setLabel(delegate.getOperationDelegate(). getEtiquetaCampoNip());
		item.setInstruction(delegate.getOperationDelegate(). getTextoAyudaNIP());
		to.setNipItem(item);
		
		//se asigna campo contraseña
		item = new ItemTo();
		item.setVisible( delegate.getOperationDelegate(). mostrarContrasenia());
		item.setLabel(delegate.getOperationDelegate(). getEtiquetaCampoContrasenia());
		// The password item is the only field given a fixed empty instruction instead of delegate
		// help text.
		item.setInstruction("");
		to.setPwdItem(item);
		
		//se asigna campo CVV
		item = new ItemTo();
		item.setVisible( delegate.getOperationDelegate(). mostrarCVV());
		item.setLabel(delegate.getOperationDelegate(). getEtiquetaCampoCVV());
		item.setInstruction(delegate.getOperationDelegate()
				.getTextoAyudaCVV());
		to.setCvvItem(item);
		
		
		String tipoInstrumento ="";
		final TipoOtpAutenticacion tipoOTP = delegate.getOperationDelegate(). tokenAMostrar();
		
		TipoInstrumento instrumento;
		final Session session = Session.getInstance(SuiteApp.appContext);
		// The session code decides the instrument: "T3" gives DP270, "T6" gives OCRA, the S1/S2/T7
		// softtoken values give SoftToken, and any other code gives sinInstrumento.
		tipoInstrumento = session.getSecurityInstrument();
		if (tipoInstrumento.equals("T3"))  {
			instrumento = TipoInstrumento.DP270;
		}
		else if (tipoInstrumento.equals("T6")) {
			instrumento = TipoInstrumento.OCRA;
		}
		else if (tipoInstrumento.equals(TYPE_SOFTOKEN.S1.value)||
				 tipoInstrumento.equals(TYPE_SOFTOKEN.S2.value)||
				 tipoInstrumento.equals(TYPE_SOFTOKEN.T7.value)) {
			instrumento = TipoInstrumento.SoftToken;
		}
		else {
			instrumento = TipoInstrumento.sinInstrumento;
		}
		item = new ItemTo();
		// The OTP item's visibility depends only on tokenAMostrar, not on the instrument. The
		// label call casts the operation delegate to MantenimientoSpeiMovilDelegate.
		item.setVisible( tipoOTP != TipoOtpAutenticacion.ninguno);
		item.setLabel( ((MantenimientoSpeiMovilDelegate)delegate.getOperationDelegate()). getEtiquetaCampoOTP(instrumento));
		item.setInstruction( delegate.getOperationDelegate(). getTextoAyudaInstrumentoSeguridad(instrumento));
		// The code is pre-filled with "00000000" only for a SoftToken instrument while the
		// softtoken status is active; otherwise it is empty.
		item.setCode((instrumento==TipoInstrumento.SoftToken && SuiteApp.getSofttokenStatus())?"00000000":"");
		to.setOtpItem(item);
		to.setTokenAMostrar(tipoOTP);
		to.setInstrumentoSeguridad(instrumento);
		
		return to;
	}

	@Override
	public Integer getMessageAsmError(TipoInstrumento instrumento) {
		if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy getMessageAsmError >> delegate");
		
		// Returns a string resource id, or 0 when the instrument matches no case, such as
		// sinInstrumento.
		int textoAyudaInsSeg=0;
		
		switch (instrumento) {
			case OCRA:
				textoAyudaInsSeg = R.string.confirmation_ocra;
				break;
			case DP270:
				textoAyudaInsSeg = R.string.confirmation_dp270;
				break;
			case SoftToken:
				// The SoftToken message is chosen from the softtoken status at the moment of the
				// call.
				if(SuiteApp.getSofttokenStatus()) {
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
		
		return ((ConfirmacionAsignacionSpeiDelegate)baseDelegateCommons).loadOtpFromSofttoken(tipoOTP);
	}

	@Override
	public Integer consultaOperationsIdTextoEncabezado() {
		if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy consultaOperationsIdTextoEncabezado >> delegate");
		
		return ((ConfirmacionAsignacionSpeiDelegate)baseDelegateCommons).getOperationDelegate().getTextoEncabezado();
	}
	
	@Override
	public Boolean doOperation(ParamTo paramTo) {
		if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy doOperation >> delegate");
		if(ServerCommons.ALLOW_LOG) Log.d("APP","en 45");
		final ConfirmacionAsignacionSpeiViewTo viewTo = (ConfirmacionAsignacionSpeiViewTo) paramTo;
		// Stays FALSE only if the chosen finaliceOP call fails.
		Boolean result = Boolean.FALSE;

		//valida el estatus del softtoken
		ValidacionEstatusST validacionEstatusST = new ValidacionEstatusST();
		// Runs before the branch below, which then reads SuiteAppCRApi's softtoken status and the
		// softtoken-service flag from PropertiesManager.
		validacionEstatusST.validaEstatusSofttoken(SuiteApp.appContext);
		if(ServerCommons.ALLOW_LOG) Log.d("APP","el estatus del token es: "+PropertiesManager.getCurrent().getSofttokenService());
		// Local softtoken path: the OTP from getASMFromDelegate, possibly null, is passed to
		// finaliceOP synchronously.
		if(SuiteAppCRApi.getSofttokenStatus()){ //softToken local
			if(ServerCommons.ALLOW_LOG) Log.d("APP","softToken local");
			result	 = finaliceOP(getASMFromDelegate(viewTo), viewTo);
		}
		else if(!SuiteAppCRApi.getSofttokenStatus() && PropertiesManager.getCurrent().getSofttokenService())//SoftToken Compartido
		{
			if(ServerCommons.ALLOW_LOG) Log.d("APP","softoken compartido");
				// Shared-softtoken path: GetOtpBmovil produces the OTP asynchronously, and
				// finaliceOP runs inside setOtpCodigo.
				GetOtpBmovil otpBmovil = new GetOtpBmovil(new GetOtp() {
					@Override
					public void setOtpCodigo(String otpCodigo) {
						if(ServerCommons.ALLOW_LOG) Log.d("APP","la otp en callback: "+otpCodigo);
						// This finaliceOP result is discarded, so a failure here never reaches
						// doOperation's return value.
						finaliceOP(otpCodigo, viewTo);
					}

					@Override
					public void setOtpRegistro(String otpRegistro) {
					}

					@Override
					public void setOtpCodigoQR(String otpCodigo) {}
				}, SuiteApp.appContext);
				otpBmovil.generateOtpCodigo();
				// Reports success once OTP generation is requested, before realizeOperation has
				// run.
				result = true;
		}else{
			// With a null OTP, finaliceOP keeps whatever OTP the view TO already carries.
			result = finaliceOP(null, viewTo);
		}
		
		return result;
	}

	/**
	 * Overwrites the TO's OTP only when a code is given, links a fresh controller to the delegate
	 * and calls realizeOperation. Any exception inside the try, a failed cast included, yields
	 * FALSE.
	 */
	private Boolean finaliceOP( String otpCodigo, ConfirmacionAsignacionSpeiViewTo viewTo){

		Boolean result;
		if(otpCodigo!=null)
			viewTo.setOtp(otpCodigo);

		try {
			final ConfirmacionAsignacionSpeiDelegate delegate = (ConfirmacionAsignacionSpeiDelegate)baseDelegateCommons;
			final ConfirmacionAsignacionSpeiViewController controller = new ConfirmacionAsignacionSpeiViewController();

			//liga el controller con el delegate
			controller.setDelegate(delegate);
			// Gives the delegate the controller while the controller also holds the delegate, so
			// the operation has both ends linked.
			delegate.setOwnerController(controller);
			controller.setDelegate(delegate);
			// The parent views controller comes from the application singleton and is cast to
			// BmovilViewsController.
			controller.setParentViewsController((BmovilViewsController) SuiteAppAdmonApi.getInstance()
					.getBmovilApplication().getViewsController());

			//se realiza la confirmación de la operación
			((MantenimientoSpeiMovilDelegate)delegate.getOperationDelegate()).realizeOperation(controller, viewTo.getContrasena(), viewTo.getNip(),
					viewTo.getOtp(), viewTo.getCvv(), viewTo.getTarjeta());
			result = Boolean.TRUE;
		} catch (Exception ex) {
			if(Server.ALLOW_LOG) Log.e(this.getClass().getName(), "doOperation: realizeOperation failed", ex);
			result = Boolean.FALSE;
		}
		return result;
	}
	
	/**
	 * en caso de que se requiera ASM y el softtoken esté activo, obtiene la OTP del softtoken
	 * 
	 *  @return String
	 */
	private String getASMFromDelegate(ParamTo paramTo) {
		if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy getASMFromDelegate >> delegate");
		
		// Stays null unless three things hold: an OTP is required, the instrument is S1 or T7, and
		// the softtoken is active. For example, an S2 instrument with an active softtoken returns
		// null, so finaliceOP keeps the TO's OTP.
		String asm = null;
		final TipoOtpAutenticacion tipoOTP = ((ConfirmacionAsignacionSpeiDelegate)baseDelegateCommons).getOperationDelegate(). tokenAMostrar();
		final Session session = Session.getInstance(SuiteApp.appContext);
		
		String tipoInstrumento ="";
		tipoInstrumento = session.getSecurityInstrument();
		
		if (!(tipoOTP == TipoOtpAutenticacion.ninguno)) {
			if (tipoInstrumento.equals(TYPE_SOFTOKEN.S1.value)||
				tipoInstrumento.equals(TYPE_SOFTOKEN.T7.value)){  // CON ST APP
				if(SuiteApp.getSofttokenStatus())
				asm = loadOtpFromSofttoken(tipoOTP);
				}
		} 
		
		return asm;
	}

	@Override
	public BaseDelegateCommons getDelegateApp() {
		return baseDelegateCommons;
	}

	@Override
	public Boolean requestSpeiTermsAndConditions() {
		if(Server.ALLOW_LOG) Log.d(this.getClass().getName(), ">>proxy requestSpeiTermsAndConditions >> delegate");
		
		MantenimientoSpeiMovilDelegate speiDelegate = null;
		final ConfirmacionAsignacionSpeiDelegate delegate = (ConfirmacionAsignacionSpeiDelegate)baseDelegateCommons;
		
		try {
			// Returns FALSE only when this cast to MantenimientoSpeiMovilDelegate fails.
			speiDelegate = (MantenimientoSpeiMovilDelegate)delegate.getOperationDelegate();
		} catch (Exception e) {
			return Boolean.FALSE;
		}
		
		final ConfirmacionAsignacionSpeiViewController controller = new ConfirmacionAsignacionSpeiViewController();
		//liga el controller con el delegate
		controller.setDelegate(delegate);
		delegate.setOwnerController(controller);

		final Hashtable<String, String> parameters = new Hashtable<String, String>();
		// The "idProducto" parameter is the server operation code of the SPEI model's operation
		// type. Operation 68 is sent with a SpeiTermsAndConditionsResult and the new controller.
		parameters.put("idProducto", speiDelegate.getSpeiModel().getTipoOperacion().getOperationCodeForServer());
		delegate.doNetworkOperation(68, parameters, true, new SpeiTermsAndConditionsResult(), controller);
		
		// TRUE means the request was issued; the method does not wait for its result.
		return Boolean.TRUE;
	}
}
