package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.content.DialogInterface;
import android.util.Log;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.commons.Constants.TipoInstrumento;
import evtabex.api.common.commons.Constants.TipoOtpAutenticacion;
import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.HashMap;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAutenticacionViewController;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtp;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtpBmovil;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.PropertiesManager;

/**
 * Wraps the delegate of the operation being confirmed. It collects the credentials that operation
 * asks for, checks their length, and forwards them to its realizaOperacion. Server responses also
 * pass back through here to that delegate.
 */
public class ConfirmacionAutenticacionDelegate extends DelegateBaseAutenticacion {
	
	/**
	 * Id del delegado.
	 */
	public static final long CONFIRMACION_AUTENTICACION_DELEGATE_ID = -7126318669550748087L;
	
	/**
	 * Operación que va a llevar a cabo.
	 */
	private final DelegateBaseAutenticacion operationDelegate;
	
	/**
	 * ViewController que llevará a cabo.
	 */
	private ConfirmacionAutenticacionViewController confirmacionAutenticacionViewController;

	/**
	 * Flag que indica si se debe de pedir la contraseña en la pantalla.
	 */
	private final boolean debePedirContrasena;
	
	/**
	 * Flag que indica si se debe de pedir NIP en la pantalla.
	 */
	private final boolean debePedirNip;
	
	/**
	 * Flag que indica si se debe de pedir CVV en la pantalla (tarjeta de crédito).
	 */
	private final boolean debePedirCVV;
	
	/**
	 * Flag que indica si se debe de pedir el token en la pantalla.
	 */
	private final TipoOtpAutenticacion tokenAMostrar;
	
	/**
	 * Flag que indica si se debe mostrar el campo de tarjeta.
	 */
	private final boolean debePedirTarjeta;
	
	/**
	 * Instrumento que tiene.
	 */
	private TipoInstrumento tipoInstrumentoSeguridad;
	
	/**
	 * Reset to false at the start of each send. Set to true only after finaliceOp has forwarded
	 * the operation.
	 */
	public boolean res = false;
	
	/**
	 * These hold the values from the latest send attempt. They are fields so the soft token
	 * callback can pass them on later.
	 */
	String contrasena = null;
	String nip = null;
	String asm = null;
	String cvv = null;
	String tarjeta = null;
	
	/**
	 * Constructor del delegado.
	 * @param operationDelegate Operación que va a llevar a cabo.
	 */
	public ConfirmacionAutenticacionDelegate(final DelegateBaseAutenticacion operationDelegate) {
		this.operationDelegate = operationDelegate;
		
		// These flags are read once, at construction. Later changes in the operation delegate are
		// not reflected.
		debePedirContrasena = this.operationDelegate.mostrarContrasenia();
		debePedirNip = this.operationDelegate.mostrarNIP();
		debePedirCVV = this.operationDelegate.mostrarCVV();
		tokenAMostrar = this.operationDelegate.tokenAMostrar();
		
		// Must run after operationDelegate is assigned, because mostrarCampoTarjeta reads it.
		debePedirTarjeta = mostrarCampoTarjeta();
		
		// Maps the session's instrument code: "T3" to DP270, "T6" to OCRA, and the S1, S2 and T7
		// soft token values to SoftToken. Any other code becomes sinInstrumento, which gets no
		// token label and no token send path.
		final String token = Session.getInstance(SuiteAppAdmonApi.appContext).getSecurityInstrument();
		if(token.equals("T3")) {
			tipoInstrumentoSeguridad = TipoInstrumento.DP270;
		} else if(token.equals("T6")) {
			tipoInstrumentoSeguridad = TipoInstrumento.OCRA;
		} else if(token.equals(Constants.TYPE_SOFTOKEN.S1.value) || token.equals(Constants.TYPE_SOFTOKEN.S2.value) || token.equals(Constants.TYPE_SOFTOKEN.T7.value)){
			tipoInstrumentoSeguridad = TipoInstrumento.SoftToken;
		} else {
			tipoInstrumentoSeguridad = TipoInstrumento.sinInstrumento;
		}
	}

