/*
 * Drives a credential confirmation screen on behalf of another operation delegate, which it wraps.
 * The constructor copies which inputs the wrapped delegate requires (password, NIP, CVV, card
 * digits, OTP kind). It also maps the session's security-instrument code to an instrument type.
 * The view controller must be set with setConfirmacionViewController before any method that reads
 * fields, labels or help texts, because they all call into it. enviaPeticionOperacion checks the
 * requested fields in a fixed order and stops at the first bad one with an alert. analyzeResponse
 * reports error responses for non-recortado profiles, then passes every response to the wrapped
 * delegate.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.HashMap;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class ConfirmacionDelegate extends DelegateBaseOperacion {
	//#region Variables and Constant
	/**
	 * ID of this delegate.
	 */
	public static final long CONFIRMACION_DELEGATE_DELEGATE_ID = 2230676847176255935L;
	/**
	 * Indicate when result operation is ok.
	 */
	public boolean res = false;
	/**
	 * Delegate operation base.
	 */
	private final DelegateBaseOperacion operationDelegate;

	/**
	 * Activity of this delegate.
	 */
	private ConfirmacionViewController confirmacionViewController;

	/**
	 * Indicate if password is needed.
	 */
	private final boolean debePedirContrasena;
	
	/**
	 * Indicate if nip is needed.
	 */
	private final boolean debePedirNip;
	
	/**
	 * Indicate if token is needed to show.
	 */
	private final Constants.TipoOtpAutenticacion tokenAMostrar;
	
	/**
	 * Indicate if this delegate needs to require cvv field.
	 */
	private final boolean debePedirCVV;
	
	/**
	 * Indicate the type of autetication token.
	 */
	private Constants.TipoInstrumento tipoInstrumentoSeguridad;
	/**
	 * Indicate the show or not show number Card.
	 */
	private final boolean debePedirTarjeta;
	//#endregion

	//#region Constructor
	/**
	 * Constructor.
	 * 
	 * @param delegate
	 *            View delegate operation object.
	 */
	public ConfirmacionDelegate(DelegateBaseOperacion delegate) {
		// The flags below are read once here and kept in final fields, so later changes in the
		// wrapped delegate's answers are not seen by this object.
		operationDelegate = delegate;
		debePedirContrasena = operationDelegate.mostrarContrasenia();
		debePedirNip = operationDelegate.mostrarNIP();
		debePedirCVV = operationDelegate.mostrarCVV();
		tokenAMostrar = operationDelegate.tokenAMostrar();
		// mostrarCampoTarjeta is overridden to forward to operationDelegate, so this call only
		// works because operationDelegate was assigned first.
		debePedirTarjeta = mostrarCampoTarjeta();

		final Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		// equals is called on this value directly, so the session must hold a non-null instrument
		// code when the delegate is built.
		String securityInstument  = session.getSecurityInstrument();


		// "T3" maps to DP270, "T6" to OCRA, and the S1, S2 and T7 softoken codes to SoftToken; any
		// other code becomes sinInstrumento, which later leaves the OTP field name out of the
		// alert texts.
		if(securityInstument.equals("T3"))
		{
			tipoInstrumentoSeguridad = Constants.TipoInstrumento.DP270;
		}
		else if(securityInstument.equals("T6"))
		{
			tipoInstrumentoSeguridad = Constants.TipoInstrumento.OCRA;
		}
		else if(securityInstument.equals(Constants.TYPE_SOFTOKEN.S1.value)
				|| securityInstument.equals(Constants.TYPE_SOFTOKEN.S2.value)
				|| securityInstument.equals(Constants.TYPE_SOFTOKEN.T7.value)
				)
		{
			tipoInstrumentoSeguridad = Constants.TipoInstrumento.SoftToken;
		}
		else
		{
			tipoInstrumentoSeguridad = Constants.TipoInstrumento.sinInstrumento;
		}
	}
	//#endregion
	
	//#region Getters and Setters.
	/**
	 * Set the activity of this delegate.
	 * 
	 * @param confirmacionViewController
	 *            The activity of this delegate.
	 */
	public void setConfirmacionViewController(ConfirmacionViewController confirmacionViewController) {
		// Must run before consultaDatosLista, enviaPeticionOperacion, analyzeResponse or any label
		// getter, since all of them dereference this controller.
		this.confirmacionViewController = confirmacionViewController;
	}

	//#endregion

	/**
	 * Get the data for the list in the view.
	 */
	public void consultaDatosLista() {
		// The confirmation table rows come from the wrapped delegate, not from this class.
		confirmacionViewController.setListaDatos(operationDelegate.getDatosTablaConfirmacion());
	}

	/**
	 * Get the delegate operation.
	 * 
	 * @return The delegate operation.
	 */
	public DelegateBaseOperacion consultaOperationsDelegate() {
		return operationDelegate;
	}

	/**
	 * Indicate if password is need.
	 * 
	 * @return true if is need or false if not is need password.
	 */
	public boolean consultaDebePedirContrasena() {
		return debePedirContrasena;
	}
	
	/**
     * Indicate if NIP field is needed.
     *
     * @return True if NIP field is needed, false otherwise.
     */
    public boolean consultaDebePedirNIP() {
    	return debePedirNip;
	}
    
    /**
     * Indicate if CVV field is needed.
     *
     * @return True if CVV field is needed, false otherwise.
     */
    public boolean consultaDebePedirCVV() {
		return debePedirCVV;
	}

    /**
     * Fixed at construction from the session code, so it does not follow later changes to the
     * session.
     */
    public Constants.TipoInstrumento consultaTipoInstrumentoSeguridad(){
    	return tipoInstrumentoSeguridad;
    }
    /**
     * Same value the wrapped delegate gave in the constructor; tokenAMostrar() below returns it
     * too.
     */
    public Constants.TipoOtpAutenticacion consultaInstrumentoSeguridad(){
    	return tokenAMostrar;
    }

	/**
	 * Validate the data and make the operation.
	 */
	public void enviaPeticionOperacion() {
		// Reset first so a success flag from an earlier call cannot survive a failed validation;
		// callers read res after this method returns.
		res = false;
		String contra = null;

		if (debePedirContrasena) {
			contra = confirmacionViewController.pideContrasena();

			// An empty password gives "valorVacio component." and any other length than exactly 10
			// gives, for example with 9 characters, valorIncompleto1 + " 10 " + valorIncompleto2 +
			// " " + component + ".".
			if("".equals(contra))
			{
				StringBuilder builder = new StringBuilder(confirmacionViewController.getString(R.string.confirmation_valorVacio));
				builder.append(" ");
				builder.append(confirmacionViewController.getString(R.string.confirmation_componenteContrasena));
				builder.append(".");
				confirmacionViewController.showInformationAlert(builder.toString());
				return;
			}
			else if(contra.length() != 10)
			{
				StringBuilder builder = new StringBuilder(confirmacionViewController.getString(R.string.confirmation_valorIncompleto1));
				builder.append(" ");
				builder.append(10);
				builder.append(" ");
				builder.append(confirmacionViewController.getString(R.string.confirmation_valorIncompleto2));
				builder.append(" ");
				builder.append(confirmacionViewController.getString(R.string.confirmation_componenteContrasena));
				builder.append(".");
				confirmacionViewController.showInformationAlert(builder.toString());
				return;
			}
		}
		/**
		 * Cuando se requiere los 5 digitos de la TDC.
		 */
		if(debePedirTarjeta) {
			// Exactly 5 characters are required; an empty value and a wrong length show the same
			// fixed message, and the method stops there.
			String lastDigitsCard = confirmacionViewController.pideTarjeta();
			if("".equals(lastDigitsCard)){
				confirmacionViewController.showInformationAlert("Es necesario ingresar los últimos 5 dígitos de tu tarjeta");
				return;
			} else if(lastDigitsCard.length() != 5){
				confirmacionViewController.showInformationAlert("Es necesario ingresar los últimos 5 dígitos de tu tarjeta");
				return;
			}
		}
		
		// The NIP must be exactly 4 characters, with the same empty or incomplete message pattern
		// as the password.
		if (debePedirNip) {
			String nip = confirmacionViewController.pideNIP();
			if("".equals(nip)) {
				StringBuilder builder = new StringBuilder(confirmacionViewController.getString(R.string.confirmation_valorVacio));
				builder.append(" ");
				builder.append(confirmacionViewController.getString(R.string.confirmation_componenteNip));
				builder.append(".");
				confirmacionViewController.showInformationAlert(builder.toString());
				return;
			}
			else if(nip.length() != 4) {
				StringBuilder builder = new StringBuilder(confirmacionViewController.getString(R.string.confirmation_valorIncompleto1));
				builder.append(" ");
				builder.append(4);
				builder.append(" ");
				builder.append(confirmacionViewController.getString(R.string.confirmation_valorIncompleto2));
				builder.append(" ");
				builder.append(confirmacionViewController.getString(R.string.confirmation_componenteNip));
				builder.append(".");
				confirmacionViewController.showInformationAlert(builder.toString());
				return;
			}
		}
		
		// Any OTP kind other than ninguno requires the token field, which must be exactly 8
		// characters.
		if (Constants.TipoOtpAutenticacion.ninguno != tokenAMostrar) {
			
			final String asm = confirmacionViewController.pideASM();// token
			
			if("".equals(asm)) {
				StringBuilder builder = new StringBuilder(confirmacionViewController.getString(R.string.confirmation_valorVacio));
				builder.append(" ");
				// The field name depends on the instrument; for SoftToken it also depends on the
				// softtoken status at this moment, and sinInstrumento appends nothing, leaving
				// "valorVacio ." as the text.
				switch(tipoInstrumentoSeguridad){
					case OCRA:
						builder.append(getEtiquetaCampoOCRA());
						break;
					case DP270:
						builder.append(getEtiquetaCampoDP270());
						break;
					case SoftToken:
						if(!SuiteAppAdmonApi.getSofttokenStatus()){
							builder.append(getEtiquetaCampoSoftokenDesactivado());
						}else{
							builder.append(getEtiquetaCampoSoftokenActivado());
						}
						break;
					default:
						break;
				}
				builder.append(".");
				confirmacionViewController.showInformationAlert(builder.toString());
				return;
			}
			else if(asm.length() != 8) {
				StringBuilder builder = new StringBuilder(confirmacionViewController.getString(R.string.confirmation_valorIncompleto1));
				builder.append(" ");
				builder.append(8);
				builder.append(" ");
				builder.append(confirmacionViewController.getString(R.string.confirmation_valorIncompleto2));
				builder.append(" ");
				// Same label choice as the empty-value case, so both alerts name the field the
				// same way.
				switch(tipoInstrumentoSeguridad){
					case OCRA:
						builder.append(getEtiquetaCampoOCRA());
						break;
					case DP270:
						builder.append(getEtiquetaCampoDP270());
						break;
					case SoftToken:
						if(!SuiteAppAdmonApi.getSofttokenStatus()){
							builder.append(getEtiquetaCampoSoftokenDesactivado());
						}else{
							builder.append(getEtiquetaCampoSoftokenActivado());
						}
						break;
					default:
						break;
				}
				builder.append(".");
				confirmacionViewController.showInformationAlert(builder.toString());
				return;
			}
		}
		
		// CVV is checked last and must be exactly 3 characters.
		if (debePedirCVV) {
			String cvv = confirmacionViewController.pideCVV();
			if("".equals(cvv)) {
				StringBuilder builder = new StringBuilder(confirmacionViewController.getString(R.string.confirmation_valorVacio));
				builder.append(" ");
				builder.append(confirmacionViewController.getString(R.string.confirmation_componenteCvv));
				builder.append(".");
				confirmacionViewController.showInformationAlert(builder.toString());
				return;
			}
			else if(cvv.length() != 3) {
				StringBuilder builder = new StringBuilder(confirmacionViewController.getString(R.string.confirmation_valorIncompleto1));
				builder.append(" ");
				builder.append(3);
				builder.append(" ");
				builder.append(confirmacionViewController.getString(R.string.confirmation_valorIncompleto2));
				builder.append(" ");
				builder.append(confirmacionViewController.getString(R.string.confirmation_componenteCvv));
				builder.append(".");
				confirmacionViewController.showInformationAlert(builder.toString());
				return;
			}
		}

		// Runs only after every check passed: with an active softtoken, the OTP is generated on
		// the device for the wrapped delegate; the returned string is not used here.
		if (Constants.TipoOtpAutenticacion.ninguno != tokenAMostrar && tipoInstrumentoSeguridad == Constants.TipoInstrumento.SoftToken) {
			if(SuiteAppAdmonApi.getSofttokenStatus()){
				loadOtpFromSofttoken(tokenAMostrar);
			}
		}

		
		// Set only when no validation returned early, which tells the caller the request can
		// proceed.
		res = true;
	}

	@Override
	public String getEtiquetaCampoNip() {
		// Each label getter resolves a string resource through the view controller, so each needs
		// the controller already set.
		return confirmacionViewController.getString(R.string.confirmation_nip);
	}

	@Override
	public String getTextoAyudaNIP() {
		return confirmacionViewController.getString(R.string.confirmation_ayudaNip);
	}

	@Override
	public String getEtiquetaCampoContrasenia() {
		return  confirmacionViewController.getString(R.string.confirmation_contrasena);
	}

	@Override
	public String getEtiquetaCampoOCRA() {
		return confirmacionViewController.getString(R.string.confirmation_ocra);
	}

	@Override
	public String getEtiquetaCampoDP270() {
		return  confirmacionViewController.getString(R.string.confirmation_dp270);
	}

	@Override
	public String getEtiquetaCampoSoftokenActivado() {
		return confirmacionViewController.getString(R.string.confirmation_softtokenActivado);
	}

	@Override
	public String getEtiquetaCampoSoftokenDesactivado() {
		return  confirmacionViewController.getString(R.string.confirmation_softtokenDesactivado);
	}

	@Override
	public String getEtiquetaCampoCVV() {
		return confirmacionViewController.getString(R.string.confirmation_CVV);
	}

	@Override
	public String getTextoAyudaInstrumentoSeguridad(Constants.TipoInstrumento instrumento) {
		// No OTP means no help text; registro and codigo each pick a per-instrument text, where
		// SoftToken splits on activated or deactivated status, and any other kind or instrument
		// yields "".
		if(Constants.TipoOtpAutenticacion.ninguno == tokenAMostrar)
			return "";
		
		if(Constants.TipoOtpAutenticacion.registro == tokenAMostrar) {
			// The switch uses the instrument passed in, not the tipoInstrumentoSeguridad field.
			switch(instrumento) {
				case OCRA:
					return confirmacionViewController.getString(R.string.confirmation_ayudaRegistroOCRA);
				case DP270:
					return confirmacionViewController.getString(R.string.confirmation_ayudaRegistroDP270);
				case SoftToken:
					if(!SuiteAppAdmonApi.getSofttokenStatus())
						return confirmacionViewController.getString(R.string.confirmation_ayudaRegistroSofttokenDesactivado);
					else
						return confirmacionViewController.getString(R.string.confirmation_ayudaRegistroSofttokenActivado);
				default:
					return "";
			}
		}
		
		if(Constants.TipoOtpAutenticacion.codigo == tokenAMostrar) {
			switch(instrumento) {
				case OCRA:
					return confirmacionViewController.getString(R.string.confirmation_ayudaCodigoOCRA);
				case DP270:
					return confirmacionViewController.getString(R.string.confirmation_ayudaCodigoDP270);
				case SoftToken:
					if(!SuiteAppAdmonApi.getSofttokenStatus())
						return confirmacionViewController.getString(R.string.confirmation_ayudaCodigoSofttokenDesactivado);
					else
						return confirmacionViewController.getString(R.string.confirmation_ayudaCodigoSofttokenActivado);
				default:
					return "";
			}
		}
		
		return "";
	}

	/**
	 * Analyze the response of the operation.
	 * 
	 * @param operationId
	 *            Code of operation.
	 * @param response
	 *            Response of the action.
	 */
	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		// The profile is read from the session on each response, not cached.
		Constants.Perfil profile = Session.getInstance(SuiteAppAdmonApi.appContext).getClientProfile();
		// Only OPERATION_ERROR responses for profiles other than recortado clear the inputs, send
		// the tracking map and show the server message; every other response skips straight to
		// forwarding.
		if (response.getStatus() == ServerResponse.OPERATION_ERROR && !Constants.Perfil.recortado.equals(profile)) {
			confirmacionViewController.limpiarCampos();

			HashMap<String,String> mapOperacionExitosa = creaMapTracking(response);
			// The map is built from the response and session at this moment; see creaMapTracking.
			HelperFabricCrashlytics.getInstance().TrackConfirmacion(mapOperacionExitosa);
			
			((BmovilViewsController) confirmacionViewController.getParentViewsController()).getCurrentViewControllerApp().showInformationAlert(
					response.getMessageText());
		}

		// Runs for every response, so the wrapped delegate always sees the result after any error
		// handling above.
		operationDelegate.analyzeResponse(operationId, response);
	}
	
	@Override
	public Constants.TipoOtpAutenticacion tokenAMostrar() {
		return tokenAMostrar;
	}

	@Override
	public boolean mostrarCampoTarjeta() {
		// Forwards to the wrapped delegate; the constructor uses this to set debePedirTarjeta.
		return operationDelegate.mostrarCampoTarjeta();
	}

	@Override
	public String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion tipoOTP) {
		// Calls the two-argument inherited overload with the wrapped delegate, so the OTP is
		// generated for that operation rather than for this wrapper.
		return loadOtpFromSofttoken(tipoOTP, operationDelegate);		
	}

	private HashMap<String, String> creaMapTracking(ServerResponse response) {
		// Collects tracking values from the response and the session for the confirmation error
		// report.
		final Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
		HashMap<String, String> map = new HashMap<String, String>();
        // Each absent value is stored as "_" so every key holds a non-null string; the status is
        // stored as its number in text, for example OPERATION_ERROR as its integer value.
        map.put("CodigoMensaje", response.getMessageCode() == null ? "_" :
				response.getMessageCode());
        map.put("EstatusCodigo", String.valueOf(response.getStatus()));
        map.put("EstatusInstrumento", session.getEstatusIS() == null ? "_"
				: session.getEstatusIS());
        map.put("NumCelular", session.getUsername() == null ? "_" :
				session.getUsername());
        map.put("TipoInstrumento", session.getSecurityInstrument() != null ?
				session.getSecurityInstrument() : "_");
        return map;
	}
}