	/**
	 * @param confirmacionAutenticacionViewController ViewController que va a llevar a cabo.
	 */
	public void setConfirmacionAutenticacionViewController(ConfirmacionAutenticacionViewController confirmacionAutenticacionViewController) {
		this.confirmacionAutenticacionViewController = confirmacionAutenticacionViewController;
	}
	
	// #region Getters.
	/**
	 *Obtiene la lista de datos 
	 */
	public void consultaDatosLista() {
		// The confirmation table comes from the wrapped operation, not from this delegate.
		confirmacionAutenticacionViewController.setListaDatos(operationDelegate.getDatosTablaConfirmacion());
	}
	
	/**
	 * @return Operación que va a llevar a cabo.
	 */
	public DelegateBaseAutenticacion consultaOperationsDelegate() {
		return operationDelegate;
	}
	
	/**
	 * @return Flag que indica si se deb de pedir la contraseña en la pantalla.
	 */
	public boolean consultaDebePedirContrasena() {
		return debePedirContrasena;
	}
	
	/**
	 * @return Flag que indica si se debe de pedir NIP en la pantalla.
	 */
	public boolean consultaDebePedirNIP() {
		return debePedirNip;
	}
	
	/**
	 * @return Flag que indica si se debe de pedir CVV en la pantalla (tarjeta de crédito).
	 */
	public boolean consultaDebePedirCVV() {
		return debePedirCVV;
	}
	
	/**
	 * @return el instrumente de seguridad del cliente
	 */
	public TipoInstrumento consultaTipoInstrumentoSeguridad() {
		return tipoInstrumentoSeguridad;
	}
	
	/**
	 * @return Flag que indica si se debe de pedir el token en la pantalla.
	 */
	public TipoOtpAutenticacion consultaInstrumentoSeguridad() {
		return tokenAMostrar;
	}
	// #endregion
	
	// #region Envio de peticion.
	/**
	 * Prepara y envía la petición de la operación seleccionada.
	 */
	public void enviaPeticionOperacion() {
		
		// Campos de autenticación
		contrasena = null;
		nip = null;
		asm = null;
		cvv = null;
		res = false;
		
		if(ServerCommons.ALLOW_LOG) Log.d("APP", "en 1");
		// Every validation alert uses this listener, so the continue button is re-enabled once the
		// user dismisses the message.
		final DialogInterface.OnClickListener popupListener = new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int whichButton) {
				dialog.dismiss();
				confirmacionAutenticacionViewController.habilitarBtnContinuar();
			}
		};
		
		// Si se debe de pedir contraseña,
		if(debePedirContrasena) {
			// Petición del campo.
			contrasena = confirmacionAutenticacionViewController.pideContrasena();
			
			// El campo de contraseña no puede estar vacío.
			if("".equals(contrasena)) {
				final StringBuilder message = new StringBuilder(confirmacionAutenticacionViewController.getString(R.string.confirmation_valorVacio));
				message.append(" ");
				message.append(confirmacionAutenticacionViewController.getString(R.string.confirmation_componenteContrasena));
				message.append(".");
				confirmacionAutenticacionViewController.showInformationAlert(message.toString(), popupListener);
				return;
			}
			
			// El campo de contraseña debe de tener una longitud de 10.
			if(contrasena.length() != 10) {
				final StringBuilder message = new StringBuilder(confirmacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto1));
				message.append(" ");
				message.append(10);
				message.append(" ");
				message.append(confirmacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto2));
				message.append(" ");
				message.append(confirmacionAutenticacionViewController.getString(R.string.confirmation_componenteContrasena));
				message.append(".");
				confirmacionAutenticacionViewController.showInformationAlert(message.toString(), popupListener);
				return;
			}
			
		}
		// Cleared here, not with the other fields above, so a failed password check leaves the
		// card value from the previous attempt.
		tarjeta = null;
		// si se debe de pedir tarjeta
		if(debePedirTarjeta){
			//peticion del campo.
			tarjeta = confirmacionAutenticacionViewController.pideTarjeta();
			
			// el campos de los ultimos 5 digitos no puede estar vacio.
			if(tarjeta.equals("") ){
				// An empty value and a wrong length show the same message.
				confirmacionAutenticacionViewController.showInformationAlert("Es necesario ingresar los \u00faltimos 5 d\u00edgitos de tu tarjeta", popupListener);
				return;
			}else{
				// el campo de tarjeta debe de tener una longitud de  5 digitos
				if(tarjeta.length() != 5) {
					confirmacionAutenticacionViewController.showInformationAlert("Es necesario ingresar los \u00faltimos 5 d\u00edgitos de tu tarjeta", popupListener);
					return;
				}
			}
		}
		
		// Si se debe de pedir NIP,
		if(debePedirNip) {
			// Petición del campo.
			nip = confirmacionAutenticacionViewController.pideNIP();
			
			// El campo de NIP no puede estar vacío.
			if("".equals(nip)) {
				final StringBuilder message = new StringBuilder(confirmacionAutenticacionViewController.getString(R.string.confirmation_valorVacio));
				message.append(" ");
				message.append(confirmacionAutenticacionViewController.getString(R.string.confirmation_componenteNip));
				message.append(".");
				confirmacionAutenticacionViewController.showInformationAlert(message.toString(), popupListener);
				return;
			}
			
			// El campo de NIP debe de tener una longitud de 4.
			if(nip.length() != 4) {
				final StringBuilder message = new StringBuilder(confirmacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto1));
				message.append(" ");
				message.append(4);
				message.append(" ");
				message.append(confirmacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto2));
				message.append(" ");
				message.append(confirmacionAutenticacionViewController.getString(R.string.confirmation_componenteNip));
				message.append(".");
				confirmacionAutenticacionViewController.showInformationAlert(message.toString(), popupListener);
				return;
			}
		}
			
		// Si se debe de pedir el token,
		if(tokenAMostrar != TipoOtpAutenticacion.ninguno) {
			// Petición del campo
			asm = confirmacionAutenticacionViewController.pideASM();
			
			// El campo de token no puede estar vacío.
			if("".equals(asm)) {
				final StringBuilder message = new StringBuilder(confirmacionAutenticacionViewController.getString(R.string.confirmation_valorVacio));
				message.append(" ");
				
				// The token label depends on the instrument. For sinInstrumento the message is
				// just the empty-value text followed by a period.
				switch (tipoInstrumentoSeguridad) {
					case OCRA:
						message.append(getEtiquetaCampoOCRA());
						break;
					case DP270:
						message.append(getEtiquetaCampoDP270());
						break;
					case SoftToken:
						// The deactivated soft token label is used only when both the soft token
						// status and the soft token service property are false.
						if(SuiteAppAdmonApi.getSofttokenStatus() == false && PropertiesManager.getCurrent().getSofttokenService() == false) {
							message.append(getEtiquetaCampoSoftokenDesactivado());
						} else {
							message.append(getEtiquetaCampoSoftokenActivado());
						}
						break;
					default:
						break;
				}
				
				message.append(".");
				confirmacionAutenticacionViewController.showInformationAlert(message.toString(), popupListener);
				return;
			}
			
			// El campo de token debe de tener una longitud de 8.
			if(asm.length() != 8) {
				final StringBuilder message = new StringBuilder(confirmacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto1));
				message.append(" ");
				message.append(8);
				message.append(" ");
				message.append(confirmacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto2));
				message.append(" ");
				
				switch (tipoInstrumentoSeguridad) {
					case OCRA:
						message.append(getEtiquetaCampoOCRA());
						break;
					case DP270:
						message.append(getEtiquetaCampoDP270());
						break;
					case SoftToken:
						if(SuiteAppAdmonApi.getSofttokenStatus() == false && PropertiesManager.getCurrent().getSofttokenService() == false) {
							message.append(getEtiquetaCampoSoftokenDesactivado());
						} else {
							message.append(getEtiquetaCampoSoftokenActivado());
						}
						break;
					default:
						break;
				}
				
				message.append(".");
				confirmacionAutenticacionViewController.showInformationAlert(message.toString(), popupListener);
				return;
			}
		}
		
		// Si se debe de pedir CVV
		if(debePedirCVV) {
			// Petición del campo
			cvv = confirmacionAutenticacionViewController.pideCVV();
			
			// El campo de CVV no puede estar vacío.
			if("".equals(cvv)) {
				final StringBuilder message = new StringBuilder(confirmacionAutenticacionViewController.getString(R.string.confirmation_valorVacio));
				message.append(" ");
				message.append(confirmacionAutenticacionViewController.getString(R.string.confirmation_componenteCvv));
				message.append(".");
				confirmacionAutenticacionViewController.showInformationAlert(message.toString(), popupListener);
				return;
			}
			
			// El campo de CVV debe de tener una longitud de 3.
			if(cvv.length() != 3) {
				final StringBuilder message = new StringBuilder(confirmacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto1));
				message.append(" ");
				message.append(3);
				message.append(" ");
				message.append(confirmacionAutenticacionViewController.getString(R.string.confirmation_valorIncompleto2));
				message.append(" ");
				message.append(confirmacionAutenticacionViewController.getString(R.string.confirmation_componenteCvv));
				message.append(".");
				confirmacionAutenticacionViewController.showInformationAlert(message.toString(), popupListener);
				return;
			}
		}
		
		// Soft token path: a token is needed, the instrument is SoftToken, and either the soft
		// token status or the soft token service property is on. The typed asm is not sent here;
		// the OTP is generated instead.
		if (tokenAMostrar != TipoOtpAutenticacion.ninguno && tipoInstrumentoSeguridad == TipoInstrumento.SoftToken &&
				(SuiteAppAdmonApi.getSofttokenStatus() == true || PropertiesManager.getCurrent().getSofttokenService() == true)	) {
			
			if(SuiteAppCRApi.getSofttokenStatus()) {
				if(ServerCommons.ALLOW_LOG) Log.d("APP", "softToken local");
				// Local soft token returns the OTP directly, so the operation is sent within this
				// call.
				finaliceOp(loadOtpFromSofttoken(tokenAMostrar), contrasena, nip, cvv, tarjeta);
			} else if(!SuiteAppCRApi.getSofttokenStatus() && PropertiesManager.getCurrent().getSofttokenService()) {

				if(ServerCommons.ALLOW_LOG) Log.d("APP", "softoken compartido");
				// Shared soft token is asynchronous. finaliceOp runs in the callback and reads the
				// credential fields at that moment. res stays false until then.
				final GetOtpBmovil getOtpBmovil =  new GetOtpBmovil(new GetOtp() {

					public void setOtpRegistro(String otpCodigo) {}

					public void setOtpCodigo(final String otpCodigo) {
						if(ServerCommons.ALLOW_LOG) Log.d("APP", "la otp en callback: ");
						finaliceOp(otpCodigo, contrasena, nip, cvv, tarjeta);
					}

					public void setOtpCodigoQR(String otpCodigo) {

					}

				}, SuiteApp.appContext);

				getOtpBmovil.generateOtpCodigo();
			}
		} else {
			// For DP270 and OCRA, the code the user typed in the token field is sent as the OTP.
			if(tokenAMostrar != TipoOtpAutenticacion.ninguno &&
				(tipoInstrumentoSeguridad == TipoInstrumento.DP270 || tipoInstrumentoSeguridad == TipoInstrumento.OCRA)) {
				finaliceOp(asm, contrasena, nip, cvv, tarjeta);
			} else if (tokenAMostrar == TipoOtpAutenticacion.ninguno){
				// The operation needs no token, so a null token is forwarded.
				finaliceOp(null, contrasena, nip, cvv, tarjeta);
			}
		}
	}

	/**
	 * The token comes first here, but it is the fourth argument of realizaOperacion. Keep the two
	 * orders matched when changing either.
	 */
	private void finaliceOp(String newToken, String loginpassword, String mNip, String cvv, String tarjeta) {

		if(ServerCommons.SIMULATION) Log.d("APP", "el newToken 1 ");
		operationDelegate.realizaOperacion(confirmacionAutenticacionViewController, loginpassword, mNip, newToken, cvv, tarjeta);
		// Re-enables the continue button after the operation has been handed off, since no alert
		// listener does it on this path.
		confirmacionAutenticacionViewController.habilitarBtnContinuar();
		res = true;

	}
	// #endregion
	
	// #region Etiquetas.
	/**
	 * @return Etiqueta para el campo de contraseña.
	 */
	public String getEtiquetaCampoContrasenia() {
		return confirmacionAutenticacionViewController.getString(R.string.confirmation_aut_contrasena);
	}
	
	/**
	 * @return Etiqueta para el campo de softtoken activado.
	 */
	public String getEtiquetaCampoSoftokenActivado() {
		return confirmacionAutenticacionViewController.getString(R.string.confirmation_softtokenActivado);
	}
	
	/**
	 * @return Etiqueta para el campo de softtoken desactivado.
	 */
	public String getEtiquetaCampoSoftokenDesactivado() {
		return confirmacionAutenticacionViewController.getString(R.string.confirmation_softtokenDesactivado);
	}
	
	/**
	 * @return Etiqueta para el campo de CVV.
	 */
	@Override
	public String getEtiquetaCampoCVV() {
		return confirmacionAutenticacionViewController.getString(R.string.confirmation_CVV);
	}
	// #endregion
	
	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		// Estatus 2: error de operación
		if(response.getStatus() == ServerResponse.OPERATION_ERROR){
			HashMap<String,String>eventoErrorConfirmacion=creaMapTracking(response);
			HelperFabricCrashlytics.getInstance().TrackConfirmacionAutenticacion(eventoErrorConfirmacion);
			confirmacionAutenticacionViewController.limpiarCampos();
			((BmovilViewsController)confirmacionAutenticacionViewController.getParentViewsController()).getCurrentViewControllerApp().showInformationAlert(response.getMessageText());
			
		}
		// Every response, error or not, is forwarded to the wrapped operation delegate.
		operationDelegate.analyzeResponse(operationId, response);
	}

	public DelegateBaseAutenticacion getOperationDelegate() {
		return operationDelegate;
	}

	/**
	 * Returns the value captured from the operation delegate at construction, not a fresh query.
	 */
	@Override
	public TipoOtpAutenticacion tokenAMostrar() {
		return tokenAMostrar;
	}

	public boolean mostrarCampoTarjeta() {
		return operationDelegate.mostrarCampoTarjeta();
	}

	@Override
	public String loadOtpFromSofttoken(TipoOtpAutenticacion tipoOpAutenticacion) {
		// Passes the wrapped operation delegate so the OTP is produced for that operation.
		return loadOtpFromSofttoken(tipoOpAutenticacion, operationDelegate);
	}


	/**
	 * Crea el mapa de datos para el tracking.
	 */
	private HashMap<String, String> creaMapTracking(ServerResponse response){
		Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		HashMap<String,String>mapTracking=new HashMap<String, String>();
		mapTracking.put("CodigoMensaje", null==response.getMessageCode()?"_":response.getMessageCode());
		mapTracking.put("EstatusCodigo", String.valueOf(response.getStatus()));
		mapTracking.put("EstatusInstrumento", null==session.getEstatusIS()?"_":session.getEstatusIS());
		mapTracking.put("NumCelular", null==session.getUsername()?"_":session.getUsername());

		mapTracking.put("TipoInstrumento",null==session.getSecurityInstrument()?"_":session.getSecurityInstrument());

		return mapTracking;
	}
}
